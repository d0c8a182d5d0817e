/*
 * Holds the setup and window state shared by reference-data samplers. The constructor reads the
 * sample file path, original path, time-base index, channel mode and data length from a
 * ScopeReferenceData or ScopeSaveData; any other entity leaves isOverInit false. Subclasses write
 * a computed window into mDrawDatas, mRealDrawWidth, mSampleStepLength and isSample, which the
 * interface getters here return. The min/max and list helpers support that reduction.
 */
package com.Ixteto.maxi.scope.data.save;

import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;

import java.util.List;

/**
 * 参考数据采样基类
 *
 */
public abstract class SampleOfSaveDataBase implements ISampleOfSaveDataListener {

    private static final long serialVersionUID = 2227610340610795334L;
    /**
     * Divides samples per second to get samples per nanosecond.
     */
    public final float SECOND_To_NANOSECOND = 1000 * 1000 * 1000f;
    protected int mCoorWindowWidth = 0;
    // 开始绘图时间
    protected long mStartTime;
    // 结束绘图时间
    protected long mEndTime;
    // 当前波形声道
    protected int mChannelIndex;
    // 绘图数据
    protected float[] mDrawDatas = null;
    // 数据可用总时间ns
    protected long mDataAllTime = -1;
    // 绘图绘制所需采样数
    protected short mRealDrawWidth = -1;
    // 是否采样
    protected boolean isSample = false;
    // 时基索引
    protected int mTimeBaseIndex;
    // 原始文件路径名称
    protected String mOriginalFileName;
    protected String mSampleFilePath;
    // 返回绘制数所需要的实际步长
    protected float mSampleStepLength;
    // 采样率
    protected int mSamplingRateS = -1;
    /**
     * Sample count of the channel file; initParam halves the cache byte length, as each sample is
     * 2 bytes.
     */
    protected int mDataLength;
    protected float mCalPlusValues;
    protected float mOffsetChannel;
    protected boolean isOverInit = false;
    // 当前波形是否是单通道
    protected boolean isSingleChannel;

    public SampleOfSaveDataBase(Object saveDataEntity) {
        // When false, NormalSampleOfSaveDataImpl returns null from every window request.
        isOverInit = initParam(saveDataEntity);
    }

    protected boolean initParam(Object saveDataEntity) {
        boolean isOver = true;

        if (saveDataEntity instanceof ScopeReferenceData) {

            ScopeReferenceData sfd = (ScopeReferenceData) saveDataEntity;
            mDataLength = sfd.getCacheMaxMinLengthByte() / 2;
            this.mSampleFilePath = sfd.getSamplingFilePath();
            this.mOriginalFileName = sfd.getOriginalFilePath();
            this.mTimeBaseIndex = sfd.getTimeBaseIndex();
            // isSingleChannel is false only when the multiplexing value is 1, and it selects the
            // rate lookup in getSamplingRateNS.
            this.isSingleChannel = sfd.getMultiplexingChannel() == 1 ? false : true;

        } else if (saveDataEntity instanceof ScopeSaveData) {
            ScopeSaveData ssd = (ScopeSaveData) saveDataEntity;
            mDataLength = ssd.getCacheMaxMinLengthByte() / 2;
            this.mSampleFilePath = ssd.getSamplingFilePath();
            this.mOriginalFileName = ssd.getOriginalFilePath();
            this.mTimeBaseIndex = ssd.getTimeBaseIndex();
            this.isSingleChannel = ssd.getMultiplexingChannel() == 1 ? false : true;
        } else {

            isOver = false;
        }

        return isOver;

    }

    /**
     * 获取数据中的最大值
     */
    protected float getMax(float[] data) {
        // Starts from -Integer.MAX_VALUE, so an empty array returns that value.
        float max = -Integer.MAX_VALUE;
        for (int i = 0; i < data.length; i++) {
            if (data[i] > max) {
                max = data[i];
            }
        }

        return max;
    }

    /**
     * 获取数据中的最小值
     */
    protected float getMin(float[] data) {
        // An empty array returns Float.MAX_VALUE.
        float min = Float.MAX_VALUE;
        for (int i = 0; i < data.length; i++) {
            if (data[i] < min) {
                min = data[i];
            }
        }

        return min;
    }

    /**
     * 获取数据组中的最大值，最小值
     */
    protected void getMaxMin(float[] data, float[] maxMin) {
        // maxMin[0] receives the minimum and maxMin[1] the maximum; an empty array leaves both
        // sentinels in place.
        maxMin[0] = Float.MAX_VALUE;
        maxMin[1] = -Float.MAX_VALUE;
        for (int i = 0; i < data.length; i++) {
            if (data[i] < maxMin[0]) {
                maxMin[0] = data[i];
            }

            if (data[i] > maxMin[1]) {
                maxMin[1] = data[i];
            }
        }

    }

    /**
     * 将ArrayList装换为数组
     */
    protected float[] transListToArr(List<Float> list) {
        // Null and empty lists both give null rather than an empty array.
        if (list != null && list.size() > 0) {

            int size = list.size();
            float[] arr = new float[size];
            for (int i = 0; i < size; i++) {
                arr[i] = list.get(i);
            }

            return arr;
        }

        return null;
    }

    /**
     * 获取每纳秒采样点数
     */
    protected float getSamplingRateNS() {
        // The per-second rate is looked up once from the time base and channel mode, with -1
        // meaning unset; 100000000 samples/s gives 0.1 samples per ns.
        if (mSamplingRateS == -1) {
            mSamplingRateS = ScopeConfig.getSamplingRate(mTimeBaseIndex, isSingleChannel);
        }

        return mSamplingRateS / SECOND_To_NANOSECOND;
    }

    /**
     * 是否采样
     */
    @Override
    public boolean isSample() {
        return this.isSample;
    }

    /**
     * 获取实际绘图宽度
     */
    @Override
    public short realDrawWidth() {

        return mRealDrawWidth;
    }

    /**
     * 获取数据
     */
    @Override
    public float[] getSampleData() {

        return mDrawDatas;
    }

    /**
     * 获得采样步距
     */
    @Override
    public float getSampleStepLength() {
        // A step of 0, as before any window is computed, is reported as 1.
        return mSampleStepLength == 0 ? 1 : mSampleStepLength;
    }

}
