/*
 * Keeps one channel's oscilloscope samples as fixed 204800-byte frames of 16-bit little-endian
 * values and turns them into max/min pairs for drawing. addReceiveData stores each frame through
 * the cache singleton and marks the channel unread. readUseData then condenses the newest frame
 * into a maximum, a minimum and an order flag for every 800-byte segment (calMaxMin), and
 * resamples the requested span into one max and one min per screen point. When the view parameters
 * have not changed it reuses earlier points. Resampling walks frames and segments, scanning raw
 * bytes only for partial segments and using the cached extremes for whole ones; addReceiveData,
 * readUseData and getMeasureDataSimpleMaxmin hold lockObj, and most working values live in
 * instance fields shared by the helpers.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheInfo;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSampleSaveInstance;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSaveInstance;
import com.Ixteto.maxi.scope.data.originality.data.FrameMaxMinOrderInfo;
import com.Ixteto.maxi.scope.data.originality.data.FrameMaxMinSampleDataInfo;
import com.Ixteto.maxi.scope.data.originality.data.FrameOriginalDataInfo;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.util.Vector;

/**
 * 绘制图形使用的示波器数据,连续数据读写
 * <p>
 * 原始数据按每800字节分段，存储每段的最大最小值及其先后顺序，绘制时按最大最小值重采样
 */
public class ScopeChannelContinuousDataCacheOutMaxMin {

    /**
     * Amplitude range index passed to ScopeUtil.calculateRunningVoltage on every conversion; if it
     * differs from preCalPlusValue, readUseData rebuilds its points instead of reusing them.
     */
    private int mValueRangeIndex = 1;
    /**
     * Count of frames stored since the last reset; frame N sits at index N-1 of each of the three
     * cache vectors. The vectors never shrink, so entries are reused after a reset.
     */
    private int mSaveCacheDataCount = 0;//原始数据缓存次数；
    /**
     * Total stored bytes, grown by a fixed 204800 per frame whatever the length of the array
     * passed in; zero means there is nothing to read. Example: three frames give 614400.
     */
    private int mRcvByteDataLen = 0;

    private final int READ_MODE = 0;
    private final int WRITE_MODE = 1;

    /**
     * Set to READ_MODE when a frame arrives and back to WRITE_MODE once readUseData has built a
     * result, so it works as the unread-data flag behind getUnreadedDataCount and
     * canReadContinuousData.
     */
    private int readWriteType = WRITE_MODE;
    private Object lockObj = new Object();

    /*换算幅值后的浮点 点值*/

    private float[] sampleFloatData;
    /**
     * Scratch buffer of little-endian byte pairs holding four bytes per screen point (one max
     * value and one min value); it is only ever grown.
     */
    private byte[] tmpSamplePoint = null;

    /**
     * The pre* values describe the last result of readUseData. preTwoPointSampleCount starts at
     * Integer.MAX_VALUE so that the first request can never pass as an extension of an earlier
     * one.
     */
    private float prePointSampleSpace = -1;
    private int preStartIndex = -1;
    private int preTwoPointSampleCount = Integer.MAX_VALUE;
    private int preCalPlusValue = 1;

    private int mChannelIndex = 0;

    /**
     * Index in the returned float array where newly computed values begin: 0 after a full rebuild,
     * or the old length after an append.
     */
    private int startCalDisturbIndex = 0;     //开始计算波动数据的位置

    /*----------getCacheMaxMinFromByteArry()需要用的局部变量--------------------------*/
    private int maxminStartInd = 0;
    /**
     * Working state of getCacheMaxMinFromByteArry, kept on the instance; the Cur values are
     * unsigned low bytes and high bytes shifted into the top of a short.
     */
    private short maxminCurDataLow = 0;
    private short maxminCurDataHei = 0;
    private short maxminCacheMaxLow = 0;
    private short maxminCacheMaxHei = 0;
    private short maxminCacheMinLow = 0;
    private short maxminCacheMinHei = 0;
    private byte maxminLow = 0;    //当前byte
    private byte maxminHei = 0;   //当前byte
    boolean maxminIsFirst = true; //最大最小重采样首次进入标签

    /*--------getBytesArrayMaxMin()需要用的局部变量--------------------------*/
    private short preCurDataLow = 0;
    /**
     * Same kind of working state for getBytesArrayMaxMin, reset by its first sample on each call.
     */
    private short preCurDataHei = 0;
    private short preCacheMaxLow = 0;
    private short preCacheMaxHei = 0;
    private short preCacheMinLow = 0;
    private short preCacheMinHei = 0;
    private byte preLow = 0;    //当前byte
    private byte preHei = 0;   //当前byte
    private boolean preIsFirst = true; //最大最小重采样首次进入标签

    /**
     * Bounds and counters for sampleNewMaxMinData and the helpers it calls; every call overwrites
     * them.
     */
    private int sampleTmpCount = 0;
    private float sampleTmpByteSpace = 0;
    private int sampleTmpStartByte = 0;

    /**
     * Running extremes of one screen point, each stored as {low byte, high byte}.
     */
    private byte[] sampleTmpMaxValue = new byte[2];
    private byte[] sampleTmpMinValue = new byte[2];
    private int[] sampleTmpPosStartByte = new int[2];
    private int[] sampleTmpPosEndByte = new int[2];

    private int sampleTmpStart = 0;
    private int sampleTmpEnd = 0;
    private int sampleTmpPreCount = 0;
    private int sampleTmpRow = 0;
    private int sampleTmpCol = 0;
    private int sampleTmpEndP = 0;

    /**
     * Extremes of the partial segment at the start of a frame range, before the cached whole
     * segments are merged.
     */
    private int sampleTmpStartIndex = 0;
    private byte[] sampleTmpStartMax = new byte[2];
    private byte[] sampleTmpStartMin = new byte[2];

