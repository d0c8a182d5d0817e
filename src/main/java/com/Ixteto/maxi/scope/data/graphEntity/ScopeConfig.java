/*
 * Derives the acquisition settings for a scope view from a timebase index and the channel enable
 * states: sampling rate, valid points per page, cache page count, cache length in 1024-point
 * units, read mode and a resample factor. The constructor loads timebase values from string
 * resources, picked by the static viewModel. setMainTimebase then looks up parallel per-index
 * tables, switches to continuous reading when the page-count table holds -1, and in that mode
 * resizes the two cache singletons. Static helpers convert between time, point position and rate
 * for an index, and the initRcv methods build RcvSmapleConfig objects for a time window, deciding
 * whether to thin the points. setCachePageLevel rewrites a shared static row, so
 * cacheLenChangeOfCacheLevelChange must be called afterwards to refresh cacheLengthKb.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

import android.content.Context;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSampleSaveInstance;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSaveInstance;
import com.Ixteto.maxi.scope.util.LogTool;

import java.io.Serializable;

/**
 * 提供给外部的参数
 */
public class ScopeConfig implements Serializable{

    private static final long serialVersionUID = 5800874482626250511L;

    /**
     * Nanoseconds per second; a rate in points per second times a duration in ns, divided by this,
     * gives a point count.
     */
    public final static int S_TO_NS_RATE = 1000000000;

    private Context context;

    /**
     * The two values readModel can take; setSamplConfig picks one from the page-count tables.
     */
    public static final byte READ_MODEL_NORMAL = 0x00;
    public static final byte READ_MODEL_CONTINUOUS = 0x01;
    private byte readModel = READ_MODEL_NORMAL;
    /**
     * -1 means no sampling config has been applied yet; after the first setSamplConfig call it
     * holds the read mode that was in force before the latest call.
     */
    private byte preRWModel = -1;

    public final static int ScopeNomalMODEL = 0x00;
    public final static int FFTMODEL = 0x01;
    /**
     * Static and mutable, so it is shared by every instance; it is read only in setXTimeValue, so
     * a change takes effect the next time timebase values are loaded.
     */
    public static int viewModel = ScopeNomalMODEL; //页面模式

    /**
     * Index last passed to setMainTimebase; timeBaseNS is the mainTimebaseValue entry at that same
     * index.
     */
    private int mainTimebaseIndex = 0;
    private long timeBaseNS = 0;

    /**
     * Largest rates in the multiple and single rate tables, used as numerators for
     * sendToScopeResample.
     */
    private static final int BASE_SAMPL_MULTIPLE = 20 * 1000 * 1000;
    private static final int BASE_SAMPL_SINGLE = 80 * 1000 * 1000;

    private boolean isMultipleChannel = false;
    /**
     * Rounded ratio of the base rate to the current rate, e.g. single-channel at 40,000,000 gives
     * 80,000,000 / 40,000,000 = 2.
     */
    private int sendToScopeResample = 0;
    private boolean preIsMultipleChannel = false;

    private int samplingRate = 0;

    private int everyPageValidCount = 0;

    private int cachePageCount = 0;

    /**
     * Points per read in units of 1024 points; fixed at 100 in continuous mode.
     */
    private short readPagePointCountKb = 0;

    /**
     * The continuous branch of setSamplConfig does not assign this, so it keeps the value from the
     * last normal-mode config.
     */
    private int readPageCount = 0;
    private short cacheLengthKb = 0;

    /**
     * Set by calculatePreCacheLen: half the clamped pre-trigger point count plus 2.
     */
    private int preCacheLength = 0;

    /**
     * Parsed from the resource array chosen by viewModel; stays null if the constructor got a null
     * context.
     */
    private long[] mainTimebaseValue;

    /**
     * True when the latest setSamplConfig moved readModel between normal and continuous.
     */
    private boolean changeRWMode = false;

    /**continuousCache实时缓存的数据区的长度*/
    private final static int notFullOnePage = -1;
    private final static short continuousCacheLen = 400;

    /**
     * setXTimeValue runs here, so viewModel must already hold the wanted mode, or setXTimeValue
     * must be called again after changing it.
     */
    public ScopeConfig(Context context) {
        this.context = context;
        setXTimeValue();
    }

    /** 初始化时基值*/
    public void setXTimeValue(){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  ScopeConfigS方法");
        // With no context nothing is loaded and mainTimebaseValue keeps its previous value.
        if (context != null) {
            String[] tmpLongstr;
            // 判断是否为FFT模式
            if (viewModel == FFTMODEL) {
                tmpLongstr = context.getResources().getStringArray(R.array.FFT_Hz_Hz);
            } else {
                tmpLongstr = context.getResources().getStringArray(R.array.mainTimebaseValue);
            }
            int arraySize = tmpLongstr.length;
            // The new array is assigned before parsing, so a NumberFormatException part way
            // through leaves the entries after the bad string at 0.
            mainTimebaseValue = new long[arraySize];
            try {
                for (int i = 0; i < arraySize; i++){
                    mainTimebaseValue[i] = Long.parseLong(tmpLongstr[i]);
                }
            }catch (NumberFormatException e){
                return;
            }
        }
    }

