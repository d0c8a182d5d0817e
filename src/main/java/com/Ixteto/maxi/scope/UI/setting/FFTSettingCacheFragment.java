/*
 * Shows and edits the FFT settings of an FFTSetBean in three sections of popup-button rows: bins
 * and window, Y axis, and X axis. onCreateView copies the bean's stored choices into
 * popubSelcectPos, builds every row from string-array resources, and then enables the two numeric
 * fields to match the Y unit. Each row reports a selection back through getPopuItemValue, which
 * updates the bean and hands it to the FFTlPluginManager singleton. The resistance and voltage
 * text fields are parsed into the bean only when back is pressed or the fragment is destroyed.
 */
package com.Ixteto.maxi.scope.UI.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.FFTPopuButtonLayout;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTlPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;
import com.Ixteto.maxi.scope.util.LogTool;

public class FFTSettingCacheFragment extends BackHandleFragment implements AdapterView.OnItemClickListener, FFTPopuButtonLayout.FFTPopButtonWindowListener {

	private final static String TAG = "FFTSettingCacheFragment" ;
	private LinearLayout fft_select_popup_linearlyout ;
	private LinearLayout fft_y_popup_linearlyout ;
	private LinearLayout fft_x_popup_linearlyout ;
	/**
	 * Indexed by condition type 0 to 7, giving the initially selected popup position for each row;
	 * slots 5 and 6 are never filled by initPopupSelectPos and stay 0.
	 */
	int popubSelcectPos[] = new int[8];
	private FFTSetBean fftSetBean ;
	private Context context  ;
	EditText editR,editV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be set before onCreateView, because every add*Content method reads resources
		// through this context.
		context = getActivity();
		super.onCreate(savedInstanceState);
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fft_set_layout, null); 
		LinearLayout linearLayout_select = (LinearLayout)view.findViewById(R.id.fft_select_layout); 
		LinearLayout linearLayout_y = (LinearLayout)view.findViewById(R.id.fft_y_layout); 
		LinearLayout linearLayout_x = (LinearLayout)view.findViewById(R.id.fft_x_layout); 
		// All three sections contain a child with the same id, so each lookup is scoped to its own
		// section parent rather than to the whole view.
		fft_select_popup_linearlyout = (LinearLayout)linearLayout_select.findViewById(R.id.fft_popuwindow_linerlyout);
		fft_y_popup_linearlyout = (LinearLayout)linearLayout_y.findViewById(R.id.fft_popuwindow_linerlyout);
		fft_x_popup_linearlyout = (LinearLayout)linearLayout_x.findViewById(R.id.fft_popuwindow_linerlyout);
		// Has to run before the add*Content calls, which read popubSelcectPos. setEnable must come
		// after addYContent, because editR and editV are only assigned there.
		initPopupSelectPos();
		addSelectContent();
		addYContent();
		addXContent();
		setEnable(popubSelcectPos[4]);
		return view;
	}

	public void initPopupSelectPos() {
		// Takes effect only if setFFTBean was called before onCreateView; otherwise every row
		// starts at position 0.
		if(fftSetBean!=null){
			popubSelcectPos[0] = fftSetBean.getBins() ;
			popubSelcectPos[1] =  fftSetBean.getWinFun() ;
			popubSelcectPos[2] =  fftSetBean.getyDisplayMode() ;
            popubSelcectPos[3] =fftSetBean.getyScale();
            popubSelcectPos[4] =fftSetBean.getyUnit();
            popubSelcectPos[7] = fftSetBean.getxScale() ;
		}

	}
	public void setFFTBean(FFTSetBean fftSetBean) {
		this.fftSetBean = fftSetBean;
	}


	private void addSelectContent(){
		String contentLeft[] = context.getResources().getStringArray(R.array.fft_set_up);

		int contentLeftType[] = { 0, 1 };

		String  promptPopu[][] = {context.getResources().getStringArray(R.array.FFT_BINS),
				context.getResources().getStringArray(R.array.windows_type)};

        addContent(0,fft_select_popup_linearlyout,contentLeft,contentLeftType,promptPopu) ;
	}
	
 

	private void addYContent(){
		String contentLeft[] = context.getResources().getStringArray(R.array.fft_set_middle);

		// Each value is both the condition type handed to the row and its index into
		// popubSelcectPos, so 5 and 6 create the resistance and voltage input rows.
		int contentLeftType[] = { 2, 3,
								4,
				5, 6,};

		String  promptPopu[][] = {context.getResources().getStringArray(R.array.fft_y_display_mode),
				context.getResources().getStringArray(R.array.fft_y_scale),
				context.getResources().getStringArray(R.array.fft_y_unit),
				context.getResources().getStringArray(R.array.fft_dian_zu),
				context.getResources().getStringArray(R.array.fft_v),
				};

		addContent(1,fft_y_popup_linearlyout,contentLeft,contentLeftType,promptPopu) ;
	}
	
	
	private void addXContent(){
		String contentLeft[] = context.getResources().getStringArray(R.array.fft_set_bottom);

		int contentLeftType[] = { 7 };

		String  promptPopu[][] = {context.getResources().getStringArray(R.array.fft_x_scale),
		};

		addContent(2,fft_x_popup_linearlyout,contentLeft,contentLeftType,promptPopu) ;
	}

	private void addContent(int cruPositon,LinearLayout linearLayout, String[] contentLeft, int[] contentLeftType, String[][] promptPopu) {

		// contentLeft drives the loop, so contentLeftType and promptPopu must have at least as
		// many entries as the resource array.
		for(int i=0;i<contentLeft.length;i++) {
			FFTPopuButtonLayout popuButtonLayout = new FFTPopuButtonLayout(getActivity());
			if(contentLeftType[i] ==5){
				// Default used when no bean exists yet; otherwise the bean's stored float is
				// shown, for example 600.0.
				String editRText = "600.0";
				if(fftSetBean!=null)
					editRText =  ""+fftSetBean.getResistance();
				popuButtonLayout.initPopuLayout(contentLeftType[i], contentLeft[i],
						promptPopu[i], popubSelcectPos[contentLeftType[i]], editRText, true);
				editR = popuButtonLayout.getEditText();
				// Listener type 1 tells TextChangeListener to clear editR on a non-positive value;
				// type 2 at the voltage row clears editV.
				editR.addTextChangedListener(new TextChangeListener(1));
			}else if(contentLeftType[i] ==6){
				String editVText = "774.6";
				if(fftSetBean!=null)
					editVText =  ""+fftSetBean.getVolt();
				popuButtonLayout.initPopuLayout(contentLeftType[i], contentLeft[i],
						promptPopu[i], popubSelcectPos[contentLeftType[i]], editVText, true);
				editV = popuButtonLayout.getEditText();
				editV.addTextChangedListener(new TextChangeListener(2));
			}else{
				popuButtonLayout.initPopuLayout(contentLeftType[i], contentLeft[i],
						promptPopu[i], popubSelcectPos[contentLeftType[i]], null, true);
			}

			popuButtonLayout.setPopWindowListener(this);
			linearLayout.addView(popuButtonLayout);
		}

	}

	@Override
	public void setArguments(Bundle bundle) {

		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

 
 
	@Override
	public boolean onBackPressed() {
		// Commits the typed resistance and voltage into the bean before the back action proceeds.
		setEditData();
		return false;
	}

	@Override
	public int getPopuItemValue(int conditionType, int position) {
		// Created lazily so that a selection made without setFFTBean still has a bean to store
		// into.
		if (fftSetBean == null) {
			fftSetBean = new FFTSetBean();
		}
		LogTool.LogNotFor(TAG,"onClick= fftSetBean conditionType=" + conditionType+"pos="+position);
	   switch (conditionType){
		   case 0:
			   fftSetBean.setBins(position);
			   String[] promptPopuBins = context.getResources().getStringArray(R.array.FFT_BINS);
			   // position indexes the same array that filled the popup, so the stored name matches
			   // the label the user picked.
			   fftSetBean.setBinsName(promptPopuBins[position]);
			   break;
		   case 1:
			   fftSetBean.setWinFun(position);
			   String[] promptPopuWin = context.getResources().getStringArray(R.array.windows_type);
			   fftSetBean.setWinFunName(promptPopuWin[position]);
			   break;
		   case 2:
			   fftSetBean.setyDisplayMode(position);
			   break;
		   case 3:
			   fftSetBean.setyScale(position);
			   break;
		   case 4:
			   fftSetBean.setyUnit(position);
			   String []unitNames = context.getResources().getStringArray(R.array.fft_y_unit);
			   fftSetBean.setUnitName(unitNames[position]);
			   if(position==3) {
				   // Unit position 3 overrides the resource label with "db".
				   fftSetBean.setUnitName("db");
			   }
			   // Enables the resistance or voltage field that fits the new unit; for example,
			   // position 2 enables only editR.
			   setEnable(position);
			   break;
		   case 5:
			   // Restores the defaults of 600 and 774.6 whatever position was chosen; typed values
			   // reach the bean only through setEditData.
			   fftSetBean.setResistance(600);
			   break;
		   case 6:
			   fftSetBean.setVolt(774.6f);
			   break;
		   case 7:
			   fftSetBean.setxScale(position);
			   break;
	   }
		FFTlPluginManager.getInstance().setFftSetBean(fftSetBean) ;
		// Always returns 0, whichever condition type was handled.
		return 0;
	}

	/**
     * position=2  点阻
     * position=3  输入电压
     * @param position
     */
	public void setEnable(int position){
		// Both fields must already exist, so this is only valid after addYContent has run.
		if(position==2){
			setEnable(editR,true);
			setEnable(editV,false);
		}else if(position==3){
			setEnable(editR,false);
			setEnable(editV,true);
		}else {
			setEnable(editR, false);
			setEnable(editV, false);
		}
	}

	 private void setEnable(EditText editText,boolean enable){
		 editText.setEnabled(enable);
		 // Pressed and selected follow enabled so that the field's drawable state matches, and the
		 // text color then marks it as active or unused.
		 editText.setPressed(enable);
		 editText.setSelected(enable);
		 if(enable){
			 editText.setTextColor(context.getResources().getColor(R.color.channel_C_color));
		 }else{
			 editText.setTextColor(context.getResources().getColor(R.color.unUse_text_color));
		 }
	 }

	@Override
	public void onDestroy() {
		setEditData();
		super.onDestroy();
	}

	public void setEditData() {
		try {
			// Any failure, such as a null bean, empty text or non-numeric text, is swallowed.
			// Because resistance is parsed first, a bad resistance also leaves the voltage
			// unsaved.
			String editRText = editR.getText().toString() ;
			fftSetBean.setResistance(Float.parseFloat(editRText));
			String editVText = editV.getText().toString() ;
			fftSetBean.setVolt(Float.parseFloat(editVText));
		}catch (Exception e){
		}
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

	class TextChangeListener implements TextWatcher {
		private int type = -1;
		public TextChangeListener() {
		}
		public TextChangeListener(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			System.out.println("改变：" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			System.out.println("改变前：" + s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			StringBuilder result = new StringBuilder(s);
			String s1 = result.toString();
			try{
				// Typing "0" or "-5" clears the matching field and shows the tip. Clearing
				// triggers this method again with "", which fails to parse and lands in the catch.
				float val = Float.valueOf(s1) ;
				if(val<=0){
					// With the no-argument constructor, type stays -1, so no field is cleared but
					// the toast still appears.
					if(type==1){
						editR.setText("");
					}else if (type ==2){
						editV.setText("");
					}
					Toast.makeText(getActivity(),R.string.fft_resistance_more_tip,1000).show();
				}
			}catch (Exception e){
				System.out.println("当前设置电压是非数字") ;
			}
		}
	}


}
