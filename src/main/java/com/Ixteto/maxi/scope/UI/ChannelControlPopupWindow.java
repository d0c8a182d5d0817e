/*
 * Extends View but does its work through a PopupWindow built in the constructor, which holds a row
 * of radio buttons above a grid of text cells. A caller runs init (or setGridViewStyle) after its
 * data is ready: this labels the radios, sizes the popup from the grid's row count and refreshes
 * the grid. Taps on a radio or a grid cell go to the PopWindowListener. A grid tap also moves
 * selectedPosition, which the adapter reads to highlight that cell.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

import java.util.HashMap;

public class ChannelControlPopupWindow extends View {

	protected RadioGroup rg;

	protected GridView gridView;

	protected String[] gridViewTestData;// GridView所需的填充数据
	/**
	 * getValue unboxes the stored Integer, so it needs a key that is present in this map.
	 */
	protected HashMap<String, Integer> map = new HashMap<String, Integer>();
	
	protected Context context;
	private ImageView arrow;

	protected PopupWindow popupWindow;
	protected PopWindowListener pwl;
	private GridViewAdapter adapter;
	protected int radioHeight = 0;
	protected int simMarginHeight = 0;
	protected int gridItemHeight = 0;
	protected int popwindowWidth;
	/**
	 * Index of the highlighted grid cell; -1 highlights none.
	 */
	private int selectedPosition = -1;

	protected int gridCol = 4;
	protected int radioSelectedIndex = 0;
	/**
	 * Number of cells the grid shows. It can exceed gridViewTestData.length, and the extra cells
	 * are drawn blank.
	 */
	protected int gridItemCount = 0;

	public ChannelControlPopupWindow(Context context) {
		super(context);
		this.context = context;
		// These pixel sizes feed the popup height computed in setGridViewStyle.
		gridItemHeight = (int) getResources().getDimension(R.dimen.range_pop_item_height);
		radioHeight = (int) getResources().getDimension(R.dimen.range_pop_radio_height);
		simMarginHeight = (int) getResources().getDimension(R.dimen.range_pop_summargin_height);
		popupWindow = new PopupWindow(context);
		View popView = LayoutInflater.from(context).inflate(R.layout.scope_channel_set_popwindow, null);
		popupWindow.setContentView(popView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Transparent background, so only the inflated layout is visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		rg = (RadioGroup) popView.findViewById(R.id.rg_pop);
		rg.setOnCheckedChangeListener(checkedChangeListener);
		gridView = (GridView) popView.findViewById(R.id.gv_channel_pop);
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClickListener);
		arrow = (ImageView) popView.findViewById(R.id.iv_arrow);
		popView.setAlpha(0.9f);
	}

	public int getValue(String str){
		return map.get(str);
	}
	
	public String[] getData(){
		return gridViewTestData;
	}
	
	public void setPopDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	/*
	 * 该方法应在数据加载完之后调用
	 */
	public void init(String[] rbId_title, int rbId, String[] gvData, int radioId, int gvCol, int itemNum) {
		radioSelectedIndex = rbId;
		gridCol = gvCol;
		gridItemCount = itemNum;

		selectedPosition = radioId;
		setGridViewStyle(gvData, rbId_title, gridCol);
		
	}

	public void setGridViewStyle(String[] gvData, String[] rbId_title, int gvCol) {
		gridView.setNumColumns(gvCol);
		gridViewTestData = gvData;

		// With three titles, the third of four radios is removed and the narrow width is used. The
		// child-count check keeps a repeated call from removing a second button.
		if (rbId_title.length == 3){
			if (rg.getChildCount() == 4){
				rg.removeViewAt(2);
			}
			popwindowWidth = (int) getResources().getDimension(R.dimen.range_pop_small_width);
		}
		else
			popwindowWidth = (int) getResources().getDimension(R.dimen.range_pop_big_width);
		// Rows are rounded up. With 10 items and 4 columns, (10 + 3) / 4 = 3 rows, so height = 3 *
		// gridItemHeight + radioHeight + simMarginHeight.
		setPopWindowSize(popwindowWidth,
				gridItemHeight * ((gridItemCount + gvCol - 1) / gvCol) + radioHeight + simMarginHeight);
		// Labelling runs after any removal, so the button count matches the titles.
		setRadioButtonId(rbId_title);
		adapter.notifyDataSetChanged();

	}

	public void setRadioButtonClickable(int index, boolean isClickable)
	{
		// Out-of-range indexes are ignored instead of throwing.
		if(rg.getChildCount() <= index)
		{
			return;
		}
		RadioButton radio = (RadioButton) rg.getChildAt(index);
		radio.setClickable(isClickable);
	}
	
	public void setSelectedItem(int index, int i) {
		selectedPosition = i;
	}

	public void setGridData(String[] gvData) {
		gridViewTestData = gvData;
	}

	private void setRadioButtonId(String[] rbId_title) {

		// Each button's id is set to its index, so checkedId in checkedChangeListener equals the
		// index; after the removal above, the old fourth button reports 2. rbId_title needs at
		// least as many entries as there are buttons.
		for (int i = 0; i < rg.getChildCount(); i++) {
			rg.getChildAt(i).setId(i);
			RadioButton rb = (RadioButton) rg.getChildAt(i);

			rb.setText(rbId_title[i]);
			// Checking a button goes through the group's change listener, so a listener set
			// beforehand may get getRadioValue during init.
			if (i == radioSelectedIndex) {
				rb.setChecked(true);
			}
		}
	}

	public void setPopWindowListener(PopWindowListener pwl) {
		this.pwl = pwl;
	}

	public void setPopWindowSize(int Width, int Height) { // 设置弹出界面大小
		popupWindow.setWidth(Width);
		popupWindow.setHeight(Height);
	}

	public void show(View showPopAsDropDown, int xoff, int yoff) {// 依赖于所点击的【控件】作为参照，来显示
		popupWindow.showAsDropDown(showPopAsDropDown, xoff, yoff);
	}

	/**
	 * The arrow is hidden here because the popup is centred on screen instead of anchored under a
	 * view.
	 */
	public void show(View showAtLocation) {// 依赖于屏幕作为参照，来显示
		arrow.setVisibility(View.INVISIBLE);
		popupWindow.showAtLocation(showAtLocation, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Blank padding cells beyond the data are ignored and do not change the selection.
			if (position < gridViewTestData.length) {
				selectedPosition = position;
				adapter.notifyDataSetChanged();

				if (null != pwl) {
					pwl.getGridValue(position);
				}
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The grid is refreshed only when a listener exists, so changes the listener makes to
			// the grid data are redrawn.
			if (null != pwl) {
				pwl.getRadioValue(checkedId);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	};

	public interface PopWindowListener {
		void getRadioValue(int value);

		int getGridValue(int value);
	}

	class GridViewAdapter extends BaseAdapter {

		class Holder {
			TextView textView;
		}

		@Override
		public int getCount() {
			// The count comes from gridItemCount, not from the data length.
			return gridItemCount;
		}

		@Override
		public Object getItem(int position) {
			return gridViewTestData[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.channel_select_gridview_item, null);
				holder = new Holder();
				holder.textView = (TextView) convertView.findViewById(R.id.gv_textview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Padding cells get empty text and the plain background.
			if (position < gridViewTestData.length) {
				holder.textView.setText(gridViewTestData[position]);
				if (selectedPosition == position) {
					convertView.setBackgroundResource(R.drawable.grid_selected);
					holder.textView.setTextColor(context.getResources().getColor(R.color.white_color));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
					holder.textView
							.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
				}
			} else {
				holder.textView.setText("");
				holder.textView.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
			}

			return convertView;
		}
	}
}
