/*
 * Turns a timebase index and channel on/off state into sampling settings for a scope-style
 * capture. Each of 31 timebase indexes has one row per channel mode in the tables: sampling rate,
 * points per page, page count and cache length in K. setMainTimebase chooses the single- or
 * multi-channel row, and setSamplConfig turns it into a read mode, read chunk sizes and a
 * decimation factor, kept in instance fields for the getters. Static helpers convert between time,
 * point positions and rates. The Rcv*Config methods size a receive request for a time window,
 * choosing whether to decimate and rounding counts up to multiples of 1024.
 */
package com.Ixteto.maxi.scope.data.graph;

import android.content.Context;

import com.Ixteto.maxi.scope.R;

/**
 * Instance state is written by setMainTimebase and read back by the getters, so a new instance
 * returns zeros until setMainTimebase has run once. The multi-channel page-count row for indexes
 * 10 to 15 is static, so setCachePageLevel changes it for every instance.
 */
public class ScopeConfig {
	// 1s = 10^9 ns
	public static final int S_TO_NS_RATE = 1000000000;
	// 抽点最小间距
	private final int minSampleSpace = 4;
	// 采样率设置
	private static final int BASE_SAMPL_MULTIPLE = 20000000;
	/**
	 * Both base rates are numerators: setSamplConfig divides them by the row rate to get the
	 * decimation factor, and getCollectionTimeMs divides them by a given multiple. The
	 * single-channel base is four times the multi-channel one.
	 */
	private static final int BASE_SAMPL_SINGLE = 80000000;

	// 正常读取模式
	public static final byte READ_MODEL_NORMAL = 0;
	// 连续读取模式
	public static final byte READ_MODEL_CONTINUOUS = 1;

	// 连续读取缓存长度
	private static final short continuousCacheLen = 400; // 400K

	// 缓存级别配置
	// 缓存级别 低
	public static final int CACHE_PAGE_LEVEL_LOW = 0;
	// 缓存级别 中
	public static final int CACHE_PAGE_LEVEL_MIDDLE = 1;
	// 缓存级别 高
	public static final int CACHE_PAGE_LEVEL_HEIGHT = 2;

	// 缓存级别 - 低
	// 多通道
	private static final int[] multiplePageCount_200us_2_10ms_Low = { 16, 8, 4, 2, 1,
			1 };

	// 缓存级别 - 中
	// 多通道
	private static final int[] multiplePageCount_200us_2_10ms_Mid = { 24, 20, 10, 6, 2,
			1 };

	// 缓存级别 - 高
	// 多通道
	private static final int[] multiplePageCount_200us_2_10ms_Hei = { 32, 32, 16, 10, 4,
			2 };

	// 选择缓存级别（默认-低）
	private static final int[] multiplePageCount_200us_2_10ms = { 16, 8, 4, 2, 1, 1 };

	// all base sampl value of channel
	private static final int[] ALL_BASE_SAMPL_MULTIPLE = { BASE_SAMPL_MULTIPLE,
			BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE,
			BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE,
			BASE_SAMPL_MULTIPLE,

			BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE,
			BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE,
			BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE, BASE_SAMPL_MULTIPLE,

			5000000, 4000000, 1000000, 1000000, 1000000, 1000000, 1000000, 500000,
			250000, 76920, 29410, 14930, 7937, 3984 };
	// 多通道每页有效点数
	private static final int[] ALL_EVERY_PAGE_COUNT_MULTIPLE = { 20, 40, 100, 200, 400,
			1000, 2000, 4000, 10000, 20000, 40000,
			100000, 200000, 400000, 1000000, 2000000, 4000000, 2500000, 4000000,
			2000000, 5000000, 10000000, 20000000, 50000000, 50000000, 50000000,
			38461538, 29411765, 29850747, 39682540, 39840638 };
	// 多通道页数
	private static final int[] ALL_PAGE_COUNT_MULTIPLE = { 32, 32, 32, 32, 32, 32, 32,
			32, 32, 32, 16, 8, 4, 2, 1, 1, 1, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1 };
	// 多通道缓存长度-CacheLength(K)
	private static final short[] ALL_CACHE_LENGTH_MULTIPLE_K = { 1, 2, 4, 7, 13, 32, 63,
			125, 313,
			625, 625, 782, 782,
			782, 977, 1954, 3907, 2442,

			3907, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400 };

