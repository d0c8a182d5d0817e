package com.Ixteto.maxi.scope.activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.ReferenceDataReviewManager;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;
import com.Ixteto.maxi.scope.data.usbData.MeasureBean;
import com.Ixteto.maxi.scope.data.usbData.StartEndTimeBean;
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
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.update.UpdateLogic;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.StringUtils;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener,
        View.OnLongClickListener, AutoScaleSetOverListener, RcvSmapleConfigNoSetListener,
        ScopeSampleConfigChangeListener,
        MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener, ReferenceDataLoadOverListener,
        ScopeUSBConnectedChangeListener, SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
        TriggerPopupWindow.TrigCanCelOkListener,IDataCallBack {
    private String TAG = "ScopeManagerActivity";

    private boolean isFirstOpenScope;

    private boolean mOpenTrigLevel;
    private boolean mIsRunningStatus;
    private boolean isClickStart;
    private boolean isRunJniStartNotReturn;

    private ScopeManager mScopeManager;

    private Coordinates coor;
    private MyHandlerThread mHandlerThread;
    private MyHandlerThread mHandlerSetJniThread;

    private SerialDecodeTableView mSerialDecodedTableView;

    private boolean bDecodingRunning;

    private ScopeData mCurDrawScopeData;

    private ReferenceDataReviewManager mReferenceManager;

    private TitleButton mButtonTimeBase;

    private boolean isResetScopeStatus;

    private int mode;
    private int viewmode;
    FFTSetBean fftSetBeanCru;


    private int pageIndex;

    private UpdateLogic updateLogic;
    private boolean mathIsChange; //math channel was added or removed
    private boolean isFirstGetData;


    private boolean isOnPause;

    /**
     * Handles the message codes posted to the worker threads, off the UI thread; UI work goes back
     * through mUpdateUIHandler. It always returns true, so a message is treated as consumed even
     * when no case matches.
     */
    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            LogTool.d("tag", "lyh jniset usb msg=" + msg.what + "threadID=" + Thread.currentThread().getId() + "" + "name=" + Thread.currentThread().getName());
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // 24 and 96 only act in view model 0 with the decode table present. 24 refills the
                // table from the current frame, and 96 clears it. Both then request a redraw
                // through 23 while decoding runs. 24 assumes mCurDrawScopeData is not null when
                // bDecodingRunning is true.
                case 24:
                    if (mSerialDecodedTableView != null && ScopeConfig.viewModel == 0) {
                        if (null != msg.obj) {
                            mSerialDecodedTableView.changeTableField(((DecoderSettings) msg.obj));
                        }

                        if (bDecodingRunning) {
                            mSerialDecodedTableView.setTataData(mCurDrawScopeData.getScopeAllData());
                            mUpdateUIHandler.sendEmptyMessage(23);
                        }

                    }
                    break;
                case 96:
                    if (mSerialDecodedTableView != null && ScopeConfig.viewModel == 0) {
                        if (null != msg.obj) {
                            mSerialDecodedTableView.changeTableField(((DecoderSettings) msg.obj));
                        }
                        if (bDecodingRunning) {
                            mSerialDecodedTableView.setTataData(null);
                            mUpdateUIHandler.sendEmptyMessage(23);
                        }
                    }
                    break;
                case 25:
                    if (mScopeManager != null) {
                        mScopeManager.receivePauseStatusData();
                    }
                    break;
                case 35:
                    boolean isConnect = mScopeManager.checkScopeConnectStatus(mContext);//scope is connected
                    if (!isConnect) {
                        mUpdateUIHandler.sendEmptyMessage(89);
                    }
                    break;
                // Starts acquisition only once per click (isClickStart is cleared before the
                // call), and only when the activity is not paused and the scope is connected.
                // isRunJniStartNotReturn is true only while startScope is blocking, so other code
                // can tell a native start is still in progress.
                case 38: // start getting data from the scope
                    boolean isScopeConnect = mScopeManager.scopeIsConnet();
                    if (ScopeConstant.isCallback && isClickStart && !isOnPause && isScopeConnect) {
                        // Clears any earlier pending 98 so an old timeout cannot close the dialog
                        // after a new start attempt.
                        mHandlerThread.removeWhatMessage(98);
                        LogTool.LogNotFor(TAG, "jniset Activity startScope WHAT_SUBTHRAD_PROCESS_START_GET_DATA");
                        isClickStart = false;
                        isRunJniStartNotReturn = true;
                        boolean status = mScopeManager.startScope();
                        isRunJniStartNotReturn = false;
                        ScopeUSBStateReceiver.getInstance().showDialog(false);
                        // When start fails, 98 is posted after 3000 ms. The Message built just
                        // above is never sent, so obj is null and 98 only closes the dialog.
                        if (!status) {
                            Message message = new Message();
                            message.what = 98;
                            message.obj = false;
                            mHandlerThread.sendEmptyMessageDelayed(98, 3000);
                        }
                    }
                    break;
                case 39:
                    if (ScopeConstant.isCallback) {
                        mScopeManager.pauseScope();
                    } else {
                        mScopeManager.clickPauseGetData();
                    }
                    break;
                // If the trigger time is past the visible X maximum, the UI is told through
                // message 8 before the trigger is sent from time 0.
                case 36:
                    if (coor.getShowXMaxTime() < coor.getTriggerTime()) {
                        mUpdateUIHandler.sendEmptyMessage(8);
                    }
                    triggerOperation(0L, coor.getTriggerTime());
                    sendTriggerJniData(coor.getTriggerTime());
                    break;
                case 37:
                    triggerOperation(coor.getStartTime(), coor.getTriggerTime());
                    sendTriggerJniData(coor.getTriggerTime());
                    break;

                // Opens a channel. On the first open in callback mode the scope is initialised
                // before the voltage call and then started after it, so the first channel setting
                // reaches the hardware before acquisition. isFirstOpenScope is then cleared so
                // later opens only change the channel.
                case 41:
                    if (ScopeConstant.isCallback) {
                        if (isFirstOpenScope) {
                            mScopeManager.setInitScope();
                            initSleepTime();
                        }
                        mScopeManager.setChangeVoltageChannel(true, msg.arg1, getAllChannelModelIndex(),
                                getAllChannelCalValueIndex(), true, false);

                        if (isFirstOpenScope) {
                            boolean status = mScopeManager.startScope();
                            showRunStatus(status);
                            isFirstOpenScope = false;
                        }

                    } else {
                        mScopeManager.sendChannelStatusToScope(msg.arg1, true);
                        mScopeManager.setChangeVoltage(getAllChannelModelIndex(), getAllChannelCalValueIndex(), true);
                    }
                    break;
                case 48:
                    if (ScopeConstant.isCallback) {
                        mScopeManager.setChangeVoltageChannel(false, msg.arg1, getAllChannelModelIndex(),
                                getAllChannelCalValueIndex(), true, false);
                    } else {
                        mScopeManager.sendChannelStatusToScope(msg.arg1, false);
                    }
                    break;

                // arg2 == 1 opens the math channel and any other value closes it. mathIsChange
                // records that the math channel set changed. Only the callback path passes the
                // channel index; the other path re-sends the voltage only.
                case 49:
                    if (ScopeConstant.isCallback) {
                        boolean isOpen = msg.arg2 == 1 ? true : false;
                        mathIsChange = true;
                        mScopeManager.setChangeVoltageChannel(isOpen, msg.arg1, getAllChannelModelIndex(),
                                getAllChannelCalValueIndex(), true, true);
                    } else {
                        //set voltage
                        mScopeManager.setChangeVoltage(getAllChannelModelIndex(), getAllChannelCalValueIndex(), true);
                    }
                    break;

                case 40:
                case 50:
                    triggerOperation(coor.getStartTime(), coor.getTriggerTime());
                    sendTriggerJniData(coor.getTriggerTime());
                    break;
                // In non-continuous mode, outside view mode 1, and with the trigger level open,
                // the trigger is re-sent before the timebase changes. A redraw through 22 always
                // follows.
                case 51:
                    if (mOpenTrigLevel) {
                        if (!mScopeManager.isContinuousMode()) {
                            if (viewmode != 1) {
                                triggerOperation(coor.getStartTime(), coor.getTriggerTime());
                                sendTriggerJniData(coor.getTriggerTime());
                            }
                        }
                    }
                    if (ScopeConstant.isCallback) {
                        mScopeManager.setChangeTimeBase(mButtonTimeBase.getSelectedIndex(), mIsRunningStatus);
                        initNormalOrContinuous();
                    } else {
                        mScopeManager.notifyChangeTimebaseToScope(mIsRunningStatus);
                    }
                    mUpdateUIHandler.sendEmptyMessage(22);
                    break;
                // The trigger position is always recalculated, but it is only sent to the scope
                // while the trigger level view is open.
                case 52:
                    triggerOperation(coor.getStartTime(), coor.getTriggerTime());
                    if (mOpenTrigLevel) //if trigger level view is opened sendTriggerJniData
                    {
                        sendTriggerJniData(coor.getTriggerTime());
                    }
                    break;
                // If auto set cannot start, the UI gets message 5 with arg2 = -1 to mark the
                // failure.
                case 53: {
                    boolean startAutoSet = setAutoSet();
                    if (!startAutoSet) {
                        msg = mUpdateUIHandler.obtainMessage();
                        msg.what = 5;
                        //arg2 stand for auto scale failed
                        msg.arg2 = -1;
                        mUpdateUIHandler.sendMyMessage(msg);
                    }
                }
                break;
                // Re-sends voltage with the last flag false and clears isResetScopeStatus once
                // done.
                case 54: {
                    mScopeManager.setChangeVoltage(getAllChannelModelIndex(), getAllChannelCalValueIndex(), false);
                    isResetScopeStatus = false;
                }
                break;
                // Loads only the first reference whose file name matches referenceName. It assumes
                // the bundle, the array and the name are all present, and it does nothing when
                // nothing matches.
                case 55: { // load the selected reference data
                    ScopeReferenceData[] srd = (ScopeReferenceData[]) bundle.getParcelableArray
                            ("parcelableArray");
                    String referenceFileName = bundle.getString("referenceName");
                    for (int i = 0; i < srd.length; i++) {
                        ScopeReferenceData scd = srd[i];
                        if (referenceFileName.equals(scd.getFileName())) {
                            mReferenceManager.loadData(scd);
                            break;
                        }
                    }
                }
                break;
                case 32: {
                    if (bundle != null) {
                        saveData(bundle.getString("ResultFileName"), bundle.getString("ResultFileRemark"), bundle.getString("ResultTime"));
                    }
                    break;
                }
                // Any exception while saving reference data is reported to the UI as message 101
                // instead of ending this thread.
                case 33: {
                    if (bundle != null) {
                        try {
                            saveReferenceData((ScopeReferenceData[]) bundle.getParcelableArray("parcelableArray"),
                                    bundle.getString("referenceName"), bundle.getString("resultFileRemark"),
                                    bundle.getString("datatime"), bundle.getInt("radioIndex"));
                        } catch (Exception e) {
                            Message message = mUpdateUIHandler.obtainMessage();
                            message.what = 101;
                            mUpdateUIHandler.sendMessage(message);
                        }
                    }
                    break;
                }
                case 34: {
                    parserXML();
                    break;
                }
                // obj must be a boxed Integer; any other type throws ClassCastException on
                // unboxing.
                case 56: {
                    mode = (int) msg.obj;
                    mScopeManager.setScopeMode(mode);
                    break;
                }
                // Mode is sent before the FFT settings so the scope applies them in the current
                // view mode.
                case 65: {
                    mScopeManager.setFFTOrScopeMode(viewmode);
                    mScopeManager.setFFTSetData(fftSetBeanCru);
                    break;
                }
                case 66:
                    mScopeManager.setMathChannelStatus((ArrayList) msg.obj);
                    break;
                case 67:
                    mScopeManager.setMeasureBean((MeasureBean) msg.obj);
                    break;
                // Collects every decoder setting in map iteration order, which HashMap does not
                // fix, and sends the whole list to the native layer in one call.
                case 68: {
                    HashMap<Integer, DecoderSettings> protocolSettings = ProtocolPluginManager.getInstance().getDecoderSettings();
                    ArrayList<DecoderSettings> decodeSettingList = new ArrayList<DecoderSettings>();
                    Set<Integer> set = protocolSettings.keySet();
                    Iterator<Integer> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        int key = iterator.next();
                        DecoderSettings decoderSetting = (DecoderSettings) protocolSettings.get(key);
                        decodeSettingList.add(decoderSetting);
                        LogTool.LogNotFor(TAG, "onClick= decoderSetting=" + decoderSetting.getChannelIndex());
                        LogTool.LogNotFor(TAG, "onClick= decoderSetting=" + decoderSetting.getProtocolIndex());
                        LogTool.LogNotFor(TAG, "onClick= decoderSetting=" + decoderSetting.getProtocolBaudRate());

                    }
                    mScopeManager.setDecodeSettingJni(decodeSettingList);
                    break;
                }
                case 69:
                    mScopeManager.setFFTSetData(fftSetBeanCru);
                    break;
                case 70:
                    mScopeManager.setPageChange(pageIndex);
                    break;

                case 72:
                    int page = (int) msg.obj;
                    openSaveScopeData(page);
                    break;
                case 73:
                    StartEndTimeBean startEndTimeBean = (StartEndTimeBean) msg.obj;
                    mScopeManager.setSmapleParamToScope(startEndTimeBean.getStartTimeNs(), startEndTimeBean.getEndTimeNs(), startEndTimeBean.getSampleWidth(), startEndTimeBean.getChangeType());
                    break;
                case 57:
                    saveFile(0);
                    break;
                case 64:
                    saveFile(1);
                    break;
                case 88:
                    saveFile(2);
                    break;

                // Detaching queues 98 to close the USB dialog 2000 ms later. Any earlier 98 is
                // dropped first so only one remains pending.
                case 80:
                    mHandlerThread.removeWhatMessage(98);
                    mHandlerThread.sendEmptyMessageDelayed(98, 2000);
                    mScopeManager.detachScope();
                    break;
                // After attachScope, -1 means the open failed and 0 is reported through message
                // 89. Any other value starts acquisition through message 99, unless the activity
                // is paused. In that case the scope is detached again so the device is not left
                // open in the background.
                case 81: // open the usb scope
                    isFirstGetData = true;
                    mHandlerThread.removeWhatMessage(98);
                    int status = mScopeManager.attachScope();
                    if (status == -1) {//usb open failure
                        showRunStatus(false);
                    } else if (status == 0) {
                        mUpdateUIHandler.sendEmptyMessage(89);
                    } else {
                        if (!isOnPause) {
                            LogTool.LogNotFor(TAG, "jniset Activity  WHAT_OPEN_USB--WHAT_SUBTHRAD_PROCESS_START_GET_DATA");
                            mUpdateUIHandler.sendEmptyMessage(99);
                        } else {
                            //isOnPause
                            mScopeManager.detachScope();
                            ScopeUSBStateReceiver.getInstance().showDialog(false);
                        }
                    }
                    break;

                // Reads the library and bin versions and installs the bin when the data part is a
                // nonzero number. On the first empty or bad read (status 0) it retries once after
                // 2000 ms. Later, a non-empty but bad version stops with status 1 and no install,
                // and an empty version falls through to install with status 2.
                case 83: // read the bin version and install the bin if it is valid
                    showDialog(true);
                    // If the scope is not yet attached it is opened here. A result of -1 (open
                    // failed) or 0 (shown through message 89) ends the case early and closes the
                    // dialog.
                    if (!mScopeManager.scopeIsConnet()) {
                        int openStatus = mScopeManager.attachScope();
                        mScopeManager.setInitScope();
                        if (openStatus == -1) {//usb open failure
                            showRunStatus(false);
                            showDialog(false);
                            break;
                        } else if (openStatus == 0) {
                            mUpdateUIHandler.sendEmptyMessage(89);
                            showDialog(false);
                            break;
                        }
                    }
                    // Short pause before checking the connection again. If it has dropped, any
                    // pending retry of 83 is removed so the read does not loop.
                    SystemClock.sleep(100);
                    if (!mScopeManager.scopeIsConnet()) {
                        mHandlerSetJniThread.removeWhatMessage(83);
                        showDialog(false);
                        break;
                    } else {
                        ScopeConstant.libVersion = ScopeControlNative.getInstance().readLibVersion();
                        LogTool.e("ScopeManagerActivity", "versionUsbBin1=" + ScopeConstant.versionUsbBin
                                + "/fpga=" + ScopeConstant.versionBin);
                        String veriosn = ScopeControlNative.getInstance().readBinVersion();
                        LogTool.e("ScopeManagerActivity", "versionUsbBin2=" + veriosn);
                        // Keeps two empty parts when nothing was read. A non-empty version with no
                        // "#" leaves ss with one element, so ss[1] would throw
                        // ArrayIndexOutOfBoundsException.
                        String[] ss = {"", ""};
                        if (!StringUtils.isEmpty(veriosn)) {
                            ss = veriosn.split("#");
                            ScopeConstant.versionBin = "V1." + ss[0];
                            ScopeConstant.versionData = ss[1];
                        }
                        if (!StringUtils.isEmpty(ScopeConstant.versionData)
                                && !ScopeConstant.versionData.equals("00000000")
                                && Utils.isNum(ScopeConstant.versionData)) {
                            updateLogic.setReadBinVersionStatus(2);
                            showDialog(false);
                            // On Ultra devices the status is still set to 2, but the USB bin
                            // version is not read and nothing is installed.
                            if (!Utils.isMaxiSysUltra()) {
                                ScopeConstant.versionUsbBin = ScopeControlNative.getInstance().readUSBBinVersion();
                                LogTool.e("ScopeManagerActivity", "versionUsbBin3=" + ScopeConstant.versionUsbBin
                                        + "/fpga=" + ScopeConstant.versionBin + "data="
                                        + ScopeConstant.versionData);
                                updateLogic.installBin();
                            }
                            break;
                        } else {
                            if (updateLogic.getReadBinVersionStatus() == 0) {
                                updateLogic.setReadBinVersionStatus(1);
                                mHandlerSetJniThread.sendEmptyMessageDelayed(83, 2000);
                                break;
                            } else if (!StringUtils.isEmpty(veriosn)) { //bin version data is null or 00000000
                                updateLogic.setReadBinVersionStatus(1);
                                showDialog(false);
                                // data error cant install
                                break;
                            }
                            updateLogic.setReadBinVersionStatus(2);
                            showDialog(false);
                            if (!Utils.isMaxiSysUltra()) {
                                ScopeConstant.versionUsbBin = ScopeControlNative.getInstance().readUSBBinVersion();
                                LogTool.e("ScopeManagerActivity", "versionUsbBin3=" + ScopeConstant.versionUsbBin
                                        + "/fpga=" + ScopeConstant.versionBin + "data="
                                        + ScopeConstant.versionData);
                                updateLogic.installBin();
                            }
                            break;
                        }
                    }
                // Message 98 is how a failed or detached start gets reported. A non-null obj shows
                // the stopped run state, and a null obj only closes the USB dialog. Messages 80
                // and 38 post it with no obj, so they take the null path.
                case 98:
                    if (msg.obj != null) {
                        showRunStatus(false);
                    } else {
                        ScopeUSBStateReceiver.getInstance().showDialog(false);
                    }
                    break;
            }
            LogTool.d("tag", "lyh jniset usb msg222=" + msg.what + "threadID=" + Thread.currentThread().getId() + "" + "name=" + Thread.currentThread().getName());
            return true;
        }
    }
}
