/*
 * Builds a data-entry screen from one XML element and sends the entered values on when the user
 * presses Next. parseXML creates the Form and attaches the commands, then appends one widget per
 * recognised child tag. Text and date inputs are also wrapped in FormItem objects, and
 * commandAction joins their name=value strings for midlet.goForward. parseXML must run before
 * getDisplayable or commandAction, since the form only exists after it.
 */
package renrazo;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import nanoxml.kXMLElement;

/**
 *   BookingForm
 *
 *   A generic form that collects input from the user and sends it to the next
 *   page.
 */
public class BookingForm extends BookingScreen
{
   private Form form;
   /**
    * Holds only the input widgets, in the order they appear in the XML; static strings and images
    * are not kept here.
    */
   private Vector items = new Vector();


   public BookingForm(RenraZo parentMidlet)
   {
      super(parentMidlet);
   }


   public void commandAction(Command c, Displayable s)
   {
      if (c == nextCommand) 
      {
         // Send user input to the server.
         String params = new String();
         // Every pair gets a trailing ampersand, so a name field holding Ann followed by a date
         // field gives name=Ann&date=...&; with no inputs the string stays empty.
         for (int i=0; i < items.size(); i++)
            params = params + items.elementAt(i).toString() + "&";
         midlet.goForward(params);
      }
      else
         // Did not press "Next", perform default action.
         super.commandAction(c, s);
   }


   public Displayable getDisplayable()
   {
      return form;
   }


   public boolean parseXML(kXMLElement root)
   {
      int i;

      // Initialize this screen.
      form = new Form(root.getProperty("title"));
      // The form must already be assigned here, because addCommands fetches it through
      // getDisplayable to attach the commands.
      addCommands(root.getProperty("backtext"), root.getProperty("nexttext"));
      
      // Parse the individual form items.
      Vector v = root.getChildren();
      for (i=0; i < v.size(); i++)
      {
         kXMLElement item = (kXMLElement)v.elementAt(i);
         String type = item.getTagName().toLowerCase();

         // A missing or non-numeric maxsize or constraints value makes Integer.parseInt throw, so
         // parseXML fails and goToUrl shows the error screen.
         if (type.equals("field"))
         {
            // Text input field.
            TextField textField = new TextField(item.getProperty("label"),
                                                item.getContents(),
                                                Integer.parseInt(item.getProperty("maxsize")),
                                                Integer.parseInt(item.getProperty("constraints")));
            form.append(textField);
            items.addElement(new FormItem(this, item.getProperty("parameter"), textField));
         }
         else if (type.equals("date"))
         {
            // Date input field.
            DateField dateField = new DateField(item.getProperty("label"), DateField.DATE);
            dateField.setInputMode(Integer.parseInt(item.getProperty("mode")));
            // The element's text is read as milliseconds since 1970, the unit java.util.Date
            // takes.
            dateField.setDate(new Date(Long.parseLong(item.getContents())));
            form.append(dateField);
            items.addElement(new FormItem(this, item.getProperty("parameter"), dateField));
         }
         else if (type.equals("string"))
            // Static string.
            form.append(new StringItem(item.getProperty("label"), item.getContents()));
         else if (type.equals("image"))
         {
            // Attempt to parse image.
            Image image = null;
            // getDataFromUrl stores one byte per char, so ISO-8859-1 turns the string back into
            // the same bytes, and the string length equals the byte count. Any failure from
            // download to decoding drops only this image.
            try {
               // Fetch image from server
               String imageData = RenraZo.getDataFromUrl(item.getProperty("src"));
               // Create image using downloaded data.
               image = Image.createImage(imageData.getBytes("ISO-8859-1"), 0, imageData.length());
               // Generate ImageItem
               ImageItem imageItem = new ImageItem(item.getProperty("label"),
                                                   image,
                                                   Integer.parseInt(item.getProperty("layout")),
                                                   item.getProperty("alt"));
               form.append(imageItem);
            }
            catch (Exception e) {
               // Images that cannot be loaded are skipped.
            }
         }
      }

      // Always true, so a form with no children is still shown.
      return true;
   }
}
