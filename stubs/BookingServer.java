/*
 * BookingServer
 *
 * Stand-in for the booking server that RenraZo talks to, which cannot be had:
 * a small HTTP server on the JDK's com.sun.net.httpserver, bound to
 * localhost, that keeps bookings in memory and answers the pages the client
 * reads. Run it as: java -cp target/classes BookingServer <port>
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BookingServer implements HttpHandler
{
   private static final String[] RESOURCES = { "Sauna", "Laundry room", "Tennis court" };
   private static final long DAY = 24 * 60 * 60 * 1000L;

   private final String base;
   private final Map<Integer, String[]> bookings = new TreeMap<>();   // id: resource, name, day
   private int nextId = 1;

   public BookingServer(String base)
   {
      this.base = base;
   }


   public static void main(String[] args) throws IOException
   {
      int port = Integer.parseInt(args[0]);
      HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext("/", new BookingServer("http://localhost:" + port + "/"));
      server.start();
   }


   public void handle(HttpExchange exchange) throws IOException
   {
      String path = exchange.getRequestURI().getPath();
      byte[] body;
      long length = 0;   // Pages go without a known length, the image with it.
      if (path.equals("/image.png"))
      {
         BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
         image.getGraphics().fillRect(0, 0, 32, 32);
         ByteArrayOutputStream png = new ByteArrayOutputStream();
         ImageIO.write(image, "png", png);
         body = png.toByteArray();
         length = body.length;
      }
      else
      {
         String xml;
         try {
            xml = answer(path, parameters(exchange.getRequestURI().getRawQuery()));
         }
         catch (RuntimeException e) {
            xml = "<page><error>" + escape(String.valueOf(e.getMessage())) + "</error></page>";
         }
         body = xml.getBytes("ISO-8859-1");
      }
      exchange.sendResponseHeaders(200, length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
   }


   private String answer(String path, Map<String, String> p)
   {
      if (path.equals("/"))
         return startPage();
      if (path.equals("/form"))
      {
         int r = resource(p.get("resource"));
         String today = Long.toString(System.currentTimeMillis() / DAY * DAY);
         return page("", "book?resource=" + r + "&",
                     "<form title=\"Book\" backtext=\"Back\" nexttext=\"Book\">"
                     + "<string label=\"Resource\">" + RESOURCES[r] + "</string>"
                     + "<image src=\"" + base + "image.png\" label=\"Picture\" layout=\"0\" alt=\"" + RESOURCES[r] + "\"/>"
                     + "<field label=\"Name\" parameter=\"name\" maxsize=\"32\" constraints=\"0\"/>"
                     + "<date label=\"Day\" parameter=\"day\" mode=\"1\">" + today + "</date></form>");
      }
      if (path.equals("/book"))
      {
         int r = resource(p.get("resource"));
         String name = p.get("name");
         if (name == null || name.trim().length() == 0)
            throw new IllegalArgumentException("No name given");
         bookings.put(nextId++, new String[] { RESOURCES[r], name, day(Long.parseLong(p.get("day"))) });
         return bookingList();
      }
      String[] booking = bookings.get(Integer.valueOf(p.get("booking")));
      if (booking == null)
         throw new IllegalArgumentException("Unknown booking");
      if (path.equals("/booking"))
         return page("", "cancel?booking=" + p.get("booking") + "&",
                     "<form title=\"Booking\" backtext=\"Back\" nexttext=\"Cancel booking\">"
                     + "<string label=\"Who\">" + escape(booking[1]) + "</string>"
                     + "<string label=\"What\">" + booking[0] + "</string>"
                     + "<string label=\"When\">" + booking[2] + "</string></form>");
      if (path.equals("/cancel"))
      {
         bookings.remove(Integer.valueOf(p.get("booking")));
         return bookings.isEmpty() ? startPage() : bookingList();
      }
      throw new IllegalArgumentException("Unknown page");
   }


   private String startPage()
   {
      StringBuilder items = new StringBuilder();
      for (int i = 0; i < RESOURCES.length; i++)
         items.append("<item id=\"" + i + "\">" + RESOURCES[i] + "</item>");
      return page("", "form?",
                  "<list title=\"Resources\" backtext=\"Back\" nexttext=\"Next\" parameter=\"resource\">"
                  + items + "</list>");
   }


   private String bookingList()
   {
      StringBuilder items = new StringBuilder();
      for (Map.Entry<Integer, String[]> b : bookings.entrySet())
         items.append("<item id=\"" + b.getKey() + "\">" + b.getValue()[0] + ", " + b.getValue()[2]
                      + ": " + escape(b.getValue()[1]) + "</item>");
      return page("", "cancel?",
                  "<itemlist title=\"Bookings\" backtext=\"Back\" nexttext=\"Open\" parameter=\"booking\""
                  + " infourl=\"" + escape(base + "booking?") + "\">" + items + "</itemlist>");
   }


   private String page(String back, String next, String screen)
   {
      return "<page backurl=\"" + escape(base + back) + "\" nexturl=\"" + escape(base + next) + "\">"
             + screen + "</page>";
   }


   private static int resource(String id)
   {
      int r = id == null ? -1 : Integer.parseInt(id);
      if (r < 0 || r >= RESOURCES.length)
         throw new IllegalArgumentException("Unknown resource");
      return r;
   }


   private static String day(long millis)
   {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.format(new Date(millis));
   }


   private static Map<String, String> parameters(String query)
   {
      Map<String, String> p = new HashMap<>();
      if (query != null)
         for (String pair : query.split("&"))
         {
            int eq = pair.indexOf('=');
            if (eq > 0)
               p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
         }
      return p;
   }


   private static String decode(String s)
   {
      try {
         return URLDecoder.decode(s, "UTF-8");
      }
      catch (IOException e) {
         throw new IllegalArgumentException(e.getMessage());
      }
   }


   private static String escape(String s)
   {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
}
