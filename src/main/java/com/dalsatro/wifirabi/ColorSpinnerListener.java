package com.dalsatro.wifirabi;

import android.view.View;
import android.widget.AdapterView;

import com.dalsatro.wifirabi.icons.RenderParams;

final class ColorSpinnerListener implements AdapterView.OnItemSelectedListener {

    private IconColorDialog dialog;

    ColorSpinnerListener(IconColorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * position indexes targetValues, so the spinner entries and that array must line up. Target 1
     * edits lineColor, target 2 fillColor, anything else backgroundColor. The picker shows the
     * current color of the chosen target and is redrawn.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent,
            View view, int position, long id) {
        dialog.target = dialog.targetValues[position];
        RenderParams iconParams = dialog.iconView.getStyle();
        final int currentColor;
        if (dialog.target == 1) {
            currentColor = iconParams.lineColor;
        } else if (dialog.target == 2) {
            currentColor = iconParams.fillColor;
        } else {
            currentColor = iconParams.backgroundColor;
        }
        dialog.colorPicker.setColor(currentColor);
        dialog.colorPicker.invalidate();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