	// 单通道页数（10-14）
	private static final int[] singlePageCount_200us_2_10ms = { 16, 8, 4, 2, 1 };
	// 单通道采样率
	private static final int[] ALL_BASE_SAMPL_SINGLE = { BASE_SAMPL_SINGLE,
			BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE,
			BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE,
			BASE_SAMPL_SINGLE,
			BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE,
			BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE, BASE_SAMPL_SINGLE,
			BASE_SAMPL_SINGLE,

			BASE_SAMPL_SINGLE, 40000000, 10000000, 6667000, 1000000,
			1000000, 1000000, 1000000, 1000000, 1000000, 333300, 166700,
			83330, 43480, 17860, 8929 };
	// 单通道每页有效点数
	private static final int[] ALL_EVERY_PAGE_COUNT_SINGLE = { 80, 160, 400, 800, 1600,
			4000, 8000, 16000,
			40000, 80000, 160000, 400000, 800000,
			1600000, 4000000, 8000000, 8000000, 5000000,

			6666667, 2000000, 5000000, 10000000, 20000000, 50000000,
			100000000, 66666667, 83333334, 83333334, 86956522, 89285720,
			89285720 };
	/**
	 * A page count of -1 marks indexes 19 to 30 in both page-count tables. setSamplConfig reads it
	 * as the signal to switch to continuous read mode with one cache page.
	 */
	private static final int notFullOnePage = -1;
	// 单通道页数
	private static final int[] ALL_PAGE_COUNT_SINGLE = { 32, 32, 32, 32, 32, 32, 32, 32,
			32, 32, 16, 8, 4, 2, 1, 1, 1, 1,
			1, notFullOnePage, notFullOnePage, notFullOnePage, notFullOnePage,
			notFullOnePage, notFullOnePage, notFullOnePage, notFullOnePage,
			notFullOnePage, notFullOnePage, notFullOnePage, notFullOnePage };
	// 单通道缓存长度-CacheLength(K)
	private static final short[] ALL_CACHE_LENGTH_SINGLE_K = { 3, 5, 13, 25, 50, 125, 250,
			500,
			1250, 2500, 2500, 3125, 3125, 3125,
			3907, 7813, 7813, 4883,

			6511, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400,
			400 };

	// default PageCount
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_200us_Low = 16;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_200us_Mid = 24;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_200us_Hei = 32;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_500us_Low = 8;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_500us_Mid = 20;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_500us_Hei = 32;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_1ms_Low = 4;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_1ms_Mid = 10;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_1ms_Hei = 16;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_2ms_Low = 2;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_2ms_Mid = 6;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_2ms_Hei = 10;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_5ms_Low = 1;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_5ms_Mid = 2;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_5ms_Hei = 4;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_10ms_Low = 1;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_10ms_Mid = 1;
	private static final int DEFAULT_PAGE_COUNT_MULTIPLE_10ms_Hei = 2;

	private static final int DEFAULT_PAGE_COUNT_SINGLE_500us_Low = 8;
	private static final int DEFAULT_PAGE_COUNT_SINGLE_200us_Low = 16;
	private static final int DEFAULT_PAGE_COUNT_SINGLE_1ms_Low = 4;
	private static final int DEFAULT_PAGE_COUNT_SINGLE_2ms_Low = 2;
	private static final int DEFAULT_PAGE_COUNT_SINGLE_5ms_Low = 1;

	/**
	 * Written only by setSamplConfig. The value it held before each call is copied into preRWModel
	 * and compared to set changeRWMode.
	 */
	private byte readModel = READ_MODEL_NORMAL;
	/** 上一次读取模式 */
	private byte preRWModel = -1; // 初始值给-1

	// 当前设置时基
	private int mainTimebaseIndex = 0;
	/**
	 * Holds the parsed timebase values from the resource array, with the same indexes used by the
	 * tables. It stays null when the constructor gets a null context.
	 */
	private long[] mainTimebaseValue;
	// 当前设置时基时间值
	private long timeBaseNS = 0;
	// 示波器通道
	private boolean isMultipleChannel = false;
	/** 重采样倍数 */
	private int sendToScopeResample = 0;

	// 上一次示波器通道
	private boolean preIsMultipleChannel = false;
	// 采样率
	private int samplingRate = 0;
	// 每页数据绘制点数目
	private int everyPageValidCount = 0;
	// 缓存页数
	private int cachePageCount = 0;
	// 每次读取一页点的个数
	private short readPagePointCountKb = 0;
	// 每次读取页数
	private int readPageCount = 0;
	// 缓存总长度
	private short cacheLengthKb = 0;
	/** 取波形的时候，需要根据时间计算一个预缓存长度，用来取第一页更新波形 */
	private int preCacheLength = 0;
	/** 读取模式是否变化 */
	private boolean changeRWMode = false;