    /**
     * 依据当前参数设置采样相关参数
     */
    public synchronized void setMainTimebase(int[] channelEnableState, int mainTimebaseIndex){
        // channelEnableState needs at least four entries with 1 meaning enabled, and
        // mainTimebaseIndex must be valid for both the rate tables and mainTimebaseValue.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  setMainTimebase方法");
        boolean isABEnable = false;
        // Multiple-channel mode needs both entries of a pair on: {1,1,0,0} is multiple, {1,0,1,0}
        // stays single.
        if (channelEnableState[0] == 1 && channelEnableState[1] == 1){
            isABEnable = true;
        }
        boolean isCDEnable = false;
        if (channelEnableState[2] == 1 && channelEnableState[3] == 1){
            isCDEnable = true;
        }

        // Saved before overwriting so isChangeChannelMode can report a switch between single and
        // multiple.
        this.preIsMultipleChannel = this.isMultipleChannel;
        this.isMultipleChannel = (isABEnable || isCDEnable);
        // isMultipleChannel is set first because setSamplConfig reads it to pick the resample base
        // rate.
        if (this.isMultipleChannel){
            setMultipleSampl(mainTimebaseIndex);
        }else {
            setSingleSampl(mainTimebaseIndex);
        }
        this.mainTimebaseIndex = mainTimebaseIndex;
        this.timeBaseNS = mainTimebaseValue[mainTimebaseIndex];
        // Only in continuous mode are both cache singletons resized, from the valid points per
        // page and the number of entries equal to 1 across the whole state array.
        if (this.isContinuousModel()){
            // Measures how long the two cache resizes take and prints it to standard output.
            long v1 = System.currentTimeMillis();
            int channelOpejCount = 0;
            for (int i = 0; i < channelEnableState.length; i ++){
                if (channelEnableState[i] == 1){
                    channelOpejCount ++;
                }
            }
            ScopeCacheSaveInstance.getInstance().setSaveDataCacheLength(everyPageValidCount, channelOpejCount);
            ScopeCacheSampleSaveInstance.getInstance().setSaveDataCacheLength(everyPageValidCount, channelOpejCount);
            long v2 = System.currentTimeMillis();
            System.out.println("setMainTimebase ScopeCacheSaveInstance time:"+(v2-v1));
        }
    }

