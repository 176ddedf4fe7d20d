/*
 * Loads one plugin image. It builds a content URI from the plugin id, state number and optional
 * frame suffix, then decodes the stream at half resolution. Any failure other than running out of
 * memory is logged and returns null.
 */
package com.dalsatro.wifirabi.icons;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public final class PluginImageLoader {


  public static Bitmap loadPluginBitmap(Context context, int pluginId, int state, boolean useFrame) {
    Bitmap result = null;

    // Example: plugin 3, state 5 with useFrame true gives a URI that ends in panda/5f.
    String frameFlag = useFrame ? "f" : "";
    Uri uri = null;
    switch(pluginId) {
    case 3:
      uri = Uri.parse("content://com.dalsatro.wifirabi." + "pandaplugin.resourceprovider/" + "/panda/" + state + frameFlag);
      break;
    case 4:
      uri = Uri.parse("content://com.dalsatro.wifirabi." + "pandaplugin.resourceprovider/" + "/droid/" + state + frameFlag);
      break;
    }

    ContentResolver cr = context.getContentResolver();
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    // A sample size of 2 halves both width and height, so a 144 px source decodes to 72 px.
    options.inSampleSize = 2;
    try {
      AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r");
      if(fd != null) {
        try {
          InputStream is = fd.createInputStream();
          result = BitmapFactory.decodeStream(is, null, options);
        } finally {
          // The descriptor is closed even when decoding throws.
          fd.close();
        }
      }
    } catch(OutOfMemoryError e) {
      // Rethrown so that IconRenderer.create can run its collect-and-retry path; other exceptions
      // are only logged.
      throw e;
    } catch(Exception e) {
      String msg = "Fail to load plugin image. " + "\n" + e.toString();
      Log.w("PluginImageLoader", msg);
    }

    return result;
  }
}
