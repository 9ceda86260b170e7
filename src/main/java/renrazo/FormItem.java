package renrazo;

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
      String ret = (String)null;

      if (item instanceof DateField)
         ret = Long.toString(((DateField)item).getDate().getTime());
      else if (item instanceof TextField)
         ret = ((TextField)item).getString();

      return parameter + "=" + ret;
   }
}
