/*
 * Plugin icon set that selects plugin type 3, the panda content path.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;

public final class PandaIconSet extends PluginIconSet {

  public PandaIconSet(Context context) {
    super(context);
  }

  @Override
  protected final void configureType() {
    // Read by PluginIconSet's constructor to build the panda URIs.
    iconType = 3;
  }
}
