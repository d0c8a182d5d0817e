/*
 * Presents the cache levels from the timebase string array as a single-choice list and remembers
 * the chosen index. The starting index arrives through setArguments. Each tap moves selectIndex
 * and redraws the list so only that row is checked, and the host reads the final choice with
 * getCacheLevelSetResult.
 */
package com.Ixteto.maxi.scope.UI.setting;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;

public class ScopeSettingCacheFragment extends BackHandleFragment implements AdapterView.OnItemClickListener{

	private ListView listView;
	private CachePageSetListAdapter adapter;
	
	private String[] timebaseLevel = null;
	/**
	 * Row index into timebaseLevel; stays 0 if no level is passed in.
	 */
	private int selectIndex=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here so the adapter, created later in onCreateView, has the level names for its
		// count and its rows.
		timebaseLevel=getResources().getStringArray(R.array.timebaseSetting);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.setting_list_fragment_view,null);
		listView = (ListView) view.findViewById(R.id.round_cornerlist_view_id);
		
		TextView titletv=(TextView) view.findViewById(R.id.car_menu_right_title);
		titletv.setText(getResources().getString(R.string.cache_setting));
		TextView noticetv=(TextView) view.findViewById(R.id.round_list_view_title_id);
		noticetv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		noticetv.setTextColor(getResources().getColor(R.color.black_color));
		noticetv.setText(getResources().getString(R.string.cache_setting_notice));
		noticetv.setTypeface(Typeface.DEFAULT_BOLD);
		
		listView.setOnItemClickListener(this);
		adapter = new CachePageSetListAdapter(getActivity());
		listView.setAdapter(adapter);
		
		return view;
	}
	
	@Override
	public void setArguments(Bundle bundle) {
		// Takes the starting index from the CACHE_PAGE_LEVEL int, which reads as 0 when the key is
		// absent; the bundle must not be null, and it is not passed on to super.
		selectIndex = bundle.getInt("CACHE_PAGE_LEVEL");
	}
	
	/**
	 * cache page set item adapter
	 * 
	 */
	class CachePageSetListAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		public CachePageSetListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return timebaseLevel.length;
		}

		@Override
		public Object getItem(int position) {
			return timebaseLevel[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Views are inflated only for new rows; recycled rows reuse the holder stored in their
			// tag to skip the view lookups.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.round_corner_list_item_selector_view, null);
				holder = new Holder();
				holder.cachePageName = (TextView) convertView
						.findViewById(R.id.round_corner_list_item_selector_name);
				holder.selectedMark = (CheckBox) convertView
						.findViewById(R.id.round_corner_list_item_selector_img);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.cachePageName.setText(timebaseLevel[position]);
			// Both branches set the box, since a recycled row may still carry the check from an
			// earlier position.
			if(position == selectIndex) {
				holder.selectedMark.setChecked(true);
			} else {
				holder.selectedMark.setChecked(false);
			}
			return convertView;
		}
		
		class Holder {
			TextView cachePageName;
			CheckBox selectedMark;
		}
	}

	/**
	 * Returns the position of the chosen level in the timebase array, either as last tapped or as
	 * passed in.
	 */
	public int getCacheLevelSetResult() {
		return selectIndex;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the index changes here; notifyDataSetChanged makes getView clear the old check and
		// set the new one.
		selectIndex = position;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}

}
