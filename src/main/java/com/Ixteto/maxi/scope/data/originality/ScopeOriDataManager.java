/*
 * Most setting calls box one value and pass it to ScopeParamSetter with a PARAM_ code, while
 * start, pause and stop go straight to the ScopeControlNative singleton. Frames are not handed to
 * this class: measuring, saving and decoding each pull the current list from ScopeAllData and
 * treat a different list reference as a new frame. channelOpenStatus decides which channels every
 * consumer sees, and isRunning keeps the measure thread alive. Decoding needs the call order
 * canReadDecoingData, rcvSerialDecodingData, readDecoingDataOver. Sample spacing is derived from
 * the time base, taking one frame to span ten divisions.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.Communication.IScopeImp;
import com.Ixteto.maxi.scope.Communication.ScopeParamSetter;
import com.Ixteto.maxi.scope.UI.setting.FilterBean;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.TriggerConfig;
import com.Ixteto.maxi.scope.data.graphEntity.NormalSampleModeBean;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.usbData.DigitalStatus;
import com.Ixteto.maxi.scope.data.usbData.MeasureBean;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;
import com.Ixteto.maxi.scope.listener.MeasureRcvDataListener;
import com.Ixteto.maxi.scope.listener.PauseDataReceiveListener;
import com.Ixteto.maxi.scope.listener.RcvSmapleConfigNoSetListener;
import com.Ixteto.maxi.scope.listener.RestartScopeListener;
import com.Ixteto.maxi.scope.listener.SaveDataReceiveListener;
import com.Ixteto.maxi.scope.listener.SerialDecoderProcessListener;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolAutoDetectionEntity;
import com.Ixteto.maxi.scope.util.HexBytesTools;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.util.ArrayList;

/**
 * 示波器数据管理：把ScopeManager的设置下发给示波器（ScopeParamSetter → ScopeControlNative），
 * 控制采集的开始、暂停和停止，并把示波器送来的帧交给测量、解码和保存的监听器。
 * 帧由设备库经ScopeControlNative的回调放入ScopeAllData，这里取最新的一帧。
 */
public class ScopeOriDataManager {
    /** ExecuteScope的命令：开始、暂停、自动设置（ScopeParamSetter.SetAutoSetting）、停止 */
    public static final int EXECUTE_START = 1;
    public static final int EXECUTE_PAUSE = 2;
    public static final int EXECUTE_AUTO_SET = 3;
    public static final int EXECUTE_STOP = 4;

    /** SetParamControl的参数类型，对象类型见各常量 */
    public static final int PARAM_TRIGGER = 1;       // TriggerConfig
    public static final int PARAM_TIME_BASE = 2;     // Long：每格时间(ns)
    public static final int PARAM_CHANNEL = 3;       // SignalInfo：开关、耦合、量程、探头
    public static final int PARAM_PROBE = 4;         // SignalInfo：探头改变
    public static final int PARAM_SCOPE_MODE = 5;    // Integer：R.array.main_scope_mode的下标
    public static final int PARAM_VIEW_MODE = 6;     // Integer：0 时域，2 FFT
    public static final int PARAM_FFT = 7;           // FFTSetBean
    public static final int PARAM_FILTER = 8;        // ArrayList<FilterBean>
    public static final int PARAM_MEASURE = 9;       // MeasureBean
    public static final int PARAM_MATH = 10;         // ArrayList<DigitalStatus>
    public static final int PARAM_DECODE = 11;       // ArrayList<DecoderSettings>
    public static final int PARAM_PAGE = 12;         // Integer：重发的历史页(1..32)
    public static final int PARAM_PAGE_SAVE = 13;    // Integer：要保存的页
    public static final int PARAM_CACHE_LEVEL = 14;  // Integer：缓存页层次

