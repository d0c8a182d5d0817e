/*
 * Process-wide singleton that links the app to a USB oscilloscope: it holds the four input channel
 * descriptors, the math channel descriptors, the trigger settings and the current timebase index,
 * and forwards most commands and data reads to a ScopeOriDataManager built over a ScopeImp
 * connection and a ScopeConfig. newInstance must run before getInstance returns anything; the
 * constructor builds channels from the probe list and saved status, then the config and default
 * timebase, then the data manager, then the trigger config. Connection methods look up the USB
 * node, open it, mirror the result into the data manager and broadcast it. Read methods fill a
 * caller's ScopeData and keep a rolling history of page copies. getMathProbeInfo derives a math
 * channel's display range from its source channels' ranges.
 */
package com.Ixteto.maxi.scope.data;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.Communication.IScopeImp;
import com.Ixteto.maxi.scope.Communication.ScopeCmdHelper;
import com.Ixteto.maxi.scope.Communication.ScopeImp;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.setting.FilterBean;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeRangeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.ScopeOriDataManager;
import com.Ixteto.maxi.scope.data.usbData.DigitalStatus;
import com.Ixteto.maxi.scope.data.usbData.MeasureBean;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;
import com.Ixteto.maxi.scope.listener.MeasureRcvDataListener;
import com.Ixteto.maxi.scope.listener.PauseDataReceiveListener;
import com.Ixteto.maxi.scope.listener.RcvSmapleConfigNoSetListener;
import com.Ixteto.maxi.scope.listener.RestartScopeListener;
import com.Ixteto.maxi.scope.listener.SaveDataReceiveListener;
import com.Ixteto.maxi.scope.listener.SerialDecoderProcessListener;
import com.Ixteto.maxi.scope.receiver.ScopeUSBStateReceiver;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolAutoDetectionEntity;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance is created by newInstance and dropped by closeScope; every caller reaches
 * the same channels, trigger config and data manager through getInstance.
 */
public class ScopeManager implements Serializable{
    /**
     * Number of physical input channels; it sizes channelInfos and every per-channel array built
     * here, and math channel indices start right after it (see getMathChannel).
     */
    private final int MAX_CHANNEL_COUNT = 4;
    /**
     * Null until newInstance runs and again after closeScope, so getInstance can return null in
     * either window.
     */
    private static ScopeManager mScopeManager = null;
    private IScopeImp scopeImp;
    private ScopeConfig scopeConfig;
    private ScopeOriDataManager mScopeOriDataManager;
    /**
     * A slot stays null when the saved probe index for that channel matches no entry in the probe
     * list.
     */
    private SignalInfo[] channelInfos = null;
        /**
         * Sized by the R.array.mathChannel string array in the constructor; every entry starts
         * closed.
         */
        private SignalInfo[] mathChannels = null;
    private TriggerConfig triggerInfo = null;
    private List<ProbeInfo> mProbeInfos;
    private ScopeSettingConstant scopeSetConstant;
    /**
     * Used when the saved timebase index is negative; also returned by getDefaultTimeBaseIndex.
     */
    private final int defaultTimeBaseIndex = 6;//默认时基
    /**
     * Static so the static getChannelVoltageValues can read resources; it is set by the
     * constructor and so holds the context of the most recent instance.
     */
    private static Context mContext;
    /**
     * Written by checkScopeConnectStatus, attachScope, initConnectScope and detachScope; each of
     * them also pushes the new value to the data manager so both sides agree.
     */
    private boolean scopeIsConnet = false;//示波器是否连接

    private static final long serialVersionUID = -633890926426124200L;
    /**
     * Created and started on the first readBequeathData call; the field keeps the reference
     * afterwards.
     */
    private Thread readBequeathTimeOutThread;//超时线程
    /**
     * Deadline in milliseconds since the epoch that TimeOutRunnable compares against the clock; 0
     * or less means no deadline is armed.
     */
    private long readBequeathTimeOut = 0; //超时标志

    private TimeOutRunnable runnable = new TimeOutRunnable();//超时检测


    /**
     * Rolling history of cloned pages filled by addPageData; it is kept in step with arrayList so
     * index i in both lists refers to the same page.
     */
    private ArrayList<ScopeData> linkScopeDatas = new ArrayList<>();

    /**
     * Only stored and returned here; setFilterData passes its own list to the data manager and
     * does not read this field.
     */
    private ArrayList<FilterBean> filterBeanList = new ArrayList<>();

    public ArrayList<FilterBean> getFilterBeanList() {
        return filterBeanList;
    }

    public void setFilterBeanList(ArrayList<FilterBean> filterBeanList) {
        this.filterBeanList = filterBeanList;
    }

    private boolean isCanAdd = true;
    /**
     * Starts true and is cleared by the first attachScope in callback mode or by startScope;
     * attachScope logs it.
     */
    private boolean isFirst= true;
    //    获取配置信息
    public SignalInfo[] getChannelInfos() {
        return channelInfos;
    }

    //    设置同步时间
    public void setXTimeValue() {
        if (scopeConfig != null) {
            scopeConfig.setXTimeValue();
        }
    }

    /**
     * Builds the singleton only when none exists; later calls with other probes or status are
     * ignored until closeScope clears the instance.
     */
    public static void newInstance(Context context, List<ProbeInfo> probeInfos, StatusInfoEditor statusInfo) {
        if (mScopeManager == null) {
            mScopeManager = new ScopeManager(context, probeInfos, statusInfo);
        }
    }

    /**
     * Returns null before newInstance and after closeScope, so callers that may run in those
     * windows must check.
     */
    public static ScopeManager getInstance() {
        return mScopeManager;

    }

    /**
     * Order matters here: the channel slots and ScopeSettingConstant come first because the
     * channel loop reads colors and voltage values from it, ScopeConfig must exist before
     * setDefalutConfig, and the data manager is built from the finished scopeImp and config.
     */
    private ScopeManager(Context context, List<ProbeInfo> probeInfos, StatusInfoEditor statusInfo) {
        mContext = context;

        channelInfos = new SignalInfo[MAX_CHANNEL_COUNT];
        scopeSetConstant = new ScopeSettingConstant(context);
        setProbeInfos(probeInfos);
        // GraphType constants are picked by position, so channel i and math channel i both use
        // values()[i]; the enum needs at least as many constants as there are math channel names.
        ScopeConstant.GraphType[] type = ScopeConstant.GraphType.values();
        int []resImg ={R.drawable.lead_a,R.drawable.lead_b,R.drawable.lead_c,R.drawable.lead_d};
        for (int i = 0; i < MAX_CHANNEL_COUNT; i++) {
            // For each channel every probe is checked against the saved probe index for that
            // channel; when several probes share that index, each match rebuilds the slot, so the
            // last match wins.
            for (ProbeInfo pInfo : probeInfos) {
                int probeInfoIndex=statusInfo.getChannelExploreIndex(i);
                if (probeInfoIndex == pInfo.getProbeIndex()) {
                    channelInfos[i] = new SignalInfo(type[i], scopeSetConstant.getChannelColor(i), type[i].getChannelIndex(),resImg[i]);
                    channelInfos[i].setProbeInfo(pInfo);
                    // The saved voltage mode and value index are applied, and the value index also
                    // selects the voltage from ScopeSettingConstant.
                    int volIndex=statusInfo.getVotageValueIndex(i);
                    channelInfos[i].setVoltage(statusInfo.getVotageMode(i), volIndex, scopeSetConstant.getVoltageValue(volIndex));
                }
            }
        }
        // Icon and color tables each hold 14 entries and are indexed by the same i as the math
        // channel names, so the string array must not have more than 14 names.
        int []mathResImg ={R.drawable.lead_1,R.drawable.lead_2,R.drawable.lead_5,R.drawable.lead_6
                            ,R.drawable.lead_3,R.drawable.lead_4,R.drawable.lead_5,R.drawable.lead_6
                            ,R.drawable.lead_1,R.drawable.lead_2,R.drawable.lead_3,R.drawable.lead_4
                            ,R.drawable.lead_5,R.drawable.lead_6};
        int []mathColor ={R.color.channel_math_1_color,R.color.channel_math_2_color,R.color.channel_math_13_color,R.color.channel_math_14_color,
                           R.color.channel_math_3_color,R.color.channel_math_4_color,R.color.channel_math_5_color,R.color.channel_math_6_color,
                R.color.channel_math_7_color,R.color.channel_math_8_color,R.color.channel_math_9_color,R.color.channel_math_10_color,
                R.color.channel_math_11_color,R.color.channel_math_12_color};

        String [] mathChannelName=context.getResources().getStringArray(R.array.mathChannel);
        int mathLength=mathChannelName.length;
        mathChannels=new SignalInfo[mathLength];
        for (int i = 0; i < mathLength; i++) {
            mathChannels[i] = new SignalInfo(type[i], mathColor[i], type[i].getChannelIndex(),mathResImg[i]);
            // Math channels start closed whatever the saved status says.
            mathChannels[i].setOpenStatus(false);
        }

        scopeImp = new ScopeImp();
        scopeConfig = new ScopeConfig(context);
        // A negative saved index falls back to 6; any other value is used as given.
        int initTimeBase = statusInfo.getTimeBaseIndex();
        if (initTimeBase < 0) {
            initTimeBase = defaultTimeBaseIndex;
        }
        setDefalutConfig(initTimeBase);
        // The data manager receives the same scopeImp and scopeConfig objects this class keeps, so
        // config changes made here are seen by it.
        mScopeOriDataManager = new ScopeOriDataManager(scopeImp, scopeConfig);

        triggerInfo = new TriggerConfig();
    }

