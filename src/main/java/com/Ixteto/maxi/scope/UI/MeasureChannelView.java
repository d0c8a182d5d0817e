/*
 * Shows one measurement as a name label beside a value label, both found in an inflated layout;
 * callers pass ready-made strings through the two setters, and the view formats nothing itself.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

/**
 * 一个测量项的显示：名称和数值
 */
public class MeasureChannelView extends LinearLayout {

    private TextView mathName;
    private TextView mathValue;

    public MeasureChannelView(Context context) {
        this(context, null);
    }

    public MeasureChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and the two labels are looked
     * up once per instance; the setters depend on these lookups.
     */
    public MeasureChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.measure_channel_single_view, this, true);
        mathName = (TextView) findViewById(R.id.mathName);
        mathValue = (TextView) findViewById(R.id.mathValue);
    }

    public void setMeasureName(String name) {
        mathName.setText(name);
    }

    public void setMeasureValue(String value) {
        mathValue.setText(value);
    }
}
