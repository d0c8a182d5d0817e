/*
 * Drives an oscilloscope through an IScopeImp link and the ScopeControlNative singleton: it builds
 * command byte arrays with ScopeCmdHelper, sends them, and decodes the 512-byte parameter-status
 * replies into packed flags and a ScopeConfigStatus snapshot. The status readers and the
 * calibration read lock statusObj and share the lazily created receive buffers, so their results
 * come from one coherent reply. The calibration read sends an offset request and then a gain
 * request, and stores the parsed words in ScopeVoltageOffsetCal. The serial-number read polls a
 * status byte before and after each flash read.
 */
package com.Ixteto.maxi.scope.Communication;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeVoltageOffsetCal;

public class ScopeParamSetter {
    private IScopeImp mScopeImp = null;
    /**
     * Reply buffer used only by getNormalScopeStatus; created as 512 bytes on first use and reused
     * after that.
     */
    private byte[] statusReceive = null;
    /**
     * Reply buffer shared by getReadPageIndex, getScopeConfigStatus and the offset/gain checks;
     * the offset/gain readers index into it right after a check fills it.
     */
    private byte[] configReceive = null;
    /**
     * All three getByteResult bits set: sent (4) + received (2) + parsed (1) = 7.
     */
    private final byte SEND_RCV_PARES_SUCCESS = 0x07;
    /**
     * Sent and received bits only (4 + 2), equal to the getByteResult value shifted right by one.
     */
    private final byte SEND_RCV_SUCCESS = 0x03;
    /**
     * Lock for the shared receive buffers and for the decoded fields below; readers hold it for
     * the whole send, receive and decode.
     */
    private Object statusObj = new Object();
    // bit0: collection running normally, bit1: data readable
    private byte normalScopeStatusRes = 0;
    private byte readPageRes = 0;
    private byte readPageStatus = 0;
    private byte readPageUs = 0;
    private short readPageAfe = 0;
    private short readPagePga = 0;
    private final byte[] allChannelPga = new byte[4];
    private final byte[] allChannelAfe = new byte[4];
    private byte attenuationType = 0;
    /**
     * Same array object is handed to ScopeConfigStatus.setValueIndexArr, so each config read
     * overwrites what the last returned status shows.
     */
    private int[] calPlusValues = new int[4];
    private ScopeConfigStatus scopeConfigStatus = null;

    public ScopeParamSetter(IScopeImp scopeImp) {
        mScopeImp = scopeImp;
    }

    /**
     * Forwards a parameter to the native layer; when ScopeConstant.isCallbackTest is set, only the
     * log runs and the device is not touched.
     */
    public void SetParamControlInfo(Object object, int type) {
        LogTool.LogNotFor("cmd", "dev onClick SetParamControlInfo type=" + type + "//=" + object);
        if (!ScopeConstant.isCallbackTest)
            ScopeControlNative.getInstance().SetParamControl(object, type);
    }

    /**
     * Passes the time-base window and sample multiple to the native layer, skipped in
     * callback-test mode like SetParamControlInfo.
     */
    public void SetTimeStartEnd(long xStart, long xEnd, int sampleMultiple) {
        LogTool.LogNotFor("cmd", "dev jniset scope:xcood SetTimeStartEnd\u8bbe\u7f6e\u65f6\u57fa\u8303\u56f4=" + xStart + "//" + xEnd);
        if (!ScopeConstant.isCallbackTest)
            ScopeControlNative.getInstance().setTimeStartEnd(xStart, xEnd, sampleMultiple);
    }

    public void SetAutoSetting(AutoScaleSetOverListener autoScaleSetOverListener) {
        // The listener is registered before the execute call so that the native auto-setting run
        // already has somewhere to report completion.
        ScopeControlNative.getInstance().setAutoOverListener(autoScaleSetOverListener);
        LogTool.d("tag", "dev usb SetAutoSetting Execute");
        ScopeControlNative.getInstance().ExecuteScope(3);
    }

