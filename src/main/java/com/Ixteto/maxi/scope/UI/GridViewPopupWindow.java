/*
 * Shows a grid of text items inside a PopupWindow and sizes the window so the grid fits exactly,
 * using resource dimensions for cells, margins and dividers. A caller builds it, may call
 * useSmallItem, then calls setGridViewStyle with labels, optional taboo flags and a column count,
 * sets the selected position and listener, and shows it. setGridViewStyle rebuilds gridDataList,
 * resizes the window and has the inner adapter add filler cells that complete the last row. When
 * there are at least two filler cells and the gradual buttons were requested, the last two cells
 * become previous and next buttons that step the selection. Touches on a non-taboo cell go through
 * touchView, which highlights the cell and reports its index through PopGridViewItemClick when the
 * finger lifts.
 */
package com.Ixteto.maxi.scope.UI;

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

import java.util.ArrayList;

public class GridViewPopupWindow extends View {

    private PopupWindow   popupWindow;
    private GridViewAdapter adapter;
    private Context context;
    private TimeBaseGridView gridView;
    private ImageView arrow;
    /**
     * These defaults are replaced by resource dimensions in the constructor, and by useSmallItem
     * for the cell size.
     */
    private int gridItemWidth = 0;
    private int gridItemHeight = 67;
    private int mMarginLeftRight = 25;
    private int mMarginTopBottom = 25;
    
    private PopGridViewItemClick pgvic;
    /**
     * -1 means no cell is highlighted; getView compares it with each position, and the step
     * buttons move from it.
     */
    private int selectedPosition = -1;

    /**
     * Shared by the outer class and the adapter, and rebuilt from scratch by each setGridViewStyle
     * call.
     */
    private ArrayList<GridItemData> gridDataList = new ArrayList<GridItemData>(); 
    
    /**
     * Only takes effect when the adapter ends up with at least two filler cells.
     */
    private boolean mShowGraduallyButton = false;
    /**
     * Stays 0 until setGridViewStyle runs; the adapter's modulo uses it, so changeDataList must
     * not run before it is set.
     */
    private int mColumnNum = 0;

    private int mDivider = 1;
    public GridViewPopupWindow(Context context) {
        this(context, false);
    }
    public GridViewPopupWindow(Context context, boolean showGraduallyButton) {
        super(context);
        this.context = context;
        
        // Dimensions come back as float pixels, and the cast truncates them.
        gridItemWidth =  (int)this.getResources().getDimension(R.dimen.grid_item_width);
        gridItemHeight = (int)this.getResources().getDimension(R.dimen.grid_item_heigh);
        
        mMarginLeftRight =  (int)this.getResources().getDimension(R.dimen.timebase_pop_margin_left_right);
        mMarginTopBottom = (int)this.getResources().getDimension(R.dimen.timebase_pop_margin_top_bottom);
        mDivider = (int)this.getResources().getDimension(R.dimen.grid_item_divider);

        popupWindow = new PopupWindow(context);
       
        View popView = LayoutInflater.from(context).inflate(R.layout.scope_arrow_below_dialog, null);
        popupWindow.setContentView(popView);
        
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        
        // A background drawable is needed for outside touches to dismiss the popup; a fully
        // transparent color keeps the inflated layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
 
        // The layout's gridview must be a TimeBaseGridView, or this cast throws.
        gridView = (TimeBaseGridView) popView.findViewById(R.id.gridview);
        
        arrow  = (ImageView)popView.findViewById(R.id.iv_arrow);
        
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        mShowGraduallyButton = showGraduallyButton;
    }
    
    /**
     * Call this before setGridViewStyle, because the window size and newly inflated cells read
     * these fields. Cells that were already inflated keep their old height.
     */
    public void useSmallItem() {
        gridItemWidth =  (int)this.getResources().getDimension(R.dimen.timebase_grid_item_width);
        gridItemHeight = (int)this.getResources().getDimension(R.dimen.timebase_grid_item_heigh);
    }

    private void setPopWindowSize(int width, int height) {        
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }
    
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    /**
     * Nothing sets the arrow visible again, so later show calls also appear without it.
     */
    public void showHideArrowAtLocation(View parent, int gravity, int x, int y) {
		arrow.setVisibility(View.GONE);
		popupWindow.showAtLocation(parent, gravity, x, y);
    }
   
