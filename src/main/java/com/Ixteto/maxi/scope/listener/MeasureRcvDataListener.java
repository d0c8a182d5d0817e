/*
 * Receives measurement points as paired X and Y arrays, along with dot mode, Y scale and offset;
 * the continuous variant has no showType.
 */
package com.Ixteto.maxi.scope.listener;

public interface MeasureRcvDataListener {
	public  void receiveMeasureData(float[][] measXAxisArray,
			float[][] measYAxisArray, boolean isDot, float YScale,
			float offPosition,int showType);
	
	public void receiveContinuousFull(float[][] contLeftXAxisArray,
			float[][] contLeftYAxisArray, boolean isDot, float YScale,
			float offPosition);

}
