package com.dalsatro.wifirabi;

import android.app.Application;
import android.content.pm.PackageManager;

import com.dalsatro.wifirabi.icons.FileIconSet;
import com.dalsatro.wifirabi.icons.IconRenderer;
import com.dalsatro.wifirabi.icons.IconSet;

/**
 * Application subclass that keeps a static handle to itself and caches the icon set for the last
 * icon type used.
 */
public class AppInstance extends Application {

    /**
     * 自立インスタンス
     */
    private static AppInstance instance;

    /**
     * Android builds the Application once per process, so the static handle is set before any
     * Activity or static helper can use it.
     */
    public AppInstance() {
        instance = this;
    }

    static AppInstance getInstance() {
        return instance;
    }

    /**
     * Falls back to the localized "unknown" string when the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName() {
        String appPackageName = instance.getPackageName();
        PackageManager packageManager = instance.getPackageManager();
        String appVersion = null;
        try {
            appVersion = packageManager.getPackageInfo(appPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            appVersion = instance.getString(R.string.unknown);
        }

        return appVersion;
    }

    private IconSet wifiCache = null;
    private int currentIconType = 0;

    /**
     * -1 forces the next selectCache call with any other icon type to build a new icon set.
     */
    public final void resetIconType() {
        this.currentIconType = -1;
    }

    public final IconSet selectCache(int iconType) {

        // キャッシュを再利用可能な場合はそうする。
        if (currentIconType == iconType && wifiCache != null) {
            return wifiCache;
        }

        // ファイルのアイコンが無ければ描画したアイコンを使う。
        wifiCache = new FileIconSet(this.getApplicationContext());
        // A null entry means the rendered files were not found, so icons are built for the given
        // icon type instead.
        if (java.util.Arrays.asList(wifiCache.levels).contains(null)) {
            wifiCache = IconRenderer.create(this.getApplicationContext(), iconType);
        }

        this.currentIconType = iconType;
        return wifiCache;
    }
}
