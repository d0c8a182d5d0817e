/*
 * Builds a modal message dialog with a title, an optional label, a content text and zero, one or
 * two buttons. The constructors only fill fields; onCreate turns those fields into views when the
 * dialog is first shown, so the setters have to be called before that point to have any effect. A
 * press on either button reports to the listener whether it was the cancel button, then dismisses
 * the dialog.
 */
package com.Ixteto.maxi.scope.UI.car.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;

/**
 * 消息框
 */
public class CarMenuDialog extends Dialog implements View.OnClickListener {
	private String dialogTitle, msgTitle; // 对话框标题、消息框标题
	private String content; // 对话框内容
	/**
	 * 0 means no icon; negative ids passed to the full constructor are clamped to 0.
	 */
	private int resId = 0; // 消息标题左侧图标
	private String[] buttonsName;

	public CarMenuDialog(Context context) {
		// Without button names the dialog ends up with a single default confirm button.
		this(context, null, null, R.drawable.warning, null, null);
		setDefaultButton();
	}

	public CarMenuDialog(Context context, String content, String[] buttonsName) {
		this(context, null, null, R.drawable.warning, content, buttonsName);
	}

	public CarMenuDialog(Context context, String msgTitle, String content) {
		this(context, null, msgTitle, R.drawable.warning, content, null);
		setDefaultButton();
	}

	public CarMenuDialog(Context context, String dialogTitle, String msgTitle,
			int resId, String content, String[] buttonsName) {
		super(context, R.style.search_dialog_style);
		// A null title becomes the default text here, so only an empty string hides the title bar.
		this.dialogTitle = dialogTitle == null ? "消息" : dialogTitle;
		this.msgTitle = msgTitle;
		this.resId = resId < 0 ? 0 : resId;
		this.content = content;
		this.buttonsName = buttonsName;
		if(buttonsName==null){
			// A null button array becomes the one-button default; an empty array is kept and hides
			// both buttons.
			setDefaultButton();
		}
		// The back key and outside touches do not close it; only the buttons do, through onClick.
		setCancelable(false);
	}

	public CarMenuDialog(Context context, String msgTitle, String content,
			String[] buttonsName) {
		this(context, null, msgTitle, R.drawable.warning, content, buttonsName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_menu_dialog);

		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		// A null title can still arrive via setDiaTitle; it is shown as visible with no text.
		if (dialogTitle == null || dialogTitle.length() != 0) {
			if (dialog_title.getVisibility() != View.VISIBLE) {
				dialog_title.setVisibility(View.VISIBLE);
			}
			dialog_title.setText(dialogTitle);
		} else {
			if (dialog_title.getVisibility() != View.GONE) {
				dialog_title.setVisibility(View.GONE);
			}
		}

		TextView dialog_label = (TextView) findViewById(R.id.dialog_label);
		// The label is shown only for a non-empty msgTitle. The resId icon and its 10-pixel
		// padding are set only in the branch that hides the label.
		if (!CarMenuUtil.stringIsEmpty(msgTitle)) {
			if (dialog_label.getVisibility() != View.VISIBLE) {
				dialog_label.setVisibility(View.VISIBLE);
			}
			dialog_label.setText(msgTitle);
		} else {
			if (dialog_label.getVisibility() != View.GONE) {
				dialog_label.setVisibility(View.GONE);
			}
			dialog_label.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			if (dialog_label.getCompoundDrawablePadding() != 10) {
				dialog_label.setCompoundDrawablePadding(10);
			}

		}

		TextView dialog_content = (TextView) findViewById(R.id.dialog_content);
		// For null content the layout's own text stays. Otherwise the text gets a trailing
		// newline, which leaves a blank line under it.
		if (null != content) {
			dialog_content.setText(content + "\n");
		}

		initButton();
	}
	

	private void setDefaultButton() {
		buttonsName= null;
		buttonsName = new String[1];
		buttonsName[0] = "确定";
	}

	private void initButton() {
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		Button okButton = (Button) findViewById(R.id.ok_button);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// Example: {"OK"} shows only the ok button labelled "OK"; {"No","Yes"} puts "No" on cancel
		// and "Yes" on ok. Names past the second are ignored. A null array here throws
		// NullPointerException.
		switch (buttonsName.length) {
		case 0:
			if (cancelButton.getVisibility() != View.GONE)
				cancelButton.setVisibility(View.GONE);
			if (okButton.getVisibility() != View.GONE)
				okButton.setVisibility(View.GONE);
			break;
		case 1:
			if (cancelButton.getVisibility() != View.GONE)
				cancelButton.setVisibility(View.GONE);
			if (okButton.getVisibility() != View.VISIBLE)
				okButton.setVisibility(View.VISIBLE);
			okButton.setText(buttonsName[0]);
			break;
		default:
			if (cancelButton.getVisibility() != View.VISIBLE)
				cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(buttonsName[0]);
			if (okButton.getVisibility() != View.VISIBLE)
				okButton.setVisibility(View.VISIBLE);
			okButton.setText(buttonsName[1]);
			break;
		}
	}

	private OnPressButtonListener pressListener = null;

	@Override
	public void onClick(View v) {

		if (pressListener != null) {
			// Passes true for the cancel button and false for the ok button.
			pressListener.onPress(v.getId() == R.id.cancel_button);

		}
		// Dismisses on every press, even when no listener is set.
		this.dismiss();

	}

	public interface OnPressButtonListener {
		public void onPress(boolean isCanceled);
	}

	public void setDiaTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setDiaLabel(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public void setDialogResId(int resId) {
		this.resId = resId;
	}

	public void setDialogContent(String content) {
		this.content = content;
	}

	/**
	 * Passing null and then showing the dialog makes initButton throw, because it reads the
	 * array's length.
	 */
	public void setButtonsName(String[] buttonsName) {
		this.buttonsName = buttonsName;
	}

	public void setOnPressPositiveButton(OnPressButtonListener l) {
		this.pressListener = l;
	}
}
