/*
 * Shows a popup grid of text choices and reports taps to a PopGridViewItemClick listener.
 * setGridViewStyle loads the strings and optional taboo flags and sizes the popup from item size,
 * margins and dividers. It also has the inner adapter count the padding cells that fill out the
 * last row. The adapter styles each cell as taboo, selected or normal from selectedPosition.
 * Outside type 0 it can put previous/next image buttons in the last two padding cells, which step
 * the selection one item. Layouts, drawables and sizes differ when Utils.isMaxiSysUltra() is true,
 * and there type 0 gets its own layout, an arrow and separate backgrounds for the first cell.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.TimeBaseGridView;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.ArrayList;

public class GridViewPopupWindow extends View {

	private PopupWindow popupWindow;
	private TimeBaseGridView gridView;
	private GridViewAdapter adapter;
	private Context context;
	private PopGridViewItemClick pgvic;
	/**
	 * Cell and margin sizes in pixels; the constructor replaces these starting values with
	 * dimension resources.
	 */
	private int gridItemWidth = 0;
	private int gridItemHeight = 67;
	private int mMarginLeftRight = 25;
	private int mMarginTopBottom = 25;
	/**
	 * Index of the highlighted item, or -1 for none; changed only through setSelectedPosition.
	 */
	private int selectedPosition = -1;
	private ArrayList<GridItemData> gridDataList = new ArrayList<GridViewPopupWindow.GridItemData>();
	/**
	 * Requested state of the previous/next buttons; the adapter shows them only when at least two
	 * padding cells exist.
	 */
	private boolean mShowGraduallyButton = false;
	private int mColumnNum = 0;
	/**
	 * Gap between cells in pixels, added once per gap in the popup size.
	 */
	private double mDivider = 1;

	/**
	 * Layout variant from the caller; type 0 picks the mode layout in the Ultra branch and drops
	 * the padding cells.
	 */
	private int type = -1;

	private ImageView arrow;

	public GridViewPopupWindow(Context context, boolean showGraduallyButton, int type) {
		super(context);
		this.context = context;
		this.type = type;
		gridItemWidth = (int) getResources().getDimension(R.dimen.pixel_density_100_dp);
		gridItemHeight = (int) getResources().getDimension(R.dimen.pixel_density_67_dp);
		mMarginLeftRight = (int) getResources().getDimension(R.dimen.pixel_density_25_dp);
		mMarginTopBottom = (int) getResources().getDimension(R.dimen.pixel_density_25_dp);
		// In the Ultra branch the divider then becomes 0.4 px, so each gap adds less than a pixel
		// before the size sums are truncated.
		mDivider = (int) getResources().getDimension(R.dimen.pixel_density_1_dp);
		if (Utils.isMaxiSysUltra()) {
			mDivider = 0.4;
		}

		popupWindow = new PopupWindow(context);

		View popView = null;
		// The Ultra branch with type 0 inflates the mode layout; every other case uses the dialog
		// layout.
		if (Utils.isMaxiSysUltra()) {
			if (type == 0) {
				popView = LayoutInflater.from(context)
						.inflate(R.layout.scope_arrow_below_mode, null);
			}
			else {
				popView = LayoutInflater.from(context)
						.inflate(R.layout.scope_arrow_below_dialog, null);
			}
		}
		else {
			popView = LayoutInflater.from(context)
					.inflate(R.layout.scope_arrow_below_dialog, null);
		}
		popupWindow.setContentView(popView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		gridView = (TimeBaseGridView) popView.findViewById(R.id.gridview);
		arrow = (ImageView) popView.findViewById(R.id.iv_arrow);
		// The arrow is made visible only for type 0 in the Ultra branch; otherwise it keeps the
		// layout's setting.
		if (type == 0) {
			if (Utils.isMaxiSysUltra())
			{
				arrow.setVisibility(View.VISIBLE);
			}
		}
		
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		// Read later by setGridViewStyle when it refreshes the adapter.
		mShowGraduallyButton = showGraduallyButton;
	}

	public GridViewPopupWindow(Context context, int type)
	{
		this(context, false, type);
	}

	/**
	 * Keeps the 100 dp width and sets the row height to one thirteenth of the full screen height,
	 * so a 1300 px tall screen gives 100 px rows. Call it before setGridViewStyle, which sizes the
	 * popup from this height. In the Ultra branch, setGridViewStyle resets the height to 40 dp.
	 */
	public void useSmallItem() {
		gridItemWidth = (int) getResources().getDimension(R.dimen.pixel_density_100_dp);
		int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
		int numRow = 13;
		gridItemHeight = screenHeight / numRow;
	}

	public void setPopDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	private void setPopWindowSize(int width, int height) {
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
	}

	public void setPopWindowWidth(int width) {
		popupWindow.setWidth(width);
	}

	/**
	 * Takes effect on the next redraw; follow it with notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the popup at the given location with the arrow hidden.
	 */
	public void showHideArrowAtLocation(View parent, int gravity, int x, int y) {
		// The arrow stays hidden for later calls to show, which do not reset it.
		arrow.setVisibility(View.GONE);
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void show(View anchor, int x, int y) {
		popupWindow.showAsDropDown(anchor, x, y);
	}
	
	/**
	 * Dismisses only when showing, so repeated calls do nothing.
	 */
	public void dismissPopWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void setPopGridViewClickItem(PopGridViewItemClick pgvic) {
		this.pgvic = pgvic;
	}

	/**
	 * Fills the grid and sizes the popup from the item size, margins and dividers.
	 */
	public void setGridViewStyle(String[] gridViewTestData, boolean[] isTabooList
			, int numCol) {
		// numCol must be at least 1; zero makes the row count below throw ArithmeticException.
		mColumnNum = numCol;
		gridView.setNumColumns(mColumnNum);
		gridDataList.clear();
		for (int i = 0; i < gridViewTestData.length; i++) {
			GridItemData gid = new GridItemData();
			gid.str = gridViewTestData[i];
			// A null or shorter flag array leaves the remaining items not taboo.
			if (isTabooList != null && isTabooList.length > i)
				gid.isTaboo = isTabooList[i];
			else
				gid.isTaboo = false;
			gridDataList.add(gid);
		}
		// Ceiling division: 7 items in 3 columns give 2 full rows plus 1 for the remainder, so 3
		// rows.
		int rowNum = gridViewTestData.length / numCol;
		if (gridViewTestData.length % numCol != 0) {
			rowNum++;
		}
		if (Utils.isMaxiSysUltra()) {
			gridItemHeight = (int) getResources().getDimension(R.dimen.pixel_density_40_dp);
			if (type == 0) {
			}
			// In the Ultra branch rows are 40 dp tall, and a fixed 50 px replaces the top and
			// bottom margins.
			setPopWindowSize(gridItemWidth * numCol + mMarginLeftRight * 2
							+ (int) ((numCol - 1) * mDivider)
					, gridItemHeight * rowNum + (int) ((rowNum - 1) * mDivider)
							+ 50);

		}
		else {
			// With 100 px cells, 25 px margins, a 1 px divider, 67 px rows and 7 items in 3
			// columns, the width is 300 + 50 + 2 = 352 and the height is 201 + 50 + 2 = 253.
			setPopWindowSize(gridItemWidth * numCol + mMarginLeftRight * 2
							+ (int) ((numCol - 1) * mDivider)
					, gridItemHeight * rowNum + mMarginTopBottom * 2
							+ (int) ((rowNum - 1) * mDivider));
		}

		// The padding count must be recomputed from the new list and column count before the grid
		// redraws.
		adapter.changeDataList(getResources(), mShowGraduallyButton);
		adapter.notifyDataSetChanged();
	}

	public void setGridViewStyle(String[] gridViewTestData, int numCol) {
		setGridViewStyle(gridViewTestData, null, numCol);
	}

	/**
	 * Highlight style: white text, and a selected background that differs in the Ultra branch.
	 */
	private void setSelected(TextView textView, View parent) {
		textView.setTextColor(context.getResources().getColor(R.color.white_color));
		if (Utils.isMaxiSysUltra()) {
			parent.setBackgroundResource(R.drawable.btn_rectangle_blue_line0);
			
		}
		else {
			parent.setBackgroundResource(R.drawable.grid_selected);
		}

	}

	private void setUnSelected(TextView textView, View parent) {
		if (Utils.isMaxiSysUltra()) {
			parent.setBackgroundResource(R.drawable.btn_rectangle_white_line0);
		}
		else {
			parent.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
		}

		textView.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
	}

	/**
	 * Handles touches on a cell's text; padding cells past the data and taboo items ignore them.
	 * Down and move highlight the cell. Up restores the normal style and reports the tap with
	 * isEnable true. Cancel restores the style and redraws, so the selected cell gets its
	 * highlight back.
	 */
	private synchronized void touchView(View v, MotionEvent event
			, int position, View parent) {
		if (position >= gridDataList.size() || gridDataList.get(position).isTaboo) {
			return;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setSelected((TextView) v, parent);
			break;
		case MotionEvent.ACTION_MOVE:
			setSelected((TextView) v, parent);
			break;
		case MotionEvent.ACTION_UP:
			setUnSelected((TextView) v, parent);
			if (pgvic != null) {
				// Neither dismisses the popup nor changes selectedPosition; the listener decides
				// both.
				pgvic.clickItem(position, true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setUnSelected((TextView) v, parent);
			if (adapter != null)
				adapter.notifyDataSetChanged();
			break;
		}
	}

	public interface PopGridViewItemClick {

		public void clickItem(int position, boolean isEnable);
	}

	/**
	 * Binds gridDataList plus colLeaveNum padding cells to the grid, reading the outer popup's
	 * fields directly.
	 */
	class GridViewAdapter extends BaseAdapter {

		private boolean mShowGradually = false;
		/**
		 * Kept so the image button's click handler can tell the two buttons apart by identity.
		 */
		private Drawable mPreDrawable;
		private Drawable mNextDrawable;
		// Empty cells after the data items; the last two may hold the previous/next buttons
		private int colLeaveNum = 0;

		public void changeDataList(Resources res, boolean showGradually) {
			int len = gridDataList.size();
			// An exact multiple leaves no padding row: 6 items in 3 columns give 0 empty cells,
			// and 7 items give 2. The previous/next buttons need at least two empty cells.
			colLeaveNum = (mColumnNum - len % mColumnNum) % mColumnNum;
			if (colLeaveNum >= 2) {
				mShowGradually = showGradually;
				mPreDrawable = res.getDrawable(R.drawable.btn_pre_item_selector);
				mNextDrawable = res.getDrawable(R.drawable.btn_next_item_selector);

			}
			else {
				mShowGradually = false;
				mPreDrawable = null;
				mNextDrawable = null;
			}
		}

		@Override
		public int getCount() {
			// Type 0 shows no padding cells, so the previous/next buttons never appear there.
			if (type == 0) {
				return gridDataList.size();
			}
			return gridDataList.size() + colLeaveNum;
		}

		/**
		 * Cells are looked up by position in gridDataList, not through getItem or getItemId.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView
				, ViewGroup parent) {
			class Holder {

				TextView textView;
				ImageButton imageView;
			}
			final Holder holder;
			final View thisView;
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.pop_gridview_item, null);
				holder = new Holder();
				holder.textView = (TextView) convertView.findViewById(R.id.gv_textview);
				// Heights are applied only when a cell is inflated, so a later change to
				// gridItemHeight reaches only newly inflated cells.
				holder.textView.getLayoutParams().height = gridItemHeight;
				holder.imageView = (ImageButton) convertView.findViewById(R.id.gv_img_btn);
				holder.imageView.getLayoutParams().height = gridItemHeight;
				holder.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The drawable bound for the current position tells previous from next.
						boolean isNextButton = (holder.imageView.getDrawable() == mNextDrawable);
						clickGraduallyButton(isNextButton);
					}
				});

				convertView.setTag(holder);
			}
			else {
				holder = (Holder) convertView.getTag();
			}

			thisView = convertView;

			// Data cells show text with the image button hidden; visibility and enabled state are
			// reset because a recycled view may have been a button cell.
			if (position < gridDataList.size()) {
				holder.textView.setText(gridDataList.get(position).str);

				if (holder.imageView.getVisibility() != View.GONE) {
					holder.imageView.setVisibility(View.GONE);
					holder.imageView.setEnabled(false);
				}
				if (holder.textView.getVisibility() != View.VISIBLE) {
					holder.textView.setVisibility(View.VISIBLE);
					holder.textView.setEnabled(true);
				}

				// Taboo items get the unused text color whatever selectedPosition says.
				if (gridDataList.get(position).isTaboo) {
					holder.textView.setTextColor(GridViewPopupWindow.this.context
							.getResources().getColor(R.color.unUse_text_color));
					if (Utils.isMaxiSysUltra()) {
						convertView.setBackgroundResource(R.drawable.btn_radius5db4f_blue_grey);
					}
					else {
						convertView.setBackgroundColor(GridViewPopupWindow.this.context
								.getResources()
								.getColor(R.color.channel_griditem_bg));
					}
				}
				else {
					if (GridViewPopupWindow.this.selectedPosition == position) {
						if (Utils.isMaxiSysUltra()) {
							holder.textView.setTextColor(context.getResources()
									.getColor(R.color.white_color));
							// For type 0 in the Ultra branch, position 0 uses one background and
							// every later position another.
							if (type == 0) {
								if (position == 0) {
									convertView
											.setBackgroundResource(R.drawable.btn_radius5dp_top_left_right_blue_line0);
								}
								else {
									convertView
											.setBackgroundResource(R.drawable.btn_radius_bottom_right_left_blue_line0);
								}
							}
							else {
								convertView
										.setBackgroundResource(R.drawable.btn_rectangle_blue_line0);
							}
							
						}
						else {
							setSelected(holder.textView, convertView);
						}
					}
					else {
						if (Utils.isMaxiSysUltra()) {
							holder.textView.setTextColor(context.getResources()
									.getColor(R.color.button_default_text_color));
							if (type == 0) {
								if (position == 0) {
									convertView
											.setBackgroundResource(R.drawable.btn_radius5dp_top_left_right_white_line1);
								}
								else {
									convertView
											.setBackgroundResource(R.drawable.btn_radius_bottom_right_left_white_line1);
								}
							}
							else {
								convertView
										.setBackgroundResource(R.drawable.btn_rectangle_white_line0);
							}
						}
						else {
							setUnSelected(holder.textView, convertView);
						}

					}
				}
			}
			else {
				// Padding cells: with buttons on, the second-to-last cell shows previous and the
				// last shows next; other padding cells show empty text.
				boolean showImg = false;
				if (mShowGradually) {
					if (position == getCount() - 2) {
						holder.imageView.setImageDrawable(mPreDrawable);
						showImg = true;
					}
					else if (position == getCount() - 1) {
						holder.imageView.setImageDrawable(mNextDrawable);
						showImg = true;
					}
					else {
						holder.textView.setText("");
					}
				}
				else {
					holder.textView.setText("");
				}

				if (showImg) {
					if (holder.imageView.getVisibility() != View.VISIBLE) {
						holder.imageView.setVisibility(View.VISIBLE);
						holder.imageView.setEnabled(true);
					}
					if (holder.textView.getVisibility() != View.GONE) {
						holder.textView.setVisibility(View.GONE);
						holder.textView.setEnabled(false);
					}
				}
				else {
					if (holder.imageView.getVisibility() != View.GONE) {
						holder.imageView.setVisibility(View.GONE);
						holder.imageView.setEnabled(false);
					}
					if (holder.textView.getVisibility() != View.VISIBLE) {
						holder.textView.setVisibility(View.VISIBLE);
						holder.textView.setEnabled(true);
					}
				}

			}

			// The listener is replaced at each bind so it captures this position and view;
			// returning true consumes every touch, so the cell does its own highlighting.
			holder.textView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							touchView(v, event, position, thisView);
							return true;
						}
					});

			return convertView;
		}

		/**
		 * Steps one item from selectedPosition, clamped to the data range. From 0, previous does
		 * nothing, and from the last item, next does nothing; from -1, next gives 0.
		 */
		private void clickGraduallyButton(boolean isNextButton) {
			int select = selectedPosition;
			if (isNextButton) {
				if (select < gridDataList.size() - 1) {
					select++;
				}
			}
			else {
				if (select > 0) {
					select--;
				}
			}

			// Only a real move notifies and redraws; selectedPosition is left for the listener to
			// update through setSelectedPosition.
			if (select != selectedPosition) {
				if (pgvic != null) {
					pgvic.clickItem(select, false);
				}
				notifyDataSetChanged();
			}

		}
	}

	/**
	 * One grid entry: its text and whether it is taboo.
	 */
	private class GridItemData {

		public String str;
		public boolean isTaboo = false;
	}
}
