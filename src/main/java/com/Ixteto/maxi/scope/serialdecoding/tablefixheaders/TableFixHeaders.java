/*
 * Builds a scrolling grid from a BaseTableAdapter by discarding every child and creating views for
 * the visible cells on each layout, with no view reuse. Drags and scrollTo only store new offsets
 * and request a layout. onLayout clamps those offsets, then adds body cells, row headers, the
 * header row and the corner in that order, so later children cover earlier ones. Adapter changes
 * reach the table through the registered observer and also relayout it. Each cell's row and column
 * travel in view tags so a tap can be mapped back to its cell.
 */
package com.Ixteto.maxi.scope.serialdecoding.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.Ixteto.maxi.scope.R;

/**
 * Table whose header row (row -1) and header column (column -1) stay in place while the body
 * scrolls under them. Only the cells on screen are made, on every layout. A tap on a body cell or
 * on a row header is reported with its row and column.
 */
public class TableFixHeaders extends ViewGroup {

	private BaseTableAdapter adapter;
	/**
	 * Body scroll offsets in pixels; they may be out of range until onLayout clamps them.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	private float lastX;
	private float lastY;
	/**
	 * Where the gesture began, used only to decide when a drag starts.
	 */
	private float downX;
	private float downY;
	private boolean isDragging = false;
	private final int touchSlop;
	private OnTableItemClickListener onTableItemClickListener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Distance, scaled for the display, that a finger must move before a touch becomes a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface OnTableItemClickListener {
		void tableItemClick(int row, int column, View view);
	}

	public void setOnTableItemClickListener(OnTableItemClickListener l) {
		onTableItemClickListener = l;
	}

	public void setAdapter(BaseTableAdapter adapter) {
		// Unregister the old adapter so its changes no longer relayout this table.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollX = 0;
		scrollY = 0;
		requestLayout();
	}

	/**
	 * Scrolls the body only; the offsets are clamped to the table size at the next layout.
	 */
	@Override
	public void scrollTo(int x, int y) {
		scrollX = x;
		scrollY = y;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (adapter != null) {
			// Only an unspecified size is computed, as header plus all columns, e.g. 80 + 100 +
			// 120 = 300; exact and at-most sizes are taken as given.
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				width = adapter.getWidth(-1);
				for (int i = 0; i < adapter.getColumnCount(); i++) {
					width += adapter.getWidth(i);
				}
			}
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				height = adapter.getHeight(-1);
				for (int i = 0; i < adapter.getRowCount(); i++) {
					height += adapter.getHeight(i);
				}
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every child is dropped and rebuilt, and getView never gets a view to reuse.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int width = r - l;
		int height = b - t;
		int rowCount = adapter.getRowCount();
		int columnCount = adapter.getColumnCount();
		int headerWidth = adapter.getWidth(-1);
		int headerHeight = adapter.getHeight(-1);

		int bodyWidth = 0;
		for (int i = 0; i < columnCount; i++) {
			bodyWidth += adapter.getWidth(i);
		}
		int bodyHeight = 0;
		for (int i = 0; i < rowCount; i++) {
			bodyHeight += adapter.getHeight(i);
		}
		// Upper bound is body width minus visible body width: 1000 − (400 − 100) = 700, so 900
		// becomes 700; a body narrower than the view gives a negative bound, which max turns into
		// 0.
		scrollX = Math.max(0, Math.min(scrollX, bodyWidth - (width - headerWidth)));
		scrollY = Math.max(0, Math.min(scrollY, bodyHeight - (height - headerHeight)));

		// The body first, so the headers added after it are drawn over cells scrolled under them.
		int top = headerHeight - scrollY;
		// Walks rows until one starts below the view; rows lying wholly above the header row's
		// bottom are skipped.
		for (int row = 0; row < rowCount && top < height; row++) {
			int rowHeight = adapter.getHeight(row);
			if (top + rowHeight > headerHeight) {
				int left = headerWidth - scrollX;
				for (int column = 0; column < columnCount && left < width; column++) {
					int columnWidth = adapter.getWidth(column);
					// A column partly under the header column is still added; the row header added
					// next covers its left part.
					if (left + columnWidth > headerWidth) {
						addCell(row, column, left, top, columnWidth, rowHeight);
					}
					left += columnWidth;
				}
				// Added after the row's cells, so the row header, at x 0, is drawn over them.
				addCell(row, -1, 0, top, headerWidth, rowHeight);
			}
			top += rowHeight;
		}
		// The header row uses the same scrollX as the body, so its cells stay above their columns.
		int left = headerWidth - scrollX;
		for (int column = 0; column < columnCount && left < width; column++) {
			int columnWidth = adapter.getWidth(column);
			if (left + columnWidth > headerWidth) {
				addCell(-1, column, left, 0, columnWidth, headerHeight);
			}
			left += columnWidth;
		}
		addCell(-1, -1, 0, 0, headerWidth, headerHeight);
	}

	private void addCell(int row, int column, int left, int top, int width, int height) {
		View view = adapter.getView(row, column, null, this);
		view.setTag(R.id.tag_row, row);
		view.setTag(R.id.tag_column, column);
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// addViewInLayout adds the child without requesting another layout, which matters because
		// cells are added inside onLayout.
		addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
		view.layout(left, top, left + width, top + height);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true on down keeps the rest of the gesture coming to this view.
				downX = lastX = x;
				downY = lastY = y;
				isDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A drag starts once either axis moves past the slop from the down point; the
				// first step then scrolls the full distance from there.
				if (!isDragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					isDragging = true;
				}
				if (isDragging) {
					// Offsets move opposite to the finger: 20 px to the left adds 20 to scrollX.
					scrollTo(scrollX + (int) (lastX - x), scrollY + (int) (lastY - y));
					lastX = x;
					lastY = y;
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!isDragging) {
					clickCell((int) x, (int) y);
				}
				isDragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				isDragging = false;
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The last child under the point is the one drawn on top; the header row is not a data row and
	 * is not reported.
	 */
	private void clickCell(int x, int y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				int row = (Integer) child.getTag(R.id.tag_row);
				int column = (Integer) child.getTag(R.id.tag_column);
				// Row headers are reported with column -1; the header row and the corner have row
				// -1 and are not reported.
				if (row >= 0 && onTableItemClickListener != null) {
					onTableItemClickListener.tableItemClick(row, column, child);
				}
				// Returns on the first hit even when nothing is reported, so a tap on a header
				// does not reach a body cell beneath it.
				return;
			}
		}
	}
}