	/**
	 * Parses the string-array resource into longs. A value that does not parse stops the loop, and
	 * the remaining entries keep their default of 0. With a null context, nothing is loaded, and
	 * later calls that index mainTimebaseValue would throw.
	 */
	public ScopeConfig(Context context) {
		if (null != context) {
			String[] valueArray = context.getResources().getStringArray(
					R.array.mainTimebaseValue);
			int len = valueArray.length;
			mainTimebaseValue = new long[len];
			try {
				for (int i = 0; i < len; i++) {
					mainTimebaseValue[i] = Long.parseLong(valueArray[i]);
				}
			} catch (NumberFormatException e) {
				// 解析失败时停止，剩余值保持为0
			}
		}
	}

	/**
	 * @param status
	 *            通道状态 {1,1,1,0}
	 * @param timebaseIndex
	 *            时基 index
	 */
	public synchronized void setMainTimebase(int[] status, int timebaseIndex) {
		// status needs at least four entries. Multi-channel mode applies when both A and B are on,
		// or when both C and D are on. One channel from each pair, such as {1,0,1,0}, still counts
		// as single-channel.
		boolean isDoubleChannelAB = status[0] == 1 && status[1] == 1;
		boolean isDoubleChannelCD = status[2] == 1 && status[3] == 1;
		// The old mode is saved before it is overwritten so that isChangeChannelMode can compare
		// the two. isMultipleChannel must be set before setSamplConfig runs, because the
		// decimation factor reads it.
		preIsMultipleChannel = isMultipleChannel;
		isMultipleChannel = isDoubleChannelAB || isDoubleChannelCD;

		if (isMultipleChannel) {
			getMultipleSampl(timebaseIndex);
		} else {
			getSingleSampl(timebaseIndex);
		}
		// The index is stored only after the row lookup. timebaseIndex must also be valid for the
		// resource array, or the lookup on the next line throws.
		mainTimebaseIndex = timebaseIndex;
		timeBaseNS = mainTimebaseValue[mainTimebaseIndex];
	}

	/** get TimeBase:ns */
	public long getTimeBaseNs() {
		return timeBaseNS;
	}

	/**
	 * 多通道获取
	 * 
	 * @param multiplPosition
	 */
	private final void getMultipleSampl(int multiplPosition) {
		// Rate and points per page come straight from the tables. Page count and cache length go
		// through helpers so that indexes 10 to 15 follow the current cache level.
		setSamplConfig(ALL_BASE_SAMPL_MULTIPLE[multiplPosition],
				ALL_EVERY_PAGE_COUNT_MULTIPLE[multiplPosition],
				getMultipleCachePageCount(multiplPosition),
				getMultipleCacheLength(multiplPosition));
	}

	/**
	 * 单通道获取
	 * 
	 * @param singlePosition
	 */
	private final void getSingleSampl(int singlePosition) {
		setSamplConfig(ALL_BASE_SAMPL_SINGLE[singlePosition],
				ALL_EVERY_PAGE_COUNT_SINGLE[singlePosition],
				getSingleCachePageCount(singlePosition),
				getSingleCacheLength(singlePosition));
	}

	/** 设置配置参数 */
	private final void setSamplConfig(int sampl, int everyPageCount,
			int cachePageCount, short cacheLength) {

		samplingRate = sampl;
		everyPageValidCount = everyPageCount;
		this.cachePageCount = cachePageCount;
		cacheLengthKb = cacheLength;
		byte tmpPreModel = readModel;
		// The -1 marker switches to continuous reads of a fixed 100 K per read. readPageCount is
		// not assigned on this path and keeps the value from the previous call.
		if (cachePageCount == -1) {
			// 连续读取模式：一次读取多页，分包拼包
			this.cachePageCount = 1;
			readModel = READ_MODEL_CONTINUOUS;
			readPagePointCountKb = 100;
		} else { // 正常读取模式
			readModel = READ_MODEL_NORMAL;

			// Small pages are fetched in one read of the whole cache. For example, multi-channel
			// index 0 has 20 points per page, so the method reads 1 K once.
			if (everyPageValidCount < 1000) {
				// 不足1page --所有数据一次读取
				readPagePointCountKb = cacheLength;
				readPageCount = 1;
			} else if (this.cachePageCount == 100000) {
				readPagePointCountKb = cacheLength;
				readPageCount = 1;
			} else {
				// 每次读取页点数（向上取整到K）
				readPagePointCountKb = (short) (everyPageValidCount / 1024);
				int msPageValid = everyPageValidCount % 1024;
				if (msPageValid > 0)
					readPagePointCountKb++;
				// 每次读取页数
				readPageCount = this.cachePageCount;
			}
		}
		// On the very first call, the previous mode is set to the new mode. Later calls record the
		// mode that was in effect before this call.
		if (preRWModel == -1) {
			// 上一次读取模式
			preRWModel = readModel;
		} else {
			preRWModel = tmpPreModel;
		}
		// tmpPreModel starts as NORMAL, so a first call that lands in continuous mode reports a
		// change even though preRWModel equals the new mode.
		changeRWMode = readModel == tmpPreModel ? false : true;

		// 重采样倍数
		int rate = isMultipleChannel ? BASE_SAMPL_MULTIPLE : BASE_SAMPL_SINGLE;
		// The decimation factor is the base rate divided by the row rate, rounded. For example,
		// multi-channel index 17 gives 20000000 / 5000000 = 4, and single-channel index 16 gives
		// 80000000 / 40000000 = 2. Any index whose rate equals the base gives 1.
		sendToScopeResample = Math.round((float) rate / samplingRate);

	}