    /**
     * Extremes of the partial segment at the end of a frame range.
     */
    private int sampleTmpEndIndex = 0;
    private byte[] sampleTmpEndMax = new byte[2];
    private byte[] sampleTmpEndMin = new byte[2];

    private byte sampleTmpMinLow = 0;
    private byte sampleTmpMinHei = 0;
    private byte sampleTmpMaxLow = 0;
    private byte sampleTmpMaxHei = 0;

    private int sampleTmpStartInd = 0;
    private int sampleTmpThisEnd = 0;

    /**
     * Reusable readers: each read*Info call loads one frame entry from a cache vector and returns
     * whether it succeeded, after which the matching get*Info returns that frame's bytes.
     */
    private FrameOriginalDataInfo mFrameOriginalDataInfo = null;
    private FrameMaxMinOrderInfo mFrameMaxMinOrderInfo = null;
    private FrameMaxMinSampleDataInfo mFrameMaxMinSampleDataInfo = null;

    private Vector<ScopeCacheInfo> mScopeOriginalCacheInfos = null; //原始数据原始缓存
    private Vector<ScopeCacheInfo> mScopeCacheSampleInfos = null; //每800字节最大最小值存储缓存
    private Vector<ScopeCacheInfo> mScopeCacheOrderInfos = null; //每800字节最大最小值先后顺序存储缓存
    /**
     * Reused output buffer of getMeasureDataSimpleMaxmin, replaced only when a larger size is
     * needed.
     */
    private byte[] measureMaxminByteOrderData = null;


    public ScopeChannelContinuousDataCacheOutMaxMin(int channelIndex) {
        super();

        // Each cache vector starts with capacity 10 and grows by 10 entries at a time.
        mScopeOriginalCacheInfos = new Vector<>(10, 10);
        mScopeCacheSampleInfos = new Vector<>(10, 10);
        mScopeCacheOrderInfos = new Vector<>(10, 10);

        mFrameOriginalDataInfo = new FrameOriginalDataInfo();
        mFrameMaxMinOrderInfo = new FrameMaxMinOrderInfo();
        mFrameMaxMinSampleDataInfo = new FrameMaxMinSampleDataInfo();

        readWriteType = WRITE_MODE;
        mChannelIndex = channelIndex;
    }

    /**
     * Appends one frame. The filePath and channelStatus arguments are not read here, and the
     * stored length always counts 204800 bytes per frame.
     */
    public void addReceiveData(final byte[] data, final int valueRangeIndex, String filePath, byte[] channelStatus) {
        synchronized (lockObj) {
            try {
                mRcvByteDataLen += 204800;
                mValueRangeIndex = valueRangeIndex;

                mSaveCacheDataCount++;
                //原始数据存储缓存扩展
                if (mSaveCacheDataCount >= mScopeOriginalCacheInfos.size()) {
                    // Pads the vector with empty entries until its size equals the new frame
                    // count, so index mSaveCacheDataCount - 1 exists. After a reset has lowered
                    // the count, the existing entries are reused instead.
                    for (int i = mScopeOriginalCacheInfos.size(); i < mSaveCacheDataCount; i++) {
                        mScopeOriginalCacheInfos.add(new ScopeCacheInfo());
                    }
                }
                //重采样存储缓存扩展
                if (mSaveCacheDataCount >= mScopeCacheSampleInfos.size()) {
                    for (int i = mScopeCacheSampleInfos.size(); i < mSaveCacheDataCount; i++) {
                        mScopeCacheSampleInfos.add(new ScopeCacheInfo());
                    }
                }
                //最大最小值顺序存储缓存扩展
                if (mSaveCacheDataCount >= mScopeCacheOrderInfos.size()) {
                    for (int i = mScopeCacheOrderInfos.size(); i < mSaveCacheDataCount; i++) {
                        mScopeCacheOrderInfos.add(new ScopeCacheInfo());
                    }
                }

                // The singleton writes the bytes into the newest original-data entry; the sample
                // and order entries of the same index are filled later by calMaxMin.
                ScopeCacheSaveInstance.getInstance().addScopeDataCache(data, mScopeOriginalCacheInfos.get(mSaveCacheDataCount - 1));
                LogTool.d("tag", "addReceiveData lyhlength=" + data.length + "//" + mSaveCacheDataCount);

            } finally {
                // Runs even if storing throws, so the channel is marked as having unread data
                // whenever the byte total is non-zero.
                readWriteType = READ_MODE;
                if (mRcvByteDataLen == 0) {
                    readWriteType = WRITE_MODE;
                }
            }
        }
    }

