/*
 * Builds a settings screen of four filter rows, one per scope channel, backed by a working copy of
 * the filter list held in ScopeManager. onCreateView copies the stored beans into filterBeanList,
 * pads the list with defaults when it is short, and binds one FilterItemView to each of the first
 * four beans. Each row reports edits back through onDataChange. setFilterJniData hands the list to
 * ScopeManager only after such a report, and onPause writes the copy back into the manager's own
 * list so it holds the edits.
 */
package com.Ixteto.maxi.scope.UI.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.ArrayList;

public class ScopeFilteringFragment extends BackHandleFragment implements View.OnClickListener,FilterItemView.FilterDataChangeListener {
	private static final String TAG = "ScopeFilteringFragment";

	/**
	 * filter parameter 
	 */
	private ArrayList<FilterBean> filterBeanList=new ArrayList<FilterBean>();
	private Button filterOK;//filter_ok
	private Button filterCancel;//filter_cancel

	private Context context = null;
	private TextView car_menu_right_title;
	/**
	 * set once any filter item reports a change
	 */
	private boolean dataChange= false;
	private ArrayList<FilterItemView> filterItemViewList= new ArrayList<FilterItemView>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The context captured here is used later for string arrays, row views and the toast.
		context = getActivity();
	
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.filter_settings,null);
		final LinearLayout layout = (LinearLayout)view.findViewById(R.id.filter_item_linear);
		filterOK=(Button)view.findViewById(R.id.filter_ok);
		filterCancel=(Button)view.findViewById(R.id.filter_cancel);
		car_menu_right_title = (TextView) view.findViewById(R.id.car_menu_right_title);
		car_menu_right_title.setText(R.string.filter_setting);
		/**
		 * get data
		 */		
		ArrayList<FilterBean> filterBeans =  ScopeManager.getInstance().getFilterBeanList();
		// Clearing before addAll keeps repeated view creation from stacking copies of the stored
		// beans.
		filterBeanList.clear();
		filterBeanList.addAll(filterBeans);

		filterCancel.setOnClickListener(this);
		filterOK.setOnClickListener(this);

		// With fewer than four stored beans, four defaults are appended, named from the trigger
		// channel string array and given channel indexes 0 to 3, so get(0) to get(3) below always
		// succeed; an empty store yields exactly those four.
		if(filterBeanList != null && filterBeanList.size()< 4)
		{
			for(int i=0;i<4;i++)
			{
				FilterBean filterBean= new FilterBean();
				filterBean.setChannelName(context.getResources().getStringArray(R.array.trigger_left_popu_prompt2)[i]);
				filterBean.setChannelIndex(i);
				filterBeanList.add(filterBean);				
			}
		}
		
		// Both the layout and the row list are reset so a recreated view holds only the four new
		// rows.
		layout.removeAllViews();
		filterItemViewList.clear();
		for(int i=0;i<4;i++)
		{
			FilterItemView filterItemView = new FilterItemView(context);
			filterItemView.setFilterDataChangeListener(this);
			filterItemView.setFilterBean(filterBeanList.get(i));
			layout.addView(filterItemView, i);
			// alternating row background on Ultra
			if(Utils.isMaxiSysUltra()){
				
				// Rows 0 and 2 get the first background flag and rows 1 and 3 the second, each
				// with its own index.
				filterItemView.setBackground(i%2 == 0, i );
			}
			
			filterItemViewList.add(filterItemView);
		}
		return view;
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View arg0) {

		switch(arg0.getId())
		{
		case R.id.filter_cancel:
			break;
		case R.id.filter_ok:
			break;
			 default:
			break;
		}
	}

	
	@Override
	public void onDataChange() {
		dataChange = true;
	}

	/**
	 * Does nothing until a row has reported a change; then each row runs setNormarData before the
	 * whole list is handed to ScopeManager, and a long toast is shown.
	 */
	public void setFilterJniData() {
		if(filterItemViewList!= null && dataChange ){
			for(FilterItemView filterItemView : filterItemViewList){
				
				filterItemView.setNormarData();
			}
			Toast.makeText(context, R.string.filter_parameter, Toast.LENGTH_LONG).show();
			ScopeManager.getInstance().setFilterData(filterBeanList);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Replaces the contents of the list object the manager returns with the edited beans, in
		// place.
		ArrayList<FilterBean> filterBeans =  ScopeManager.getInstance().getFilterBeanList();
		filterBeans.clear();
		filterBeans.addAll(filterBeanList);
		super.onPause();
	}
	
	
}