    /**
     * Linear search of the in-memory list by name; returns the first match or null. equals is
     * called on each probe's name, so every probe in the list needs a non-null name.
     */
    public ProbeInfo getProbeInfo(String probeName) {
        List<ProbeInfo> probeInfos = getProbeInfos();
        ProbeInfo probeInfo = null;
        for (ProbeInfo probeInfoOne : probeInfos) {
            if (probeInfoOne.getProbeName().equals(probeName)) {
                probeInfo = probeInfoOne;
                break;
            }
        }
        return probeInfo;
    }

    /***
     * 从探头ID获取探头对象
     * @param ProbeID
     * @return
     */
    public ProbeInfo getProbeInfoFromId(long ProbeID) {
        List<ProbeInfo> probeInfos = getProbeInfos();
        ProbeInfo probeInfo = null;
        for (ProbeInfo probeInfoOne : probeInfos) {
            if (probeInfoOne.getProbeID() == ProbeID) {
                probeInfo = probeInfoOne;
                break;
            }
        }
        return probeInfo;
    }


    public void setPauseDataReceiveListener(PauseDataReceiveListener pauseListener) {
        mScopeOriDataManager.setPauseDataReceiveListener(pauseListener);
    }

    public void setRcvSmapleConfigNoSetListener(RcvSmapleConfigNoSetListener notSetListener) {
        mScopeOriDataManager.setRcvSmapleConfigNoSetListener(notSetListener);
    }

    public void setRestartScopeListener(RestartScopeListener restartListener) {
        mScopeOriDataManager.setRestartScopeListener(restartListener);
    }

    /**
     * Returns the same list object given to setProbeInfos, not a copy.
     */
    public List<ProbeInfo> getProbeInfos() {
        return mProbeInfos;
    }

    /**
     * Appends to the shared list, so the list passed to newInstance grows as well.
     */
    public void addSaveProbeInfo(ProbeInfo probeInfo){
        mProbeInfos.add(probeInfo);
    }
    /**
     * Removes only the first probe whose type is 2; the break right after remove ends the loop
     * before the iterator sees the changed list, which would otherwise throw a
     * ConcurrentModificationException.
     */
    public void removeSaveProbeInfo() {
        if(mProbeInfos == null || mProbeInfos.size() < 1) {
            return;
        }
        for(ProbeInfo probeInfo : mProbeInfos) {
            if(probeInfo.getProbeType() == 2) {
                mProbeInfos.remove(probeInfo);
                break;
            }
        }
    }
    /**
     * 获取数据库的探头
     */
    public ProbeInfo getProbeInfoFromSaveFileName(String fileName) {
        ProbeInfo probeInfoReturn = null;
        ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
        List<ProbeInfo> probeInfoAlls = scopeDBOverseer.getAllProbeList();
        for (ProbeInfo probeInfo : probeInfoAlls) {
            String probeInfoSaveFileName=probeInfo.getSaveFileName();
            if(probeInfoSaveFileName!=null && fileName.equals(probeInfoSaveFileName)) {
                // When a probe with the same name is already loaded in memory, that instance is
                // returned instead of the database copy, so later changes reach the object the
                // channels hold.
                ProbeInfo probeInfo01=getProbeInfo(probeInfo.getProbeName());
                if(probeInfo01==null)
                    probeInfoReturn =probeInfo;
                else
                    probeInfoReturn=probeInfo01;
            }
        }
        // Hands the overseer back to the pool once the loop has finished.
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
        return probeInfoReturn;
    }

    /**
     * Searches every stored probe in the database by name, returning the first match or null, and
     * releases the overseer after the loop.
     */
    public ProbeInfo getProbeInfoFromAll(String probeName) {
        ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
        List <ProbeInfo> probeInfoAlls = scopeDBOverseer.getAllProbeList();
        ProbeInfo probeInfo = null;
        for (ProbeInfo probeInfoOne : probeInfoAlls) {
            if (probeInfoOne.getProbeName().equals(probeName)) {
                probeInfo = probeInfoOne;
                break;
            }
        }
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
        return probeInfo;
    }
    /**
     * Stores the reference as given; later additions and removals act on the caller's list.
     */
    public void setProbeInfos(List<ProbeInfo> probeInfos) {
        mProbeInfos = probeInfos;
    }

    public SignalInfo[] getMathChannels() {
        return mathChannels;
    }



    /**
     * 获取数学通道
     *
     * @param index
     * @return
     */
    public SignalInfo getMathChannel(int index){
        int i=index -MAX_CHANNEL_COUNT;
        if(i >= mathChannels.length || i < 0){
            i = 0;
        }
        return mathChannels[i];
    }

    /**
     * 判断示波器是否与PAD连接 （true 已经连接）
     *
     * @param context
     * @return
     */
    public synchronized boolean checkScopeConnectStatus(Context context) {
        String usbNode = FileUtil.findJ2534UsbNode();
        LogTool.d("tag", "usbNote===" + usbNode);
        scopeIsConnet = usbNode != null;
        if (scopeIsConnet) {
            boolean isCallBackTest = false;
            initConnectScope(isCallBackTest, usbNode);
        }
        // Mirrors the final flag, including the null-node case where initConnectScope was never
        // called.
        mScopeOriDataManager.setScopeConnectStatus(scopeIsConnet);
        sendScopeConnectedBroadcast(context);
        return scopeIsConnet;
    }

