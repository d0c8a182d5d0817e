/*
 * Turns a buffer of two-byte voltage samples into a list of signal edges, using two thresholds
 * with hysteresis and an optional sample window. The constructor resets the counters and calls
 * setChannelDatas, which stores the inputs and runs getSignalEdge. If either threshold is missing,
 * getSignalEdge first derives both from the data's extremes through calThreshold, then scans the
 * window. Edge objects from earlier scans are reused and updated in place, and the getters and
 * size() report the latest scan.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdgeType;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelDatas implements Serializable {
    private static final long serialVersionUID = -9025829456849343793L;
    /**
     * Set to 300 in the constructor and only read back through getBufferIndex.
     */
    private int bufferIndex;

    /************需要依赖外部传过来的参数*******/
    //采集的原始数据
    public byte[] values;
    //原始数据的采样间隔
    private float sampleTimeSpace;
    //byte数据长度
    private int numSamples;
    //获取byte数据对应的门限电压1
    private byte[] threshold1;
    //获取byte数据对应的门限电压2
    private byte[] threshold2;

    //得到最终需要的decode数据
    private ArrayList<SerialSignalEdge> mSerialSignalEdgeList;
    //实际电压长度
    private int mVolLength;
    //实际电压起始位置
    private int mStartPos;
    /**
     * Times of the first and last sample in the scanned range, counted from the buffer's absolute
     * position.
     */
    private float mStartTime;
    private float mEndTime;
    //第一个电压的大小，大于阀值2为true，否则为false
    private boolean tmpFirstVoltageIsBig = false, firstVoltageSize;
    //当前采样点的电压大小
    private boolean flag2;
    //边沿类型，第一个脉冲一定是上升沿或下降沿中的一个
    private SignalEdgeType signalEdgeType;

    /**
     * serialSignalEdgeListSize is how many edge objects the list held before a scan, so those can
     * be reused. edgeCount is how many edges the latest scan found.
     */
    private int serialSignalEdgeListSize = 0, edgeCount = 0;
    private boolean isBetweenRulers = false;

    public ChannelDatas(int startPos, int endPos, int bufferPos, byte[] values, int validNum, float sampleTimeSpace, byte[] threshold1, byte[] threshold2, int channelIdx, int rangerTimeIdx) {
        this.bufferIndex = 300;
        mSerialSignalEdgeList = null;
        this.isBetweenRulers = false;
        this.tmpFirstVoltageIsBig = false;
        this.serialSignalEdgeListSize = 0;
        this.edgeCount = 0;
        this.setChannelDatas(startPos, endPos, bufferPos, values, validNum, sampleTimeSpace, threshold1, threshold2, channelIdx, rangerTimeIdx);
    }

    public ArrayList<SerialSignalEdge> getSerialSignalEdgeList() {
        return this.mSerialSignalEdgeList;
    }

    public boolean bFirstVoltageIsBig() {
        return this.firstVoltageSize;
    }

    public float getStartTime() {
        return this.mStartTime;
    }

    public float getEndTime() {
        return this.mEndTime;
    }

    public int getNumSamples() {
        return this.numSamples;
    }

    public SignalEdgeType getSignalEdgeType() {
        return this.signalEdgeType;
    }

    public int getBufferIndex() {
        return this.bufferIndex;
    }

    public float getSampleTimeSpace() {
        return this.sampleTimeSpace;
    }

    public boolean isBetweenRulers() {
        return this.isBetweenRulers;
    }

    public void setChannelDatas(int startPos, int endPos, int bufferPos, byte[] values, int validNum, float sampleTimeSpace, byte[] threshold1, byte[] threshold2, int channelIdx, int rangerTimeIdx) {
        this.values = values;
        this.sampleTimeSpace = sampleTimeSpace;
        this.numSamples = validNum;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
        this.mVolLength = this.numSamples;
        this.mStartPos = 0;
        // Only true when both ends are given and startPos is above 0, so a window starting at
        // sample 0 is not treated as between rulers.
        if(startPos != -1 && endPos != -1 && startPos > 0) {
            this.isBetweenRulers = true;
        } else {
            this.isBetweenRulers = false;
        }

        this.getSignalEdge(startPos, endPos, bufferPos, validNum, channelIdx, rangerTimeIdx);
    }

    private void getSignalEdge(int startPos, int endPos, int depart, int validNum, int channelId, int rangerTimeIdx) {
        if(this.mSerialSignalEdgeList == null) {
            this.mSerialSignalEdgeList = new ArrayList<>();
        }

        // Each sample takes two bytes, so a null, empty or odd-length buffer skips the whole
        // recalculation and leaves earlier results in place.
        if(this.values != null && this.values.length != 0 && this.values.length % 2 == 0) {
            if(this.threshold1 == null || this.threshold2 == null) {
                // The byte count is validNum << 1 because each sample is a byte pair.
                byte[][] maxMin = ScopeUtil.getMaxMinFromByteData(this.values, validNum << 1);
                this.calThreshold(maxMin, channelId, rangerTimeIdx);
            }

            this.serialSignalEdgeListSize = this.mSerialSignalEdgeList.size();
            this.edgeCount = 0;
            // startPos is absolute and depart is the buffer's absolute start: startPos 1300 with
            // depart 1000 gives mStartPos 300. A start at or before depart keeps 0.
            if(startPos != -1 && startPos > depart) {
                this.mStartPos = startPos - depart;
            }

            // mVolLength becomes an exclusive end index in the buffer, not a count from mStartPos:
            // endPos 1800 with depart 1000 and 1000 samples gives 800. If the end lies at or past
            // the buffer's end, it stays numSamples.
            if(endPos != -1 && endPos - depart < this.numSamples) {
                this.mVolLength = endPos - depart;
            }

            if(this.mVolLength > 0 && this.mStartPos < this.numSamples) {
                // With mStartPos 300, mVolLength 800, depart 1000 and spacing 0.001, the start is
                // 1.3 and the end is (800 + 1000 - 1) * 0.001 = 1.799.
                this.mStartTime = (float)(this.mStartPos + depart) * this.sampleTimeSpace;
                this.mEndTime = (float)(this.mVolLength + depart - 1) * this.sampleTimeSpace;
                //设置第一个电压的大小：大于阀值2为true，否则为false
                this.tmpFirstVoltageIsBig = ScopeUtil.compareByteVoltage(this.values[this.mStartPos << 1], this.values[(this.mStartPos << 1) + 1], this.threshold2[0], this.threshold2[1]) > 0;
                this.firstVoltageSize = this.tmpFirstVoltageIsBig;
                int sampleIndex = this.mStartPos;

                while(sampleIndex < this.mVolLength) {
                    // Hysteresis: the state flips high only above threshold2 and low only below
                    // threshold1. A sample between them keeps the previous state.
                    flag2 = this.tmpFirstVoltageIsBig;
                    if(ScopeUtil.compareByteVoltage(this.values[sampleIndex << 1], this.values[(sampleIndex << 1) + 1], this.threshold2[0], this.threshold2[1]) > 0) {
                        flag2 = true;
                    } else if(ScopeUtil.compareByteVoltage(this.values[sampleIndex << 1], this.values[(sampleIndex << 1) + 1], this.threshold1[0], this.threshold1[1]) < 0) {
                        flag2 = false;
                    }
                    if(tmpFirstVoltageIsBig != flag2) {
                        // Only the first edge's type is read from the data. Later edges alternate
                        // by parity, so edge 0 is Falling when the scan starts high and edge 1 is
                        // then Rising.
                        if(edgeCount == 0) {
                            signalEdgeType = (tmpFirstVoltageIsBig ? SignalEdgeType.Falling : SignalEdgeType.Rising);
                        }
                        // 复用已有的边沿对象，不足时再新建
                        if (edgeCount < serialSignalEdgeListSize && mSerialSignalEdgeList.get(edgeCount) != null) {
                            // The stored time uses the absolute position, depart + sampleIndex,
                            // while the stored index stays relative to the buffer.
                            mSerialSignalEdgeList.get(edgeCount).setValueInfo(sampleTimeSpace * (depart + sampleIndex), (edgeCount % 2 == 0 ? signalEdgeType : getSignalEdgeType(signalEdgeType)), sampleIndex);
                        } else {
                            mSerialSignalEdgeList.add(new SerialSignalEdge(sampleTimeSpace * (depart + sampleIndex), (edgeCount % 2 == 0 ? signalEdgeType : getSignalEdgeType(signalEdgeType)), sampleIndex));
                        }
                        edgeCount++;
                    }
                    tmpFirstVoltageIsBig = flag2;
                    sampleIndex++;
                }
                // 删除多余的旧边沿
                for (int i = mSerialSignalEdgeList.size(); i > edgeCount; i--) {
                    mSerialSignalEdgeList.remove(i - 1);
                }
            } else {
                // An empty or inverted window still reports times for the whole buffer but leaves
                // the edge list untouched.
                this.mStartTime = (float)depart * this.sampleTimeSpace;
                this.mEndTime = (float)(this.numSamples + depart - 1) * this.sampleTimeSpace;
            }
        }

    }

    /**
     * Flips Rising to Falling. Any other value, including Falling, gives Rising.
     */
    private SignalEdgeType getSignalEdgeType(SignalEdgeType signalEdgeType) {
        return (signalEdgeType == SignalEdgeType.Rising) ? SignalEdgeType.Falling : SignalEdgeType.Rising;
    }

    /**
     * Only the sample buffer is dropped. Edges, thresholds and times from the last scan remain
     * readable.
     */
    public void clearData() {
        this.values = null;
    }

    /**
     * The list is set to null after clearing, and getSignalEdge builds a new one on the next scan.
     */
    public void clear() {
        this.values = null;
        this.threshold1 = null;
        this.threshold2 = null;
        if(this.mSerialSignalEdgeList != null) {
            this.mSerialSignalEdgeList.clear();
        }

        this.mSerialSignalEdgeList = null;
    }

    /**
     * This is the edge count from the last completed scan. A skipped scan leaves it unchanged.
     */
    public int size() {
        return this.edgeCount;
    }

    /**
     * maxMin[1] holds the maximum and maxMin[0] the minimum, each passed as a byte pair in swapped
     * order. The thresholds lie 20% in from each end: max 5 and min 0 give threshold1 = 1 and
     * threshold2 = 4.
     */
    public void calThreshold(byte[][] maxMin, int channelIdx, int rangerTimeIdx) {
        float max = ScopeUtil.getFloatVoltageFromByteVoltage(maxMin[1][1], maxMin[1][0], channelIdx, rangerTimeIdx);
        float min = ScopeUtil.getFloatVoltageFromByteVoltage(maxMin[0][1], maxMin[0][0], channelIdx, rangerTimeIdx);
        float threshold1 = min + (float)(max - min) * 20.0F / 100.0F;
        float threshold2 = max - (float)(max - min) * 20.0F / 100.0F;
        // Both stored thresholds are overwritten, so a direct call changes what the next scan
        // compares against.
        this.threshold2 = ScopeUtil.getByteVoltageFromFloatVoltage(channelIdx, rangerTimeIdx, threshold2);
        this.threshold1 = ScopeUtil.getByteVoltageFromFloatVoltage(channelIdx, rangerTimeIdx, threshold1);
        LogTool.i("ChannelDatas", "ChannelDatas[" + channelIdx + "]" + "计算阀值:" + "阀值1=" + threshold1 + ",阀值2=" + threshold2);
    }
}
