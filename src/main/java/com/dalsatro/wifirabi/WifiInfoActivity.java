/*
 * Main Wi-Fi status screen. It shows SSID, connection state, link speed, signal, security and IP
 * address, plus a power button that toggles Wi-Fi and a list of access points that can be shown or
 * hidden. onResume gets the WifiManager under lock and starts a WifiRefreshThread with a
 * WifiInfoHandler. onPause stops that thread and sets wifiManager to null under the same lock. The
 * static helpers take the activity, check wifiManager and do nothing while it is null. Dialogs are
 * created on demand from the DIALOG_* ids, and click handling lives in separate listener classes
 * that are given this activity.
 */
package com.dalsatro.wifirabi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatro.util.ToastHelper;

import java.util.List;

public class WifiInfoActivity extends Activity {

    LinearLayout topLayout;
    WifiManager wifiManager;
    DetailInfoLayout detailLayout;
    WifiNetwork selectedNetwork;

    /**
     * Set by refreshWifiStatus to the scan result for the connected SSID, or null when none
     * matches. It feeds the strength and security rows.
     */
    ScanResult currentScan;
    WifiInfo connectionInfo;
    NetworkInfo networkInfo;
    View powerOffText;
    TextView ssidView;
    TextView connectionView;
    TextView speedView;
    TextView strengthView;
    TextView securityView;
    TextView ipAddressView;
    ImageButton onoffButton;
    private Button menuButton;
    View infoTextLayout;
    private LinearLayout detailInfo;
    /**
     * wifiEnabled and wifiState are refreshed together by refreshWifiStatus, then read by
     * updateInfoViews and updatePowerButton.
     */
    boolean wifiEnabled;
    boolean detailVisible;
    private WifiRefreshThread scanThread;
    int wifiState;
    /**
     * Guards wifiManager and the status fields that refreshWifiStatus writes. It is created first
     * in onCreate so it exists before anything synchronizes on it.
     */
    Object lock;
    private int screenHeight;
    String infoFormat;
    boolean autoConnect;

    // 機内モード中でもWi-Fiの切替を許可するか
    boolean enableToggleWithAirplaneMode;

