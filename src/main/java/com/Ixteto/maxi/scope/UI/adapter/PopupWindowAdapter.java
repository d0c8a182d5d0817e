/*
 * Supplies rows with a label, an icon and a caller-chosen id for a popup list, and can grey out a
 * row by its id. The constructor copies the three lists into its own lists, which must have the
 * same length and matching order. Every row starts enabled; setItemEnable changes one flag and
 * redraws only when it actually changes.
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

import java.util.ArrayList;

public class PopupWindowAdapter extends BaseAdapter {
	
	private Context context;
	
	private ArrayList<String> nameArray;
	
	private ArrayList<Integer> iconResArray;
	
	private ArrayList<Integer> iconId;
	
	private ArrayList<Boolean> itemEnable;
	
	/**
	 * Passing null for any list throws from addAll.
	 */
	public PopupWindowAdapter(Context context, ArrayList<String> name, ArrayList<Integer> res, ArrayList<Integer> id) {
		this.context = context;
		nameArray = new ArrayList<String>();
		nameArray.addAll(name);
		iconResArray = new ArrayList<Integer>();
		iconResArray.addAll(res);
		iconId = new ArrayList<Integer>();
		iconId.addAll(id);
		
		// set all item be enable for make list item of text can be select
		itemEnable = new ArrayList<Boolean>();
		// One flag per id, indexed by position in getView.
		int size = iconId.size();
		for (int i=0; i<size; i++) {
		    itemEnable.add(true);
		}
	}

	@Override
	public int getCount() {
		return nameArray.size();
	}

	@Override
	public Object getItem(int position) {
		return nameArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the caller's id, not the position.
		return iconId.get(position);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final Holder holder;
		if (contentView == null) {
			holder = new Holder();
			contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_item, null);
			holder.content = (TextView)contentView.findViewById(R.id.item_content);
			holder.image = (ImageView)contentView.findViewById(R.id.item_image);
			contentView.setTag(holder);
		} else {
			holder = (Holder)contentView.getTag();
		}
		holder.content.setText(nameArray.get(position));
		holder.image.setImageResource(iconResArray.get(position));
		
		// Enabled rows use state selectors for pressed feedback; disabled rows get fixed grey text
		// and a plain background.
		if (itemEnable.get(position)) {
			// for set item bg and change the color of text
		    holder.content.setTextColor(context.getResources().getColorStateList(R.color.sort_pop_text_selector));
		    contentView.setBackgroundResource(R.drawable.sort_item_bg_selector);
		} else {
		    holder.content.setTextColor(0xffb2b2b2);
		    contentView.setBackgroundResource(R.drawable.sort_item_bg);
		}
		return contentView;
	}
	
	/**
	 * Finds the row by id, and the first match wins. An id that is not in the list gives index -1,
	 * and get then throws IndexOutOfBoundsException.
	 */
	public void setItemEnable(int id, boolean enable) {
		int index = iconId.indexOf(id);
		if (itemEnable.get(index) != enable) {
			itemEnable.set(index, enable);
			notifyDataSetChanged();
		}
	}
	
	class Holder {
		ImageView image;
		TextView  content;
	}

}
