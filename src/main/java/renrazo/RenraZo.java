package renrazo;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import nanoxml.kXMLElement;

/**
 *   RenraZo
 *
 *   Main body of the RenraZo client.
 */
public class RenraZo extends MIDlet 
{
   private Display display;

   private String backUrl;    // Back button url
   private String nextUrl;    // Next button url
   private String startUrl;   // Initial url.

   /**
    * Replaced by every page that parses; Back and Next use the URLs from the latest page.
    */
   private BookingScreen currentScreen;

   public RenraZo() 
   {
      display = Display.getDisplay(this);
   }


   /**
    * Checks whether the application is licensed or not.
    */
   private boolean checkLicense()
   {
      long licenseKey; 

      String key = getAppProperty("LicenseKey");
      try {
         // A missing or non-numeric LicenseKey counts as unlicensed.
         licenseKey  = Long.parseLong(key);
      } catch (Exception e) {
         return false;
      }

      // Starts at 7, then for each char multiplies by 4 and adds the char; for "ab": 7*4+97=125,
      // 125*4+98=598. Long URLs wrap around silently.
      long sum = 7;
      for (int i = 0; i < startUrl.length(); i++)
         sum = (sum << 2) + startUrl.charAt(i);

      if (Math.abs(sum) == licenseKey)
         return true;
      else
         return false;  
   }


   public void destroyApp(boolean f)
   {
   }


   /**
    *  Attempts to fetch the contents of an URL.
    */
   public static String getDataFromUrl(String url) throws IOException 
   {
      HttpConnection c = null;
      InputStream is = null;
      StringBuffer sb = new StringBuffer();
      int i = 0;
      long sizeLeft = 0;
 
      // Blocks on network I/O, so it must not run on the event thread; goToUrl calls it from its
      // own thread.
      c = (HttpConnection)Connector.open(url);

      is = c.openInputStream();
      long length = c.getLength();
      // With a known length, exactly that many reads are made and a -1 is skipped, so a short body
      // just ends early.
      if (length != -1) /* Length is known */
         for (int n = 0; n < length; n++) {
            // Each byte becomes one char with no charset decoding; the image loading in
            // BookingForm relies on this.
            if ( (i = is.read()) != -1) 
               sb.append((char)i);
         }
      else 
      {  // Length is unknown
         while ( (i = is.read()) != -1) 
         {
            sizeLeft = is.available();
            sb.append((char)i);
         }
      }
      is.close();
      c.close();
      return sb.toString();
   }


   /**
    * User pressed "Back".
    */
   public void goBack()
   {
      goToUrl(backUrl);
   }


   /**
    * User pressed "Next".
    */
   public void goForward(String parameters)
   {
      // parameters are appended verbatim, so nextUrl must end where a query can continue.
      goToUrl(nextUrl + parameters);
   }


   /** 
    *  Fetch data from url and parse the XML document, in a thread of its own
    *  so that the event thread is not blocked.
    */
   public void goToUrl(final String url)
   {
      new Thread() {
         public void run()
         {
            try {
               parseXML(getDataFromUrl(url));
               // The display changes only after the whole page parses; any exception instead shows
               // an ErrorScreen that restarts from startUrl.
               display.setCurrent(currentScreen.getDisplayable());
            }
            catch (Exception e) 
            {
               ErrorScreen error = new ErrorScreen(RenraZo.this, startUrl);
               display.setCurrent(error.getDisplayable());
            }
         }
      }.start();
   }


   /** 
    *  Parses an XML string.
    */
   public void parseXML(String document) throws IOException, Exception
   {
      kXMLElement root = new kXMLElement();
      root.parseString(document);

      // Read global data
      backUrl = root.getProperty("backurl");
      // Both URLs are overwritten before the screen is checked, so a rejected page still changes
      // them.
      nextUrl = root.getProperty("nexturl");

      // The next child node represents the current screens contents.
      if (root.countChildren() != 1)
         throw new Exception("Invalid response");
      // Exactly one child is required; any other count is rejected above.
      kXMLElement screen = (kXMLElement)root.getChildren().elementAt(0);
      String tag = screen.getTagName().toLowerCase();

      // Which kind of screen has the server returned? 
      if (tag.equals("list"))
      {
         // It is a list with options to choose among.
         currentScreen = new CategoryLister(this);
      }
      else if (tag.equals("itemlist"))
      {
         // It is a list with clickable items.
         currentScreen = new ItemLister(this);
      }
      else if (tag.equals("form"))
      {
         // It is a form where the user can enter information.
         currentScreen = new BookingForm(this);
      }
      else if (tag.equals("error"))
      {
         // An error occured.
         throw new Exception("Error at server");
      }

      // Instruct the parser to parse the current values of the valid 
      // screen.
      if (! currentScreen.parseXML(screen))
         throw new Exception("Invalind response");
   }


   public void pauseApp()
   {
   }


   public void startApp() throws MIDletStateChangeException
   {
      // Must be set before checkLicense, which hashes it, and before any ErrorScreen, which
      // restarts from it.
      startUrl = getAppProperty("BookingUrl");
      if (checkLicense())
         goToUrl(startUrl);
      else
         display.setCurrent(new LicenseScreen(this));
   }
}