    /*
    詳細スキャン表示の表示非表示に連動してレイアウトをアレンジする。
     */
    final void updateDetailVisibility() {
        // When shown, the height is reset to WRAP_CONTENT and settings are reloaded, so filter or
        // icon changes made elsewhere take effect. GONE frees the space when the list is hidden.
        if (detailVisible) {
            detailLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            detailLayout.setVisibility(View.VISIBLE);
            detailLayout.reloadSettings(this);

        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 端末のWi-Fiをオンオフするのユーティリティメソッド。
     * @param context
     */
    public static void toggleWifi(final Context context, boolean enableToggleWithAirplaneMode) {

        // エアプレーンモード影響
        int flgMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        // AIRPLANE_MODE_ON is 1 while airplane mode is on. Unless the preference allows it, a
        // toast is shown and Wi-Fi is left unchanged.
        if (enableToggleWithAirplaneMode == false && flgMode == 1) {
            ToastHelper.showToast(context, R.string.in_air_plane_mode,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // WiFiの状態を取得
        try {
            WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifimanager.getWifiState();

            // Only the two steady states flip. ENABLING, DISABLING and UNKNOWN are left alone, so
            // a tap during a transition does nothing.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                wifimanager.setWifiEnabled(false);
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                wifimanager.setWifiEnabled(true);
            }
        } catch (SecurityException cause) {

            // The SecurityException is rethrown unchecked with device, model and SDK level added
            // to the message, so the failure carries them.
            StringBuilder sb = new StringBuilder();
            sb.append(" DEVICE:").append(Build.DEVICE);
            sb.append(" MODEL:").append(Build.MODEL);
            sb.append(" VERSION:").append(Build.VERSION.SDK);
            String devInfo = sb.toString();
            String detailMessage = "java.lang.SecurityException at toggleWifi. " + devInfo;

            throw new RuntimeException(detailMessage, cause);
        }
    }

    /*
    電源ボタンの有効状態と画像を更新する。
     */
    static void updatePowerButton(WifiInfoActivity activity) {
        // Runs under lock so onPause cannot set wifiManager to null midway. ENABLING counts as on
        // here, so the image switches as soon as enabling starts.
        synchronized (activity.lock) {
            if (activity.wifiManager != null) {
                int flgMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
                if (!activity.enableToggleWithAirplaneMode && flgMode == 1) {
                    activity.onoffButton.setEnabled(false);
                    activity.onoffButton.setImageResource(R.drawable.power_disable_neon);
                } else {
                    activity.onoffButton.setEnabled(true);
                    if (activity.wifiState != WifiManager.WIFI_STATE_ENABLED
                            && activity.wifiState != WifiManager.WIFI_STATE_ENABLING) {
                        activity.onoffButton.setImageResource(R.drawable.power_off_neon_st);
                    } else {
                        activity.onoffButton.setImageResource(R.drawable.power_on_neon_st);
                    }
                }
            }
        }
    }

    /*
    接続情報とWi-Fiの状態を取得する。
     */
    static void refreshWifiStatus(WifiInfoActivity activity) {
        ScanResult found = null;
        // lock is null only before onCreate has run, and the method then does nothing.
        if (activity.lock != null) {
            synchronized (activity.lock) {
                if (activity.wifiManager != null) {
                    try {
                        activity.connectionInfo = activity.wifiManager.getConnectionInfo();
                        activity.networkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        WifiManager manager = activity.wifiManager;
                        WifiInfo info = manager.getConnectionInfo();
                        if (info != null) {
                            // Both sides go through stripQuotes, so a quoted and an unquoted form
                            // of the same SSID compare equal.
                            String ssid = WifiNetwork.stripQuotes(info.getSSID());
                            List<ScanResult> scanResults = manager.getScanResults();
                            if (scanResults != null && ssid != null) {
                                // 接続中のSSIDに一致する最後のスキャン結果を採用する。
                                int size = scanResults.size();
                                // The last match wins. For example, if indices 2 and 5 both have
                                // the connected SSID, index 5 is kept, whichever one the device is
                                // actually on.
                                for (int index = 0; index < size; index++) {
                                    ScanResult scanResult = scanResults.get(index);
                                    if (ssid.equals(WifiNetwork.stripQuotes(scanResult.SSID))) {
                                        found = scanResult;
                                    }
                                }
                            }
                        }
                        // Written even when null, so an old match is dropped once the network is
                        // no longer in the scan results.
                        activity.currentScan = found;
                        activity.wifiEnabled = activity.wifiManager.isWifiEnabled();
                        activity.wifiState = activity.wifiManager.getWifiState();
                    } catch (SecurityException e) {
                        // A SecurityException closes the screen instead of showing partial data.
                        activity.finish();
                    }
                }
            }
        }
    }

    /*
    未接続時は保存済みのネットワークを有効にする。
     */
    static void enableSavedNetworks(WifiInfoActivity activity) {
        // Acts only in the four not-connected states. Each saved configuration that is not ENABLED
        // is enabled, and disableOthers is false, so the other networks stay as they are. It
        // relies on the configuredNetworks captured by detailLayout.refreshScan, so nothing
        // happens before that has run.
        if (activity.networkInfo != null) {
            NetworkInfo.DetailedState detailedState = activity.networkInfo.getDetailedState();
            if ((detailedState == NetworkInfo.DetailedState.DISCONNECTED
                    || detailedState == NetworkInfo.DetailedState.FAILED
                    || detailedState == NetworkInfo.DetailedState.IDLE
                    || detailedState == NetworkInfo.DetailedState.SCANNING) && activity.detailLayout != null
                    && activity.detailLayout.configuredNetworks != null) {
                // Holding the layout's lock keeps refreshScan from clearing the list during this
                // loop.
                synchronized (activity.detailLayout.lock) {
                    for (WifiConfiguration configuration : (List<WifiConfiguration>) activity.detailLayout.configuredNetworks) {
                        if (configuration.status != WifiConfiguration.Status.ENABLED) {
                            activity.wifiManager.enableNetwork(configuration.networkId, false);
                        }
                    }
                }
            }
        }
    }

    /*
    接続情報を画面に表示する。
     */
    static void updateInfoViews(WifiInfoActivity activity) {
        // wifiManager is null between onPause and onResume, so the views are left untouched while
        // paused.
        if (activity.wifiManager != null) {
            if (activity.wifiEnabled) {
                activity.infoTextLayout.setVisibility(View.VISIBLE);
                activity.powerOffText.setVisibility(View.GONE);

                String ssid = WifiNetwork.stripQuotes(activity.connectionInfo.getSSID());
                // SSIDs longer than 12 characters are cut. For example, "MyVeryLongNetworkName"
                // becomes "MyVeryLongNe...".
                String shownSsid = ssid.length() > 12 ? ssid.substring(0, 12) + "..." : ssid;
                // infoFormat comes from R.string.info_format, and each row's value is passed
                // through it as the single argument.
                activity.ssidView.setText(String.format(activity.infoFormat, shownSsid));
                activity.connectionView.setText(String.format(activity.infoFormat,
                        WifiUtil.stateText(activity.networkInfo, activity.getApplicationContext())));
                activity.speedView.setText(String.format(activity.infoFormat,
                        String.valueOf(activity.connectionInfo.getLinkSpeed()) + "Mbps"));

                ScanResult scan = activity.currentScan;
                String strength;
                if (scan == null) {
                    strength = "-";
                } else {
                    int resId;
                    // The RSSI is mapped into 4 buckets, 0 to 3, each with its own label.
                    switch (WifiManager.calculateSignalLevel(scan.level, 4)) {
                        case 0:
                            resId = R.string.wifi_signal_0;
                            break;
                        case 1:
                            resId = R.string.wifi_signal_1;
                            break;
                        case 2:
                            resId = R.string.wifi_signal_2;
                            break;
                        case 3:
                            resId = R.string.wifi_signal_3;
                            break;
                        default:
                            resId = 0;
                            break;
                    }
                    strength = activity.getString(resId);
                }
                activity.strengthView.setText(String.format(activity.infoFormat, strength));

                ScanResult securityScan = activity.currentScan;
                String security;
                if (securityScan == null) {
                    security = "-";
                } else {
                    String capabilities = securityScan.capabilities;
                    // The order of checks decides the label: EAP first, then PSK, then WEP, and
                    // anything else counts as open. For example, "[WPA2-PSK-CCMP][ESS]" shows the
                    // PSK label.
                    security = capabilities.contains("EAP") ? activity.getString(R.string.wifi_security_eap)
                            : capabilities.contains("PSK") ? activity.getString(R.string.wifi_security_psk)
                            : capabilities.contains("WEP") ? activity.getString(R.string.wifi_security_wep)
                            : activity.getString(R.string.wifi_security_open);
                }
                activity.securityView.setText(String.format(activity.infoFormat, security));

                // The integer address from WifiInfo is turned into dotted form. A value of 0,
                // which has no address, shows as 0.0.0.0.
                activity.ipAddressView.setText(String.format(activity.infoFormat,
                        Formatter.formatIpAddress(activity.connectionInfo.getIpAddress())));
            } else {
                activity.infoTextLayout.setVisibility(View.GONE);
                activity.powerOffText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else because the static helpers and onResume synchronize on it.
        lock = new Object();

        {
            SharedPreferences settings = getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);
            enableToggleWithAirplaneMode = settings.getBoolean("enableToggleWithAirplaneMode", true);
        }

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        infoFormat = getString(R.string.info_format);
        detailVisible = false;

        setContentView(R.layout.wifi_info);

        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        detailLayout = (DetailInfoLayout) findViewById(R.id.detailLayout);
        // Starts hidden, matching detailVisible = false. Clicking the info layout goes to
        // infoClickListener.
        detailLayout.setVisibility(View.GONE);
        detailInfo = (LinearLayout) findViewById(R.id.detailInfo);
        detailLayout.setOnItemClickListener(itemClickListener);
        infoTextLayout = findViewById(R.id.infoTextLayout);
        powerOffText = findViewById(R.id.powerOffText);
        ssidView = (TextView) findViewById(R.id.ssidValue);
        connectionView = (TextView) findViewById(R.id.connectionValue);
        speedView = (TextView) findViewById(R.id.speedValue);
        strengthView = (TextView) findViewById(R.id.strengthValue);
        securityView = (TextView) findViewById(R.id.securityValue);
        ipAddressView = (TextView) findViewById(R.id.ipAddressValue);

        topLayout.setOnClickListener(rootClickListener);
        View infoLayout = findViewById(R.id.infoLayout);
        infoLayout.setOnClickListener(infoClickListener);

        onoffButton = (ImageButton) findViewById(R.id.onoffButton);
        onoffButton.setOnClickListener(powerClickListener);

        menuButton = (Button) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new MenuClickListener(this));
    }

    /**
     * These listeners are built by field initializers while the activity is constructed, before
     * onCreate, and each one is given this activity.
     */
    View.OnClickListener rootClickListener = new CloseClickListener(this);

    private View.OnClickListener powerClickListener = new PowerClickListener(this);

    private View.OnClickListener infoClickListener = new DetailToggleListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new ApItemClickListener(this);

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            // Both network dialogs use WifiInfoDialog, with mode 2 for the detail key and 1 for
            // the remembered key.
            case DIALOG_DETAIL_KEY: {
                dialog = new WifiInfoDialog(this, this, 2);
                break;
            }
            case DIALOG_REMEMBERED_KEY: {
                dialog = new WifiInfoDialog(this, this, 1);
                break;
            }
            case DIALOG_CONNECT_KEY: {
                dialog = new ConnectNewDialog(this, this);
                break;
            }
            case DIALOG_HELP_KEY: {
                dialog = new HelpDialog(this);
                break;
            }
            case DIALOG_ABOUT_KEY: {
                dialog = new AboutDialog(this);
                break;
            }
            case DIALOG_REMOVE_KEY: {
                // Confirmation before forgetting a network. OK goes to RemoveApClickListener and
                // Cancel goes to CancelDialogListener.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.confirm_forget);
                alertDialogBuilder.setPositiveButton(R.string.ok_button,
                        new RemoveApClickListener(this));
                alertDialogBuilder.setNegativeButton(R.string.cancel_button,
                        new CancelDialogListener(this));

                dialog = alertDialogBuilder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                break;
            }
        }

        // An id not listed returns null, and the superclass is not consulted.
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // 設定
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bDone = false;
        // An IllegalStateException from the superclass is swallowed, and the key is reported as
        // not handled.
        try {
            bDone = super.onKeyUp(keyCode, event);
        } catch (IllegalStateException e) {
            // 例外は無視する。
        }

        return bDone;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // メニュー選択(Activity命令)の処理

        boolean bDone = true;

        switch (item.getItemId()) {
            case R.id.setting_menu: {
                Intent intent = new Intent(this, WifiMonitorSettings.class);
                startActivity(intent);
                break;
            }
            case R.id.phone_setting_menu: {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.help_menu: {
                showDialog(DIALOG_HELP_KEY);
                break;
            }
            case R.id.about_menu: {
                showDialog(DIALOG_ABOUT_KEY);
                break;
            }
            default:
                bDone = super.onOptionsItemSelected(item);
        }
        return bDone;
    }

    @Override
    protected void onPause() {
        if (this.scanThread != null) {
            WifiRefreshThread refreshThread = this.scanThread;
            // Clearing running signals the thread to stop. Pending messages 1 and 2 are dropped so
            // no stale update runs after pause. The join waits at most 1100 ms and ignores
            // interruption.
            refreshThread.running = false;

            // 既に過ぎた表示更新メッセージを削除する
            refreshThread.handler.removeMessages(1);
            refreshThread.handler.removeMessages(2);

            try {
                this.scanThread.join(1100L);
            } catch (InterruptedException e) {
            }
        }
        this.scanThread = null;

        // After this, the static helpers see a null wifiManager and skip their work until the next
        // onResume.
        synchronized (lock) {
            wifiManager = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences settings = getSharedPreferences("wifi_monitor_setting", Context.MODE_PRIVATE);

        // 「自動的に起動」時の処理
        String launchSetting = settings.getString("launchSetting", "0");
        Intent intent = this.getIntent();

        // EXT_CALL_BY_MAINはメイン画面からの呼び出し時にのみ追加される。
        if (intent.getBooleanExtra("com.dalsatro.intent.EXT_CALL_BY_MAIN", false) == false) {

            if (launchSetting.equals("1")) {

                this.finish();
            }
        }

        // 以降は統一処理

        {
            // 共通
            enableToggleWithAirplaneMode = settings.getBoolean("enableToggleWithAirplaneMode", true);
        }

        this.autoConnect = settings.getBoolean("autoConnect", false);

        synchronized (lock) {
            // Set under lock before the refresh thread starts, so the thread's first pass sees a
            // non-null manager.
            wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        }

        // Reapplies the list's shown or hidden state and, when shown, reloads settings that may
        // have changed while paused.
        updateDetailVisibility();

        // A new thread is made on each resume because onPause discards the old one, and a Java
        // Thread cannot be started twice.
        this.scanThread = new WifiRefreshThread(this, new WifiInfoHandler(this));
        this.scanThread.start();
    }

    /**
     * These ids are passed to showDialog and matched in onCreateDialog. Each one picks one kind of
     * dialog.
     */
    static final int DIALOG_DETAIL_KEY = 1;
    static final int DIALOG_REMEMBERED_KEY = 2;
    static final int DIALOG_CONNECT_KEY = 3;
    static final int DIALOG_HELP_KEY = 4;
    static final int DIALOG_ABOUT_KEY = 5;
    static final int DIALOG_REMOVE_KEY = 6;
}