	/** 获取采样率 */
	public int getSamplingRate() {
		return samplingRate;
	}

	/** 获取时基 index */
	public int getMainTimebaseIndex() {
		return mainTimebaseIndex;
	}

	/** 每页数据绘制点数目 */
	public int getEveryPageDrawCount() {
		return everyPageValidCount;
	}

	/** 获取分配缓存页数 */
	public int getCachePageCount() {
		return cachePageCount;
	}

	/**
	 * 单位K
	 * 
	 * @return 每次读取页点数
	 */
	public short getReadPagePointCount() {
		return readPagePointCountKb;
	}

	/** 每次读取页数 */
	public int getReadPageCount() {
		return readPageCount;
	}

	/**
	 * 单位K
	 * 
	 * @return 读取缓存长度
	 */
	public short getCacheLengthKb() {
		return cacheLengthKb;
	}

	/** 是否连续读取模式 */
	public boolean isContinuousModel() {
		return readModel == READ_MODEL_CONTINUOUS;
	}

	/** 获取抽点间距 */
	public int getResampleMultiple() {
		return sendToScopeResample;
	}

	/** calculate cache length by time baseline */
	public void calculatePreCacheLen(long frontTstart, long frontTrig) {
		// Converts the trigger time into a point count and clamps it to the cache size. For
		// example, a trigger at 1000000 ns with a rate of 20000000 gives 20000 points, which is
		// within 625 K (640000 points), so preCacheLength becomes 20000 / 2 + 2 = 10002.
		// frontTstart does not take part.
		int xOffset = (int) ((frontTrig - 0L) * samplingRate / 1000000000L);
		if (xOffset < 0)
			xOffset = 0;
		else if (xOffset > cacheLengthKb * 1024)
			xOffset = cacheLengthKb * 1024;
		preCacheLength = xOffset / 2 + 2;
	}

	/** get prediction cache length */
	public int getPreCacheLen() {
		return preCacheLength;
	}

	/** get read or write mode: 0x00 -- NORMAL, 0x01 -- CONTINUOUS */
	public byte getRWMode() {
		return readModel;
	}

	/** get previous read or write mode: 0x00 -- NORMAL, 0x01 -- CONTINUOUS */
	public byte getPreRWMode() {
		return preRWModel;
	}

	/**
	 * 获取连续读取模式下每页最大读取页数
	 * 
	 * @param timebaseIndex
	 * @param isSingleChannel
	 * @return int
	 */
	public static int getContinuousMaxPage(int timebaseIndex,
			boolean isSingleChannel) {
		// Ceiling of points per page divided by 102400 (100 K). For example, single-channel index
		// 24 has 100000000 points per page, and 100000000 / 102400 = 976.56, which rounds up to
		// 977.
		int everyPageCount = ScopeConfig.getEveryPageValidCount(timebaseIndex,
				isSingleChannel);
		int pageCount = 102400;
		int mod = everyPageCount % pageCount;
		int readPageCount = everyPageCount / pageCount;
		if (mod != 0)
			readPageCount++;
		return readPageCount;
	}

	/** 读取模式是否变化 */
	public boolean isRWModeChange() {

		return changeRWMode;
	}

	public long[] getMainTimebaseLongValue() {
		return mainTimebaseValue;
	}

