package com.Ixteto.maxi.USB;

/**
 * One channel's frame as the device library hands it over (SendData, callBackReferenceData).
 * The library fills the fields by name through JNI.
 */
public class UsbScopeData {

    /** Samples in the channel's unit (after the probe), or the magnitudes in FFT view. */
    private float[] data;
    /** The frequency of each magnitude in FFT view; null in time view. */
    private float[] dataX;
    /**
     * No check ties max and min to the samples in data; both are stored exactly as the library or
     * a caller sets them.
     */
    private float max;
    private float min;
    /** Valid samples in data. */
    private int ptNum;
    /** Samples the whole capture holds. */
    private int total;
    /** The history page this frame is (1 to 32). */
    private int curPage;
    private int channelID;
    private int maxSemaSource;

    /**
     * Every field keeps its Java default (null arrays, zeros) until the library or a setter fills
     * it.
     */
    public UsbScopeData() {
    }

    public float[] getData() {
        return data;
    }

    public void setData(float[] data) {
        // Stores the caller's array itself, not a copy. Bound loops by ptNum rather than
        // data.length, because only ptNum samples are valid.
        this.data = data;
    }

    public float[] getDataX() {
        return dataX;
    }

    public void setDataX(float[] dataX) {
        this.dataX = dataX;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public int getPtNum() {
        return ptNum;
    }

    public void setPtNum(int ptNum) {
        this.ptNum = ptNum;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public int getMaxSemaSource() {
        return maxSemaSource;
    }

    public void setMaxSemaSource(int maxSemaSource) {
        this.maxSemaSource = maxSemaSource;
    }
}
