/*
 * Feeds a table with fixed headers: columns holds the header text and width of each column, and
 * rows holds the cell strings by row, then column. getCellString resolves every cell, including
 * the header row (row -1) and the header column (column -1). getView wraps that text in a
 * single-line centred TextView, coloured by whether the cell is a header, in the selected row or
 * plain. Heights and the number-column width are converted from dp once in the constructor, while
 * data column widths are converted on each call.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.tablefixheaders.BaseTableAdapter;
import com.Ixteto.maxi.scope.serialdecoding.util.ProtocolTableDisplayFormat;
import com.Ixteto.maxi.scope.util.ScopeUtil;

/**
 * 串口解码表格：表头行是各列名，表头列是包序号（从1起），选中的行高亮
 */
public class SerialDecoderTableListAdapter extends BaseTableAdapter {

	private Context context;
	private ProtocolTableDisplayFormat[] columns = new ProtocolTableDisplayFormat[0];
	private String[][] rows = new String[0][];
	private int selectPosition = -1;
	/**
	 * 32 dp in px, shared by every row including the header row.
	 */
	private final int itemHigh;
	/**
	 * 50 dp in px, used for the packet-number column and for any column index past the end of
	 * columns.
	 */
	private final int numberWidth;

	public SerialDecoderTableListAdapter(Context context) {
		this.context = context;
		itemHigh = ScopeUtil.dipInt(context, 32);
		numberWidth = ScopeUtil.dipInt(context, 50);
	}

	/**
	 * Only stores the data (it may be called off the UI thread); notifyDataSetChanged shows it.
	 */
	public void setData(ProtocolTableDisplayFormat[] columns, String[][] rows) {
		// Null inputs become empty arrays so getRowCount and getColumnCount return 0 instead of
		// failing.
		this.columns = columns == null ? new ProtocolTableDisplayFormat[0] : columns;
		this.rows = rows == null ? new String[0][] : rows;
	}

	/**
	 * Like setData, this only stores the value; the highlight shows on the next redraw, and -1
	 * highlights no row.
	 */
	public void setSelectPosition(int row) {
		selectPosition = row;
	}

	/**
	 * Row height in px.
	 */
	public int getItemHigh() {
		return itemHigh;
	}

	/**
	 * Text of a cell: row -1 is the column name, column -1 the packet number, a missing cell "".
	 */
	public String getCellString(int row, int column) {
		if (row == -1) {
			return column == -1 ? "No" : (column < columns.length ? columns[column].getHeader() : "");
		}
		if (column == -1) {
			// Packet numbers are one-based: row 0 shows 1.
			return String.valueOf(row + 1);
		}
		// Reads the field once into a local so the bounds checks and the read below use the same
		// array even if setData swaps it in the meantime.
		String[][] rows = this.rows;
		// Short rows and null cells yield an empty string, e.g. column 4 of a row that holds two
		// entries.
		if (row < rows.length && rows[row] != null && column < rows[row].length && rows[row][column] != null) {
			return rows[row][column];
		}
		return "";
	}

	@Override
	public int getRowCount() {
		return rows.length;
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public int getWidth(int column) {
		if (column == -1 || column >= columns.length) {
			return numberWidth;
		}
		return ScopeUtil.dipInt(context, columns[column].getWidth());
	}

	@Override
	public int getHeight(int row) {
		return itemHigh;
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_scaled_pixel_13_sp));
			textView.setTextColor(context.getResources().getColor(R.color.white_color));
		}
		textView.setText(getCellString(row, column));
		int background;
		// Header cells keep their colour even when their row equals selectPosition, because this
		// test runs first.
		if (row == -1 || column == -1) {
			background = R.color.channel_griditem_bg;
		} else if (row == selectPosition) {
			background = R.color.blue_780;
		} else {
			background = R.color.serial_graph_bg_color;
		}
		textView.setBackgroundColor(context.getResources().getColor(background));
		return textView;
	}
}
