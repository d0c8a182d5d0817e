/*
 * Callback given new maximum and minimum X coordinates and a show time.
 */
package com.Ixteto.maxi.scope.listener;

public interface CoorMaxMinShowTimeChangeListener {
	void maxMinShowTimeChange(long maxXCoor, long minXCoor, long showTime);
}
