/*
 * Hooks for trigger time and voltage changes, for sending the time trigger command, and for
 * allowing X moves.
 */
package com.Ixteto.maxi.scope.listener;

/**
 * 本类用于停止采样后移动触发线或者采样数据移动的处理
 *
 */
public interface MoveListener {

	public void triggerTimeChange();
	
	public void triggerVoltageChange();
	
	public void sendTimeTriggerCmd();
	
	public boolean enableMoveXCoordinate();

}
