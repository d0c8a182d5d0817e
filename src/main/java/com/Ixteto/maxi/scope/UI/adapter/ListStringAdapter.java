/*
 * Backs a drop-down list of strings with one inflated text row each. The row at selectedPosition
 * gets the selected background and white text, and every other row gets the default colours. The
 * data array and the selected index are plain fields read on each getView, and neither setter
 * redraws the list.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

/**
 * Strings of a drop-down list; the selected row is highlighted.
 */
public class ListStringAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setListViewData is called.
	 */
	private String[] listViewData = new String[0];
	/**
	 * Row 0 is highlighted by default, before any selection is set.
	 */
	private int selectedPosition = 0;

	public ListStringAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only replaces the array; the list shows it when notifyDataSetChanged runs.
	 */
	public void setListViewData(String[] listViewData) {
		this.listViewData = listViewData;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return listViewData.length;
	}

	@Override
	public Object getItem(int position) {
		return listViewData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trigger_right_popu_item, null);
			textView = (TextView) convertView.findViewById(R.id.gv_textview);
			// The tag holds the TextView itself, so a recycled row needs no lookup.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(listViewData[position]);
		// Both branches set background and text colour, which resets a recycled row that was last
		// drawn as selected.
		if (position == selectedPosition) {
			convertView.setBackgroundResource(R.drawable.listview_left_item_select);
			textView.setTextColor(context.getResources().getColor(R.color.white_color));
		} else {
			convertView.setBackgroundResource(R.drawable.listview_left_item_bg);
			textView.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
		}
		return convertView;
	}
}