    /**
     * Blocks the caller for about 4 s (3000 ms wait + 4 × 250 ms gaps). It powers channels 1 to 4
     * one by one, then sends the combined command with mask 0x1F. An interrupt prints the trace
     * and drops any commands not yet sent.
     */
    public void sendOpenPowerCmd() {

        try {
            sysPrint("\u6253\u5f00\u7535\u8def,\u5ef6\u8fdf3s");
            Thread.sleep(3000);
            int openChannel = 4;
            LogTool.w("testRead", "dev_scope startreadsendOpenPowerCmd\u65b9\u6cd5");
            for (int i = 0; i < openChannel; i++) {
                byte[] openPower = ScopeCmdHelper.getOpenPowerCmd(i + 1, false, (short) 0);
                boolean res = mScopeImp.send(openPower);
                sysPrint("\u53d1\u9001\u6253\u5f00\u7535\u8def " + (i + 1) + " \u6307\u4ee4:" + res);
                Thread.sleep(250);
            }
            // Combined command: channel argument 0, flag true and mask 0x1F, sent after all
            // per-channel commands.
            byte[] openPower = ScopeCmdHelper.getOpenPowerCmd(0, true, (short) 0x1F);
            boolean res = mScopeImp.send(openPower);
            sysPrint("\u53d1\u9001\u6253\u5f00\u603b\u7535\u8def  \u6307\u4ee4:" + res);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void sendCollection() {
        LogTool.i("lyh_scope".replace("lyh", "dev"), "dev_scope start ScopeParamSetter sendCollection");
        byte[] cmd = ScopeCmdHelper.getCollectionCmd();
        sendCmd(cmd, false);
    }

    public void sendChannelAddrCmd(int[] buffSize, short[] readAddress) {
        LogTool.w("testRead", "dev_scope startread/sendChannelAddrCmd\u65b9\u6cd5");
        sendCmd(ScopeCmdHelper.getChannelAddrCmd(buffSize, readAddress));

    }

    /**
     * Optionally hex-dumps the command through outSend before sending; returns the link's send
     * result unchanged.
     */
    public boolean sendCmd(byte[] cmd, boolean isOutLog) {
        if (isOutLog) {
            outSend(cmd, "\u53d1\u9001\u6307\u4ee4");
        }
        LogTool.w("testRead", "dev_scope startread/sendCmd\u65b9\u6cd5");
        return mScopeImp.send(cmd);
    }

    public boolean sendCmd(byte[] cmd) {
        return sendCmd(cmd, false);
    }

    public byte[] getResetCmd() {
        return ScopeCmdHelper.getResetCmd();
    }

    public byte[] getControlTrig(byte triggerChannel, byte isTriggerOpen, byte lendingOrTrailing, short triggerVoltage,
                                 int triggerDotNumber, boolean isAuto) {
        LogTool.i("dev_scope", "dev_scope start ScopeParamSetter getControlTrig");
        sysPrint("\u5f97\u5230\u63a7\u5236\u89e6\u53d1\u6307\u4ee4");
        return ScopeCmdHelper.getTrigCmd(triggerChannel, isTriggerOpen, lendingOrTrailing, triggerVoltage,
                triggerDotNumber, isAuto);
    }

    /**
     * Splits resampleMultiples into two 16-bit halves, e.g. 0x00012345 gives low 0x2345 and high
     * 0x0001. It then joins five commands into one array in the order low, high, cache length,
     * read/write mode, read length.
     */
    public byte[] getChangeSampleCmd(int[] buffSize, int resampleMultiples, short lenKB, byte rwMode, short everyReadLenKB) {
        LogTool.i("dev_scope", "dev_scope start ScopeParamSetter getChangeSampleCmd\u72b6\u6001\uff0c\u80cc\u4e66\uff0c\u5b58\u50a8\u6df1\u5ea6");
        byte[] resamLowCmd = ScopeCmdHelper.getResamLowCmd((short) (resampleMultiples & 0x0FFFF));
        byte[] resamHeiCmd = ScopeCmdHelper.getResamHeiCmd((short) ((resampleMultiples & 0xFFFF0000) >> 16));
        byte[] cacheCmd = ScopeCmdHelper.getCacheLenCmd(buffSize, lenKB);
        byte[] rwModeCmd = ScopeCmdHelper.getRWMode(rwMode);
        byte[] setReadLenCmd = ScopeCmdHelper.getSetEveryReadLenCmd(everyReadLenKB);
        // resample first, then cache depth, read/write mode and read length
        byte[][] allCmd = new byte[][]{
                resamLowCmd, resamHeiCmd,
                cacheCmd, rwModeCmd, setReadLenCmd};
        // Total length is summed first so that the combined array is allocated once and each
        // command is copied in at a running offset.
        int resultLen = 0;
        for (byte[] item : allCmd) {
            resultLen += item.length;
        }
        byte[] result = new byte[resultLen];
        int pos = 0;
        for (byte[] item : allCmd) {
            if (item != null) {
                System.arraycopy(item, 0, result, pos, item.length);
                pos += item.length;
            }
        }
        return result;
    }

    /**
     * Only the first four buffSize entries are checked, and -1 marks a closed channel. Open
     * channels get read addresses spaced maxSpaceKb apart, e.g. {a,-1,b,-1} with maxSpaceKb 64
     * gives {0,64}. Each address is cast to short, so products above 32767 wrap.
     */
    public byte[] getChangeChannelStatusCmd(int[] buffSize, short maxSpaceKb) {
        LogTool.i("dev_scope", "dev_scope start ScopeParamSetter getChangeChannelStatusCmd\u5f97\u5230\u901a\u9053\u72b6\u6001\u6307\u4ee4");
        sysPrint("\u8bbe\u7f6e\u901a\u9053\u72b6\u6001\u6307\u4ee4");
        int channelCount = 0;
        for (int i = 0; i < 4; i++) {
            if (buffSize[i] != -1) {
                channelCount += 1;
            }
        }
        short[] readAddress = new short[channelCount];
        for (int i = 0; i < channelCount; i++) {
            readAddress[i] = (short) (maxSpaceKb * i);
        }
        return ScopeCmdHelper.getChangeChannelCmd(buffSize, readAddress);
    }

    public byte[] getCloseTrigCmd() {
        return ScopeCmdHelper.getCloseTrigCmd();
    }

    /**
     * Returns null unless both arrays are non-null and have exactly four entries, one per channel.
     * Otherwise it converts the coupling modes and value indexes to per-channel coupling,
     * attenuation and gain bytes and packs them into one config command.
     */
    public byte[] getChangeModelVoltageCmd(int[] couplingModels, int[] couplingModelValueIndexs) {
        byte[] needConfigParm = null;
        if (couplingModels != null && couplingModelValueIndexs != null && couplingModels.length == 4
                && couplingModelValueIndexs.length == 4) {
            byte[] coupliByte = new byte[4];
            byte[] attenuationTypeArr = new byte[4];
            byte[] plus = new byte[4];
            ScopeCmdHelper.getCoupling(couplingModels, coupliByte);
            ScopeCmdHelper.getPlusAndAttenuationType(couplingModelValueIndexs, attenuationTypeArr, plus);
            needConfigParm = ScopeCmdHelper.getConfigCmd(coupliByte, attenuationTypeArr, plus);
        }
        return needConfigParm;
    }

    /**
     * Requests a status reply and folds it into two flags: 0x01 when the collection config reads
     * 0x1F and 0x02 when the read/write mode is 0, so 0x03 means running and readable.
     */
    public byte getNormalScopeStatus() {
        synchronized (statusObj) {
            if (statusReceive == null)
                statusReceive = new byte[512];
            getSetParamStatus(statusReceive);
            normalScopeStatusRes = 0;
            int collectionConfig = ScopeCmdHelper.getCollectionConfig(statusReceive);
            if (collectionConfig == 0x1F) {// collection running normally
                normalScopeStatusRes = 0x01;
            }
            if (ScopeCmdHelper.getRWModeConfig(statusReceive) == 0) {// data can be read normally
                normalScopeStatusRes |= 0x02;
            }
            return normalScopeStatusRes;
        }
    }

    /**
     * Writes 4 into byte 0 of the buffer before passing it to the link. The cast means mScopeImp
     * must really be a ScopeImp. This method locks the setter itself, while callers also hold
     * statusObj, so statusObj is always taken first.
     */
    private synchronized boolean getSetParamStatus(byte[] receive) {
        boolean res = false;
        if (receive != null) {
            receive[0] = 4;
            res = ((ScopeImp) mScopeImp).getSetParamStatus(receive);
        }
        return res;
    }


    /**
     * Starts from the page-index config field and adds two flags. Bit 2 is set when the collection
     * nibble differs from the inverted channel-switch nibble; e.g. switch 0x3 inverts to 0xC, so a
     * collection nibble of 0xC leaves bit 2 clear. Bit 3 is set when the read/write mode is 1.
     */
    public byte getReadPageIndex() {
        synchronized (statusObj) {
            if (configReceive == null)
                configReceive = new byte[512];
            getSetParamStatus(configReceive);
            readPageRes = (byte) (ScopeCmdHelper.getReadPageConfig(configReceive));

            readPageStatus = (byte) (ScopeCmdHelper.getCollectionConfig(configReceive) & 0x000F);
            readPageUs = (byte) ((ScopeCmdHelper.getChannelSwitchConfig(configReceive) & 0x000F) ^ 0x0F);
            if (readPageStatus != readPageUs) {// collection state differs from channel switch state
                readPageRes |= (byte) (0x01 << 2);
            }
            if (ScopeCmdHelper.getRWModeConfig(configReceive) == 1) {
                readPageRes |= (byte) (0x01 << 3);
            }
            return readPageRes;
        }
    }

    private void sysPrint(String message) {
    }

    /**
     * Returns the first index whose PLUS entry equals pga and whose ATTENUATION entry differs from
     * afe. If nothing matches it returns 0, which is the same value as a match at index 0.
     */
    public int getCalPlusValueIndex(byte pga, byte afe) {
        for (int i = 0; i < ScopeConstant.PLUS.length; i++) {
            if (pga == ScopeConstant.PLUS[i] && afe != ScopeConstant.ATTENUATION[i]) {
                return i;
            }
        }
        return 0;
    }

    public ScopeConfigStatus getScopeConfigStatus(boolean onleGetCalPlus) {
        return getScopeConfigStatus(onleGetCalPlus, false);
    }

    /**
     * Reads the current device configuration.
     *
     * @param onleGetCalPlus only read the gain/attenuation and channel switch state
     * @param isReadDebugInfo also read the per-channel debug values
     * @return the shared status object, refilled on every call
     */
    public ScopeConfigStatus getScopeConfigStatus(boolean onleGetCalPlus, boolean isReadDebugInfo) {
        // Returns the same ScopeConfigStatus object on every call, so a caller that keeps values
        // across calls must copy them first.
        synchronized (statusObj) {
            if (scopeConfigStatus == null) {
                scopeConfigStatus = new ScopeConfigStatus();
            } else {
                scopeConfigStatus.reset();
            }
            if (configReceive == null)
                configReceive = new byte[512];
            getSetParamStatus(configReceive);
            readPageAfe = ScopeCmdHelper.getAfeConfig(configReceive);
            readPagePga = ScopeCmdHelper.getPgaConfig(configReceive);
            // Each channel's gain index is one nibble of the PGA word, channel 0 lowest: 0x4321
            // gives {1,2,3,4}.
            allChannelPga[0] = (byte) (readPagePga & 0x000F);

            allChannelPga[1] = (byte) ((readPagePga & 0x00FF) >> 4);
            allChannelPga[2] = (byte) ((readPagePga & 0x0FFF) >> 8);
            allChannelPga[3] = (byte) ((readPagePga & 0xFFFF) >> 12);
            // Attenuation flags sit in bits 8 to 11 of the AFE word, one bit per channel; 0x0500
            // gives attenuationType 5 and per-channel values {1,0,1,0}.
            attenuationType = (byte) ((readPageAfe & 0x0FFF) >> 8);
            allChannelAfe[0] = (byte) (attenuationType & 0x01);
            allChannelAfe[1] = (byte) ((attenuationType & 0x02) >> 1);
            allChannelAfe[2] = (byte) ((attenuationType & 0x04) >> 2);
            allChannelAfe[3] = (byte) ((attenuationType & 0x08) >> 3);
            for (int i = 0; i < 4; i++) {
                calPlusValues[i] = getCalPlusValueIndex(allChannelPga[i], allChannelAfe[i]);
            }
            scopeConfigStatus.setValueIndexArr(calPlusValues);
            scopeConfigStatus.setOpenChannelStatus((byte) (ScopeCmdHelper.getChannelSwitchConfig(configReceive) & 0x000F));
            // A calibration-only read skips this block. Because reset does not clear
            // sampleMultiple, that field keeps the value from the last full read.
            if (!onleGetCalPlus) {
                scopeConfigStatus.setCacheLength(ScopeCmdHelper.getCacheLengthConfig(configReceive));
                scopeConfigStatus.setRwModel(ScopeCmdHelper.getRWModeConfig(configReceive));
                scopeConfigStatus.setTriggerConfig(ScopeCmdHelper.getTriggerConfig(configReceive));
                scopeConfigStatus.setPreCachelLenLow(ScopeCmdHelper.getPreCacheLengthLowConfig(configReceive));
                scopeConfigStatus.setPreCachelLenHei(ScopeCmdHelper.getPreCacheLengthHeiConfig(configReceive));
                // The resample multiple is rebuilt from its two 16-bit halves, the reverse of the
                // split in getChangeSampleCmd.
                scopeConfigStatus.setSampleMultiple((ScopeCmdHelper.getResamHeiConfig(configReceive) << 16) + ScopeCmdHelper.getResamLowConfig(configReceive));
                // Must run after the channel status, cache length, read/write mode and sample
                // multiple are set, because the collection time is computed from those four
                // fields.
                scopeConfigStatus.setCollectionTime();
            }
            if (isReadDebugInfo) {
                for (int i = 0; i < 4; i++) {
                    scopeConfigStatus.setDebugInfo(i, ScopeCmdHelper.getScopeDebugLowInfo(configReceive, i), ScopeCmdHelper.getScopeDebugHeiInfo(configReceive, i));
                }
            }
            return scopeConfigStatus;
        }
    }

    /**
     * Reads the offset first and then the gain under statusObj. Because of &&, the gain is not
     * requested when the offset step reports false.
     */
    public boolean getScopeVolOffsetPlus(int channelId, int volIndex) {
        synchronized (statusObj) {
            return getScopeVolOffset(channelId, volIndex) && getScopeVolPlus(channelId, volIndex);
        }
    }

    /**
     * Stores the offset in ScopeVoltageOffsetCal only when all three steps succeeded (7). It still
     * returns true when send and receive worked but parsing did not, since 6 >> 1 and 7 >> 1 both
     * equal 3.
     */
    private boolean getScopeVolOffset(int channelId, int volIndex) {
        boolean res = false;
        byte offset = checkScopeVolOffset(channelId, volIndex);
        if (offset == SEND_RCV_PARES_SUCCESS) {
            int lowInd = ScopeCmdHelper.getOffsetPlusLowIndex();
            int heiInd = ScopeCmdHelper.getOffsetPlusHeiIndex();
            // The offset/gain indexes locate two byte pairs in the reply buffer just filled by
            // checkScopeVolOffset, passed as low pair then high pair.
            ScopeVoltageOffsetCal.setVoltageOffsetOfChannel(channelId, volIndex, configReceive[lowInd], configReceive[lowInd + 1],
                    configReceive[heiInd], configReceive[heiInd + 1]);
        }
        res = offset >> 1 == 0x03;
        return res;
    }

    /**
     * Each attempt waits 1 ms and then sends, receives and parses. A failed send or a failed
     * receive ends the loop at once. On the eleventh pass the loop stops with the parse flag
     * false, so at most 10 requests go out.
     */
    private byte checkScopeVolOffset(int channelId, int volIndex) {
        byte[] cmd = ScopeCmdHelper.getOffsetPlusCmd(ScopeVoltageOffsetCal.getVoltageOffsetAddr(channelId, volIndex), (short) 0);
        int count = 0;
        boolean sendSuccess = false;
        boolean rcvSuccess = false;
        boolean pareseSuccess = false;
        // only a failed parse is retried, up to 10 attempts
        while (true) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (++count > 10) {
                pareseSuccess = false;
                System.out.println("\u83b7\u53d6\u914d\u7f6e\u504f\u79fb\u5931\u8d25  channelId\uff1a" + channelId + " volIndex:" + volIndex);
                break;
            }
            LogTool.w("testRead", "dev_scope startread/checkScopeVolOffset\u65b9\u6cd5");
            sendSuccess = sendCmd(cmd);
            if (!sendSuccess)
                break;
            if (configReceive == null)
                configReceive = new byte[512];
            rcvSuccess = getSetParamStatus(configReceive);
            if (!rcvSuccess)
                break;
            pareseSuccess = ScopeCmdHelper.isUseOffsetPlusConfig(configReceive);
            if (pareseSuccess)
                break;
        }
        // Packs the three outcomes into one byte with getByteResult; e.g. sent and received but
        // never parsed gives 6.
        return getByteResult(sendSuccess, rcvSuccess, pareseSuccess);
    }

    /**
     * Same flow as getScopeVolOffset, but the parsed pairs go to the gain table, and it returns
     * true whenever send and receive succeeded.
     */
    private boolean getScopeVolPlus(int channelId, int volIndex) {
        boolean res = false;
        byte plus = checkScopeVolPlus(channelId, volIndex);
        if (plus == SEND_RCV_PARES_SUCCESS) {
            int lowInd = ScopeCmdHelper.getOffsetPlusLowIndex();
            int heiInd = ScopeCmdHelper.getOffsetPlusHeiIndex();
            ScopeVoltageOffsetCal.setVoltagePlus(channelId, volIndex, configReceive[lowInd], configReceive[lowInd + 1],
                    configReceive[heiInd], configReceive[heiInd + 1]);
        }
        res = plus >> 1 == 0x03;
        return res;
    }

    /**
     * Mirrors checkScopeVolOffset with the gain address, using the same 10-attempt limit and the
     * same early exits on send or receive failure.
     */
    private byte checkScopeVolPlus(int channelId, int volIndex) {
        byte[] cmd = ScopeCmdHelper.getOffsetPlusCmd(ScopeVoltageOffsetCal.getVoltagePlusAddr(channelId, volIndex), (short) 0);
        int count = 0;
        boolean sendSuccess = false;
        boolean rcvSuccess = false;
        boolean pareseSuccess = false;
        // only a failed parse is retried, up to 10 attempts
        while (true) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (++count > 10) {
                pareseSuccess = false;
                System.out.println("\u83b7\u53d6\u7535\u538b\u589e\u76ca\u5931\u8d25  channelId\uff1a" + channelId + " volIndex:" + volIndex);
                break;
            }
            LogTool.w("testRead", "dev_scope startread/checkScopeVolPlus\u65b9\u6cd5");
            sendSuccess = sendCmd(cmd);
            if (!sendSuccess)
                break;
            if (configReceive == null)
                configReceive = new byte[512];
            rcvSuccess = getSetParamStatus(configReceive);
            if (!rcvSuccess)
                break;
            pareseSuccess = ScopeCmdHelper.isUseOffsetPlusConfig(configReceive);
            if (pareseSuccess)
                break;
        }
        return getByteResult(sendSuccess, rcvSuccess, pareseSuccess);
    }