	public long getCurMainTimebaseValue(int mainTimebaseIndex) {
		// An index at or past the end of the array falls back to entry 0.
		int index = mainTimebaseIndex >= mainTimebaseValue.length ? 0
				: mainTimebaseIndex;
		return mainTimebaseValue[index];
	}

	public boolean isSingleChannel() {
		boolean noMuiti = !isMultipleChannel;
		return noMuiti;
	}

	/**
	 * Converts a time offset into a point index at the row rate. For example, 1000 ns at 20000000
	 * gives 20 points; the long product keeps the multiplication from overflowing before the
	 * division.
	 */
	public static int getPositionByTime(long startTimeNS, int timeBaseIndex,
			boolean isSingleChannel) {
		long sampl = isSingleChannel ? ALL_BASE_SAMPL_SINGLE[timeBaseIndex]
				: ALL_BASE_SAMPL_MULTIPLE[timeBaseIndex];
		return (int) (sampl * startTimeNS / S_TO_NS_RATE);
	}

	// 点之间的时间间隔，采样间隔(ns)
	public static float getSampleTimeSapce(int timeBaseIndex,
			boolean isSingleChannel) {
		// Returns nanoseconds per sample. For example, 1e9 / 20000000 gives 50 ns.
		float rate = isSingleChannel ? ALL_BASE_SAMPL_SINGLE[timeBaseIndex]
				: ALL_BASE_SAMPL_MULTIPLE[timeBaseIndex];
		return S_TO_NS_RATE / rate;
	}

	/** 单通道最大绘制point个数，多通道每通道的的最大绘制point个数 */
	public static int getEveryPageValidCount(int timeBaseIndex,
			boolean isSingleChannel) {

		return isSingleChannel ? ALL_EVERY_PAGE_COUNT_SINGLE[timeBaseIndex]
				: ALL_EVERY_PAGE_COUNT_MULTIPLE[timeBaseIndex];
	}

	/** 获取采样率 */
	public static int getSamplingRate(int timeBaseIndex, boolean isSingleChannel) {
		return isSingleChannel ? ALL_BASE_SAMPL_SINGLE[timeBaseIndex]
				: ALL_BASE_SAMPL_MULTIPLE[timeBaseIndex];
	}

