/*
 * Holds one block of sample data for display, together with the time window it covers in
 * nanoseconds, the timebase index it was captured at, the received length, channel and trigger
 * flags, pixel width and sample spacing. Callers fill it through setters and read it back through
 * getters. The only logic is dataIsReuseable, which checks whether a requested window has the same
 * duration as the stored one.
 */
package com.Ixteto.maxi.scope.data.originality.data;

public class NormalSampleModeBean
{
    //<editor-fold desc="Fields" defaultstate="collapsed">
    private float [][] normalSampleData;
    private long startTimeNs;   // 单位ns
    private long endTimeNs;   // 单位ns
    private int timeBaseIndex;
    private short rcvOriginalSampleLengthKB;
    private boolean isSingleSampleChannel;
    /**
     * Set to false explicitly; the other boolean flags are also false until set, by the Java
     * default.
     */
    private boolean isSampleData = false;
    private boolean isTriggerData;
    private short dataPxWidth;
    private float scopeSmapleSpace;
    //</editor-fold>



    public float[][] getNormalSampleData()
    {
        return normalSampleData;
    }

    public void setNormalSampleData(float[][] normalSampleData)
    {
        this.normalSampleData = normalSampleData;
    }

    public int getDataTimeBaseIndex()
    {
        return timeBaseIndex;
    }

    public void setDataTimeBaseIndex(int index)
    {
       this.timeBaseIndex = index;
    }

    public boolean isSingleSampleChannel()
    {
        return isSingleSampleChannel;
    }

    public void setSingleSampleChannel(boolean singleSampleChannel)
    {
        isSingleSampleChannel = singleSampleChannel;
    }

    public short getRcvOriginalSampleLengthKB()
    {
        return rcvOriginalSampleLengthKB;
    }

    public void setRcvOriginalSampleLengthKB(short rcvOriginalSampleLengthKB)
    {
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

    public void setSampleData(boolean sampleData) {
        isSampleData = sampleData;
    }

    /**
     * The getter and setter for scopeSmapleSpace have different names: read it with getSmapleSpace
     * and write it with setScopeSmapleSpace.
     */
    public float getSmapleSpace() {
        return this.scopeSmapleSpace;
    }

    public void setScopeSmapleSpace(float space) {
        this.scopeSmapleSpace = space;
    }

    /**
     * Compares only the lengths of the two windows, not where they start. A stored window of
     * 1000..3000 and a request of 5000..7000 both span 2000 ns, so this returns true. The timebase
     * index and the flags are not checked.
     */
    public boolean dataIsReuseable(long startTimeNs , long endTimeNs) {
        return (endTimeNs - startTimeNs) == (this.endTimeNs - this.startTimeNs);
    }

    public boolean isTriggerData() {
        return isTriggerData;
    }

    public void setTriggerData(boolean triggerData)
    {
        isTriggerData = triggerData;
    }

    public short getDataPxWidth() {
        return dataPxWidth;
    }

    public void setDataPxWidth(short dataPxWidth) {
        this.dataPxWidth = dataPxWidth;
    }
}
