/*
 * Shows the timebase cache levels from a string array as a single-choice list and remembers which
 * row is picked. The caller passes the starting index in through setArguments and reads the final
 * one back with getCacheLevelSetResult. onItemClick updates selectIndex and asks the inner adapter
 * to redraw, and the adapter marks only the row whose position equals selectIndex.
 */
package com.Ixteto.maxi.scope.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

public class ScopeSettingCacheFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private String[] timebaseLevel = null;
	private int selectIndex = 0;//默认选中的缓存大小
	
	private ListView listView;
	private CachePageSetListAdapter adapter;
	
	public ScopeSettingCacheFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Loaded when the fragment is created, since getResources needs an attached fragment; the
		// adapter's count and labels both come from this array.
		timebaseLevel = getResources().getStringArray(R.array.timebaseSetting);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.setting_cache_page_view, null);
		
		listView = (ListView)view.findViewById(R.id.listview_cache_page);
		listView.setOnItemClickListener(this);
		
		adapter = new CachePageSetListAdapter(getActivity());
		
		listView.setAdapter(adapter);
		
		return view;
	}
	
	@Override
	public void setArguments(Bundle bundle)
	{
		// The bundle must not be null; a missing key yields 0, so the first row is selected.
		selectIndex = bundle.getInt("CACHE_PAGE_LEVEL");
	}
	
	public int getCacheLevelSetResult()
	{
		return selectIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
	{
		selectIndex = position;
		// Redraws the visible rows so the mark moves from the old row to the tapped one.
		this.adapter.notifyDataSetChanged();
	}
	
	
	
	class CachePageSetListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		public CachePageSetListAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			return timebaseLevel.length;
		}

		@Override
		public Object getItem(int position)
		{
			return timebaseLevel[position];
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public View getView(int index, View view, ViewGroup group)
		{
			Holder holder = null;
			
			// Inflates the row and caches its two child views only for a new row; a recycled row
			// reuses the Holder stored in its tag.
			if(view == null)
			{
				view = inflater.inflate(R.layout.cache_page_setting_item, null);
				
				holder = new Holder();
				holder.cachePageName = (TextView)view.findViewById(R.id.timabase_cache_name);

				holder.cachePageSelectedMark = (ImageView)view.findViewById(R.id.timabase_cache_select_img);
				
				view.setTag(holder);
			}
			else
			{
				holder = (Holder)view.getTag();
			}
			
			holder.cachePageName.setText(timebaseLevel[index]);
			
			// Both branches are needed because a recycled row may still show the mark from the
			// position it held before.
			if(index == selectIndex)
			{
				holder.cachePageSelectedMark.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.cachePageSelectedMark.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		class Holder
		{
			TextView cachePageName;
			ImageView cachePageSelectedMark;
		}
		
	}
	
	
	
}
