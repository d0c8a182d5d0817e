/*
 * Holds a single pending sample for one channel, guarded by syncObject, with a read/write flag.
 * Adding stores the data and switches to READ_MODE, meaning unread data is present. Reading
 * returns the data and switches back to WRITE_MODE. In callback mode a copy of the float samples
 * is kept. Otherwise the raw bytes are kept and converted to voltages through
 * ScopeUtil.calculateRunningVoltage at read time.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.io.Serializable;

public class ScopeNormalSampleOriDataCache implements Serializable {
    private static final long serialVersionUID = 5449020641981444265L;
    private ScopeAllData scopeAllData;
    private float[] dataFloat;
    private byte[] cacheSampleRcvData = null;
    private int valueRangeIndex = 1;
    private byte[] channelStatus = new byte[4];
    private int channelIndex = 0;
    private Object syncObject = new Object();
    /**
     * 读模式
     */
    private final int READ_MODE = 0;
    /**
     * 写模式
     */
    private final int WRITE_MODE = 1;
    /**
     * Starts in WRITE_MODE, meaning nothing unread is pending.
     */
    private int readWriteType = WRITE_MODE;

    public ScopeNormalSampleOriDataCache() {

    }

    public void addUnreadedData(ScopeAllData scopeAllData, float[] rcvSampleDataFloat, byte[] data, int valueRangeIndex, int channelIndex, byte[] channelStatus) {
        synchronized (syncObject) {
            try {
                // The float samples are copied, so later changes by the caller do not reach the
                // cache. channelStatus is not updated in this branch.
                if (ScopeConstant.isCallback) {
                    this.scopeAllData = scopeAllData;

                    this.dataFloat = new float[rcvSampleDataFloat.length];
                    System.arraycopy(rcvSampleDataFloat, 0, this.dataFloat, 0, rcvSampleDataFloat.length);
                    this.valueRangeIndex = valueRangeIndex;
                    this.channelIndex = channelIndex;
                    readWriteType = READ_MODE;
                    return;
                }
                // For non-null input the cache keeps the caller's byte array object itself, so
                // changes made to it before reading show up in the conversion.
                this.cacheSampleRcvData = data;
                if (cacheSampleRcvData == null || cacheSampleRcvData.length != data.length) {
                    cacheSampleRcvData = null;
                    cacheSampleRcvData = new byte[data.length];
                }

                System.arraycopy(data, 0, cacheSampleRcvData, 0, data.length);
                System.arraycopy(channelStatus, 0, this.channelStatus, 0, 4);
                this.valueRangeIndex = valueRangeIndex;
                this.channelIndex = channelIndex;
            } finally {
                readWriteType = READ_MODE;
            }
        }
    }

    //判斷緩存的實時數據是否可以讀取
    public int getUnreadedDataCount() {

        // Reads the flag without taking syncObject.
        LogTool.d("tag", "waitNotice=读写的状态为" + ((readWriteType == READ_MODE) ? 1 : 0));
        return (readWriteType == READ_MODE) ? 1 : 0;
    }


    public float[] readUseData() {
        synchronized (syncObject) {
            try {
                // With no bytes stored, an empty array is returned, and the finally block still
                // switches to WRITE_MODE.
                if (cacheSampleRcvData == null) {
                    return new float[0];
                }

                // One float slot per two bytes; for example, 2000 bytes give 1000 floats, and an
                // odd trailing byte is dropped by integer division.
                float useDataRcv[] = new float[cacheSampleRcvData.length / 2];

                ScopeUtil.calculateRunningVoltage(cacheSampleRcvData, cacheSampleRcvData.length, valueRangeIndex,
                        useDataRcv, channelIndex, channelStatus);
                if (cacheSampleRcvData.length > 100) {
                    LogTool.d("tag", "xmr syncObject 22==" + cacheSampleRcvData[100]);
                }

                return useDataRcv;
            } finally {
                readWriteType = WRITE_MODE;
            }
        }
    }

    /**
     * Returns the stored array itself, which is null if nothing was added in callback mode, and
     * marks the data as consumed.
     */
    public float[] getReadUseData() {

        synchronized (syncObject) {
            readWriteType = WRITE_MODE;
            return this.dataFloat;
        }

    }

    /**
     * Only resets the flag; stored bytes and floats stay, so getReadUseData still returns the old
     * floats.
     */
    public void clearAllData() {

        synchronized (syncObject) {
            readWriteType = WRITE_MODE;
        }
    }

    /**
     * Unlocked check of the flag; true means an add has happened since the last read or clear.
     */
    public boolean canReadNormalData() {

        return readWriteType == READ_MODE;
    }

    public int getVlotValueRangeIndex() {

        return valueRangeIndex;
    }
}
