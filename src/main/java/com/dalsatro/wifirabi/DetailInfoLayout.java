/*
 * A vertical layout that shows nearby and saved Wi-Fi networks in a list and keeps the data behind
 * it. refreshScan starts a scan and stores the scan results and saved networks under lock.
 * rebuildList merges fresh saved networks with the stored scan results, applies the filter mode
 * and sorts the result into filteredList. refreshAdapter then copies that list into the adapter.
 * reloadSettings reads the filter and icon type, and the filter takes effect on the next
 * rebuildList.
 */
package com.dalsatro.wifirabi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dalsatro.view.SafetyListView;
import com.dalsatro.wifirabi.icons.RenderParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DetailInfoLayout extends LinearLayout implements AbsListView.OnScrollListener {

    /**
     * Static, so every instance shares it, and each new layout replaces it with the manager from
     * its own context.
     */
    private static WifiManager wifiManager;
    private SafetyListView apList;
    private ApListAdapter adapter;
    /**
     * Guards scanResults and configuredNetworks. WifiInfoActivity.enableSavedNetworks also takes
     * this lock while it walks configuredNetworks, so refreshScan cannot clear that list
     * mid-iteration.
     */
    Object lock;
    private static int textColor = 0;

    public DetailInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.detail_info, this, true);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        Resources res = context.getResources();
        textColor = res.getColor(R.color.info_text_color_neon);

        apList = (SafetyListView) findViewById(R.id.apList);
        adapter = new ApListAdapter(context);
        apList.setAdapter(adapter);
        apList.setOnScrollListener(this);

        // lock and filteredList must exist before any refresh call, because the methods below
        // synchronize on them and synchronizing on null throws NullPointerException.
        lock = new Object();
        filteredList = new ArrayList<WifiNetwork>();
        filterMode = 0;
    }

    private List scanResults;
    /**
     * Package-private so WifiInfoActivity can read it. It stays null until refreshScan has run at
     * least once.
     */
    List configuredNetworks;

    public final void refreshScan() {
        // The old lists are cleared and replaced inside the same lock, so rebuildList never
        // iterates scanResults while it changes.
        synchronized (lock) {
            if (scanResults != null) {
                scanResults.clear();
            }
            if (configuredNetworks != null) {
                configuredNetworks.clear();
            }

            // スキャン実行(非公開APIをリフレクションで呼び出す)
            try {
                // startScanActive is looked up by reflection as a declared method. Any exception
                // is printed and ignored, and getScanResults below still returns whatever results
                // the system holds.
                Method method = WifiManager.class.getDeclaredMethod("startScanActive");
                method.setAccessible(true);
                method.invoke(wifiManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 結果取得
            this.scanResults = wifiManager.getScanResults();
            // This can be null, and every reader of the field checks for that.
            this.configuredNetworks = wifiManager.getConfiguredNetworks();
        }
    }

    private ArrayList filteredList;
    private int filterMode;

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        apList.setOnItemClickListener(listener);
    }

    /**
     * Configured networks come first and are marked remembered. The one currently connected gets
     * state CURRENT. Scan results then either update the first matching entry or are appended as
     * new entries.
     */
    public final void rebuildList() {
        // Saved networks go in first and unmatched scan results follow, so a scan result always
        // tries to update a saved entry before a new one is added.
        ArrayList list = new ArrayList();

        // Fetched fresh here, so saved-network data does not depend on the field stored by
        // refreshScan. This local shadows that field.
        List configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();

            for (Iterator iterator = configuredNetworks.iterator(); iterator.hasNext();) {
                WifiConfiguration wifiConfiguration = (WifiConfiguration) iterator.next();
                WifiNetwork wifiNetwork = new WifiNetwork();
                wifiNetwork.remembered = true;
                wifiNetwork.state = wifiConfiguration.status;
                wifiNetwork.setSsid(wifiConfiguration.SSID);
                wifiNetwork.bssid = wifiConfiguration.BSSID;
                wifiNetwork.networkId = wifiConfiguration.networkId;
                wifiNetwork.security = WifiNetwork.securityOf(wifiConfiguration);
                // The connected network is marked CURRENT no matter what status its configuration
                // reported.
                if (wifiNetwork.isConnectedTo(connectionInfo)) {
                    wifiNetwork.state = WifiConfiguration.Status.CURRENT;
                }
                list.add(wifiNetwork);
            }

        }

        // Before the first refreshScan this is null, and the list then holds only saved networks,
        // with no levels or range data.
        if (scanResults != null) {
            synchronized (lock) {
                // スキャン取得結果

                // ルーの設定状況によっては SSID は ""
                for (Iterator iterator1 = scanResults.iterator(); iterator1.hasNext();) {
                    ScanResult scanResult = (ScanResult) iterator1.next();

                    // 入力条件による除外
                    if (scanResult.SSID == null || scanResult.SSID.length() == 0) {
                        continue;
                    }

                    boolean bMathesFound = false;
                    WifiNetwork wifiNetwork;
                    // Entries appended for earlier scan results are searched too. A later scan
                    // result that matches one of them updates that entry instead of adding a
                    // duplicate, and the loop stops at the first match.
                    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                        wifiNetwork = (WifiNetwork) iterator.next();
                        if (wifiNetwork.matches(scanResult)) {
                            wifiNetwork.level = scanResult.level;
                            wifiNetwork.capabilities = scanResult.capabilities;
                            wifiNetwork.frequency = scanResult.frequency;
                            wifiNetwork.inRange = true;
                            bMathesFound = true;
                            break;
                        }
                    }

                    if (!bMathesFound) {
                        list.add(new WifiNetwork(scanResult));
                    }
                }
            }

        }

        // refreshAdapter synchronizes on the same list, so it never copies a half-built list.
        synchronized (filteredList) {
            filteredList.clear();

            // Mode 0 keeps every entry, 1 only saved networks, and 2 saved or unsecured networks
            // (security 0). Any other value leaves the list empty. For example, with mode 2 an
            // unsaved network with security 0 stays, and an unsaved secured one is dropped.
            if (filterMode == 0) {
                // The loop body is empty because the add happens in the update clause.
                for (Iterator iterator2 = list.iterator(); iterator2.hasNext(); filteredList.add((WifiNetwork) iterator2.next())) {
                }
            }
            if (filterMode == 1) {
                for (Iterator iterator3 = list.iterator(); iterator3.hasNext();) {
                    WifiNetwork wifiNetwork = (WifiNetwork) iterator3.next();
                    if (wifiNetwork.remembered) {
                        filteredList.add(wifiNetwork);
                    }
                }

            } else if (filterMode == 2) {
                Iterator iterator4 = list.iterator();
                while (iterator4.hasNext()) {
                    WifiNetwork wifiNetwork = (WifiNetwork) iterator4.next();
                    if (wifiNetwork.remembered || wifiNetwork.security == 0) {
                        filteredList.add(wifiNetwork);
                    }

                }

            }
            Collections.sort(filteredList, WifiNetwork.COMPARATOR);

        }

    }

    /**
     * The adapter gets its own copy of the entries, so a later rebuildList clearing filteredList
     * does not empty the list on screen.
     */
    public final void refreshAdapter() {

        synchronized (filteredList) {

            // 委譲
            adapter.items.clear();
            adapter.items.addAll(filteredList);
        }

        // Called after the lock is released, so the view refresh does not hold up rebuildList.
        adapter.notifyDataSetChanged();

        apList.invalidate();
    }

    public final void reloadSettings(Context context) {
        RenderParams renderParams = WifiMonitorSettings.readIconConfig(context);
        SharedPreferences settings = context.getSharedPreferences(
                "wifi_monitor_setting",
                Context.MODE_PRIVATE);

        // The preference is stored as a string. A value that is not a number makes Integer.valueOf
        // throw NumberFormatException.
        filterMode = Integer.valueOf(settings.getString(
                "apListFilter",
                String.valueOf(0)));

        // Only the icon set changes at once. The list is not rebuilt here, so a new filter shows
        // only after the next rebuildList and refreshAdapter.
        adapter.updateIconSet(context, renderParams.iconType);

        // 再表示を促す。
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
