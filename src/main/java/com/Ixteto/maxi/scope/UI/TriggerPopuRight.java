/*
 * A compound view, inflated from a layout, that pairs a prompt label with an edit field for
 * showing and reading back one number. Callers fill it with initConentRight, may add a unit suffix
 * with setUnit and restrict input with setDigits, then read the entry as raw text, as a float, or
 * as a number followed by a unit letter. Focusing the field opens the soft keyboard through
 * WindowUtils, and an editor action hides it and clears focus.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.WindowUtils;

public class TriggerPopuRight extends LinearLayout implements
		View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
	private LayoutInflater inflater = null;

	public TextView pupo_prompt = null;

	private EditText editText = null;

	protected Context context;

	protected PopupWindow popupWindow;

	protected String[] listViewData;

	protected ListView listView;

	/**
	 * Last value passed to initConentRight.
	 */
	private float cruValue = 0;

	private String unit = "";

	/**
	 * Kept so setUnit can rebuild the label as prompt plus unit.
	 */
	private String promptStr = "";

	public interface PopWindowListener {
		int getGridValue(int value);

		void getRadioValue(int value);
	}

	public TriggerPopuRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// 把布局文件中的控件定义结合到View中
		inflater.inflate(R.layout.trigger_popu_right_item, this, true);
		pupo_prompt = (TextView) findViewById(R.id.pupo_prompt);
		editText = (EditText) findViewById(R.id.pupo_button_pupo);
		editText.setOnEditorActionListener(this);
		editText.setOnFocusChangeListener(this);
	}

	public TriggerPopuRight(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public TriggerPopuRight(Context context) {
		this(context, null);
	}

	/**
	 * isVisible goes straight to setVisibility, so it must be a View visibility constant.
	 */
	public void initConentRight(String promptString, String hintEditStr, int isVisible, float cruValue) {
		this.cruValue = cruValue;
		promptStr = promptString;
		pupo_prompt.setText(promptString+unit);
		editText.setHint(hintEditStr);
		editText.setText(""+cruValue);
		// A float 0 prints as "0.0", so it is shown as "0"; other values keep Java's float form,
		// e.g. 2 shows as "2.0".
		if( (""+cruValue).equals("0.0")){
				editText.setText("0");
		}
		setVisible(isVisible);
	}
	public void setDigits() {
		editText.setKeyListener(DigitsKeyListener
				.getInstance("0123456789."));
	}

	public void setUnit(String unit) {
		// For example, unit "V" with prompt "Level" gives the label "Level(V)"; a unit set before
		// initConentRight is also appended there.
		this.unit="("+unit+")";
		pupo_prompt.setText(promptStr+this.unit);
	}

	public void refreshPrompt(String str) {
		pupo_prompt.setText(str);
	}


	public void setVisible(int flag){
	    setVisibility(flag);
	}
	
	public String getEditText(){
		return  editText.getText().toString();
	}
	
	/**
	 * Returns 0 for empty or unparseable text, so 0 cannot be told apart from a failed parse.
	 */
	public float getEditTextFloat(){
		float value = 0;
		String string = editText.getText().toString();
		try {
			 
			value = Float.parseFloat(string);
		} catch (Exception e) {
			
		}
		return value;
	}
	
	public float getValue() {
		float value = 0;
		String string = editText.getText().toString();

		// Looks for the letters in the fixed order M, m, u, n, s, v, %; for "2.5ms" there is no M,
		// m is at index 3, and "2.5" parses to 2.5. The letter only marks where the number ends
		// and does not scale it.
		int flag = string.indexOf("M");
		if (flag < 0)
			flag = string.indexOf("m");
		if (flag < 0)
			flag = string.indexOf("u");
		if (flag < 0)
			flag = string.indexOf("n");
		if (flag < 0)
			flag = string.indexOf("s");
		if (flag < 0)
			flag = string.indexOf("v");
		if (flag < 0)
			flag = string.indexOf("%");
		// -1 means no letter was found or the text before it did not parse.
		if (flag == -1) {
			value = -1;
		} else {
			// 匹配实际数字部分
			String valueStr = string.substring(0, flag);
			try {
				value = Float.parseFloat(valueStr);
			} catch (Exception e) {
				value = -1;
			}
		}

		return value;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		 if (hasFocus) {
	            WindowUtils.openSoftInputAndSetEdittextFocus((EditText) v);
	        }
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		 hideSoftInputAndClearEdittextFocus();
		// Reports the action handled for IME actions with no key event and for key-down events;
		// key-up events are not consumed.
		return event == null || event.getAction() == KeyEvent.ACTION_DOWN;
	}
	 /**
     * 隐藏键盘同时EditText失去焦点
     */
    public void hideSoftInputAndClearEdittextFocus() {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(manager.isActive()){
        	manager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
        editText.clearFocus();
    }
    /**
     * 显示键盘同时EditText获取焦点
     */
    public void openSoftInputAndSetEdittextFocus() {
        editText.setFocusable(true);
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
