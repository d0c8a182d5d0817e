package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.Ixteto.maxi.scope.R;

/**
 * PopuLayout row created in code for the FFT and serial advanced settings, with an optional
 * value box after the choice button.
 */
public class FFTPopuButtonLayout extends PopuLayout {
    private EditText editText;

    public FFTPopuButtonLayout(Context context) {
        // The FFT layout must hold pupo_prompt, pupo_button_pupo and pupo_button_pupo_edit, since
        // all three are looked up and used unchecked.
        super(context, null, R.layout.fft_content_item);
        editText = (EditText) findViewById(R.id.pupo_button_pupo_edit);
    }

    /**
     * The value box shows only when showEdit is set and editText is not null.
     */
    public void initPopuLayout(int type, String title, String[] items, int selectedIndex, String editText, boolean showEdit) {
        // The base setup runs first and sets the title, the choices and the button text; only then
        // is the value box shown or hidden.
        initPopuLayout(type, title, items, selectedIndex);
        if (showEdit && editText != null) {
            this.editText.setText(editText);
            this.editText.setVisibility(View.VISIBLE);
        } else {
            this.editText.setVisibility(View.GONE);
        }
    }

    public void initPopuLayout(int type, String title, String[] items, int selectedIndex, boolean showEdit) {
        // Null value text keeps the box hidden even when showEdit is true.
        initPopuLayout(type, title, items, selectedIndex, null, showEdit);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Alternating row background.
     */
    public void setBackground(boolean isEven) {
        setBackgroundResource(isEven ? R.color.ultra_wihte_bg : R.color.ultra_item_wihte_bg);
    }

    /**
     * Adds no methods; it only names the listener type for these rows.
     */
    public interface FFTPopButtonWindowListener extends PopButtonWindowListener {
    }
}
