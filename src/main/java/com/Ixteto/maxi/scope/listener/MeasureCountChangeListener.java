/*
 * Callback that receives the new measurement count whenever that count changes.
 */
package com.Ixteto.maxi.scope.listener;

public interface MeasureCountChangeListener {
	public void measureCountChange(int count);
}
