package com.dalsatro.wifirabi;

import android.view.View;

import com.dalsatro.wifirabi.icons.RenderParams;

/**
 * IconColorDialogの[SAVE]を押したときのリスナ
 *
 */
final class SaveColorClickListener implements View.OnClickListener {

    /**
     * トップクラス
     */
    private IconColorDialog dialog;

    /**
     * コンストラクタ
     * @param dialog ダイアログ
     */
    SaveColorClickListener(final IconColorDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Saves only when pluginCheckState is 1; otherwise the dialog closes and dialog 2 opens
     * instead. The settings activity then runs on a new thread.
     */
    @Override
    public final void onClick(View v) {
        if (dialog.settings.pluginCheckState == 1) {
            final RenderParams params = dialog.iconView.getStyle();
            dialog.settings.savePreference("iconLineColor",
                    Integer.valueOf(params.lineColor));
          dialog.settings.savePreference("iconFillColor",
                  Integer.valueOf(params.fillColor));
            dialog.settings
                    .savePreference("iconBackgroundColor",
                        Integer.valueOf(params.backgroundColor));
            dialog.settings.savePreference(
                    "colorSettingDone", Boolean.valueOf(true));
            new Thread(dialog.settings).start();
            this.dialog.dismiss();
        } else {
            this.dialog.dismiss();
            dialog.settings.showDialog(2);
        }
    }
}
