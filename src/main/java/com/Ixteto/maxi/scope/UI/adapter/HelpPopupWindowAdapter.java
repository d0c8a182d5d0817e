/*
 * Supplies rows for a popup list from parallel name and icon arrays, inflating one item layout per
 * row and reusing it through a Holder kept in the view tag. The type fixed at construction decides
 * whether a row can be marked: only type 1 highlights the row stored by setSelect, and that call
 * also redraws the list. Rows past the end of the icon array, or all rows when icons is null, hide
 * the image.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

/**
 * Text rows of the help menu (type 0) and of the scope mode menu (type 1). Icons may be null; in
 * the mode menu the row set with setSelect is highlighted.
 */
public class HelpPopupWindowAdapter extends BaseAdapter {

	/**
	 * Type value for which the row equal to selectIndex gets the selected background; with any
	 * other type no row is ever marked.
	 */
	private static final int TYPE_MODE = 1;

	private Context context;
	private String[] names;
	private int[] icons;
	private int type;
	/**
	 * -1 matches no position, so no row is marked until setSelect is called.
	 */
	private int selectIndex = -1;

	public HelpPopupWindowAdapter(Context context, String[] names, int[] icons, int type) {
		this.context = context;
		this.names = names;
		this.icons = icons;
		this.type = type;
	}

	/**
	 * Stores the marked row and redraws at once; e.g. setSelect(2) on a mode menu gives row 2 the
	 * listview_left_item_select background.
	 */
	public void setSelect(int position) {
		selectIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count comes from names alone; icons may be shorter or null.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_window_item, null);
			holder = new Holder();
			holder.content = (TextView) convertView.findViewById(R.id.item_content);
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			// The tag carries the Holder so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.content.setText(names[position]);
		holder.content.setTextColor(context.getResources().getColorStateList(R.color.sort_pop_text_selector));
		if (icons != null && position < icons.length) {
			holder.image.setImageResource(icons[position]);
			holder.image.setVisibility(View.VISIBLE);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		// Only the mode menu marks its current row.
		boolean selected = type == TYPE_MODE && position == selectIndex;
		// Both the selected state and the background are set on every call because a recycled view
		// may still carry the previous row's highlight.
		convertView.setSelected(selected);
		convertView.setBackgroundResource(selected ? R.drawable.listview_left_item_select : R.drawable.sort_item_bg_selector);
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView content;
	}
}
