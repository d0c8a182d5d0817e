/*
 * Mutable record of one measurement result: the channel and measurement indexes that identify it,
 * and the value kept as a String rather than a number.
 */
package com.Ixteto.maxi.scope.data.usbData;

public class MeasureData {
	
	private int channelIndex;
	private int measureIndex;
	/**
	 * Null until set, and the setter accepts null.
	 */
	private String measureValue;
	public int getChannelIndex() {
		return channelIndex;
	}
	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}
	public int getMeasureIndex() {
		return measureIndex;
	}
	public void setMeasureIndex(int measureIndex) {
		this.measureIndex = measureIndex;
	}
	public String getMeasureValue() {
		return measureValue;
	}
	public void setMeasureValue(String measureValue) {
		this.measureValue = measureValue;
	}
	
	
	
	

}