    /**
     * Fixed channel count for loops and per-channel arrays; channelSamples also stops at
     * frame.size(), so a shorter frame leaves the missing channels null.
     */
    private static final int CHANNEL_COUNT = 4;
    /** 屏幕的格数，一帧的点铺满10格 */
    private static final int DIVISIONS = 10;
    /**
     * Poll interval shared by the measure thread and the decode wait; ten polls in
     * canReadDecoingData make a wait of about 200 ms.
     */
    private static final long FRAME_POLL_MS = 20;

    private final ScopeConfig mScopeConfig;
    private final ScopeParamSetter mParamSetter;
    private final ScopeOriDataCacheMagager mCache;

    /**
     * One entry per channel, 1 open and 0 closed, starting with only the first channel open;
     * channelSamples returns null for closed channels, so measuring, saving and decoding see only
     * open ones.
     */
    private final int[] channelOpenStatus = {1, 0, 0, 0};
    /**
     * Written by setScopeConnectStatus and read by startScope and the auto-set entry, which both
     * return false while it is false.
     */
    private volatile boolean isConnect = false;
    /**
     * Loop condition of the measure thread: clearing it ends the thread after its current poll.
     */
    private volatile boolean isRunning = false;
    /**
     * Set by setSmapleConfigToScope and cleared on disconnect; while false, startScope asks the UI
     * listener to send the display window.
     */
    private boolean isSampleConfigSet = false;

    private PauseDataReceiveListener mPauseListener;
    private RcvSmapleConfigNoSetListener mNoSetListener;
    private RestartScopeListener mRestartListener;

    /**
     * Zero means no measurements are wanted, so the thread and rcvPauseNormalSampleData skip
     * frames.
     */
    private volatile int measureCount = 0;
    private volatile MeasureRcvDataListener mMeasureListener;
    /**
     * startMeasureThread replaces this only when it is null or has finished.
     */
    private Thread measureThread;

    /** 最后交给解码的帧 */
    private ArrayList<UsbScopeData> decodedFrame;
    /**
     * Frame claimed by takeUndecodedFrame and read by rcvSerialDecodingData; readDecoingDataOver
     * moves it into decodedFrame and clears it, and all three touch these fields under this
     * object's lock.
     */
    private ArrayList<UsbScopeData> decodingFrame;

    /**
     * The config is shared and read later for the time base, pre-cache length, sampling rate and
     * acquisition mode.
     */
    public ScopeOriDataManager(IScopeImp scopeImp, ScopeConfig scopeConfig) {
        mScopeConfig = scopeConfig;
        mParamSetter = new ScopeParamSetter(scopeImp);
        mCache = new ScopeOriDataCacheMagager((byte) 0);
    }

    // ---------------------------------------------------------------- 监听器

    public void setPauseDataReceiveListener(PauseDataReceiveListener listener) {
        mPauseListener = listener;
    }

    public void setRcvSmapleConfigNoSetListener(RcvSmapleConfigNoSetListener listener) {
        mNoSetListener = listener;
    }

    public void setRestartScopeListener(RestartScopeListener listener) {
        mRestartListener = listener;
    }

    // ---------------------------------------------------------------- 开始、暂停、停止

    public void setScopeConnectStatus(boolean connect) {
        // A disconnect also forgets that the display window was sent, so the first start after
        // reconnecting asks for it again.
        isConnect = connect;
        if (!connect) {
            isSampleConfigSet = false;
        }
    }

    /**
     * 开始采集；示波器还没有收到采样窗口时先请界面下发。命令失败时请求重启USB通信。
     */
    public boolean startScope() {
        if (!isConnect) {
            return false;
        }
        // The listener is only notified; the start command below is sent in the same call without
        // waiting for the window.
        if (!isSampleConfigSet && mNoSetListener != null) {
            mNoSetListener.rcvSmapleConfigNoSet();
        }
        boolean result = ScopeControlNative.getInstance().ExecuteScope(EXECUTE_START);
        // A failed start asks for a USB restart and leaves isRunning false, so no measure thread
        // is started.
        if (!result && mRestartListener != null) {
            mRestartListener.restartScope();
        }
        isRunning = result;
        if (result) {
            // startMeasureThread does nothing if a thread from an earlier start is still alive.
            startMeasureThread();
        }
        return result;
    }

