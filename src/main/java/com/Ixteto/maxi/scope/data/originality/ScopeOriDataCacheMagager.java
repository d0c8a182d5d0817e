/*
 * Coordinates hand-off of acquired scope data between a writer thread and the drawing and decoding
 * threads, using one monitor, cacheLockObj, and a status flag (empty or full). Writers
 * (addNormalSampleDataToCache, addContinuousDataTo, addContinuousDataToForCallBack) wait while the
 * cache is full or a decode is running, store into the normal or continuous cache, mark the cache
 * full and wake all waiters. Readers wait while it is empty, read, mark it empty and wake the
 * writer once drawing and decoding have both finished. The decode thread is gated by
 * canProcessOther, which each write opens and readDecodingData closes. notifyRequestNextData and
 * notifyCacheLockAll set force flags or reset the state so blocked threads can leave their waits.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.scope.data.graphEntity.NormalSampleModeBean;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheInfo;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.util.Vector;

/**
 * 描述: 示波器原始数据缓存管理，负责采集线程与绘制、解码线程之间的读写同步
 */
public class ScopeOriDataCacheMagager {
    /**
     * Last packet header handed in by a writer; readers pass it on to ScopeData.
     */
    private ScopeAllData scopeAllData;
    /**
     * Only EMPTY and FULL are produced by checkStatus and the writers.
     */
    private final int CACHE_STATUS_EMPTY = -1;//空状态
    private final int CACHE_STATUS_EXIST = 0;//存在状态：数据的取出和读入需要相互触发，不可单独自运行
    private final int CACHE_STATUS_FULL = 1;//满状态
    /**
     * 描述数据的状态，其值只能为CACHE_STATUS_EMPTY、CACHE_STATUS_EXIST以及CACHE_STATUS_FULL
     */
    private int cacheStatus = CACHE_STATUS_EMPTY;

    /**
     * 连续数据容器：连续采集情况下允许重叠采集，可以生成多页数据
     */
    private ScopeContinuousDataCache continuousCaches = null;

    /**
     * 普通采样数据容器
     */
    private ScopeNormalDataCache normalCaches = null;

    private Object cacheLockObj = new Object();//缓存读写的锁对象


    /**
     * Indexed 0 to 3 and all false until setChannelOpenStatus is called; checkStatus reports EMPTY
     * while no channel is open.
     */
    private boolean[] channelIsOpen = new boolean[4];//通道是否开启的标志量
    /**
     * 1. 标识当前容器所保存的数据是那种模式采样实时采集的数据；
     * 2. 对于暂停的情况，只需获取之前的数据类型，就可以识别出来
     * ——模式1：连续模式
     * ——模式0：普通类型
     */
    private byte scopeReadMode = -1;

    /**
     * 强制通知写数据：
     * 之前开启线程添加数据，但是由于线程执行之前，突然强制停止了，
     * 就会导致进行数据添加的线程依旧执行，但是同时意味着，消费数据的动作有不再执行，因而出现死锁
     */
    private boolean forceNotifyWriteData = false;
    /**
     * 强制通知读数据：
     * 之前开启线程读取数据，但是由于线程执行的原因，突然导致返回暂停类型状态，然后结束运行，
     * 就会导致进行数据读取的线程依旧执行，但是同时意味着，进行数据读取的动作有不再执行，因而出现死锁
     */
    private boolean forceNotifyReadData = false;

    /**
     * Set by readContinuousOverNotifyWrite(true); the next addContinuousDataTo consumes it and
     * stores nothing.
     */
    boolean forceDiscardData = false;

    public ScopeOriDataCacheMagager(byte rwMode) {
        normalCaches = new ScopeNormalDataCache();

        continuousCaches = new ScopeContinuousDataCache();
        // Holds 0 for normal or 1 for continuous; later replaced by each writer and by
        // notifyRequestNextData.
        scopeReadMode = rwMode;
    }

    //********************************************************************************************
    //被最外层调用的方法
    //********************************************************************************************

    /**
     *
     * 描述：[获取连续采样四通道的数据]
     */
    public ScopeChannelContinuousDataCacheOutMaxMin[] getContinuousData() {
        return continuousCaches.getContinuousDataCaches();
    }

