/*
 * Two parameterless notifications, one for measurement data and one for sample data received while
 * paused.
 */
package com.Ixteto.maxi.scope.listener;

/**
 *  用于采样参数以及测量数据接收的监听
 *
 */
public interface PauseDataReceiveListener {

	public void receivePauseStatusMeasureData();
	
	
	public void receivePauseDataSampleData();
	
}
