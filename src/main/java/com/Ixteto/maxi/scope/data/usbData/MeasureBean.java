/*
 * Mutable record that pairs a channel index with a measurement index and an open flag; unlike
 * MeasureData in this package, it holds no measured value.
 */
package com.Ixteto.maxi.scope.data.usbData;

public class MeasureBean {
	
	private int channelIndex;
	private int measureIndex;
	private boolean isOpen;
	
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
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	
}
