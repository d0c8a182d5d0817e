/*
 * Turns one channel's captured samples and detected edges into a list of fixed-period bits for
 * serial decoding. initialise stores the DecoderSettings, and process reads their speed as the bit
 * period. It splits the trace at each edge, gives each segment one level, and writes round(segment
 * time / period) bits, each with a start time, a level and one value pair from the sample buffer.
 * Bits go into the caller's reusable list at a running count that persists across calls until
 * isFirst resets it, and that count is returned.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.decoders.ChannelDatas;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialDecodingBit;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialSignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialStartStopIndicator;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdgeType;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IDecoderProcess;
import com.Ixteto.maxi.scope.serialdecoding.util.MathExtend;
import com.Ixteto.maxi.scope.util.LogTool;

import java.io.Serializable;
import java.util.List;

/**
 * IDecoder接口实现类
 */
public class IDecoderProcessImpl implements IDecoderProcess, Serializable {
    private static final long serialVersionUID = -3127717476425989406L;
    private static final String TAG = "IDecoderProcessImpl";

    /**
     * Edge list of the channel being processed, set just before the edge loop.
     */
    private List<SerialSignalEdge> _listSerialSignalEdge;
    private DecoderSettings decoderSetting;
    private boolean bitValue = false;  // 代表是0或者1
    private float currentTimeRange = 0F;    // 判断区域的时间跨度
    private int currentBaudRateCount = 0; // 判断区域的波特率数量
    private int currentBitCount = 0; // 判断区域的数据bit的分布
    private float currentStartTime = 0F;     // 判断区域的数据开始时间
    /**
     * Index of the sample read for the next bit; its two values sit at twice this index and the
     * slot after it.
     */
    private int currentBitTotalCount = 0;      // 解析的采样号
    /**
     * Read from getSpeed() and used as the duration of one bit: segment time is divided by it, and
     * it is added to each bit's start time.
     */
    private float baudRate; // baudrate 参数
    /**
     * Loop counters are kept as fields, and every call of process overwrites them.
     */
    private int loopIndex;
    private int edgeLoopIndex;
    private int preEdgeIndex = 0;//上一次边缘索引
    private int currentEdgeIndex = 0;//当前边缘索引
    /**
     * Running number of bits written into listBitInfo; entries past this count are appended rather
     * than overwritten.
     */
    private int bitTotalCount = 0;
    /**
     * Set to true once any call sees a non-empty edge list; nothing in this class sets it back to
     * false.
     */
    private boolean bitsFound;
    /**
     * Exclusive upper sample index for the current segment: the closing edge's sample, or the last
     * sample for the final segment.
     */
    private int currentBitTotalCountLimit; // 解析采样号边界值

    /**
     * Keeps the settings that process reads and returns true in every case.
     */
    @Override
    public boolean initialise(int bufferId, int bufferDisplayIndex, DecoderSettings decoderSetting) {
        this.decoderSetting = decoderSetting;
        return true;
    }

    /**
     * Returns null; decoded bits reach the caller only through the list passed to process.
     */
    @Override
    public List<SerialDecodingBit> finalise() {
        return null;
    }

    @Override
    public boolean isBitsFound() {
        return this.bitsFound;
    }

