/*
 * Carries receive parameters for a block of sampled data. Several values are kept both as plain
 * fields and as 16-bit halves: the sample spacing as a fixed-point number with 13 fractional bits,
 * and the point offset as a raw int. Sample counts are stored in units of 1024. The constructor
 * zeroes the time-base index and pixel width.
 */
package com.Ixteto.maxi.scope.data.graph;

public class RcvSmapleConfig {
    public RcvSmapleConfig() {
        this.timeBaseIndex = 0;
        dataPxWidth = 0;
    }

    /**
     * Low and high halves of the spacing × 8192, filled only by setScopeSmapleSpace.
     */
    private short scopeSmapleSpaceLow; // 采样间隔低16位
    private short scopeSmapleSpaceHeight; // 高位
    private short pointOffsetPositionLow;//采样点偏移量低16位
    private short pointOffsetPositionHeight;

    /**
     * 通道数据采样率
     */
    private int samplingRate;
    /**
     * 相对触发点的起始时间 ns
     */
    private long startOffsetTimeNs;
    /**
     * 接收缓存长度,单位KB
     */
    private short rcvOriginalSampleLengthKB;
    /**
     * 接收采样个数,单位K
     */
    private short rcvSampleCountKb;

    /**
     * 采样间隔
     */
    private float scopeSmapleSpace;
    /**
     * ns 单位的结束点
     */
    private long endTimeNs;
    /**
     * 时基的索引position
     */
    private int timeBaseIndex;

    private short dataPxWidth;  //绘制的像素宽度
    private boolean isSingleSampleChannel;//判断单通道还是双通道

    /**
     * Fixed at 15 and has no setter.
     */
    private final short measureDataRcvLenKb = 15;// 接收数据包单次大小

    private boolean isSampleData;//是否是采样数据

    public long getStartOffsetTimeNs() {
        return startOffsetTimeNs;
    }

    public void setStartOffsetTimeNs(long startOffsetTimeNs) {
        this.startOffsetTimeNs = startOffsetTimeNs;
    }

    public void setPointOffsetPosition(int pointOffsetPosition) {
        // Splits the offset into halves; for example, 0x12345 gives low 0x2345 and high 0x1. A
        // half whose top bit is set reads back as a negative short.
        this.pointOffsetPositionLow = (short) (pointOffsetPosition & 0x0000FFFF);
        this.pointOffsetPositionHeight = (short) ((pointOffsetPosition & 0xFFFF0000) >> 16);
    }

    public short getRcvOriginalSampleLengthKB() {
        return rcvOriginalSampleLengthKB;
    }

    public void setRcvOriginalSampleLengthKB(short sdcardSampleLengthKB) {
        this.rcvOriginalSampleLengthKB = sdcardSampleLengthKB;
    }

    public short getRcvSampleCountKB() {
        return rcvSampleCountKb;
    }

    public void setRcvSampleCount(int rcvSampleCount) {
        // Stores the count divided by 1024, truncated; for example, 10240 gives 10 and anything
        // under 1024 gives 0.
        this.rcvSampleCountKb = (short) (rcvSampleCount >> 10);
    }

    public void setScopeSmapleSpace(final float sampleSpace) {
        this.scopeSmapleSpace = sampleSpace;
        // Fixed point with 13 fractional bits. For example, a space of 10 gives 81920 = 0x14000,
        // so low is 0x4000 and high is 0x1. A space of 1 gives low 0x2000 and high 0. Fractions
        // below 1/8192 are lost to truncation.
        int sample = (int) (sampleSpace * 8192);
        this.scopeSmapleSpaceLow = (short) (sample & 0x0000FFFF);
        this.scopeSmapleSpaceHeight = (short) ((sample & 0xFFFF0000) >> 16);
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

    public void setSingleSampleChannel(boolean singlSampleChannel) {
        isSingleSampleChannel = singlSampleChannel;
    }

    public long getEndTimeNs() {
        return endTimeNs;
    }

    public void setEndTimeNs(long endTimeNs) {
        this.endTimeNs = endTimeNs;
    }

    public short getMeasureDataRcvLenKb() {
        return this.measureDataRcvLenKb;
    }

    public boolean isSampleData() {
        return isSampleData;
    }

    public void setSampleData(boolean sampleData) {
        isSampleData = sampleData;
    }

    public int getSampleRate() {
        return samplingRate;
    }

    public void setSampleRate(int sampleRate) {
        this.samplingRate = sampleRate;
    }

    public short getDataPxWidth() {
        return dataPxWidth;
    }

    public void setDataPxWidth(short dataPxWidth) {
        this.dataPxWidth = dataPxWidth;
    }
}
