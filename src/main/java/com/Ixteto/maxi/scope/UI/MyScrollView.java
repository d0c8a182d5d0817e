/*
 * A ScrollView that forwards each change of scroll position, with the new and old offsets, to one
 * optional listener set from outside.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes to a listener.
 */
public class MyScrollView extends ScrollView {

    private ScrollViewChangeListener mListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewChangeListener(ScrollViewChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so its own scroll handling is done before the listener hears
        // of the change; with no listener set, nothing more happens.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public interface ScrollViewChangeListener {
        void onScrollChanged(ScrollView v, int x, int y, int oldX, int oldY);
    }
}