    /**
     * Returns two floats (max and min, in drawing order) per screen point, each point covering
     * pointSampleSpace samples starting at startIndex. It returns null when nothing is stored or
     * the newest frame cannot be read; those early returns happen before the try, so the mode
     * stays unchanged.
     */
    public float[] readUseData(int sampleCount, float pointSampleSpace, int startIndex, boolean getPauseData) {
        synchronized (lockObj) {
            boolean reUse;
            if (mRcvByteDataLen == 0)
                return null;
            // A paused read skips reprocessing the newest frame and only resamples what the caches
            // already hold.
            if (!getPauseData) {
                if (!mFrameOriginalDataInfo.readFrameOriginalDataInfo(mScopeOriginalCacheInfos, mSaveCacheDataCount - 1)) {
                    return null;
                }
                // Fills the max/min and order entries of the newest frame, which
                // findByteArrayMaxMin later reads when resampling.
                calMaxMin(mSaveCacheDataCount - 1, mFrameOriginalDataInfo.getFrameOriginalDataInfo());
            }
            reUse = true;
            try {
                // Reuse needs the same spacing, start index and range index, and a request at
                // least as long as the last result; otherwise every point is rebuilt.
                if (prePointSampleSpace != pointSampleSpace || preStartIndex != startIndex || sampleCount * 2 < preTwoPointSampleCount
                        || preCalPlusValue != mValueRangeIndex || sampleFloatData == null) {
                    reUse = false;
                }
                if (sampleFloatData == null || sampleFloatData.length <= 0) {
                    reUse = false;
                }
                if (reUse) {
                    // Example: sampleCount 1000 with only 600 points available last time gives
                    // preTwoPointSampleCount 1200, so points 600 to 999 are computed now and
                    // appended after the old 1200 floats.
                    if (sampleCount * 2 != preTwoPointSampleCount) {
                        // The last previous float lets the first new point choose its max/min
                        // order from the value just before it.
                        float[] newSampleFloatData = sampleNewMaxMinData(preTwoPointSampleCount / 2, sampleCount, pointSampleSpace, startIndex,
                                sampleFloatData[sampleFloatData.length - 1]);
                        float[] allSampleFloatData = new float[newSampleFloatData.length + preTwoPointSampleCount];
                        System.arraycopy(sampleFloatData, 0, allSampleFloatData, 0, preTwoPointSampleCount);
                        System.arraycopy(newSampleFloatData, 0, allSampleFloatData, preTwoPointSampleCount, newSampleFloatData.length);
                        sampleFloatData = null;
                        sampleFloatData = allSampleFloatData;
                        // The old floats are kept as they are, so any processing of new values
                        // starts after them.
                        startCalDisturbIndex = preTwoPointSampleCount;
                    }
                } else {
                    startCalDisturbIndex = 0;
                    // -32768.0F is the marker that sampleNewMaxMinData reads as "no previous
                    // value".
                    sampleFloatData = sampleNewMaxMinData(0, sampleCount, pointSampleSpace, startIndex, -32768.0F);
                }

                prePointSampleSpace = pointSampleSpace;
                preStartIndex = startIndex;
                // The length may be below sampleCount * 2 when the data ran out, which is what
                // lets a later call with the same sampleCount fill in the missing points.
                preTwoPointSampleCount = sampleFloatData.length;
                preCalPlusValue = mValueRangeIndex;
                LogTool.d("tag", "1111readUseData lyhlength=" + sampleFloatData.length + "//" + mSaveCacheDataCount);
                return sampleFloatData;

            } finally {
                readWriteType = WRITE_MODE;
            }
        }
    }

    /**
     * Expects READ_MODE (0) or WRITE_MODE (1); no other value is checked.
     */
    public void setReadWriteType(int RW) {
        readWriteType = RW;
    }

    public int getStartCalDisturbIndex() {
        return startCalDisturbIndex;
    }


