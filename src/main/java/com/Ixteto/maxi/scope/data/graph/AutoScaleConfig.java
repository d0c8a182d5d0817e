/*
 * Runs a stepwise auto-scale sweep over four channels in three phases: the max/min voltage pass,
 * the final max/min voltage pass, and the cycle pass. Call setCurChannelStatus first to reset the
 * state, then call startAutoScale. getNextMaxminVol and setNextConfig then step
 * curAutoScaleDefaultIndex through the five-entry rate tables. Each step derives samplingRate,
 * pointSapceTime and scaleNumsK and pushes them to the listener. Callers merge per-channel
 * readings through the setters, pick a time base with getSuitedTimeBase, and report through
 * autoScaleResult. getRcvSampleSampleConfig turns the current phase into a receive configuration.
 */
package com.Ixteto.maxi.scope.data.graph;

import com.Ixteto.maxi.scope.listener.AutoScaleConfigListener;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;

import java.lang.ref.WeakReference;

public class AutoScaleConfig {
    /**
     * 单通道&双通道采样设置
     */
    public static final int RUNNING_RCV_NULL = 0x00;// 初始状态
    /**
     * runningRcvType moves from NULL to MAX_MIN_VOL in startAutoScale, then to FINALLY_MAX_MIN_VOL
     * and CYCLE in getNextMaxminVol.
     */
    public static final int RUNNING_RCV_MAX_MIN_VOL = 0x01;//获取最大最小电压
    public static final int RUNNING_RCV_FINALLY_MAX_MIN_VOL = 0x02;// 获取最终最大最小电压
    public static final int RUNNING_RCV_CYCLE = 0x03;//获取周期
    /**
     * Index into the five-entry rate and K tables. Each phase change resets it to 0.
     */
    private int curAutoScaleDefaultIndex = 0;
    /**
     * Four entries, one per channel. A value of 1 counts as open when setCurChannelStatus checks
     * the channel pairs.
     */
    private int[] channelStatus = new int[4];
    private float pointSapceTime = 0; //每两点间的时间 ns
    private int scaleNumsK = 0;

    private int samplingRate = 0;
    /**
     * Rates run from fastest to slowest, with 1e9/rate giving nanoseconds per point. Only the
     * first entry differs between single and multiple channel, and it matches the matching
     * BASE_SAMPL value.
     */
    private final int[] singleDefaultSamplingRate = {80000000, 1000000, 100000, 10000, 1000};
    private final int[] multDefaultSamplingRate = {20000000, 1000000, 100000, 10000, 1000};
    private boolean isMultipleChannel = false;

    /**
     * Per-index K, used as the receive length in KB, so the cycle pass reads 10 KB at most indexes
     * and 2 KB at the slowest.
     */
    private final int[] SCALE_COUNT_CYCLE_K = {10, 10, 10, 10, 2};
    private final int[] singleDefaultSamplingRateVol = {80000000, 1000000, 100000, 10000, 1000};
    private final int[] multDefaultSamplingRateVol = {20000000, 1000000, 100000, 10000, 1000};
    private final int[] SCALE_COUNT_VOL_K = {10, 10, 10, 5, 1};
    private final int BASE_SAMPL_MULTIPLE = 20000000;
    private final int BASE_SAMPL_SINGLE = 80000000;

    private AutoScaleConfigListener listener;
    /**
     * The listener is held weakly, so this object does not keep it alive. autoScaleResult does
     * nothing once it has been cleared.
     */
    private WeakReference<AutoScaleSetOverListener> setOverListener;

    public AutoScaleConfig(long[] timeBaseValue, AutoScaleConfigListener listener, AutoScaleSetOverListener setOverListener) {//通道打开，时基数值
        this.listener = listener;
        this.setOverListener = new WeakReference<AutoScaleSetOverListener>(setOverListener);
        // The field initializers declared further down run before this body, so both four-row
        // arrays already exist here. Each row starts as [+inf, -inf] so that the first merged
        // reading replaces both bounds.
        for (int i = 0; i < tempMaxMinVolValue.length; i++) {
            tempMaxMinVolValue[i] = new float[2];
            tempMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
            tempMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
        }

        for (int i = 0; i < finalMaxMinVolValue.length; i++) {
            finalMaxMinVolValue[i] = new float[2];
            finalMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
            finalMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
        }
    }

    public void setCurChannelStatus(int[] channelStatus) {
        // Copies exactly four entries, so a shorter array throws.
        System.arraycopy(channelStatus, 0, this.channelStatus, 0, 4);
        curAutoScaleDefaultIndex = 0;
        runningRcvType = RUNNING_RCV_NULL;
        // Multiple-channel mode needs both channels of a pair open. For example, {1,0,1,0} stays
        // single while {1,1,0,0} does not.
        boolean isDoubleChannelAtoB = channelStatus[0] == 1 && channelStatus[1] == 1;
        boolean isDoubleChannelCtoD = channelStatus[2] == 1 && channelStatus[3] == 1;
        isMultipleChannel = isDoubleChannelAtoB || isDoubleChannelCtoD;
        //重置临时最大最小值
        for (int i = 0; i < tempMaxMinVolValue.length; i++) {
            tempMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
            tempMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
        }
        //重置最终最大最小值
        for (int i = 0; i < finalMaxMinVolValue.length; i++) {
            // Unlike the temp rows, these rows are reallocated, so arrays handed out earlier by
            // getMaxminVolByChannelId stop receiving updates.
            finalMaxMinVolValue[i] = new float[2];
            finalMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
            finalMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
        }
    }