    public ScopeContinuousDataCache getScopeContinuousDataCache() {
        return continuousCaches;
    }

    /**
     *
     * 描述：[返回通道数据传递的状态]
     */
    public boolean[] getChannelExistData() {
        boolean[] channelExistData = new boolean[4];
        ScopeChannelContinuousDataCacheOutMaxMin[] continuousDataCaches = getContinuousData();
        /**
         * 循环判断数据是否被传递
         */
        for (int j = 0; j < 4; j++) {
            // Assumes the continuous cache exposes at least four channel caches, one per index 0
            // to 3.
            if (continuousDataCaches[j].channelExistData()) {
                channelExistData[j] = true;
            }
        }
        return channelExistData;
    }

    /**
     *
     * 描述：[获取连续模式下相应的采样数据]
     * @param channelId
     */
    public Vector<ScopeCacheInfo> getContinuousScopeCacheInfoByChannelId(int channelId) {
        return continuousCaches.getScopeCacheInfoByChannelId(channelId);
    }


    /**
     *
     * 描述：[判断通道是否存在数据]
     * @param channelId
     */
    public boolean hasExistDataByChannelId(int channelId) {
        // channelId indexes the same per-channel array that getChannelExistData reads at 0 to 3.
        return getContinuousData()[channelId].channelExistData();
    }


    /**
     *
     * 描述：[数据发生大的改变或数据结束后，清空数据]
     */
    public void clearAllData() {
        // Only the normal cache is cleared under the lock; the continuous cache is cleared after
        // the lock is released.
        synchronized (cacheLockObj) {
            normalCaches.clearAllData();
        }
        continuousCaches.clearAllData();
    }

    /**
     *
     * 描述：[设置通道是否开启]
     * @param index
     * @param open
     */
    public void setChannelOpenStatus(int index, boolean open) {
        // Affects only later checkStatus calls; the current cacheStatus is not recomputed here.
        channelIsOpen[index] = open;
    }

    /**
     *
     * 描述：[通知下一次的数据过程]
     * 只是表示下一轮采用的是继续连续采集还是普通采集
     * 但是不代表上一次的采集模式一定就为该模式
     * @param nextIsContinuousMode
     * 如果下一次采样继续采用连续采集标定位为true；
     * 否则标定为false
     */
    public void notifyRequestNextData(boolean nextIsContinuousMode) {
        synchronized (cacheLockObj) {
            // A writer blocked in waitIfFull leaves its loop on this flag and then skips storing
            // its data.
            forceNotifyWriteData = true;//强制通知写数据的状态
            // Read only after a reader's waitIfEmpty returns, so it makes the next read return
            // without consuming data; it does not end a wait while the status is still EMPTY.
            forceNotifyReadData = true;//强制通知读取数据的状态

            if (nextIsContinuousMode) {//下一次采样表示采用连续采集
                scopeReadMode = 1;//设定连续采集标定位
            } else {
                scopeReadMode = 0;//设定普通采集标定位
            }
            // notifyAll so that both a blocked writer and blocked readers re-check their
            // conditions.
            cacheLockObjNotify();
        }

    }

    /**
     *
     * 描述：(重新设定最大页数)
     * @param timeBaseIndex
     * @param isSingleChannel
     */
    public synchronized void setContinuousMaxPage(int timeBaseIndex, boolean isSingleChannel) {
        // Synchronized on the manager instance, not on cacheLockObj, so it is not serialized
        // against the methods that lock cacheLockObj.
        continuousCaches.setContinuousMaxPage(timeBaseIndex, isSingleChannel);
    }



    public ScopeAllData getScopeAllData() {
        return scopeAllData;
    }

    //---------------------------------------------
    //**************读取正常采样模式的缓存****************
    //--------------------------------------------

