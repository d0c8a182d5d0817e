/*
 * Keeps one normal-sample cache per channel, four in all, plus the metadata of the most recent
 * add. Adding forwards each channel's row to its cache: float data in callback mode, raw bytes
 * otherwise. The time base, channel mode, timestamps, sample spacing and trigger flags are then
 * overwritten. Reading collects each channel's result into a NormalSampleModeBean together with
 * that metadata.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.scope.data.graphEntity.NormalSampleModeBean;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.io.Serializable;

public class ScopeNormalDataCache implements Serializable {
    private static final long serialVersionUID = -3164946286907161658L;
    /**
     * The constructor fills all four slots, so every entry is non-null afterwards.
     */
    private ScopeNormalSampleOriDataCache normalSampleDataCaches[] = new ScopeNormalSampleOriDataCache[4];
    private int timeBaseIndex = 0;
    private boolean isSingleChannel;
    private byte[] channelStatus = new byte[4];
    private short rcvOriginalSampleLengthKB;
    private long startTimeNs, endTimeNs;
    private boolean isSampleData;
    private float scopeSmapleSpace;
    private boolean isTriggerData;
    private short dataPxWidth;

    public ScopeNormalDataCache() {
        for (int i = 0; i < 4; i++) {
            normalSampleDataCaches[i] = new ScopeNormalSampleOriDataCache();
        }
    }

    public void clearAllData() {
        for (ScopeNormalSampleOriDataCache channelDataCache : normalSampleDataCaches) {
            if (channelDataCache != null) {
                channelDataCache.clearAllData();
            }
        }
    }

    /**
     * existData becomes true for any non-null cache, whether or not it yielded data. Since all
     * four are created in the constructor, a bean is returned with null rows for channels that had
     * nothing readable.
     */
    public NormalSampleModeBean readNormalSampleData() {
        LogTool.i("xmr_scope", "xmr_scope readScopeNormalDataCache类，读取缓存数据=");
        NormalSampleModeBean nsmb = new NormalSampleModeBean();
        float[][] useDataRcv = new float[4][];
        boolean existData = false;
        ScopeNormalSampleOriDataCache caches;

        for (int i = 0; i < 4; i++) {
            caches = normalSampleDataCaches[i];
            if (caches != null) {
                // Callback mode returns the stored float copy without checking read state.
                // Otherwise bytes are converted only when the channel holds unread data. Either
                // read puts the channel back into write mode.
                if (ScopeConstant.isCallback) {
                    useDataRcv[i] = normalSampleDataCaches[i].getReadUseData();
                } else if (caches.canReadNormalData()) {
                    useDataRcv[i] = normalSampleDataCaches[i].readUseData();
                }
                existData = true;
            }
        }
        if (existData) {
            nsmb.setDataTimeBaseIndex(this.timeBaseIndex);
            nsmb.setSingleSampleChannel(this.isSingleChannel);
            nsmb.setRcvOriginalSampleLengthKB(this.rcvOriginalSampleLengthKB);
            nsmb.setStartTimeNs(this.startTimeNs);
            nsmb.setSampleData(this.isSampleData);
            nsmb.setEndTimeNs(this.endTimeNs);
            nsmb.setScopeSmapleSpace(this.scopeSmapleSpace);
            nsmb.setTriggerData(this.isTriggerData);
            nsmb.setNormalSampleData(useDataRcv);
            nsmb.setDataPxWidth(dataPxWidth);
        } else {
            nsmb = null;
        }
        return nsmb;
    }

    public void addNormalSampleDataToCache(ScopeAllData scopeAllData, float[][] rcvSampleDataFloat, byte[][] data, int[] valueRangeIndexArr, int offsetVoltage, int timeBaseIndex, byte[] channelStatus, long startTimeNs, long endTimeNs, short rcvOriginalSampleLengthKB, boolean isSampleData, float smapleSpace, boolean isTriggerData, short dataPxWidth) {
        LogTool.i("xmr_scope", "xmr_scope readScopeNormalDataCache类，添加缓存数据=");
        // The callback branch iterates over float rows but also passes the matching byte row, so
        // data and valueRangeIndexArr must be at least as long as rcvSampleDataFloat.
        if (ScopeConstant.isCallback) {
            for (int i = 0; i < rcvSampleDataFloat.length; i++) {
                if (rcvSampleDataFloat[i] != null) {
                    normalSampleDataCaches[i].addUnreadedData(scopeAllData, rcvSampleDataFloat[i], data[i], valueRangeIndexArr[i], i, channelStatus);
                }
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                if (data[i] != null) {
                    normalSampleDataCaches[i].addUnreadedData(null, null, data[i], valueRangeIndexArr[i], i, channelStatus);
                }
            }
        }
        // Metadata is replaced on every add, even for channels that received no row, so it always
        // describes the latest add.
        this.timeBaseIndex = timeBaseIndex;
        System.arraycopy(channelStatus, 0, this.channelStatus, 0, 4);
        // Same rule as the continuous cache: open channels 0 and 1, or 2 and 3, mean not
        // single-channel.
        isSingleChannel = !((channelStatus[0] == 1 && channelStatus[1] == 1) || (channelStatus[2] == 1 && channelStatus[3] == 1));


        this.startTimeNs = startTimeNs;
        this.endTimeNs = endTimeNs;
        this.rcvOriginalSampleLengthKB = rcvOriginalSampleLengthKB;
        this.isSampleData = isSampleData;
        this.scopeSmapleSpace = smapleSpace;
        this.isTriggerData = isTriggerData;
        this.dataPxWidth = dataPxWidth;
    }


    /**
     * Returns 1 while the channel holds data not yet read, otherwise 0.
     */
    public int getUnreadedDataCount(int channelId) {
        return normalSampleDataCaches[channelId].getUnreadedDataCount();
    }


}