    public void show(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }
    
    /**
     * Checking isShowing lets callers call this whether or not the popup is up.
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
     * A null or short isTabooList leaves the missing entries false. numCol must be positive: zero
     * makes the division below throw ArithmeticException.
     */
    public void setGridViewStyle(String[] gridViewTestData,boolean[] isTabooList,int numCol ) {
    	mColumnNum = numCol;
    	gridView.setNumColumns(mColumnNum);
   

        gridDataList.clear();
        for (int i = 0; i < gridViewTestData.length; i++) {
            GridItemData gid = new GridItemData();
            gid.str = gridViewTestData[i];
            if (isTabooList != null && isTabooList.length > i) {
                gid.isTaboo = isTabooList[i];
            } else {
                gid.isTaboo = false;
            }
            gridDataList.add(gid);
        }
        
    	// Ceiling division, for example 7 items in 3 columns gives 2 full rows plus 1, so 3 rows.
    	int rowNum = gridViewTestData.length / numCol;
    	if (gridViewTestData.length % numCol != 0) {
    	    rowNum++;
    	}
    	
        // Each axis adds one divider between neighbours plus a margin on both sides. With 3
        // columns the width is 3 cell widths + 2 margins + 2 dividers.
        this.setPopWindowSize((gridItemWidth * numCol) + (2 * mMarginLeftRight) + ((numCol - 1) * mDivider),
        		              (gridItemHeight * rowNum) + (2 * mMarginTopBottom) + ((rowNum - 1) * mDivider));

        // Must follow the rebuild, because it reads the new list size and mColumnNum.
        adapter.changeDataList(getResources(), mShowGraduallyButton);

    	adapter.notifyDataSetChanged();
    }
    public void setGridViewStyle(String[] gridViewTestData,int numCol ) {
    	setGridViewStyle(gridViewTestData, null, numCol);
    }
    class GridViewAdapter extends BaseAdapter {

    	
    	private boolean mShowGradually = false;
    	
        private Drawable mPreDrawable;
        private Drawable mNextDrawable;
        
        /**
         * Empty cells needed to fill the last row; for example 7 items in 3 columns gives (3 - 1)
         * % 3 = 2.
         */
        private int colLeaveNum = 0;
    	
    	public void changeDataList(Resources res, boolean showGradually) { 
    		int len = gridDataList.size();
    		// A full last row yields 0, so no extra row of filler is added beyond the rows used for
    		// sizing. For example, 6 items in 3 columns adds no padding cells.
    		colLeaveNum = (mColumnNum - len % mColumnNum) % mColumnNum;
    		// Two filler cells are needed so both the previous and next buttons fit. With fewer,
    		// the drawables are cleared and the filler cells stay blank.
    		if (colLeaveNum >= 2) {
    			mShowGradually = showGradually;
    			mPreDrawable = res.getDrawable(R.drawable.btn_pre_item_selector);
    			mNextDrawable = res.getDrawable(R.drawable.btn_next_item_selector);
    		} else {
    			mShowGradually = false;
    			mPreDrawable = null;
    			mNextDrawable = null;
    		}
    	}
    	
        @Override
        public int getCount() {
            // Filler cells are counted so the grid draws complete rows.
            return gridDataList.size() + colLeaveNum;
        }

