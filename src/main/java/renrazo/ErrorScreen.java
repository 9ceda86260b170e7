/*
 * Shows a fixed error message with Exit and Restart commands, built entirely in the constructor,
 * so parseXML has nothing to read. Exit shuts the MIDlet down; Restart reloads restartUrl, which
 * RenraZo passes as the start URL.
 */
package renrazo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import nanoxml.kXMLElement;

/**
 *   ErrorScreen
 *
 *   Displays a generic error notification.
 */
public class ErrorScreen extends BookingScreen
{
   private Form error;
   private Command exit = new Command("Exit", Command.EXIT, 1);
   private Command restart = new Command("Restart", Command.STOP, 1);

   String restartUrl;


   public ErrorScreen(RenraZo midlet, String restartUrl)
   {
      super(midlet);

      this.restartUrl = restartUrl;

      error = new Form("Error!");
      error.append(new StringItem(null, "A serious error occured. The application must be restarted."));

      error.addCommand(exit);
      error.addCommand(restart);

      error.setCommandListener(this);
   }


   public void commandAction(Command c, Displayable s)
   {
      // Any command other than Exit counts as Restart.
      if (c == exit)
      {
         midlet.destroyApp(false);
         midlet.notifyDestroyed();
      }
      else
         // Restart
         midlet.goToUrl(restartUrl);
   }


   public Displayable getDisplayable()
   {
      return error;
   }


   /**
    * Returns true without reading the element, since the form is complete after construction.
    */
   public boolean parseXML(kXMLElement root)
   {
      return true;
   }
}
