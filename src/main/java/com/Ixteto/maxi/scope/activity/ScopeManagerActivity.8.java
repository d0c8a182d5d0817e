package com.Ixteto.maxi.scope.activity;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.TriggerConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;
import com.Ixteto.maxi.scope.listener.CoorMaxMinShowTimeChangeListener;
import com.Ixteto.maxi.scope.listener.MeasureRcvDataListener;
import com.Ixteto.maxi.scope.listener.RcvSmapleConfigNoSetListener;
import com.Ixteto.maxi.scope.listener.ReferenceDataLoadOverListener;
import com.Ixteto.maxi.scope.listener.RestartScopeListener;
import com.Ixteto.maxi.scope.listener.ScopeSampleConfigChangeListener;
import com.Ixteto.maxi.scope.listener.ScopeUSBConnectedChangeListener;
import com.Ixteto.maxi.scope.listener.SerialDecoderProcessListener;
import com.Ixteto.maxi.scope.receiver.ScopeUSBStateReceiver;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.table.FFTSaveDataTable;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeChannelInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeSaveDataTable;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeSavePic;
import com.Ixteto.maxi.scope.util.ScopeVoltageOffsetCal;
import com.Ixteto.maxi.scope.util.SharedPreference;
import com.Ixteto.maxi.scope.util.Utils;
import com.Ixteto.maxi.scope.util.WindowUtils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scope screen controller. Channel toggles, start/stop, trigger, serial decoding and saving are
 * dispatched here, mostly as numbered messages to two handler threads and a UI handler, so these
 * message codes must match the code that handles them.
 */
