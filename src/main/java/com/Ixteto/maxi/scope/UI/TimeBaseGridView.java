/*
 * Takes over every touch made while more than one pointer is down, so multi-finger gestures go to
 * this grid's own touch handling instead of its items; single-finger touches keep the normal
 * GridView behaviour.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class TimeBaseGridView extends GridView {
    public TimeBaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeBaseGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeBaseGridView(Context context) {
        this(context, null, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int pointCount = ev.getPointerCount();
        if (pointCount <= 1) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }
}
