/*
 * Feeds the settings screen's left menu from a copied array of names. A row is greyed out when its
 * index appears in the caller's disable list or in the mode list set by the five-argument
 * constructor. Enabled rows use the same focus highlighting as the other menu lists, keyed on
 * setSelectPosition. Disabled rows get the menu background, grey text and a disabled view. getView
 * consults isEnable for every row it draws.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

public class SettingMenuLeftListAdapter extends BaseAdapter{
	private String[] array;
	private int selectPosition;
	private HolderView holderView;
	private LayoutInflater inflater;
	private int mDisableTextColor = 0;
	private int mMunuLeftBgColor = 0;	
	private int[] mDisable;
	private int[] mModeDisable;

	/**
	 * Both arrays are copied, so later changes to the caller's arrays do not affect the list.
	 * disable may be null, which means no row is disabled by the caller.
	 */
	public SettingMenuLeftListAdapter(Context context,String[] menuName,int disable[]){
		int len = menuName.length;
		array=new String[len];
		System.arraycopy(menuName, 0, array, 0, len);
		inflater=LayoutInflater.from(context);
		if (disable != null) {
			mDisable=new int[disable.length];
			System.arraycopy(disable, 0, mDisable, 0, disable.length);			
		}
		// Both colours are resolved once here from resources rather than on each getView.
		mDisableTextColor = context.getResources().getColor(R.color.unUse_text_color);
		mMunuLeftBgColor = context.getResources().getColor(R.color.menu_left_background);	
	}
	/**
	 * The rows the current view mode cannot open are greyed out as well: in FFT mode (1) serial
	 * decoding, filter and DC, otherwise FFT.
	 */
	public SettingMenuLeftListAdapter(Context context, String[] menuName, int disable[], int viewMode, boolean isOpenSaveScopeData) {
		this(context, menuName, disable);
		mModeDisable = (viewMode == 1) ? new int[] { 1, 4, 5 } : new int[] { 2 };
	}

	@Override
	public int getCount() {	
		return array.length;
	}

	/**
	 * Returns false if position appears in mModeDisable or mDisable, checking the mode list first;
	 * either list may be null. Example: viewMode 1 with disable {3} disables rows 1, 3, 4 and 5.
	 */
	private boolean isEnable(int position){
		if (mModeDisable != null) {
			for (int i : mModeDisable) {
				if (i == position) {
					return false;
				}
			}
		}
		if (mDisable != null) {
			int count=mDisable.length;
			for (int i = 0; i < count; i++) {
				if (mDisable[i]==position) {
					return false;
				}			
			}
		}else {
			return true;
		}
		return true;
	}
	
	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.menu_left_list_item, null);
			holderView=new HolderView();
			holderView.tv_title=(TextView) convertView.findViewById(R.id.menu_item_name);
			convertView.setTag(holderView);
		}else
			holderView=(HolderView) convertView.getTag();

		if(isEnable(position))
		{
			if(position==selectPosition){
				convertView.setBackgroundResource(R.drawable.list_item_bg_focus);
				holderView.tv_title.setSelected(true);
				holderView.tv_title.setPressed(true);
			}else{
				convertView.setBackgroundColor(0x00000000);
				holderView.tv_title.setSelected(false);
				holderView.tv_title.setPressed(false);
			}
			// Views are recycled, so a row that was drawn disabled must be re-enabled before it is
			// reused for an enabled position.
			if (convertView.isEnabled() == false) {
				convertView.setEnabled(true);
			}
		}else{
			convertView.setBackgroundColor(mMunuLeftBgColor);
			holderView.tv_title.setSelected(false);
			holderView.tv_title.setPressed(false);
			holderView.tv_title.setTextColor(mDisableTextColor);
			if (convertView.isEnabled() == true) {
				convertView.setEnabled(false);
			}
		}
		holderView.tv_title.setText(array[position]);

		return convertView;
	}

	public void setSelectPosition(int selectPosition){
		this.selectPosition=selectPosition;
	}

	class HolderView{
		public TextView tv_title;
	}
}
