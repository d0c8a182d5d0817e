/*
 * Callback that receives a full sampling configuration for auto scaling.
 */
package com.Ixteto.maxi.scope.listener;

public interface AutoScaleConfigListener {
	
	public void setAutoScaleConfig(int[] channelInfo, int timeBaseIndex,short sampleMode, 
			int sampleRate, short sampleCnt, int trigChannel);
}
