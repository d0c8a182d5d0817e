/*
 * Shows four single-choice lists, one per probe channel A to D, each offering the same probe
 * names, and keeps one selected index per channel. setArguments loads the four starting indexes. A
 * click listener bound to its channel number writes the tapped row into selectIndex and refreshes
 * only that channel's adapter, and getProbeSetResult returns the array. Each list is given a fixed
 * height with room for all its rows.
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

public class ScopeSettingProbeFragment extends Fragment
{
	private String[] probeName = null;
	
	/**
	 * All three arrays are indexed by channel, 0 for A through 3 for D, and must stay in step with
	 * the four-pass loop in onCreateView.
	 */
	private View[] probeView = new View[4];
	private ProbeListAdapter[] adapter = new ProbeListAdapter[4];
	private int[] selectIndex = new int[4];//默认选中的探头
	private int minListItemHeight = 0;
	
	public ScopeSettingProbeFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		probeName = getResources().getStringArray(R.array.probeSetting);
		// getDimension returns pixels as a float; the cast drops the fraction.
		minListItemHeight = (int)getResources().getDimension(R.dimen.listview_item_min_height);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.setting_probe_view, null);
		
		int[] resLables = {R.string.probe_channel_A, R.string.probe_channel_B,
		R.string.probe_channel_C, R.string.probe_channel_D};
		int[] resProbeView = {R.id.probe_A_setting, R.id.probe_B_setting,
		R.id.probe_C_setting, R.id.probe_D_setting};
		for(int i = 0; i< 4; i++)
		{
			probeView[i] = view.findViewById(resProbeView[i]);
			ListView listView = (ListView)probeView[i].findViewById(R.id.roundListView);
			// Passing i lets each adapter read its own entry of selectIndex while sharing the name
			// array.
			adapter[i] = new ProbeListAdapter(getActivity(), i);
			listView.setAdapter(adapter[i]);
			listView.setOnItemClickListener(new MyOnItemClickListener(i));
			
			TextView aLable = (TextView)probeView[i].findViewById(R.id.roundListNoticeText);
			
			aLable.setText(resLables[i]);
			
			//设置ListView的高度为各项相加的总高度
			final int count = adapter[i].getCount();
			int totalHeight = minListItemHeight*count;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three names, a 48 px minimum height and 2 px dividers give 48*3 + 2*2 = 148
			// px, room for every row at the minimum height.
			params.height = totalHeight + listView.getDividerHeight()*(count-1);
			listView.setLayoutParams(params);
		}
		return view;
	}
	
	@Override
	public void setArguments(Bundle bundle)
	{
		int[] tmp = bundle.getIntArray("PROBE_SELECT");
		// Copies exactly four values, so the bundle's array must hold at least four; a shorter or
		// missing array makes the copy throw.
		System.arraycopy(tmp, 0, selectIndex, 0, 4);
	}
	
	public int[] getProbeSetResult()
	{
		// Returns the live array, so later taps still change what the caller holds.
		return selectIndex;
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener
	{
		private int listenerId = 0;
		
		public MyOnItemClickListener(int id)
		{
			listenerId = id;
		}
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3)
		{
			// listenerId fixes which channel this list writes, so a tap in one list leaves the
			// other three selections untouched.
			selectIndex[listenerId] = position;
			adapter[listenerId].notifyDataSetChanged();
		}
		
	}
	
	class ProbeListAdapter extends BaseAdapter
	{
		private int listIndex = 0;
		private LayoutInflater inflater;
		
		public ProbeListAdapter(Context context, int listIndex)
		{
			inflater = LayoutInflater.from(context);
			this.listIndex = listIndex;
		}
		
		@Override
		public int getCount()
		{
			return probeName.length;
		}

		@Override
		public Object getItem(int position)
		{
			return probeName[position];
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
			
			if(view == null)
			{
				view = inflater.inflate(R.layout.probe_list_item, null);
				
				holder = new Holder();
				holder.probeName = (TextView)view.findViewById(R.id.probe_name);
				holder.selectedMark = (ImageView)view.findViewById(R.id.probe_select_img);
				
				view.setTag(holder);
			}
			else
			{
				holder = (Holder)view.getTag();
			}
			
			holder.probeName.setText(probeName[index]);
			
			// Compares against this list's own channel entry; setting the visibility in both
			// branches clears marks left on recycled rows.
			if(selectIndex[listIndex] == index)
			{
				holder.selectedMark.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.selectedMark.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		class Holder
		{
			TextView probeName;
			ImageView selectedMark;
		}
		
	}
	
}
