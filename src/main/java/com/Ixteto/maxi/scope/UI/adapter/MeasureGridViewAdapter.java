/*
 * Backs a grid of measurement names for one channel at a time while remembering selections for
 * every channel it has shown. setMeasureGridViewData switches the active channel and, on a
 * channel's first use, stores an all-false flag array in isChice. getView colours each cell from
 * the active channel's flags. chiceState toggles one flag and keeps isChiceItem, an ordered list
 * of (channel, position) pairs, at no more than five entries. checkMeasureForChannelName reads
 * that same list.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 测量界面GridView Adapter
 */
public class MeasureGridViewAdapter extends BaseAdapter{
	
	/**
	 * Replaced on each setMeasureGridViewData call; getCount and getView size and fill the grid
	 * from it.
	 */
	private String[] gridViewData;  //对应通道的名称
	
	private Context context;
	private int channelIndex; //对应通道索引
	private int itemHeight = 0;
	
	/**
	 * A flag array is created with the same length as the channel's data, and it stays stored when
	 * the adapter switches to another channel.
	 */
	public Map<Integer, Boolean[]> isChice = new HashMap<Integer, Boolean[]>();  //关联通道索引和Item状态，为了区分选择的Item是属于哪一个通道的
	
	/**
	 * Each map holds exactly one entry, channel index to position. List order is selection order,
	 * so index 0 is the oldest selection.
	 */
	public ArrayList<HashMap<Integer,Integer>> isChiceItem = new ArrayList<HashMap<Integer,Integer>>();   //选择的许多Item
	
	
	public MeasureGridViewAdapter(String[] gridViewData, Context context, int channelIndex){
		this.gridViewData = gridViewData;
		this.context = context;
		// Registers a flag array for the channel here, so getView can read isChice for it before
		// any selection is made.
		setMeasureGridViewData(gridViewData,channelIndex);
		
	}
	@Override
	public int getCount() {
		return gridViewData.length;
	}

	@Override
	public Object getItem(int position) {
		return gridViewData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Toggles one item. At most 5 items stay selected across all channels: picking a sixth clears
	 * and drops the oldest entry. Picking an item that is already selected clears its flag, and
	 * the loop below then removes its entry. Returns whether the item was selected before the
	 * toggle.
	 */
	public boolean chiceState(int position ,int channelIndex){
		// Becomes true when the pair (channelIndex, position) is already in isChiceItem, which
		// means this call deselects it.
		boolean f = false;
		for(HashMap<Integer, Integer> ischiceitem : isChiceItem){
			// Each map has a single entry, so its first key is the channel index.
			int valuekey = (ischiceitem.entrySet().iterator().next()).getKey();
			if(valuekey == channelIndex && ischiceitem.get(valuekey).equals(position)){
				f = true;
			break;
			}
		}
		HashMap<Integer,Integer> channel = new HashMap<Integer, Integer>();
		channel.put(channelIndex, position);
		// Example: with five pairs stored, picking a new item clears the flag of the pair at index
		// 0, removes it and appends the new pair, so the size stays 5. Each channel index used
		// here must already have an array in isChice, or the flag assignment throws
		// NullPointerException.
		if(isChiceItem.size()>=5){
			if(f==true){
				// Only the flag is cleared here; the matching pair is removed by the loop further
				// down, which runs whenever f is true.
				isChice.get(channelIndex)[position] = false;
			}else{
				int vkey =	isChiceItem.get(0).entrySet().iterator().next().getKey();
				int ikey = isChiceItem.get(0).get(vkey);
				isChice.get(vkey)[ikey] = false;
				isChiceItem.remove(0);
				isChice.get(channelIndex)[position] = true;
				isChiceItem.add(channel);
			}
			
		}else{
			if(f==true){
				isChice.get(channelIndex)[position] = false;
			}else{
				isChice.get(channelIndex)[position] = true;
				isChiceItem.add(channel);
			}
		
		}

		// The list is edited by index and stops at the first match, so exactly one pair is
		// dropped, and only on deselection.
		if(f){
			for(int j=0;j<isChiceItem.size();j++){
				int valuekey = (isChiceItem.get(j).entrySet().iterator().next()).getKey();
				if(valuekey == channelIndex && isChiceItem.get(j).get(valuekey).equals(position)){
					isChiceItem.remove(j);
					break;
				}
			}
		}
		return f;
	}
	
	/**
	 * Caches the cell's TextView in the view tag, so a recycled cell skips findViewById.
	 */
	class Holder{
		TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			// Inflated with no parent, so the item layout's own size parameters are not applied;
			// the itemHeight branch below sets them explicitly.
			convertView = LayoutInflater.from(context).inflate(R.layout.channel_select_gridview_item, null);
			holder = new Holder();		
			holder.textView = (TextView) convertView.findViewById(R.id.gv_textview);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		// An itemHeight of 0 (the default) keeps whatever height the grid gives the cell.
		if(itemHeight > 0){
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		// Positions past the data length get a blank cell.
		if(position < gridViewData.length){
			
			holder.textView.setText(gridViewData[position]);
			// Reads only the active channel's flags, so the same position shows as selected or not
			// depending on which channel is active.
			if(isChice.get(channelIndex)[position]){  //isChice保持和Item数量一致，初始值为false
				convertView.setBackgroundResource(R.drawable.grid_selected);
				
				holder.textView.setTextColor( context.getResources().getColor(R.color.white_color));
			}
			else{
				convertView.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
				holder.textView.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
			}
			
		}
		else{
			holder.textView.setText("");
			holder.textView.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
		}
		
		return convertView;
	}
	
	public void setMeasureGridViewData(String[] gridViewData, int channelIndex){
		this.channelIndex = channelIndex;
		this.gridViewData = gridViewData;
		
		Boolean[] isFlag;  //关联gridview的每一个item和通道
		// If the channel has been seen before, its stored array is kept, so its earlier selections
		// are still shown after switching back to it.
		if(!isChice.containsKey(channelIndex)){  //分配数据，实例化一个对应通道的boolean[]
			isFlag = new Boolean[gridViewData.length];
			for(int i=0; i<gridViewData.length; i++){
				isFlag[i] = false;
			}
			
		}else{
			isFlag=isChice.get(channelIndex);
		}
		
		isChice.put(channelIndex, isFlag);
	}
	
	
	public void setItemHeight(int itemHeight){
		this.itemHeight = itemHeight;
	}

	/**
	 * Replaces a channel's flags outright; getView and chiceState index into this array by grid
	 * position.
	 */
	public void setIsChice(Boolean[] ischice, int channelIndex){
		isChice.put(channelIndex, ischice);
	}
	
	
	
	
	/**
	 * Returns true as soon as any stored pair belongs to the channel, whatever its position.
	 */
	public boolean checkMeasureForChannelName(int channelIndex) {  //检查该通道是否已添加测量
		for(HashMap<Integer, Integer> ischiceitem : isChiceItem){
			int key = (ischiceitem.entrySet().iterator().next()).getKey();
			if(key == channelIndex)
				return true;
		}
		return false;
	}
	

}
