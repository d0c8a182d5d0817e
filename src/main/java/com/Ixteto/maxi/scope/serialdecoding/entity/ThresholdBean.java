package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * One threshold or signal line of a decoder: the channel it reads and its level in volts.
 * type: 0 threshold 1, 1 threshold 2, 2 IO, 3 clock, 4 chip select, 5 line A, 6 line B.
 */
public class ThresholdBean implements Serializable {

	/**
	 * The fixed value lets saved objects read back after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private int channelIndex;
	private float thresholdData;

	/**
	 * Only the channel is kept. The level stays 0 until setThresholdData is called.
	 */
	public ThresholdBean(int channelIndex, String name, int type) {
		this.channelIndex = channelIndex;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	public float getThresholdData() {
		return thresholdData;
	}

	public void setThresholdData(float thresholdData) {
		this.thresholdData = thresholdData;
	}
}
