/*
 * Holds the parameters for one waveform read request: time window in nanoseconds, sample lengths
 * in KB, sampling rate, time base index, pixel width and channel flags. The point offset and
 * sample spacing setters split their values into low and high 16-bit halves stored as shorts.
 * clone(RcvSmapleConfig) copies every non-final field into another instance.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

import java.io.Serializable;

/**
 * 发送读取波形配置信息
 * 
 */
public class RcvSmapleConfig implements Serializable {

	private static final long serialVersionUID = 213133587734962483L;

	/**
	 * 起始偏移时间(ns)
	 */
	private long startOffsetTimeNs;
	/**
	 * 单点偏移地址低16位
	 */
	private short pointOffsetPositionLow;
	/**
	 * 单点偏移地址高16位
	 */
	private short pointOffsetPositionHeight;
	/**
	 * 结束时间(ns)
	 */
	private long endTimeNs;

	/**
	 * 接收的原始采样长度(KB)
	 */
	private short rcvOriginalSampleLengthKB;

	/**
	 * 需要运算一共的存储采样长度单位KB
	 */
	private short rcvSampleCountKb;

	/**
	 * 测量数据接收长度固定15KB
	 */
	private final short measureDataRcvLenKb = 15;

	/**
	 * 像素宽度
	 */
	private short dataPxWidth = 0;

	/**
	 * 计算的需要查找波形的点间隔
	 */
	private float scopeSmapleSpace;


	/**
	 * 计算的需要查找波形的点间隔偏移(低16位)
	 */
	private short scopeSmapleSpaceLow;

	/**
	 * 计算的需要查找波形的点间隔偏移(高16位)
	 */
	private short scopeSmapleSpaceHeight;
	/**
	 * 发送采样率
	 */
	private int samplingRate;

	/**
	 * 时基下标
	 */
	private int timeBaseIndex = 0;
	//是否单通道
	private boolean isSingleSampleChannel ;
	
	/**
	 * 当前是否为采样数据
	 */
	private boolean isSampleData;
	


	public long getStartOffsetTimeNs() {
		return startOffsetTimeNs;
	}

	public void setStartOffsetTimeNs(long startOffsetTimeNs) {
		this.startOffsetTimeNs = startOffsetTimeNs;
	}

	public void setPointOffsetPosition(int pointOffsetPosition) {
		// Splits the int into 16-bit halves. For example, 70000 (0x11170) gives low 0x1170 = 4464
		// and high 1. A low half of 0x8000 or more reads back as a negative short, but its bits
		// are kept.
		pointOffsetPositionLow = (short) (0xffff & pointOffsetPosition);
		pointOffsetPositionHeight = (short) ((0xffff0000 & pointOffsetPosition) >> 16);
	}

	public short getRcvOriginalSampleLengthKB() {
		return rcvOriginalSampleLengthKB;
	}

	public void setRcvOriginalSampleLengthKB(
			short rcvOriginalSampleLengthKB) {
		this.rcvOriginalSampleLengthKB = rcvOriginalSampleLengthKB;
	}

	public short getRcvSampleCountKB() {
		return rcvSampleCountKb;
	}

	public void setRcvSampleCount(int rcvSampleCount) {
		// Converts bytes to KB by shifting right 10, truncating: 5000 gives 4. The result must
		// stay below 32768 KB to fit the short.
		this.rcvSampleCountKb = (short) (rcvSampleCount >> 10);
	}

	public void setScopeSmapleSpace(float scopeSmapleSpace) {
		this.scopeSmapleSpace = scopeSmapleSpace;
		
		// Scaling by 8192 keeps 13 fractional bits, truncated: 1.5 gives 12288 (low 12288, high
		// 0), and 0.3 gives 2457.6, stored as 2457.
		int space = (int)(scopeSmapleSpace*(8192));
		
		scopeSmapleSpaceLow = (short) (0xffff & space);
		scopeSmapleSpaceHeight = (short) ((0xffff0000 & space) >> 16);
		
	}

	public float getSmapleSpace() {
		return scopeSmapleSpace;
	}

	public short getScopeSmapleSpaceLow() {
		return scopeSmapleSpaceLow;
	}

	public short getScopeSmapleSpaceHeight() {
		return scopeSmapleSpaceHeight;
	}

	public short getPointOffsetPositionLow() {
		return pointOffsetPositionLow;
	}

	public short getPointOffsetPositionHeight() {
		return pointOffsetPositionHeight;
	}

	public int getTimeBaseIndex() {
		return timeBaseIndex;
	}

	public void setTimeBaseIndex(int timeBaseIndex) {
		this.timeBaseIndex = timeBaseIndex;
	}

	public boolean isSingleSampleChannel() {
		return isSingleSampleChannel;
	}

	public void setSingleSampleChannel(boolean isSingleSampleChannel) {
		this.isSingleSampleChannel = isSingleSampleChannel;
	}

	public long getEndTimeNs() {
		return endTimeNs;
	}

	public void setEndTimeNs(long endTimeNs) {
		this.endTimeNs = endTimeNs;
	}

	/**
	 * Always 15; clone does not copy this final field because every instance already holds the
	 * same value.
	 */
	public short getMeasureDataRcvLenKb() {
		return measureDataRcvLenKb;
	}

	public boolean isSampleData() {
		return isSampleData;
	}

	public void setSampleData(boolean isSampleData) {
		this.isSampleData = isSampleData;
	}

	public int getSampleRate() {
		return samplingRate;
	}

	public void setSampleRate(int samplingRate) {
		this.samplingRate = samplingRate;
	}
	
	public short getDataPxWidth() {
		return dataPxWidth;
	}
	public void setDataPxWidth(short dataPxWidth) {
		this.dataPxWidth = dataPxWidth;
	}
	
	
	/**
	 * Writes this object's fields into the given target, copying the stored 16-bit halves as they
	 * are instead of recomputing them. Callers must pass a non-null target to receive the values:
	 * a null argument is replaced by a local object that is not returned.
	 */
	public void clone(RcvSmapleConfig thisConfig){
		
		if(thisConfig == null){
			thisConfig = new RcvSmapleConfig();
		}
		
		thisConfig.startOffsetTimeNs = startOffsetTimeNs;
		thisConfig.pointOffsetPositionLow = pointOffsetPositionLow;
		thisConfig.pointOffsetPositionHeight = pointOffsetPositionHeight;
		thisConfig.endTimeNs = endTimeNs;
		thisConfig.rcvOriginalSampleLengthKB = rcvOriginalSampleLengthKB;
		thisConfig.rcvSampleCountKb = rcvSampleCountKb;
		thisConfig.scopeSmapleSpaceLow = scopeSmapleSpaceLow;
		thisConfig.scopeSmapleSpaceHeight = scopeSmapleSpaceHeight;
		thisConfig.scopeSmapleSpace = scopeSmapleSpace;
		thisConfig.timeBaseIndex = timeBaseIndex;
		thisConfig.isSingleSampleChannel = isSingleSampleChannel;
		thisConfig.isSampleData = isSampleData;
		thisConfig.dataPxWidth  = dataPxWidth;
		thisConfig.samplingRate = samplingRate;
	}
}