    /**
     * Computes screen points oldSampleCount to sampleCount-1 into tmpSamplePoint from index 0 and
     * returns only those points as floats. It stops at the first point whose byte range falls
     * outside the stored data.
     */
    private float[] sampleNewMaxMinData(int oldSampleCount, int sampleCount, float pointSampleSpace, int startIndex, float preLastData) {
        //数量不够，重新计算
        if (tmpSamplePoint == null || tmpSamplePoint.length < sampleCount * 2 * 2) {
            tmpSamplePoint = null;
            tmpSamplePoint = new byte[sampleCount * 2 * 2];
        }
        sampleTmpCount = 0;
        // Both spacings are converted to bytes because every sample is two bytes.
        sampleTmpByteSpace = pointSampleSpace * 2;
        sampleTmpStartByte = startIndex * 2;
        sampleTmpPosStartByte[0] = 0;
        sampleTmpPosStartByte[1] = 0;
        sampleTmpPosEndByte[0] = 0;
        sampleTmpPosEndByte[1] = 0;
        for (int i = oldSampleCount; i < sampleCount; i++) {
            // Example: spacing 2.5 samples gives 5 bytes; for i = 1 start is 5, made even as 4,
            // and end is 10, made odd as 9, so the point covers samples 2 to 4.
            sampleTmpStart = (int) (sampleTmpByteSpace * (i)) + sampleTmpStartByte;
            sampleTmpEnd = (int) (sampleTmpByteSpace * (i + 1)) + sampleTmpStartByte;
            if (sampleTmpStart % 2 != 0) {
                sampleTmpStart--;
            }
            if (sampleTmpEnd % 2 == 0) {
                sampleTmpEnd--;
            }
            // A range shorter than one sample is widened to exactly one sample (an even low byte
            // and the odd high byte after it).
            if (sampleTmpStart >= sampleTmpEnd) {
                sampleTmpEnd = sampleTmpStart + 1;
            }

            // The end is an odd high-byte offset, so it has to be at most mRcvByteDataLen - 1.
            if (sampleTmpStart < 0 || sampleTmpEnd > mRcvByteDataLen - 1) {
                break;
            } else {

                // Converts both ends to {frame, offset in frame}; getMaxMinByteValue then walks
                // every frame between them.
                getPointPositionByPosition(sampleTmpStart, sampleTmpPosStartByte);
                getPointPositionByPosition(sampleTmpEnd, sampleTmpPosEndByte);

                //寻找当前byte范围内的最大值和最小值
                sampleTmpMaxValue[0] = (byte) (0);
                // With the line above, max starts at the smallest 16-bit value (low 0, high -128)
                // and min at the largest (low -1, high 127), so the first real sample replaces
                // both.
                sampleTmpMaxValue[1] = (byte) (-128);
                sampleTmpMinValue[0] = (byte) (-1);
                sampleTmpMinValue[1] = (byte) (127);
                getMaxMinByteValue(sampleTmpPosStartByte, sampleTmpPosEndByte, sampleTmpMaxValue, sampleTmpMinValue);

                // For every point after the first, the order depends on the high byte of the last
                // value written. If that value was negative and this range spans both signs, min
                // is written before max; in every other case max comes first.
                if (sampleTmpCount * 4 - 1 >= 0) {

                    if (tmpSamplePoint[sampleTmpCount * 4 - 1] < 0 && sampleTmpMaxValue[1] > 0 && sampleTmpMinValue[1] < 0) {   //前值为负，后值跨零，最小值在前
                        tmpSamplePoint[sampleTmpCount * 4] = sampleTmpMinValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 1] = sampleTmpMinValue[1];
                        tmpSamplePoint[sampleTmpCount * 4 + 2] = sampleTmpMaxValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 3] = sampleTmpMaxValue[1];
                    } else {   //其余情况，最大值在前
                        tmpSamplePoint[sampleTmpCount * 4] = sampleTmpMaxValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 1] = sampleTmpMaxValue[1];
                        tmpSamplePoint[sampleTmpCount * 4 + 2] = sampleTmpMinValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 3] = sampleTmpMinValue[1];
                    }
                } else {   //首个点，参考上次计算的最后一个值
                    if (preLastData == -32768.0F) {  //无前值，最大值在前
                        tmpSamplePoint[sampleTmpCount * 4] = sampleTmpMaxValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 1] = sampleTmpMaxValue[1];
                        tmpSamplePoint[sampleTmpCount * 4 + 2] = sampleTmpMinValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 3] = sampleTmpMinValue[1];
                    } else if (preLastData < 0) {   //前值为负
                        if (sampleTmpMaxValue[1] > 0 && sampleTmpMinValue[1] < 0) {   //后值跨零，最小值在前
                            tmpSamplePoint[sampleTmpCount * 4] = sampleTmpMinValue[0];
                            tmpSamplePoint[sampleTmpCount * 4 + 1] = sampleTmpMinValue[1];
                            tmpSamplePoint[sampleTmpCount * 4 + 2] = sampleTmpMaxValue[0];
                            tmpSamplePoint[sampleTmpCount * 4 + 3] = sampleTmpMaxValue[1];
                        } else {  //后值不跨零，最大值在前
                            tmpSamplePoint[sampleTmpCount * 4] = sampleTmpMaxValue[0];
                            tmpSamplePoint[sampleTmpCount * 4 + 1] = sampleTmpMaxValue[1];
                            tmpSamplePoint[sampleTmpCount * 4 + 2] = sampleTmpMinValue[0];
                            tmpSamplePoint[sampleTmpCount * 4 + 3] = sampleTmpMinValue[1];
                        }
                    } else {  // 前值非负，最大值在前
                        tmpSamplePoint[sampleTmpCount * 4] = sampleTmpMaxValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 1] = sampleTmpMaxValue[1];
                        tmpSamplePoint[sampleTmpCount * 4 + 2] = sampleTmpMinValue[0];
                        tmpSamplePoint[sampleTmpCount * 4 + 3] = sampleTmpMinValue[1];
                    }
                }

                sampleTmpCount++;
            }
        }
        // Two floats per point actually emitted; ScopeUtil converts the sampleTmpCount * 4 bytes
        // with the current range index and channel.
        float[] use = new float[sampleTmpCount * 2];
        ScopeUtil.calculateRunningVoltage(tmpSamplePoint, sampleTmpCount * 4, mValueRangeIndex, use, mChannelIndex, null);
        return use;
    }


    /**
     * Maps a global byte offset to {frame index, offset in frame} by stepping through the
     * 204800-byte frames. Example: 409700 gives {2, 100}; a position past the stored frames leaves
     * {-1, -1}.
     */
    private void getPointPositionByPosition(int position, int[] pos) {
        sampleTmpPreCount = 0;
        pos[0] = -1;
        pos[1] = -1;
        for (int i = 0; i < mSaveCacheDataCount; i++) {
            if (sampleTmpPreCount + 204800 > position) {
                pos[0] = i;
                pos[1] = position - sampleTmpPreCount;

                break;
            } else {
                sampleTmpPreCount += 204800;
            }
        }
    }

    /**
     * Marks the channel empty without clearing the cached arrays or vectors. The next frame goes
     * to index 0 again, and the next readUseData rebuilds because preTwoPointSampleCount is back
     * at Integer.MAX_VALUE.
     */
    public void resetAllData() {
        prePointSampleSpace = 0;
        preStartIndex = -1;
        preTwoPointSampleCount = Integer.MAX_VALUE;
        preCalPlusValue = 0;
        mRcvByteDataLen = 0;

        readWriteType = WRITE_MODE;
        mSaveCacheDataCount = 0;
    }

    /**
     * Same resets as resetAllData, but done while holding the mScopeCacheSampleInfos monitor,
     * which findByteArrayMaxMin also holds.
     */
    public void noDataClearCacheData() {
        synchronized (mScopeCacheSampleInfos) {
            prePointSampleSpace = 0;
            preStartIndex = -1;
            preTwoPointSampleCount = Integer.MAX_VALUE;
            preCalPlusValue = 0;
            mRcvByteDataLen = 0;

            mSaveCacheDataCount = 0;
            readWriteType = WRITE_MODE;
        }
    }

    /**
     * Returns 1 while a stored frame has not yet been consumed by readUseData, otherwise 0.
     */
    public int getUnreadedDataCount() {
        if (readWriteType == READ_MODE)
            return 1;
        return 0;
    }

    public boolean canReadContinuousData() {
        if (readWriteType == READ_MODE)
            return true;
        return false;
    }

    /**
     * Stored sample count, two bytes per sample. Example: 614400 bytes give 307200.
     */
    public int getFloatSaveLen() {
        return mRcvByteDataLen / 2;
    }

    /**
     * Merges the extremes of every frame from start to end: whole frames up to offset 204800, and
     * the last frame up to the end offset. The isFirst flag is true only for the first frame.
     */
    private void getMaxMinByteValue(int[] startPositionByte, int[] endPositionByte, byte[] maxValue, byte[] minValue) {

        //逐帧寻找范围内的最大最小值
        boolean isFirst = true;
        sampleTmpRow = startPositionByte[0];
        sampleTmpCol = startPositionByte[1];
        while (sampleTmpRow <= endPositionByte[0]) {
            if (sampleTmpRow < endPositionByte[0]) {
                sampleTmpEndP = 204800;
            } else {
                sampleTmpEndP = endPositionByte[1];
            }
            // The frame index is passed twice; the second copy is the label parameter, which is
            // not read.
            findByteArrayMaxMin(sampleTmpRow, sampleTmpCol, sampleTmpEndP, maxValue, minValue, sampleTmpRow, isFirst);
            isFirst = false;
            sampleTmpRow++;
            sampleTmpCol = 0;
        }
    }

    /**
     * Merges into maxValue/minValue the extremes of bytes startByte to endByte of one frame.
     * Partial 800-byte segments at either end are scanned raw through getBytesArrayMaxMin, and
     * whole segments between them use the cached extremes. The method leaves the values untouched
     * if the frame's sample entry cannot be read.
     */
    private void findByteArrayMaxMin(int frameIndex, int startByte, int endByte, byte[] maxValue, byte[] minValue, int label, boolean isFirst) {
        byte[] maxminCache;
        synchronized (mScopeCacheSampleInfos) {
            if (mFrameMaxMinSampleDataInfo.readFrameSampleDataInfo(mScopeCacheSampleInfos, frameIndex)) {
                maxminCache = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo();
            }  //当前包存储的采样数据数组
            else {
                return;
            }
            // Segment index of the start. Example: startByte 1000 is in segment 1, so bytes 1000
            // to 1599 are scanned raw and the cached part starts at segment 2.
            sampleTmpStartIndex = startByte / 800;
            sampleTmpStartMax[0] = (byte) (0);
            sampleTmpStartMax[1] = (byte) (-128);
            sampleTmpStartMin[0] = (byte) (-1);
            sampleTmpStartMin[1] = (byte) (127);

            if (sampleTmpStartIndex * 800 != startByte) {   //需要寻求前部份最大最小值
                int endPosition = Math.min((sampleTmpStartIndex + 1) * 800, 204800);
                boolean isSearchOver = false;   //若结束位置在本段内，只需要一个范围内的最大最小值即可
                // If the range also ends inside this first segment, the raw scan already covers
                // all of it, so the method returns after merging.
                if (endPosition >= endByte) {
                    endPosition = endByte;
                    isSearchOver = true;
                }
                if (mFrameOriginalDataInfo.readFrameOriginalDataInfo(mScopeOriginalCacheInfos, frameIndex)) {
                    getBytesArrayMaxMin(mFrameOriginalDataInfo.getFrameOriginalDataInfo(), startByte, endPosition, sampleTmpStartMax, sampleTmpStartMin);
                }
                sampleTmpStartIndex++;

                if (compareByteArray(maxValue[1], maxValue[0], sampleTmpStartMax[1], sampleTmpStartMax[0]) < 0)    //返回值小于0，maxValue[]比sampleTmpStartMax[]小
                {
                    System.arraycopy(sampleTmpStartMax, 0, maxValue, 0, 2);
                }
                if (compareByteArray(minValue[1], minValue[0], sampleTmpStartMin[1], sampleTmpStartMin[0]) > 0)    //返回值大于0，minValue[]比sampleTmpStartMin[]大
                {
                    System.arraycopy(sampleTmpStartMin, 0, minValue, 0, 2);
                }

                isFirst = false;
                if (isSearchOver) {
                    return;
                }
            }


            //计算最后部份最大值或最小值
            sampleTmpEndIndex = endByte / 800;
            sampleTmpEndMax[0] = (byte) (0);
            sampleTmpEndMax[1] = (byte) (-128);
            sampleTmpEndMin[0] = (byte) (-1);
            sampleTmpEndMin[1] = (byte) (127);
            // An unaligned end is scanned raw from the start of its segment. Example: endByte 1599
            // scans bytes 800 to 1599, and the loop below handles only segment 0 after the
            // decrement.
            if (sampleTmpEndIndex * 800 != endByte) {
                if (mFrameOriginalDataInfo.readFrameOriginalDataInfo(mScopeOriginalCacheInfos, frameIndex)) {
                    getBytesArrayMaxMin(mFrameOriginalDataInfo.getFrameOriginalDataInfo(), sampleTmpEndIndex * 800, endByte,
                            sampleTmpEndMax, sampleTmpEndMin);
                }

                if (compareByteArray(maxValue[1], maxValue[0], sampleTmpEndMax[1], sampleTmpEndMax[0]) < 0)    //返回值小于0，maxValue[]比sampleTmpEndMax[]小
                {
                    System.arraycopy(sampleTmpEndMax, 0, maxValue, 0, 2);
                }
                if (compareByteArray(minValue[1], minValue[0], sampleTmpEndMin[1], sampleTmpEndMin[0]) > 0)    //返回值大于0，minValue[]比sampleTmpEndMin[]大
                {
                    System.arraycopy(sampleTmpEndMin, 0, minValue, 0, 2);
                }

                isFirst = false;
            }
            // The end segment is either scanned raw or starts at endByte itself, so the cached
            // loop stops one segment earlier.
            sampleTmpEndIndex--;
            try {
                // Any array error here is printed and ends the cached merge, so the extremes found
                // so far are kept.
                for (int i = sampleTmpStartIndex; i <= sampleTmpEndIndex; i++) {
                    sampleTmpThisEnd = (i + 1) * 800;
                    sampleTmpStartInd = i * 4;
                    if (maxminCache.length == sampleTmpStartInd) {
                        sampleTmpStartInd = maxminCache.length;
                    }
                    // Each cached segment takes four bytes: min low, min high, max low, max high.
                    sampleTmpMinLow = maxminCache[sampleTmpStartInd];
                    sampleTmpMinHei = maxminCache[sampleTmpStartInd + 1];
                    sampleTmpMaxLow = maxminCache[sampleTmpStartInd + 2];
                    sampleTmpMaxHei = maxminCache[sampleTmpStartInd + 3];

                    // 首次取值，直接使用缓存的最大最小值
                    if (isFirst) {
                        // When no partial segment came first, the first whole segment's extremes
                        // replace the starting values directly.
                        maxValue[0] = sampleTmpMaxLow;
                        maxValue[1] = sampleTmpMaxHei;
                        minValue[0] = sampleTmpMinLow;
                        minValue[1] = sampleTmpMinHei;
                        isFirst = false;
                        continue;
                    }

                    //返回值：为负数时 第一个参数 < 第2个参数；等于零时 第一个参数 == 第2个参数；大于零时 第一个参数 > 第2个参数
                    if (compareByteArray(minValue[1], minValue[0], (byte) (sampleTmpMinHei), (byte) (sampleTmpMinLow)) > 0)    //返回值大于0，minValue[]比本段最小值大
                    {
                        minValue[0] = sampleTmpMinLow;
                        minValue[1] = sampleTmpMinHei;
                    }

                    if (compareByteArray(maxValue[1], maxValue[0], (byte) (sampleTmpMaxHei), (byte) (sampleTmpMaxLow)) < 0)    //返回值小于0，maxValue[]比本段最大值小
                    {
                        maxValue[0] = sampleTmpMaxLow;
                        maxValue[1] = sampleTmpMaxHei;
                    }

                    // Stops once a segment reaches the end of the range.
                    if (sampleTmpThisEnd >= endByte)
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Compares bytes as unsigned values: when the signs differ, the negative byte (128 to 255
     * unsigned) is the larger. Example: x = -1 (255) and y = 1 gives 1.
     */
    private int compareByte(byte x, byte y) {
        return x == y ? 0 : ((x ^ y) < 0 ? (x >= 0 ? -1 : 1) : (x - y));
    }

    /**
     * Compares two 16-bit values given as high and low bytes, treating the high bytes as signed
     * and the low bytes as unsigned; only the sign of the result matters.
     */
    private int compareByteArray(byte xHei, byte xLow, byte yHei, byte yLow) {
        if ((xHei ^ yHei) < 0) {
            return xHei >= 0 ? 1 : -1;
        } else {
            if (xHei == yHei) {
                return compareByte(xLow, yLow);
            } else {
                return xHei - yHei;
            }
        }
    }

    /**
     * Splits the frame into 800-byte segments and writes, for each segment, its max/min bytes and
     * order flag into the singleton's reusable arrays. It then saves both arrays into the newest
     * sample and order entries; insertIndex is not read.
     */
    private boolean calMaxMin(int insertIndex, byte[] rcvData) {
        synchronized (mScopeOriginalCacheInfos) {
            if (rcvData == null) {
                return false;
            }
            byte[] maxminCache = ScopeCacheSampleSaveInstance.getInstance().getReuseSaveSampleByteArray();
            byte[] order = ScopeCacheSampleSaveInstance.getInstance().getReuseOrderByteArray();
            // The number of segments comes from the length of the reusable order array, not from
            // rcvData.
            int maxminCount = order.length;
            int startPosition = 0;
            int endPosition = startPosition + 800;
            for (int i = 0; i < maxminCount; i++) {
                // A segment end past 204800 is clamped to 204798.
                if (endPosition > 204800) {
                    endPosition = 204798;
                }
                getCacheMaxMinFromByteArry(startPosition, endPosition, i, maxminCache, order, rcvData);
                startPosition += 800;
                endPosition = startPosition + 800;
            }

            ScopeCacheSampleSaveInstance.getInstance().addScopeSampleDataCache(mScopeCacheSampleInfos.get(mSaveCacheDataCount - 1), mScopeCacheOrderInfos.get(mSaveCacheDataCount - 1));
            return true;
        }
    }

    /**
     * Scans one segment of two-byte samples and writes its min into chacheMaxMin[index*4..+1] and
     * its max into [index*4+2..+3]. order[index] is -1 when the min occurred before the max,
     * otherwise 1.
     */
    private void getCacheMaxMinFromByteArry(int startPosition, int endPosition, int maxMinIndex, byte[] chacheMaxMin, byte[] order, byte[] rcvData) {
        maxminStartInd = maxMinIndex * 4;
        maxminCurDataLow = 0;
        maxminCurDataHei = 0;
        maxminCacheMaxLow = 0;
        maxminCacheMaxHei = 0;
        maxminIsFirst = true;
        int minIndex = 0;
        int maxIndex = 0;
        for (int i = startPosition; i < endPosition; i += 2) {
            maxminLow = rcvData[i];    //低位
            maxminHei = rcvData[i + 1];      //高位
            // The high byte is put into the top of a short so that its sign carries over, while
            // the low byte stays 0 to 255. Comparing the high part first and the low part second
            // therefore orders values as signed 16-bit numbers.
            maxminCurDataHei = (short) ((maxminHei & 0xff) << 8);
            maxminCurDataLow = (short) (maxminLow & 0xff);

            if (maxminIsFirst) {  //首次进入
                chacheMaxMin[maxminStartInd + 3] = maxminHei;
                chacheMaxMin[maxminStartInd + 2] = maxminLow;  //最大值
                chacheMaxMin[maxminStartInd + 1] = maxminHei;
                chacheMaxMin[maxminStartInd] = maxminLow;      //最小值
                minIndex = i;
                maxIndex = i;
                maxminCacheMaxHei = maxminCurDataHei;
                maxminCacheMaxLow = maxminCurDataLow;
                maxminCacheMinHei = maxminCacheMaxHei;
                maxminCacheMinLow = maxminCacheMaxLow;
                maxminIsFirst = false;
            } else {
                if (maxminCacheMaxHei == maxminCurDataHei) { //最大值第一字节相等
                    if (maxminCacheMaxLow == maxminCurDataLow) {  //最大值第2字节相等
                        // A value equal to the current max moves maxIndex to this later position,
                        // so ties record the last occurrence.
                        maxIndex = i;  //最大值直接使用新的ByteArry索引值
                    } else {
                        if ((maxminCacheMaxLow) < (maxminCurDataLow)) {   //最大值第2字节不同，取比较大的值
                            chacheMaxMin[maxminStartInd + 2] = maxminLow;  //最大值
                            chacheMaxMin[maxminStartInd + 3] = maxminHei;
                            maxminCacheMaxHei = maxminCurDataHei;
                            maxminCacheMaxLow = maxminCurDataLow;
                            maxIndex = i;
                        } else { //查找最小值
                            // A sample that did not raise the max is checked against the min;
                            // checkMinCur also accepts ties, so minIndex likewise records the last
                            // occurrence.
                            if (checkMinCur(maxminCurDataLow, maxminCurDataHei, maxminCacheMinLow, maxminCacheMinHei)) {
                                minIndex = i;
                                chacheMaxMin[maxminStartInd] = maxminLow;      //最小值
                                chacheMaxMin[maxminStartInd + 1] = maxminHei;
                                maxminCacheMinLow = maxminCurDataLow;
                                maxminCacheMinHei = maxminCurDataHei;
                            }
                        }
                    }

                } else {
                    if ((maxminCacheMaxHei) < (maxminCurDataHei)) {   //最大值第一字节不同，取比较大的值
                        chacheMaxMin[maxminStartInd + 2] = maxminLow;  //最大值
                        chacheMaxMin[maxminStartInd + 3] = maxminHei;
                        maxminCacheMaxHei = maxminCurDataHei;
                        maxminCacheMaxLow = maxminCurDataLow;
                        maxIndex = i;
                    } else { //查找最小值
                        if (checkMinCur(maxminCurDataLow, maxminCurDataHei, maxminCacheMinLow, maxminCacheMinHei)) {
                            minIndex = i;
                            chacheMaxMin[maxminStartInd] = maxminLow;      //最小值
                            chacheMaxMin[maxminStartInd + 1] = maxminHei;
                            maxminCacheMinLow = maxminCurDataLow;
                            maxminCacheMinHei = maxminCurDataHei;
                        }
                    }
                }
            }
        }
        // Equal positions (a segment with a single sample) count as max first.
        order[maxMinIndex] = (byte) (minIndex < maxIndex ? (-1) : 1);
    }

    /**
     * Returns true when the current value is less than or equal to the cached minimum, comparing
     * the shifted high parts first and the unsigned low bytes second.
     */
    private boolean checkMinCur(short curIntDataLow, short curIntDataHei, short cacheIntDataLow, short cacheIntDataHei) {
        if ((cacheIntDataHei) == (curIntDataHei)) {
            return (curIntDataLow) == (cacheIntDataLow) || (cacheIntDataLow) > (curIntDataLow);
        } else {
            return (cacheIntDataHei) > (curIntDataHei);
        }
    }

    /**
     * Converts the bytes from getContinuousByteData into floats, one per two-byte sample.
     */
    public float[] getContinuousFloatData() {
        byte[] measureByte = getContinuousByteData();
        float[] measureFloat = new float[measureByte.length / 2];
        ScopeUtil.calculateRunningVoltage(measureByte, measureByte.length, mValueRangeIndex, measureFloat, mChannelIndex, null);
        return measureFloat;
    }


    /**
     * Copies the first 10240 samples (20480 bytes) of the newest frame. Since a frame holds 204800
     * bytes, the shorter length is never chosen. If the frame cannot be read, the array stays
     * zero-filled.
     */
    public byte[] getContinuousByteData() {
        int readLen = 10240;
        if (mSaveCacheDataCount > 0) {
            int dataLength = 204800;
            if (dataLength < readLen) {
                readLen = dataLength;
            }
        }

        int copyLen = readLen * 2;
        byte[] measureByte = new byte[copyLen];
        if (mFrameOriginalDataInfo.readFrameOriginalDataInfo(mScopeOriginalCacheInfos, mSaveCacheDataCount - 1)) {
            System.arraycopy(mFrameOriginalDataInfo.getFrameOriginalDataInfo(), 0, measureByte, 0, copyLen);
        }
        return measureByte;
    }

    /**
     * Builds an overview of every stored frame: two floats per 800-byte segment, the max and the
     * min in the order they occurred, using the cached per-segment extremes instead of raw data.
     */
    public float[] getMeasureDataSimpleMaxmin() {
        synchronized (lockObj) {
            float[] fData = null;

            int size = mSaveCacheDataCount;
            int maxByteCount = 0;
            for (int i = 0; i < size; i++) {
                // The total size is the sum of the sample-entry lengths, four bytes per segment.
                maxByteCount += mScopeCacheSampleInfos.get(i).getScopeDataLength();
            }
            fData = new float[maxByteCount / 2];
            if (measureMaxminByteOrderData == null) {
                measureMaxminByteOrderData = new byte[maxByteCount];
            } else if (measureMaxminByteOrderData.length < maxByteCount) {
                measureMaxminByteOrderData = null;
                measureMaxminByteOrderData = new byte[maxByteCount];
            }
            int j = 0;
            int byteReadCount = 0;
            for (int i = 0; i < size; i++) {
                int len = 0;
                if (mFrameMaxMinSampleDataInfo.readFrameSampleDataInfo(mScopeCacheSampleInfos, i)) {
                    mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo();
                }

                if (mFrameMaxMinOrderInfo.readFrameOrderDataInfo(mScopeCacheOrderInfos, i)) {
                    len = mFrameMaxMinOrderInfo.getFrameOrderDataInfo().length;
                }

                //按最大最小值出现的先后顺序排列
                for (j = 0; j < len; j++) {
                    // Order 1 (max first) copies bytes 2 and 3 and then 0 and 1; -1 copies the min
                    // pair first.
                    if (mFrameMaxMinOrderInfo.getFrameOrderDataInfo()[j] == 1) {
                        measureMaxminByteOrderData[byteReadCount] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4 + 2];
                        measureMaxminByteOrderData[byteReadCount + 1] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4 + 3];
                        measureMaxminByteOrderData[byteReadCount + 2] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4];
                        measureMaxminByteOrderData[byteReadCount + 3] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4 + 1];
                    } else {
                        measureMaxminByteOrderData[byteReadCount] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4];
                        measureMaxminByteOrderData[byteReadCount + 1] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4 + 1];
                        measureMaxminByteOrderData[byteReadCount + 2] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4 + 2];
                        measureMaxminByteOrderData[byteReadCount + 3] = mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo()[j * 4 + 3];
                    }
                    byteReadCount += 4;
                }
            }
            // Converts the whole maxByteCount bytes, giving maxByteCount / 2 floats.
            ScopeUtil.calculateRunningVoltage(measureMaxminByteOrderData, maxByteCount, mValueRangeIndex, fData, mChannelIndex, null);

            return fData;
        }
    }


    public int getRcvDataLength() {
        return mRcvByteDataLen;
    }


    /**
     * Scans the raw two-byte samples from start up to end and writes the signed 16-bit max and min
     * as {low, high} pairs. The loop reads i and i+1, so an odd end offset still includes its last
     * sample; a null array leaves both outputs unchanged.
     */
    private void getBytesArrayMaxMin(byte[] datas, int start, int end, byte[] startMax, byte[] startMin) {
        if (datas == null)
            return;
        preIsFirst = true;
        for (int i = start; i < end; i += 2) {
            preLow = datas[i];    //低位
            preHei = datas[i + 1];      //高位
            preCurDataHei = (short) ((preHei & 0xff) << 8);
            preCurDataLow = (short) (preLow & 0xff);
            if (preIsFirst) {  //首次进入
                preCacheMaxHei = preCurDataHei;
                preCacheMaxLow = preCurDataLow;
                startMax[0] = preLow;
                startMax[1] = preHei;
                preCacheMinHei = preCurDataHei;
                preCacheMinLow = preCurDataLow;
                startMin[0] = preLow;
                startMin[1] = preHei;
                preIsFirst = false;
            } else {
                if (preCacheMaxHei == preCurDataHei) { //最大值第一字节相等
                    // A value equal to the current max changes nothing, and unlike
                    // getCacheMaxMinFromByteArry no position is recorded here.
                    if (preCacheMaxLow == preCurDataLow) {

                    } else if ((preCacheMaxLow) < (preCurDataLow)) {   //最大值第2字节不同，取比较大的值
                        preCacheMaxHei = preCurDataHei;
                        preCacheMaxLow = preCurDataLow;
                        startMax[0] = preLow;
                        startMax[1] = preHei;
                    } else { //查找最小值
                        if (checkMinCur(preCurDataLow, preCurDataHei, preCacheMinLow, preCacheMinHei)) {
                            startMin[0] = preLow;
                            startMin[1] = preHei;
                            preCacheMinLow = preCurDataLow;
                            preCacheMinHei = preCurDataHei;
                        }
                    }

                } else {
                    if ((preCacheMaxHei) < (preCurDataHei)) {   //最大值第一字节不同，取比较大的值
                        preCacheMaxHei = preCurDataHei;
                        preCacheMaxLow = preCurDataLow;
                        startMax[0] = preLow;
                        startMax[1] = preHei;
                    } else { //查找最小值
                        if (checkMinCur(preCurDataLow, preCurDataHei, preCacheMinLow, preCacheMinHei)) {
                            startMin[0] = preLow;
                            startMin[1] = preHei;
                            preCacheMinLow = preCurDataLow;
                            preCacheMinHei = preCurDataHei;
                        }
                    }
                }
            }
        }
    }

    /**
     * True once at least one frame has been stored since the last reset.
     */
    protected boolean channelExistData() {
        return mSaveCacheDataCount > 0;
    }

    /**
     * Returns the per-segment {min low, min high, max low, max high} bytes of one frame, or null
     * if that entry cannot be read.
     */
    public byte[] getCacheMaxminDataByPageIndex(int frameIndex) {
        return (mFrameMaxMinSampleDataInfo.readFrameSampleDataInfo(mScopeCacheSampleInfos, frameIndex)) ? mFrameMaxMinSampleDataInfo.getFrameSampleDataInfo() : null;

    }

    public int getVlotValueRangeIndex() {
        return mValueRangeIndex;
    }

    /**
     * Returns the field itself, so callers see and can change the live vector of original-data
     * entries.
     */
    public Vector<ScopeCacheInfo> getScopeCacheInfo() {
        return mScopeOriginalCacheInfos;
    }
}
