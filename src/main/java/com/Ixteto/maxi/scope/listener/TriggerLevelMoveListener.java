/*
 * Moves one channel's trigger to a float position; sendTrigCmd is a separate call.
 */
package com.Ixteto.maxi.scope.listener;

/**
 * 
 * 触发线的移动操作
 *
 */
public interface TriggerLevelMoveListener {
	
	public void triggerMoveTo(int channelId, float position); 
	public void sendTrigCmd();

}
