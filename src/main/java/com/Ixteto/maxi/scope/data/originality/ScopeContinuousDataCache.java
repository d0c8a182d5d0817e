/*
 * Manages continuous-mode data for four channels, each held in its own per-channel cache. When
 * ScopeConstant.isCallback is set, a save only keeps a reference to the latest float arrays under
 * floatDataObject, and reads hand those same arrays back. Otherwise a save is checked against the
 * time base and channel mode recorded by setContinuousMaxPage. On a mismatch, all data is cleared
 * and the save is dropped. On a full page count, data is cleared first and the new data is then
 * stored. Reads lock the channel array and ask each channel cache for converted data.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheInfo;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSampleSaveInstance;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSaveInstance;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.io.Serializable;
import java.util.Vector;

public class ScopeContinuousDataCache implements Serializable {
    private static final long serialVersionUID = 428792897814358123L;
    /**
     * Page limit taken from ScopeConfig. While it is 0, dataReceiveFullPage is always true, so
     * every save clears everything before storing.
     */
    private int PAGE_MAX_CACHE_COUNT = 0;
    /**
     * Number of accepted saves since the last clear; one per save regardless of how many channels
     * carried data.
     */
    private int alreadyCacheCount = 0;
    private int curTimeBaseIndex = 0;
    private boolean curIsSingleChannel = true;
    private byte[] channelStatus = new byte[4];
    private ScopeChannelContinuousDataCacheOutMaxMin continuousDataCaches[] = new ScopeChannelContinuousDataCacheOutMaxMin[4];


    ScopeAllData scopeAllData;
    /**
     * Latest per-channel float arrays in callback mode, read and written only while holding
     * floatDataObject.
     */
    private float[][] floatData;
    private Object floatDataObject = new Object();

    public ScopeContinuousDataCache() {
        for (int i = 0; i < 4; i++) {
            continuousDataCaches[i] = new ScopeChannelContinuousDataCacheOutMaxMin(i);
        }
    }

    /**
     * Records the expected time base and mode and recomputes the page limit; existing cached data
     * is not cleared here.
     */
    public void setContinuousMaxPage(int timeBaseIndex, boolean isSingleChannel) {
        this.curTimeBaseIndex = timeBaseIndex;
        curIsSingleChannel = isSingleChannel;
        PAGE_MAX_CACHE_COUNT = ScopeConfig.getContinuousMaxPage(curTimeBaseIndex, curIsSingleChannel);
    }

    /**
     * Besides each channel cache and the page counter, this also resets the two shared save
     * singletons.
     */
    public void clearAllData() {
        for (int i = 0; i < 4; i++) {
            continuousDataCaches[i].resetAllData();
        }
        alreadyCacheCount = 0;
        ScopeCacheSaveInstance.getInstance().resetSaveCache();
        ScopeCacheSampleSaveInstance.getInstance().resetSaveCache();
    }

    /**
     * Returns the length of the highest-index channel with a nonzero length, or 0 if none has
     * data. For example, lengths [100, 0, 80, 0] give 80.
     */
    public int getRcvLenByRunningContinuous() {
        int allDataLen = 0;
        int len = 0;
        for (int i = 0; i < 4; i++) {
            len = continuousDataCaches[i].getFloatSaveLen();
            if (len != 0) {
                allDataLen = len;
            }
        }
        return allDataLen;
    }

    public ScopeChannelContinuousDataCacheOutMaxMin[] getContinuousDataCaches() {
        return continuousDataCaches;
    }

    /**
     * The callback branch returns early, so the channel caches below are only read when callback
     * mode is off.
     */
    public void readRunningDataByContinuous(float[][] useDataRcv, int sampleCount, float sampleSpace) {
        synchronized (floatDataObject) {
            if (ScopeConstant.isCallback) {
                int len;
                for (int i = 0; i < 4; i++) {
                    if (floatData != null && floatData[i] != null) {
                        len = floatData[i].length;
                        // 新创建，或者前一次与这次数据不一样
                        if (useDataRcv[i] == null || useDataRcv[i].length != len) {
                            useDataRcv[i] = new float[len];
                        }
                        // The caller ends up sharing the very array objects stored by the last
                        // save, not copies.
                        useDataRcv[i] = floatData[i];
                    } else {
                        useDataRcv[i] = null;
                    }
                }
                return;
            }
        }

        // Locks the channel array so all four channels are read as one step. A channel that
        // reports nothing readable is set to null. Reads use start index 0 and false for the last
        // flag.
        synchronized (continuousDataCaches) {
            for (int i = 0; i < 4; i++) {
                if (continuousDataCaches[i].canReadContinuousData()) {
                    useDataRcv[i] = null;
                    useDataRcv[i] = continuousDataCaches[i].readUseData(sampleCount, sampleSpace, 0, false);
                } else {
                    useDataRcv[i] = null;
                }
            }
        }

    }

    /**
     * Computes the same last-nonzero channel length as the running variant.
     */
    public int getRcvLenByPauseContinuous() {
        int allDataLen = 0;
        int len = 0;
        for (int i = 0; i < 4; i++) {
            len = continuousDataCaches[i].getFloatSaveLen();
            if (len != 0) {
                allDataLen = len;
            }
        }
        return allDataLen;
    }

    /**
     * The callback branch fills the caller's array with the latest float arrays by reference.
     */
    public void readPauseDataByContinuous(float[][] useDataRcv, int sampleCount, float sampleSpace, int startIndex) {
        synchronized (floatDataObject) {
            if (ScopeConstant.isCallback) {
                for (int i = 0; i < 4; i++) {
                    useDataRcv[i] = this.floatData != null ? this.floatData[i] : null;
                }
                return;
            }
        }

        // Unlike the running read, every channel is read without a readability check, using the
        // caller's start index and true for the last flag.
        synchronized (continuousDataCaches) {
            for (int i = 0; i < 4; i++) {
                useDataRcv[i] = continuousDataCaches[i].readUseData(sampleCount, sampleSpace, startIndex, true);
            }
        }

    }

    /**
     * 存未读的数据
     *
     * @param data
     * @throws Exception
     */
    public synchronized void saveContinuousUnreadedData(ScopeAllData scopeAllData, float[][] floatData, byte[][] data, int[] valueRangeIndexArr, int offsetVoltage, int timeBaseIndex, byte[] channelOpenStatus) throws Exception {
        // In callback mode only the float array reference is kept. Validation, page counting and
        // the byte data are all skipped.
        synchronized (floatDataObject) {
            if (ScopeConstant.isCallback) {
                this.floatData = floatData;
                return;
            }
        }

        boolean isSingleChannel = false;
        // A pair of open channels, 0 and 1 or 2 and 3, means not single-channel. Status {1,1,0,0}
        // gives false, and {1,0,1,0} gives true.
        if ((channelOpenStatus[0] == 1 && channelOpenStatus[1] == 1) || (channelOpenStatus[2] == 1 && channelOpenStatus[3] == 1)) {
            isSingleChannel = false;
        } else {
            isSingleChannel = true;
        }
        // XOR is true when the stored and incoming modes differ. Any time-base or mode mismatch
        // clears all data and discards this packet without counting it.
        if (curTimeBaseIndex != timeBaseIndex || (curIsSingleChannel ^ isSingleChannel)) {
            clearAllData();
            System.out.println("连续数据不对，数据timeBaseIndex：" + timeBaseIndex + " isSingleChannel:" + isSingleChannel + " 存储timeBaseIndex：" + curTimeBaseIndex + " isSingleChannel:" + curIsSingleChannel);
            return;
        }
        System.arraycopy(channelOpenStatus, 0, channelStatus, 0, 4);

        // The full-page check runs before storing. With a limit of 3, saves 1 to 3 accumulate, and
        // the 4th clears everything, is stored, and leaves the count at 1.
        checkSaveFullPage();

        // Rows are matched to channels by index, so valueRangeIndexArr needs at least data.length
        // entries. A null row or a row of at most one byte clears that channel's cache.
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null && data[i].length > 1) {
                continuousDataCaches[i].addReceiveData(data[i], valueRangeIndexArr[i], null, channelOpenStatus);
            } else {
                continuousDataCaches[i].noDataClearCacheData();
            }
        }
        alreadyCacheCount++;
    }

    /**
     * 检查buffer是否写满了一页数，并且check是否要清除所有的数据，并清除以前缓存的数据，重新从pos=0开始存储单个通道的数据
     */
    private void checkSaveFullPage() {
        boolean clearAll = false;
        clearAll = dataReceiveFullPage();
        if (clearAll) {
            clearAllData();
        }

    }

    /**
     * The first nonzero length becomes the reference, and later zero lengths are ignored. Any
     * other differing length clears all channels; for example, [0, 200, 0, 180] triggers a clear.
     */
    public void checkEveryChannelLengthIsEqual() {
        boolean equal = true;
        int preLength = 0, thisLen = 0;
        for (int i = 0; i < 4; i++) {
            thisLen = continuousDataCaches[i].getRcvDataLength();
            if (preLength == 0) {
                preLength = thisLen;
            } else {
                if (thisLen != 0) {
                    if (preLength != thisLen) {
                        equal = false;
                        break;
                    }
                }
            }
        }
        if (!equal) {
            clearAllData();
        }
    }

    public int getUnreadedDataCount(int channelId) {
        return continuousDataCaches[channelId].getUnreadedDataCount();
    }

    public boolean checkContinuousDataFull() {
        return dataReceiveFullPage();
    }

    public float[] getContinuousFloatData(int channelIndex) {
        return continuousDataCaches[channelIndex].getContinuousFloatData();
    }

    public float[] getMeasureDataSimpleMaxmin(int channelId) {
        return continuousDataCaches[channelId].getMeasureDataSimpleMaxmin();
    }

    /**
     * Uses >= so that a zero limit, or a count already past the limit, counts as full.
     */
    private boolean dataReceiveFullPage() {
        return alreadyCacheCount >= PAGE_MAX_CACHE_COUNT;
    }

    /**
     * True only right after the first accepted save following a clear.
     */
    public boolean dataReceiveFirstPage() {
        return alreadyCacheCount == 1;
    }

    public int getCachePageCount() {
        return alreadyCacheCount;
    }

    public Vector<ScopeCacheInfo> getScopeCacheInfoByChannelId(int channelId) {
        return continuousDataCaches[channelId].getScopeCacheInfo();
    }
}