	/**
	 * 根据数据点个数，时基，通道，计算数据代表的时间长度
	 * 
	 * @param dataLength
	 * @param timeBaseIndex
	 * @param isSingleChannel
	 * @return 时间长度(ns)
	 */
	public static long getTimeLengthNsByDataLength(long dataLength,
			int timeBaseIndex, boolean isSingleChannel) {

		// The reverse of getPositionByTime. For example, 1000 points at 20000000 give 1e9 * 1000 /
		// 20000000 = 50000 ns.
		long sampl = isSingleChannel ? ALL_BASE_SAMPL_SINGLE[timeBaseIndex]
				: ALL_BASE_SAMPL_MULTIPLE[timeBaseIndex];
		return S_TO_NS_RATE * dataLength / sampl;
	}
	/**
	 * Sizes a request for decoding. The target sample count is the time window divided by
	 * baudRate, and the method decimates only when that leaves more than four source points per
	 * sample.
	 */
	public RcvSmapleConfig getRcvDecodingConfig(long startTimeNS,
			long endTiemNS, float baudRate) {
		RcvSmapleConfig rsc = new RcvSmapleConfig();
		int startPosition = getPositionByTime(startTimeNS, mainTimebaseIndex,
				!isMultipleChannel);
		float timeRange = endTiemNS - startTimeNS;
		// Float arithmetic is used here; a window shorter than one sample period still gets at
		// least one point.
		int allEffectivePointCount = (int)(samplingRate * timeRange / 1000000000F);
		if(allEffectivePointCount<=0){
			allEffectivePointCount = 1;
		}
		// For example, a window of 100000000 ns with baudRate 10000 gives 10000 samples. At
		// 1000000 points per second that window holds 100000 points, so the spacing is 10.
		int samplePointCount = Math.round(timeRange/baudRate);
		float sampleSpace = allEffectivePointCount / (float)(samplePointCount);
		int rcvSampleCount = 0;
		int rcvOriginalCount = 0; // KB的整数倍

		// 间距不大于最小抽点间距时不抽点
		boolean isSampleData = sampleSpace <= minSampleSpace;
		if (isSampleData) {
			sampleSpace = 1;
			int mod2 = allEffectivePointCount % 1024;
			rcvSampleCount = mod2 == 0 ? allEffectivePointCount
					: allEffectivePointCount + (1024 - mod2);
			rcvOriginalCount = rcvSampleCount;
		} else {
			// The sample count is rounded up to 1024, for example 10000 becomes 10240. The source
			// span is that count times the spacing, for example 102400, which is 100 K.
			int mod2 = samplePointCount % 1024;
			// 模型对齐
			rcvSampleCount = mod2 == 0 ? samplePointCount : samplePointCount
					+ (1024 - mod2);
			// 模型对齐后的需要接收的点数目
			rcvOriginalCount = (int) (rcvSampleCount * sampleSpace);
			// The stored sample count is doubled in the decimating branch only, so 10240 becomes
			// 20480.
			rcvSampleCount *= 2;
		}
		// Rounds the source point count up to whole K.
		short rcvOriginalCountKB = (short) (rcvOriginalCount / 1024);
		if (rcvOriginalCount % 1024 != 0) {
			rcvOriginalCountKB++;
		}
		rsc.setPointOffsetPosition(startPosition);
		rsc.setStartOffsetTimeNs(startTimeNS);
		rsc.setTimeBaseIndex(mainTimebaseIndex);
		rsc.setSingleSampleChannel(!isMultipleChannel);
		rsc.setRcvOriginalSampleLengthKB(rcvOriginalCountKB);
		rsc.setRcvSampleCount(rcvSampleCount);
		rsc.setScopeSmapleSpace(sampleSpace);
		rsc.setEndTimeNs(endTiemNS);
		// The flag passed in is the inverse of isSampleData: it is true when decimation happens.
		rsc.setSampleData(!isSampleData);
		rsc.setSampleRate(samplingRate);
		return rsc;
	}
	/** 起始测量位置与终点位置时间差-单位ns(数据代表的时间间隔) */
	public RcvSmapleConfig getRcvSampleSampleConfig(long startTimeNS,
			long endTiemNS, int everyPageDrawCount) {
		// Same sizing as getRcvDecodingConfig, but the target sample count is the page draw width
		// rather than the window divided by a baud rate. It uses the current timebase, channel
		// mode and rate.
		RcvSmapleConfig rsc = new RcvSmapleConfig();
		int startPosition = getPositionByTime(startTimeNS, mainTimebaseIndex,
				!isMultipleChannel);
		long timeRange = endTiemNS - startTimeNS;
		int allEffectivePointCount = (int)(samplingRate * timeRange / 1000000000L);
		if(allEffectivePointCount<=0){
			allEffectivePointCount = 1;
		}
		// The draw count is cast to short, so widths above 32767 wrap.
		short pageDrawCount = (short) everyPageDrawCount;
		// For example, a window of 1000000 ns at 20000000 holds 20000 points. With a width of
		// 1000, the spacing is 20, so the method decimates.
		float sampleSpace = allEffectivePointCount / (float)pageDrawCount;
		int rcvSampleCount = 0;
		int rcvOriginalCount = 0; // KB的整数倍

		// 间距不大于最小抽点间距时不抽点
		boolean isSampleData = sampleSpace <= minSampleSpace;
		if (isSampleData) {
			sampleSpace = 1;
			int mod2 = allEffectivePointCount % 1024;
			rcvSampleCount = mod2 == 0 ? allEffectivePointCount
					: allEffectivePointCount + (1024 - mod2);
			rcvOriginalCount = rcvSampleCount;
		} else {
			// Continuing the example, 1000 rounds up to 1024, the source span is 1024 * 20 = 20480
			// points (20 K), and the stored sample count becomes 2048.
			int mod2 = pageDrawCount % 1024;
			// 模型对齐
			rcvSampleCount = mod2 == 0 ? pageDrawCount : pageDrawCount
					+ (1024 - mod2);
			// 模型对齐后的需要接收的点数目
			rcvOriginalCount = (int) (rcvSampleCount * sampleSpace);
			rcvSampleCount *= 2;
		}
		short rcvOriginalCountKB = (short) (rcvOriginalCount / 1024);
		if (rcvOriginalCount % 1024 != 0) {
			rcvOriginalCountKB++;
		}
		rsc.setPointOffsetPosition(startPosition);
		rsc.setStartOffsetTimeNs(startTimeNS);
		rsc.setTimeBaseIndex(mainTimebaseIndex);
		rsc.setSingleSampleChannel(!isMultipleChannel);
		rsc.setRcvOriginalSampleLengthKB(rcvOriginalCountKB);
		rsc.setRcvSampleCount(rcvSampleCount);
		rsc.setScopeSmapleSpace(sampleSpace);
		rsc.setEndTimeNs(endTiemNS);
		rsc.setSampleData(!isSampleData);
		rsc.setSampleRate(samplingRate);
		rsc.setDataPxWidth(pageDrawCount);
		return rsc;
	}