    /**
     *
     * 描述：[正常采样模式读取缓存数据]
     * @param scopeData
     */
    public void readRunningDataByNormalSample(ScopeData scopeData) {
        synchronized (cacheLockObj) {//加锁
            long time1 = System.currentTimeMillis();

            // In callback mode any earlier forced-write request is dropped before reading.
            if (ScopeConstant.isCallback) {
                forceNotifyWriteData = false;
            }

            // Returns only once a writer, checkStatus or notifyCacheLockAll has moved the status
            // away from EMPTY.
            waitIfEmpty();//如果数据为空就等待数据输入
            long time2 = System.currentTimeMillis();
            LogTool.d("tag", "dev testTime测试读取2数据方法时间=" + (time2 - time1));
            // On a forced wake-up nothing is read and the flag is consumed, so only one read is
            // skipped per request.
            if (!forceNotifyReadData) {
                drawDataOver = false;//数据绘制未结束
                NormalSampleModeBean nsmb = normalCaches.readNormalSampleData();//将数据读入获得绘制通道数据的集合

                LogTool.d("tag", "dev testTime测试读取2数据已经运行");
                if (ScopeConstant.isCallback) {
                    // In callback mode each stored packet is read exactly once, so the cache is
                    // marked empty directly; otherwise the status is recomputed from the unread
                    // count of the first open channel.
                    cacheStatus = CACHE_STATUS_EMPTY;//未写入数据
                } else {
                    checkStatus(0);
                }
                // Marked over before handing data to scopeData so that notifyReadDataFromHW below
                // can wake the writer, provided decoding has also finished.
                drawDataOver = true;//数据绘制结束
                scopeData.addNormalSampleChannelData(nsmb);//绘制数据的添加
                scopeData.addScopeAllData(scopeAllData);
                notifyReadDataFromHW();
            } else {
                forceNotifyReadData = false;
            }
        }
    }

    /**
     *
     * 描述：[正常采样模式读取缓存数据——主要用于暂停等动作时最后一包数据的读入]
     */
    public NormalSampleModeBean readPauseDataByNormalSample() {
        synchronized (cacheLockObj) {
            // Reads without waiting or changing status, for the last packet left after a pause.
            return normalCaches.readNormalSampleData();
        }
    }

    //---------------------------------------------
    //**************读取连续采样模式的缓存****************
    //--------------------------------------------
    public int getRcvLenByRunningContinuous() {
        synchronized (cacheLockObj) {
            // Starts a continuous read cycle: drawDataOver stays false until
            // readContinuousOverNotifyWrite or the callback read path sets it true, so the writer
            // is not woken in between.
            waitIfEmpty();
            drawDataOver = false;//数据未绘制好
            int allDataLen = 0;//数据总长初始化
            if (!forceNotifyReadData) {
                allDataLen = continuousCaches.getRcvLenByRunningContinuous();//读入数据后最近新增数据的通道数据长度
            }
            // The flag is cleared whether or not data was read; a forced wake-up returns length 0.
            forceNotifyReadData = false;
            return allDataLen;
        }
    }

    /**
     *
     * 描述：[读取数据并绘制]
     * @param scopeData
     * @param useDataRcv
     * @param sampleCount
     * @param sampleSpace
     */
    public void readRunningDataByContinuous(ScopeData scopeData, float[][] useDataRcv, int sampleCount, float sampleSpace) {
        synchronized (cacheLockObj) {
            if (ScopeConstant.isCallback) {//连续数据回调机制
                // Callback path is self-contained: it waits, reads, marks the cache empty and
                // wakes the writer in one call.
                waitIfEmpty();
                LogTool.d("tag", "waitNotice=开始读取连续数据");
                drawDataOver = false;//数据绘制未结束
                continuousCaches.readRunningDataByContinuous(useDataRcv, sampleCount, sampleSpace);
                scopeData.addScopeAllData(scopeAllData);
                if (ScopeConstant.isCallback) {
                    cacheStatus = CACHE_STATUS_EMPTY;//未写入数据
                    drawDataOver = true;//数据绘制结束
                    notifyReadDataFromHW();
                }
            } else {
                // Non-callback path reads without waiting; it relies on a preceding
                // getRcvLenByRunningContinuous having waited for data.
                continuousCaches.readRunningDataByContinuous(useDataRcv, sampleCount, sampleSpace);
            }

        }
    }