    // bit0: parsed, bit1: received, bit2: sent
    private byte getByteResult(boolean sendSuccess, boolean rcvSuccess, boolean parseSuccess) {
        byte count = 0x00;
        count += parseSuccess ? 1 : 0;
        count += rcvSuccess ? 2 : 0;
        count += sendSuccess ? 4 : 0;
        return count;
    }

    public class ScopeConfigStatus {
        private int[] valueIndexArr;
        private short cacheLengthKb;
        private short rwModel;

        private short triggerConfig = 0;
        private short preCachelLenLow = 0;
        private short preCachelLenHei = 0;
        private byte openChannelStatus = 0;
        private byte[] channelStatus = new byte[4];
        private int collectionTimeMs = 0;
        private int sampleMultiple = 0;
        private short[][] normalReadDebugInfos = new short[4][];
        /**
         * Clears the scalar fields and zeroes the index array in place. The array is the setter's
         * calPlusValues, so this also clears those values. sampleMultiple, the channel-status copy
         * and the debug values are left as they were.
         */
        public void reset() {
            cacheLengthKb = 0;
            int size = valueIndexArr.length;
            for (int i = 0; i < size; i++) {
                valueIndexArr[i] = 0;
            }
            rwModel = 0;
            triggerConfig = 0;
            preCachelLenLow = 0;
            preCachelLenHei = 0;
            openChannelStatus = 0;
            collectionTimeMs = 0;
        }

