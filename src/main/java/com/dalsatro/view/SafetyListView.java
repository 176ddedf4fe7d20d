/*
 * A ListView whose touch handling catches a NullPointerException from the superclass, prints it
 * and returns false as not handled; other exceptions still propagate.
 */
package com.dalsatro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 通过重载触摸事件来静默处理列表触摸时触发的NPE异常.
 */
public class SafetyListView extends ListView {
    public SafetyListView(Context context) {
        super(context);
    }

    public SafetyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // false is returned only on the caught exception or when the superclass itself returns
        // false.
        boolean ret = false;
        try {
            ret = super.onTouchEvent(event);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
