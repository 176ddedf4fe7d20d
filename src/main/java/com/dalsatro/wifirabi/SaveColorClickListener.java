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
     * instead. Line color takes backgroundRes, fill color foregroundRes, and background color
     * paintColor. The settings activity then runs on a new thread.
     */
    @Override
    public final void onClick(View v) {
        if (dialog.settings.pluginCheckState == 1) {
            // Shadows the field but refers to the same dialog.
            IconColorDialog dialog = this.dialog;
            final RenderParams params = dialog.iconView.getStyle();
            dialog.settings.savePreference("iconLineColor",
                    Integer.valueOf(params.backgroundRes));
          dialog.settings.savePreference("iconFillColor",
                  Integer.valueOf(params.foregroundRes));
            dialog.settings
                    .savePreference("iconBackgroundColor",
                        Integer.valueOf(params.paintColor));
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