        public void setValueIndexArr(int[] valueIndexArr) {
            this.valueIndexArr = valueIndexArr;
        }

        public void setCacheLength(short cacheLengthKb) {
            this.cacheLengthKb = cacheLengthKb;
        }

        public int[] getValueIndexArr() {
            return valueIndexArr;
        }

        public short getCacheLengthKb() {
            return cacheLengthKb;
        }

        public short getRwModel() {
            return rwModel;
        }

        public void setRwModel(short rwModel) {
            this.rwModel = rwModel;
        }

        /**
         * Trigger word layout: bits 14 to 15 channel, bit 13 enable, bit 12 edge, bits 0 to 11
         * voltage. For example 0x6800 gives channel 1, enabled, edge 0 and voltage 0x800.
         */
        public boolean isTriggerOpen() {
            byte triggerEnable = (byte) ((triggerConfig & 0X2000) >> 13);
            return (triggerEnable == 1);
        }

        public byte getTriggerChannel() {
            return (byte) ((triggerConfig & 0XC000) >> 14);
        }

        public byte getTriggerLendingOrTrailing() {
            return (byte) ((triggerConfig & 0X1000) >> 12);
        }

        public short getTriggerVoltage() {
            return (short) (triggerConfig & 0X0FFF);
        }

        public void setTriggerConfig(short triggerConfig) {
            this.triggerConfig = triggerConfig;
        }

