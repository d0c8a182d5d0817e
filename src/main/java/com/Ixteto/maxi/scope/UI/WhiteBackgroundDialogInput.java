/*
 * Shows a dialog with a message, a text input field, a progress bar and up to two buttons, and
 * reports which button was pressed. The constructor stores the text and labels, and onCreate
 * inflates one of two layouts, binds the views and applies the labels through initButton. After a
 * button is pressed, the caller can read the typed text with getEditText. A click goes to the
 * OnPressButtonInputListener, hides the soft keyboard when a listener is set, and cancels the
 * dialog unless auto-close was turned off.
 */
package com.Ixteto.maxi.scope.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.WindowUtils;

public class WhiteBackgroundDialogInput extends Dialog implements View.OnClickListener
{
    /**
     * Kept so getParent can hand back the creating Activity.
     */
    private Context context;

    private String[] buttonsName;
    private Button left;
    private Button right;
    private ProgressBar progress_bar;

    private String content;
    private TextView tvContent;
    private EditText editText;

    private OnPressButtonInputListener pressListener = null;
    private OnWindowFocusChangedListener onWindowFocusChangedListener;

    /**
     * When true, every button click cancels the dialog after the listener runs.
     */
    private boolean autoCloseDialog = true;

    /**
     * A flag callers can store on the dialog; nothing in this class reads it.
     */
    private boolean extraBoolean;

    public WhiteBackgroundDialogInput(Context context, String content, String[] buttonsName)
    {
        super(context, R.style.search_dialog_style);

        this.content = content;
        this.buttonsName = buttonsName;
        this.context = context;
        extraBoolean = false;

        // A null or empty label array becomes the default two-label pair, so the dialog built here
        // always starts with both buttons.
        if (this.buttonsName == null || this.buttonsName.length == 0) {
            this.buttonsName = null;
            this.buttonsName = new String[]{context.getString(R.string.ok), context.getString(R.string.cancel)};
        }

        // 要用户选择确定或取消后才能取消
        setCancelable(false);
    }

    public WhiteBackgroundDialogInput(Context context)
    {
        this(context, null, null);
    }

    /**
     * The cast works only when the dialog was built from an Activity context.
     */
    public Activity getParent() {
        return (Activity) context;
    }

    public void setExtraBoolean (boolean b){
        extraBoolean = b;
    }

    public boolean getExtraBoolean (){
        return extraBoolean;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String pPropertyCompatibilityMode = "ro.product.name";
        // The device's product name picks between the two input layouts. Both must define the same
        // view ids used below, including the input field.
        if (SystemProperties.get(pPropertyCompatibilityMode, "unknown").equals("full_ultra")) {
            setContentView(R.layout.uitra_white_background_dialog_input);
        } else {
            setContentView(R.layout.white_background_dialog_input);
        }

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        tvContent = (TextView) findViewById(R.id.dialog_content);
        editText = (EditText) findViewById(R.id.dialog_input_content);
        tvContent.setText(content);

        initButton();
    }

    /**
     * Returns the current input as a String. The field is bound in onCreate, so this must be
     * called after the dialog has been created.
     */
    public String getEditText ()
    {
        String str = editText.getText().toString();
        return str;
    }

    /**
     * Writes to the TextView right away, so it needs onCreate to have run.
     */
    public void setContentText (String content)
    {
        this.tvContent.setText(content);
    }

    private void initButton()
    {
        left = (Button) findViewById(R.id.whiteDialogLeftButton);
        right = (Button) findViewById(R.id.whiteDialogRightButton);

        left.setOnClickListener(this);
        right.setOnClickListener(this);

        // With one label, only the right button shows it. With two or more, the first two go left
        // and right and any others are ignored.
        switch (buttonsName.length)
        {
            case 0:
                if (left.getVisibility() != View.GONE)
                    left.setVisibility(View.GONE);
                if (right.getVisibility() != View.GONE)
                    right.setVisibility(View.GONE);
                break;
            case 1:
                if (left.getVisibility() != View.GONE)
                    left.setVisibility(View.GONE);
                if (right.getVisibility() != View.VISIBLE)
                    right.setVisibility(View.VISIBLE);
                right.setText(buttonsName[0]);
                break;
            default:
                if (left.getVisibility() != View.VISIBLE)
                    left.setVisibility(View.VISIBLE);
                left.setText(buttonsName[0]);
                if (right.getVisibility() != View.VISIBLE)
                    right.setVisibility(View.VISIBLE);
                right.setText(buttonsName[1]);

        }

    }

    public void setInvisibleProgressBar ()
    {
        progress_bar.setVisibility(View.GONE);
    }

    public void setTvContentCenter ()
    {
        tvContent.setGravity(Gravity.CENTER);
    }

    /**
     * Centers each existing button and clears its side alignment. Before onCreate both buttons are
     * null, so nothing happens.
     */
    public void setButtonCenter ()
    {
        if (left != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)left.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            left.setLayoutParams(layoutParams);
        }

        if (right != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)right.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            right.setLayoutParams(layoutParams);
        }

    }

    /**
     * The listener gets true only for the left button. The keyboard is hidden after the listener
     * returns, so the listener can still read the input first.
     */
    @Override public void onClick(View v)
    {
        if (pressListener != null) {
            pressListener.onPress(v.getId() == R.id.whiteDialogLeftButton);
            if (editText != null)
                WindowUtils.onlyHideSoftKeyboard (editText);
        }

        // Cancelling here comes after the keyboard is hidden, so the keyboard does not outlive the
        // dialog window.
        if (autoCloseDialog)
            cancel();
    }

    public void autoCancelDialog(boolean autoCloseDialog)
    {
        this.autoCloseDialog = autoCloseDialog;
    }

    /**
     * Only changes the stored text. It shows up only if onCreate has not run yet; otherwise use
     * setContentText.
     */
    public void setDialogContent(String content)
    {
        this.content = content;
    }

    /**
     * Read only by initButton during onCreate, so a later call does not relabel the buttons.
     */
    public void setButtonsName(String[] buttonsName)
    {
        this.buttonsName = buttonsName;
    }

    public void setOnPressPositiveButton(OnPressButtonInputListener l)
    {
        this.pressListener = l;
    }

    public void setOnWindowFocusChangedListener(OnWindowFocusChangedListener onWindowFocusChangedListener)
    {
        this.onWindowFocusChangedListener = onWindowFocusChangedListener;
    }

    /**
     * Runs the superclass handling first, then forwards the focus change to the optional listener.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (this.onWindowFocusChangedListener!=null)
        {
            this.onWindowFocusChangedListener.onWindowFocusChanged(hasFocus);
        }
    }

    public interface OnPressButtonInputListener
    {
        public void onPress(boolean left);
    }

    public interface OnWindowFocusChangedListener
    {
        public void onWindowFocusChanged(boolean hasFocus);
    }
}
