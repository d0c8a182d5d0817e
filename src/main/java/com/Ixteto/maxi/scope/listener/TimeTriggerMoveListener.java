/*
 * Callbacks for setting the time trigger from a touch and for moving its control along X.
 */
package com.Ixteto.maxi.scope.listener;

public interface TimeTriggerMoveListener {
	
	public void setTimeTriggerAtTouch();
	
	public void triggerControlMove(float moveXCoord);

	
}
