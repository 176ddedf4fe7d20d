/*
 * Supplies a ListView with one row per WifiNetwork held in items, colouring each row by connection
 * state and showing a signal icon from the current IconSet. The constructor loads the icon set
 * named by the saved icon settings and reads the four row colours from resources. getView inflates
 * a row once, caches its three child views in an IconRowHolder tag, and refills that holder on
 * every later reuse. updateIconSet swaps the icon set; rows already on screen keep their old
 * bitmaps until getView runs for them again.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalsatro.wifirabi.icons.IconRenderer;
import com.dalsatro.wifirabi.icons.IconSet;

import java.util.ArrayList;

final class ApListAdapter extends BaseAdapter implements ListAdapter {
  private int connectColor;
  private int outrangeColor;
  private int rememberedColor;
  private int otherColor;
  private LayoutInflater inflater;
  /**
   * Callers fill this with WifiNetwork objects; getView casts every entry it reads, so any other
   * element type fails there.
   */
  ArrayList items;

  private IconSet iconSet;
  private Drawable background;

  private Context context;

  public ApListAdapter(Context context) {
    updateIconSet(context, WifiMonitorSettings.readIconConfig(context).iconType);
    inflater = LayoutInflater.from(context);
    this.context = context;
    connectColor = context.getResources().getColor(R.color.ap_list_color_connect);
    outrangeColor = context.getResources().getColor(R.color.ap_list_color_outrenge);
    rememberedColor = context.getResources().getColor(R.color.ap_list_color_remenberd);
    otherColor = context.getResources().getColor(R.color.ap_list_color_other);
    items = new ArrayList();
  }

  /**
   * Types 3 and 4 are the plugin sets (PandaIconSet and DroidIconSet in IconRenderer.create), and
   * only they get a background drawable behind the icon; any other type clears it.
   */
  public final void updateIconSet(Context context, int iconType) {
    iconSet = IconRenderer.create(context, iconType);
    if(iconType == 3 || iconType == 4) {
      background = context.getResources().getDrawable(R.drawable.list_image_bk);
    } else {
      background = null;
    }
  }

  public final int getCount() {
    return items != null ? items.size() : 0;
  }

  public final Object getItem(int pos) {
    // A position at or past the end yields null rather than throwing.
    return items != null && pos < items.size() ? items.get(pos) : null;
  }

  public final long getItemId(int pos) {
    return 0;
  }

  public final View getView(int pos, View inView, ViewGroup parent) {
    IconRowHolder holder;
    WifiNetwork wifiAp = (WifiNetwork) getItem(pos);

    // Inflate and look up the child views only for a new row; a recycled row already carries its
    // holder as its tag.
    if(inView == null) {
      inView = inflater.inflate(R.layout.wifi_ap_info_row, null);

      holder = new IconRowHolder();

      holder.title = (TextView) inView.findViewById(R.id.ssid);
      holder.summary = (TextView) inView.findViewById(R.id.security);
      holder.icon = (ImageView) inView.findViewById(R.id.resultIcon);
      inView.setTag(holder);
    } else {
      holder = (IconRowHolder) inView.getTag();
    }

    // The connected network takes precedence, then remembered networks are split by whether they
    // are in range, and every other network uses otherColor.
    int color = otherColor;
    if(wifiAp.state == WifiConfiguration.Status.CURRENT) {
      color = connectColor;
    } else if(wifiAp.remembered) {
      if(wifiAp.inRange) {
        color = rememberedColor;
      } else {
        color = outrangeColor;
      }
    } else {
      color = otherColor;
    }

    {
      holder.title.setText(wifiAp.getSsid());
      holder.title.setTextColor(color);

      holder.summary.setText(WifiUtil.describe(context, wifiAp));
      holder.summary.setTextColor(color);

      // For an in-range network, calculateSignalLevel maps the raw level onto 0..levels.length-1,
      // so with four levels the weakest band selects levels[0]. An out-of-range network shows the
      // outrange bitmap instead.
      holder.icon.setImageBitmap(wifiAp.inRange ? iconSet.getLevelBitmap(WifiManager.calculateSignalLevel(wifiAp.level, iconSet.levels.length)) : iconSet.outrange);
      if(background != null) {
        holder.icon.setBackgroundDrawable(background);
      }
    }

    return inView;
  }

}
