/*
 * Turns a channel's stored sample file, at 2 bytes per sample, into a float array for one screen
 * window of a reference waveform. getSampleOfSaveData stores the window, width, increment and
 * offset in fields. getDrawDataFromNormalData then maps the time window to a sample range. When
 * fewer than two samples fall on each pixel it reads that range whole through readNormalData;
 * otherwise getSampleNormalData reduces each pixel's chunk to its minimum and maximum. The result,
 * drawn width, step and sampled flag are left in base-class fields for the getters, so each call
 * overwrites the previous window's state.
 */
package com.Ixteto.maxi.scope.data.save;

import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.HexBytesTools;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Buffers, the open RandomAccessFile and min/max working values are instance fields reused across
 * calls, so arrays handed out by one call can be overwritten by the next.
 */
public class NormalSampleOfSaveDataImpl extends SampleOfSaveDataBase {


    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1847647479722827507L;

    public NormalSampleOfSaveDataImpl(Object saveDataEntity) {
        super(saveDataEntity);
    }

    /**
     * @param drawScreenWidth   窗口宽度
     * @param startTime  xStartTime
     * @param endTime    xEndTime
     * @param channel
     */
    @Override
    public float[] getSampleOfSaveData(long startTime, long endTime, int channel, int drawScreenWidth, float calPlusValues,
                                       float offsetChannel) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mChannelIndex = channel;
        this.mCoorWindowWidth = drawScreenWidth;
        this.mCalPlusValues = calPlusValues;
        this.mOffsetChannel = offsetChannel;

        // Nothing is computed when initParam rejected the entity or ScopeConstant.isCallback is
        // set; the caller gets null while mDrawDatas keeps its last value.
        if (isOverInit && !ScopeConstant.isCallback) {
            // 正常模式获得数据
            getDrawDataFromNormalData();

            return mDrawDatas;
        }

