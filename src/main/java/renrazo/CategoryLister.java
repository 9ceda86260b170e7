package renrazo;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import nanoxml.kXMLElement;

/**
 *   CategoryLister
 *
 *   Displays a list to the user, which allows the user to choose a category 
 *   among the alternatives.
 */
public class CategoryLister extends BookingScreen
{
   protected List list;
   protected Vector listItems = new Vector();


   public CategoryLister(RenraZo midlet)
   {
      super(midlet);
   }


   public void commandAction(Command c, Displayable s)
   {
      // An IMPLICIT list fires SELECT_COMMAND when an entry is chosen, so choosing an entry acts
      // like Next and sends the id at the selected index.
      if (c == nextCommand || c == List.SELECT_COMMAND)
         // User wanted to expand this item.
         midlet.goForward(parameterName + "=" + listItems.elementAt(list.getSelectedIndex()));
      else
         // Unknown command, perform default action.
         super.commandAction(c, s);
   }


   public Displayable getDisplayable()
   {
      return list;
   }


   public boolean parseXML(kXMLElement root)
   {
      // Initialize this screen.
      list = new List(root.getProperty("title"), List.IMPLICIT);
      addCommands(root.getProperty("backtext"), root.getProperty("nexttext"));
      parameterName = root.getProperty("parameter");

      // A page with no entries is reported as an invalid response, so a command never arrives with
      // no selection.
      if (root.countChildren() == 0)
         return false;
         
      // Parse individual list items.
      Vector children = root.getChildren();
      for (int i=0; i < children.size(); i++)
      {
         kXMLElement item = (kXMLElement)children.elementAt(i);
         // listItems runs parallel to the list: the id for entry i is stored at index i.
         list.append(item.getContents(), null);
         listItems.addElement(item.getProperty("id"));
      }

      return true;
   }
}
