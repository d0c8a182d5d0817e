/*
 * Mutable holder for the outcome of an auto step: a success flag plus two int values, each false
 * or zero until set, with plain getters and setters that apply no checks.
 */
package com.Ixteto.maxi.scope.data.usbData;

public class AutoParam {

	private boolean autoSuccess;
	private int timeBaseIndex;
	private int minMaxVol;
	
	public boolean isAutoSuccess() {
		return autoSuccess;
	}
	public void setAutoSuccess(boolean autoSuccess) {
		this.autoSuccess = autoSuccess;
	}
	public int getTimeBaseIndex() {
		return timeBaseIndex;
	}
	public void setTimeBaseIndex(int timeBaseIndex) {
		this.timeBaseIndex = timeBaseIndex;
	}
	public int getMinMaxVol() {
		return minMaxVol;
	}
	public void setMinMaxVol(int minMaxVol) {
		this.minMaxVol = minMaxVol;
	}
	
	
}
