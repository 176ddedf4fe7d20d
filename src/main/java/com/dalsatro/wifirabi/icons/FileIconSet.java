/*
 * Icon set that loads its ten bitmaps from the app's files directory. It reads them by the same
 * names IconRenderer.render uses when it saves tinted icons. It sets no frame resource ids.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class FileIconSet extends IconSet {

  public FileIconSet(Context context) {
    super();
    String path = context.getFilesDir().getPath();

    // decodeFile returns null when a file is missing or unreadable, so the matching field is then
    // null.
    levels = new Bitmap[4];
    levels[0] = BitmapFactory.decodeFile(path + "/" + "poor");
    levels[1] = BitmapFactory.decodeFile(path + "/" + "fair");
    levels[2] = BitmapFactory.decodeFile(path + "/" + "good");
    levels[3] = BitmapFactory.decodeFile(path + "/" + "excelent");
    outrange = BitmapFactory.decodeFile(path + "/" + "outrange");
    disconnect = BitmapFactory.decodeFile(path + "/" + "disconnect");
    enabling = BitmapFactory.decodeFile(path + "/" + "enabling");
    connecting = BitmapFactory.decodeFile(path + "/" + "connecting");
    disabling = BitmapFactory.decodeFile(path + "/" + "disabling");
    off = BitmapFactory.decodeFile(path + "/" + "off");
  }
}
