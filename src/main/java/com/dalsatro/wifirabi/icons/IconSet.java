/*
 * Base holder for one icon theme. It exposes public bitmaps for four signal levels and six radio
 * states, plus protected frame resource ids that subclasses fill in. The frame getters decode
 * those ids on every call, so each call returns a newly decoded bitmap. PluginIconSet overrides
 * the getters to load from a content provider instead.
 */
package com.dalsatro.wifirabi.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsatro.wifirabi.R;

public abstract class IconSet {
  /**
   * Four entries, indexed by the result of calculateSignalLevel. Callers such as render replace
   * entries in place.
   */
  public Bitmap[] levels;
  public Bitmap outrange;
  public Bitmap enabling;
  public Bitmap disabling;
  public Bitmap off;
  public Bitmap disconnect;
  public Bitmap connecting;

  /**
   * Parallel to levels; set by subclasses that decode from drawables.
   */
  protected int[] frameIds;
  protected int outrangeFrameRes;
  protected int enablingFrameRes;
  protected int disablingFrameRes;
  protected int offFrameRes;
  protected int disconnectFrameRes;
  protected int connectingFrameRes;

  private int infoBackRes = R.drawable.info_back_neon;
  private int buttonBackRes = R.drawable.button_back_neon;
  private int closeRes = R.drawable.close_neon;
  private int powerOnRes = R.drawable.wifi_power_on_neon;
  private int powerOffRes = R.drawable.wifi_power_off_neon;
  private int powerDisableRes = R.drawable.wifi_power_disable_neon;


  /**
   * Out-of-range positions, including negative ones, return null. ApListAdapter sizes its
   * calculateSignalLevel call to levels.length, so the position it passes stays within range.
   */
  public final Bitmap getLevelBitmap(int pos) {
    return (pos >= 0 && pos < levels.length) ? levels[pos] : null;
  }

  public Bitmap getOutrangeBitmap(final Resources r) {
    return BitmapFactory.decodeResource(r, outrangeFrameRes);
  }

  /**
   * No bounds check here: level must be within 0..frameIds.length-1, and the subclass must have
   * set frameIds.
   */
  public Bitmap getFrameBitmap(final Resources r, int level) {
    return BitmapFactory.decodeResource(r, frameIds[level]);
  }

  public Bitmap getEnablingBitmap(final Resources r) {
    return BitmapFactory.decodeResource(r, enablingFrameRes);
  }

  public Bitmap getDisablingBitmap(final Resources r) {
    return BitmapFactory.decodeResource(r, disablingFrameRes);
  }

  public Bitmap getOffBitmap(final Resources r) {
    return BitmapFactory.decodeResource(r, offFrameRes);
  }

  public Bitmap getDisconnectBitmap(final Resources r) {
    return BitmapFactory.decodeResource(r, disconnectFrameRes);
  }

  public Bitmap getConnectingBitmap(final Resources r) {
    return BitmapFactory.decodeResource(r, connectingFrameRes);
  }

}
