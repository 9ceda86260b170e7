package renrazo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import nanoxml.kXMLElement;

/**
 *   ItemLister
 *
 *   Displays a list to the user, which allows the user to choose an item
 *   for some operation. Might be used to allow the user to cancel a 
 *   reservation among a number of alternatives.
 */
public class ItemLister extends CategoryLister
{
   private String infoUrl;


   public ItemLister(RenraZo midlet)
   {
      super(midlet);
   }


   public void commandAction(Command c, Displayable s)
   {
      // Only Next opens the info URL; SELECT_COMMAND still falls through to CategoryLister and
      // goes forward via nextUrl.
      if (c == nextCommand)
      {
         // Return the selected item.
         int index = list.getSelectedIndex();
         String params = parameterName + "=" + listItems.elementAt(index);
         // infoUrl is used as a plain prefix, so it must end where a parameter can follow, e.g.
         // with "?" or "&".
         midlet.goToUrl(infoUrl + params);
      }
      else
         super.commandAction(c, s);
   }


   public boolean parseXML(kXMLElement root)
   {
      boolean ret;

      ret = super.parseXML(root);
      // Read even when the list itself was rejected.
      infoUrl = root.getProperty("infourl");

      return ret;
   }
}
