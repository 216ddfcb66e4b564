/*
 * Loads images by key from a resource path, caching each in a static table for reuse.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
   private static final Hashtable imageCache = new Hashtable();

   public static Image loadImage(String key) {
      Image image = null;
      if (imageCache.containsKey(key)) image = (Image)imageCache.get(key);

      if (image != null) return image;
      try {
         image = Image.createImage(Resources.getEntry() + "/" + EncodedStrings.footerText + "/" + key);
      } catch (IOException e) {
         // A failed load caches a 1x1 placeholder, so that key is not retried.
         image = Image.createImage(1, 1);
      }

      imageCache.put(key, image);
      return image;
   }
}
