/*
 * Holds the oscilloscope data that drawing needs and turns a cached continuous-mode capture into
 * per-channel display arrays, measurement callbacks and saved files. A source flag, set by
 * addNormalSampleChannelData or addContinuousDataCache, decides whether createDisplayData reads
 * from the continuous cache. measureContinuousSampleSpace recomputes the resampling step only when
 * the page parameters change. The four-slot showChannelData array is the shared buffer: refilling
 * and copying out both lock on it, so getChannelDataForShow gives the drawing side a consistent
 * snapshot. Save methods write sampled max/min pages under SAMPLING_DATA and raw frames under
 * ORIGINAL_DATA, and delete both directories when the combined result is false.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.originality.ScopeChannelContinuousDataCacheOutMaxMin;
import com.Ixteto.maxi.scope.data.originality.ScopeOriDataCacheMagager;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheInfo;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSaveInstance;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.listener.MeasureRcvDataListener;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.Serializable;
import java.util.Vector;

/**
 * Function Description: 保存绘图需要的示波器数据
 */

public class ScopeData implements Serializable, Cloneable {

    public static final int MIN_SAMPLE_SPACE = 10; // 最小采样间隔

    private ScopeAllData scopeAllData; // 所有数据采样信息反馈命令实体
    /**
     * Only the first cache passed to addContinuousDataCache is kept; later calls switch the mode
     * but leave this reference unchanged.
     */
    private ScopeOriDataCacheMagager scopeCacheData; // 原始数据：采集的数据

    /**
     * One slot per channel A–D, where null means that channel has nothing to draw; this array
     * object is also the lock used by every reader and writer of the display data.
     */
    private float[][] showChannelData = new float[4][]; // 实时显示的点数
    private final ScopeConstant.GraphType[] graphType = {ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A, ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B, ScopeConstant.GraphType.GRAPH_ID_CHANNEL_C, ScopeConstant.GraphType.GRAPH_ID_CHANNEL_D};

    /**
     * 0 selects the normal-sample bean and 1 selects the continuous cache; createDisplayData and
     * checkReadModel act only when the value is 1.
     */
    private int dataFromType = 0; // 数据的来源
    /**
     * Number of raw samples per displayed point, set by measureContinuousSampleSpace and passed to
     * every cache read.
     */
    private float sampleContinuousSpace = 0.0f; // 采样点之间的间隔

    /**
     * Inputs of the last step calculation; the -1 start values make the first call always compute
     * the step.
     */
    private long curShowPageTimeNs = -1; // 当前页面的时间
    private int curSamplingRateS = -1; // 当前的采样率
    private int curMaxSampleCountOnePage = -1; // 当前的点数

    private NormalSampleModeBean normalSampleData; // 正常采样数据

    private MeasureRcvDataListener measureRcvDataListener; // 测量的数据接收监听器
    private int measureCount = 0; // 需要测量的数量
    private float[][] measureData = new float[4][]; // 测量单次数据
    private float[][] measureMaxminData = new float[4][]; // 测量最大最小数据
    private float sampleSpace; // 单次采样间隔Single
    private float samplingTimeSpace; // 连续测量采样间隔
    /**
     * Read once by continuousModePauseStatusMeasureData, which then resets it, so a zoom
     * suppresses only the next pause-time measurement.
     */
    private boolean isZoom = false; // 是否第一次缩放
    private long allReceiveDataTimeNs; // 接收所有时间

    private static final long serialVersionUID = 6618925433890876351L;

    public void addNormalSampleChannelData(NormalSampleModeBean cacheData) {
        // Switching to normal mode keeps scopeCacheData, so a later continuous call reuses the
        // earlier cache.
        this.dataFromType = 0;
        normalSampleData = cacheData;
    }

    /**
     * Description: 采样数据
     */
    public void addScopeAllData(ScopeAllData scopeAllData) {
        this.scopeAllData = null;
        this.scopeAllData = scopeAllData;

    }

    public ScopeAllData getScopeAllData() {
        return scopeAllData;
    }

    /**
     * 接收所有的数据缓存
     */
    public void addContinuousDataCache(ScopeOriDataCacheMagager cacheData) {
        this.dataFromType = 1;
        if (this.scopeCacheData == null) {
            this.scopeCacheData = cacheData;
        }

        // Continuous mode drops the normal bean, so getNormalSampleData returns null afterwards.
        normalSampleData = null;
    }

    /**
     * 设置数据读取方式
     */
    public void setDataFromType(int dataFromType) {
        this.dataFromType = dataFromType;
    }