        public short getPreCachelLenLow() {
            return preCachelLenLow;
        }

        public void setPreCachelLenLow(short preCachelLenLow) {
            this.preCachelLenLow = preCachelLenLow;
        }

        public short getPreCachelLenHei() {
            return preCachelLenHei;
        }

        public void setPreCachelLenHei(short preCachelLenHei) {
            this.preCachelLenHei = preCachelLenHei;
        }

        /**
         * Tests bit channelId of the open-channel mask; the mask holds the low nibble of the
         * channel-switch config, so ids 0 to 3 are meaningful.
         */
        public boolean channelIsOpen(int channelId) {
            byte tmp = (byte) (0x01 << channelId);
            return (openChannelStatus & tmp) != 0;
        }

        // 0 closed, 1 open
        public byte[] getChannelStatus() {
            // Rebuilds the array from the mask on every call and returns the same array object
            // each time.
            for (int i = 0; i < 4; i++) {
                channelStatus[i] = channelIsOpen(i) ? (byte) 1 : (byte) 0;
            }
            return channelStatus;
        }

        public void setOpenChannelStatus(byte openChannelStatus) {
            this.openChannelStatus = openChannelStatus;
        }

        public int getCollectionTime() {
            return collectionTimeMs;
        }

        public void setSampleMultiple(int sampleMultiple) {
            this.sampleMultiple = sampleMultiple;
        }