    /**
     * 描述：[判断进行的连续采集结束]
     * @param discard
     */
    public void readContinuousOverNotifyWrite(boolean discard) {
        synchronized (cacheLockObj) {
            if (discard) {
                // The next addContinuousDataTo call then discards its packet instead of storing
                // it.
                forceDiscardData = true;//丢弃下一次写入的数据
            }
            // Status is recomputed from the continuous unread count of the first open channel, so
            // it stays FULL while that count is at least 1.
            checkStatus(1);
            drawDataOver = true;//数据绘制结束
            // Ends the cycle started by getRcvLenByRunningContinuous; the writer is woken only if
            // decoding is also over.
            notifyReadDataFromHW();
        }
    }
    /**
     * 暂停时读数据前获取数据长度
     * @return
     */
    public int getRcvLenByPauseContinuous() {
        synchronized (cacheLockObj) {
            // No wait here: the paused data is already in the cache.
            int allDataLen = continuousCaches.getRcvLenByPauseContinuous();
            return allDataLen;
        }
    }

    /**
     * 暂停读连续模式数据
     * @param useDataRcv
     * @param sampleCount
     * @param sampleSpace
     * @param startIndex
     */
    public void readPauseDataByContinuous(float[][] useDataRcv, int sampleCount, float sampleSpace, int startIndex) {
        // Runs without taking cacheLockObj, unlike the running-mode reads.
        continuousCaches.readPauseDataByContinuous(useDataRcv, sampleCount, sampleSpace, startIndex);
    }

    //---------------------------------------------
    //**************插入连续采样模式的缓存****************
    //--------------------------------------------

