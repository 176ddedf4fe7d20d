/*
 * Icon theme built from fixed app drawables. It decodes four signal-level bitmaps and six state
 * bitmaps up front. It only records the frame resource ids, which IconSet's getters decode later
 * on each request.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsatro.wifirabi.R;

public final class CatIconSet extends IconSet {
  public CatIconSet(Context context) {
    super();
    final Resources r = context.getResources();
    // levels is indexed by the value calculateSignalLevel returns, so index 0 is the weakest band
    // and index 3 the strongest.
    levels = new Bitmap[4];
    levels[0] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_1_cat);
    levels[1] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_2_cat);
    levels[2] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_3_cat);
    levels[3] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_4_cat);
    outrange = BitmapFactory.decodeResource(r, R.drawable.wifi_outrange_cat);
    disconnect = BitmapFactory.decodeResource(r, R.drawable.wifi_disconnect_cat);
    enabling = BitmapFactory.decodeResource(r, R.drawable.wifi_enabling_cat);
    connecting = BitmapFactory.decodeResource(r, R.drawable.wifi_connecting_cat);
    disabling = BitmapFactory.decodeResource(r, R.drawable.wifi_disabling_cat);
    off = BitmapFactory.decodeResource(r, R.drawable.wifi_off_cat);

    // frameIds runs parallel to levels by index; IconRenderer.render pairs getFrameBitmap(r, n)
    // with levels[n] when it tints.
    frameIds = new int[4];
    frameIds[0] = R.drawable.wifi_on_1_cat_f;
    frameIds[1] = R.drawable.wifi_on_2_cat_f;
    frameIds[2] = R.drawable.wifi_on_3_cat_f;
    frameIds[3] = R.drawable.wifi_on_4_cat_f;
    // Each state bitmap has a matching frame id, which render uses as the filled part of that
    // icon.
    outrangeFrameRes = R.drawable.wifi_outrange_cat_f;
    enablingFrameRes = R.drawable.wifi_enabling_cat_f;
    disablingFrameRes = R.drawable.wifi_disabling_cat_f;
    offFrameRes = R.drawable.wifi_off_cat_f;
    disconnectFrameRes = R.drawable.wifi_disconnect_cat_f;
    connectingFrameRes = R.drawable.wifi_connecting_cat_f;
  }
}
