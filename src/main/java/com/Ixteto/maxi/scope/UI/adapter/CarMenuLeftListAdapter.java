/*
 * Feeds a left-hand menu list from an array of CarMenu entries, one row per entry showing its
 * caption. The row at the index stored by setSelectPosition gets the focus background and
 * selected/pressed text, and every other row is cleared to transparent. setSelectPosition does not
 * refresh the list, so a new selection only appears after the list is redrawn.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;

import java.util.Arrays;
import java.util.List;

public class CarMenuLeftListAdapter extends BaseAdapter{
	private List<CarMenu> leftarry;
	/**
	 * Defaults to 0, so the first row is highlighted until another position is set.
	 */
	private int selectPosition;
	private HolderView holderView;
	private LayoutInflater inflater;

	public CarMenuLeftListAdapter(Context context,CarMenu[] leftarry){
		this.leftarry=Arrays.asList(leftarry);
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {	
		return leftarry.size();
	}

	@Override
	public Object getItem(int position) {
		return leftarry.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows carry their holder as the tag. Both branches below reset the highlight
		// state because a recycled view may still show another row's selection.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.menu_left_list_item, null);
			holderView=new HolderView();
			holderView.tv_title=(TextView) convertView.findViewById(R.id.menu_item_name);
			convertView.setTag(holderView);
		}else
			holderView=(HolderView) convertView.getTag();

		if(position==selectPosition){
			convertView.setBackgroundResource(R.drawable.list_item_bg_focus);
			holderView.tv_title.setSelected(true);
			holderView.tv_title.setPressed(true);
		}else{
			convertView.setBackgroundColor(0x00000000);
			holderView.tv_title.setSelected(false);
			holderView.tv_title.setPressed(false);
		}
		holderView.tv_title.setText(leftarry.get(position).getCaption());

		return convertView;
	}

	public void setSelectPosition(int selectPosition){
		this.selectPosition=selectPosition;
	}
	
	
	class HolderView{
		public TextView tv_title;
	}
	
	
}
