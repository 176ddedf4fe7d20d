package com.dalsatro.view;

/**
 * ColorPickerView calls this on every touch down and touch move.
 */
public interface OnColorChangedListener {
    /**
     * 调色板颜色改变时的回调.
     * 
     * @param color 选择的颜色值
     */
    void onColorChanged(int color);
}
