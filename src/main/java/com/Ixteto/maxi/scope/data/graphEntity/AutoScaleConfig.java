/*
 * Runs a staged automatic scale search for up to four channels. startAutoScale first steps through
 * the amplitude tables and hands the listener the receive parameters for each step.
 * getNextMaxminVol advances the step; after the last entry it repeats the amplitude pass in the
 * final state, then switches to period detection, which setNextConfig steps through. Between
 * steps, callers feed per-channel min/max readings into the temporary and final accumulators and
 * may pick a time base with getSuitedTimeBase. autoScaleResult then passes the final min/max
 * arrays to the weakly held completion listener, and setCurChannelStatus must run first so the
 * single or dual tables are chosen.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

import com.Ixteto.maxi.scope.listener.AutoScaleConfigListener;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class AutoScaleConfig implements Serializable {
	private static final long serialVersionUID = -418144829689062176L;
	/**
	 * Shared index into all five per-step tables below; each table has five entries, so valid
	 * values are 0 to 4.
	 */
	private int curAutoScaleDefaultIndex = 0;// 当前自动设置调index
	private int[] channelStatus = new int[4];// 记录打开了哪个通道，加入三个通道同时打开也很容易扩展
	private float pointSapceTime = 0.0f;// 点的间隔时间ns
	private int scaleNumsK = 0;// 每cell 1K个点
	private int samplingRate = 0;// 采样率
	// 单、双通道设置不同的默认采样率
	private final int singleDefaultSamplingRate[] = { 80000000, 1000000, 100000, 10000, 1000 };
	private final int multDefaultSamplingRate[] = { 20000000, 1000000, 100000, 10000, 1000 };
	private boolean isMultipleChannel = false;// 单、双通道模式
	private final int SCALE_COUNT_CYCLE_K[] = { 10, 10, 10, 10, 2 };// 默认取的10个周期变化的k值
	private final int singleDefaultSamplingRateVol[] = { 80000000, 1000000, 100000, 10000, 1000 };
	private final int multDefaultSamplingRateVol[] = { 20000000, 1000000, 100000, 10000, 1000 };
	private final int SCALE_COUNT_VOL_K[] = { 10, 10, 10, 5, 1 }; // 默认取得获取幅值的k值
	public static final int RUNNING_RCV_FINALLY_MAX_MIN_VOL = 2;// 接收幅值最终的波形
	public static final int RUNNING_RCV_MAX_MIN_VOL = 1;// 接收幅值临时的波形，防止设置错误
	public static final int RUNNING_RCV_CYCLE = 3;// 接收周期
	public static final int RUNNING_RCV_NULL = 0;// 啥都没有，供外面设置
	private final int BASE_SAMPL_MULTIPLE = 20000000;// 基本采样率-双通道s
	private final int BASE_SAMPL_SINGLE = 80000000;// 基本采样率-单通道
	/**
	 * One {min, max} pair per channel, starting at positive and negative infinity so the first
	 * reading replaces both; setCurChannelStatus and startAutoScale reset them.
	 */
	private float maxMinVolValue[][] = new float[4][];
	private float tempMaxMinVolValue[][] = new float[4][];
	/**
	 * One of the RUNNING_RCV_* values: startAutoScale moves it from NULL to MAX_MIN_VOL,
	 * getNextMaxminVol moves it to FINALLY_MAX_MIN_VOL and then CYCLE, and
	 * getRcvSampleSampleConfig picks its receive layout from it.
	 */
	private int runningRcvType = RUNNING_RCV_NULL;
	private AutoScaleConfigListener listener;
	/**
	 * Held weakly so this object does not keep the listener alive; once it has been collected,
	 * autoScaleResult drops the result.
	 */
	private WeakReference<AutoScaleSetOverListener> setOverListener;

	public AutoScaleConfig(long timeBaseValue[], AutoScaleConfigListener listener, AutoScaleSetOverListener overListener) {
		this.listener = listener;
		setOverListener = new WeakReference<AutoScaleSetOverListener>(overListener);
		for (int i = 0; i < tempMaxMinVolValue.length; i++) {
			tempMaxMinVolValue[i] = new float[2];
			tempMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
			tempMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
		}
		for (int i = 0; i < maxMinVolValue.length; i++) {
			maxMinVolValue[i] = new float[2];
			maxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
			maxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
		}
	}

	/**
	 * 设置当前的通道状态，并且初始化数据
	 * 
	 * @param cannelStatus
	 */
	public void setCurChannelStatus(int cannelStatus[]) {
		// Copies exactly four entries, so a shorter array throws; a value of 1 marks a channel as
		// open.
		System.arraycopy(cannelStatus, 0, channelStatus, 0, 4);
		curAutoScaleDefaultIndex = 0;
		runningRcvType = RUNNING_RCV_NULL;
		boolean isChannelAB = (channelStatus[0] == 1 && channelStatus[1] == 1);
		boolean isChannelCD = (channelStatus[2] == 1 && channelStatus[3] == 1);
		// Dual mode only when both channels of pair A/B or both of pair C/D are open; one channel
		// from each pair, such as 0 and 2, stays single mode.
		isMultipleChannel = isChannelAB || isChannelCD;
		for (int i = 0; i < tempMaxMinVolValue.length; i++) {
			tempMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
			tempMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
		}
		for (int i = 0; i < maxMinVolValue.length; i++) {
			maxMinVolValue[i] = new float[2];
			maxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
			maxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
		}
	}

	/**
	 * 
	 * \ 开始自动设置,先获取幅值
	 * 
	 */
	public void startAutoScale() {
		runningRcvType = RUNNING_RCV_MAX_MIN_VOL;
		// 重置0,防止通道之间互相有干扰数据
		for (int i = 0; i < tempMaxMinVolValue.length; i++) {
			tempMaxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
			tempMaxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
		}
		for (int i = 0; i < maxMinVolValue.length; i++) {
			maxMinVolValue[i] = new float[2];
			maxMinVolValue[i][0] = Float.POSITIVE_INFINITY;
			maxMinVolValue[i][1] = Float.NEGATIVE_INFINITY;
		}

		// Example in single mode at index 0: rate 80000000, point spacing 12.5 ns, 10 K points,
		// resample multiple 1.
		getMaxMinVol();
	}

	/**
	 * \ 获取最大、最小值
	 * 
	 */
	private void getMaxMinVol() {
		// 根据单双通道和curAutoScaleDefaultIndex来设置rcvSmapleCountK，samplingRate
		samplingRate = this.isMultipleChannel ? multDefaultSamplingRateVol[curAutoScaleDefaultIndex]
				: singleDefaultSamplingRateVol[curAutoScaleDefaultIndex];
		pointSapceTime = 1000000000.0f / samplingRate;
		scaleNumsK = SCALE_COUNT_VOL_K[curAutoScaleDefaultIndex];
		if (listener != null) {
			listener.setAutoScaleConfig(channelStatus, getResampleMultiple(), getCacheLength(), getPreCacheLen(), getEveryReadLen(), runningRcvType);
		}
	}

	/**
	 * \ 获取周期
	 */
	private void autoScale() {
		// 根据单双通道和curAutoScaleDefaultIndex来设置rcvSmapleCountK，samplingRate
		samplingRate = this.isMultipleChannel ? multDefaultSamplingRate[curAutoScaleDefaultIndex] : singleDefaultSamplingRate[curAutoScaleDefaultIndex];
		pointSapceTime = 1000000000.0f / samplingRate;
		scaleNumsK = SCALE_COUNT_CYCLE_K[curAutoScaleDefaultIndex];
		if (listener != null) {
			listener.setAutoScaleConfig(channelStatus, getResampleMultiple(), getCacheLength(), getPreCacheLen(), getEveryReadLen(), runningRcvType);
		}
	}

	/**
	 * Moves the period search to the next cycle table entry and applies it; once index 4 has been
	 * passed it rewinds to 0 and returns false, which tells callers to stop.
	 */
	public boolean setNextConfig() {
		curAutoScaleDefaultIndex++;
		int maxSize = 0;
		if (isMultipleChannel) {
			maxSize = multDefaultSamplingRate.length;
		} else {
			maxSize = singleDefaultSamplingRate.length;
		}
		if (curAutoScaleDefaultIndex > maxSize - 1) {
			curAutoScaleDefaultIndex = 0;
			return false;
		} else {
			autoScale();
			return true;
		}
	}

	public void getNextMaxminVol() {
		// Past index 4 the amplitude pass restarts at 0 in the final state; after that second pass
		// it switches to period detection at index 0. In NULL or CYCLE state, passing the end
		// reconfigures nothing.
		curAutoScaleDefaultIndex++;
		int maxSize = 0;
		if (isMultipleChannel) {
			maxSize = multDefaultSamplingRateVol.length;
		} else {
			maxSize = singleDefaultSamplingRateVol.length;
		}
		if (curAutoScaleDefaultIndex > maxSize - 1) {
			if (runningRcvType == RUNNING_RCV_MAX_MIN_VOL) {
				curAutoScaleDefaultIndex = 0;
				runningRcvType = RUNNING_RCV_FINALLY_MAX_MIN_VOL;
				getMaxMinVol(); // 已经把幅值给设置好了，可以设量程了
			} else if (runningRcvType == RUNNING_RCV_FINALLY_MAX_MIN_VOL) {
				curAutoScaleDefaultIndex = 0;
				runningRcvType = RUNNING_RCV_CYCLE;
				autoScale();
			}
		} else {
			getMaxMinVol();
		}
	}

	/**
	 * 设置临时的最小值、最大值
	 * 
	 * @param channelId
	 *            指定通道
	 * @param minMaxValue
	 *            最小值、最大值
	 */
	public void setTempMaxminValueVol(int channelId, float minMaxValue[]) {
		// Widens rather than replaces: element 0 keeps the smallest minimum and element 1 the
		// largest maximum since the last reset, e.g. readings {-1, 2} then {-3, 1} give {-3, 2}.
		tempMaxMinVolValue[channelId][0] = Math.min(minMaxValue[0], tempMaxMinVolValue[channelId][0]);
		tempMaxMinVolValue[channelId][1] = Math.max(minMaxValue[1], tempMaxMinVolValue[channelId][1]);
	}

	public void setFinalMaxminValueVol(int channelId, float minMaxValue[]) {
		maxMinVolValue[channelId][0] = Math.min(minMaxValue[0], maxMinVolValue[channelId][0]);
		maxMinVolValue[channelId][1] = Math.max(minMaxValue[1], maxMinVolValue[channelId][1]);
	}

	public float[] getMaxminVolByChannelId(int channelId) {
		// Returns the stored array itself, so changes by the caller alter this object's state.
		return maxMinVolValue[channelId];
	}

	public float[] getTempMaxminVolByChannelId(int channelId) {
		return tempMaxMinVolValue[channelId];
	}

	public float getPointSapceTime() {
		return pointSapceTime;
	}

	/**
	 * 
	 * \ 重采样倍数：基本采样率 / 当前采样率
	 * 
	 */
	private int getResampleMultiple() {
		// Rounded ratio of base rate to current rate, e.g. dual mode at 1000000 gives 20000000 /
		// 1000000 = 20.
		return isMultipleChannel ? Math.round(BASE_SAMPL_MULTIPLE / (float) samplingRate) : Math.round(BASE_SAMPL_SINGLE / (float) samplingRate);
	}

	private short getCacheLength() {
		return (short) (scaleNumsK);
	}

	// 得到前缓存的长度，单位为个16位
	private int getPreCacheLen() {
		// Half of scaleNumsK K points, e.g. 10 gives 10 * 1024 / 2 = 5120 sixteen-bit units.
		return scaleNumsK * 1024 / 2;
	}

	private short getEveryReadLen() {
		// 和cacheLen一样
		return (short) (scaleNumsK);
	}

	public int getRcvDataUseType() {
		return runningRcvType;
	}

	/**
	 * 根据周期得到适合周期的时基
	 */
	public int getSuitedTimeBase(long allTimeBaseValue[], double cycle) {
		int minScopeCount = 4; // 周期最少的格数（期望界面出现的格子数）
		int maxScopeCount = 6; // 周期最多的格数（期望界面出现的格数）
		// If one period is at most a quarter of ten times the smallest time base, index 0 is
		// chosen at once.
		if (cycle <= allTimeBaseValue[0] * 10L / 4.0) {
			return 0;
		} else {
			int length = allTimeBaseValue.length;
			// Finds the first time base whose ten-fold value lies between 4 and maxScopeCount
			// periods, widening the upper bound from 6 up to 9. For example, cycle 1000 with
			// values {100, 500, 1000} gives the window 4000 to 6000 and returns index 1 (5000). If
			// no window matches, -1 is returned.
			while (true) {
				long minTimes = (long) (minScopeCount * cycle);
				long maxTimes = (long) (maxScopeCount * cycle);
				System.out.println("minTimes:" + minTimes + " maxTimes:" + maxTimes + " 少:" + minScopeCount + " 多:" + maxScopeCount);
				for (int i = 0; i < length; i++) {
					long tempAllTimeValue = allTimeBaseValue[i] * 10;
					if (tempAllTimeValue >= minTimes && tempAllTimeValue <= maxTimes) {
						return i;
					}
				}
				maxScopeCount++;
				if (maxScopeCount >= 10) {
					break;
				}
			}
		}
		return -1;
	}

	/***
	 * 自动设置结果
	 * 
	 * @param autoSuccess
	 *            是否自动设置成功
	 * @param autoSetTimeBaseIndex
	 *            时基：如果有值当前设置的时基索引, -1:超时必须使用对话框处理
	 */
	public void autoScaleResult(boolean autoSuccess, int autoSetTimeBaseIndex) {
		if (setOverListener != null) {
			AutoScaleSetOverListener overListener = setOverListener.get();
			if (overListener != null) {
				// Passes the live final min/max arrays, not copies.
				overListener.autoScaleSetOver(autoSuccess, autoSetTimeBaseIndex, maxMinVolValue);
			}
		}
	}

	/**
	 * 
	 * \ 是否为最后一个配置
	 * 
	 */
	public boolean lastAutoScale() {
		int findMaxSamplingRateArray[] = null;
		if (isMultipleChannel) {
			findMaxSamplingRateArray = multDefaultSamplingRate;
		} else {
			findMaxSamplingRateArray = singleDefaultSamplingRate;
		}
		return curAutoScaleDefaultIndex == findMaxSamplingRateArray.length - 1;
	}

	public RcvSmapleConfig getRcvSampleSampleConfig() {
		RcvSmapleConfig rsc = new RcvSmapleConfig();
		rsc.setStartOffsetTimeNs(0L);
		rsc.setPointOffsetPosition(0);
		// Amplitude states read 1024 samples spaced getCacheLength K apart, e.g. a 10 KB cache
		// gives 1024 samples at spacing 10. Period detection keeps every point, 10 * 1024 = 10240
		// samples at spacing 1. In NULL state only the zero offsets are set.
		switch (runningRcvType) {
		case RUNNING_RCV_MAX_MIN_VOL:
		case RUNNING_RCV_FINALLY_MAX_MIN_VOL:
			rsc.setRcvOriginalSampleLengthKB(getCacheLength());
			rsc.setRcvSampleCount(1024);
			rsc.setScopeSmapleSpace(getCacheLength() / 1.0f);// KB为单位
			break;
		case RUNNING_RCV_CYCLE:
			rsc.setRcvOriginalSampleLengthKB(getCacheLength());
			rsc.setRcvSampleCount(getCacheLength() * 1024);
			rsc.setScopeSmapleSpace(1.0f);
			break;
		}
		return rsc;
	}
}