        /**
         * A pair is dual mode when channels 0 and 1, or channels 2 and 3, are both open; otherwise
         * it is single mode. With read/write mode 1 the time uses a fixed 102400 length, or 5 ms
         * when the multiple is 0. Otherwise it uses the cache length in KB shifted by 10, e.g. 100
         * KB becomes 102400, or 20 ms when the multiple is 0.
         */
        public void setCollectionTime() {
            boolean curChannelIsSingleMode = true;
            if (channelIsOpen(0) && channelIsOpen(1)) {
                curChannelIsSingleMode = false;
            } else if (channelIsOpen(2) && channelIsOpen(3)) {
                curChannelIsSingleMode = false;
            }
            if (rwModel == 1) {
                if (sampleMultiple == 0) {
                    collectionTimeMs = 5;
                } else {
                    collectionTimeMs = ScopeConfig.getCollectionTimeMs(102400, sampleMultiple, curChannelIsSingleMode);
                }
            } else {
                if (sampleMultiple == 0) {
                    collectionTimeMs = 20;
                } else {
                    collectionTimeMs = ScopeConfig.getCollectionTimeMs(cacheLengthKb << 10, sampleMultiple, curChannelIsSingleMode);
                }
            }
        }

        public int getSampleMultiple() {
            return sampleMultiple;
        }
        /**
         * Allocates each channel's low/high pair on first use and overwrites it in place
         * afterwards, so getDebugInfos returns live arrays.
         */
        private void setDebugInfo(int index,short low,short hei){
            if(normalReadDebugInfos[index]==null){
                normalReadDebugInfos[index]=new short[]{low,hei};
            }else{
                normalReadDebugInfos[index][0]=low;
                normalReadDebugInfos[index][1]=hei;
            }
        }
        public short[][] getDebugInfos() {
            return normalReadDebugInfos;
        }
    }

