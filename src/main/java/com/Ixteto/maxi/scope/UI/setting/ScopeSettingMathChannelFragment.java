/*
 * Lets the user turn math channels on and off from a list, with at most four on at once. The
 * starting state comes from a boolean array in the arguments, copied into openStatus, and
 * openCount is set to the number of true entries. Each tap flips one entry, but turning on a fifth
 * is blocked with a toast. The host reads the array back with getSelectMathChannelResult. Rows
 * show the state as a visible mark on the Ultra layout and as a checked box elsewhere.
 */
package com.Ixteto.maxi.scope.UI.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.Utils;

public class ScopeSettingMathChannelFragment extends BackHandleFragment implements AdapterView.OnItemClickListener{
	private final static String TAG = "ScopeSettingMathChannelFragment";
	
	private ListView listView;
	private MathChannelListAdapter adapter;
	
	private String[] mathChannelName = null;
	
	/**
	 * One flag per math channel by list position; must be at least as long as the name array,
	 * since getView and onItemClick index it by position.
	 */
	private boolean[] openStatus = null;
	/**
	 * Count of true entries in openStatus, kept in step by readOpenStatus and onItemClick.
	 */
	private int openCount = 0;
	private final int MAX_OPEN_COUNT = 4;
	
	private String fullMessage=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mathChannelName=getResources().getStringArray(R.array.mathChannel);
		// A fragment the system recreates gets its arguments back without setArguments.
		if(openStatus == null && getArguments() != null) {
			readOpenStatus(getArguments());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.setting_list_fragment_view,null);
		listView = (ListView) view.findViewById(R.id.round_cornerlist_view_id);
		TextView titleTv = (TextView) view.findViewById(R.id.car_menu_right_title);
		TextView round_list_view_title_id = (TextView) view.findViewById(R.id.round_list_view_title_id);
		// The Ultra layout hides the list subtitle.
		if(Utils.isMaxiSysUltra())
			round_list_view_title_id.setVisibility(View.GONE);
		titleTv.setText(getResources().getString(R.string.Select_MathChannel));
		adapter = new MathChannelListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}
	
	@Override
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		// super is called so the bundle is kept as the fragment's arguments for the onCreate path.
		readOpenStatus(bundle);
	}

	private void readOpenStatus(Bundle bundle) {
		// The array under MATH_CHANNEL_SELECT must be present; it is copied, so later taps leave
		// the caller's array unchanged.
		boolean[] sl=bundle.getBooleanArray("MATH_CHANNEL_SELECT");
		int size=sl.length;
		openStatus=new boolean[size];
		System.arraycopy(sl, 0, openStatus, 0, size);
		// openCount adds to its current value, so this must run once per instance; onCreate only
		// calls it while openStatus is still null.
		for(int i=0;i<size;i++) {
			if(openStatus[i]) {
				openCount++;
			}
		}
	}
	
	/**
	 * item adapter of channel list
	 *
	 */
	class MathChannelListAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		public MathChannelListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mathChannelName.length;
		}

		@Override
		public Object getItem(int position) {
			return mathChannelName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.round_corner_list_item_selector_view, null);
				holder = new Holder();
				holder.channelName = (TextView) convertView
						.findViewById(R.id.round_corner_list_item_selector_name);
				holder.selectedMark = (CheckBox) convertView
						.findViewById(R.id.round_corner_list_item_selector_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.channelName.setText(mathChannelName[position]);
			// Ultra rows alternate two backgrounds and use the mark's visibility, while other
			// devices keep the mark shown and set its checked state.
			if (Utils.isMaxiSysUltra()) {
				if (position % 2 == 0) {
					convertView.setBackgroundResource(R.drawable.ultra_list_item_one_bg_selector);
				} else {
					convertView.setBackgroundResource(R.drawable.ultra_list_item_two_bg_selector);
				}
				if(openStatus[position]){
					holder.selectedMark.setVisibility(View.VISIBLE);
				} else {
					holder.selectedMark.setVisibility(View.GONE);
				}
			}else{
				holder.selectedMark.setChecked(openStatus[position]);
			}
			return convertView;
		}
		
		class Holder {
			TextView channelName;
			CheckBox selectedMark;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with four channels on, tapping an off row gives state true, openCount 4 fails
		// the limit check and only the toast appears; tapping an on row always turns it off and
		// drops openCount to 3.
		boolean state = !openStatus[position];
		LogTool.LogNotFor(TAG, "onClick= maths channels=" + position);
		if(state) {
			if(openCount < MAX_OPEN_COUNT) {
				openCount++;
				openStatus[position] = state;
				adapter.notifyDataSetChanged();
			} else {
				if(fullMessage==null) {
					// Built once with the limit value, then reused for later toasts.
					fullMessage=getResources().getString(R.string.open_math_max_notice,MAX_OPEN_COUNT);
				}
				Toast.makeText(getActivity(), fullMessage, Toast.LENGTH_SHORT).show();
			}
		} else {
			openStatus[position] = state;
			openCount--;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the fragment's own array, not a copy, so later taps show up through the returned
	 * reference.
	 */
	public boolean[] getSelectMathChannelResult() {
		return openStatus;
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
}
