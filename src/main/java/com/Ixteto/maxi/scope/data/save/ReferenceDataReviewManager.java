/*
 * Keeps one shared reviewer for a loaded reference waveform. loadData must run first: it settles
 * the channel's probe info and builds a normal or continuous sampler depending on whether the
 * continuum model is 0. It then reports success or failure to the listener set through
 * setReferenceListener. changeWindowWidthAndTimes asks that sampler to recompute a window, and the
 * width and sampled-flag getters read back its state. The channel and model getters dereference
 * mScopeReferenceData and so fail before any load.
 */
package com.Ixteto.maxi.scope.data.save;

import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;
import com.Ixteto.maxi.scope.listener.ReferenceDataLoadOverListener;

/**
 * 参考数据显示管理器
 *
 */
public class ReferenceDataReviewManager {

    private static ReferenceDataReviewManager referenceDataReviewManager;
    private ReferenceDataLoadOverListener listener;
    private boolean isShowing = false;
    private ISampleOfSaveDataListener mSampleOfSaveDataListener;
    private ScopeReferenceData mScopeReferenceData;
    private UsbScopeData usbScopeData = null;
    // 估计记录的起始时间和截至时间
    private long xStartTime = 0;
    private long xEndTime = 0;

    /**
     * Get usbScopeData
     *
     * @return the usbScopeData
     */
    public UsbScopeData getUsbScopeData() {
        return usbScopeData;
    }

    /**
     * Set the usbScopeData
     *
     * @param usbScopeData
     */
    public void setUsbScopeData(UsbScopeData usbScopeData) {
        this.usbScopeData = usbScopeData;
    }

    private ReferenceDataReviewManager() {

    }

    /**
     * Created lazily on first call with no synchronization; every caller shares this instance and
     * its loaded data.
     */
    public static ReferenceDataReviewManager getInstance() {
        if (referenceDataReviewManager == null) {
            referenceDataReviewManager = new ReferenceDataReviewManager();
        }
        return referenceDataReviewManager;
    }

    public void setReferenceListener(ReferenceDataLoadOverListener referenceListener) {
        this.listener = referenceListener;
    }

    public void loadData(ScopeReferenceData scd) {

        this.mScopeReferenceData = scd;

        ScopeChannelInfo scopeChannelInfo = mScopeReferenceData.getChannelInfo();

        // 设置对应的参考数据的探头信息
        ProbeInfo probeInfo = ScopeManager.getInstance().getProbeInfoFromSaveFileName(
                scopeChannelInfo.getSaveDataFileName());
        // The probe found by save file name takes precedence, the one stored with the channel is
        // only a fallback, and the choice is written back to the channel info.
        if (probeInfo == null) {
            // 如果没有找到对应的探头信息，则使用通道信息中保存的探头信息
            probeInfo = scopeChannelInfo.getProbeInfo();
        }

        if (probeInfo.getProbeType() == 2) {

        }

        scopeChannelInfo.setProbeInfo(probeInfo);

        // listener is used without a null check, so setReferenceListener must come before
        // loadData; a failure while building the sampler is reported as false rather than thrown.
        try {
            if (isNormalMode()) {
                mSampleOfSaveDataListener = new NormalSampleOfSaveDataImpl(scd);
            } else {
                mSampleOfSaveDataListener = new ContinuousSampleOfSaveDataImpl(scd);
            }

            listener.referenceDataLoadOver(true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.referenceDataLoadOver(false);

        }

    }

    /**
     * Stores the window times, then has the sampler compute the window from the channel's index,
     * increment and offset. The computed array stays in the sampler, readable through its
     * getSampleData, and this method returns null.
     */
    public float[] changeWindowWidthAndTimes(int drawScreenWidth, long xStartTime, long xEndTime) {
        this.xEndTime = xEndTime;
        this.xStartTime = xStartTime;
        if (mSampleOfSaveDataListener != null) {
            mSampleOfSaveDataListener.getSampleOfSaveData(xStartTime, xEndTime, mScopeReferenceData.getChannelInfo()
                    .getChannelIndex(), drawScreenWidth,
                    mScopeReferenceData.getChannelInfo().getIncrement(),
                    mScopeReferenceData.getChannelInfo().getOffset());

        }

        return null;

    }

    public long getxStartTime() {
        return xStartTime;
    }

    public void setxStartTime(long xStartTime) {
        this.xStartTime = xStartTime;
    }

    public long getxEndTime() {
        return xEndTime;
    }

    public void setxEndTime(long xEndTime) {
        this.xEndTime = xEndTime;
    }

    /**
     * isShowing is only a flag, set here and cleared by cancleReferenceGraph.
     */
    public void showReferenceGraph() {
        isShowing = true;
    }

    public int getReferenceDataFromType() {
        return mScopeReferenceData.getContinuumModel();
    }

    public short getDrawDataWindowWdith() {
        // Reports 0 before any data is loaded.
        return mSampleOfSaveDataListener != null ? mSampleOfSaveDataListener.realDrawWidth() : (short) 0;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void cancleReferenceGraph() {

        isShowing = false;
    }

    public boolean isSampleData() {
        return mSampleOfSaveDataListener != null ? mSampleOfSaveDataListener.isSample() : false;
    }

    /**
     * Continuum model 0 selects the normal-mode sampler; any other value selects the continuous
     * one.
     */
    private boolean isNormalMode() {
        return mScopeReferenceData.getContinuumModel() == 0;
    }

    public ScopeChannelInfo getChannelInfo() {
        return mScopeReferenceData.getChannelInfo();
    }

    public ScopeReferenceData getScopeReferenceData() {
        return mScopeReferenceData;
    }

}
