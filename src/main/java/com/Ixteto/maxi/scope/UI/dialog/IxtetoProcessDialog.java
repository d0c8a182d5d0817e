/*
 * A themed progress dialog showing a title, a progress text and an animated image. Title and
 * progress strings are kept in fields, so setters called before onCreate still take effect once
 * init looks up the views. The animation starts in onWindowFocusChanged and stops in cancel.
 */
package com.Ixteto.maxi.scope.UI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

public class IxtetoProcessDialog extends Dialog  implements View.OnClickListener{
	private TextView title=null;
	private TextView progress=null;
	private String strProgress = null;
	private ImageView buffer;
	private String strTitle = null;
	
	public IxtetoProcessDialog(Context context) {
		super(context, R.style.search_dialog_style);
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixteto_process_dialog);
		init();	
    } 
	
    private void init(){
    	if(null == title){
    		title = (TextView) findViewById(R.id.ixteto_process_bar_title);
    	}
		// Applies a title set before the views existed.
		if(null != strTitle)
			title.setText(strTitle);
		progress = (TextView) findViewById(R.id.progress_TextView);
		if(null != strProgress)
			progress.setText(strProgress);
		buffer=(ImageView)findViewById(R.id.bufferImage1);
    }    
    
    @Override
    public void cancel() {
    	if(null != buffer){
    		// The image drawable is cast to AnimationDrawable, so the layout has to supply one.
    		AnimationDrawable anim=(AnimationDrawable)buffer.getDrawable();
    		if(null != anim)
    			anim.stop();
    	}
    	super.cancel();
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, including focus loss, and needs init to have set buffer.
		AnimationDrawable anim=(AnimationDrawable)buffer.getDrawable();
		if(null != anim)
			anim.start();
		super.onWindowFocusChanged(hasFocus);
	}
    
    public String getProcessTitle(){
    	// Valid only after onCreate, because title is looked up there.
    	return title.getText().toString();
    }
    
    public void setProcessTitle(String processTitle){
    	strTitle = processTitle;
    	// Before onCreate, only the field is stored and init applies it later.
    	if(null != title)
    		title.setText(strTitle);
    }

    /**
     * Like setProcessTitle, safe before onCreate.
     */
    public void updateProgress(String processProgress){
    	strProgress = processProgress;
    	if(null != progress)
    		progress.setText(strProgress);
    }

	@Override
	public void onClick(View v) {
	}
}