    /**
     * The result is how many leading entries of listBitInfo hold bits from this run; entries past
     * it may remain from earlier, longer runs and must be ignored.
     */
    @Override
    public int process(ChannelDatas[] channelDatas, List<SerialDecodingBit> listBitInfo, boolean isFirst) {
        // isFirst restarts writing at the head of the list; otherwise this call appends after the
        // bits of earlier calls.
        if (isFirst) bitTotalCount = 0;
        // 参数判断
        if (listBitInfo == null) {
            // Without a list nothing is written, and 0 is returned even in the middle of a run.
            return 0;
        }
        // Only a single channel is decoded; missing settings or more than one channel return the
        // count unchanged.
        if (this.decoderSetting == null || channelDatas == null || channelDatas.length > 1) {
            return bitTotalCount;
        }
        // bitsFound is set before the checks below, so it can become true even when no bits are
        // then written.
        if (channelDatas[0] != null && channelDatas[0].getSerialSignalEdgeList() != null && channelDatas[0].getSerialSignalEdgeList().size() != 0) {
            this.bitsFound = true;
        }
        // Both samples and an edge list are required before any bit is written.
        if (!(channelDatas[0].values != null && channelDatas[0].values.length > 0 &&
                channelDatas[0].getSerialSignalEdgeList() != null)) {
            return bitTotalCount;
        }
        // A ruler-limited channel whose size() is zero yields no bits.
        if (channelDatas[0].size() == 0 && channelDatas[0].isBetweenRulers()) {
            return bitTotalCount;
        }
        baudRate = decoderSetting.getSpeed();
        // A bit period no longer than the sample interval would give at most one sample per bit,
        // so decoding stops with a warning.
        if (this.baudRate <= channelDatas[0].getSampleTimeSpace()) {
            // 波特率过小
            LogTool.w(TAG, "译码失败，数据不足！");
            return bitTotalCount;
        }
        // 初始值
        bitValue = false;
        // Working values are reset so nothing carries over from the previous call.
        currentTimeRange = 0F;
        currentBaudRateCount = 0; // 判断区域的波特率数量
        currentBitCount = 0; // 判断区域的数据的分布
        currentStartTime = 0F;     // 判断区域的数据开始时间
        // 判断数据边缘为0的情况
        if (channelDatas[0].size() == 0) {
            // 处理从开始到结束只有一个状态的情况。
            bitValue = channelDatas[0].bFirstVoltageIsBig(); // 取出开始状态
            currentTimeRange = channelDatas[0].getEndTime() - channelDatas[0].getStartTime(); // 取出当前区域的数据开始到结束的跨度
            // The span is rounded with MathExtend before division, as in the first and last edge
            // segments; middle segments skip this step.
            currentTimeRange = (float)MathExtend.round(currentTimeRange, MathExtend.scale(currentTimeRange));
            // With no edges, samples may be read up to, but not including, the last sample.
            currentBitTotalCountLimit = channelDatas[0].getNumSamples() - 1;
            if (currentTimeRange > 0F) {
                // Example: a span of 1.0 with a period of 0.25 gives 4 bits, while a span of 0.1
                // rounds to 0 and returns without writing.
                currentBaudRateCount = Math.round(currentTimeRange / baudRate); // 计算出判断区域停留的波特率数量
                if (currentBaudRateCount == 0 && currentTimeRange > 0F && currentTimeRange > baudRate / 2F) {
                    currentBaudRateCount = 1;
                }
                if (currentBaudRateCount == 0) {
                    return bitTotalCount;
                }
                // 计算bit数据的分布集合
                currentBitCount = currentBitTotalCountLimit / currentBaudRateCount;
                // 处理数据
                currentStartTime = channelDatas[0].getStartTime();
                currentBitTotalCount = 0;
                // The sample step uses integer division: a limit of 100 and 4 bits give a step of
                // 25, reading samples 0, 25, 50 and 75. With fewer samples than bits the step is
                // 0, and every bit reads sample 0.
                for (loopIndex = 0; loopIndex < currentBaudRateCount; loopIndex++) {
                    bitTotalCount++;
                    // The list grows only when the run outnumbers its entries; existing entries
                    // are reused by overwriting.
                    if(bitTotalCount >listBitInfo.size()){
                        listBitInfo.add(new SerialDecodingBit());
                    }
                    // values holds two entries per sample, so sample n is read from slots 2n and
                    // 2n+1.
                    listBitInfo.get(bitTotalCount - 1).setSerialDecodingBit(currentStartTime, bitValue, channelDatas[0].values[currentBitTotalCount << 1], channelDatas[0].values[(currentBitTotalCount << 1) + 1], SerialStartStopIndicator.None);
                    // Bit start times advance by exactly one period from the segment start,
                    // independent of sample times.
                    currentStartTime = (currentStartTime + baudRate);
                    currentBitTotalCount = (currentBitTotalCount + currentBitCount);//获取下一个采样点的索引
                    // Stepping back keeps the sample index below the segment limit, so the next
                    // bit reuses the last valid sample.
                    if (currentBitTotalCount >= currentBitTotalCountLimit) {
                        currentBitTotalCount = (currentBitTotalCount - currentBitCount);
                    }
                }
            }
            return bitTotalCount;
        }
        // 判断数据边缘不为0的情况
        edgeLoopIndex = 0;
        currentEdgeIndex = 0;
        preEdgeIndex = 0;
        // The loop below handles size()+1 segments: before the first edge, between each pair of
        // adjacent edges, and after the last edge.
        _listSerialSignalEdge = channelDatas[0].getSerialSignalEdgeList();
        // 开始计算bit
        while (edgeLoopIndex <= _listSerialSignalEdge.size()) {
            if (edgeLoopIndex == 0) {
                // 第一个边缘数据处理
                bitValue = channelDatas[0].getSignalEdgeType() == SignalEdgeType.Falling;
                currentEdgeIndex = _listSerialSignalEdge.get(0).getIndex();
                currentBitTotalCountLimit = currentEdgeIndex;
                currentTimeRange = _listSerialSignalEdge.get(0).getTime() - channelDatas[0].getStartTime();
                currentTimeRange = (float)MathExtend.round(currentTimeRange, MathExtend.scale(currentTimeRange));
                if (this.currentTimeRange > 0F) {
                    currentBaudRateCount = Math.round(currentTimeRange / baudRate); // 计算出判断区域停留的波特率数量
                    if (currentBaudRateCount == 0 && currentTimeRange > 0F && currentTimeRange > baudRate / 2F) {
                        currentBaudRateCount = 1;
                    }
                    // A segment shorter than half a period adds no bit, and the loop moves on to
                    // the next edge.
                    if (currentBaudRateCount == 0) {
                        edgeLoopIndex++;
                        continue;
                    }
                    // 计算bit数据的分布集合
                    this.currentBitCount = this.currentEdgeIndex / currentBaudRateCount;
                    // 设定数据start
                    currentStartTime = channelDatas[0].getStartTime();
                    // Sampling for the first segment starts at index 0 and stays below the first
                    // edge's sample index.
                    currentBitTotalCount = 0;
                }
            } else if (edgeLoopIndex == _listSerialSignalEdge.size()) {//最后一个边缘的处理
                // The parity of the edge count picks the closing level: after one rising edge
                // (size 1) the line is high, and after two it is low; other edge types reverse the
                // parity.
                if (channelDatas[0].getSignalEdgeType() == SignalEdgeType.Rising) {//上升
                    bitValue = ((edgeLoopIndex - 1) % 2 == 0);
                } else {
                    bitValue = ((edgeLoopIndex - 1) % 2 != 0);
                }
                currentEdgeIndex = this._listSerialSignalEdge.get(edgeLoopIndex - 1).getIndex();
                // The final segment may read up to, but not including, the last sample.
                currentBitTotalCountLimit = channelDatas[0].getNumSamples() - 1;
                this.currentTimeRange = channelDatas[0].getEndTime() - _listSerialSignalEdge.get(edgeLoopIndex - 1).getTime();
                currentTimeRange = (float)MathExtend.round(currentTimeRange, MathExtend.scale(currentTimeRange));
                if (currentTimeRange > 0F) {
                    currentBaudRateCount = Math.round(currentTimeRange / baudRate); // 计算出判断区域停留的波特率数量
                    if (currentBaudRateCount == 0 && currentTimeRange > 0F && currentTimeRange > baudRate / 2F) {
                        currentBaudRateCount = 1;
                    }
                    if (currentBaudRateCount == 0) {
                        edgeLoopIndex++;
                        continue;
                    }
                    // 计算bit数据的分布集合
                    currentBitCount = (channelDatas[0].getNumSamples() - 1 - currentEdgeIndex) / currentBaudRateCount;
                    // 设定数据start
                    currentStartTime = this._listSerialSignalEdge.get(edgeLoopIndex - 1).getTime();
                    // Sampling resumes at the last edge's sample and steps through the samples
                    // left to the end.
                    currentBitTotalCount = currentEdgeIndex;
                }
            } else {
                // Segment i lies between edges i-1 and i. With falling edges the even segments are
                // high, so segment 1, just after the first fall, is low.
                if (channelDatas[0].getSignalEdgeType() == SignalEdgeType.Falling) {
                    bitValue = (edgeLoopIndex % 2 == 0);
                } else {
                    bitValue = (edgeLoopIndex % 2 != 0);
                }
                currentEdgeIndex = (this._listSerialSignalEdge.get(edgeLoopIndex).getIndex());
                currentBitTotalCountLimit = currentEdgeIndex;
                preEdgeIndex = _listSerialSignalEdge.get(edgeLoopIndex - 1).getIndex();
                // Unlike the first and last segments, this span is not rounded with MathExtend.
                currentTimeRange = _listSerialSignalEdge.get(edgeLoopIndex).getTime() - _listSerialSignalEdge.get(edgeLoopIndex - 1).getTime();
                if (currentTimeRange > 0F) {
                    currentBaudRateCount = Math.round(currentTimeRange / baudRate);
                    if (currentBaudRateCount == 0 && currentTimeRange > 0F && currentTimeRange > baudRate / 2F) {
                        currentBaudRateCount = 1;
                    }
                    if (currentBaudRateCount == 0) {
                        edgeLoopIndex++;
                        continue;
                    }
                    // 计算bit数据的分布集合
                    currentBitCount = (currentEdgeIndex - preEdgeIndex) / currentBaudRateCount;
                    currentStartTime = _listSerialSignalEdge.get(edgeLoopIndex - 1).getTime();
                    // Example: edges at samples 40 and 100, at times 0.4 and 1.0, with a period of
                    // 0.2, give 3 bits from samples 40, 60 and 80, starting at 0.4, 0.6 and 0.8.
                    currentBitTotalCount = preEdgeIndex;
                }
            }
            // The branches above only set counts when the span is positive, so a zero or negative
            // span, which may still hold the previous segment's count, is skipped here.
            if (!(currentTimeRange > 0F && currentBaudRateCount != 0)) {
                edgeLoopIndex++;
                continue;
            }
            for (loopIndex = 0; loopIndex < currentBaudRateCount; loopIndex++) {
                bitTotalCount++;
                if(bitTotalCount >listBitInfo.size()){
                    listBitInfo.add(new SerialDecodingBit());
                }
                listBitInfo.get(bitTotalCount - 1).setSerialDecodingBit(currentStartTime, bitValue, channelDatas[0].values[currentBitTotalCount << 1], channelDatas[0].values[(currentBitTotalCount << 1) + 1], SerialStartStopIndicator.None);
                currentStartTime = (currentStartTime + baudRate);
                currentBitTotalCount = (currentBitTotalCount + currentBitCount);//获取下一个采样点的索引
                if (currentBitTotalCount >= currentBitTotalCountLimit) {
                    currentBitTotalCount = (currentBitTotalCount - currentBitCount);
                }
            }
            edgeLoopIndex++;
        }
        // Count after all segments; bits from earlier calls stay in front when isFirst was false.
        return bitTotalCount;
    }

    @Override
    public void dispose() {

    }
}