    /**
     * 暂停采集，然后请界面用最后一帧重新测量。
     */
    public void pauseScope() {
        // Cleared before the pause command so the measure thread leaves its loop after its current
        // poll.
        isRunning = false;
        ScopeControlNative.getInstance().ExecuteScope(EXECUTE_PAUSE);
        if (mPauseListener != null) {
            mPauseListener.receivePauseStatusMeasureData();
        }
    }

    public void stopScope() {
        // Like pause, but no listener is notified.
        isRunning = false;
        ScopeControlNative.getInstance().ExecuteScope(EXECUTE_STOP);
    }

    /**
     * These three wrappers only delegate; startGetData drops the boolean that startScope returns.
     */
    public void startGetData() {
        startScope();
    }

    public void pauseGetData() {
        pauseScope();
    }

    public void doStopGetData() {
        stopScope();
    }

    public void sendCloseUsbMsg(int delayMs) {
        ScopeControlNative.getInstance().sendCloseUsbMsg(delayMs);
    }

    // ---------------------------------------------------------------- 设置

    public void sendTriggerCmd(byte channel, byte enable, byte edge, short level, boolean active, boolean auto) {
        // Builds and sends the trigger packet directly instead of through SetParamControlInfo; the
        // pre-cache length comes from the config, narrowed to int.
        mParamSetter.sendCmd(mParamSetter.getControlTrig(channel, enable, edge, level,
                (int) mScopeConfig.getPreCacheLen(), auto));
    }

    public void setTriggerChange(TriggerConfig triggerConfig) {
        mParamSetter.SetParamControlInfo(triggerConfig, PARAM_TRIGGER);
    }

    /**
     * Resends the trigger with active fixed to false.
     */
    public void resetScopeStatus(byte channel, byte enable, byte edge, short level, boolean auto) {
        sendTriggerCmd(channel, enable, edge, level, false, auto);
    }

    public void changeTimeBase(boolean isActive) {
        setChangeTimeBase(mScopeConfig.getMainTimebaseIndex(), isActive);
    }

    public void setChangeTimeBase(int mainTimeIndex, boolean active) {
        // The config turns the index into the per-division value, boxed as the Long that
        // PARAM_TIME_BASE expects.
        mParamSetter.SetParamControlInfo(Long.valueOf(mScopeConfig.getCurMainTimebaseValue(mainTimeIndex)),
                PARAM_TIME_BASE);
    }

    public void changeCachePageLevel(boolean isActive) {
        // The level comes from ScopeUtil, not from the argument.
        mParamSetter.SetParamControlInfo(Integer.valueOf(ScopeUtil.getCachePageLevel()), PARAM_CACHE_LEVEL);
    }

