package renrazo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import nanoxml.kXMLElement;

/**
 *   BookingScreen
 *
 *   A helper class which is a basic screen element that has commands and can
 *   be parsed from an XML element. I.e., a helper class with some default
 *   implementations of methods.
 */
public abstract class BookingScreen implements CommandListener
{
   protected RenraZo midlet;
   protected String parameterName = "item";
   protected Command backCommand;
   protected Command nextCommand;

   public BookingScreen(RenraZo midlet)
   {
      this.midlet = midlet;
   }


   /**
    * Call only after the displayable exists; a null label leaves that command out, and the command
    * field then stays null.
    */
   protected void addCommands(String backString, String nextString)
   {
      Displayable d = getDisplayable();

      if (backString != null)
      {
         backCommand = new Command(backString, Command.BACK, 1);
         d.addCommand(backCommand);
      }
      if (nextString != null)
      {
         nextCommand = new Command(nextString, Command.OK, 1);
         d.addCommand(nextCommand);
      }

      d.setCommandListener(this);
   }


   /**
    * Default handling: Back loads backUrl and Next goes forward; other commands are ignored.
    */
   public void commandAction(Command c, Displayable s)
   {
      if (c == backCommand)
         midlet.goBack();
      else if (c == nextCommand)
         midlet.goForward(null);
   }


   public abstract Displayable getDisplayable();


   public abstract boolean parseXML(kXMLElement root);
}