    public ScopeData cloneScopeData() {
        ScopeData scopeData = null;
        try {
            // Object.clone makes a shallow copy, so the copy shares the display arrays, the cache
            // and the listener with this instance; if cloning throws, null is returned.
            scopeData = (ScopeData) this.clone();
        } catch (Exception e) {
        }
        return scopeData;
    }

    public int getChannelSize() {
        return graphType.length;
    }

    /*
     * 检索要显示的通道数据
     */
    public void getChannelDataForShow(float[][] drawData) {
        synchronized (showChannelData) {
            for (int i = 0; i < 4; i++) {
                if (showChannelData[i] != null) {
                    int len = showChannelData[i].length;
                    // Caller arrays are reused when their length already matches and replaced
                    // otherwise; drawData must have at least four slots.
                    if (drawData[i] == null || drawData[i].length != len) {
                        drawData[i] = new float[len];
                    }
                    System.arraycopy(showChannelData[i], 0, drawData[i], 0, len);
                    LogTool.LogFor("tag", "ScopeData 复制数据=" + showChannelData);
                } else {
                    // The caller's slot is cleared so a channel that lost its data stops being
                    // drawn.
                    drawData[i] = null;
                }
            }
        }
    }

    public void readRunningDataByContinuousCallBack(ScopeData scopeData) {
        synchronized (showChannelData) {
            // Requires scopeCacheData to be set already; reads with a count of 1 and the current
            // step, and passes the caller's ScopeData to the cache.
            scopeCacheData.readRunningDataByContinuous(scopeData, showChannelData, 1, sampleContinuousSpace);
            LogTool.d("tag", "ScopeData 数据=" + showChannelData);
        }
    }

    public ScopeConstant.GraphType getGraphType(int index) {
        return graphType[index];
    }

    private void clearShowData() {
        synchronized (showChannelData) {
            for (int i = 0; i < 4; i++) {
                showChannelData[i] = null;
            }
            LogTool.d("tag", "ScopeData 清除数据=" + showChannelData);
        }
    }

    public boolean createDisplayData(ScopeData scopeData, long startTime, int everyPageValidCount, int sampleCount, int samplingRateS, long showPageTimeNs, long realPageTime, boolean initiativeZoomMove) {
        boolean result = true;
        // Only continuous mode, and only when the refresh was not started by a zoom or move,
        // refreshes the buffer; otherwise the display data stays as it was and true is returned.
        if (dataFromType == 1) {
            if (!initiativeZoomMove) {
                result = sampleContinuousRunningData(scopeData, startTime, everyPageValidCount, sampleCount, samplingRateS, showPageTimeNs, realPageTime);
            }
        }
        return result;
    }

    /**
     * 读取运行状态的paint数据
     *
     * @param startTime            开始的时间
     * @param everyPageValidCount  每一帧点数
     * @param maxSampleCountOnePage 当前 最大点数
     * @param samplingRateS        当前的采样率
     * @param showPageTimeNs       需要显示页面的时间
     * @param realPageTime         严格的每页时间
     */
    private boolean sampleContinuousRunningData(ScopeData scopeData, long startTime, int everyPageValidCount, int maxSampleCountOnePage, int samplingRateS, long showPageTimeNs, long realPageTime) {
        boolean result = true;

        // The global callback flag chooses between a cache read driven by the caller's ScopeData
        // and a read sized from the received length.
        if (ScopeConstant.isCallback) {
            readRunningDataByContinuousCallBack(scopeData);
        } else {
            int rcvDataLen = scopeCacheData.getRcvLenByRunningContinuous(); // 接收的数据
            if (rcvDataLen == 0) {
                // With nothing received, the cache status is rechecked, every channel is cleared
                // and false tells the caller there is nothing to draw.
                scopeCacheData.forceCheckReadWriteCacheStatus(false);
                clearShowData();
                result = false;
            } else {
                // Samples per nanosecond: at 1,000,000 S/s this is 0.001, so 5,000 received
                // samples give allReceiveDataTimeNs of 5,000,000 ns.
                float samplingRateNs = samplingRateS / 1000000000.0f; // 采样率
                allReceiveDataTimeNs = (long) (rcvDataLen / samplingRateNs);
                measureContinuousSampleSpace(maxSampleCountOnePage, samplingRateS, showPageTimeNs, realPageTime);
                // Samples that span one page: 1,000,000 S/s over a 10,000,000 ns page gives
                // 10,000, capped on the next line by what has been received.
                long maxGetDataCount = (long) ((samplingRateS * showPageTimeNs) / 1000000000.0f);
                long getDataCount = Math.min(maxGetDataCount, rcvDataLen);

                // Displayed point count: 10,000 samples with a step of 20 give 500 points.
                int sampleCount = (int) (getDataCount / sampleContinuousSpace);
                synchronized (showChannelData) {
                    scopeCacheData.readRunningDataByContinuous(null, showChannelData, sampleCount, sampleContinuousSpace);
                }
            }
        }
        return result;
    }