    /**
     *
     * 描述：[添加连续模式下的缓存数据]
     * @param floatData
     * @param data
     * @param plusValueIndexArr
     * @param offsetVoltage
     * @param timeBaseIndex
     * @param channelStatus
     */
    public void addContinuousDataTo(float[][] floatData, byte[][] data, int[] plusValueIndexArr,
                                    int offsetVoltage, int timeBaseIndex, byte[] channelStatus) {
        synchronized (cacheLockObj) {                //同步访问
            LogTool.d("tag", "waitNotice=开始运行addContinuousDataTo方法");

            // Cleared before waiting so that only a notifyRequestNextData arriving during this
            // wait marks the write as forced.
            forceNotifyWriteData = false;
            // waitIfFull loops until there is room or a forced wake-up. The flag check that follows
            // is what tells a forced wake-up apart from a normal one.
            waitIfFull();                            //数据是否满，若满就等待
            scopeReadMode = 1;
            // A discarded packet only recomputes the status; no data is stored and no waiter is
            // notified on this path.
            if (forceDiscardData) {
                forceDiscardData = false;
                checkStatus(1);
            } else {
                if (!forceNotifyWriteData) {            //还没有通知释放锁
                    try {
                        // A failure while saving is printed and the method continues, so status,
                        // decode gate and notification still run.
                        continuousCaches.saveContinuousUnreadedData(null, floatData, data, plusValueIndexArr, offsetVoltage, timeBaseIndex, channelStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkEveryChannelLengthIsEqual();
                }
                    checkStatus(1);
                    // Opens the decode gate for one readDecodingData call per stored packet.
                    canProcessOther = true;
                if (ScopeConstant.isCallback) {
                    // In callback mode the cache is marked full regardless of the unread count
                    // computed just above.
                    cacheStatus = CACHE_STATUS_FULL;
                }
                notifyDrawAndOther();
                // Reset so a forced request consumed by this write does not affect the next one.
                forceNotifyWriteData = false;
            }
        }
    }
        /**
         *
         * 描述：[添加回调模式的连续情况下的缓存数据]
         * @param scopeAllData
         * @param floatData
         * @param data
         * @param plusValueIndexArr
         * @param offsetVoltage
         * @param timeBaseIndex
         * @param channelStatus
         */
        public void addContinuousDataToForCallBack (ScopeAllData scopeAllData, float[][] floatData, byte[][] data,
                    int[] plusValueIndexArr, int offsetVoltage, int timeBaseIndex, byte[] channelStatus){
        synchronized (cacheLockObj) {                //同步访问
            // Same protocol as addContinuousDataTo, without the discard handling.
            forceNotifyWriteData = false;
            waitIfFull();                            //数据是否满，若满就等待
            LogTool.d("tag","waitNotice=开始写入连续数据");
            scopeReadMode = 1;
                if (!forceNotifyWriteData) {            //还没有通知释放锁
                    try {
                        continuousCaches.saveContinuousUnreadedData(scopeAllData, floatData, data, plusValueIndexArr, offsetVoltage, timeBaseIndex, channelStatus);
                        // Assigned only after a successful save, so a failed save keeps the
                        // previous packet header.
                        this.scopeAllData = scopeAllData;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkEveryChannelLengthIsEqual();
                }
            // Opened even when the write was forced and nothing was stored.
            canProcessOther = true;
            if (ScopeConstant.isCallback) {
                cacheStatus = CACHE_STATUS_FULL;
            }
            notifyDrawAndOther();
            forceNotifyWriteData = false;

        }
    }

    //---------------------------------------------
    //**************插入正常采样模式的缓存****************
    //--------------------------------------------

    /**
     * 添加到正常缓存
     *
     * @param scopeAllData
     * @param rcvSampleDataFloat
     * @param data
     * @param valueRangeIndexArr
     * @param offsetVoltage
     * @param timeBaseIndex
     * @param channelStatus
     * @param startTimeNs
     * @param endTimeNs
     * @param rcvOriginalSampleLengthKB
     * @param isSampleData
     * @param smapleSpace
     * @param isTriggerData
     * @param dataPxWidth
     */
    public void addNormalSampleDataToCache(ScopeAllData scopeAllData, float[][] rcvSampleDataFloat,
                                           byte[][] data, int[] valueRangeIndexArr, int offsetVoltage, int timeBaseIndex,
                                           byte[] channelStatus, long startTimeNs, long endTimeNs,
                                           short rcvOriginalSampleLengthKB, boolean isSampleData, float smapleSpace,
                                           boolean isTriggerData, short dataPxWidth) {
        synchronized (cacheLockObj) {
            // Cleared before waiting; only a notifyRequestNextData during the wait makes this
            // write forced.
            forceNotifyWriteData = false;

            long time1 = System.currentTimeMillis();
            waitIfFull();
            /**
             * 描述当前容器所保存的数据是那种模式采样时实时采集的数据
             */
            scopeReadMode = 0;

            if (!forceNotifyWriteData) {
                /**
                 * 获取传递过来的包数据
                 */
                this.scopeAllData = scopeAllData;
                normalCaches.addNormalSampleDataToCache(scopeAllData, rcvSampleDataFloat, data, valueRangeIndexArr, offsetVoltage, timeBaseIndex, channelStatus, startTimeNs, endTimeNs, rcvOriginalSampleLengthKB, isSampleData, smapleSpace, isTriggerData, dataPxWidth);
                long time2 = System.currentTimeMillis();
                LogTool.d("tag", "dev testTime测试添加数据2方法时间=" + (time2 - time1));
            }
            // Callback mode marks the cache full per packet; otherwise the status follows the
            // unread count of the first open channel, e.g. channels 1 and 2 open with 2 and 0
            // unread gives 2, hence FULL.
            if (ScopeConstant.isCallback) {
                cacheStatus = CACHE_STATUS_FULL;
            } else {
                checkStatus(0);
            }
            canProcessOther = true;
            notifyDrawAndOther();//进行绘制及解码操作
            forceNotifyWriteData = false;
        }
    }

    /**
     *把之前没用完的这个包全部加进去
     * @param rcvSampleDataFloat
     * @param data
     * @param valueRangeIndexArr
     * @param offsetVoltage
     * @param timeBaseIndex
     * @param channelStatus
     * @param startTimeNs
     * @param endTimeNs
     * @param rcvOriginalSampleLengthKB
     * @param isSampleData
     * @param smapleSpace
     * @param isTriggerData
     * @param dataPxWidth
     */
    public void addNormalSamplePauseDataToCache(float[][] rcvSampleDataFloat,
                                                byte[][] data, int[] valueRangeIndexArr, int offsetVoltage, int timeBaseIndex,
                                                byte[] channelStatus, long startTimeNs, long endTimeNs,
                                                short rcvOriginalSampleLengthKB, boolean isSampleData, float smapleSpace,
                                                boolean isTriggerData, short dataPxWidth) {
        // Mode is set outside the lock; the add itself does not wait, change the status or notify
        // any thread.
        scopeReadMode = 0;
        synchronized (cacheLockObj) {
            normalCaches.addNormalSampleDataToCache(null, rcvSampleDataFloat, data, valueRangeIndexArr,
                    offsetVoltage, timeBaseIndex,
                    channelStatus, startTimeNs, endTimeNs,
                    rcvOriginalSampleLengthKB, isSampleData, smapleSpace,
                    isTriggerData, dataPxWidth);
        }
    }

    /**
     * 检测每个通道的数据是否相等
     */
    private void checkEveryChannelLengthIsEqual() {
        // Delegates to the continuous cache, which compares per-channel lengths after each
        // continuous store.
        continuousCaches.checkEveryChannelLengthIsEqual();
    }

    //********************************************************************************************
    //各种满、空、非满非空状态的转换
    //********************************************************************************************

    private boolean drawDataOver = true;
    /**
     * drawDataOver and otherProcessOver must both be true before notifyReadDataFromHW wakes the
     * writer; otherProcessing blocks writers in waitIfFull while a decode runs.
     */
    private boolean otherProcessOver = true;
    private boolean otherProcessing = false;

    /**
     * Set by each write and consumed by readDecodingData, pairing decode passes with stored
     * packets.
     */
    private boolean canProcessOther = false;

    /**
     *
     * 描述：[检查数据状态]
     * @param dataFromType 1为连续采集，其他为普通采集
     */
    private void checkStatus(int dataFromType) {
        // Only the first open channel (lowest index) supplies the count; later open channels are
        // read but ignored. Example: open channels 1 and 3 with 0 and 5 unread give preCount 0,
        // hence EMPTY.
        int preCount = -1;//初始化
        if (dataFromType == 1) {//如果采集模式为连续采集模式
            for (int i = 0; i < 4; i++) {
                if (channelIsOpen[i]) {//如果通道为开通
                    int count = continuousCaches.getUnreadedDataCount(i);//获得通道未读数据数量
                    if (preCount == -1) {
                        preCount = count;
                    }
                }
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (channelIsOpen[i]) {
                    int count = normalCaches.getUnreadedDataCount(i);
                    if (preCount == -1) {
                        preCount = count;
                    }
                }
            }
        }
        // No open channel leaves preCount at -1 and the cache is reported empty.
        if (preCount == -1) {//没有开启的通道
            cacheStatus = CACHE_STATUS_EMPTY;
        } else if (preCount <= 0) {
            cacheStatus = CACHE_STATUS_EMPTY;
        } else if (preCount >= 1) {
            cacheStatus = CACHE_STATUS_FULL;
        } else {
            cacheStatus = CACHE_STATUS_EXIST;
        }

    }

    private void cacheLockObjWait() {
        try {
            // An interrupt is only logged and the method returns. Loops around this call re-check
            // their condition.
            cacheLockObj.wait();//等待其他线程执行完毕
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void cacheLockObjNotify() {
        try {
            // notifyAll is used because the writer, drawing and decoding threads all wait on this
            // one monitor, and a single notify could wake a thread whose condition is still false.
            cacheLockObj.notifyAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //********************************************************************************************
    //线程通讯限制过程
    //********************************************************************************************

    private void waitIfFull() {
        // Writers also wait while a decode is in progress, so new data cannot replace what the
        // decoder is reading; a forced request ends the wait at once.
        while ((cacheStatus == CACHE_STATUS_FULL || otherProcessing) && !forceNotifyWriteData) {//满状态的缓存
            LogTool.LogFor("tag", "waitNotice=准备写入数据但是数据满，等待。。。");
            cacheLockObjWait();
        }
    }

    private void waitIfEmpty() {
        // Only the status is checked here; the force-read flag is inspected by the caller after
        // this returns.
        while (cacheStatus == CACHE_STATUS_EMPTY) {
            LogTool.LogFor("tag", "waitNotice=数据为空，等待");
            cacheLockObjWait();
        }
    }
    private void waitIfNoCollectionOver() {
        // Blocks the decode thread until a writer has stored a packet since the last decode
        // request.
        while (canProcessOther == false) {
            cacheLockObjWait();
        }
    }
        /**
        * 描述：[采集结束，通知绘制及解码]
        */
    private void notifyDrawAndOther() {
            // Wakes readers and the decode thread waiting for the write just completed.
            LogTool.LogFor("tag", "waitNotice=有数据了，通知可以读取数据，并绘制");
            cacheLockObjNotify();
        }

    /**
     * 描述：[绘制和解码都结束后，通知可以继续写入硬件数据]
     */
    private void notifyReadDataFromHW() {
        // Writer is woken only when both drawing and decoding are over; whichever finishes last
        // sends the notification.
        if (drawDataOver && otherProcessOver) {//绘制结束，解码结束
            LogTool.LogFor("tag", "waitNotice=数据不为空，已经读完，通知可以存入数据");
            cacheLockObjNotify();//继续运行其他线程
        }

    }

    public int curCacheDataIsNormalMode() {
        // Returns the byte mode: 1 for continuous, 0 for normal, or whatever was passed to the
        // constructor before any write.
        return scopeReadMode;
    }

    void syPrint(String str) {
        boolean show = false;
        if (show) {
            System.out.println(str);
        }
    }

    /**
     * 外部封装调用缓存状态刷新
     * @param isNormal
     */
    public void forceCheckReadWriteCacheStatus(boolean isNormal) {//检查读取数据状态
        // Lets callers recompute the status after changing channel state; it should be called
        // while no reader or writer is mid-update, since it does not take the lock.
        checkStatus(isNormal ? 0 : 1);
    }

    /**
     * 判断连续采集是否数据充满
     *
     * @return
     */
    public boolean checkContinuousDataFull() {
        return continuousCaches.checkContinuousDataFull();
    }

    /**
     * 描述：[判断当前数据是否为第一页]
     * [Return 是：第一页]
     *
     * @return
     */
    public boolean checkContinuousDataFirstPage() {
        return continuousCaches.dataReceiveFirstPage();
    }

    /**
     * 描述：[获取数据的当前页数]
     * [Return 当前数据的页数PageCount]
     *
     * @return
     */
    public int getCachePageCount() {
        return continuousCaches.getCachePageCount();
    }

    /**
     * 获取当前编辑页连续采集float数据
     * @param channelIndex
     * @return float[]
     */
    public float[] getContinuousFloatData(int channelIndex) {
        return continuousCaches.getContinuousFloatData(channelIndex);
    }

    /**
     * 客户化[获取单判定规则 最大值、最小值]
     * @param channelId
     * @return
     */
    public float[] getMeasureDataSingleMaxmin(int channelId) {
        // Delegates to the continuous cache for the given channel's max and min values.
        return continuousCaches.getMeasureDataSimpleMaxmin(channelId);
    }

    /**
    *客户化[读入解码数据]
    * @return 普通模式下需要解码时返回true
    */
    public boolean readDecodingData(boolean decoding) {
        boolean result = true;
        synchronized (cacheLockObj) {//加锁
            // Waits for a fresh write; canProcessOther is then cleared so each packet admits one
            // decode pass.
            waitIfNoCollectionOver();
            canProcessOther = false;
            // Decoding is granted only for normal-mode data; otherProcessing then holds writers in
            // waitIfFull until readDecodingDataOver.
            if (decoding && scopeReadMode == 0) {
                otherProcessOver = false;
                otherProcessing = true;
            } else {
                otherProcessOver = true;
                otherProcessing = false;
                // When decoding is not granted, the decode flags are cleared so the writer is not
                // held back.
                result = false;
            }
            return result;
        }
    }

    /**
     * 解码结束，通知可以继续写入数据
     */
    public void readDecodingDataOver() {
        synchronized (cacheLockObj) {//加锁
            otherProcessOver = true;
            otherProcessing = false;
            // Wakes the writer only if drawing has also finished.
            notifyReadDataFromHW();
        }
    }

    /**
     * 方法描述:
     * 数据初始化的时候可以通知
     * 1.所有等待线程继续运行
     * 2.准备处理新的数据
     */
    public void notifyCacheLockAll() {
        // Flags are reset before the lock is taken; only the notifyAll runs inside it.
        otherProcessOver = true;
        otherProcessing = false;
        canProcessOther = false;
        // Marking the cache full releases readers blocked in waitIfEmpty; canProcessOther false
        // makes the decode thread wait for the next write.
        cacheStatus = CACHE_STATUS_FULL;
        drawDataOver = true;
        synchronized (cacheLockObj) {
            cacheLockObj.notifyAll();
        }
    }
}