    /**
     * Hex-dumps bytes to stdout, two digits each. Values 0 to 15 get a leading zero and negative
     * bytes are masked to 0x80 to 0xff. A comma follows every second value and a line break
     * follows every 16, e.g. {0x01,(byte)0xAB} prints "01 ab, ".
     */
    private void outSend(byte[] infos, String msg) {
        StringBuilder sb = new StringBuilder();
        String statusStr = " ";
        sb.append("===================================> "+msg+"\n");
        int oneLineCount = 0;// values written on the current line
        int oneLength = 16;// values per line
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] >= 0 && infos[i] < 0x10) {
                statusStr = "0" + Integer.toHexString(infos[i]);
            } else
                statusStr = Integer.toHexString(infos[i] & 0x0ff);
            sb.append(statusStr);
            if (++oneLineCount % 2 == 0) {
                sb.append(", ");
            } else {
                sb.append(" ");
            }
            if (oneLineCount >= oneLength) {
                sb.append("\n");
                oneLineCount = 0;
            }

        }
        System.out.println(sb.toString());
    }

    /**
     * Uses its own fresh 512-byte buffer and does not take statusObj, so it does not touch the
     * shared reply buffers.
     */
    public void outStatus() {
        byte[] confeceive = new byte[512];
        getSetParamStatus(confeceive);
        outSend(confeceive, "\u4e3b\u52a8\u8bfb\u53d6\u793a\u6ce2\u5668\u72b6\u6001");

    }

    public boolean getParamStatus(byte[] confeceive) {
        return getSetParamStatus(confeceive);
    }

    /**
     * Waits until status byte 0xED reads 1, then reads three addresses from getSerialADDR, which
     * needs at least three entries. Each round sends the serial read and a flash-status command,
     * waits again and appends four characters. A round whose wait fails appends nothing, yet the
     * method still returns true.
     */
    public boolean getSerialNo(StringBuilder nSerialNos) {
        byte[] pRcvData = new byte[512];
        int nRecvBufLen = 512;
        short[] serialAdd = ScopeCmdHelper.getSerialADDR();

        ReadStatusUntil(pRcvData, nRecvBufLen, 0xED, 1);

        int nSize = 3;
        for (int i = 0, length = serialAdd.length; i < nSize; i++) {
            int nAddress;
            if (i < nSize) {
                nAddress = serialAdd[i];
            } else {
                nAddress = (serialAdd[0] / 4 + i) * 4;
            }

            byte[] sendCMD = ScopeCmdHelper.comSerialNoSendCMD(nAddress);

            LogTool.w("testRead", "dev_scope startread/getSerialNo\u65b9\u6cd5");
            sendCmd(sendCMD);

            byte[] sendFlashCMD = ScopeCmdHelper.comFlashStatusSendCMD((short) 0x01);
            sendCmd(sendFlashCMD);

            if (ReadStatusUntil(pRcvData, nRecvBufLen, 0xED, 1)) {
                // Joins the four reply bytes with 0xE9 highest, then 0xE8, 0xEB and 0xEA lowest.
                // For example 0x41, 0x42, 0x43, 0x44 in that order give 0x41424344, which appends
                // "ABCD".
                int nOffset = (pRcvData[0xE8] << 16) + (pRcvData[0xE9] << 24) + pRcvData[0xEA] + (pRcvData[0xEB] << 8);

                nOffset = nOffset * 1;
                // A negative word clears everything appended so far and returns false, ending the
                // read early.
                if (nOffset < 0) {
                    nSerialNos.setLength(0);
                    return false;
                }

                char ch171 = (char) ((nOffset & 0xff000000) >> 24);
                char ch162 = (char) ((nOffset & 0x00ff0000) >> 16);
                char ch153 = (char) ((nOffset & 0x0000ff00) >> 8);
                char ch143 = (char) (nOffset & 0x000000ff);
                nSerialNos.append(ch171);
                nSerialNos.append(ch162);
                nSerialNos.append(ch153);
                nSerialNos.append(ch143);
            }
        }
        return true;
    }


    /**
     * Builds the single-status request once and repeats it: clear the buffer, send, receive. It
     * stops when a receive fails or when byte nOffsetCheck equals nValueCheck. There is no attempt
     * limit, so a device that never sets the byte keeps the caller here. A null buffer returns
     * false without sending.
     */
    public boolean ReadStatusUntil(byte[] pRecv, int nRecvBufLen, int nOffsetCheck, int nValueCheck) {

        boolean bRet = true;
        if (pRecv != null) {
            int lLen = 512;
            byte[] cSendData = new byte[lLen];
            ScopeCmdHelper.comSinleStatusSendCMD(cSendData, (short) 0);
            do {
                for (int i = 0; i < pRecv.length; i++) {
                    pRecv[i] = 0;
                }

                LogTool.w("testRead", "dev_scope startread/ReadStatusUntil\u65b9\u6cd5");
                sendCmd(cSendData);

                bRet = receiveParamStatus(pRecv);
            } while (bRet && pRecv[nOffsetCheck] != nValueCheck);
        } else {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Same framing as getSetParamStatus: byte 0 is set to 4 and the buffer goes to ScopeImp under
     * the setter's own lock.
     */
    private synchronized boolean receiveParamStatus(byte[] receive) {
        boolean res = false;
        if (receive != null) {
            receive[0] = 4;
            res = ((ScopeImp) mScopeImp).receiveParamStatus(receive);
        }
        return res;
    }

}