        @Override
        public Object getItem(int arg0) {
            // Callers work with positions only, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	
            final int thisPosition = position;
            final Holder holder;
            if (convertView==null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_gridview_item, null);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.gv_textview);
                // Height is applied only when a cell is inflated, so recycled cells keep the
                // height they were created with.
                holder.textView.getLayoutParams().height = gridItemHeight;
                holder.imageView = (ImageButton) convertView.findViewById(R.id.gv_img_btn);
                holder.imageView.getLayoutParams().height = gridItemHeight;
                // The listener is attached once per inflated cell, so it must not capture the
                // position; it decides from the drawable instead.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                  
					@Override
					public void onClick(View v) {
						// The drawable bound for the current position tells previous from next.
						clickGraduallyButton(holder.imageView.getDrawable() == mNextDrawable);
					}
				});
                
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Captured for the touch listener, which highlights the whole cell rather than only
            // the text.
            final View thisView = convertView;

            // Positions below the list size are real items; the rest are filler cells.
            if (position < gridDataList.size()) {
            	holder.textView.setText(gridDataList.get(position).str);
                // A recycled view may previously have shown a button cell, so visibility is reset
                // both ways.
                if (holder.imageView.getVisibility() != View.GONE) {
                	holder.imageView.setVisibility(View.GONE);
                	holder.imageView.setEnabled(false);
                }
                if (holder.textView.getVisibility() != View.VISIBLE) {
                	holder.textView.setVisibility(View.VISIBLE);
                	holder.textView.setEnabled(true);
                }
                
                // Taboo items get the unusable text color and never take the selected highlight.
                if (gridDataList.get(position).isTaboo == true) {                
                    holder.textView.setTextColor(GridViewPopupWindow.this.context.getResources()
                            .getColor(R.color.unUse_text_color));                    
                } else {                    
                    if (selectedPosition == position) {
                        setSelected(holder.textView, convertView);
                    } else {
                        setUnSelected(holder.textView, convertView);
                    }
                }
                
            } else {
            	boolean showImg = false;
            	if (mShowGradually) { 
	            	// Only the last two filler cells become buttons, previous first and then next;
	            	// other fillers stay blank text.
	            	if (position == getCount() - 2) {
	            		holder.imageView.setImageDrawable(mPreDrawable);
	            		showImg = true;
	            	} else if (position == getCount() - 1) {
	            		holder.imageView.setImageDrawable(mNextDrawable);
	            		showImg = true;
	            	} else {
	            		holder.textView.setText("");
	            	}
            	} else {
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
            	}  else {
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
                  
            

            // The listener is replaced on each bind so it carries the current position. Returning
            // true consumes every event, so touchView alone handles presses.
            holder.textView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchView(v, event, position, thisView);
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Moves one step from selectedPosition, clamped to 0 through size - 1, and reports it with
         * fromT false. For example, next from -1 gives 0, while previous at 0 or -1 changes
         * nothing and reports nothing. selectedPosition is not changed here, so the refreshed
         * highlight follows whatever the listener sets through setSelectedPosition.
         */
        private void clickGraduallyButton(boolean isNextButton) {
            int select = selectedPosition;
        	if (isNextButton) {
        		if (select < gridDataList.size() - 1) {
        			select = select + 1;
        		}
        	} else {
        		if (select > 0) {
        			select = select - 1;
        		}
        		
        	}
            if (select != selectedPosition) {
                if (pgvic != null) {
                    pgvic.clickItem(select, false);
                }
                notifyDataSetChanged();
            }
        }
        final class Holder {
            TextView textView;
            ImageButton imageView;
        }
        
    }
    /**
     * Filler cells and taboo items ignore touches. DOWN and MOVE highlight the cell, and UP
     * removes the highlight and reports the position with fromT true. CANCEL removes the highlight
     * and refreshes the grid so getView restores the highlight of the selected cell.
     */
    private synchronized void touchView(View v, MotionEvent event, int position,View parent) {
          
        if (position < gridDataList.size() && gridDataList.get(position).isTaboo == false) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    setSelected((TextView)v, parent);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    
                    setSelected((TextView)v, parent);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    setUnSelected((TextView)v, parent);
                    if (pgvic != null) {
                        pgvic.clickItem(position, true);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                	setUnSelected((TextView)v, parent);
                	if (adapter != null) {
                		adapter.notifyDataSetChanged();
                	}
                    break;
                }
            }
        }
    }
    @SuppressWarnings("deprecation")
    private void setSelected(TextView v, View parent) {
        // The highlight is painted on the whole cell, while the text only changes color.
        parent.setBackgroundResource(R.drawable.grid_selected);
        v.setTextColor(context.getResources().getColor(R.color.white_color));
    }
    
    @SuppressWarnings("deprecation")
    private void setUnSelected(TextView v, View parent) {
    	
        parent.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
        v.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
    }
    
    /**
     * position indexes the labels passed to setGridViewStyle; fromT is true for a touch and false
     * for a step button.
     */
    public interface PopGridViewItemClick {
       public void clickItem(int position, boolean fromT);
    }
    private class GridItemData {
        public String str;
        public boolean isTaboo = false;
    }
}