    /**
     * 连续模式接收测量数据
     */
    private void continuousModeRcvMeasureData(boolean isZoom) {
        // Measurement data is pushed only outside a zoom, with a listener set and at least one
        // measurement requested.
        if (!isZoom && measureRcvDataListener != null && measureCount > 0) {
            // Fixed at 800 whatever the sampling rate.
            sampleSpace = 8 * 100;

            // 取出数据
            for (int i = 0; i < 4; i++) {
                // Closed channels are skipped, so their slots keep whatever an earlier call
                // stored.
                if (ScopeManager.getInstance().isChannelOpened(i)) {
                    measureData[i] = scopeCacheData.getContinuousFloatData(i);
                    measureMaxminData[i] = scopeCacheData.getMeasureDataSingleMaxmin(i);
                }
            }
            measureRcvDataListener.receiveContinuousFull(measureMaxminData, measureData, true, sampleSpace, samplingTimeSpace);
        }
    }

    public long getAllReceiveDataTimeNs() {
        return allReceiveDataTimeNs;
    }

    /**
     * 创建本页面需要显示的数据：从采样数据中取得
     *
     * @param startTime            开始的时间
     * @param everyPageValidCount  每一帧点数
     * @param maxSampleCountOnePage 当前 最大点数
     * @param samplingRateS        当前的采样率
     * @param showPageTimeNs       需要显示页面的时间
     * @param realPageTime         严格的每页时间
     */
    private boolean sampleContinuousPauseData(long startTime, int everyPageValidCount, int maxSampleCountOnePage, int samplingRateS, long showPageTimeNs, long realPageTime) {
        boolean result = true;
        int rcvDataLen = scopeCacheData.getRcvLenByPauseContinuous();
        if (rcvDataLen == 0) {
            clearShowData();
            result = false;
        } else {
            float sToNs = 1000000000.0f;
            measureContinuousSampleSpace(maxSampleCountOnePage, samplingRateS, showPageTimeNs, realPageTime);
            long maxGetDataCount = (long) ((samplingRateS * showPageTimeNs) / sToNs);
            long getDataCount = Math.min(maxGetDataCount, rcvDataLen);
            int sampleCount = (int) (getDataCount / sampleContinuousSpace);
            int startPoint = 0;
            if (startTime == 0) {
                startPoint = 0;
            } else {
                // Maps the start time to a point offset in proportion to the page: 500 points per
                // page, a start of 2 ms and a 10 ms page give 100; the product is computed as a
                // long.
                startPoint = (int) (everyPageValidCount * startTime / realPageTime);
            }
            synchronized (showChannelData) {
                scopeCacheData.readPauseDataByContinuous(showChannelData, sampleCount, sampleContinuousSpace, startPoint);
            }
        }
        return result;
    }

    public boolean checkContinuousDataFirstPage() {
        return scopeCacheData.checkContinuousDataFirstPage();
    }

    public boolean checkContinuousDataFull() {
        return scopeCacheData.checkContinuousDataFull();
    }

    /**
     * Description: 计算连续模式下数据采样点之间的间隔
     */
    private void measureContinuousSampleSpace(int maxSampleCountOnePage, int samplingRateS, long showPageTimeNs, long realPageTime) {
        // The step is recomputed only when the point count, rate or page time changes;
        // realPageTime is not compared.
        if (curMaxSampleCountOnePage != maxSampleCountOnePage || curSamplingRateS != samplingRateS || curShowPageTimeNs != showPageTimeNs) {
            float sToNs = 1000000000.0f;
            // Samples per page divided by points per page: 1,000,000 S/s times 10,000,000 ns is
            // 10,000 samples, and over 500 points the step is 20.
            sampleContinuousSpace = (samplingRateS * showPageTimeNs) / (maxSampleCountOnePage * sToNs);
            curMaxSampleCountOnePage = maxSampleCountOnePage;
            curSamplingRateS = samplingRateS;
            curShowPageTimeNs = showPageTimeNs;
        }
    }

    public int getCurDataFromType() {
        return dataFromType;
    }

    public NormalSampleModeBean getNormalSampleData() {
        return normalSampleData;
    }

    public boolean checkReadModel() {
        return (dataFromType == 1);
    }

