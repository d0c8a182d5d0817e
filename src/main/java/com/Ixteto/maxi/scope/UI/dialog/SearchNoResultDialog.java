/*
 * Shows a non-cancelable modal message dialog with an optional title, an optional label line, body
 * text and zero, one or two buttons. The constructors and setters only store values in fields.
 * onCreate reads those fields once, when the dialog is first built, fills the layout views and
 * passes the button names to initButton. Setters therefore take effect only if called before the
 * dialog is first shown. A click on either button reports which one was pressed to the optional
 * listener and then dismisses the dialog.
 */
package com.Ixteto.maxi.scope.UI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.StringUtils;

public class SearchNoResultDialog extends Dialog implements View.OnClickListener
{
	private Context context;
	private String dialogTitle;
	private String msgTitle;
	private String content;
	private String[] buttonsName;
	private OnPressButtonListener pressListener = null;
	private int resId = 0;
	
    public SearchNoResultDialog(Context context, String diaTitle, String diaLabel, 
    		int drawableLeft, String content, String [] buttonsName)
    {
        // Main constructor. Every other constructor delegates here with a null title, so the title
        // falls back to the message string resource.
        super(context, R.style.search_dialog_style);
        this.context = context;
        this.dialogTitle = diaTitle==null ? context.getString(R.string.message) : diaTitle;
        this.msgTitle = diaLabel;
        // A negative drawable id becomes 0, which setCompoundDrawablesWithIntrinsicBounds treats
        // as no drawable.
        this.resId = drawableLeft<0 ? 0 : drawableLeft;
        this.content = content;
        this.buttonsName = buttonsName;
        // A null button list is replaced by a single OK button, so a dialog built through any
        // constructor has an array for initButton to size against.
        if (buttonsName == null)
        {
        	setDefaultButton();
        }
        // The back key and outside touches do not dismiss the dialog; only onClick calls dismiss.
        setCancelable(false);
    }
    
    public SearchNoResultDialog(Context context)
    {
    	this(context, null, null, R.drawable.warning, null, null);
    	setDefaultButton();
    }
    
    public SearchNoResultDialog(Context context, String content, String [] buttonsName)
    {
    	this(context, null, null, R.drawable.warning, content, buttonsName);
    }
    
    public SearchNoResultDialog(Context context, String msg, String content)
    {
    	this(context, null, msg, R.drawable.warning, content, null);
    	setDefaultButton();
    }
    
    public SearchNoResultDialog(Context context,String msg, String content, String [] buttonsName)
    {
    	this(context, null, msg, R.drawable.warning, content, buttonsName);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_dialog);
    
        TextView diaTitleTV = (TextView) findViewById(R.id.dialog_title);
        // The title shows when it is null or non-empty and hides only for an empty string; null
        // can reach here only through setDiaTitle.
        if (dialogTitle==null || dialogTitle.length()!=0)
        {
        	if (diaTitleTV.getVisibility() != View.VISIBLE)
        		diaTitleTV.setVisibility(View.VISIBLE);
        	
            diaTitleTV.setText(dialogTitle);
        } 
        else
        {
        	if (diaTitleTV.getVisibility() != View.GONE)
        		diaTitleTV.setVisibility(View.GONE);
        }
        
        TextView diaLabelTV = (TextView) findViewById(R.id.dialog_label);
        // StringUtils.isEmpty decides whether the label row is hidden; otherwise the row shows the
        // label text.
        if (StringUtils.isEmpty(msgTitle))
        {
        	if (diaLabelTV.getVisibility() != View.GONE)
        		diaLabelTV.setVisibility(View.GONE);
        
        	diaLabelTV.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        	if (diaLabelTV.getCompoundDrawablePadding() != 10)
        		diaLabelTV.setCompoundDrawablePadding(10);
        } 
        else
        {
        	if (diaLabelTV.getVisibility() != View.VISIBLE)
        		diaLabelTV.setVisibility(View.VISIBLE);
        
        	diaLabelTV.setText(msgTitle);
        }
        
        // A null body leaves the layout's own text in place; otherwise a trailing newline adds a
        // blank line below the text.
        if (content != null)
        {
            TextView diaContentTV = (TextView) findViewById(R.id.dialog_content);
            diaContentTV.setText(content+"\n");
        }
        
        initButton();
    }
    
    private void setDefaultButton()
    {
    	buttonsName = null;
    	buttonsName = new String[]{context.getString(R.string.ok)};
    }
    
    private void initButton()
    {
        Button cancelBtn = (Button) findViewById(R.id.cancel_button);
        Button okBtn = (Button) findViewById(R.id.ok_button);
        
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        
        // The number of names picks the layout: 0 hides both buttons; 1 shows only the OK button
        // with name[0]; 2 or more show cancel with name[0] and OK with name[1], and any further
        // names are ignored.
        switch (buttonsName.length)
		{
			case 0:
				if (cancelBtn.getVisibility() != View.GONE)
					cancelBtn.setVisibility(View.GONE);
				if (okBtn.getVisibility() != View.GONE)
					okBtn.setVisibility(View.GONE);
				
				break;
			case 1:
				if (cancelBtn.getVisibility() != View.GONE)
					cancelBtn.setVisibility(View.GONE);
				if (okBtn.getVisibility() != View.VISIBLE)
					okBtn.setVisibility(View.VISIBLE);
				okBtn.setText(buttonsName[0]);
				
				break;
			default:
				if (cancelBtn.getVisibility() != View.VISIBLE)
					cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setText(buttonsName[0]);
				if (okBtn.getVisibility() != View.VISIBLE)
					okBtn.setVisibility(View.VISIBLE);
				okBtn.setText(buttonsName[1]);
				break;
        }
    }

	/**
	 * Both buttons share this handler. The listener gets true for the cancel button and false for
	 * the OK button, and the dialog then closes whether or not a listener is set.
	 */
	@Override
	public void onClick(View v)
	{
		if (pressListener != null)
		{
			pressListener.onPress(v.getId()==R.id.cancel_button);
		}
		dismiss();
	}
	
	public void setDiaTitle(String title)
	{
		this.dialogTitle = title;
	}
	
	public void setDiaLabel(String label)
	{
		this.msgTitle = label;
	}
	
	public void setDialogResId(int resId)
	{
		this.resId = resId;
	}
	
	public void setDialogContent(String content)
	{
		this.content = content;
	}
	
	public void setButtonsName(String [] buttonsName)
	{
		this.buttonsName = buttonsName;
	}
	
	/**
	 * Despite the name, the listener fires for both buttons.
	 */
	public void setOnPressPositiveButton(OnPressButtonListener pressListener)
	{
		this.pressListener = pressListener;
	}
	
	public interface OnPressButtonListener
	{
		void onPress(boolean isCancelButton);
	}
}
