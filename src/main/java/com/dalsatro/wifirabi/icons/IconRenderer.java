/*
 * Recolours an icon theme and stores the result. render takes the base IconSet for params.iconType
 * and builds each of its ten bitmaps again over a rounded background, with frame and outline
 * tints. It then saves each result under a fixed name. create is the shared factory: it maps an
 * icon type number to an IconSet class and retries once after running out of memory. drawLevel
 * needs clipPath and paint, which render sets up first, so it only works inside a render call.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dalsatro.util.BitmapUtils;

public final class IconRenderer {
  /**
   * Rounded square filled with the background colour. render rebuilds it at the current icon size.
   */
  private Path clipPath;
  private Paint paint;

  private Context context;

  public IconRenderer(Context context) {
    this.context = context;
  }


  /**
   * Draws the rounded rect in backgroundColor first, then the tinted frame, then the tinted source
   * on top. Changing the order changes what is visible.
   */
  private Bitmap drawLevel(final Bitmap src,
                           final Bitmap part,
                           final Bitmap foreground,
                           final int size,
                           final RenderParams params) {
    // Each icon gets its own output bitmap, but foreground is shared scratch that both tint calls
    // overwrite. Each tinted layer must therefore be drawn before the next tint replaces it.
    final Bitmap temp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(temp);

    canvas.drawPath(clipPath, paint);

    BitmapUtils.tintBitmap(part, foreground, params.fillColor);
    canvas.drawBitmap(foreground, 0, 0, null);
    BitmapUtils.tintBitmap(src, foreground, params.lineColor);
    canvas.drawBitmap(foreground, 0, 0, null);

    return temp;
  }

  /**
   * Types 0 to 4 select a concrete set, and any other value falls back to RabiIconSet.
   */
  public static IconSet create(Context context, int iconType) {
    IconSet iconSet = null;
    int retryCount = 0;
    while(iconSet == null) {
      try {
        if(iconType == 0) {
          iconSet = new RabiIconSet(context);
        } else if(iconType == 1) {
          iconSet = new CatIconSet(context);
        } else if(iconType == 2) {
          iconSet = new Rabi2IconSet(context);
        } else if(iconType == 3) {
          iconSet = new PandaIconSet(context);
        } else if(iconType == 4) {
          iconSet = new DroidIconSet(context);
        } else {
          iconSet = new RabiIconSet(context);
        }
      } catch(OutOfMemoryError e) {
        // On the first OutOfMemoryError it requests a collection, waits 20 ms and loops.
        // retryCount is 1 by then, so a second failure rethrows. Without an error the loop ends
        // after a single pass.
        System.gc();
        try {
          Thread.sleep(20);
        } catch(InterruptedException ie) {
        }
        if(retryCount > 0) {
          throw e;
        }
      }

      retryCount++;
    }
    return iconSet;
  }

  public final void render(RenderParams params) {
    Resources res = context.getResources();
    IconSet iconSet = create(context, params.iconType);
    // The width of the enabling bitmap sets the square canvas for every layer, so the other
    // bitmaps are drawn at the origin on a canvas of that size.
    int size = iconSet.enabling.getWidth();
    // The corner radius is a tenth of the width truncated to an int. For example, a 72 px icon
    // gets radius 7.
    final int r = (int) (size / 10f);
    clipPath = new Path();
    clipPath.addRoundRect(new RectF(0, 0, size, size), r, r, Path.Direction.CCW);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(params.backgroundColor);

    Bitmap foreground;

    // scratch bitmap reused for every tinted layer
    foreground = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

    Bitmap part;

    // Each level is replaced in place by its composited version. The frame at the same index
    // supplies the part tinted with fillColor.
    part = iconSet.getFrameBitmap(res, 3);
    iconSet.levels[3] = drawLevel(iconSet.levels[3], part, foreground, size, params);

    part = iconSet.getFrameBitmap(res, 2);
    iconSet.levels[2] = drawLevel(iconSet.levels[2], part, foreground, size, params);

    part = iconSet.getFrameBitmap(res, 1);
    iconSet.levels[1] = drawLevel(iconSet.levels[1], part, foreground, size, params);

    part = iconSet.getFrameBitmap(res, 0);
    iconSet.levels[0] = drawLevel(iconSet.levels[0], part, foreground, size, params);

    part = iconSet.getConnectingBitmap(res);
    iconSet.connecting = drawLevel(iconSet.connecting, part, foreground, size, params);

    part = iconSet.getEnablingBitmap(res);
    iconSet.enabling = drawLevel(iconSet.enabling, part, foreground, size, params);

    part = iconSet.getDisablingBitmap(res);
    iconSet.disabling = drawLevel(iconSet.disabling, part, foreground, size, params);

    part = iconSet.getDisconnectBitmap(res);
    iconSet.disconnect = drawLevel(iconSet.disconnect, part, foreground, size, params);

    part = iconSet.getOffBitmap(res);
    iconSet.off = drawLevel(iconSet.off, part, foreground, size, params);

    part = iconSet.getOutrangeBitmap(res);
    iconSet.outrange = drawLevel(iconSet.outrange, part, foreground, size, params);

    // These names match the ones FileIconSet decodes from the files directory.
    BitmapUtils.saveBitmap(context, iconSet.levels[3], "excelent");
    BitmapUtils.saveBitmap(context, iconSet.levels[2], "good");
    BitmapUtils.saveBitmap(context, iconSet.levels[1], "fair");
    BitmapUtils.saveBitmap(context, iconSet.levels[0], "poor");
    BitmapUtils.saveBitmap(context, iconSet.connecting, "connecting");
    BitmapUtils.saveBitmap(context, iconSet.enabling, "enabling");
    BitmapUtils.saveBitmap(context, iconSet.disabling, "disabling");
    BitmapUtils.saveBitmap(context, iconSet.disconnect, "disconnect");
    BitmapUtils.saveBitmap(context, iconSet.off, "off");
    BitmapUtils.saveBitmap(context, iconSet.outrange, "outrange");
  }
}