    /**
     * Description: 设置测量大小
     */
    public void measureCountChanged(int measureCount, boolean isZoom, MeasureRcvDataListener listener) {
        // Stores the request; isZoom is consumed by the next continuousModePauseStatusMeasureData
        // call.
        this.measureCount = measureCount;
        this.measureRcvDataListener = listener;
        this.isZoom = isZoom;
    }

    /**
     * Description: 连续模式下的暂停状态承载测量
     */
    public void continuousModePauseStatusMeasureData() {
        continuousModeRcvMeasureData(isZoom);
        isZoom = false;
    }

    /**
     * Description: 连续模式缓存最大最小测量的长度
     */
    public int getContinuousModeCacheMaxMinLengthByte() {
        return 800;
    }

    /**
     * Description: 连续模式测量
     */
    public boolean getContinuousMearsureData(int samplingRateS) {
        boolean result = false;
        // Measurement happens only once the continuous cache reports full; otherwise false is
        // returned and nothing is sent.
        if (scopeCacheData.checkContinuousDataFull()) {
            // Nanoseconds per sample: 1,000,000 S/s gives 1,000 ns.
            samplingTimeSpace = (1000000000.0f / samplingRateS); // 获得连续时间 缓存的连续时间间隔
            continuousModeRcvMeasureData(false);
            // True whenever measurements are requested, even if no listener was set and nothing
            // was sent.
            if (measureCount > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Description: 读取结束后通知写入
     */
    public void notifyContinuousWriteData(boolean removeLastData) {
        scopeCacheData.readContinuousOverNotifyWrite(removeLastData);
    }

    /**
     * Description: 获取连续的采样数据
     */
    public static Vector<byte[]>[] getContinuSaveData(String path) {
        Vector<byte[]>[] result = FileUtil.readContinuSaveData(path);
        return result;
    }

    /**
     * Description: 获取正常的采样数据
     */
    public static byte[][] getNormalSaveData(String path) {
        byte[][] data = new byte[4][];
        // Files whose names start with a digit fill the matching channel slot, so "2.dat" goes to
        // data[2]; a leading digit above 3 would index past the four slots and throw. path is
        // joined directly to each name, so it must end with a separator.
        String[] files = FileUtil.getFiles(path);
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                String channel = files[i].substring(0, 1);
                if (StringUtils.isNumeric(channel)) // 是数字
                {
                    int channelId = Integer.parseInt(channel);
                    data[channelId] = FileUtil.readByteArray(path + files[i],
                            new byte[8192]);
                }
            }
        } else {
            // A null or empty listing returns null rather than an array of four empty slots.
            data = null;
        }
        return data;
    }

    /**
     * Description: 保存一个通道的数据
     */
    public boolean saveOneChannelContinuousData(String dirPath, int channelId) {
        boolean result = false;
        int dataFrame = scopeCacheData.getScopeContinuousDataCache().getCachePageCount();
        // With no cached pages, false is returned and no existing files are touched.
        if (dataFrame == 0) {
            return result;
        }

        // A channel without data returns false without deleting anything.
        if (scopeCacheData.hasExistDataByChannelId(channelId)) {
            String sampleFilePath = dirPath + "/SAMPLING_DATA/";
            String originalFilePath = dirPath + "/ORIGINAL_DATA/";

            // Old output is removed first, so a save with fewer frames does not leave frames from
            // an earlier one.
            FileUtil.deleteFile(sampleFilePath);
            FileUtil.deleteFile(originalFilePath);

            // Raw frames are written only after every sampled page has been written.
            result = saveOneChannelContinuousSampleData(sampleFilePath, dataFrame, channelId);
            if (result) {
                Vector<ScopeCacheInfo> useCacheInfo = scopeCacheData.getContinuousScopeCacheInfoByChannelId(channelId);
                result = saveMultiframeOriginalData(channelId, dataFrame, originalFilePath, useCacheInfo);
            }
            // Any failure removes both directories, so a partial save is not left on disk.
            if (!result) {
                FileUtil.deleteFile(sampleFilePath);
                FileUtil.deleteFile(originalFilePath);
            }
        }
        return result;
    }

    /**
     * Description: 保存所有通道的连续数据
     */
    public boolean saveContinuData(String path) {
        boolean result = false;
        int dataFrame = scopeCacheData.getScopeContinuousDataCache().getCachePageCount(); // 缓存包
        if (dataFrame == 0) {
            return result;
        }
        boolean[] channelExistData = scopeCacheData.getChannelExistData();
        String sampleFilePath = path + "/SAMPLING_DATA/";
        String originalFilePath = path + "/ORIGINAL_DATA/";

        FileUtil.deleteFile(sampleFilePath);
        FileUtil.deleteFile(originalFilePath);

        result = saveContinuousSampleData(sampleFilePath, dataFrame, channelExistData);
        if (result) {
            // The channel count is fixed at 4, so channelExistData must have at least four
            // entries.
            result = saveMutilChnnelOriginalData(4, dataFrame, channelExistData, originalFilePath);
        }
        if (!result) {
            FileUtil.deleteFile(sampleFilePath);
            FileUtil.deleteFile(originalFilePath);
        }
        return result;
    }

    /**
     * Description: 保存连续数据的采样点
     */
    private boolean saveContinuousSampleData(String dirPath, int dataFrame, boolean[] channelExistData) {
        int overCount = 0;
        int channelExistDataCount = 0;
        for (int i = 0; i < 4; i++) {
            if (channelExistData[i]) {
                channelExistDataCount++;
                if (saveOneChannelContinuousSampleData(dirPath, dataFrame, i)) {
                    overCount++;
                }
            }
        }

        // Succeeds only if every channel that has data saved all its pages; when no channel has
        // data, 0 >= 0 gives true.
        return overCount >= channelExistDataCount;
    }

    /**
     * Description: 保存一个通道的连续的采样数据
     */
    private boolean saveOneChannelContinuousSampleData(String dirPath, int dataFrame, int channelId) {
        boolean result = false;
        ScopeChannelContinuousDataCacheOutMaxMin[] continuousDataCaches = scopeCacheData.getContinuousData();
        // The returned array is indexed by channelId.
        if (continuousDataCaches == null || continuousDataCaches.length <= 0) {
            return result;
        }

        int overCount = 0;
        for (int i = 0; i < dataFrame; i++) {
            // Each page gets its own directory named by page index, and the file is named by
            // channel, e.g. SAMPLING_DATA/3/1.dat for page 3 of channel 1; a null or empty page
            // counts as a failure.
            String dir = dirPath + i + "/";
            byte[] data = continuousDataCaches[channelId].getCacheMaxminDataByPageIndex(i);
            if (data != null && data.length > 0) {
                if (FileUtil.writeByteArray(dir + channelId + ".dat", data, 0, data.length)) {
                    overCount++;
                }
            }

        }
        if (overCount >= dataFrame) {
            result = true;
        }

        return result;
    }

    /**
     * 保存多个通道的原始数据
     */
    public boolean saveMutilChnnelOriginalData(int channelCount, int frameCount, boolean[] channelExistData, String parentPath) {
        boolean result = false;
        // A non-positive channel count, an empty existence array or an empty path fails before any
        // file is written.
        if (channelCount <= 0 || channelExistData.length <= 0 || StringUtils.isEmpty(parentPath)) {
            return result;
        }

        int count = 0;
        int channelExistDataCount = 0; // 计算有数据的通道
        for (int channel = 0; channel < channelCount; channel++) {
            if (channelExistData[channel]) {
                channelExistDataCount++;
                // Each channel uses its own list of cache entries, one per frame.
                Vector<ScopeCacheInfo> useCacheInfo = scopeCacheData.getContinuousScopeCacheInfoByChannelId(channel);
                if (saveMultiframeOriginalData(channel, frameCount, parentPath, useCacheInfo)) {
                    count++;
                }
            }
        }
        if (count >= channelExistDataCount) {
            result = true;
        }
        return result;
    }

    /**
     * 保存多帧的原始数据
     */
    public boolean saveMultiframeOriginalData(int channelId, int frameCount, String parentPath, Vector<ScopeCacheInfo> useCacheInfo) {
        int count = 0;
        // One 200 KB buffer is reused for every frame, and saveOneChannelData writes its full
        // 204,800 bytes to each frame file.
        byte[] tmpByteArray = new byte[200 * 1024];
        for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
            String path = parentPath + frameIndex + "/";
            // useCacheInfo must have at least frameCount entries, or elementAt throws.
            ScopeCacheSaveInstance.getInstance().getScopeCahceData(useCacheInfo.elementAt(frameIndex), tmpByteArray);
            if (saveOneChannelData(channelId, path, tmpByteArray)) {
                count++;
            }
        }
        return count >= frameCount;
    }

    /**
     * Description: 保存某个通道一帧的数据
     */
    public boolean saveOneChannelData(int channelIndex, String parentPath, byte[] data) {
        boolean result = false;
        // A negative channel, an empty path or null or empty data fails without writing.
        if (channelIndex < 0 || StringUtils.isEmpty(parentPath) || data == null || data.length <= 0) {
            return result;
        }
        // 存一个完整帧的数据
        result = FileUtil.writeByteArray(parentPath + channelIndex + ".dat", data, 0, data.length);

        return result;
    }
}