public class ScopeManagerActivity extends ScopeActivityManagerBase implements
        View.OnClickListener, View.OnLongClickListener,
        AutoScaleSetOverListener, RcvSmapleConfigNoSetListener,
        ScopeSampleConfigChangeListener, MeasureRcvDataListener,
        CoorMaxMinShowTimeChangeListener,ProbeDialog.OnClickButtonListener,RestartScopeListener,ReferenceDataLoadOverListener,
        ScopeUSBConnectedChangeListener, SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
        TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

    private String TAG = ScopeManagerActivity.class.getSimpleName();
    private Coordinates coor;
    private ChannelButton[] mChannelButtons;
    private Button mAutoScaleButton, mButtonMeasure;
    private String[] mChannelNames;
    private ScopeData mCurDrawScopeData;
    private boolean isFirstOpenScope;
    private boolean mOpenTrigLevel;
    private boolean mIsRunningStatus, isClickStart,isRunJniStartNotReturn;

    private TitleButton mButtonTimeBase;
    private ScopeManager mScopeManager;
    private MyHandlerThread mHandlerThread;
    private MyHandlerThread mHandlerSetJniThread;


    private SerialDecodeTableView mSerialDecodedTableView;
    private Thread decodingThread;

    private boolean bDecodingThreadRunning;
    private boolean bDecodingRunning;
    int showTable;
    private int pageIndex;
    private int pageIndexMax;
    private int viewmode;
    FFTSetBean fftSetBeanCru;
    private Object objectWait;
    private boolean isToSettingActivity;
    private boolean isOnPause;
    private boolean splitScreen;
    private TriggerPopupWindow triggerPopupWindow;
    private boolean isOpenSaveScopeData;

    private void processSerialDecodingSetting() {
        LogTool.LogNotFor(TAG, "onClick= processSerialDecodingSetting");
        bDecodingRunning = false;
        boolean isFirstSelected = true;
        HashMap<Integer, DecoderSettings> protocolSettings = ProtocolPluginManager.getInstance().getDecoderSettings();
        int size = protocolSettings.size();
        showTable = 0;
        // Decoder settings are looked up by the keys 0 to 3, so entries under other keys are
        // ignored even though they count in size.
        for (int i = 0; i < 4; i++) {
            DecoderSettings protocolSetting = protocolSettings.get(i);
            if (protocolSetting != null) {
                int channelIndex = protocolSetting.getChannelIndex();
                protocolSetting.getSerialDecodingIndex();
                this.mScopeManager.getChannelInfo(channelIndex);
                if (protocolSetting.isProtocolEnabled())
                {
                    if (protocolSetting.isShowInTable()) {
                        this.mSerialDecodedTableView.addRadioButton(channelIndex, "-" + protocolSetting.getProtocolName());
                        showTable++;
                        // Only the first enabled protocol shown in the table is selected, gets
                        // table fields and starts message 24. The others only get a radio button.
                        if (isFirstSelected) {
                            this.mSerialDecodedTableView.selectRadioButton(channelIndex);
                            initSubHandlerThread();
                            mSerialDecodedTableView.addTableField(protocolSetting);
                            ProtocolPluginManager.getInstance().setSelectedChannelIndex(channelIndex);
                            isFirstSelected = false;
                            mHandlerThread.sendEmptyMessage(24);

                        }
                    } else {
                        this.mSerialDecodedTableView.removeRadioButton(channelIndex);
                    }
                    this.bDecodingRunning = true;

                    if (protocolSetting.isShowInGraph()) {
                        System.out.println("通道" + protocolSetting.getChannelName() + "曲线图");
                    }
                } else {
                    this.mSerialDecodedTableView.removeRadioButton(channelIndex);
                }
            }
        }
        LogTool.LogNotFor(TAG,"onClick= DecodingSet size="+size+"/showTable="+showTable+"/decodeRun="+ bDecodingRunning+"/mOpenTrig="+mOpenTrigLevel);
        // Message 68 is sent when any decoder settings exist and viewmode is 0, even if none of
        // them are enabled.
        if ((size > 0) && (viewmode == 0)) {
            mHandlerThread.sendEmptyMessage(68);
        }
        if (showTable > 0) {
            this.mSerialDecodedTableView.setVisibility(View.VISIBLE);
        } else {
            this.mSerialDecodedTableView.setVisibility(View.GONE);
        }

        // When no protocol is enabled, the decoding flag is cleared and the manager stops reading
        // decoded data before the thread reference is dropped.
        if (!bDecodingRunning) {
            if (decodingThread != null) {
                if (!decodingThread.isInterrupted()) {
                    bDecodingThreadRunning = false;
                    mScopeManager.canReadDecoingData(bDecodingRunning);
                }
                decodingThread = null;
            }
        }else {
            // Message 87 is delayed 200 ms when decoding is active while the trigger is on.
            if(mOpenTrigLevel){
                mUpdateUIHandler.sendEmptyMessageDelayed(87,200L);
            }
        }
    }
    /**
     * 截屏并保存
     */
    private void savePic() {
        ScopeSavePic ssp = new ScopeSavePic(ScopeManagerActivity.this);
        ssp.savePic(softLanguage);
    }
    private void saveData(final String resultFileName, String resultFileRemark, String resultTime)
    {
        // At most five pages are saved, and they are always the last pages, from pageIndexMax -
        // savePageNum + 1 up to pageIndexMax. If pageIndexMax is below five, the count becomes the
        // current pageIndex instead. For example, pageIndexMax 3 and pageIndex 2 saves pages 2 and
        // 3.
        int savePageNum = 5;
        if(savePageNum > pageIndexMax){
            savePageNum = pageIndex;
        }

        final int continuumMode = mCurDrawScopeData.getCurDataFromType();
        final ScopeSaveData saveData = new ScopeSaveData();
        saveData.setFileName(resultFileName);
        saveData.setSaveTime(resultTime);
        saveData.setContinuumModel(continuumMode);
        saveData.setMultiplexingChannel(checkChannelIsMulti());
        saveData.setTimeBaseIndex(mButtonTimeBase.getSelectedIndex());
        saveData.setDescription(resultFileRemark);
        saveData.setSampleTimeSpan(viewmode);
        saveData.setCacheMaxMinLengthByte(savePageNum);
        // This overwrites the value set from checkChannelIsMulti() a few lines above, so the
        // stored multiplexing field ends up holding pageIndexMax.
        saveData.setMultiplexingChannel(pageIndexMax);
        int[] calArr = getAllChannelCalValueIndex();
        boolean succeed = false;
        float[] offset = new float[4];
        float[] increment = new float[4];
        String samplingFileName = saveData.getSamplingFilePath();
        // Each page is written under samplingFilePath + page + "/", with one "<channel>.dat" per
        // open channel. Offset and increment are shared across pages, so the values from the last
        // page read are the ones stored.
        int page = pageIndexMax - savePageNum + 1;
        OUT:
        for (; page < pageIndexMax + 1; page++) {
            byte[][] data = new byte[4][];
            ScopeControlNative.getInstance().readSaveDataParam(page, data, offset, increment);
            for (int j = 0; j < 4; j++) {
                // A failed write stops the channel loop and then the page loop. If no open channel
                // has data on any page, succeed stays false and the whole save is deleted.
                if (mScopeManager.isChannelOpened(j) && data[j] != null) {
                    if (FileUtil.writeByteArray((samplingFileName + page + "/") + j + ".dat", data[j], 0, data[j].length)) {
                        succeed = true;
                        continue;
                    }
                    succeed = false;
                    break;
                }
            }
            Message message = new Message();
            message.what = 86;
            // Progress is sent as a percentage string on message 86. For example, page 4 of 5
            // sends "80".
            int saveStates = (int)(page * 1.0/pageIndexMax*100);
            message.obj = "" + saveStates;
            mUpdateUIHandler.sendMessage(message);
            if (!succeed) {
                break OUT;
            }
        }
        Message msg = mUpdateUIHandler.obtainMessage();
        if (succeed) {
            ScopeDBOverseer sqliteDatabase = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            ArrayList<ScopeChannelInfo> channelInfos = new ArrayList<ScopeChannelInfo>();
            // The save record is inserted first so that its row id can link the channel and probe
            // rows. If any later step returns -1, the record is deleted and the files are removed.
            long id = sqliteDatabase.executeByOperatorType(saveData, ScopeSaveDataTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT);
            if (id != -1) {
                saveData.setSaveDataID((int) id);
                for (int i = 0; i < 4; i++) {
                    ScopeChannelInfo channelInfo = new ScopeChannelInfo();
                    channelInfo.setChannelName(mChannelNames[i]);
                    channelInfo.setChannelIndex(i);
                    channelInfo.setVoltageRangeValue(mScopeManager.getChannelInfo(i).getValue());
                    channelInfo.setVoltageRangeIndex(mScopeManager.getChannelInfo(i).getValueIndex());
                    channelInfo.setChannelModel(mScopeManager.getChannelInfo(i).getModel());
                    channelInfo.setChannelOpen(mScopeManager.isChannelOpened(i) ? 1 : 0);
                    channelInfo.setSaveDataFileName(saveData.getFileName());
                    ProbeInfo sourceProbeInfo = mScopeManager.getChannelInfo(i).getProbeInfo();
                    ProbeInfo probeInfo = new ProbeInfo();
                    try {
                        // A clone is used so that changing the save file name and probe id does
                        // not touch the live channel's probe. If cloning throws, the fields are
                        // copied into a fresh ProbeInfo instead.
                        probeInfo = (ProbeInfo) sourceProbeInfo.clone();
                    } catch (Exception e) {
                        probeInfo.copyProbeInfo(sourceProbeInfo);
                    }
                    probeInfo.setSaveFileName(saveData.getFileName() + i);
                    // Probes with an id above 8 are stored as a new row of type 2. The id is reset
                    // to -1 before the insert and replaced with the id that the database returns.
                    if (probeInfo.getProbeID() > 8) {
                        probeInfo.setProbeType(2);
                        probeInfo.setProbeID((long) (-1));
                        id = sqliteDatabase.executeByOperatorType(probeInfo, ProbeInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT);
                        probeInfo.setProbeID(id);
                    }
                    channelInfo.setProbeInfo(probeInfo);
                    Float offsetFloat = offset[i];
                    Float incrementFloat = increment[i];
                    // When the native layer gives NaN for offset or increment, 1.0 is stored in
                    // its place.
                    if (offsetFloat.isNaN()) {
                        offset[i] = 1.0f;
                    }
                    if (incrementFloat.isNaN()) {
                        increment[i] = 1.0f;
                    }
                    channelInfo.setOffset(offset[i]);
                    channelInfo.setIncrement(increment[i]);
                    // The calibration indices from getAllChannelCalValueIndex are one-based, hence
                    // the -1 for each lookup.
                    channelInfo.setOffsetValue(ScopeVoltageOffsetCal.
                            getVoltageOffsetOfChannel(i, calArr[i] - 1));
                    channelInfo.setPlusValue(ScopeVoltageOffsetCal.
                            getVoltagePlus(i, calArr[i] - 1));
                    channelInfo.setPlusIndex(calArr[i] - 1);
                    channelInfos.add(channelInfo);
                }
                if (sqliteDatabase.executeBatch(channelInfos, ScopeChannelInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT)) {
                    // After a batch insert, id only signals success (1) or failure (-1) and is no
                    // longer a row id.
                    id = 1;
                } else {
                    id = -1;
                }
            }
           if(id != -1)
           {
               // The FFT settings row is only written in view model 1, and its result decides
               // whether the save is kept.
               if(ScopeConfig.viewModel == 1){
                   fftSetBeanCru.setFileName(resultFileName);
                   id = sqliteDatabase.executeByOperatorType(fftSetBeanCru, FFTSaveDataTable.OPERATOR,
                           DBOperator.DBOperatorType.DB_INSERT);
               }
           }
            if (id == -1) {
                sqliteDatabase.executeByOperatorType(saveData, ScopeSaveDataTable.OPERATOR, DBOperator.DBOperatorType.DB_DELETE);
                FileUtil.deleteFile(saveData.getRootPath());
                msg.arg1 = 0;
            } else {
                msg.arg1 = 1;
            }
            ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(sqliteDatabase);
        } else {
            msg.arg1 = 0;
            FileUtil.deleteFile(saveData.getRootPath());
        }
        // Message 6 reports the save result in arg1, where 1 means saved and 0 means failed and
        // cleaned up.
        msg.what = 6;
        mUpdateUIHandler.sendMessage(msg);
    }

    //点开通道按钮
    private void clickOpenChannel(int id) {
        int buttonIndex = 0;
        // An unknown id falls through to channel 0.
        switch (id) {
            case R.id.cb_channel1:
                buttonIndex = 0;
                break;
            case R.id.cb_channel2:
                buttonIndex = 1;
                break;
            case R.id.cb_channel3:
                buttonIndex = 2;
                break;
            case R.id.cb_channel4:
                buttonIndex = 3;
                break;
            default:
                break;
        }
        LogTool.LogNotFor(TAG,"onClick= clickOpenChannel buttonIndex"+buttonIndex);
        SignalInfo channel = mScopeManager.getChannelInfo(buttonIndex);
        mChannelButtons[buttonIndex].setIsSelected();

        if (channel.isOpen()) {
            closeScopeChannel(buttonIndex, channel);
            //关闭的是触发通道时，同时关闭触发
            if (mOpenTrigLevel) {
                TriggerConfig triggerConfig = mScopeManager.getTriggerInfo();
                if (triggerConfig != null && buttonIndex == triggerConfig.geteChannelID()
                        && !mScopeManager.isContinuousMode()) {
                    mOpenTrigLevel = !mOpenTrigLevel;
                    setButtonEnable(mAutoScaleButton, true);
                    openCloseTrigger(mOpenTrigLevel);
                }
            }
            if (coor.getCurrentIndex() == mScopeManager.getChannelInfo(buttonIndex).getGraphType()) {
                coor.cancelSelected();
            }
        } else {
            openScopeChannel(buttonIndex, channel);
        }
        if (mScopeManager.getOpenChannelCount() > 0) {
            setTriggerButtonISEnable();
            mButtonMeasure.setClickable(true);
            mButtonMeasure.setTextColor(mResources.getColor(R.color.button_text_color));
        } else {
            setTriggerButtonISEnable();
            mButtonMeasure.setClickable(false);
            mButtonMeasure.setTextColor(mResources.getColor(R.color.unUse_text_color));
        }
        // Message 37 re-applies the trigger when toggling a channel changes the channel mode.
        if (mOpenTrigLevel && mScopeManager.isChangeChannelMode()) {
            mHandlerThread.sendEmptyMessage(37);
        }
        coor.getDetailLayout().setDetailData(mScopeManager.getChannelInfos());
    }

    private int getPreOpenChannel() {
        for (int i = 0; i < mChannelButtons.length; i++) {
            if (mChannelButtons[i].isOpen())
                return i;
        }
        // Returns 0 when no channel is open, which is the same value as channel 0 being open.
        return 0;
    }

    private void scopeStart() {
        coor.resetXZoomMoveBase();
        mScopeManager.clearAllCacheData();
        LogTool.LogNotFor(TAG, "jniset Activity  onStartStopButton() scopeStart");
        // Any pending start (38) is removed before a new one is sent, so only one start is queued.
        mHandlerSetJniThread.removeWhatMessage(38);
        mHandlerSetJniThread.sendEmptyMessage(38);
    }

    /**
     * 屏幕配置变化时更新分屏状态
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(Utils.isMaxiSysUltra()) {
            // A screen width under 460 dp is treated as split screen on MaxiSys Ultra devices
            // only, and a visible trigger popup is resized to match.
            if (newConfig.screenWidthDp < 460) {
                splitScreen = true;
                //开启分屏模式
            } else {
                splitScreen = false;
                //关闭分屏模式
            }
            if (triggerPopupWindow != null && triggerPopupWindow.getVisibility() == View.VISIBLE) {
                triggerPopupWindow.setWidth(splitScreen);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogTool.d(TAG, "Activity onResume");
        Log.e("tag","Scope dp2px="+ WindowUtils.dip2px(20.0f));
        Log.e("tag","Scope dp2px="+ WindowUtils.px2dip(20.0f));
        isOnPause = false;
        // Returning from anywhere other than settings restarts acquisition immediately. A pending
        // delayed stop (39) is dropped so it cannot undo the restart.
        if (mIsRunningStatus && !isToSettingActivity) {
            LogTool.LogNotFor(TAG, "jniset Activity  onResume mIsRunningStatus");
            isClickStart = true;
            mHandlerSetJniThread.removeWhatMessage(38);
            mHandlerSetJniThread.removeWhatMessage(39);
            mHandlerSetJniThread.sendEmptyMessageDelayed(38, 0L);
        }else if(isRunJniStartNotReturn){
            ScopeUSBStateReceiver.getInstance().showDialog(false);
        }
        // The pause tip is shown only when the stored "firstOpen" value is 2 and this is the first
        // scope opening.
        int first = SharedPreference.getInstance().getInt(this,"firstOpen",1);
        if(isFirstOpenScope && first == 2){
            Toast.makeText(this,R.string.pause_scope_tip,Toast.LENGTH_LONG).show();
        }
        isToSettingActivity = false;
        // Message 100 fires after 1,200,000 ms, which is 20 minutes. The timer restarts on every
        // resume and is cancelled on pause.
        mUpdateUIHandler.removeMessages(100);
        mUpdateUIHandler.sendEmptyMessageDelayed(100,
                1200000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        LogTool.d(TAG, "Activity onPause");
        //延时停止
        if (mIsRunningStatus) {
            mHandlerSetJniThread.removeWhatMessage(38);
            mHandlerSetJniThread.removeWhatMessage(39);
            mHandlerSetJniThread.sendEmptyMessageDelayed(39,
                    3000L);
        }
        mUpdateUIHandler.removeMessages(100);
    }

    /*停止*/
    public void scopeStop() {
        // The stop message does nothing if the JNI handler thread has not been created yet.
        if (mHandlerSetJniThread != null) {
            mHandlerSetJniThread.removeWhatMessage(38);
            mHandlerSetJniThread.sendEmptyMessage(39);
        }
    }

    private void onStartStopButton(boolean runingStatus, boolean isDetachUsb) {
        LogTool.i("qzt_scope", "qzt_scope start onStartStopButton开始和停止接收 =" + runingStatus);
        // Any thread waiting on objectWait is woken on both start and stop, before the new state
        // is applied.
        synchronized (objectWait) {
            LogTool.i(TAG,"object wait停止后，解锁");
            objectWait.notifyAll();
        }
        if (runingStatus) {

            isOpenSaveScopeData = false;
            mHandlerThread.sendEmptyMessage(96);
            mUpdateUIHandler.sendEmptyMessage(3);
            startDrawThread();
            changeStartStopButtonStatus(true);
            scopeStart();
            mUpdateUIHandler.sendEmptyMessage(8);
        } else {
            changeStartStopButtonStatus(false);
            // When the USB device has been detached, only the button state changes and no stop is
            // sent to the device.
            if(!isDetachUsb){
                scopeStop();
            }

        }
        setButtonEable(runingStatus);
    }
}
