/*
 * Turns sampled scope data for four channels into per-channel arrays ready for drawing, and saves
 * or reloads continuous-mode data as files. The object is in one of two modes: a normal-sample
 * bean, or a continuous cache from which each page is rebuilt by reading one value per computed
 * sample step. createDisplayData fills showChannelData under its lock, and getChannelDataForShow
 * copies it out under the same lock. Measurement data from the continuous cache goes to a listener
 * only after measureCountChanged and setScopeManagerActivity have supplied the listener, a
 * positive count and the activity.
 */
package com.Ixteto.maxi.scope.data.graph;

import com.Ixteto.maxi.scope.activity.ScopeManagerActivity;
import com.Ixteto.maxi.scope.data.originality.ScopeChannelContinuousDataCacheOutMaxMin;
import com.Ixteto.maxi.scope.data.originality.ScopeOriDataCache;
import com.Ixteto.maxi.scope.data.originality.data.ContinuousCacheSaveInstance;
import com.Ixteto.maxi.scope.data.originality.data.NormalSampleModeBean;
import com.Ixteto.maxi.scope.listener.MeasureRcvDataListener;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class ScopeData {
	public final static int MIN_SAMPLE_SPACE = 10;
	/**
	 * One row per channel, indexed 0 to 3. The array object is also the lock shared by the cache
	 * reads, clearShowData and getChannelDataForShow, so a reader never copies a row while it is
	 * being refilled.
	 */
	private float[][] showChannelData = new float[4][];
	/**
	 * Maps channel index 0..3 to graph channels A..D in that order; getChannelSize reports this
	 * length.
	 */
	private final ScopeConstant.GraphType[] graphType = new ScopeConstant.GraphType[] {
			ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A, ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B,
			ScopeConstant.GraphType.GRAPH_ID_CHANNEL_C, ScopeConstant.GraphType.GRAPH_ID_CHANNEL_D };

	/**
	 * 0 means data comes from normalSampleData, 1 means from scopeCacheData; createDisplayData
	 * rebuilds display rows only when it is 1.
	 */
	private int dataFromType = 0;
	private NormalSampleModeBean normalSampleData;
	private ScopeOriDataCache scopeCacheData;
	private boolean isChannelRangeChange = false;
	private float[] autoRange = new float[4];
	/**
	 * These three hold the inputs of the last sampleContinuousSpace calculation, so the division
	 * is redone only when one of them changes.
	 */
	private long curShowPageTimeNs;
	private int curSamplingRateS;
	private int curMaxSampleCountOnePage;
	/**
	 * Number of raw samples represented by one drawn point; a float, so steps such as 2.5 are
	 * possible.
	 */
	private float sampleContinuousSpace;
	private int measureCount = 0;
	private float sampleSpace;
	/**
	 * Nanoseconds between raw samples, set in getContinuousMearsureData and passed to the
	 * listener.
	 */
	private float samplingTimeSpace;
	private float[][] measureData = new float[4][];
	private float[][] measureMaxminData = new float[4][];
	private MeasureRcvDataListener measureRcvDataListener;
	private boolean isZoom = false;
	private ScopeManagerActivity scopeManagerActivity = null;
	private long allReceiveDataTimeNs;

	public ScopeData() {
		super();
		this.sampleContinuousSpace = 0;
		// The -1 values make the first call to measureContinuousSampleSpace compute a step, since
		// real page time, rate and point count differ from -1.
		this.curShowPageTimeNs = -1;
		this.curSamplingRateS = -1;
		this.curMaxSampleCountOnePage = -1;
	}

	public void addNormalSampleChannelData(NormalSampleModeBean cacheData) {
		dataFromType = 0;
		normalSampleData = cacheData;
	}

	/**
	 * Only the first cache object is kept; later calls switch the mode back to continuous but keep
	 * reading the original cache.
	 */
	public void addContinuousDataCache(ScopeOriDataCache cacheData) {
		dataFromType = 1;
		if (scopeCacheData == null) {
			scopeCacheData = cacheData;
		}
		normalSampleData = null;
	}

	public int getChannelSize() {
		return this.graphType.length;
	}

	/**
	 * drawData must have at least four rows. A row is reused when its length matches the source
	 * and reallocated otherwise; channels with no display data become null in drawData.
	 */
	public void getChannelDataForShow(float[][] drawData) {
		synchronized (this.showChannelData) {
			for (int i = 0; i < 4; ++i) {
				if (null != this.showChannelData[i]) {
					int len = showChannelData[i].length;
					if (drawData[i] == null || drawData[i].length != len) {
						drawData[i] = new float[len];
					}
					System.arraycopy(this.showChannelData[i], 0, drawData[i], 0, len);
				} else {
					drawData[i] = null;
				}
			}
		}
	}

	public float getChannelAutoRange(int index) {
		return autoRange[index];
	}

	public boolean isChannelRangeChange() {
		return isChannelRangeChange;
	}

	public void setChannelRangeChange(boolean isChannelRangeChange) {
		this.isChannelRangeChange = isChannelRangeChange;
	}

	public ScopeConstant.GraphType getGraphType(int index) {
		return graphType[index];
	}

	private void clearShowData() {
		synchronized (this.showChannelData) {
			for (int i = 0; i < 4; ++i) {
				this.showChannelData[i] = null;
			}
		}
	}

	/**
	 * @param initiativeZoomMove
	 *            是否是回放模式下主动触发scopeView滑动
	 */
	public boolean createDisplayData(long startTime, int everyPageValidCount, int maxSampleCountOnePage,
			int samplingRateS, long showPageTimeNs, long realPageTime, boolean initiativeZoomMove) {
		// In normal-sample mode nothing is rebuilt and the call reports success.
		if (dataFromType == 1) {
			// 重构持续采样可视区域数据
			if (!initiativeZoomMove) {
				return sampleContinuousRunningData(startTime, everyPageValidCount, maxSampleCountOnePage, samplingRateS,
						showPageTimeNs, realPageTime);
			} else {
				return sampleContinuousPauseData(startTime, everyPageValidCount, maxSampleCountOnePage, samplingRateS,
						showPageTimeNs, realPageTime);
			}

		} else {
			return true;
		}
	}

	private boolean sampleContinuousRunningData(long startTime, int everyPageValidCount, int maxSampleCountOnePage,
			int samplingRateS, long showPageTimeNs, long realPageTime) {
		int allDataLen = this.scopeCacheData.getRcvLenByRunningContinuous();
		if (allDataLen == 0) {
			// 运行时没有数据接收到，清除可视数据
			this.scopeCacheData.forceCheckReadWriteCacheStatus(false);
			this.clearShowData();
			return false;
		}
		float samplingRateNs = samplingRateS / 1E09F;
		// Dividing the sample count by samples per nanosecond gives elapsed time: 4,000 samples at
		// 1,000,000/s is 4,000 / 0.001 = 4,000,000 ns.
		allReceiveDataTimeNs = (long) (allDataLen / samplingRateNs);
		// 测量和获取所有数据的采样间隔
		this.measureContinuousSampleSpace(maxSampleCountOnePage, samplingRateS, showPageTimeNs, realPageTime);
		// 当前页显示时间内的采样数据量
		long maxGetDataCount = (long) (samplingRateS * showPageTimeNs / 1E09F);
		// 实际有效数据的时间量和绘制频率所需要的数据量的最小值
		long getDataCount = Math.min(maxGetDataCount, allDataLen);
		// Example: rate 1,000,000/s and a 10,000,000 ns page give 10,000 samples; with 500 points
		// the step is 20. If only 4,000 samples arrived, 4,000 / 20 = 200 points are read. The
		// result is truncated toward zero.
		int sampleCount = (int) (getDataCount / sampleContinuousSpace);
		synchronized (this.showChannelData) {
			this.scopeCacheData.readRunningDataByContinuous(this.showChannelData, sampleCount, sampleContinuousSpace);

		}
		return true;
	}

	private void continuousModeRcvMeasureData(boolean isZoom) {
		// Nothing is sent while zooming, without a listener or activity, or when no measurement is
		// active.
		if (isZoom || measureRcvDataListener == null || measureCount <= 0 || scopeManagerActivity == null)
			return;
		// Fixed at 800, the same value getContinuousModeCacheMaxMinLengthByte reports.
		this.sampleSpace = 800.0F;
		for (int i = 0; i < 4; i++) {
			// Only opened channels are refreshed; closed channels keep whatever arrays they held
			// before, and those are still passed to the listener.
			if (scopeManagerActivity.isChannelOpened(i)) {
				measureData[i] = this.scopeCacheData.getContinuousFloatData(i);
				measureMaxminData[i] = this.scopeCacheData.getMeasureDataSingleMaxmin(i);
			}
		}
		measureRcvDataListener.receiveContinuousFull(measureMaxminData, measureData, true, sampleSpace,
				this.samplingTimeSpace);
	}

	public long getAllReceiveDataTimeNs() {
		return allReceiveDataTimeNs;
	}

	/**
	 * Same point count calculation as the running path, but reading starts at an offset derived
	 * from startTime, and the cache status is not rechecked when empty.
	 */
	private boolean sampleContinuousPauseData(long startTime, int everyPageValidCount, int maxSampleCountOnePage,
			int samplingRateS, long showPageTimeNs, long realPageTime) {
		int allDataLen = this.scopeCacheData.getRcvLenByPauseContinuous();
		if (allDataLen == 0) {
			// 运行时没有数据接收到，清除可视数据
			this.clearShowData();
			return false;
		}
		this.measureContinuousSampleSpace(maxSampleCountOnePage, samplingRateS, showPageTimeNs, realPageTime);
		// 当前页显示时间内的采样数据量
		long maxGetDataCount = (long) (samplingRateS * showPageTimeNs / 1E09F);
		// 实际有效数据的时间量和绘制频率所需要的数据量的最小值
		long getDataCount = Math.min(maxGetDataCount, allDataLen);
		int sampleCount = (int) (getDataCount / sampleContinuousSpace);
		int startPoint = 0;
		if (startTime == 0) {
			startPoint = 0;
		} else {
			// Scales startTime into a point index: startTime 2,000 with 500 valid points over
			// realPageTime 10,000 gives 100. realPageTime must be nonzero whenever startTime is
			// nonzero, or the long division throws ArithmeticException; the result is truncated to
			// int.
			startPoint = (int) (startTime * everyPageValidCount / realPageTime);
		}
		synchronized (this.showChannelData) {
			this.scopeCacheData.readPauseDataByContinuous(this.showChannelData, sampleCount, sampleContinuousSpace,
					startPoint);
		}
		return true;
	}

	public boolean checkContinuousDataFirstPage() {
		return this.scopeCacheData.checkContinuousDataFirstPage();
	}

	public boolean checkContinuousDataFull() {
		return this.scopeCacheData.checkContinuousDataFull();
	}

	private void measureContinuousSampleSpace(int maxSampleCountOnePage, int samplingRateS, long showPageTimeNs,
			long realPageTime) {
		if (curMaxSampleCountOnePage != maxSampleCountOnePage || curSamplingRateS != samplingRateS
				|| curShowPageTimeNs != showPageTimeNs) {
			// 计算每个绘制点对应的采样数据间隔
			sampleContinuousSpace = samplingRateS * showPageTimeNs / (maxSampleCountOnePage * 1E09F);
			curMaxSampleCountOnePage = maxSampleCountOnePage;
			curSamplingRateS = samplingRateS;
			curShowPageTimeNs = showPageTimeNs;
		}
	}

	public int getCurDataFromType() {
		return this.dataFromType;
	}

	/**
	 * Does nothing when the cache holds no pages or the channel has no data; otherwise writes the
	 * reduced pages and the raw frames into separate subfolders.
	 */
	public void saveOneChannelContinuousData(String filePath, int saveChannelId) {
		int dataFrame = this.scopeCacheData.getScopeContinuousDataCache().getCachePageCount();
		if (0 == dataFrame)
			return;
		if (scopeCacheData.hasExistDataByChannelId(saveChannelId)) {
			// 保存采样数据和原始数据
			saveOneChannelContinuousSampleData(filePath + "/" + "SAMPLING_DATA" + "/", dataFrame, saveChannelId);
			saveOneChannelContinuousOriginalData(filePath + "/" + "ORIGINAL_DATA" + "/", dataFrame, saveChannelId);
		}
	}

	public void saveContinuData(String filePath) {
		int dataFrame = this.scopeCacheData.getScopeContinuousDataCache().getCachePageCount();
		if (0 == dataFrame)
			return;
		boolean[] channelExistData = scopeCacheData.getChannelExistData();
		// 保存采样数据和原始数据
		saveContinuousSampleData(filePath + "/" + "SAMPLING_DATA" + "/", dataFrame, channelExistData);
		saveContinuousOriginalData(filePath + "/" + "ORIGINAL_DATA" + "/", dataFrame, channelExistData);
	}

	/**
	 * Layout is sampleRoot/<page>/<channel>.dat; each page folder is deleted and recreated before
	 * writing, and only channels flagged in channelExistData are written.
	 */
	private void saveContinuousSampleData(String sampleRoot, int dataFrame, boolean[] channelExistData) {
		ScopeChannelContinuousDataCacheOutMaxMin[] continuousDataCaches = scopeCacheData.getContinuousData();
		for (int i = 0; i < dataFrame; i++) {
			String dir = sampleRoot + i + "/";
			File f = new File(dir);
			if (f.exists()) {
				FileUtil.deleteFile(dir);
			}
			f.mkdirs();
			for (int j = 0; j < 4; j++) {
				if (channelExistData[j]) {
					byte[] data = continuousDataCaches[j].getCacheMaxminDataByPageIndex(i);
					FileUtil.writeByteArray(dir + j + ".dat", data, 0, data.length);
				}
			}
		}

	}

	private void saveOneChannelContinuousSampleData(String sampleRoot, int dataFrame, int channelId) {
		ScopeChannelContinuousDataCacheOutMaxMin[] continuousDataCaches = scopeCacheData.getContinuousData();
		for (int i = 0; i < dataFrame; i++) {
			String dir = sampleRoot + i + "/";
			File f = new File(dir);
			if (f.exists()) {
				FileUtil.deleteFile(dir);
			}
			f.mkdirs();
			byte[] data = continuousDataCaches[channelId].getCacheMaxminDataByPageIndex(i);
			FileUtil.writeByteArray(dir + channelId + ".dat", data, 0, data.length);

		}
	}

	/**
	 * Unlike the sample path, the whole original root is removed first, so frame folders left over
	 * from an earlier, longer save disappear.
	 */
	private void saveContinuousOriginalData(String originalRoot, int dataFrame, boolean[] channelExistData) {
		File file = new File(originalRoot);
		if (file.exists()) // 递归删除原始保存过的数据文件，重新保存最新采样数据文件。删除所有文件
			FileUtil.deleteFile(originalRoot);
		file.mkdirs();
		for (int frameIndex = 0; frameIndex < dataFrame; frameIndex++) {
			String dir = originalRoot + frameIndex + "/";
			File f = new File(dir);
			if (f.exists()) {
				FileUtil.deleteFile(dir);
			}
			f.mkdirs();

			for (int channelId = 0; channelId < 4; channelId++) {
				if (channelExistData[channelId]) {
					// Raw frames come from the ContinuousCacheSaveInstance singleton, not from
					// scopeCacheData.
					byte[] data = ContinuousCacheSaveInstance.getInstance().getFrameContinuousDataByIndex(channelId,
							frameIndex);
					FileUtil.writeByteArray(dir + channelId + ".dat", data, 0, data.length);
				}
			}
		}
	}

	private void saveOneChannelContinuousOriginalData(String originalRoot, int dataFrame, int channelId) {
		File file = new File(originalRoot);
		if (file.exists()) // 递归删除原始保存过的数据文件，重新保存最新采样数据文件。删除所有文件
			FileUtil.deleteFile(originalRoot);
		file.mkdirs();
		for (int frameIndex = 0; frameIndex < dataFrame; frameIndex++) {
			String dir = originalRoot + frameIndex + "/";
			File f = new File(dir);
			if (f.exists()) {
				FileUtil.deleteFile(dir);
			}
			f.mkdirs();

			byte[] data = ContinuousCacheSaveInstance.getInstance().getFrameContinuousDataByIndex(channelId, frameIndex);
			FileUtil.writeByteArray(dir + channelId + ".dat", data, 0, data.length);
		}
	}

	/**
	 * Each non-null source is copied into the target folder under its own base name; null entries
	 * are skipped, and an existing file of the same name is written over.
	 */
	public void copyContinuDataFiles(String[] sourceFile, String fileName) {
		FileUtil.createDir(fileName);
		for (int j = 0; j < sourceFile.length; j++) {
			if (sourceFile[j] != null) {
				byte[] byteArr = FileUtil.readByteArray(sourceFile[j], new byte[8 * 1024]);
				File tempFile = new File(sourceFile[j]);
				FileUtil.writeByteArray(fileName + "/" + tempFile.getName(), byteArr, 0, byteArr.length);
			}

		}
	}

	/**
	 * Reads the <page>/<channel>.dat layout written by the save methods back into one vector per
	 * channel, ordered by page. A channel with no files stays null, and a missing root returns
	 * four nulls. A file whose name does not parse as a number stops the scan and returns what was
	 * gathered so far; a number of 4 or more throws ArrayIndexOutOfBoundsException.
	 */
	public static Vector<byte[]>[] getContinuSaveData(String fileName) {
		File rootDir = new File(fileName);
		Vector[] vc = new Vector[4];
		if (rootDir.exists()) {
			File[] pageFile = rootDir.listFiles();
			// A numeric sort is needed because a plain name sort would put page "10" before page
			// "2"; non-numeric folders sort last.
			Arrays.sort(pageFile, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					int x = pageIndexOf(a), y = pageIndexOf(b);
					return x < y ? -1 : (x == y ? 0 : 1);
				}
			});
			for (int i = 0; i < pageFile.length; i++) {
				File fl = pageFile[i];
				File[] fs = fl.listFiles();
				for (File mm : fs) {
					String mmName = mm.getName();
					int pointPosition = mmName.indexOf('.');
					// A name starting with '.' is kept whole, so it fails to parse and ends the
					// scan.
					if (pointPosition > 0) {
						mmName = mmName.substring(0, pointPosition);
					}
					try {
						int ind = Integer.parseInt(mmName);
						if (vc[ind] == null) {
							vc[ind] = new Vector<byte[]>();
						}
						byte[] byteArr = FileUtil.readByteArray(mm.getAbsolutePath(), new byte[8 * 1024]);
						vc[ind].add(byteArr);
					} catch (NumberFormatException e) {
						return vc;
					}
				}
			}
		}
		return vc;
	}

	private static int pageIndexOf(File f) {
		try {
			return Integer.parseInt(f.getName());
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Takes the first character of each file name as the channel index, so "2.dat" fills row 2 and
	 * a later file with the same leading digit replaces it. Names are appended directly to
	 * reviewPath, which therefore needs a trailing separator.
	 */
	public static byte[][] getNormalSaveData(String reviewPath) {
		byte[][] data = new byte[4][];
		String[] files = FileUtil.getFiles(reviewPath);
		for (int i = 0; i < files.length; i++) {
			int index = Integer.parseInt(files[i].substring(0, 1));
			data[index] = FileUtil.readByteArray(reviewPath + files[i], new byte[8 * 1024]);
		}
		return data;
	}

	public NormalSampleModeBean getNormalSampleData() {
		return this.normalSampleData;
	}

	public boolean checkReadModel() {
		return dataFromType == 1;
	}

	/**
	 * Values are stored only; they are used on the next measurement delivery.
	 */
	public void measureCountChanged(int measureCount, boolean isZoom, MeasureRcvDataListener measureRcvDataListener) {
		this.measureCount = measureCount;
		this.measureRcvDataListener = measureRcvDataListener;
		this.isZoom = isZoom;
	}

	public void continuousModePauseStatusMeasureData() {
		continuousModeRcvMeasureData(isZoom);
		// The zoom flag is consumed once, so a zoom suppresses a single delivery, not later ones.
		isZoom = false;
	}

	public int getContinuousModeCacheMaxMinLengthByte() {
		return 800;
	}

	/**
	 * Measurement is refreshed only once the continuous cache reports full. Example: 1,000,000
	 * samples/s gives 1,000 ns between samples. The return value reflects a positive measure
	 * count, not whether the listener was actually called.
	 */
	public boolean getContinuousMearsureData(int samplingRateS) {
		if (scopeCacheData.checkContinuousDataFull()) {
			samplingTimeSpace = 1E09F / samplingRateS;
			continuousModeRcvMeasureData(false);
			return measureCount > 0;
		}
		return false;
	}

	public void notifyContinuousWriteData(boolean discard) {
		scopeCacheData.readContinuousOverNotifyWrite(discard);
	}

	public void setScopeManagerActivity(ScopeManagerActivity scopeManagerActivity) {
		this.scopeManagerActivity = scopeManagerActivity;
	}

}
