/*
 * Shows a non-cancelable message dialog with an optional title, an optional label line, body text
 * and up to two buttons. Constructors and setters only store values in fields. onCreate inflates
 * the layout and applies those values when the dialog is first created, so setters must be called
 * before it is first shown. A button press reports which button was pressed to the registered
 * listener, then dismisses the dialog.
 */
package com.Ixteto.maxi.scope.UI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.ScopeUtil;

public class SearchNoResultDialog extends Dialog implements android.view.View.OnClickListener{
	
	private String dialogTitle;
	private String msgTitle;
	private String content;
	private Context context;
	private String[] buttonsName;
	private OnPressButtonListener pressListener = null;
	private int resId = 0;
	
	public SearchNoResultDialog(Context context, String mDialogTitle,String mMessageTitle, int drawableRes,String mMessage,String[] buttonsName) {
		super(context,R.style.search_dialog_style);
		this.context = context;
		// A null title becomes the "message" string resource, while an empty title hides the title
		// view in onCreate.
		dialogTitle = (mDialogTitle == null) ? context.getString(R.string.message):mDialogTitle;
		msgTitle = mMessageTitle;
		// Negative drawable ids are clamped to 0, which sets no icon.
		resId = drawableRes<0 ? 0:drawableRes;
		content = mMessage;
		this.buttonsName = buttonsName;
		
		// A null button list falls back to a single OK button.
		if(buttonsName == null)
			setDefaultButton();
		
		this.setCancelable(false);
	}
	
	public SearchNoResultDialog(Context context) {
		this(context, null, null, R.drawable.warning, null, null);
		setDefaultButton();
	}
	
	public SearchNoResultDialog(Context context,String content,String[] buttonsName) {
		this(context, null, null, R.drawable.warning, content, buttonsName);
	}
	
	public SearchNoResultDialog(Context context,String dialogLabel,String content) {
		this(context, null, dialogLabel, R.drawable.warning, content, null);
		setDefaultButton();
	}
	
	public SearchNoResultDialog(Context context,String dialogLabel,String content,String[] buttonsName) {
		this(context, null, dialogLabel, R.drawable.warning, content, buttonsName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_dialog);
		
		TextView title = (TextView) this.findViewById(R.id.dialog_title);
		if(dialogTitle != null && dialogTitle.length() == 0){
			if(title.getVisibility() != View.GONE)
			title.setVisibility(View.GONE);
		}else {
			if(title.getVisibility() != View.VISIBLE)
				title.setVisibility(View.VISIBLE);
			title.setText(dialogTitle);
		}
		TextView label = (TextView) this.findViewById(R.id.dialog_label);
		if(ScopeUtil.stringIsEmpty(msgTitle)){
			if(label.getVisibility() != View.GONE)
			label.setVisibility(View.GONE);
			label.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			if(label.getCompoundDrawablePadding()!=10)
			label.setCompoundDrawablePadding(10);
		}else {
			if(label.getVisibility() != View.VISIBLE)
				label.setVisibility(View.VISIBLE);
			label.setText(msgTitle);
		}
			
		
		TextView tv = (TextView) this.findViewById(R.id.dialog_content);
		// A trailing newline is appended, so "No match" is shown as "No match\n"; null content
		// leaves the layout's text unchanged.
		if(content != null)
			tv.setText(content + "\n");
		
		initButton();
	}
	
	private void setDefaultButton(){
		buttonsName = null;
		buttonsName = new String[1];
		buttonsName[0] = context.getString(R.string.ok);
	}
	
	private void initButton(){
		Button cancel = (Button)findViewById(R.id.cancel_button);
		Button ok = (Button)findViewById(R.id.ok_button);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		
		// buttonsName must be non-null here. An empty array hides both buttons, and one name shows
		// only the ok button. Two or more names show cancel with the first name and ok with the
		// second; any further names are ignored.
		switch(buttonsName.length){
		case 0:
			if(cancel.getVisibility() != View.GONE)
					cancel.setVisibility(View.GONE);
			if(ok.getVisibility() != View.GONE)
					ok.setVisibility(View.GONE);
			break;
			
		case 1:
			if(cancel.getVisibility() != View.GONE)
				cancel.setVisibility(View.GONE);
			if(ok.getVisibility() != View.VISIBLE)
					ok.setVisibility(View.VISIBLE);
			ok.setText(buttonsName[0]);
			break;
		default:
			if(cancel.getVisibility() != View.VISIBLE)
				cancel.setVisibility(View.VISIBLE);
			cancel.setText(buttonsName[0]);
			if(ok.getVisibility() != View.VISIBLE)
					ok.setVisibility(View.VISIBLE);
			ok.setText(buttonsName[1]);
			break;
		}
	}

	public void onClick(View v) {
		
		// Only the cancel button counts as negative, so any other view that calls this reports
		// false.
		boolean flag = false;
		if(v.getId() == R.id.cancel_button){
			flag = true;
		}
		
		if(pressListener!=null){
			pressListener.onPress(flag);
		}
		// The dialog is dismissed whether or not a listener is registered.
		this.dismiss();
	}


	public void setDiaTitle(String title) {
		dialogTitle = title;
	}
	
	public void setDiaLabel(String label) {
		msgTitle = label;
	}
	
	public void setDialogResId(int res) {
		resId = res;
	}
	
	public void setDialogContent(String context) {
		content = context;
	}
	
	/**
	 * Unlike the constructor, a null passed here is not replaced by the default OK button.
	 */
	public void setButtonsName(String[] name){
		this.buttonsName = name;
	}
	
	public void setOnPressPositiveButton(OnPressButtonListener listener){
		this.pressListener = listener;
	}
	

	/**
	 * isNegative is true for the cancel button, which shows the first of two names, and false for
	 * the ok button.
	 */
	public interface OnPressButtonListener{
		void onPress(boolean isNegative);
	}

}
