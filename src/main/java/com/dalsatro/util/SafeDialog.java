/*
 * A Dialog whose dismiss catches IllegalArgumentException from the superclass and ignores it; any
 * other exception still propagates.
 */
package com.dalsatro.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 一个简单的包裹Dialog类, 在Dialog dismiss失败时, 静默处理异常
 */
public class SafeDialog extends Dialog {

    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }
}
