/*
 * Stand-in for NanoXML for kVM's nanoxml.kXMLElement, which no registry
 * serves: the parsing is handed on to nanoxml.XMLElement of MicroEmulator's
 * jar, and children are made as kXMLElement, as the client casts them.
 */
package nanoxml;

public class kXMLElement extends XMLElement
{
   protected XMLElement createAnotherElement()
   {
      return new kXMLElement();
   }
}
