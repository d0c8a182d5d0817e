/*
 * Builds the parent form of the right-hand menu, where each key of the parent menu becomes an
 * outer row holding its own nested ListView. If a key's child menu has no keys of its own, the row
 * shows a single untitled entry for that child. Otherwise the row shows the child's caption as a
 * title and lists that child's own children. Every nested list gets a new
 * MenuChildOnItemClickListener, which records the last tapped nested adapter in myAdapterDetail.
 */
package com.Ixteto.maxi.scope.UI.car.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;

import java.util.List;

public class CarMenuRightListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CarMenu> mChildList;
	private CarMenu mCarMenu;
	private HolderView mHolderView;
	private Context mContext;

	public CarMenuRightListAdapter(List<CarMenu> childList, CarMenu carMenu,
			Context context) {
		mCarMenu = carMenu;
		mChildList = childList;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mCarMenu.getKeys().size();
	}

	@Override
	public Object getItem(int position) {
		return mCarMenu.getKeys().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Outer rows report themselves disabled, so only the nested lists react to taps.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Shared by all instances. MenuChildOnItemClickListener reads and replaces it so it can clear
	 * the previous highlight when another nested list is tapped.
	 */
	public static CarMenuRightListChildAdapter myAdapterDetail;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.round_corner_title_list_view,
					null);
			mHolderView = new HolderView();
			mHolderView.mCarMenuRightItemList  = (ListView) convertView
					.findViewById(R.id.round_cornerlist_view_id);
			mHolderView.mTextTitle = (TextView) convertView
					.findViewById(R.id.round_list_view_title_id);
			mHolderView.mMenuRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.menu_relative_layout);
			convertView.setTag(mHolderView);
		} else
			mHolderView = (HolderView) convertView.getTag();

		String key = mCarMenu.getKeys().get(position);
		// Looks up the child menu for this key in the full menu list. The result is used directly,
		// so every key must resolve to a menu.
		CarMenu cm = CarMenuUtil.getChildMenu(key, mChildList);
		if (cm.getKeys() == null || cm.getKeys().size() <= 0) {
			mHolderView.mTextTitle.setVisibility(View.GONE);
			CarMenuRightListChildAdapter adapter = new CarMenuRightListChildAdapter(
					null, cm, mContext, false);
			mHolderView.mCarMenuRightItemList.setAdapter(adapter);
		} else {
			mHolderView.mTextTitle.setVisibility(View.VISIBLE);
			mHolderView.mTextTitle.setText(cm.getCaption());
			mHolderView.mMenuRelativeLayout.setVisibility(View.VISIBLE);
			CarMenuRightListChildAdapter adapter = new CarMenuRightListChildAdapter(
					mChildList, cm, mContext, true);
			mHolderView.mCarMenuRightItemList.setAdapter(adapter);
		}
		// Runs on every bind because the nested adapter, and with it the row count, changes with
		// position.
		CarMenuUtil.setListViewHeight(mHolderView.mCarMenuRightItemList);

		mHolderView.mCarMenuRightItemList
				.setOnItemClickListener(new MenuChildOnItemClickListener());
		return convertView;
	}

	private class HolderView {
		public ListView mCarMenuRightItemList;
		public TextView mTextTitle;
		public RelativeLayout mMenuRelativeLayout;
	}
}
