import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import renrazo.RenraZo;

/**
 *   The screens of RenraZo, started from the project's JAD in MicroEmulator's
 *   headless mode, against the booking server stand-in on the JAD's
 *   BookingUrl. The licence check stays in force: the screen tests begin
 *   behind it, at the MIDlet's own goToUrl.
 */
public class RenraZoTest
{
   private static RenraZo midlet;
   private static DisplayAccess display;
   private static String bookingUrl;
   private static Displayable started;
   private static Displayable shown;   // The screen that the last step showed.


   @BeforeClass
   public static void startFromTheJad() throws Exception
   {
      // The system class loader makes the MIDlet's class the one this test sees, so the cast below
      // holds. The JAD supplies the properties that getAppProperty reads.
      Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", "RenraZo.jad", "renrazo.RenraZo" });
      midlet = (RenraZo)MIDletBridge.getCurrentMIDlet();
      display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
      // The first screen is kept before the server runs; only its title is checked, in its own
      // test.
      started = next(null);
      bookingUrl = midlet.getAppProperty("BookingUrl");
      // BookingUrl must name its port: without one, URL.getPort gives -1 and the server cannot
      // start.
      BookingServer.main(new String[] { Integer.toString(new URL(bookingUrl).getPort()) });
   }


   @Test
   public void startWithoutLicenceKeyShowsLicenseScreen()
   {
      assertEquals("Unlicensed!", started.getTitle());
   }


   @Test
   public void categoryListSelectsAndGoesBack() throws Exception
   {
      List list = (List)start();
      assertEquals("Tennis court", list.getString(2));
      list.setSelectedIndex(1, true);
      display.commandAction(List.SELECT_COMMAND, list);
      assertEquals("Laundry room", ((StringItem)((Form)next("Book")).get(0)).getText());
      press("Back");
      next("Resources");
   }


   @Test
   public void bookingFormSendsItsFields() throws Exception
   {
      Form form = form();
      assertNotNull(((ImageItem)form.get(1)).getImage());
      List bookings = book(form, "Ann & \u00c5sa");
      // The server and its bookings live on across tests, which may run in any order, so only the
      // newest booking, listed last, is checked.
      assertEquals("Sauna, 2024-10-04: Ann & \u00c5sa", bookings.getString(bookings.size() - 1));
   }


   @Test
   public void itemListOpensAndCancelsBookings() throws Exception
   {
      book(form(), "Bob");
      List bookings = book(form(), "Cy");
      // Cy was booked last, so Bob is second from the end.
      bookings.setSelectedIndex(bookings.size() - 2, true);
      press("Open");
      assertEquals("Bob", ((StringItem)((Form)next("Booking")).get(0)).getText());
      press("Cancel booking");
      bookings = (List)next("Bookings");
      assertEquals("Sauna, 2024-10-04: Cy", bookings.getString(bookings.size() - 1));
      // Select cancels at once; with the last one cancelled, the start page follows.
      while (shown.getTitle().equals("Bookings"))
      {
         display.commandAction(List.SELECT_COMMAND, shown);
         next(null);
      }
      assertEquals("Resources", shown.getTitle());
   }


   /**
    * Each next waits up to 5 s, and accept below blocks until the client connects; the timeout
    * bounds both.
    */
   @Test(timeout = 20000)
   public void errorsShowErrorScreenAndRestart() throws Exception
   {
      // The server's <error>: a booking without a name.
      form();
      // The name field is left empty, which the server refuses.
      press("Book");
      next("Error!");
      press("Restart");
      next("Resources");

      // A URL that nobody answers.
      midlet.goToUrl("http://localhost:1/");
      next("Error!");

      // A server that has not answered yet: goToUrl leaves its caller free.
      ServerSocket silent = new ServerSocket(0);
      midlet.goToUrl("http://localhost:" + silent.getLocalPort() + "/");
      // The connection is taken and closed with no answer at all.
      silent.accept().close();
      silent.close();
      next("Error!");
   }


   @Test
   public void invalidAnswersAreRefused()
   {
      String[] answers = {
         "<page><list parameter='id'><item id='1'>A</item></list><error/></page>",
         "<page/>",
         "<page><list title='Empty' parameter='id'/></page>" };
      for (int i = 0; i < answers.length; i++)
         try {
            // fail throws an AssertionError, which catch (Exception) does not take, so an answer
            // that parseXML accepts still fails the test.
            midlet.parseXML(answers[i]);
            fail("accepted " + answers[i]);
         }
         catch (Exception e) {
            // Refused, as goToUrl needs to show the error screen.
         }
   }


   private static Displayable start() throws Exception
   {
      midlet.goToUrl(bookingUrl);
      return next("Resources");
   }


   private static Form form() throws Exception
   {
      display.commandAction(List.SELECT_COMMAND, start());
      return (Form)next("Book");
   }


   /** Fills in the booking form for this name and day 20000, and sends it. */
   private static List book(Form form, String name) throws Exception
   {
      ((TextField)form.get(2)).setString(name);
      ((DateField)form.get(3)).setDate(new Date(20000 * 24 * 60 * 60 * 1000L));
      // Day 20000 is 20000 × 86 400 000 = 1 728 000 000 000 ms. The int product 20000 × 24 × 60 ×
      // 60 = 1 728 000 000 stays below 2^31 before the long factor joins it, and the server shows
      // this day in UTC as 2024-10-04.
      press("Book");
      return (List)next("Bookings");
   }


   /** Waits for a new screen to be shown, and checks its title if one is given. */
   private static Displayable next(String title) throws InterruptedException
   {
      Displayable d = display.getCurrent();
      // This waits at most 200 × 25 ms = 5 s. A screen counts as new only when it is a different
      // object from the last one shown.
      for (int i = 0; i < 200 && (d == null || d == shown); i++)
      {
         Thread.sleep(25);
         d = display.getCurrent();
      }
      assertNotSame("no new screen", shown, d);
      if (title != null)
         assertEquals(title, d.getTitle());
      return shown = d;
   }


   /** Presses the command of the shown screen that bears this label. */
   private static void press(String label) throws Exception
   {
      // getDeclaredMethod looks in Displayable itself, not in List or Form; setAccessible allows
      // the call even if the method is not public.
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      for (Object c : (Vector)commands.invoke(shown))
         if (((Command)c).getLabel().equals(label))
         {
            display.commandAction((Command)c, shown);
            return;
         }
      fail("no command " + label + " on " + shown.getTitle());
   }
}
