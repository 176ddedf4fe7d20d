/*
 * Icon set whose bitmaps come from a plugin content provider through PluginImageLoader. Subclasses
 * supply only configureType, which the constructor calls first so that iconType is known before
 * any load. The ten plain images are then fetched with useFrame false. Each frame getter fetches
 * the same state number again with useFrame true, ignoring its Resources argument.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

public abstract class PluginIconSet extends IconSet {
  protected int iconType;
  private Context context;

  public PluginIconSet(Context context) {
    super();
    // This call runs before any subclass field initialisers, so an override should only assign
    // iconType, as both shown subclasses do.
    configureType();
    this.context = context;
    levels = new Bitmap[4];
    // State numbers 1 to 4 fill levels[0] to levels[3], then 5 is outrange, 6 disconnect, 7
    // enabling, 8 connecting, 9 disabling and 10 off. Every getter below reuses this numbering.
    levels[0] = PluginImageLoader.loadPluginBitmap(context, iconType, 1, false);
    levels[1] = PluginImageLoader.loadPluginBitmap(context, iconType, 2, false);
    levels[2] = PluginImageLoader.loadPluginBitmap(context, iconType, 3, false);
    levels[3] = PluginImageLoader.loadPluginBitmap(context, iconType, 4, false);
    outrange = PluginImageLoader.loadPluginBitmap(context, iconType, 5, false);
    disconnect = PluginImageLoader.loadPluginBitmap(context, iconType, 6, false);
    enabling = PluginImageLoader.loadPluginBitmap(context, iconType, 7, false);
    connecting = PluginImageLoader.loadPluginBitmap(context, iconType, 8, false);
    disabling = PluginImageLoader.loadPluginBitmap(context, iconType, 9, false);
    off = PluginImageLoader.loadPluginBitmap(context, iconType, 10, false);
  }

  protected abstract void configureType();

  @Override
  public final Bitmap getOutrangeBitmap(final Resources r) {
    return PluginImageLoader.loadPluginBitmap(context, iconType, 5, true);
  }

  @Override
  public final Bitmap getFrameBitmap(final Resources r, int level) {
    // Maps level index 0..3 to state 1..4; any other level returns null without loading.
    int state = 0;
    switch(level) {
    case 0:
      state = 1;
      break;
    case 1:
      state = 2;
      break;
    case 2:
      state = 3;
      break;
    case 3:
      state = 4;
      break;
    default:
      return null;
    }
    return PluginImageLoader.loadPluginBitmap(context, iconType, state, true);
  }

  @Override
  public final Bitmap getEnablingBitmap(final Resources r) {
    return PluginImageLoader.loadPluginBitmap(context, iconType, 7, true);
  }

  @Override
  public final Bitmap getDisablingBitmap(final Resources r) {
    return PluginImageLoader.loadPluginBitmap(context, iconType, 9, true);
  }

  @Override
  public final Bitmap getOffBitmap(final Resources r) {
    return PluginImageLoader.loadPluginBitmap(context, iconType, 10, true);
  }

  @Override
  public final Bitmap getDisconnectBitmap(final Resources r) {
    return PluginImageLoader.loadPluginBitmap(context, iconType, 6, true);
  }

  @Override
  public final Bitmap getConnectingBitmap(final Resources r) {
    return PluginImageLoader.loadPluginBitmap(context, iconType, 8, true);
  }
}