    /**
     * 先找到最大最小电压的采样率，再找到周期的采样率
     */
    public void startAutoScale() {
        runningRcvType = RUNNING_RCV_MAX_MIN_VOL;
        //重置临时最大最小值
        for (int i = 0; i < tempMaxMinVolValue.length; i++) {
            tempMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
            tempMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
        }
        //重置最终最大最小值
        for (int i = 0; i < finalMaxMinVolValue.length; i++) {
            finalMaxMinVolValue[i] = new float[2];
            finalMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
            finalMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
        }
        // Pushes the config for the current index, which setCurChannelStatus resets to 0.
        getMaxMinVol();
    }

    private void getMaxMinVol() {
        samplingRate = isMultipleChannel ? multDefaultSamplingRateVol[curAutoScaleDefaultIndex] : singleDefaultSamplingRateVol[curAutoScaleDefaultIndex];
        // Nanoseconds between points, for example 1e9 / 80,000,000 = 12.5 ns.
        pointSapceTime = 1000_000_000.0F / samplingRate;
        scaleNumsK = SCALE_COUNT_VOL_K[curAutoScaleDefaultIndex];
        if (listener != null) {
            // For single channel at index 0 this sends resample multiple 1, cache length 10,
            // pre-cache 5120 and read length 10.
            listener.setAutoScaleConfig(channelStatus, getResampleMultiple(), getCacheLength(), getPreCacheLen(), getEveryReadLen(), runningRcvType);
        }
    }

    private void autoScale() {
        samplingRate = isMultipleChannel ? multDefaultSamplingRate[curAutoScaleDefaultIndex] : singleDefaultSamplingRate[curAutoScaleDefaultIndex];
        pointSapceTime = 1000_000_000F / samplingRate;
        scaleNumsK = SCALE_COUNT_CYCLE_K[curAutoScaleDefaultIndex];
        if (listener != null) {
            listener.setAutoScaleConfig(channelStatus, getResampleMultiple(), getCacheLength(), getPreCacheLen(), getEveryReadLen(), runningRcvType);
        }
    }


    /**
     * 获取下一次周期
     */
    public boolean setNextConfig() {
        boolean result = false;
        // Past the last entry the index wraps to 0 and false is returned with nothing pushed.
        // Otherwise the next cycle-phase config is pushed and true is returned.
        curAutoScaleDefaultIndex++;
        int max = isMultipleChannel ? multDefaultSamplingRate.length : singleDefaultSamplingRate.length;
        if (curAutoScaleDefaultIndex > (max - 1)) {
            curAutoScaleDefaultIndex = 0;
        } else {
            autoScale();
            result = true;
        }
        return result;
    }

    /**
     * 最大最小电压：下一次
     */
    public void getNextMaxminVol() {
        // On running off the table end, the first voltage pass restarts at index 0 as the final
        // pass, and the final pass restarts as the cycle pass. In any other phase the index stays
        // past the end and nothing is pushed.
        curAutoScaleDefaultIndex++;
        int max = isMultipleChannel ? multDefaultSamplingRateVol.length : singleDefaultSamplingRateVol.length;
        if (curAutoScaleDefaultIndex > (max - 1)) {
            if (runningRcvType == RUNNING_RCV_MAX_MIN_VOL) {
                curAutoScaleDefaultIndex = 0;
                runningRcvType = RUNNING_RCV_FINALLY_MAX_MIN_VOL;
                getMaxMinVol();
            } else if (runningRcvType == RUNNING_RCV_FINALLY_MAX_MIN_VOL) {
                curAutoScaleDefaultIndex = 0;
                runningRcvType = RUNNING_RCV_CYCLE;
                autoScale();
            }
        } else {
            getMaxMinVol();
        }

    }

    public void setTempMaxminValueVol(int channelIndex, float[] maxMinVol) {
        // Widens the running range: slot 0 keeps the smallest minimum and slot 1 the largest
        // maximum. channelIndex must be 0 to 3.
        tempMaxMinVolValue[channelIndex][0] = Math.min(maxMinVol[0], tempMaxMinVolValue[channelIndex][0]);
        tempMaxMinVolValue[channelIndex][1] = Math.max(maxMinVol[1], tempMaxMinVolValue[channelIndex][1]);
    }

    public void setFinalMaxminValueVol(int channelIndex, float[] maxMinVol) {
        finalMaxMinVolValue[channelIndex][0] = Math.min(maxMinVol[0], finalMaxMinVolValue[channelIndex][0]);
        finalMaxMinVolValue[channelIndex][1] = Math.max(maxMinVol[1], finalMaxMinVolValue[channelIndex][1]);
    }