	/** 切换通道 与上次模式不同 */
	public boolean isChangeChannelMode() {
		// True only when the last setMainTimebase call changed between single- and multi-channel
		// mode.
		return preIsMultipleChannel ^ isMultipleChannel;
	}

	/**
	 * 计算采集时间
	 * 
	 * @param cacheLength
	 * @param sampleMultiple
	 * @param isSingleChannel
	 * @return int
	 */
	public static int getCollectionTimeMs(int cacheLength,
			int sampleMultiple, boolean isSingleChannel) {
		// Divides cacheLength by points per millisecond. For example, single-channel with a
		// multiple of 2 gives 80000000 / 2 = 40000000 per second, which is 40000 per ms, so 400000
		// points take 10 ms.
		int mutiSampl = isSingleChannel ? BASE_SAMPL_SINGLE
				: BASE_SAMPL_MULTIPLE;
		// Integer division runs before the float conversion, and a sampleMultiple of 0 throws
		// ArithmeticException.
		float samplingRate = mutiSampl / sampleMultiple;
		samplingRate /= 1000f;
		int value = (int) (cacheLength / samplingRate);
		return value;
	}

	/**
	 * Copies the chosen row into the shared static table that serves multi-channel indexes 10 to
	 * 15. An unknown level leaves the table unchanged. Instances already configured keep their
	 * fields until setMainTimebase or cacheLenChangeOfCacheLevelChange runs again.
	 */
	public static void setCachePageLevel(int cacheLevel) {

		switch (cacheLevel) {
		case CACHE_PAGE_LEVEL_LOW:
			// 缓存级别 低
			System.arraycopy(multiplePageCount_200us_2_10ms_Low, 0,
					multiplePageCount_200us_2_10ms, 0,
					multiplePageCount_200us_2_10ms.length);
			break;
		case CACHE_PAGE_LEVEL_MIDDLE:
			// 缓存级别 中
			System.arraycopy(multiplePageCount_200us_2_10ms_Mid, 0,
					multiplePageCount_200us_2_10ms, 0,
					multiplePageCount_200us_2_10ms.length);
			break;
		case CACHE_PAGE_LEVEL_HEIGHT:
			// 缓存级别 高
			System.arraycopy(multiplePageCount_200us_2_10ms_Hei, 0,
					multiplePageCount_200us_2_10ms, 0,
					multiplePageCount_200us_2_10ms.length);
			break;
		}
	}

	/**
	 * Indexes 10 to 15 read from the level-dependent row, offset by 10. All other indexes use the
	 * fixed table.
	 */
	private static int getMultipleCachePageCount(int multiplePosition) {
		int pageCount;
		if (multiplePosition >= 10 && multiplePosition <= 15) {
			pageCount = (int) multiplePageCount_200us_2_10ms[multiplePosition - 10];
		} else {
			pageCount = ALL_PAGE_COUNT_MULTIPLE[multiplePosition];
		}
		return pageCount;
	}

	/**
	 * Single-channel indexes 10 to 14 use a fixed row with no cache-level choice.
	 */
	private static int getSingleCachePageCount(int singlePosition) {
		int pageCount;
		if (singlePosition >= 10 && singlePosition <= 14) {
			pageCount = (int) singlePageCount_200us_2_10ms[singlePosition - 10];
		} else {
			pageCount = ALL_PAGE_COUNT_SINGLE[singlePosition];
		}
		return pageCount;
	}

	/**
	 * For indexes 10 to 15, the length is computed from the current page count. For example, index
	 * 10 gives 16 * 40000 = 640000 points, which is 625 K at the low level, and 32 pages give 1250
	 * K at the high level.
	 */
	private static short getMultipleCacheLength(int multiplePosition) {
		short cacheLength;
		if (multiplePosition >= 10 && multiplePosition <= 15) {
			int pageCount = multiplePageCount_200us_2_10ms[multiplePosition - 10];
			int validPoint = ALL_EVERY_PAGE_COUNT_MULTIPLE[multiplePosition];
			int allPoint = validPoint * pageCount;
			cacheLength = (short) (allPoint / 1024);
			if (allPoint % 1024 != 0) {
				cacheLength++;
			}
		} else {
			cacheLength = ALL_CACHE_LENGTH_MULTIPLE_K[multiplePosition];

		}
		return cacheLength;
	}

