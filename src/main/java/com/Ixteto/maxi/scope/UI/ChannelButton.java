/*
 * A compound channel control built from the channel_button layout: a name label, a value button
 * and an explore text. Its initial texts, colours, background and selected state come from styled
 * attributes read by position. The selected state decides the name background, with different
 * drawables when Utils.isMaxiSysUltra is true. Button clicks are passed to
 * SelctedRangeButtonListener, and forProbe passes probe requests to onProbeListen.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.util.Utils;

public class ChannelButton extends LinearLayout {

    /**
     * Self reference, so the anonymous click listener can hand the outer view to srbl.
     */
    private ChannelButton channelButton;
    private TextView textView;
    private Button button;
    private String[] topValues;
    private String[][] bottomValues;
    private SelctedRangeButtonListener srbl;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only clicks from the channel_button id are forwarded, and only when a listener is
            // set.
            switch (v.getId()) {
                case R.id.channel_button:
                    if (srbl != null) {
                        srbl.onClickRangeButton(channelButton);
                    }
                    break;
            }
        }
    };
    private TextView exploreTextView;
    private int channelNameBackGround;
    private boolean isFocusChannel = false;
    private onProbeListen listen;

    public ChannelButton(Context context) {
        this(context, null);
    }

    public ChannelButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The TypedArray must be recycled, which the finally block does even if inflation or a
        // lookup throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.channel_button_attrs, defStyle, 0);

        try {
            channelButton = this;
            LayoutInflater.from(context).inflate(R.layout.channel_button, this, true);
            textView = (TextView) findViewById(R.id.channel_text);
            button = (Button) findViewById(R.id.channel_button);
            exploreTextView = findViewById(R.id.explore_text);
            // Attributes are read by index (7, 0, 4, 6, 1, 3), so reordering the
            // channel_button_attrs styleable changes which values land here.
            String channelName = typedArray.getString(7);
            String channelVoltage = typedArray.getString(0);
            // A missing attribute gives 0, and setBackgroundResource(0) then clears the label
            // background when selected.
            channelNameBackGround = typedArray.getResourceId(4, 0);
            int textColor = typedArray.getColor(6, 0xffffffff);
            int buttonColor = typedArray.getColor(1, Color.GRAY);
            // The isSelected field initializer runs before the constructor body, so this attribute
            // value is the one kept.
            isSelected = typedArray.getBoolean(3, false);
            textView.setText(channelName);
            textView.setTextColor(textColor);
            button.setText(channelVoltage);
            button.setTextColor(buttonColor);
            button.setOnClickListener(clickListener);
            // The button starts non-clickable whatever the selected state; setIsSelected sets
            // clickability to match the new state.
            button.setClickable(false);

            if (isSelected) {
                textView.setBackgroundResource(channelNameBackGround);
            } else {
                if (Utils.isMaxiSysUltra())
                    textView.setBackgroundResource(R.drawable.btn_radius5dp_left_grey800_line1);
                else
                    textView.setBackgroundResource(R.drawable.channel_glay_close);
            }
        } finally {
            typedArray.recycle();
        }
    }

    public void setSelctedRangeButtonListener(SelctedRangeButtonListener srbl) {
        this.srbl = srbl;
    }

    public void setButtonText(String strText) {
        button.setText(strText);
    }

    public void setExploreText(String strText) {
        exploreTextView.setText(strText);
    }

    public void setButtonAndValue(String buttonText, String value) {
        textView.setText(buttonText);
        button.setText(value);
    }

    /**
     * Copies only when both arrays have the same length; otherwise the previously stored values
     * stay as they are.
     */
    public void setSelectValues(String[] topValues, String[][] bottomValues, int input, int currentValueIndex) {
        if (topValues.length == bottomValues.length) {
            this.topValues = new String[topValues.length];
            this.bottomValues = new String[topValues.length][];
            System.arraycopy(topValues, 0, this.topValues, 0, topValues.length);
            for (int i = 0; i < topValues.length; i++) {
                // Each inner array is copied too, so later changes to the caller's arrays do not
                // reach the stored values.
                this.bottomValues[i] = new String[bottomValues[i].length];
                System.arraycopy(bottomValues[i], 0, this.bottomValues[i], 0, bottomValues[i].length);
            }
        }
    }

    public void setIsSelected() {

        // Toggles the state, and button clickability follows it.
        isSelected = !isSelected;
        button.setClickable(isSelected);

        if (isSelected) {
            textView.setBackgroundResource(channelNameBackGround);
        } else {
            if (Utils.isMaxiSysUltra())
                textView.setBackgroundResource(R.drawable.btn_radius5dp_left_grey800_line1);
            else
                textView.setBackgroundResource(R.drawable.channel_glay_close);
        }
    }


    /**
     * On Ultra devices the background is the same in both cases, and only the text colour shows
     * the state.
     */
    public void setButtonClickable(boolean isClick) {
        button.setClickable(isClick);
        if (isClick) {
            button.setTextColor(getResources().getColor(R.color.button_text_color));
            if (Utils.isMaxiSysUltra())
                button.setBackgroundResource(R.drawable.btn_radius5dp_right_bottom_top_white9_line1);
            else
                button.setBackgroundResource(R.drawable.scope_channel_button_selector);
        } else {
            button.setTextColor(getResources().getColor(R.color.unUse_text_color));
            if (Utils.isMaxiSysUltra())
                button.setBackgroundResource(R.drawable.btn_radius5dp_right_bottom_top_white9_line1);
            else
                button.setBackgroundResource(R.drawable.channel_button);
        }
    }

    public boolean isOpen() {
        return isSelected;
    }

    /**
     * Package-private; it also backs isOpen.
     */
    boolean isSelected = false;

    public boolean isFocusChannel() {
        return isFocusChannel;
    }

    public void setFocusChannel(boolean isFocusChannel) {
        this.isFocusChannel = isFocusChannel;
    }

    public void setOnProbe(onProbeListen listen) {
        this.listen = listen;
    }

    public void forProbe(SignalInfo channel, String nameAvail) {
        // Throws NullPointerException if setOnProbe has not been called.
        this.listen.onProbe(channelButton, channel, nameAvail);
    }

    public interface SelctedRangeButtonListener {
        void onClickRangeButton(View clickableView);
    }

    public interface onProbeListen {
        void onProbe(View view, SignalInfo info, String probeName);
    }
}
