/*
 * Default icon theme, also the fallback when IconRenderer.create gets an unknown type. It decodes
 * four signal-level bitmaps and six state bitmaps from drawables. It records the matching frame
 * ids for IconSet's getters to decode when render tints the theme.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsatro.wifirabi.R;

public final class RabiIconSet extends IconSet {
  public RabiIconSet(Context context) {
    super();
    final Resources r = context.getResources();
    // levels is indexed by calculateSignalLevel's result, from 0 for the weakest band to 3 for the
    // strongest.
    levels = new Bitmap[4];
    levels[0] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_1_rabi);
    levels[1] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_2_rabi);
    levels[2] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_3_rabi);
    levels[3] = BitmapFactory.decodeResource(r, R.drawable.wifi_on_4_rabi);
    outrange = BitmapFactory.decodeResource(r, R.drawable.wifi_outrange_rabi);
    disconnect = BitmapFactory.decodeResource(r, R.drawable.wifi_disconnect_rabi);
    enabling = BitmapFactory.decodeResource(r, R.drawable.wifi_enabling_rabi);
    connecting = BitmapFactory.decodeResource(r, R.drawable.wifi_connecting_rabi);
    disabling = BitmapFactory.decodeResource(r, R.drawable.wifi_disabling_rabi);
    off = BitmapFactory.decodeResource(r, R.drawable.wifi_off_rabi);

    // frameIds[n] is the frame for levels[n]; render relies on this pairing by index.
    frameIds = new int[4];
    frameIds[0] = R.drawable.wifi_on_1_rabi_f;
    frameIds[1] = R.drawable.wifi_on_2_rabi_f;
    frameIds[2] = R.drawable.wifi_on_3_rabi_f;
    frameIds[3] = R.drawable.wifi_on_4_rabi_f;
    // Each state bitmap has its own frame id, tinted with fillColor during render.
    outrangeFrameRes = R.drawable.wifi_outrange_rabi_f;
    enablingFrameRes = R.drawable.wifi_enabling_rabi_f;
    disablingFrameRes = R.drawable.wifi_disabling_rabi_f;
    offFrameRes = R.drawable.wifi_off_rabi_f;
    disconnectFrameRes = R.drawable.wifi_disconnect_rabi_f;
    connectingFrameRes = R.drawable.wifi_connecting_rabi_f;
  }
}