        return null;
    }


    /**
     * Scratch values of the last window: its span in ns, the ns of data from mStartTime to the
     * end, and that time as a sample count.
     */
    long showPageTimeNs = 0;
    long dataValidTime = 0;
    int dataValidLength = 0;
    /**
     * Conversion buffers for readNormalData; the float array is returned to callers, so its
     * contents change on the next read.
     */
    private float[] mTempNormalData = null;
    private byte[] mTempNormalModeData;
    private int mTempStartPos = 0;
    private int mTempEndPos = 0;

    private float[] getFloatDataFromFile() {

        String pathString = mSampleFilePath + mChannelIndex + ".dat";

        // 从数据文件读取实际数据
        byte[] bs = new byte[1024];
        bs = FileUtil.readByteArray(pathString, bs);

        float[] value = new float[bs.length / 4];
        for (int i = 0; i < bs.length; i = i + 4) {
            byte[] data = new byte[4];
            System.arraycopy(bs, i, data, 0, 4);
            // 将字节转换为浮点型
            value[i / 4] = HexBytesTools.bytesToFloat(data);
        }

        return value;
    }

    private void getDrawDataFromNormalData() {
        // 绘制当前窗口数据

        // 1.判断开始时间是否在参考数据范围内，在继续，不在返回null
        if (mDataLength == 0) {

            // When initParam gave no length, it is taken from the file at 2 bytes per sample, so a
            // 2000-byte file holds 1000 samples.
            file = new File(mSampleFilePath + mChannelIndex + ".dat");
            mDataLength = (int) (file.length() / 2);
        }

        if (mDataAllTime == -1) {
            // Total recorded ns is computed once (-1 means not yet) as samples divided by samples
            // per ns; 1000 samples at 1 sample/ns give 1000 ns.
            mDataAllTime = (long) (mDataLength / getSamplingRateNS());
        }

        // A window starting after the recording ends has nothing to draw.
        if (mDataAllTime < mStartTime) {
            mDrawDatas = null;
        } else {

            showPageTimeNs = mEndTime - mStartTime;
            dataValidTime = mDataAllTime - mStartTime;
            // Samples from mStartTime to the end; with 1000 samples at 1 sample/ns and a 200 ns
            // start this is 800, so the window begins at sample 1000 - 800 = 200.
            dataValidLength = (int) (dataValidTime * getSamplingRateNS());

            int realUseDataLength = dataValidLength;
            // 比较X轴长度和数据时间，取短者来画图
            if (dataValidTime < showPageTimeNs) {
                // Data ends inside the window, so only the matching share of the width is drawn:
                // 800 px, a 1000 ns window and 500 ns of data give 400 px.
                mRealDrawWidth = (short) (mCoorWindowWidth * dataValidTime / showPageTimeNs);

            } else if (dataValidTime == showPageTimeNs) {
                mRealDrawWidth = (short) (mCoorWindowWidth);

            } else {
                mRealDrawWidth = (short) (mCoorWindowWidth);
                // More data than the window holds, so only the samples inside it are kept: 800
                // samples over 800 ns with a 400 ns window leave 400.
                realUseDataLength = (int) (dataValidLength * showPageTimeNs / dataValidTime);
            }
            // 计算实际采样步距
            mSampleStepLength = realUseDataLength * 1.0f / mRealDrawWidth;

            // 采样数据
            mDrawDatas = null;
            if (mSampleStepLength < 2) {
                // 不采样
                isSample = false;
                // Fewer than 2 samples leave mDrawDatas null.
                if (realUseDataLength >= 2) {
                    // Sample index of mStartTime counted back from the end of the file, and the
                    // exclusive end of the window's run.
                    int startPos = mDataLength - dataValidLength;
                    int endPos = startPos + realUseDataLength;
                    file = new File(mSampleFilePath + mChannelIndex + ".dat");
                    if (file.exists()) {
                        try {
                            raf = new RandomAccessFile(file, "rwd");

                            // 从普通模式参考数据中读取数据
                            mDrawDatas = readNormalData(raf, startPos, endPos);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            // The shared raf field is closed even when the read fails; only
                            // FileNotFoundException is caught.
                            if (raf != null) {
                                try {
                                    raf.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            } else {
                // 采样
                mDrawDatas = getSampleNormalData(realUseDataLength, mDataLength - dataValidLength, mSampleStepLength);

                // Tells getters that mDrawDatas holds min/max pairs rather than raw samples.
                isSample = true;
            }

        }

    }

    /**
     * 读取 [startPos, endPos) 区间的采样点（每点2字节）并换算为电压值
     */
    private float[] readNormalData(RandomAccessFile raf, int startPos, int endPos) {
        int len;
        // Sample indices become byte offsets at 2 bytes per sample, so samples 200..300 span bytes
        // 400..600.
        mTempStartPos = startPos << 1;
        mTempEndPos = endPos << 1;
        // Buffers are reallocated only when the run length changes, so equal-sized windows reuse
        // them.
        if (mTempNormalModeData == null || mTempNormalModeData.length != mTempEndPos - mTempStartPos) {
            mTempNormalModeData = new byte[mTempEndPos - mTempStartPos];

        }

        FileUtil.readByteArrayFromFile(raf, mTempNormalModeData, mTempStartPos, mTempEndPos);
        if (mTempNormalModeData != null) {
            len = mTempNormalModeData.length;
            if (mTempNormalData == null || mTempNormalData.length != len / 2) {
                mTempNormalData = new float[len / 2];

            }

            // Fills mTempNormalData from the raw bytes using the channel increment and offset
            // given to getSampleOfSaveData.
            ScopeUtil.calculateStaticOffsetVoltage(mTempNormalModeData, mTempNormalModeData.length,
                    mTempNormalData, mCalPlusValues, mOffsetChannel);

        }

        // The returned array is the shared mTempNormalData itself.
        return mTempNormalData;

    }

    /**
     * 采样数据（普通模式）
     */
    float[] sampleData = null;
    RandomAccessFile raf = null;
    ArrayList<Float> list = new ArrayList<Float>();
    int maxIndex = 0, minIndex = 0;
    int endPos = 0;
    float[] tempArr = null;
    float maxValue = -Integer.MAX_VALUE;
    float minValue = Float.MAX_VALUE;
    /**
     * This field is the inner scan counter; the for loop below declares its own local i for the
     * chunk start.
     */
    int i = 0;
    File file = null;
    float[] maxMin = new float[2];
    /**
     * Splits [dataStartPos, dataStartPos + realUseDataLength) into chunks of about sampleTimeSpan
     * samples and emits each chunk's minimum and maximum, two values per chunk. With 10 samples or
     * fewer nothing is read and the sampleData left by an earlier call, or null, is returned; a
     * missing file returns null.
     */
    private float[] getSampleNormalData(int realUseDataLength, int dataStartPos,
                                        float sampleTimeSpan) {

        if (realUseDataLength > 10) {
            try {
                maxValue = -Integer.MAX_VALUE;
                minValue = Float.MAX_VALUE;
                maxIndex = 0;
                minIndex = 0;
                list.clear();
                file = new File(mSampleFilePath + mChannelIndex + ".dat");
                if (file.exists()) {
                    raf = new RandomAccessFile(file, "rwd");
                    int dataMaxPos = dataStartPos + realUseDataLength;

                    // Chunk bounds come from whole multiples of the step, so a fractional step
                    // does not drift over the window.
                    for (int k = 0, i = dataStartPos; i < dataMaxPos; k++, i = dataStartPos + (int) (k * sampleTimeSpan)) {
                        // Chunk end comes from (k+1)*step clamped to the run end; a step of 2.5
                        // from 0 gives [0,2), [2,5), [5,7), [7,10).
                        endPos = Math.min(dataMaxPos, dataStartPos + (int) ((k + 1) * sampleTimeSpan));
                        if (tempArr == null || (endPos - i) != tempArr.length) {
                            tempArr = null;
                            tempArr = new float[endPos - i];
                        }

                        // 读取数据
                        tempArr = readNormalData(raf, i, endPos);

                        // Reset per chunk so each pixel gets only its own extremes.
                        maxValue = -Integer.MAX_VALUE;
                        minValue = Float.MAX_VALUE;

                        for (this.i = 0; this.i < tempArr.length; this.i++) {
                            if (tempArr[this.i] > maxValue) {
                                maxValue = tempArr[this.i];
                                maxIndex = this.i;
                            }

                            if (tempArr[this.i] < minValue) {
                                minValue = tempArr[this.i];
                                minIndex = this.i;
                            }

                        }

                        // Pairs keep time order: min first when the maximum came later; when both
                        // indices match, as in a one-sample chunk, max goes first.
                        if (maxIndex > minIndex) {
                            list.add(minValue);
                            list.add(maxValue);
                        } else {
                            list.add(maxValue);
                            list.add(minValue);
                        }

                    }

                    // An empty list yields null from transListToArr.
                    sampleData = transListToArr(list);
                } else {
                    return null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return sampleData;

    }

}