    /**
     * 发送广播
     *
     * @param context
     */
    public void sendScopeConnectedBroadcast(Context context) {
        Intent intent = new Intent("ACTION_CONNECT_SCOPE_OVER");
        if (scopeIsConnet) {
            //有没有校准
            if (ScopeConstant.isCallback) {
                intent.putExtra("ATTACHED_SCOPE_RESULT", true);
            } else {
                intent.putExtra("ATTACHED_SCOPE_RESULT", getScopeVolOffset());
            }
        }
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播
     *
     * @param context
     */
    public void sendScopeDisConnectedBroadcast(Context context) {
        Intent intent = new Intent("ACTION_DISCONNECT_SCOPE_OVER");
        context.sendBroadcast(intent);
    }

    /**
     * 连接示波器
     *
     * @param isNet
     * @param usbNode
     */
    private void initConnectScope(boolean isNet, String usbNode) {
        try {
            scopeIsConnet = scopeImp.open(usbNode);
            mScopeOriDataManager.setScopeConnectStatus(scopeIsConnet);
        } catch (Exception e) {
            e.printStackTrace();
            scopeIsConnet = false;
            mScopeOriDataManager.setScopeConnectStatus(scopeIsConnet);
        }
    }

    /**
     * 设置默认设置
     */
    private void setDefalutConfig(int initTimeBase) {
        setMainTimebase(new int[]{1, -1, -1, -1}, initTimeBase);
        scopeConfig.calculatePreCacheLen(0L, (scopeConfig.getTimeBaseNs() * 10L) / 2L);
    }

    //获取时基
    public long getTimeFromIndex() {
        return scopeConfig.getCurMainTimebaseValue(timeBaseIndex);
    }

    public long getTimeFromIndex(int timeBaseIndex) {
        return scopeConfig.getCurMainTimebaseValue(timeBaseIndex);
    }

    //时间参数
    public void setTriggerTimeParam(long tst, long ttr) {
        scopeConfig.calculatePreCacheLen(tst, ttr);
    }

    /**
     * 更改通道配置
     * @param value
     * @param channelIndex
     * @param modelType    0、1 设置电压，其他设置频率
     * @param valueIndex
     */
    public void changeChannelConfig(String value, int channelIndex, int modelType, int valueIndex) {
        ProbeInfo probeInfo = channelInfos[channelIndex].getProbeInfo();
        channelInfos[channelIndex].setValueIndex(valueIndex);
        setChannelValueProbinfo(probeInfo, channelIndex);
        ProbeRangeInfo probeRangeInfo = probeInfo.getProbeRangeInfos().get(valueIndex);
        if (modelType == 0||modelType==1) {
            // Voltage is the range maximum times its unit zoom; for example a maximum of 5 with a
            // zoom of 1000 gives 5000.
            channelInfos[channelIndex].setVoltage(modelType,valueIndex, probeRangeInfo.getValueMax()*probeRangeInfo.getValueMaxUnitZoom());
        } else {
            channelInfos[channelIndex].setFrequency(valueIndex, scopeSetConstant.getCurFrequencyValue(valueIndex));
        }
    }
    /**
     * Copies the unit and unitless minimum and maximum of the range selected by the channel's
     * current value index onto the channel.
     */
    public void setChannelValueProbinfo(ProbeInfo probeInfo, int channelIndex) {
        SignalInfo channelInfo = channelInfos[channelIndex];
        ProbeRangeInfo probeRangeInfo = probeInfo.getProbeRangeInfos().get(channelInfo.getValueIndex());
        channelInfo.setValueUnitMax(probeRangeInfo.getValueMaxUnitValue());
        channelInfo.setValueUnitMin(probeRangeInfo.getValueMinUnitValue());
        channelInfo.setValueMaxProbeInfo(probeRangeInfo.getValueMaxNoUnit());
        channelInfo.setValueMinProbeInfo(probeRangeInfo.getValueMinNoUnit());
    }
    public ScopeSettingConstant getScopeSetConstant() {
        return scopeSetConstant;
    }
    /**
     * Indices at or above the array length fall back to channel 0; negative indices are not
     * clamped, and the returned slot can be null when no probe matched in the constructor.
     */
    public SignalInfo getChannelInfo(int channelIndex) {
        channelIndex = channelIndex >= channelInfos.length ? 0 : channelIndex;
        return channelInfos[channelIndex];
    }
    public boolean isChannelOpened(int channelIndex) {
        return getChannelInfo(channelIndex).isOpen();
    }
    /**
     * Counts over all four physical channels, so every slot must have been built or
     * isChannelOpened fails on the null slot.
     */
    public int getOpenChannelCount() {
        int count = 0;
        for (int i = 0; i < MAX_CHANNEL_COUNT; i++) {
            if (isChannelOpened(i)) {
                count++;
            }
        }
        return count;
    }

    public TriggerConfig getTriggerInfo() {
        return triggerInfo;
    }
    /**
     * In single-trigger mode the auto-trigger flag is always sent as false; otherwise the stored
     * auto-trigger setting is used. The channel ID and the given channel's trigger level are cast
     * to byte and short for the command.
     */
    public void controlTrig(int channel, boolean active, boolean bTrigSingleModel) {
        mScopeOriDataManager.sendTriggerCmd((byte) triggerInfo.getChannelId(), triggerInfo.getTriggerEnale(), triggerInfo.getLendingOrTrailing(), (short) triggerInfo.getTriggerLevel(channel), active, bTrigSingleModel ? false : triggerInfo.isAutoTrigger());
    }

    /**
     * Pushes the whole current trigger config to the data manager.
     */
    public void triggerChange(float triggerValue, float triggerPercent) {
        mScopeOriDataManager.setTriggerChange(triggerInfo);
    }

    /**
     * Puts the trigger back to a fixed default on the given channel: mode 1, kind 0, zero
     * threshold and level, and a trigger percent of 0.5.
     */
    public void resetTriggerCallBack(int channelID) {
        triggerInfo.seteChannelID(channelID);
        triggerInfo.seteTriggerMode(1);
        triggerInfo.seteTriggerKind(0);
        triggerInfo.setfThresholdValue(0);
        triggerInfo.seteTriLevel(0);
        triggerInfo.setTriggerPercent(0.5f);
    }

    public void setIsOpenTriggerCallBack(int trueOrfalse) {
        triggerInfo.setOpenFlag(trueOrfalse);
    }

    /**
     * 设置主时基
     */
    private void setMainTimebase(int[] channelStatus, int timeBaseIndex) {
        this.timeBaseIndex = timeBaseIndex;
        scopeConfig.setMainTimebase(channelStatus, timeBaseIndex);
    }

    /**
     * 改变主时基
     */
    public void changeMainTimebase(int timeBaseIndex) {
        this.timeBaseIndex = timeBaseIndex;
        setMainTimebase(mScopeOriDataManager.getChannelOpenStatus(), timeBaseIndex);

    }

    //获取时基的单位
    public String getTimeBaseUnit() {
        String unit = "ms";
        if (timeBaseIndex < 3) {
            unit = "ns";
        } else if (3 <= timeBaseIndex && timeBaseIndex < 12) {
            unit = "us";
        } else if (12 <= timeBaseIndex && timeBaseIndex < 21) {
            unit = "ms";
        } else {
            unit = "s";
        }
        return unit;
    }
    //时基index
    int timeBaseIndex;
    public int getTimeBaseIndex() {
        return timeBaseIndex;
    }

    /***
     * 是否改变了通道模式
     */
    public boolean isChangeChannelMode() {
        return scopeConfig.isChangeChannelMode();
    }

    public void notifyChangeTimebaseToScope(boolean isActive) {
        mScopeOriDataManager.changeTimeBase(isActive);
    }

    /**
     * Every channel slot gets the new collect time, so all four must be non-null; the data manager
     * is only told when ScopeConfig.viewModel is not 1.
     */
    public void setChangeTimeBase(int mainTimeIndex ,boolean active) {
        for(int i=0;i<channelInfos.length;i++){
            channelInfos[i].setiCollectTime(mainTimeIndex);
        }
        if(ScopeConfig.viewModel != 1) {
            mScopeOriDataManager.setChangeTimeBase(mainTimeIndex, active);
        }
    }

    /**
     * 改变缓存页的层次
     */
    public void changeCachePageLevel(boolean isActive) {
        mScopeOriDataManager.changeCachePageLevel(isActive);
    }

    public boolean cacheLenChangeOfCacheLevelChange() {
        return scopeConfig.cacheLenChangeOfCacheLevelChange();
    }

    /**
     * 更改通道电压
     *
     * @param channelModel
     * @param valueIndex
     * @param isOpen
     */
    public void setChangeVoltage(int[] channelModel, int[] valueIndex, boolean isOpen) {
        mScopeOriDataManager.sendChangeModelVoltageCmd(channelModel, valueIndex, isOpen,false);
    }

    /**
     * 更改通道，改变电压命令
     *
     * @param isOpen
     * @param tempIndex
     * @param channelModel
     * @param valueIndex
     * @param isOpen2
     */
    public void setChangeVoltageChannel(boolean isOpen, int tempIndex, int[] channelModel, int[] valueIndex, boolean isOpen2 ,boolean isChangeVol) {
        setChannelStatusIsOPen(tempIndex, isOpen); //更改通道开关状态
        mScopeOriDataManager.setChangeModelVoltage(channelInfos[tempIndex], channelModel, valueIndex, isOpen2, isChangeVol);
        if (!isChangeVol) {
            setChangeTimeBase(timeBaseIndex, true);
        }
    }

    /**
     * Runs the native initialisation at most once per manager instance and never in callback test
     * mode; isHaveInit belongs to the instance, so a manager built after closeScope initialises
     * again.
     */
    public void setInitScope() {
        if (!ScopeConstant.isCallbackTest&&!isHaveInit) {
            LogTool.LogNotFor("cmd","dbg jniset setInitScope 初始化");
            isHaveInit = true;
            ScopeControlNative.getInstance().Initialize();
        }
    }
    private boolean isHaveInit=false;
    public void setScopeMode(int viewModel) {
        mScopeOriDataManager.setScopeMode(viewModel);
    }
    public void setMeasureBean(MeasureBean measureBean){
        mScopeOriDataManager.setMeasuerBean(measureBean);
    }

    /**
     * Mode 1 is forwarded as 2 and every other value unchanged: 0 stays 0, 1 becomes 2, 2 stays 2.
     */
    public void setFFTOrScopeMode(int mode) {
        if(mode ==1){
            mode = 2;
        }
        mScopeOriDataManager.setFFTOrScopeMode(mode);
    }
    /**
     * A null bean is ignored and the previous FFT settings stay in the data manager.
     */
    public void setFFTSetData(FFTSetBean fftSetBean){
        if(fftSetBean !=null){
            mScopeOriDataManager.setFFTSetData(fftSetBean);

        }
    }
    /**
     * A null list is ignored; the list is forwarded without touching filterBeanList.
     */
    public void setFilterData(ArrayList<FilterBean> filterBeans) {
        if(filterBeans!=null){
            mScopeOriDataManager.setFilterData(filterBeans);

        }
    }
    public void setPageChange(int condition){
        mScopeOriDataManager.setPageChange(condition);
    }
    public void setPageSave(int condition){
        mScopeOriDataManager.setPageSave(condition);
    }

    public void setProbeInfoJni(SignalInfo signalInfo) {

        mScopeOriDataManager.setProbeInfoJni(signalInfo);
    }

    public void setScopeViewMode(int model) {
        mScopeOriDataManager.setScopeViewMode(model);
    }

    public void setMathChannelStatus(ArrayList<DigitalStatus> digitalStatuses) {
        mScopeOriDataManager.setMathChannelStatus(digitalStatuses);
    }

    public void setDecodeSettingJni(ArrayList<DecoderSettings> decoderSettings) {
        mScopeOriDataManager.setDecodeSettingJni(decoderSettings);
    }

    /**
     * 通道还原命令
     *  @param channelModel
     * @param valueIndex
     */
    public void resetChangeVoltage(int[] channelModel, int[] valueIndex) {
        mScopeOriDataManager.sendChangeModelVoltageCmd(channelModel, valueIndex, false,true);
    }

    /**
     * 关闭示波器
     */
    public void closeScope() {
        if (ScopeConstant.isCallback) {
            stopScope();
        } else {
            mScopeOriDataManager.doStopGetData();
        }

        ScopeUSBStateReceiver scopeUSBStateReceiver = ScopeUSBStateReceiver.getInstance();
        if (scopeUSBStateReceiver != null) {
            scopeUSBStateReceiver.unRegisterUSBStateReceiver();
        }
        mScopeManager = null;
    }

    public int getSamplingRate() {
        return scopeConfig.getSamplingRate();
    }

    public int getMainTimebaseIndex() {
        return scopeConfig.getMainTimebaseIndex();
    }

    public boolean isSingleChannel() {
        return scopeConfig.isSingleChannel();
    }

    public long[] getMainTimebaseLongValue() {
        return scopeConfig.getMainTimebaseLongValue();
    }

    public int getMaxCachePage() {
        return scopeConfig.getCachePageCount();
    }

    public int getEveryPageValidCount() {
        return scopeConfig.getEveryPageDrawCount();
    }

    /**
     * 是否处于连续模式
     *
     * @return
     */
    public boolean isContinuousMode() {
        return scopeConfig.isContinuousModel();
    }


    /**
     * 开始接收数据
     */
    public void startGetData() {
        LogTool.i("dbg_scope","dbg_scope start startGetDataScopeManager 开始读取");
        mScopeOriDataManager.startGetData();
    }

    /***
     * 连接示波器
     */
    public synchronized int attachScope() {
        int result = 1;
        LogTool.deLog("tag", "onReceive attachScope isFirst=" + isFirst);
        if (!scopeIsConnet) {
            SystemClock.sleep(2000);
            String usbNode = FileUtil.findJ2534UsbNode();

            if (ScopeConstant.isCallback) {
                // The flag is set optimistically and then overwritten by initConnectScope, or
                // cleared when no node is found.
                scopeIsConnet = true;
                LogTool.LogNotFor("cmd","dbg jniset attachScope usbNode连接USB=="+usbNode);
                // An empty node returns 0 at once, before any dialog is shown.
                if (StringUtils.isEmpty(usbNode)) {
                    scopeIsConnet = false;
                    return 0;
                }
                initConnectScope(true, usbNode);
                mScopeOriDataManager.setScopeConnectStatus(scopeIsConnet);
                if (isFirst) {
                }
                if (!isFirst && scopeIsConnet) {
                }
                isFirst = false;
            }


            // Both branches show the same dialog; only the returned code differs.
            if (!scopeIsConnet) {
                if (null != usbNode && usbNode.equals("/dev/scope-1")) {

                    ScopeUSBStateReceiver.getInstance().showDialog(false);
                    result = -1;
                } else {
                    ScopeUSBStateReceiver.getInstance().showDialog(false);
                    result = 0;
                }
            }
        }
        return result;
    }


    /***
     * 读取版本信息连接示波器
     *
     * @return 返回值为0 表示未连接成功
     */
    public int openScopeForReadVersion() {
        boolean isOpen = false;
        int result = 0;
        SystemClock.sleep(2000);
        String usbNode = FileUtil.findJ2534UsbNode();
        if (StringUtils.isEmpty(usbNode)) {
            return result;
        }
        isOpen = scopeImp.open(usbNode);
        if (isOpen) {
            result = 1;//示波器已经连接
        } else {
            if (null != usbNode && usbNode.equals("/dev/scope-1")) {
                ScopeUSBStateReceiver.getInstance().showDialog(false);
                result = -1;
            } else {
                ScopeUSBStateReceiver.getInstance().showDialog(false);
            }
        }
        return result;
    }

    /**
     * The flag is cleared and mirrored and auto scale is closed before the connection is dropped.
     */
    public void detachScope() {
        scopeIsConnet = false;
        mScopeOriDataManager.setScopeConnectStatus(scopeIsConnet);
        mScopeOriDataManager.closeAutoScale();
        scopeImp.disconnect();
    }

    public void sendCloseUsbMsg(int msgDelayed) {
        mScopeOriDataManager.sendCloseUsbMsg(msgDelayed);
    }

    /**
     * 开始工作
     */
    public boolean startScope() {
        boolean startScope = mScopeOriDataManager.startScope();
        isFirst=false;
        return startScope;
    }

    /**
     * 停止工作
     */
    public void stopScope() {
        mScopeOriDataManager.stopScope();
    }

    /**
     * 暂停工作
     */
    public void pauseScope() {
        LogTool.d("tag","dbg usb stopScope Execute");
        mScopeOriDataManager.pauseScope();
    }


    public void clickPauseGetData() {
        mScopeOriDataManager.pauseGetData();
    }

    /**
     * The channel's entry is set to 1 or 0 in the status array from the data manager, and the
     * timebase is rebuilt with the config's current main timebase index, which also rewrites
     * timeBaseIndex.
     */
    public synchronized void openCloseChannel(int channelIndex, boolean isOpen) {

        int[] channelStatus = mScopeOriDataManager.getChannelOpenStatus();
        channelStatus[channelIndex] = isOpen ? 1 : 0;
        setMainTimebase(channelStatus, scopeConfig.getMainTimebaseIndex());
    }

    /**
     * 将示波器变量信号中是否打开的状态发送给示波器
     */
    public synchronized void sendChannelStatusToScope(int channelIndex, boolean isOpen) {
        mScopeOriDataManager.setChannelStatus(channelIndex, isOpen);
    }

    private synchronized void setChannelStatusIsOPen(int channelIndex, boolean isOpen) {
        mScopeOriDataManager.setChannelIsOpen(channelIndex, isOpen);
    }

    /**
     * Callback mode and normal mode use different entry points on the data manager; the boolean
     * result is returned unchanged.
     */
    public boolean autoScaleSetting(AutoScaleSetOverListener setOverListener) {
        boolean result = false;
        if (ScopeConstant.isCallback) {
            result = mScopeOriDataManager.setutoScaleSettingEntry(setOverListener);
        } else {
            result = mScopeOriDataManager.autoScaleSettingEntry(setOverListener);
        }

        return result;
    }

    /**
     * 获取默认时基获取Index
     *
     * @return
     */
    public int getDefaultTimeBaseIndex() {
        return defaultTimeBaseIndex;
    }
    /**
     * 判断示波器电压校准是否偏离
     * 返回false 表示偏离或读取
     * @return
     */
    public synchronized boolean getScopeVolOffset() {
        return mScopeOriDataManager.getScopeVolOffset();
    }

    /**
     * Reads the device's status block and compares it field by field with what this manager would
     * send: power-up config, coupling and gain, channel mask, cache length, read-write mode,
     * trigger, pre-cache length and resample multiple. It returns false at the first mismatch and
     * true only when all match.
     */
    public boolean checkScopeStatus() {
        boolean result = false;

        byte[] statusReceive = new byte[512];
        //先读状态信息，判断当前示波器状态
        statusReceive[0] = 0x04;
        int num = 0;
        // Retries until a read succeeds or num passes 10, so at most 11 reads happen. If every
        // read fails, the comparisons still run on the buffer as it was left.
        for (; ; ) {
            result = ((ScopeImp) scopeImp).getSetParamStatus(statusReceive);
            num++;
            if (result || num > 10)
                break;
        }
        short power = ScopeCmdHelper.getScopePowerUpConfig(statusReceive);
        if (power != 0x1f) {
            System.out.println("checkScopeStatus 配置的        电路        不同   power:" + power);
            return false;
        }
        // Builds the expected coupling and gain from each channel's model and value index,
        // replacing index 0 with 5 in the same way resetScopeStatus does, so both compute the same
        // configuration.
        int[] channelModel = new int[MAX_CHANNEL_COUNT];
        int valueIndex[] = new int[MAX_CHANNEL_COUNT];
        for (int i = 0; i < channelModel.length; i++) {
            SignalInfo signalInfo = getChannelInfo(i);
            channelModel[i] = signalInfo.getModel();
            valueIndex[i] = signalInfo.getValueIndex();
            if (valueIndex[i] == 0) {
                valueIndex[i] = 5;
            }
        }
        byte afeSwitch[] = new byte[MAX_CHANNEL_COUNT];
        byte gearSwitch[] = new byte[MAX_CHANNEL_COUNT];
        byte plusSwitch[] = new byte[MAX_CHANNEL_COUNT];
        ScopeCmdHelper.getCoupling(channelModel, afeSwitch);
        ScopeCmdHelper.getPlusAndAttenuationType(valueIndex, gearSwitch, plusSwitch);
        short afe = ScopeCmdHelper.getAFE(afeSwitch, gearSwitch);
        short pga = ScopeCmdHelper.getPGA(plusSwitch);

        short afeConfig = ScopeCmdHelper.getAfeConfig(statusReceive);
        short pgaConfig = ScopeCmdHelper.getPgaConfig(statusReceive);
        if (afe != afeConfig || pga != pgaConfig) {
            System.out.println("checkScopeStatus 配置的        耦合方式 、链路增益和衰减类型        不同 ");
            return false;
        }
        int[] channelOpenStatus = mScopeOriDataManager.getChannelOpenStatus();
        byte sendValue = 0x0;
        // One bit per channel: each channel whose status is not -1 sets its bit. Example: status
        // {1, -1, 0, -1} gives 0x01 | 0x04 = 0x05, compared with the low four bits of the device's
        // switch byte.
        byte[] channels = {0x01, 0x02, 0x04, 0x08};

        for (int i = 0; i < MAX_CHANNEL_COUNT; i++) {
            if (channelOpenStatus[i] != -1) {
                sendValue |= channels[i];
            }
        }
        byte channel_switch = (byte) (ScopeCmdHelper.getChannelSwitchConfig(statusReceive) & 0x0f);
        if (channel_switch != sendValue) {
            System.out.println("checkScopeStatus 配置的        通道开关        不同 ");
            return false;
        }
        short sampleLength = ScopeCmdHelper.getCacheLengthConfig(statusReceive);
        if (sampleLength != scopeConfig.getCacheLengthKb()) {
            System.out.println("checkScopeStatus 配置的        存储深度        不同 ");
            return false;
        }
        short rwMode = ScopeCmdHelper.getRWModeConfig(statusReceive);
        if (rwMode != scopeConfig.getRWMode()) {
            System.out.println("checkScopeStatus 配置的        读写模式        不同 ");
            return false;
        }
        short trigger = ScopeCmdHelper.getTriggerConfig(statusReceive);
        short sendTrigger = ScopeCmdHelper.getTrigSendValue((byte) triggerInfo.getChannelId(), triggerInfo.getTriggerEnale(), triggerInfo.getLendingOrTrailing(), (short) triggerInfo.getDefaultTriggerLevel());
        if (sendTrigger != trigger) {
            System.out.println("checkScopeStatus 配置的        触发配置        不同 ");
            return false;
        }
        // With the trigger disabled the expected pre-cache length is 0; otherwise it is the
        // config's value.
        int preCacheLen;
        if (triggerInfo.getTriggerEnale() == 0) {
            preCacheLen = 0;
        } else {
            preCacheLen = scopeConfig.getPreCacheLen();
        }
        // The length is split into 16-bit halves to match the two status fields. Example:
        // 0x00012345 gives a low half of 0x2345 and a high half of 0x0001.
        short preCacheLenLow = (short) (preCacheLen & 0xffff);
        short preCacheLenHei = (short) ((preCacheLen & 0xffff0000) >> 16);

        short preCacheLength = ScopeCmdHelper.getPreCacheLengthLowConfig(statusReceive);
        short preCacheLengthHei = ScopeCmdHelper.getPreCacheLengthHeiConfig(statusReceive);
        if (preCacheLenLow != preCacheLength || preCacheLenHei != preCacheLengthHei) {
            System.out.println("checkScopeStatus 配置的        预存储        不同 ");
            return false;
        }
        // The resample multiple is split into low and high 16-bit halves in the same way and each
        // half is checked separately.
        int samplingRate = scopeConfig.getResampleMultiple();

        if (((short) (samplingRate & 0xffff)) != ScopeCmdHelper.getResamLowConfig(statusReceive)) {
            System.out.println("checkScopeStatus 配置的        采样率        不同 ");
            return false;
        }
        if (((short) ((samplingRate & 0xffff0000) >> 16)) != ScopeCmdHelper.getResamHeiConfig(statusReceive)) {
            System.out.println("checkScopeStatus 配置的        采样率        不同 ");
            return false;
        }
        System.out.println("检查配置，和示波器的配置都一样");
        return true;
    }

    /**
     * 设置波形发送时所需要用到的参数
     *
     * @param scStart
     * @param scStop
     * @param SCWBC
     * @param SCDiv
     */
    public void setSmapleParamToScope(long scStart, long scStop, int SCWBC, int SCDiv) {
        mScopeOriDataManager.setSmapleConfigToScope(scStart, scStop, SCWBC, SCDiv);
    }

    /**
     * 接收暂停状态下的数据
     */
    public void receivePauseStatusData() {
        try {
            mScopeOriDataManager.rcvPauseNormalSampleData();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取暂停状态下时候的值
     */
    public void readPauseStatusData(ScopeData scopeData) {
        if (mScopeOriDataManager.getCacheDataFromMode() == 0) {
            scopeData.addNormalSampleChannelData(mScopeOriDataManager.getNormalSamplePauseStatusData());
        }
    }

    /**
     * 改变测量的数量
     *
     * @param initMeasure
     * @param isCon
     */
    public void measureCountChanged(int initMeasure, boolean isCon, MeasureRcvDataListener measureRcvDataListener) {
        mScopeOriDataManager.measureCountChanged(initMeasure, isCon, measureRcvDataListener);
    }

    /**
     * 读取正常采样模式下的全部数据
     *
     * @return
     */
    public boolean getNormalSampleModeAllData(SaveDataReceiveListener saveDataReceiveListener) {
        boolean rcvData = false;
        try {
            rcvData = mScopeOriDataManager.rcvAllNormalSampleData(saveDataReceiveListener);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return rcvData;
    }

    /***
     * 将示波器的各项状态还原
     */
    private void resetScopeStatus() {
        int[] channelModel = new int[MAX_CHANNEL_COUNT];
        int valueIndex[] = new int[MAX_CHANNEL_COUNT];
        for (int i = 0; i < channelModel.length; i++) {
            SignalInfo signalInfo = getChannelInfo(i);
            if (signalInfo == null) {
                continue;
            }
            channelModel[i] = signalInfo.getModel();
            valueIndex[i] = signalInfo.getValueIndex();
            if (valueIndex[i] == 0) {
                valueIndex[i] = 5;
            }
        }
        resetChangeVoltage(channelModel, valueIndex);
        mScopeOriDataManager.resetScopeStatus((byte) triggerInfo.getChannelId(), triggerInfo.getTriggerEnale(), triggerInfo.getLendingOrTrailing(), (short) triggerInfo.getDefaultTriggerLevel(), triggerInfo.isAutoTrigger());
    }

    /**
     * 清楚所有的数据
     */
    public void clearAllCacheData() {
        mScopeOriDataManager.clearAllData();
    }

    /**
     * 读取下一个未被读取的数据
     */
    public void readNextUnreadedData(ScopeData scopeData) {
        LogTool.i("dbg_scope","dbg_scope start readNextUnreadedData读取数据");
        if (mScopeOriDataManager.getCacheDataFromMode() == 0) {
            readNormalMode(scopeData);
        } else {
            readContinuousMode(scopeData);
        }
        addPageData(scopeData);
    }

    /**
     * Keeps at most 33 pages: below 33 a page is appended, at exactly 33 the oldest is dropped
     * first. Example: with 33 stored, a new read removes index 0 and appends, leaving 33 with the
     * newest at index 32. Besides the clone, the first USB data entry's samples are copied into
     * arrayList, so that list must not be empty.
     */
    private void addPageData(ScopeData scopeData) {
        int length = linkScopeDatas.size();
        ScopeData copy = scopeData.cloneScopeData();
        LogTool.LogNotFor("dbg_scope","dbg_scope handle_addPageData="+copy.getScopeAllData().getUsbScopeDatas().get(0).getCurPage()+"//="+copy);
        float [] oldData= scopeData.getScopeAllData().getUsbScopeDatas().get(0).getData();
        // A fresh array is filled by arraycopy so the saved samples stay fixed when the caller's
        // ScopeData is later refilled.
        float [] newData=new float[oldData.length];

        if (length < 33) {
            System.arraycopy(oldData,0,newData,0,oldData.length);
            arrayList.add(newData);
            linkScopeDatas.add(copy);

        } else if (length == 33) {
            linkScopeDatas.remove(0);
            arrayList.remove(0);

            linkScopeDatas.add(copy);

            System.arraycopy(oldData,0,newData,0,oldData.length);
            arrayList.add(newData);

        }
    }

    public void setCanAdd(boolean isAdd) {
        isCanAdd = isAdd;
    }


    /**
     * Returns the live history list, so changes made by the caller change the stored pages.
     */
    public ArrayList<ScopeData> getPageDatas() {
        return linkScopeDatas;
    }

    /**
     * Saved sample arrays, index for index with linkScopeDatas.
     */
    ArrayList<float[]> arrayList = new ArrayList<>();
    /**
     * Writes the saved samples back into the stored page's first USB data before returning it; the
     * result is the stored instance itself, so later edits by the caller change the history.
     */
    public ScopeData getPageDatas2(int i) {
        ScopeData scopeData = linkScopeDatas.get(i);

        scopeData.getScopeAllData().getUsbScopeDatas().get(0).setData(arrayList.get(i));
        ScopeControlNative.getArrayList();
        return scopeData;
    }

    /**
     * 读取连续模式的数据
     *
     * @param scopeData
     */
    private void readContinuousMode(ScopeData scopeData) {
        LogTool.i("dbg_scope","dbg_scope start readContinuousMode读取连续数据");
        scopeData.addContinuousDataCache( mScopeOriDataManager.getScopeOriDataCache());
    }



    /**
     * 实时模式
     *
     * @param scopeData
     */
    private void readNormalMode(ScopeData scopeData) {
        LogTool.i("dbg_scope","dbg_scope start readNormalMode读取正常模式数据");
        mScopeOriDataManager.getNormalSampleData(scopeData);
    }


    public void outStatus() {
        mScopeOriDataManager.outStatus();

    }

    /**
     *测试用
     * @param data
     * @param clear
     */
    public void addTestData(byte[] data,boolean clear) {
        mScopeOriDataManager.addTestData(data,clear);
    }

    /**
     * 判断示波器是否连接
     */
    public boolean scopeIsConnet() {
        return scopeIsConnet;

    }

    /***
     * 丢弃上次发送测量数据指令后未读取完的数据
     */
    private void readBequeathData() {
        int res = 0;
        byte[] bequeath = new byte[512];
        // The watchdog thread is started only when none has been created yet; each pass below sets
        // a deadline 200 ms ahead for it to check.
        if (readBequeathTimeOutThread == null) { //定义超时线程
            readBequeathTimeOutThread = new Thread(runnable);
            readBequeathTimeOutThread.start();
        }
        LogTool.w("testRead", "dbg_scope readBequeathData方法");
        while (res >= 0) {
            bequeath[0] = 0x04;
            readBequeathTimeOut = System.currentTimeMillis() + 200;
            System.out.println(">>>>>>>>>>>>>>>>>>>>:先读取4端口，即获取状态通道 res:" + res);
        }

        res = 0;
        while (res >= 0) {
            bequeath[0] = 0x06;
            readBequeathTimeOut = System.currentTimeMillis() + 200;
        }
        // A deadline of 0 makes the watchdog skip its check, and stopRun then ends its loop; the
        // short sleep follows.
        readBequeathTimeOut = 0;
        runnable.stopRun(); //停止超时线程
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void changeRcvContinuousPage() {
        mScopeOriDataManager.changeRcvContinuousPage();
    }

    public boolean canReadDecoingData(boolean isNext) {

        return mScopeOriDataManager.canReadDecoingData(isNext);
    }

    public void readDecoingDataOver() {
        mScopeOriDataManager.readDecoingDataOver();
    }

    /**
     * Returns false when the decoding read is interrupted, after printing the exception.
     */
    public boolean readDecodingData(SerialDecoderProcessListener listener) {
        boolean rcvData = false;
        try {
            rcvData = mScopeOriDataManager.rcvSerialDecodingData(listener);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return rcvData;
    }

    /**
     * 读取协议自动识别
     * @param decodeMode
     * @return
     */
    public ProtocolAutoDetectionEntity readDecodingAutoDetectionData(int decodeMode) {
        ProtocolAutoDetectionEntity detectionEntity = null;
        try {
            detectionEntity = mScopeOriDataManager.rcvDecodingAutoDetection(decodeMode);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return detectionEntity;
    }

    public void readFirmwareVersionInfo(byte[] sendPack) {
        mScopeOriDataManager.readFirmwareVersionInfo(sendPack);
    }
    /**
     * The serial number is written into the caller's StringBuilder; the boolean reports whether
     * the read succeeded.
     */
    public boolean readSerialNo(StringBuilder sb) {
        boolean result=false;
        result=mScopeOriDataManager.readSerialNo(sb);
        return result;
    }
    /**
     * Replaces the probe on one channel through setProbeInfoAndInit; the slot must already exist.
     */
    public void setChannelProbeInfo(int channelIndex, ProbeInfo fileProbeInfo) {
        channelInfos[channelIndex].setProbeInfoAndInit(fileProbeInfo);
    }

    /**
     * Looks the probe up by name in memory, then in the database, calling initProbeData on a
     * database copy; the name must exist in one of them. Probe indices 0 to 7 pick built-in string
     * arrays, any other index uses the probe's own strings. Both rows get the same array and the
     * third row stays null.
     */
    public static String[][] getChannelVoltageValues(String proveMode) {
        ProbeInfo probeInfo = ScopeManager.getInstance().getProbeInfo(proveMode);
        if (probeInfo == null) {
            probeInfo = ScopeManager.getInstance().getProbeInfoFromAll(proveMode);
            probeInfo.initProbeData();
        }
        int probeIndex = probeInfo.getProbeIndex();
        String[][] retrunResult = new String[3][];
        switch (probeIndex) {
            case 0:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeVoltageName);
                retrunResult[1] = mContext.getResources().getStringArray(R.array.scopeVoltageName);
                break;
            case 1:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeVoltageNameX10);
                retrunResult[1] = mContext.getResources().getStringArray(R.array.scopeVoltageNameX10);
                break;
            case 2:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeVoltageAttenuator);
                retrunResult[1] =mContext.getResources().getStringArray(R.array.scopeVoltageAttenuator);
                break;
            case 3:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeVoltageNameX1000);
                retrunResult[1] = mContext.getResources().getStringArray(R.array.scopeVoltageNameX1000);
                break;
            case 4:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp20A);
                retrunResult[1] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp20A);
                break;
            case 5:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp65A);
                retrunResult[1] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp65A);
                break;
            case 6:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp200A);
                retrunResult[1] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp200A);
                break;
            case 7:
                retrunResult[0] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp650A);
                retrunResult[1] = mContext.getResources().getStringArray(R.array.scopeCurrentClamp650A);
                break;
            default:
                retrunResult[0] = probeInfo.getVoltStrs();
                retrunResult[1] = probeInfo.getVoltStrs();
                break;
        }
        return retrunResult;
    }
    /**
     * Derives a math channel's display range from the current ranges of the source channels,
     * chosen by channelId, then stores the result on the matching math channel through the
     * singleton. Only channels 1 and 2 feed most cases; 35 and 36 use channels 3 and 4. A
     * channelId outside the listed cases leaves graphType null and fails at the final lookup.
     */
    public ProbeInfo getMathProbeInfo(SignalInfo channelInfo1, SignalInfo channelInfo2, SignalInfo channelInfo3, SignalInfo channelInfo4, int channelId) {
        ProbeInfo probeInfo1 = channelInfo1.getProbeInfo();
        ProbeInfo probeInfo2 = channelInfo2.getProbeInfo();
        probeInfo1.getProbeValue();
        probeInfo2.getProbeValue();
        ScopeConstant.GraphType graphType=null;
        // Starts from a ProbeInfo built from channel 1's probe, so unit and type default to
        // channel 1 unless a case changes them.
        ProbeInfo mathProbeInfo = new ProbeInfo(probeInfo1,true);

        /*示波器主要通道探头参数*/
        int index1 = channelInfo1.getValueIndex();
        int index2 = channelInfo2.getValueIndex();

        // Each source range is the entry at that channel's current value index.
        ProbeRangeInfo probeRangeInfo1 = probeInfo1.getProbeRangeInfos().get(index1);
        /*获取通道1的参数*/
        double probeMaxValue1 = probeRangeInfo1.getValueMaxNoUnit();
        double probeMinValue1 = probeRangeInfo1.getValueMinNoUnit();
        if (probeMinValue1 < 0 && channelInfo1.getModel() == 1) {
        }
        /*获取通道2的参数*/
        ProbeRangeInfo probeRangeInfo2 = probeInfo2.getProbeRangeInfos().get(index2);

        double probeMaxValue2 = probeRangeInfo2.getValueMaxNoUnit();
        double probeMinValue2 = probeRangeInfo2.getValueMinNoUnit();
        if (probeMinValue2 < 0 && channelInfo2.getModel() == 1) {
        }


        switch (channelId) {
            case 17:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_ADD_B;
                // Sum of ranges: maxima add and minima add. Example: ±5 and ±2 give 7 and -7.
                // Probe type 1 on either side carries over, and mixed units become "?".
                double mathValueAadB = probeMaxValue1 + probeMaxValue2;
                double mathValueAadBMin = probeMinValue1 + probeMinValue2;
                mathProbeInfo.setCruMathValueMax((float) mathValueAadB);
                mathProbeInfo.setCruMathValueMin((float) mathValueAadBMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1 || probeInfo2.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                }
                if (!probeInfo1.getProbeUnit().equals(probeInfo2.getProbeUnit())) {
                    mathProbeInfo.setProbeUnit("?");
                }
                break;
            case 18:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_SUB_B;
                // Difference range pairs each maximum with the other minimum: ±5 minus ±2 gives 5
                // - (-2) = 7 and -5 - 2 = -7.
                double mathValueAsubB = probeMaxValue1 - probeMinValue2;
                double mathValueAsubBMin = probeMinValue1 - probeMaxValue2;
                mathProbeInfo.setCruMathValueMax((float) mathValueAsubB);
                mathProbeInfo.setCruMathValueMin((float) mathValueAsubBMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1 || probeInfo2.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                }
                if (!probeInfo1.getProbeUnit().equals(probeInfo2.getProbeUnit())) {
                    mathProbeInfo.setProbeUnit("?");
                }
                break;
            case 19:
                graphType = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_A;
                // The range is copied from channel 1; for probe type 1 it is negated and swapped.
                // Example: [-1, 4] becomes [-4, 1].
                double turnoverAvalue = probeMaxValue1;
                double turnoverAvalueMin = probeMinValue1;
                mathProbeInfo.setCruMathValueMax((float) turnoverAvalue);
                mathProbeInfo.setCruMathValueMin((float) turnoverAvalueMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                    mathProbeInfo.setCruMathValueMax((float) -turnoverAvalueMin);
                    mathProbeInfo.setCruMathValueMin((float) -turnoverAvalue);
                }
                break;
            case 20:
                graphType = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_B;
                // Same as case 19 using channel 2's range, while the unit still comes from channel
                // 1's probe.
                double turnoverBvalue = probeMaxValue2;
                double turnoverBvalueMin = probeMinValue2;
                mathProbeInfo.setCruMathValueMax((float) turnoverBvalue);
                mathProbeInfo.setCruMathValueMin((float) turnoverBvalueMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo2.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                    mathProbeInfo.setCruMathValueMax((float) -turnoverBvalueMin);
                    mathProbeInfo.setCruMathValueMin((float) -turnoverBvalue);
                }
                break;
            case 21:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_MULTIPLY_B;
                double mathMultiValueaddB = probeMaxValue1 * probeMaxValue2;
                double mathMultiValueasubBMin = probeMinValue1 * probeMinValue2;
                // When both factors are negative the product is forced negative. Example: minima
                // -5 and -2 give 10, stored as -10.
                mathMultiValueaddB = probeMaxValue1 < 0 && probeMaxValue2 < 0 ? -Math.abs(mathMultiValueaddB) : mathMultiValueaddB;
                mathMultiValueasubBMin = probeMinValue1 < 0 && probeMinValue2 < 0 ? -Math.abs(mathMultiValueasubBMin) : mathMultiValueasubBMin;
                mathProbeInfo.setCruMathValueMax((float) mathMultiValueaddB);
                mathProbeInfo.setCruMathValueMin((float) mathMultiValueasubBMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1 || probeInfo2.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                }
                if (!probeInfo1.getProbeUnit().equals(probeInfo2.getProbeUnit())) {
                    mathProbeInfo.setProbeUnit("?");
                }
                break;
            case 22:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_DIVIDE_B;
                double mathDiviValueaddB = probeMaxValue1 / probeMaxValue2;
                double mathDiviValueasubBMin = probeMinValue1 / probeMinValue2;
                // A zero divisor makes the quotient fall back to the numerator; then, as in case
                // 21, two negative operands force a negative result.
                mathDiviValueaddB = probeMaxValue2 == 0 ? probeMaxValue1 : mathDiviValueaddB;
                mathDiviValueasubBMin = probeMinValue2 == 0 ? probeMinValue1 : mathDiviValueasubBMin;

                mathDiviValueaddB = probeMaxValue1 < 0 && probeMaxValue2 < 0 ? -Math.abs(mathDiviValueaddB) : mathDiviValueaddB;
                mathDiviValueasubBMin = probeMinValue1 < 0 && probeMinValue2 < 0 ? -Math.abs(mathDiviValueasubBMin) : mathDiviValueasubBMin;
                mathProbeInfo.setCruMathValueMax((float) mathDiviValueaddB);
                mathProbeInfo.setCruMathValueMin((float) mathDiviValueasubBMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1 || probeInfo2.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                }
                if (!probeInfo1.getProbeUnit().equals(probeInfo2.getProbeUnit())) {
                    mathProbeInfo.setProbeUnit("?");
                }
                break;
            case 23:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_POW_B;
                // Uses the larger magnitude a of channel 1's range. If a is between 0 and 1 it is
                // raised to channel 2's minimum, if above 1 to channel 2's maximum, and the
                // minimum becomes the negated result; when a is exactly 0 or 1 the plain powers of
                // the maxima and minima stay. Example: a = 5 and exponent 3 give 125 and -125.
                double mathPowaValue = Math.abs(probeMaxValue1);
                double mathPowaIValue1Min = Math.abs(probeMinValue1);
                mathPowaValue = mathPowaValue > mathPowaIValue1Min ? mathPowaValue : mathPowaIValue1Min;

                double mathPowValue = Math.pow(probeMaxValue1, probeMaxValue2);
                double mathPowValueMin = Math.pow(probeMinValue1, probeMinValue2);

                if (0 < mathPowaValue && mathPowaValue < 1) {
                    mathPowValue = Math.pow(mathPowaValue, probeMinValue2);
                    mathPowValueMin = -mathPowValue;
                } else if (mathPowaValue > 1) {
                    mathPowValue = Math.pow(mathPowaValue, probeMaxValue2);
                    mathPowValueMin = -mathPowValue;
                }
                // Results are clamped to ±1e10 after the first assignment, overwriting the stored
                // values only when they exceed the bound.
                double maxNumLTE10 = Math.pow(10, 10);
                mathProbeInfo.setCruMathValueMax((float) mathPowValue);
                mathProbeInfo.setCruMathValueMin((float) mathPowValueMin);
                if (mathPowValue > maxNumLTE10) {
                    mathPowValue = maxNumLTE10;
                    mathProbeInfo.setCruMathValueMax((float) mathPowValue);
                }
                if (mathPowValueMin < -maxNumLTE10) {
                    mathPowValueMin = -maxNumLTE10;
                    mathProbeInfo.setCruMathValueMin((float) mathPowValueMin);
                }
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                }
                if (!probeInfo1.getProbeUnit().equals(probeInfo2.getProbeUnit())) {
                    mathProbeInfo.setProbeUnit("?");
                }
                break;
            case 24:
                graphType = ScopeConstant.GraphType.GRAPH_ID_Sqrt;
                // Square root of channel 1's maximum, mirrored for the minimum; a negative maximum
                // gives NaN.
                double mathMultiValueSqrt = Math.sqrt(probeMaxValue1);
                double mathMultiValueSqrtMin = -mathMultiValueSqrt;
                mathProbeInfo.setCruMathValueMax((float) mathMultiValueSqrt);
                mathProbeInfo.setCruMathValueMin((float) mathMultiValueSqrtMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                }
                break;
            case 25:
                graphType = ScopeConstant.GraphType.GRAPH_ID_Abs;
                // Absolute value of channel 1's maximum, mirrored for the minimum.
                double mathMultiValueAbs = Math.abs(probeMaxValue1);
                double mathMultiValueAbsMin = -mathMultiValueAbs;
                mathProbeInfo.setCruMathValueMax((float) mathMultiValueAbs);
                mathProbeInfo.setCruMathValueMin((float) mathMultiValueAbsMin);
                mathProbeInfo.setProbeUnit(probeInfo1.getProbeUnit());
                if (probeInfo1.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                }
                break;
            case 32:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_Sin;
                // Sine, cosine and tangent all show a fixed range of -1 to 1 with unit "?",
                // whatever the input ranges.
                float angleSin = 1;
                float angleSinMin = -1;

                mathProbeInfo.setCruMathValueMax((float) angleSin);
                mathProbeInfo.setCruMathValueMin((float) angleSinMin);
                mathProbeInfo.setProbeUnit("?");
                break;
            case 33:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_Cos;
                double angleCosValue = Math.cos(probeMaxValue1);
                double angleCosValueMin = -angleCosValue;
                mathProbeInfo.setCruMathValueMax(1);
                mathProbeInfo.setCruMathValueMin(-1);
                mathProbeInfo.setProbeUnit("?");

                break;
            case 34:
                graphType = ScopeConstant.GraphType.GRAPH_ID_A_Tan;
                double tanValue = Math.tan(probeMaxValue1);
                double tanMinVale = -tanValue;
                mathProbeInfo.setCruMathValueMax(1);

                mathProbeInfo.setCruMathValueMin(-1);
                mathProbeInfo.setProbeUnit("?");
                break;
            case 35:
                graphType = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_C;
                // Case 35 replaces the starting ProbeInfo with one built from channel 3's probe,
                // then applies the same copy-or-negate rule as case 19.
                ProbeInfo probeInfo1c = channelInfo3.getProbeInfo();
                mathProbeInfo = new ProbeInfo(probeInfo1c, true);
                /*示波器主要通道探头参数*/
                int index1c = channelInfo3.getValueIndex();
                ProbeRangeInfo probeRangeInfo = probeInfo1c.getProbeRangeInfos().get(index1c);
                /*获取通道3的参数*/
                double probeMaxValuec = probeRangeInfo.getValueMaxNoUnit();
                double probeMinValuec = probeRangeInfo.getValueMinNoUnit();
                if (probeMinValuec < 0 && channelInfo3.getModel() == 1) {
                }
                double turnoverCvalue = probeMaxValuec;
                double turnoverCvalueMin = probeMinValuec;
                mathProbeInfo.setCruMathValueMax((float) turnoverCvalue);
                mathProbeInfo.setCruMathValueMin((float) turnoverCvalueMin);
                mathProbeInfo.setProbeUnit(probeInfo1c.getProbeUnit());
                if (probeInfo1c.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                    mathProbeInfo.setCruMathValueMax((float) -turnoverCvalueMin);
                    mathProbeInfo.setCruMathValueMin((float) -turnoverCvalue);
                }
                break;

            case 36:
                graphType = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_D;

                // Case 36 does the same as case 35 with channel 4's probe and range.
                ProbeInfo probeInfo1d = channelInfo4.getProbeInfo();
                mathProbeInfo = new ProbeInfo(probeInfo1d, true);
                /*示波器主要通道探头参数*/
                int index2d = channelInfo4.getValueIndex();

                ProbeRangeInfo probeRangeInfo2d = probeInfo1d.getProbeRangeInfos().get(index2d);
                /*获取通道4的参数*/
                double probeMaxValued = probeRangeInfo2d.getValueMaxNoUnit();
                double probeMinValued = probeRangeInfo2d.getValueMinNoUnit();
                if (probeMinValued < 0 && channelInfo4.getModel() == 1) {
                }
                double turnoverDvalue = probeMaxValued;
                double turnoverDvalueMin = probeMinValued;
                mathProbeInfo.setCruMathValueMax((float) turnoverDvalue);
                mathProbeInfo.setCruMathValueMin((float) turnoverDvalueMin);
                mathProbeInfo.setProbeUnit(probeInfo1d.getProbeUnit());
                if (probeInfo1d.getProbeType() == 1) {
                    mathProbeInfo.setProbeType(1);
                    mathProbeInfo.setCruMathValueMax((float) -turnoverDvalueMin);
                    mathProbeInfo.setCruMathValueMin((float) -turnoverDvalue);
                }
                break;
        }
        // The math channel is found from the GraphType's channel index through getMathChannel,
        // which subtracts the four physical channels.
        mScopeManager.getMathChannel(graphType.getChannelIndex()).setProbeInfo(mathProbeInfo);

        return mathProbeInfo;
    }
    /**
     * Watchdog for readBequeathData: every 100 ms it reads the outer deadline and prints a message
     * once the clock has passed it. It only reports and keeps looping until stopRun.
     */
    private class TimeOutRunnable implements Runnable, Serializable {

        private static final long serialVersionUID = 1163372431397752324L;
        private boolean running =true;


        public void stopRun()
        {
            running = false;
        }
        public void run() {
            while(running)
            {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reads the outer field on each pass, so a deadline moved forward by
                // readBequeathData is picked up on the next check.
                long endTime =  ScopeManager.this.readBequeathTimeOut;
                if (endTime <= 0)
                    continue;
                long thisTime = System.currentTimeMillis();
                if (thisTime > endTime)
                {
                    System.out.println("读取遗留数据超时，强制中断");
                }
            }
        }
    };
}