    private float[][] tempMaxMinVolValue = new float[4][];
    private float[][] finalMaxMinVolValue = new float[4][];

    public float[] getMaxminVolByChannelId(int channelId) {
        // Returns the live row, so later merges show through it.
        return finalMaxMinVolValue[channelId];
    }

    public float[] getTempMaxminVolByChannelId(int channelId) {
        return tempMaxMinVolValue[channelId];
    }


    public float getPointSapceTime() {
        return pointSapceTime;
    }


    private int getResampleMultiple() {
        // Ratio of the base rate to the current rate, rounded. For example, multiple channel at
        // index 1 gives 20,000,000 / 1,000,000 = 20.
        int baseSpl = isMultipleChannel ? BASE_SAMPL_MULTIPLE : BASE_SAMPL_SINGLE;
        return Math.round(baseSpl / (float) samplingRate);
    }

    private short getCacheLength() {
        return (short) scaleNumsK;
    }

    private int getPreCacheLen() {
        // K × 512, for example K = 10 gives 5120.
        return scaleNumsK * 1024 / 2;
    }

    private short getEveryReadLen() {
        return (short) (scaleNumsK);
    }

    private int runningRcvType = RUNNING_RCV_NULL;

    public int getRcvDataUseType() {
        return this.runningRcvType;
    }


    /**
     * Returns 0 when the cycle fits within a quarter of ten times the first time base. Otherwise
     * it looks for the first index, in array order, whose value × 10 lies within [4 × cycle,
     * maxScopeCount × cycle], widening the upper factor from 6 up to 9. It returns -1 if none
     * fits. For example, with a cycle of 1000 a time base of 500 gives 5000, which falls inside
     * 4000–6000.
     */
    public int getSuitedTimeBase(long[] allTimeBaseValue, double cycle) {
        //获取合适时基
        int minScopeCount = 4;
        int maxScopeCount = 6;
        if (cycle <= (long) allTimeBaseValue[0] * 10 / 4D) {
            return 0;
        }
        int size = allTimeBaseValue.length;
        while (true) {
            long minTimes = (long) (minScopeCount * cycle);
            long maxTimes = (long) (maxScopeCount * cycle);
            System.out.println("minTimes:" + minTimes + " maxTimes:" + maxTimes + " 少:" + minScopeCount + " 多:" + maxScopeCount);
            for (int i = 0; i < size; i++) {
                long time = (long) allTimeBaseValue[i] * 10;
                if (time >= minTimes && time <= maxTimes) {
                    return i;
                }
            }
            maxScopeCount++;
            // The upper factors 6, 7, 8 and 9 are each tried once before giving up.
            if (maxScopeCount >= 10) break;
        }
        return -1;
    }

    public void autoScaleResult(boolean isSuccessAuto, int timeBaseIndex) {
        if (setOverListener != null) {
            AutoScaleSetOverListener overListener = setOverListener.get();
            if (overListener != null) {
                // Hands over the live final array itself, not copies.
                overListener.autoScaleSetOver(isSuccessAuto, timeBaseIndex, finalMaxMinVolValue);
            }
        }
    }

    public boolean lastAutoScale() {
        int max = isMultipleChannel ? multDefaultSamplingRate.length : singleDefaultSamplingRate.length;
        // True only at the last table entry, index 4.
        if (curAutoScaleDefaultIndex == (max - 1)) {
            return true;
        }
        return false;
    }


    public RcvSmapleConfig getRcvSampleSampleConfig() {
        RcvSmapleConfig rcvSmapleConfig = new RcvSmapleConfig();
        rcvSmapleConfig.setStartOffsetTimeNs(0);
        rcvSmapleConfig.setPointOffsetPosition(0);
        // In the voltage phases only 1 K samples are taken, spaced K apart; for example, K = 10
        // gives a space of 10. In the cycle phase all K × 1024 samples are taken with a space of
        // 1. In the NULL phase only the two zero offsets are set.
        switch (runningRcvType) {
            case RUNNING_RCV_MAX_MIN_VOL:
            case RUNNING_RCV_FINALLY_MAX_MIN_VOL:
                rcvSmapleConfig.setRcvOriginalSampleLengthKB(this.getCacheLength());// 设置接收缓存长度
                rcvSmapleConfig.setRcvSampleCount(1024);
                rcvSmapleConfig.setScopeSmapleSpace(getCacheLength() / (float) (1));
                break;
            case RUNNING_RCV_CYCLE: //计算周期时，需要全量的数据
                rcvSmapleConfig.setRcvOriginalSampleLengthKB(this.getCacheLength());// 设置接收缓存长度
                rcvSmapleConfig.setRcvSampleCount(this.getCacheLength() * 1024);
                rcvSmapleConfig.setScopeSmapleSpace(1);// 正常取数
                break;

        }
        return rcvSmapleConfig;
    }

}
