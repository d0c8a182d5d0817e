/*
 * Lists option strings, each row a name plus a CheckBox that is checked only for the row matching
 * mSelectIndex. setData replaces the array without a redraw, while setSelectIndex redraws
 * immediately, so the new check mark appears as soon as the index changes.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

/**
 * 协议、编码等选项列表，选中项打勾。
 */
public class ProtocolListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Empty array until setData is called, so the list shows no rows.
	 */
	private String[] mData = new String[0];
	/**
	 * -1 leaves every box unchecked.
	 */
	private int mSelectIndex = -1;

	public ProtocolListViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(String[] data) {
		mData = data;
	}

	public void setSelectIndex(int selectIndex) {
		mSelectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.round_corner_list_item_selector_view, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.round_corner_list_item_selector_name);
			holder.selectedMark = (CheckBox) convertView.findViewById(R.id.round_corner_list_item_selector_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(mData[position]);
		// Set on every bind, which clears a check left over on a recycled row.
		holder.selectedMark.setChecked(position == mSelectIndex);
		return convertView;
	}

	class Holder {
		TextView name;
		CheckBox selectedMark;
	}
}
