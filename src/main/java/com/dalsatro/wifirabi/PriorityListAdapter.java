/*
 * Shows a list of saved network configurations, one row each with the SSID (quotes removed) and
 * its priority. The owner assigns items directly, and a null list counts as empty. Rows are
 * recycled: a TextRowHolder stored in each view's tag keeps its two TextViews, so findViewById
 * runs only when a row is first inflated.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 *  List adapter for priority activity.
 *
 */
final class PriorityListAdapter extends BaseAdapter implements ListAdapter {

    private LayoutInflater inflater;

    /**
     * Displayed list items.
     */
     List items;

     public PriorityListAdapter(Context context) {
         inflater = LayoutInflater.from(context);
     }

     @Override
     public final int getCount() {
         if (items != null) {
               return items.size();
         } else {
             return 0;
         }
     }

     @Override
     public final Object getItem(int position) {
       Object result = null;
        // Positions at or beyond the end return null instead of throwing.
        if (items != null && position < items.size()) {
             result = items.get(position);
        }
        return result;
    }

     @Override
     public final long getItemId(int position) {
         return 0;
     }

     @Override
     public final View getView(int position, View view, ViewGroup parent) {
         TextRowHolder holder;
         // A new row is inflated only when there is no recycled view; reused views already carry
         // their holder in the tag.
         if (view == null) {
               view = inflater.inflate(R.layout.priority_list, null);
               holder = new TextRowHolder();
               holder.title = (TextView) view.findViewById(R.id.ssidText);
               holder.summary = (TextView) view
                       .findViewById(R.id.priority);
               view.setTag(holder);
          } else {
               holder = (TextRowHolder) view.getTag();
          }
          WifiConfiguration currentWifiConfig = (WifiConfiguration) getItem(position);
          if (currentWifiConfig == null) {
             currentWifiConfig = new WifiConfiguration();
          }
          // replaceAll removes every double quote, so the stored "\"MyNet\"" shows as MyNet.
          holder.title.setText(currentWifiConfig.SSID.replaceAll("\"", ""));
          holder.summary.setText(String.valueOf(currentWifiConfig.priority));
          return view;
     }
}
