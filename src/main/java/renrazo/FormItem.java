/*
 * Pairs a request parameter name with a text or date input and renders it as parameter=value, with
 * the value URL-encoded from its UTF-8 bytes.
 */
package renrazo;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 *   FormItem 
 *   
 *   Helper class that stores information about and value in a form item.
 */
class FormItem
{
   private final BookingForm form;
   private String parameter;
   private Item item;

   public FormItem(BookingForm form, String parameter, Item item)
   {
      this.form = form;
      this.parameter = parameter;
      this.item = item;
   }

   public String toString()
   {
      String ret = null;

      // A date is sent as its milliseconds since 1970, and a text field as its current string.
      if (item instanceof DateField)
         ret = Long.toString(((DateField)item).getDate().getTime());
      else if (item instanceof TextField)
         ret = ((TextField)item).getString();

      return parameter + "=" + encode(ret);
   }


   /**
    * URL-encodes a value as UTF-8.
    */
   private static String encode(String value)
   {
      StringBuffer sb = new StringBuffer();
      byte[] bytes;
      try {
         bytes = value.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         bytes = value.getBytes();
      }
      for (int i = 0; i < bytes.length; i++)
      {
         int b = bytes[i] & 0xff;
         // Letters, digits and -_.* pass through; other bytes become %xx in lower-case hex. For
         // example, a space is 0x20, plus 0x100 gives 120 in hex, dropping the first digit leaves
         // 20, and the result is %20.
         if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) != -1)
            sb.append((char)b);
         else
            sb.append('%').append(Integer.toHexString(b + 0x100).substring(1));
      }
      return sb.toString();
   }
}