    /**
     * 下发四个通道的耦合与量程。
     */
    public void sendChangeModelVoltageCmd(int[] channelModel, int[] valueIndex, boolean isOpen, boolean isReset) {
        // Each channel's settings are read from ScopeManager; a channel with no info is skipped.
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            SignalInfo info = ScopeManager.getInstance().getChannelInfo(i);
            if (info != null) {
                mParamSetter.SetParamControlInfo(info, PARAM_CHANNEL);
            }
        }
    }

    public void setChangeModelVoltage(SignalInfo channelInfo, int[] channelModel, int[] valueIndex, boolean isOpen,
                                      boolean isChangeVol) {
        mParamSetter.SetParamControlInfo(channelInfo, PARAM_CHANNEL);
    }

    public void setScopeMode(int mode) {
        mParamSetter.SetParamControlInfo(Integer.valueOf(mode), PARAM_SCOPE_MODE);
    }

    /**
     * setScopeViewMode and setFFTOrScopeMode send the same PARAM_VIEW_MODE command.
     */
    public void setScopeViewMode(int mode) {
        mParamSetter.SetParamControlInfo(Integer.valueOf(mode), PARAM_VIEW_MODE);
    }

    public void setFFTOrScopeMode(int mode) {
        mParamSetter.SetParamControlInfo(Integer.valueOf(mode), PARAM_VIEW_MODE);
    }

    public void setFFTSetData(FFTSetBean fftSetBean) {
        mParamSetter.SetParamControlInfo(fftSetBean, PARAM_FFT);
    }

    public void setFilterData(ArrayList<FilterBean> filterBeans) {
        mParamSetter.SetParamControlInfo(filterBeans, PARAM_FILTER);
    }

    public void setMeasuerBean(MeasureBean measureBean) {
        mParamSetter.SetParamControlInfo(measureBean, PARAM_MEASURE);
    }

    public void setPageChange(int page) {
        mParamSetter.SetParamControlInfo(Integer.valueOf(page), PARAM_PAGE);
    }

    public void setPageSave(int page) {
        mParamSetter.SetParamControlInfo(Integer.valueOf(page), PARAM_PAGE_SAVE);
    }

    public void setProbeInfoJni(SignalInfo signalInfo) {
        mParamSetter.SetParamControlInfo(signalInfo, PARAM_PROBE);
    }

    public void setMathChannelStatus(ArrayList<DigitalStatus> digitalStatuses) {
        mParamSetter.SetParamControlInfo(digitalStatuses, PARAM_MATH);
    }

    public void setDecodeSettingJni(ArrayList<DecoderSettings> decoderSettings) {
        mParamSetter.SetParamControlInfo(decoderSettings, PARAM_DECODE);
    }

    /**
     * 屏幕显示的时间窗口（缩放、平移后）下发给示波器。
     */
    public void setSmapleConfigToScope(long startNs, long endNs, int sampleWidth, int changeType) {
        // Marked before sending, so later starts no longer ask for the window.
        isSampleConfigSet = true;
        mParamSetter.SetTimeStartEnd(startNs, endNs, sampleWidth);
    }

    /**
     * Updates the local filter and the cache first, then sends the channel's full SignalInfo.
     */
    public synchronized void setChannelStatus(int channelIndex, boolean isOpen) {
        setChannelIsOpen(channelIndex, isOpen);
        SignalInfo info = ScopeManager.getInstance().getChannelInfo(channelIndex);
        if (info != null) {
            mParamSetter.SetParamControlInfo(info, PARAM_CHANNEL);
        }
    }

    public synchronized void setChannelIsOpen(int channelIndex, boolean isOpen) {
        // channelIndex must be 0 to 3, or the array write throws before the cache is touched.
        channelOpenStatus[channelIndex] = isOpen ? 1 : 0;
        mCache.setChannelOpenStatus(channelIndex, isOpen);
    }

    /**
     * Returns the live array, so writes by a caller change which channels channelSamples reads.
     */
    public int[] getChannelOpenStatus() {
        return channelOpenStatus;
    }

    // ---------------------------------------------------------------- 自动设置

    public boolean autoScaleSettingEntry(AutoScaleSetOverListener listener) {
        return setutoScaleSettingEntry(listener);
    }

    public boolean setutoScaleSettingEntry(AutoScaleSetOverListener listener) {
        // Returns false without sending while disconnected; true only means the request was handed
        // to the setter.
        if (!isConnect) {
            return false;
        }
        mParamSetter.SetAutoSetting(listener);
        return true;
    }

    public void closeAutoScale() {
        ScopeControlNative.getInstance().setAutoOverListener(null);
    }

    // ---------------------------------------------------------------- 缓存

    public int getCacheDataFromMode() {
        // 1 in continuous mode, 0 otherwise; takeUndecodedFrame hands out frames only when this is
        // 0.
        return mScopeConfig.isContinuousModel() ? 1 : 0;
    }

    public ScopeOriDataCacheMagager getScopeOriDataCache() {
        return mCache;
    }

    public NormalSampleModeBean getNormalSamplePauseStatusData() {
        return mCache.readPauseDataByNormalSample();
    }

    public void getNormalSampleData(ScopeData scopeData) {
        mCache.readRunningDataByNormalSample(scopeData);
    }

    public void clearAllData() {
        mCache.clearAllData();
    }

    public void changeRcvContinuousPage() {
        mCache.readContinuousOverNotifyWrite(false);
    }

    public boolean getScopeVolOffset() {
        // Stops at the first channel whose offset read fails and returns false; channels without
        // info are skipped, so true also results when none has info.
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            SignalInfo info = ScopeManager.getInstance().getChannelInfo(i);
            if (info != null && !mParamSetter.getScopeVolOffsetPlus(i, info.getValueIndex())) {
                return false;
            }
        }
        return true;
    }

    public void outStatus() {
        mParamSetter.outStatus();
    }

    public void readFirmwareVersionInfo(byte[] sendPack) {
        mParamSetter.sendCmd(sendPack);
    }

    public boolean readSerialNo(StringBuilder sb) {
        return mParamSetter.getSerialNo(sb);
    }

    /**
     * 测试数据：小端的4字节浮点数作为A通道的一帧，像设备的帧一样送出。
     */
    public void addTestData(byte[] data, boolean clear) {
        if (clear) {
            clearAllData();
        }
        // Four bytes per value, and a trailing 1 to 3 bytes are dropped: 10 bytes give 2 values.
        float[] values = new float[data.length / 4];
        byte[] four = new byte[4];
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(data, i * 4, four, 0, 4);
            values[i] = HexBytesTools.bytesToFloat(four);
        }
        ArrayList<UsbScopeData> frame = new ArrayList<UsbScopeData>();
        // Always four entries: channel 0 carries the values, the rest are empty with ptNum 0, so
        // channelSamples returns null for them.
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            UsbScopeData usbScopeData = new UsbScopeData();
            usbScopeData.setData(i == 0 ? values : new float[0]);
            usbScopeData.setPtNum(i == 0 ? values.length : 0);
            usbScopeData.setTotal(values.length);
            usbScopeData.setChannelID(i);
            frame.add(usbScopeData);
        }
        ScopeControlNative.sendDataCallBack(frame, null, null);
    }

    // ---------------------------------------------------------------- 测量

    /**
     * 测量的数量或监听器改变；数量大于0时每来一帧就交给监听器测量。
     */
    public void measureCountChanged(int count, boolean isZoom, MeasureRcvDataListener listener) {
        measureCount = count;
        mMeasureListener = listener;
        // When not running no thread is started; the next successful startScope starts one, and it
        // reads the new count.
        if (isRunning) {
            startMeasureThread();
        }
    }

    private synchronized void startMeasureThread() {
        // Synchronized check, so concurrent starts create at most one live thread.
        if (measureThread != null && measureThread.isAlive()) {
            return;
        }
        measureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Remembers the last measured list by reference, so a frame is measured once
                // although the loop polls every 20 ms.
                ArrayList<UsbScopeData> measured = null;
                while (isRunning) {
                    ArrayList<UsbScopeData> frame = latestFrame();
                    // A frame seen while measureCount is zero is not remembered, so turning
                    // measuring on later measures the frame already waiting.
                    if (frame != null && frame != measured && measureCount > 0) {
                        measured = frame;
                        deliverMeasure(frame);
                    }
                    try {
                        Thread.sleep(FRAME_POLL_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread while isRunning keeps its value.
                        return;
                    }
                }
            }
        }, "scope-measure");
        measureThread.start();
    }

    /**
     * 暂停时用最后一帧测量。
     */
    public void rcvPauseNormalSampleData() throws InterruptedException {
        // Measures the latest frame even if the thread already measured it.
        ArrayList<UsbScopeData> frame = latestFrame();
        if (frame != null && measureCount > 0) {
            deliverMeasure(frame);
        }
    }

    private void deliverMeasure(ArrayList<UsbScopeData> frame) {
        // Read once, so a listener cleared by another thread between the check and the call cannot
        // cause a call on null.
        MeasureRcvDataListener listener = mMeasureListener;
        if (listener == null) {
            return;
        }
        float[][] data = channelSamples(frame);
        // validCount is the longest open channel: lengths 1000 and 500 give 1000, and that count
        // sets the spacing.
        int validCount = 0;
        for (float[] channel : data) {
            if (channel != null) {
                validCount = Math.max(validCount, channel.length);
            }
        }
        // The same array is passed for both data arguments.
        listener.receiveMeasureData(data, data, false, 1, sampleTimeSpaceNs(validCount), validCount);
    }

    // ---------------------------------------------------------------- 保存

    public boolean rcvAllNormalSampleData(SaveDataReceiveListener listener) throws InterruptedException {
        ArrayList<UsbScopeData> frame = latestFrame();
        // With no frame yet, returns false without calling the listener; otherwise returns the
        // listener's answer.
        if (frame == null) {
            return false;
        }
        return listener.receiveFloatData(channelSamples(frame), mScopeConfig.getSamplingRate());
    }

    // ---------------------------------------------------------------- 解码

    /**
     * 解码时有一帧还没有解码就返回true；没有新帧时等下一帧（最多10次轮询），解码线程不空转。
     */
    public boolean canReadDecoingData(boolean decoding) {
        // No wait when decoding is false; otherwise waits while the latest frame is still the one
        // decoded last, at most ten polls, and an interrupt gives false.
        for (int i = 0; decoding && i < 10 && latestFrame() == decodedFrame; i++) {
            try {
                Thread.sleep(FRAME_POLL_MS);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return takeUndecodedFrame(decoding);
    }

    private synchronized boolean takeUndecodedFrame(boolean decoding) {
        ArrayList<UsbScopeData> frame = latestFrame();
        // Refuses when not decoding, when there is no frame, when the frame was decoded already,
        // or in continuous mode.
        if (!decoding || frame == null || frame == decodedFrame || getCacheDataFromMode() != 0) {
            return false;
        }
        // Kept until readDecoingDataOver; rcvSerialDecodingData reads it.
        decodingFrame = frame;
        return true;
    }

    /**
     * 把待解码的帧按通道量程转成每点两字节的电压交给解码器。
     */
    public boolean rcvSerialDecodingData(SerialDecoderProcessListener listener) throws InterruptedException {
        ArrayList<UsbScopeData> frame;
        // Only the read is locked; conversion and the listener calls run outside the lock.
        synchronized (this) {
            frame = decodingFrame;
        }
        // Null when no frame was claimed, or after readDecoingDataOver.
        if (frame == null) {
            return false;
        }
        float[][] samples = channelSamples(frame);
        int[] rangeIndex = new int[CHANNEL_COUNT];
        byte[][] bytes = new byte[CHANNEL_COUNT][];
        int length = 0;
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            // The range index is filled for every channel, while bytes stay null for closed or
            // empty channels.
            rangeIndex[i] = channelRangeIndex(i);
            if (samples[i] != null) {
                bytes[i] = toVoltageBytes(samples[i], i, rangeIndex[i]);
                // length counts points of the longest channel, not bytes.
                length = Math.max(length, samples[i].length);
            }
        }
        // decoderProcess gets the bytes, the point count and the spacing of the longest channel;
        // decodingPacket follows with the same range indexes.
        listener.decoderProcess(0, bytes, length, sampleTimeSpaceNs(length), true, rangeIndex);
        listener.decodingPacket(rangeIndex);
        return true;
    }

    /**
     * Ends one decode round: the frame just decoded becomes the reference that canReadDecoingData
     * waits against, and without this call takeUndecodedFrame, which compares with decodedFrame,
     * can claim the same frame again.
     */
    public synchronized void readDecoingDataOver() {
        decodedFrame = decodingFrame;
        decodingFrame = null;
    }

    /**
     * 协议参数自动识别用的一个通道的数据。
     */
    public ProtocolAutoDetectionEntity rcvDecodingAutoDetection(int channelIndex) throws InterruptedException {
        ArrayList<UsbScopeData> frame = latestFrame();
        if (frame == null) {
            return null;
        }
        // channelIndex must be 0 to 3; a closed or empty channel gives null.
        float[] samples = channelSamples(frame)[channelIndex];
        if (samples == null) {
            return null;
        }
        ProtocolAutoDetectionEntity entity = new ProtocolAutoDetectionEntity();
        entity.rangeIndex = channelRangeIndex(channelIndex);
        entity.values = toVoltageBytes(samples, channelIndex, entity.rangeIndex);
        // Byte count, two per point, so 500 points give 1000.
        entity.length = entity.values.length;
        entity.mSampleTimeSpace = sampleTimeSpaceNs(samples.length) / 1e9f;   // 波特率识别以秒计
        return entity;
    }

    // ---------------------------------------------------------------- 帧

    /**
     * 设备最后送来的帧（四个通道），还没有时为null。
     */
    private ArrayList<UsbScopeData> latestFrame() {
        ScopeAllData allData = ScopeAllData.getScopeAllDataInstance();
        // Null until ScopeAllData has an instance.
        return allData == null ? null : allData.getUsbScopeDatas();
    }

    /**
     * 每个打开的通道的有效点，未打开或没有数据的为null。
     */
    private float[][] channelSamples(ArrayList<UsbScopeData> frame) {
        float[][] samples = new float[CHANNEL_COUNT][];
        for (int i = 0; i < CHANNEL_COUNT && i < frame.size(); i++) {
            UsbScopeData usbScopeData = frame.get(i);
            // A channel counts only when it is open, has data and has a positive ptNum.
            if (channelOpenStatus[i] == 1 && usbScopeData != null && usbScopeData.getData() != null
                    && usbScopeData.getPtNum() > 0) {
                // Copies ptNum points capped by the array length: ptNum 1200 with 1000 values
                // gives 1000.
                samples[i] = new float[Math.min(usbScopeData.getPtNum(), usbScopeData.getData().length)];
                System.arraycopy(usbScopeData.getData(), 0, samples[i], 0, samples[i].length);
            }
        }
        return samples;
    }

    /**
     * 一帧的点铺满10格，点间隔 = 10 × 每格时间 / 点数。
     */
    private float sampleTimeSpaceNs(int points) {
        // Zero or negative counts give 0 instead of dividing by zero.
        if (points <= 0) {
            return 0;
        }
        // Example: 1000 ns per division times 10 divisions over 500 points gives 20 ns between
        // points.
        return (float) mScopeConfig.getTimeBaseNs() * DIVISIONS / points;
    }

    private int channelRangeIndex(int channelIndex) {
        SignalInfo info = ScopeManager.getInstance().getChannelInfo(channelIndex);
        // 0 when the channel has no info.
        return info == null ? 0 : info.getValueIndex();
    }

    /**
     * 解码器的电压字节和阈值一样以mV换算（ScopeUtil.getByteVoltageFromFloatVoltage），帧的点是V。
     */
    private byte[] toVoltageBytes(float[] samples, int channelIndex, int rangeIndex) {
        // Two bytes per sample, in the order ScopeUtil returns them.
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Example: 3.3 V is passed as 3300 mV.
            byte[] two = ScopeUtil.getByteVoltageFromFloatVoltage(channelIndex, rangeIndex, samples[i] * 1000);
            bytes[i * 2] = two[0];
            bytes[i * 2 + 1] = two[1];
        }
        return bytes;
    }
}
