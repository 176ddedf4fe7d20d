/*
 * Plugin icon set that selects plugin type 4, the droid content path.
 */
package com.dalsatro.wifirabi.icons;

import android.content.Context;

public final class DroidIconSet extends PluginIconSet {
  public DroidIconSet(Context context) {
    super(context);
  }

  @Override
  protected final void configureType() {
    // Read by PluginIconSet's constructor to build the droid URIs.
    iconType = 4;
  }
}
