/*
 * Closes the owning IconColorDialog through cancel() when its cancel button is pressed, so any
 * cancel listener on the dialog also runs.
 */
package com.dalsatro.wifirabi;

import android.view.View;

/**
 * IconColorDialogの[CANCEL]を押したときのリスナ
 *
 */
final class CancelClickListener implements View.OnClickListener {
    /**
     * トップクラス
     */
    private IconColorDialog dialog;

    /**
     * コンストラクタ
     * @param dialog ダイアログ
     */
    CancelClickListener(final IconColorDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }

}
