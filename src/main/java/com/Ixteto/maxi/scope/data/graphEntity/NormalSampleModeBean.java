/*
 * Holds one processed normal-mode waveform together with the time base, channel mode, source
 * length, pixel width and time window it was built for. The stored window lets dataIsReuseable
 * decide whether the data can serve a new window of the same length.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

/**
 * 普通采集模式 波形数据对象
 * 
 * 
 */
public class NormalSampleModeBean {
	/**
	 * The setter stores the given array reference and the getter returns that same reference.
	 */
	private float normalSampleData[][]; // 适用于显示的波形数据，采样间隔与最终显示波形数据的宽度相关。
	private int timeBaseIndex;// 通道对应的时基
	private boolean isSingleSampleChannel;// 是否是单通道采集
	private short rcvOriginalSampleLengthKB;// 采样数据涉及的原始数据长度=>波形名称
	/**
	 * With endTimeNs this forms the window, in nanoseconds, that dataIsReuseable compares; both
	 * default to 0.
	 */
	private long startTimeNs;
	private long endTimeNs;
	private boolean isSampleData = false;
	private float scopeSmapleSpace; // 屏幕中采样间隔 单位：KB=>波形名称
	private boolean isTriggerData;// 是否是触发修正之后得出的波形数据
	private short dataPxWidth;// 波形数据宽度

	public float[][] getNormalSampleData() {
		return normalSampleData;
	}

	public void setNormalSampleData(float[][] normalSampleData) {
		this.normalSampleData = normalSampleData;
	}

	public int getDataTimeBaseIndex() {
		return timeBaseIndex;
	}

	public void setDataTimeBaseIndex(int timeBaseIndex) {
		this.timeBaseIndex = timeBaseIndex;
	}

	public boolean isSingleSampleChannel() {
		return isSingleSampleChannel;
	}

	public void setSingleSampleChannel(boolean isSingleSampleChannel) {
		this.isSingleSampleChannel = isSingleSampleChannel;
	}

	public short getRcvOriginalSampleLengthKB() {
		return rcvOriginalSampleLengthKB;
	}

	public void setRcvOriginalSampleLengthKB(short rcvOriginalSampleLengthKB) {
		this.rcvOriginalSampleLengthKB = rcvOriginalSampleLengthKB;
	}

	public long getStartTimeNs() {
		return startTimeNs;
	}

	public void setStartTimeNs(long startTimeNs) {
		this.startTimeNs = startTimeNs;
	}

	public long getEndTimeNs() {
		return endTimeNs;
	}

	public void setEndTimeNs(long endTimeNs) {
		this.endTimeNs = endTimeNs;
	}

	public boolean isSampleData() {
		return isSampleData;
	}

	public void setSampleData(boolean isSampleData) {
		this.isSampleData = isSampleData;
	}

	/**
	 * Returns the value stored by setScopeSmapleSpace.
	 */
	public float getSmapleSpace() {
		return scopeSmapleSpace;
	}

	public void setScopeSmapleSpace(float scopeSmapleSpace) {
		this.scopeSmapleSpace = scopeSmapleSpace;
	}

	/**
	 * 判断数据是否可以重用，方法是根据开始时间和结束时间。
	 * 重用的条件是虽然开始时间与结束时间不一样，但是时间间隔必须是一样的。
	 * 
	 * @param startTime
	 *            要设置的开始时间，单位：ns
	 * @param endTime
	 *            要设置的结束时间，单位：ns
	 * @return true:数据可以重用；false 数据不可以重用
	 */
	public boolean dataIsReuseable(long startTime, long endTime) {
		// Only the lengths are compared, not the positions: stored 0 to 500 and requested 100 to
		// 600 both span 500, so true is returned. Before any times are set both are 0, so only a
		// zero-length request matches.
		if (endTime - startTime == endTimeNs - startTimeNs) { // 间隔一样即可进行重用
			return true;
		}
		return false;
	}

	public boolean isTriggerData() {
		return isTriggerData;
	}

	public void setTriggerData(boolean isTriggerData) {
		this.isTriggerData = isTriggerData;
	}

	public short getDataPxWidth() {
		return dataPxWidth;
	}

	public void setDataPxWidth(short normalDefaultPxWidth) {
		this.dataPxWidth = normalDefaultPxWidth;
	}
}
