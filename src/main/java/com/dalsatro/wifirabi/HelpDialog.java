/*
 * Shows a legend of the status icons, drawn with the user's current icon settings. onStart reads
 * the icon config through WifiMonitorSettings, builds an IconSet for its icon type and puts each
 * level and state bitmap into its ImageView. The four level constants pick signal levels from the
 * set, and the root background depends on the icon type.
 */
package com.dalsatro.wifirabi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalsatro.wifirabi.icons.IconRenderer;
import com.dalsatro.wifirabi.icons.IconSet;
import com.dalsatro.wifirabi.icons.RenderParams;

/**
 * Help Dialog
 *
 */
public final class HelpDialog extends Dialog {

    /**
     * Levels passed to getLevelBitmap run from 3 for full strength down to 0 for poor, matching
     * the four help rows.
     */
    private final int fullLevel = 3;
    private final int goodLevel = 2;
    private final int fairLevel = 1;
    private final int poorLevel = 0;
    private Context context;

 
    public HelpDialog(Context context) {
        super(context, R.style.help_dialog);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_dialog_layout);
        setCancelable(true);
        setTitle(R.string.help_dialog_title);
   }

    /**
     * The icons are built here rather than in onCreate, so reopening the dialog shows settings
     * changed since the last time.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        RenderParams params = WifiMonitorSettings.readIconConfig(context);
        IconSet iconSet = IconRenderer.create(context, params.iconType);
        ((ImageView) findViewById(R.id.help_icon_full))
                .setImageBitmap(iconSet.getLevelBitmap(fullLevel));
        ((ImageView) findViewById(R.id.help_icon_good))
                .setImageBitmap(iconSet.getLevelBitmap(goodLevel));
        ((ImageView) findViewById(R.id.help_icon_fair))
                .setImageBitmap(iconSet.getLevelBitmap(fairLevel));
        ((ImageView) findViewById(R.id.help_icon_poor))
                .setImageBitmap(iconSet.getLevelBitmap(poorLevel));
        ((ImageView) findViewById(R.id.help_icon_outrange))
                .setImageBitmap(iconSet.outrange);
        ((ImageView) findViewById(R.id.help_icon_disconnect))
                .setImageBitmap(iconSet.disconnect);
        ((ImageView) findViewById(R.id.help_icon_connecting))
                .setImageBitmap(iconSet.connecting);
        ((ImageView) findViewById(R.id.help_icon_enabling))
                .setImageBitmap(iconSet.enabling);
        ((ImageView) findViewById(R.id.help_icon_disabling))
                .setImageBitmap(iconSet.disabling);
        ((ImageView) findViewById(R.id.help_icon_wifioff))
                .setImageBitmap(iconSet.off);
        // Icon type 1 gets a gray background and every other type gets white.
        final int bgColor;
        if (params.iconType == 1) {
          bgColor = Color.GRAY;
        } else {
          bgColor = Color.WHITE;
        }
        findViewById(R.id.rootLayout).setBackgroundColor(bgColor);
    }

}
