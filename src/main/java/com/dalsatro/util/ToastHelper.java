/*
 * Keeps one shared Toast. The first call creates it with the application context, and later calls
 * only replace its text, so their length argument is ignored. The caller shows the returned Toast.
 */
package com.dalsatro.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    private static Toast toast = null;
    
    public static Toast showToast(Context context, int id, int length) {
        String text = context.getString(id);
        if (toast != null) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), text, length);
        }
        return toast;
    }
}
