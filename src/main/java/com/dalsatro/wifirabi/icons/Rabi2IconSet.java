/*
 * Second rabbit-named theme built from fixed app drawables. The constructor decodes the four
 * signal levels and six state bitmaps at once. It records the matching frame resource ids, which
 * IconSet's getters decode on demand when IconRenderer tints the set.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsatro.wifirabi.R;

public final class Rabi2IconSet extends IconSet {
  public Rabi2IconSet(Context context) {
    super();
    final Resources r = context.getResources();
    // Index 0 holds the weakest band and index 3 the strongest, matching the calculateSignalLevel
    // index used by ApListAdapter.
    levels = new Bitmap[4];
    levels[0] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_1_rabi2);
    levels[1] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_2_rabi2);
    levels[2] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_3_rabi2);
    levels[3] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_4_rabi2);
    outrange = BitmapFactory.decodeResource(r, R.drawable.wifi_outrange_rabi2);
    disconnect = BitmapFactory.decodeResource(r, R.drawable.wifi_disconnect_rabi2);
    enabling = BitmapFactory.decodeResource(r, R.drawable.wifi_enabling_rabi2);
    connecting = BitmapFactory.decodeResource(r, R.drawable.wifi_connecting_rabi2);
    disabling = BitmapFactory.decodeResource(r, R.drawable.wifi_disabling_rabi2);
    off = BitmapFactory.decodeResource(r, R.drawable.wifi_off_rabi2);

    // Each frame id shares its index with the level bitmap it outlines, which is how render pairs
    // them.
    frameIds = new int[4];
    frameIds[0] = R.drawable.wifi_on_1_rabi2_f;
    frameIds[1] = R.drawable.wifi_on_2_rabi2_f;
    frameIds[2] = R.drawable.wifi_on_3_rabi2_f;
    frameIds[3] = R.drawable.wifi_on_4_rabi2_f;
    // The state frames pair one-to-one with the state bitmaps decoded above.
    outrangeFrameRes = R.drawable.wifi_outrange_rabi2_f;
    enablingFrameRes = R.drawable.wifi_enabling_rabi2_f;
    disablingFrameRes = R.drawable.wifi_disabling_rabi2_f;
    offFrameRes = R.drawable.wifi_off_rabi2_f;
    disconnectFrameRes = R.drawable.wifi_disconnect_rabi2_f;
    connectingFrameRes = R.drawable.wifi_connecting_rabi2_f;
  }
}