    /**
     * 获取基准时间的实际值
     */
    public long getTimeBaseNs() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getTimeBaseNs方法");
        return timeBaseNS;
    }

    //设置多通道参数
    private final void setMultipleSampl(int mainTimeIndex){
        // Rate and points per page come straight from the multiple tables; page count and cache
        // length for indices 10 to 15 depend on the current cache level row.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getMultipleSampl方法");
        setSamplConfig(ALL_BASE_SAMPL_MULTIPLE[mainTimeIndex],
                ALL_EVERY_PAGE_COUNT_MULTIPLE[mainTimeIndex],
                getMultipleCachePageCount(mainTimeIndex),
                getMultipleCacheLength(mainTimeIndex));
    }

    //设置单通道参数
    private final void setSingleSampl(int mainTimeIndex){
        // Same as the multiple case, but the special range is indices 10 to 14 with a fixed
        // page-count row.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getSingleSampl方法");
        setSamplConfig(ALL_BASE_SAMPL_SINGLE[mainTimeIndex],
                ALL_EVERY_PAGE_COUNT_SINGLE[mainTimeIndex],
                getSingleCachePageCount(mainTimeIndex),
                getSingleCacheLength(mainTimeIndex));
    }

    /**
     * Applies one table row and derives the read plan; a page count of -1 selects continuous mode,
     * any other count selects normal mode.
     */
    private final void setSamplConfig(int samplingRate, int everyPageCount, int cachePageCount, short cacheLength){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  setSamplConfig方法");
        this.samplingRate = samplingRate;
        this.everyPageValidCount = everyPageCount;
        this.cachePageCount = cachePageCount;
        this.cacheLengthKb = cacheLength;
        // Captured before readModel is overwritten so the mode change and preRWModel can be worked
        // out below.
        byte preMode = this.readModel;
        // Continuous mode forces one cache page and reads 100 × 1024 points at a time, matching
        // the page size used by getContinuousMaxPage.
        if (this.cachePageCount == notFullOnePage){//连续模式
            this.cachePageCount = 1;
            this.readModel = READ_MODEL_CONTINUOUS;
            readPagePointCountKb = 100;
        }else {
            this.readModel = READ_MODEL_NORMAL;
            // Pages with fewer than 1000 valid points are read as the whole cache length in a
            // single read.
            if(this.everyPageValidCount < 1000){
                readPagePointCountKb = cacheLength;
                readPageCount = 1;
            } else if (this.cachePageCount == 100 * 1000) { //逐页
                readPagePointCountKb = cacheLength;
                readPageCount = 1;
            } else {
                // Ceiling division to 1024-point units: 20,000 valid points gives 19 with
                // remainder 544, so 20; one read is made per cached page.
                this.readPagePointCountKb = (short) (this.everyPageValidCount / 1024);
                if(this.everyPageValidCount % 1024 > 0){
                    this.readPagePointCountKb++;
                }
                readPageCount = cachePageCount;
            }
        }

        // On the first call there is no earlier mode, so the current one is recorded; later calls
        // record the mode that was in force before this call.
        if (preRWModel == -1){
            preRWModel =  this.readModel;
        }else {
            preRWModel = preMode;
        }

        this.changeRWMode = this.readModel != preMode;
        // Rounded base-to-rate ratio, e.g. multiple at 3984 gives 20,000,000 / 3984 ≈ 5020.08, so
        // 5020.
        this.sendToScopeResample = Math.round((this.isMultipleChannel ? BASE_SAMPL_MULTIPLE : BASE_SAMPL_SINGLE) / (float) this.samplingRate);
    }

    public int getSamplingRate() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getSamplingRate方法");
        return samplingRate;
    }

    public int getMainTimebaseIndex() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getMainTimebaseIndex方法");
        return mainTimebaseIndex;
    }

    public int getEveryPageDrawCount() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getEveryPageDrawCount方法");
        return everyPageValidCount;
    }

    public int getCachePageCount() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getCachePageCount方法");
        return cachePageCount;
    }

    /**
     * Value in units of 1024 points, not a raw point count.
     */
    public short getReadPagePointCount() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getReadPagePointCount方法");
        return this.readPagePointCountKb;
    }

    public int getReadPageCount() {
        return readPageCount;
    }

    public short getCacheLengthKb() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getCacheLengthKb方法");
        return cacheLengthKb;
    }

    public boolean isContinuousModel(){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  isContinuousModel方法");
        return this.readModel == READ_MODEL_CONTINUOUS;
    }

    /**
     * Ratio computed in setSamplConfig from the base rate and the current sampling rate.
     */
    public int getResampleMultiple(){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getResampleMultiple方法");
        return this.sendToScopeResample;
    }

    /**
     * 计算前置缓存索引追加的长度
     */
    public void calculatePreCacheLen(long tst, long ttr){
        // Only ttr is used: points = samplingRate × ttr / 1e9, clamped to 0 .. cacheLengthKb ×
        // 1024, then halved plus 2.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  calculatePreCacheLen方法");
        int len = 0;
        // The int rate is widened to long because ttr is long, so the product does not overflow
        // int; e.g. 80,000,000 with ttr 1,000 ns gives 80 points and a pre-cache length of 42.
        len = (int) (this.samplingRate * (ttr - 0) / (S_TO_NS_RATE));
        if (len < 0){
            len = 0;
        }else if (len > this.cacheLengthKb * 1024){
            len = this.cacheLengthKb * 1024;
        }
        preCacheLength = len/2 + 2;//抓后续包数据第小波大波，及第一个点需要占位
    }

    public int getPreCacheLen() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getPreCacheLen方法");
        return this.preCacheLength;
    }

    public byte getRWMode() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getRWMode方法");
        return this.readModel;
    }

    public byte getPreRWMode() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getPreRWMode方法");
        return this.preRWModel;
    }

    /**
     * 获取在连续读数模式下允许的最大拖动页数
     */
    public static int getContinuousMaxPage(int mainTimeIndex, boolean isSingle){
        // Number of 102,400-point pages needed to cover one page's valid points, rounded up:
        // 2,000,000 points gives 19 full pages plus 54,400 left over, so 20.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getContinuousMaxPage方法");
        int everyPointCount = getEveryPageValidCount(mainTimeIndex, isSingle); // 每页有效点数
        // A local that shadows the field of the same name; it is the fixed continuous read size of
        // 100 × 1024 points.
        int everyPageValidCount = 100 * 1024;

        int div = everyPointCount % everyPageValidCount;
        int maxPage = everyPointCount / everyPageValidCount;
        if(div != 0){
            maxPage++;
        }
        return maxPage;
    }

    /**
     * Reflects only the latest setSamplConfig call.
     */
    public boolean isRWModeChange(){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  isRWModeChange方法");
        return changeRWMode;
    }

    public long[] getMainTimebaseLongValue(){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getMainTimebaseLongValue方法");
        return mainTimebaseValue;
    }

    public long getCurMainTimebaseValue(int index){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getCurMainTimebaseValue方法");
        // An index past the end falls back to entry 0; a negative index still throws.
        return mainTimebaseValue[index >= mainTimebaseValue.length ? 0 : index];
    }

    public boolean isSingleChannel() {
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  isSingleChannel方法");
        return !isMultipleChannel;
    }

    /**
     * Point index of a time offset at the index's table rate, computed in long then cut to int:
     * 1,000 ns at 80,000,000 gives 80.
     */
    public static int getPositionByTime(long timeNs, int mainTimeIndex, boolean isSingle){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getPositionByTime方法");
        long samplePrecision = isSingle ? ALL_BASE_SAMPL_SINGLE[mainTimeIndex] : ALL_BASE_SAMPL_MULTIPLE[mainTimeIndex];
        return (int)(samplePrecision * timeNs / S_TO_NS_RATE);
    }

    /**
     * Nanoseconds between points, e.g. 1e9 / 80,000,000 = 12.5 ns.
     */
    public static float getSampleTimeSapce(int mainTimeIndex, boolean isSingle){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getSampleTimeSapce方法");
        long samplePrecision = isSingle ? ALL_BASE_SAMPL_SINGLE[mainTimeIndex] : ALL_BASE_SAMPL_MULTIPLE[mainTimeIndex];
        return S_TO_NS_RATE / (float)samplePrecision;
    }

    public static int getEveryPageValidCount(int mainTimeIndex, boolean isSingle){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getEveryPageValidCount方法");
        return isSingle ? ALL_EVERY_PAGE_COUNT_SINGLE[mainTimeIndex] : ALL_EVERY_PAGE_COUNT_MULTIPLE[mainTimeIndex];
    }

    /**
     * The argument is divided straight by the rate with no 1024 factor, so it acts as a point
     * count: 80,000 at 80,000,000 gives 1,000,000 ns.
     */
    public static long getTimeLengthNsByDataLength(long dataLengthKb, int mainTimeIndex, boolean isSingle){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getTimeLengthNsByDataLength方法");
        long samplePrecision = isSingle ? ALL_BASE_SAMPL_SINGLE[mainTimeIndex] : ALL_BASE_SAMPL_MULTIPLE[mainTimeIndex];
        long timeLength =  (S_TO_NS_RATE * dataLengthKb / samplePrecision);
        return timeLength;
    }

    /**
     * 获取接收解码参数
     * @param startOffsetTimeNs 起始时间偏移（纳秒）
     */
    public RcvSmapleConfig initRcvDecodingConfig(long startOffsetTimeNs, long endOffsetTimeNs, float oneWidth){
        // oneWidth is the time in ns covered by one output point, so the window length divided by
        // it gives the wanted output count.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getRcvDecodingConfig方法");
        RcvSmapleConfig rcvDecodingConfig = new RcvSmapleConfig();
        // The offset uses the table rate for the current index and channel mode, while the point
        // count below uses the samplingRate field.
        int offsetPosition = getPositionByTime(startOffsetTimeNs, mainTimebaseIndex, !isMultipleChannel);
        float timeLengthNs = endOffsetTimeNs - startOffsetTimeNs;
        // The window length is a float, so this product is computed in float, not long; an empty
        // or reversed window gives at least 1 point.
        int originalPointCount = (int)(samplingRate * timeLengthNs / S_TO_NS_RATE);
        if(originalPointCount <= 0){
            originalPointCount = 1;
        }

        // sampleSpace is original points per output point; at or below minSampleSpace (4) no
        // thinning is done.
        int allSamplePointCount = Math.round(timeLengthNs / oneWidth);
        float sampleSpace = originalPointCount / (float)allSamplePointCount;
        Boolean isSample = sampleSpace <= minSampleSpace; // 采样间隔太小，不需要抽样

        // No thinning: every original point is kept, rounded up to a multiple of 1024, e.g. 3,000
        // original for 1,000 output gives space 3, so both counts become 3072 and the space
        // becomes 1.
        if(isSample){
            sampleSpace = 1;
            int r = originalPointCount % 1024;
            if(r == 0){
                allSamplePointCount = originalPointCount;
            } else{
                allSamplePointCount = originalPointCount + (1024 - r);
            }
            originalPointCount = allSamplePointCount;
        } else{
            int r = allSamplePointCount % 1024;
            if(r == 0){
                allSamplePointCount = allSamplePointCount;
            } else{
                allSamplePointCount = allSamplePointCount + (1024 - r);
            }
            originalPointCount = (int)(allSamplePointCount * sampleSpace);
            allSamplePointCount *= 2;
        }

        // Ceiling of original points over 1024 as a short: 102,400 gives 100, 3,073 gives 4.
        short originalLengthKB = (short)(originalPointCount / 1024);
        int leftPointCount = originalPointCount % 1024;
        if(leftPointCount != 0){
            originalLengthKB++;
        }

        rcvDecodingConfig.setPointOffsetPosition(offsetPosition);
        rcvDecodingConfig.setStartOffsetTimeNs(startOffsetTimeNs);
        rcvDecodingConfig.setTimeBaseIndex(mainTimebaseIndex);
        rcvDecodingConfig.setSingleSampleChannel(!isMultipleChannel);
        rcvDecodingConfig.setRcvOriginalSampleLengthKB(originalLengthKB);
        rcvDecodingConfig.setRcvSampleCount(allSamplePointCount);
        rcvDecodingConfig.setScopeSmapleSpace(sampleSpace);
        rcvDecodingConfig.setEndTimeNs(endOffsetTimeNs);
        // Receives true when thinning is applied, the inverse of isSample.
        rcvDecodingConfig.setSampleData(!isSample);
        rcvDecodingConfig.setSampleRate(this.samplingRate);
        return rcvDecodingConfig;
    }

    /**
     * 按显示波形控件像素尺寸获取接收抽样参数
     */
    public RcvSmapleConfig initRcvSampleSampleConfig(long startOffsetTimeNs, long endOffsetTimeNs, int dataSmapleCount){

        // Same sizing as initRcvDecodingConfig, but the output count is given directly instead of
        // being derived from a time per point.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getRcvSampleSampleConfig方法");

        RcvSmapleConfig rcvSampleConfig = new RcvSmapleConfig();
        int offsetPosition = getPositionByTime(startOffsetTimeNs, mainTimebaseIndex, !isMultipleChannel);
        // Here the int rate times the long duration is computed in long, then cut to int.
        int originalPointCount = (int)(samplingRate * (endOffsetTimeNs - startOffsetTimeNs) / S_TO_NS_RATE);
        if(originalPointCount <= 0){
            originalPointCount = 1;
        }

        // The cast to short means dataSmapleCount must lie within the short range to keep its
        // value.
        int allSamplePointCount = (short) dataSmapleCount;
        float sampleSpace = originalPointCount / (float)allSamplePointCount;
        Boolean isSample = sampleSpace <= minSampleSpace; // 采样间隔太小，不需要抽样

        if(isSample){
            sampleSpace = 1;
            int r = originalPointCount % 1024;
            if(r == 0){
                allSamplePointCount = originalPointCount;
            } else{
                allSamplePointCount = originalPointCount + (1024 - r);
            }
            originalPointCount = allSamplePointCount;
        } else{
            int r = allSamplePointCount % 1024;
            if(r == 0){
                allSamplePointCount = allSamplePointCount;
            } else{
                allSamplePointCount = allSamplePointCount + (1024 - r);
            }
            originalPointCount = (int)(allSamplePointCount * sampleSpace);
            allSamplePointCount *= 2;
        }

        short originalLengthKB = (short)(originalPointCount / 1024);
        int leftPointCount = originalPointCount % 1024;
        if(leftPointCount != 0){
            originalLengthKB++;
        }

        rcvSampleConfig.setPointOffsetPosition(offsetPosition);
        rcvSampleConfig.setStartOffsetTimeNs(startOffsetTimeNs);
        rcvSampleConfig.setTimeBaseIndex(mainTimebaseIndex);
        rcvSampleConfig.setSingleSampleChannel(!isMultipleChannel);
        rcvSampleConfig.setRcvOriginalSampleLengthKB(originalLengthKB);
        rcvSampleConfig.setRcvSampleCount(allSamplePointCount);
        rcvSampleConfig.setScopeSmapleSpace(sampleSpace);
        rcvSampleConfig.setEndTimeNs(endOffsetTimeNs);
        rcvSampleConfig.setSampleData(!isSample);
        rcvSampleConfig.setSampleRate(this.samplingRate);
        // The pixel width stored is the same short-cast count, before any 1024 rounding or
        // doubling.
        rcvSampleConfig.setDataPxWidth((short) dataSmapleCount);

        return rcvSampleConfig;
    }

    /**
     * XOR of the previous and current flags: true only when the latest setMainTimebase switched
     * between single and multiple.
     */
    public boolean isChangeChannelMode(){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  isChangeChannelMode方法");
        return preIsMultipleChannel ^ isMultipleChannel;
    }

    /**
     * 获取数据收集时长（毫秒）
     * @param count 数据量
     * @param multiple 抽样间隔
     * @param singleChannel 是否为单通道
     * @return 数据收集时长（毫秒）
     */
    public static int getCollectionTimeMs(int count, int multiple, boolean singleChannel) {
        // Base rate divided by multiple gives points per second, divided by 1000 gives points per
        // ms; multiple must be non-zero since the int division would throw.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getCollectionTimeMs方法");
        int realSampleRate = singleChannel ? 80 * 1000 * 1000 : 20 * 1000 * 1000;
        realSampleRate = realSampleRate / multiple;
        float realSampleRateMs = realSampleRate / 1000f;
        // e.g. 102,400 points, multiple 4, single channel: 20,000 points per ms, so 5.12 cut to 5
        // ms.
        int collectionTimeMs = (int)(count / realSampleRateMs);

        return collectionTimeMs;
    }

    /** * 采样点数基准 */
    private final static int[] ALL_BASE_SAMPL_MULTIPLE  = {
                                            20* 1000 * 1000, 20* 1000 * 1000, 20* 1000 * 1000,
                                            20* 1000 * 1000, 20* 1000 * 1000, 20* 1000 * 1000,
                                            20* 1000 * 1000, 20* 1000 * 1000,
                                            20* 1000 * 1000, 20* 1000 * 1000, 20* 1000 * 1000,
                                            20* 1000 * 1000, 20* 1000 * 1000, 20* 1000 * 1000,
                                            20* 1000 * 1000, 20* 1000 * 1000, 20* 1000 * 1000,
                                            5000 * 1000, 4000 * 1000,
                                            1000 * 1000, 1000 * 1000, 1000 * 1000, 1000 * 1000,
                                            1000 * 1000, 500 * 1000,
                                            250 * 1000,
                                            76920, 29410, 14930, 7937, 3984};

    /**
     * Valid points per page for each timebase index in multiple-channel mode, parallel to the
     * multiple rate table.
     */
    private final static int[] ALL_EVERY_PAGE_COUNT_MULTIPLE  = {
                                           20, 40, 100, 200, 400,
                                           1000,2000, 4000, 10000, 20000, 40000, 100000, 200000,
                                           400000,    1000000, 2000000,
                                           4000000, 2500000, 4000000,
                                           2000000, 5000000, 10000000,
                                           20* 1000 * 1000, 50 * 1000 * 1000,
                                           50 * 1000 * 1000, 50 * 1000 * 1000,
                                           38461538, 29411765, 29850747, 39682540, 39840638};

    /**
     * Working row for multiple-channel indices 10 to 15 (index minus 10); setCachePageLevel
     * overwrites it in place, and its starting values equal the Low row.
     */
    private final static int[] multiplePageCount_200us_2_10ms = {16, 8, 4, 2, 1, 1}; // 读取实时页数
    /**
     * Source rows copied into the working row by setCachePageLevel, one per cache level.
     */
    private final static int[] multiplePageCount_200us_2_10ms_Low = {16, 8, 4, 2, 1, 1};
    private final static int[] multiplePageCount_200us_2_10ms_Mid = {24, 20, 10, 6, 2, 1};
    private final static int[] multiplePageCount_200us_2_10ms_Hei = {32, 32, 16, 10, 4, 2};

    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_200us_Hei = 32;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_500us_Hei = 32;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_1ms_Hei = 16;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_2ms_Hei = 10;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_5ms_Hei = 4;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_10ms_Hei = 2;

    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_200us_Mid = 24;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_500us_Mid = 20;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_1ms_Mid = 10;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_2ms_Mid = 6;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_5ms_Mid = 2;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_10ms_Mid = 1;

    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_200us_Low = 16;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_500us_Low = 8;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_1ms_Low = 4;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_2ms_Low = 2;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_5ms_Low = 1;
    private final static int DEFAULT_PAGE_COUNT_MULTIPLE_10ms_Low = 1;

    /**
     * Cache length per index in 1024-point units for multiple mode; indices 10 to 15 are computed
     * from the working row instead.
     */
    private final static short[] ALL_CACHE_LENGTH_MULTIPLE_K  = {1, 2, 4, 7, 13,
                                                                    32, 63, 125,
                                                                    313,
                                                                    625, 625, 782,
                                                                    782, 782,
                                                                    977, 1954,
                                                                    3907,
                                                                    2442, 3907,
                                                                    400, 400, 400, 400,
                                                                    400, 400,
                                                                    400,
                                                                    400, 400, 400, 400, 400};

    /** 单通道采样参数 */
    private final static int[] singlePageCount_200us_2_10ms = {16, 8, 4, 2, 1};

    private final static int DEFAULT_PAGE_COUNT_SINGLE_200us_Low = 16;
    private final static int DEFAULT_PAGE_COUNT_SINGLE_500us_Low = 8;
    private final static int DEFAULT_PAGE_COUNT_SINGLE_1ms_Low = 4;
    private final static int DEFAULT_PAGE_COUNT_SINGLE_2ms_Low = 2;
    private final static int DEFAULT_PAGE_COUNT_SINGLE_5ms_Low = 1;

    private final static int [] ALL_BASE_SAMPL_SINGLE = {80 * 1000 * 1000, 80 * 1000 * 1000, 80 * 1000 * 1000,
                                                        80 * 1000 * 1000, 80 * 1000 * 1000, 80 * 1000 * 1000,
                                                        80 * 1000 * 1000, 80 * 1000 * 1000,
                                                        80 * 1000 * 1000, 80 * 1000 * 1000, 80 * 1000 * 1000,
                                                        80 * 1000 * 1000, 80 * 1000 * 1000, 80 * 1000 * 1000,
                                                        80 * 1000 * 1000, 80 * 1000 * 1000,
                                                        40 * 1000 * 1000, 10 * 1000 * 1000,
                                                        6667 * 1000,
                                                        1000 * 1000, 1000 * 1000, 1000 * 1000, 1000 * 1000,
                                                        1000 * 1000, 1000 * 1000,
                                                        333300, 166700,
                                                        83330, 43480, 17860, 8929};
    /**
     * Valid points per page for each timebase index in single-channel mode.
     */
    private final static int [] ALL_EVERY_PAGE_COUNT_SINGLE = {80, 160, 400, 800, 1600,
                                                                    4000, 8000, 16000,
                                                                    40000, 80000, 160000,
                                                                    400000, 800000, 1600000,
                                                                    4000000,
                                                                    8000000, 8000000,
                                                                    5000000, 6666667, 2000000,
                                                                    5000000, 10000000,
                                                                    20000000,
                                                                    50000000, 100000000, 66666667, 83333334, 83333334, 86956522,
                                                                    89285720, 89285720};

    /**
     * Cached page count per index; from index 19 on the -1 marker selects continuous mode, and
     * multiple indices 10 to 15 are taken from the working row instead.
     */
    private final static int[] ALL_PAGE_COUNT_MULTIPLE = {32, 32, 32, 32, 32, 32,
                                                            32, 32, 32, 32, 16, 8,
                                                            4, 2, 1, 1, 1, 1,
                                                            1, notFullOnePage, notFullOnePage, notFullOnePage,
                                                            notFullOnePage, notFullOnePage,
                                                            notFullOnePage,
                                                            notFullOnePage, notFullOnePage,
                                                            notFullOnePage, notFullOnePage,
                                                            notFullOnePage, notFullOnePage};

    private final static int[] ALL_PAGE_COUNT_SINGLE = {32, 32, 32, 32, 32, 32,
                                                        32, 32, 32, 32, 16, 8,
                                                        4, 2, 1, 1, 1, 1,
                                                        1, notFullOnePage, notFullOnePage, notFullOnePage,
                                                        notFullOnePage, notFullOnePage,
                                                        notFullOnePage,
                                                        notFullOnePage, notFullOnePage,
                                                        notFullOnePage, notFullOnePage,
                                                        notFullOnePage, notFullOnePage};

    /**
     * Cache length per index in 1024-point units for single mode; indices 10 to 14 are computed
     * instead.
     */
    private final static short[] ALL_CACHE_LENGTH_SINGLE_K = {3, 5, 13, 25, 50,
                                                                125, 250, 500,
                                                                1250, 2500, 2500,
                                                                3125, 3125, 3125,
                                                                3907,
                                                                7813, 7813,
                                                                4883, 6511,
                                                                400, 400, 400, 400, 400, 400,
                                                                400, 400, 400, 400, 400, 400};

    /**
     * 设置缓存页显示的档位
     */
    public static void setCachePageLevel(int cacheLevel){
        // Static, so it changes the row seen by every instance; an unknown level leaves the row
        // unchanged, and instance fields keep their values until recomputed.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  setCachePageLevel方法");
        switch (cacheLevel){
            case CACHE_PAGE_LEVEL_LOW:
                System.arraycopy(multiplePageCount_200us_2_10ms_Low, 0,
                        multiplePageCount_200us_2_10ms, 0,
                        multiplePageCount_200us_2_10ms.length);
                break;
            case CACHE_PAGE_LEVEL_MIDDLE:
                System.arraycopy(multiplePageCount_200us_2_10ms_Mid, 0,
                        multiplePageCount_200us_2_10ms, 0,
                        multiplePageCount_200us_2_10ms.length);
                break;
            case CACHE_PAGE_LEVEL_HEIGHT:
                System.arraycopy(multiplePageCount_200us_2_10ms_Hei, 0,
                        multiplePageCount_200us_2_10ms, 0,
                        multiplePageCount_200us_2_10ms.length);
                break;
            default:break;
        }
    }
    /**
     * Levels accepted by setCachePageLevel.
     */
    public final static int CACHE_PAGE_LEVEL_HEIGHT = 2;
    public final static int CACHE_PAGE_LEVEL_MIDDLE = 1;
    public final static int CACHE_PAGE_LEVEL_LOW = 0;

    private static int getMultipleCachePageCount(int mainTimeIndex){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getMultipleCachePageCount方法");
        int cachePageCount = 0;
        // e.g. index 12 reads entry 2 of the working row: 4 at Low, 10 at Middle, 16 at the HEIGHT
        // level.
        if (mainTimeIndex >= 10 && mainTimeIndex <= 15){
            cachePageCount = multiplePageCount_200us_2_10ms[mainTimeIndex - 10];
        } else {
            cachePageCount = ALL_PAGE_COUNT_MULTIPLE[mainTimeIndex];
        }
        return cachePageCount;
    }

    private static int getSingleCachePageCount(int mainTimeIndex){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getSingleCachePageCount方法");
        int cachePageCount = 0;
        // Single mode has no level choice, so indices 10 to 14 always read the fixed row.
        if (mainTimeIndex >= 10 && mainTimeIndex <= 14){
            cachePageCount = singlePageCount_200us_2_10ms[mainTimeIndex - 10];
        } else {
            cachePageCount = ALL_PAGE_COUNT_SINGLE[mainTimeIndex];
        }
        return cachePageCount;
    }

    private static short getMultipleCacheLength(int mainTimeIndex){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getMultipleCacheLength方法");
        short cacheLen = 0;
        if (mainTimeIndex >= 10 && mainTimeIndex <= 15){
            int cachePageCount_200us_2_10ms = multiplePageCount_200us_2_10ms[mainTimeIndex - 10];
            int everyPageCount = ScopeConfig.ALL_EVERY_PAGE_COUNT_MULTIPLE[mainTimeIndex];
            // Pages times points per page, rounded up to 1024-point units: index 12 at Low is 4 ×
            // 200,000 = 800,000, so 781 remainder 256, giving 782.
            int x = cachePageCount_200us_2_10ms * everyPageCount;
            cacheLen = (short)(x / 1024);
            if (x % 1024 != 0){
                cacheLen++;
            }
        } else {
            cacheLen = ALL_CACHE_LENGTH_MULTIPLE_K[mainTimeIndex];
        }
        return cacheLen;
    }

    private static short getSingleCacheLength(int mainTimeIndex){
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getSingleCacheLength方法");
        short cacheLen = 0;
        if (mainTimeIndex >= 10 && mainTimeIndex <= 14){
            int cachePageCount_200us_2_10ms = singlePageCount_200us_2_10ms[mainTimeIndex - 10];
            int everyPageCount = ScopeConfig.ALL_EVERY_PAGE_COUNT_SINGLE[mainTimeIndex];
            // e.g. index 10 is 16 × 160,000 = 2,560,000, exactly 2500 units.
            int x = cachePageCount_200us_2_10ms * everyPageCount;
            cacheLen = (short)(x / 1024);
            if (x % 1024 != 0){
                cacheLen++;
            }
        } else {
            cacheLen = ALL_CACHE_LENGTH_SINGLE_K[mainTimeIndex];
        }
        return cacheLen;
    }

    /**
     * 设置波形缓存档位后，更新缓存数据
     */
    public boolean cacheLenChangeOfCacheLevelChange(){
        // Recomputes cacheLengthKb only when the current index falls in the level-dependent range;
        // cachePageCount and readPageCount keep their values until the next setMainTimebase.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  cacheLenChangeOfCacheLevelChange方法");
        boolean cacheChange = false;
        if (isMultipleChannel){
            cacheChange = (mainTimebaseIndex >= 10) && (mainTimebaseIndex <= 15);
            if (cacheChange){
                cacheLengthKb = getMultipleCacheLength(mainTimebaseIndex);
            }
        }else {
            cacheChange = (mainTimebaseIndex >= 10) && (mainTimebaseIndex <= 14);
            if (cacheChange){
                cacheLengthKb = getSingleCacheLength(mainTimebaseIndex);
            }
        }
        return cacheChange;
    }

    /**
     * 获取接收抽样点信息(暂停时使用)
     * @param startOffsetTimeNs 起始时间偏移（纳秒）
     * @param pauseTimeBaseIndex 暂停时的时基档位
     * @param pauseIsSingleChannel 暂停时的通道模式
     */
    public RcvSmapleConfig initPauseRcvSampleSampleConfig(long startOffsetTimeNs,
                                                          long endOffsetTimeNs, int dataSmapleCount, int pauseTimeBaseIndex, boolean pauseIsSingleChannel, int pauseSamplingRate){

        // Sized like initRcvSampleSampleConfig, but with the passed index, channel mode and rate
        // in place of the current state, so it describes data captured under earlier settings.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getPauseRcvSampleSampleConfig方法");

        RcvSmapleConfig rcvSampleConfig = new RcvSmapleConfig();
        int offsetPosition = getPositionByTime(startOffsetTimeNs, pauseTimeBaseIndex, pauseIsSingleChannel);
        int originalPointCount = (int)(pauseSamplingRate * (endOffsetTimeNs - startOffsetTimeNs) / S_TO_NS_RATE);
        if(originalPointCount <= 0){
            originalPointCount = 1;
        }

        int allSamplePointCount = (short) dataSmapleCount;
        float sampleSpace = originalPointCount / (float)allSamplePointCount;
        Boolean isSample = sampleSpace <= minSampleSpace; // 采样间隔太小，不需要抽样

        if(isSample){
            sampleSpace = 1;
            int r = originalPointCount % 1024;
            if(r == 0){
                allSamplePointCount = originalPointCount;
            } else{
                allSamplePointCount = originalPointCount + (1024 - r);
            }
            originalPointCount = allSamplePointCount;
        } else{
            int r = allSamplePointCount % 1024;
            if(r == 0){
                allSamplePointCount = allSamplePointCount;
            } else{
                allSamplePointCount = allSamplePointCount + (1024 - r);
            }
            originalPointCount = (int)(allSamplePointCount * sampleSpace);
            allSamplePointCount *= 2;
        }

        short originalLengthKB = (short)(originalPointCount / 1024);
        int leftPointCount = originalPointCount % 1024;
        if(leftPointCount != 0){
            originalLengthKB++;
        }

        rcvSampleConfig.setPointOffsetPosition(offsetPosition);
        rcvSampleConfig.setStartOffsetTimeNs(startOffsetTimeNs);
        rcvSampleConfig.setTimeBaseIndex(pauseTimeBaseIndex);
        rcvSampleConfig.setSingleSampleChannel(pauseIsSingleChannel);
        rcvSampleConfig.setRcvOriginalSampleLengthKB(originalLengthKB);
        rcvSampleConfig.setRcvSampleCount(allSamplePointCount);
        rcvSampleConfig.setScopeSmapleSpace(sampleSpace);
        rcvSampleConfig.setEndTimeNs(endOffsetTimeNs);
        rcvSampleConfig.setSampleData(!isSample);
        rcvSampleConfig.setSampleRate(pauseSamplingRate);
        rcvSampleConfig.setDataPxWidth((short) dataSmapleCount);

        return rcvSampleConfig;
    }

    /**
     * 获取序号对应档位的采样率
     */
    public static int getSamplingRate(int timeBaseIndex, boolean pauseIsSingleChannel) {
        // Reads the single or multiple rate table at the index; the index must be in range.
        LogTool.i("dev_scope", "dev_scope ScopeConfig类  getSamplingRate方法");
        int samplingRate = 0;
        if (pauseIsSingleChannel){
            samplingRate = ALL_BASE_SAMPL_SINGLE[timeBaseIndex];
        }else {
            samplingRate = ALL_BASE_SAMPL_MULTIPLE[timeBaseIndex];
        }
        return samplingRate;
    }

    /**最小采样间隔*/
    private final int minSampleSpace = 4;
}