	/**
	 * For example, index 14 gives 1 * 4000000 = 4000000 points; 4000000 / 1024 = 3906.25, which
	 * rounds up to 3907 K.
	 */
	private static short getSingleCacheLength(int singlePosition) {
		short cacheLength;
		if (singlePosition >= 10 && singlePosition <= 14) {
			int pageCount = singlePageCount_200us_2_10ms[singlePosition - 10];
			int validPoint = ALL_EVERY_PAGE_COUNT_SINGLE[singlePosition];
			int allPoint = validPoint * pageCount;
			cacheLength = (short) (allPoint / 1024);
			if (allPoint % 1024 != 0) {
				cacheLength++;
			}
		} else {
			cacheLength = ALL_CACHE_LENGTH_SINGLE_K[singlePosition];

		}
		return cacheLength;
	}

	/**
	 * Call this after setCachePageLevel. It recomputes only cacheLengthKb for the level-dependent
	 * indexes and returns whether it did. cachePageCount and the read chunk fields keep their old
	 * values.
	 */
	public boolean cacheLenChangeOfCacheLevelChange() {
		boolean isChange = false;
		if (isMultipleChannel) {
			isChange = mainTimebaseIndex >= 10 && mainTimebaseIndex <= 15;
			if (isChange) {
				cacheLengthKb = getMultipleCacheLength(mainTimebaseIndex);
			}
		} else {
			isChange = mainTimebaseIndex >= 10 && mainTimebaseIndex <= 14;
			if (isChange) {
				cacheLengthKb = getSingleCacheLength(mainTimebaseIndex);
			}
		}
		return isChange;
	}

	/** 暂停状态下按暂停时的时基、通道、采样率计算接收配置 */
	public RcvSmapleConfig getPauseRcvSampleSampleConfig(long startTimeNS,
			long endTiemNS, int everyPageDrawCount, int pauseTimeBaseIndex,
			boolean pauseIsSingleChannel, int pauseSamplingRate) {
		// Same sizing as getRcvSampleSampleConfig, but every input comes from the pause-time
		// arguments. No instance field except minSampleSpace is read, so later timebase changes do
		// not affect it.
		RcvSmapleConfig rsc = new RcvSmapleConfig();
		int startPosition = getPositionByTime(startTimeNS, pauseTimeBaseIndex,
				pauseIsSingleChannel);
		long timeRange = endTiemNS - startTimeNS;
		int allEffectivePointCount = (int)(timeRange * pauseSamplingRate / 1000000000L);
		if(allEffectivePointCount<=0){
			allEffectivePointCount = 1;
		}
		short pageDrawCount = (short) everyPageDrawCount;
		float sampleSpace = allEffectivePointCount / (float)pageDrawCount;
		int rcvSampleCount = 0;
		int rcvOriginalCount = 0; // KB的整数倍

		// 间距不大于最小抽点间距时不抽点
		boolean isSampleData = sampleSpace <= minSampleSpace;
		if (isSampleData) {
			sampleSpace = 1;
			int mod2 = allEffectivePointCount % 1024;
			rcvSampleCount = mod2 == 0 ? allEffectivePointCount
					: allEffectivePointCount + (1024 - mod2);
			rcvOriginalCount = rcvSampleCount;
		} else {
			int mod2 = pageDrawCount % 1024;
			// 模型对齐
			rcvSampleCount = mod2 == 0 ? pageDrawCount : pageDrawCount
					+ (1024 - mod2);
			// 模型对齐后的需要接收的点数目
			rcvOriginalCount = (int) (rcvSampleCount * sampleSpace);
			rcvSampleCount *= 2;
		}
		short rcvOriginalCountKB = (short) (rcvOriginalCount / 1024);
		if (rcvOriginalCount % 1024 != 0) {
			rcvOriginalCountKB++;
		}
		rsc.setPointOffsetPosition(startPosition);
		rsc.setStartOffsetTimeNs(startTimeNS);
		rsc.setTimeBaseIndex(pauseTimeBaseIndex);
		rsc.setSingleSampleChannel(pauseIsSingleChannel);
		rsc.setRcvOriginalSampleLengthKB(rcvOriginalCountKB);
		rsc.setRcvSampleCount(rcvSampleCount);
		rsc.setScopeSmapleSpace(sampleSpace);
		rsc.setEndTimeNs(endTiemNS);
		rsc.setSampleData(!isSampleData);
		rsc.setSampleRate(pauseSamplingRate);
		rsc.setDataPxWidth(pageDrawCount);
		return rsc;
	}
}
