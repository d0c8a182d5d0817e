package com.Ixteto.maxi.scope.serialdecoding.tablefixheaders;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a TableFixHeaders. Row -1 is the fixed header row and column -1 the fixed header
 * column; rows and columns of the body count from 0. Sizes are in pixels.
 */
public abstract class BaseTableAdapter {
	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	/**
	 * The counts exclude the header row and the header column.
	 */
	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract View getView(int row, int column, View convertView, ViewGroup parent);

	/**
	 * This is called with -1 for the header column. TableFixHeaders calls the size methods on
	 * every measure and layout.
	 */
	public abstract int getWidth(int column);

	public abstract int getHeight(int row);

	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Observers such as TableFixHeaders lay out again. Call this after counts, sizes or cell
	 * contents change.
	 */
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}
}
