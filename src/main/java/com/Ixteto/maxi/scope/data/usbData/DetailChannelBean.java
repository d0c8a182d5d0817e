/*
 * Mutable settings record for one channel: an open flag, an index, a name, a voltage range kept as
 * text, an AC/DC mode and a color id, each stored unchecked through its getter and setter.
 */
package com.Ixteto.maxi.scope.data.usbData;

public class DetailChannelBean {

	/**
	 * The field is named isOpen, but its accessors follow bean style as isOpen() and setOpen().
	 */
	private boolean isOpen;
	private int channelIndex;
	private String channelName;
	private String voltRange;
	private int modeAC_DC;
	private int colorId;
	
	
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public int getChannelIndex() {
		return channelIndex;
	}
	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getVoltRange() {
		return voltRange;
	}
	public void setVoltRange(String voltRange) {
		this.voltRange = voltRange;
	}
	public int getModeAC_DC() {
		return modeAC_DC;
	}
	public void setModeAC_DC(int modeAC_DC) {
		this.modeAC_DC = modeAC_DC;
	}
	public int getColorId() {
		return colorId;
	}
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
	
}
