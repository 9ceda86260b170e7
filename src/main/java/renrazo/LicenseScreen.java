/*
 * Shows a notice that the application has no valid license key, with a single Exit command.
 */
package renrazo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 *   LicenseScreen
 *
 *   Informs the user that the application lacks a valid license key.
 */
public class LicenseScreen extends Form implements CommandListener
{
  private Command exit = new Command("Exit", Command.EXIT, 1);
  RenraZo midlet;

  public LicenseScreen(RenraZo midlet)
  {
    super("Unlicensed!");
    
    this.midlet = midlet;
    append(new StringItem(null, "You are trying to use an unlicensed JAD- file. See www.booking-licensing.example/ for licensing"));
  
    addCommand(exit);
    setCommandListener(this);
  }


  /**
   * Exit is the only command added, so any command ends the MIDlet by calling destroyApp and then
   * notifyDestroyed.
   */
  public void commandAction(Command c, Displayable s)
  {
    midlet.destroyApp(false);
    midlet.notifyDestroyed();
  }  
}
