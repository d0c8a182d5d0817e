package com.Ixteto.maxi.scope.activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.ScopePageProgressBar;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.dialog.IxtetoProcessDialog;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.dialog.SaveReferenceDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.MathChannelManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.ReferenceDataReviewManager;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;
import com.Ixteto.maxi.scope.listener.CoorMaxMinShowTimeChangeListener;
import com.Ixteto.maxi.scope.listener.MeasureRcvDataListener;
import com.Ixteto.maxi.scope.listener.RcvSmapleConfigNoSetListener;
import com.Ixteto.maxi.scope.listener.ReferenceDataLoadOverListener;
import com.Ixteto.maxi.scope.listener.RestartScopeListener;
import com.Ixteto.maxi.scope.listener.ScopeSampleConfigChangeListener;
import com.Ixteto.maxi.scope.listener.ScopeUSBConnectedChangeListener;
import com.Ixteto.maxi.scope.listener.SerialDecoderProcessListener;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.Alias;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Scoping;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeChannelInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeReferenceDataTable;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.util.DateUtil;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeVoltageOffsetCal;
import com.Ixteto.maxi.scope.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 控制器；
 * 所有UI事件转换成对象操作事件；
 * 所有主动请求接口转换成对象操作，同时主动提供回调接口；
 * 所有被动回调接口进行逻辑处理，必要的通知UI更新。
 * 
 */
public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener,
        View.OnLongClickListener, AutoScaleSetOverListener, RcvSmapleConfigNoSetListener,
        ScopeSampleConfigChangeListener, MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener, ReferenceDataLoadOverListener,
        ScopeUSBConnectedChangeListener, SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
        TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

    private String TAG = "ScopeManagerActivity";

    private Coordinates coor;
    private String[] mChannelNames;
    private ChannelButton[] mChannelButtons;
    private ConcurrentHashMap<Integer, String> mMeasureResult;
    private TitleButton mButtonTimeBase;
    private ScopePageProgressBar pagerProgressBar;
    private ScopeData mCurDrawScopeData;

    private boolean mOpenTrigLevel;
    private ProgressDialog mLoadReferenceProgress;

    private MathChannelManager mMathChannelManager;

    /**
     * 存储/回放
     */

    private ScopeManager mScopeManager;
    private ReferenceDataReviewManager mReferenceManager;

    private boolean mIsRunningStatus = false;

    private boolean bReferenceData;

    private IxtetoProcessDialog dialog;

    private MyHandlerThread mHandlerThread;

    private boolean mathIsChange;

    /**
     * Clears the previous results and recalculates only the open channels out of the four, then
     * asks the UI to refresh with message 21.
     */
    private void measureSendMessage(float[][] sampleData, float[][] originalData, boolean isSample,
            float sampleStep, float samplingTimeSpace, int everyPageValidCount,
            boolean isContinuous) {
        mMeasureResult.clear();
        for (int i = 0; i < 4; i++) {
            SignalInfo info = mScopeManager.getChannelInfo(i);
            if (info.isOpen()) {
                coor.calculateMeasureChannel(sampleData[i], originalData[i], isSample, sampleStep, samplingTimeSpace,
                        everyPageValidCount, isContinuous, info, false, mMeasureResult);
            }
        }
        mUpdateUIHandler.sendEmptyMessage(21);

        // In continuous mode this blocks the caller for 200 ms before message 22 is sent.
        if (isContinuous) {
            try {
                Thread.sleep(200);
                mUpdateUIHandler.sendEmptyMessage(22);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isRunningStatus() {
        return mIsRunningStatus;
    }

    @Override
    public void maxMinShowTimeChange(final long startTimeNs, final long endTimeNs, long allDataTimeNs) {
        // The page bar is updated only while the scope is stopped; a trigger time of -1 means the
        // trigger level is off.
        if (!mIsRunningStatus) {
            long triggerTime;
            if (mOpenTrigLevel) {
                triggerTime = coor.getTriggerTime();
            } else {
                triggerTime = -1L;
            }
            pagerProgressBar.setPagePosition(startTimeNs, endTimeNs, allDataTimeNs, triggerTime);
            pagerProgressBar.setVisibility(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Any view other than the four channel buttons falls through to channel 0.
        int buttonIndex = 0;
        int id = v.getId();
        switch (id) {
        case R.id.cb_channel1: {
            buttonIndex = 0;
            break;
        }
        case R.id.cb_channel2: {
            buttonIndex = 1;
            break;
        }
        case R.id.cb_channel3: {
            buttonIndex = 2;
            break;
        }
        case R.id.cb_channel4: {
            buttonIndex = 3;
            break;
        }
        default:
            break;
        }

        LogTool.LogNotFor(TAG, "onClick= onLongClick buttonIndex" + buttonIndex);
        SignalInfo channel = mScopeManager.getChannelInfo(buttonIndex);
        if (channel.isOpen()) {
            ProbeDialog probeDialog = new ProbeDialog(this, channel.getChannelIndex());
            probeDialog.setOnClickButtonListener(this);
            probeDialog.show();
        }
        return true;
    }

    @Override
    public void OnSelectProbe(int probe, int channelId, String probeName) {
        setSelectProbe(probe, channelId, probeName);
    }

    private boolean isStartSetJni;

    public void setSelectProbe(int probe, int channelId, String probeName) {
        // A probe of -1 means nothing was selected, and the call does nothing.
        if (probe != -1) {
            SignalInfo channelInfo = mScopeManager.getChannelInfo(channelId);
            channelInfo.getProbeInfo().getProbeIndex();
            String cruProbeName = channelInfo.getProbeInfo().getProbeName();
            // The channel is re-initialised, and the native side told, only when the probe name
            // changed or the channel flags its probe info as changed.
            if (!cruProbeName.equals(probeName) || channelInfo.isProbeInfoIsChange()) {
                // Looks in the current probe list first, then in the full list.
                ProbeInfo probeInfo = ScopeManager.getInstance().getProbeInfo(probeName);
                if (probeInfo == null) {
                    probeInfo = ScopeManager.getInstance().getProbeInfoFromAll(probeName);
                }
                channelInfo.setProbeInfoAndInit(probeInfo);

                mathIsChange = true;
                mChannelButtons[channelId].forProbe(channelInfo, probeName);
                coor.setYCoordinate(channelInfo.getGraphType(), 1.0F, false);
                setExploreText(channelId, probeInfo.getProbeName(), probeInfo.getProbeID());
                mScopeManager.setProbeInfoJni(channelInfo);
            }
            isStartSetJni = true;
            // Message 84 follows 300 ms later, after isStartSetJni has been raised.
            mUpdateUIHandler.sendEmptyMessageDelayed(84, 300);
            coor.getDetailLayout().setDetailData(mScopeManager.getChannelInfos());
        }
    }

    public void setExploreText(int channelId, String probeName, long probeId) {
        String[] names = mResources.getStringArray(R.array.probeMarkOnButton);
        String text = probeName;
        // IDs 1 to 8 show their short mark from probeMarkOnButton, at index ID-1; other IDs show
        // the full name. An ID of 0 or less would index outside the array.
        if (probeId < 9) {
            text = names[(int) probeId - 1];
        }
        mChannelButtons[channelId].setExploreText(text);
    }

    private void changeABChannelRange(SignalInfo info) {
        mathIsChange = true;
    }

    private void showReferenceDataPop(View v) {
        final SaveReferenceDialog saveReferencePop = new SaveReferenceDialog(ScopeManagerActivity.this); // this 指是当前的activity的引用
        Map<String, Boolean> openChannel = new HashMap<String, Boolean>();
        int firstOpenChnnelIndex = -1;
        for (int i = 0; i < mChannelNames.length; i++) {
            if (mScopeManager.isChannelOpened(i)) {
                openChannel.put(mChannelNames[i], true);
                if (firstOpenChnnelIndex == -1) {
                    firstOpenChnnelIndex = i;
                }
            } else {
                openChannel.put(mChannelNames[i], false);
            }
        }
        // Nothing happens unless at least one channel is open; the first open channel becomes the
        // dialog's default choice.
        if (firstOpenChnnelIndex != -1) {
            final String[] referenceName = mResources.getStringArray(R.array.referenceName);
            ScopeDBOverseer overseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            Alias rAlias = new Alias("SCOPE_REFERENCE_DATA", "r");
            Alias cAlias = new Alias("SCOPE_CHANNEL_INFO", "c");
            Alias pAlias = new Alias("SCOPE_PROBE_INFO", "p");
            // Joins each reference row to its channel row on CHANNEL_ID, and that channel to its
            // probe row on PROBE_INFO_ID = PROBE_ID.
            Statement sql = QueryStatement.produce("*").from(rAlias, cAlias, pAlias)
                    .where(new Scoping(cAlias, "CHANNEL_ID")).eq(new Scoping(rAlias, "CHANNEL_ID")).and(new Scoping(cAlias, "PROBE_INFO_ID"))
                            .eq(new Scoping(pAlias, "PROBE_ID"));
            final List<ScopeReferenceData> refList = overseer.getList(sql, ScopeReferenceData.class);
            if (refList != null && refList.size() > 0) {
                int size = refList.size();
                for (int i = 0; i < size; i++) {
                    ScopeReferenceData data = refList.get(i);
                    if (data != null) {
                        // Rows marked as saved (status 1) whose sampling file is gone are set back
                        // to status 0 in the database before the dialog lists them.
                        if (!FileUtil.fileIsExist(data.getSamplingFilePath()) && data.getReferenceStatus() == 1) {
                            data.setReferenceStatus(0);
                            overseer.executeByOperatorType(data, ScopeReferenceDataTable.OPERATOR, DBOperator.DBOperatorType.DB_UPDATE);
                        }
                    }
                }
            }
            // The overseer goes back to the pool before the dialog opens; the save path later
            // takes its own overseer.
            ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(overseer);

            saveReferencePop.setOnSureClickListener(new SaveReferenceDialog.SureButtonOnClickListener() {
                @Override
                public void onSureClick(View view, int position, int radioIndex) {
                    // A negative position means no slot was chosen, so only UI message 19 is sent
                    // and the dialog stays open.
                    if (position < 0) {
                        Message msg = mUpdateUIHandler.obtainMessage();
                        msg.what = 19;
                        mUpdateUIHandler.sendMessage(msg);
                    } else {
                        saveReferencePop.dismiss();
                        if (!Utils.isMaxiSysUltra()) {
                            if (dialog == null) {
                                dialog = new IxtetoProcessDialog(mContext);
                                dialog.setCancelable(false);
                            }
                            dialog.show();
                        }
                        // The save itself runs on the handler thread as message 33, with the list
                        // loaded above and the chosen slot name.
                        Message msg = mHandlerThread.obtainMessage();
                        Bundle bundle = msg.getData();
                        bundle.putParcelableArray("parcelableArray", refList.toArray(new ScopeReferenceData[refList.size()]));
                        bundle.putString("referenceName", referenceName[position]);
                        bundle.putString("resultFileRemark", "");
                        bundle.putString("datatime", DateUtil.getDateTime(new Date()));
                        bundle.putInt("radioIndex", radioIndex);
                        msg.what = 33;
                        mHandlerThread.sendMessage(msg);
                    }
                }
            });
            saveReferencePop.init(mChannelNames, openChannel, firstOpenChnnelIndex, referenceName, 4,
                    referenceName.length, refList.toArray(new ScopeReferenceData[refList.size()]));
            saveReferencePop.show();
        }
    }

    /**
     * Runs from the handler thread on message 33; the choice of channel is radioIndex, which also
     * indexes the gain table, the channel info and mChannelNames, so it must be 0 to 3.
     */
    private void saveReferenceData(ScopeReferenceData[] srd, String resultFileName, String resultFileRemark, String resultTime, int radioIndex) throws Exception {
        int model = mCurDrawScopeData.getCurDataFromType();
        // The stored gain index is one-based, so every lookup and the saved plus index use
        // plusValueIndex - 1.
        int plusValueIndex = getAllChannelCalValueIndex()[radioIndex];
        SignalInfo channelInfo = mScopeManager.getChannelInfo(radioIndex);
        ScopeChannelInfo saveChannelInfo = new ScopeChannelInfo();
        saveChannelInfo.setChannelIndex(channelInfo.getChannelIndex());
        saveChannelInfo.setChannelModel(channelInfo.getModel());
        saveChannelInfo.setChannelName(mChannelNames[radioIndex]);
        saveChannelInfo.setChannelOpen(channelInfo.isOpen() ? 1 : 0);
        saveChannelInfo.setOffsetValue(ScopeVoltageOffsetCal.getVoltageOffsetOfChannel(radioIndex, plusValueIndex - 1));
        saveChannelInfo.setPlusValue(ScopeVoltageOffsetCal.getVoltagePlus(radioIndex, plusValueIndex - 1));
        saveChannelInfo.setPlusIndex(plusValueIndex - 1);
        ProbeInfo probeInfo = mScopeManager.getChannelInfo(radioIndex).getProbeInfo();
        probeInfo.setSaveFileName(resultFileName);
        probeInfo.setProbeType(2);
        ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
        // Probe IDs above 8 get a fresh row: the ID is cleared to -1 before the insert and then
        // replaced by the key the insert returns, so the channel row can point at it.
        if (probeInfo.getProbeID() > 8) {
            probeInfo.setProbeID(-1);
            long id = scopeDBOverseer.executeByOperatorType(probeInfo, ProbeInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT);
            probeInfo.setProbeID(id);
        }
        saveChannelInfo.setProbeInfo(probeInfo);
        saveChannelInfo.setVoltageRangeValue(mScopeManager.getChannelInfo(radioIndex).getValue());
        saveChannelInfo.setVoltageRangeIndex(mScopeManager.getChannelInfo(radioIndex).getValueIndex());
        saveChannelInfo.setSaveDataFileName(resultFileName);
        ScopeReferenceData refData = new ScopeReferenceData();
        refData.setFileName(resultFileName);
        refData.setSaveTime(resultTime);
        refData.setDescription(resultFileRemark);
        refData.setTimeBaseIndex(mButtonTimeBase.getSelectedIndex());
        refData.setReferenceStatus(1);
        refData.setMultiplexingChannel(checkChannelIsMulti());
        refData.setContinuumModel(model);
        refData.setChannelInfo(saveChannelInfo);
        if (model == 1) {
            refData.setCacheMaxMinLengthByte(mCurDrawScopeData.getContinuousModeCacheMaxMinLengthByte());
        }
        long saveRes = -1;
        Float offsetFloat = new Float(1);
        Float incrementFloat = new Float(1); 
        // A one-slot holder that the native call fills with the sample bytes; offsetFloat and
        // incrementFloat are passed in with a value of 1.
        byte[][] dataBye = new byte[1][];
        ScopeControlNative.getInstance().readReferenceDataParam(dataBye, offsetFloat,
                incrementFloat, radioIndex);
        
        String samplingFileName = radioIndex + ".dat";
        String samplingFilePath = refData.getSamplingFilePath();
        // This stores dataBye.length, the holder's slot count, which is always 1 here; for model 1
        // it replaces the value set just above.
        refData.setCacheMaxMinLengthByte(dataBye.length);
        // The old file at this path is deleted first, and then the data is written to the path
        // plus "<radioIndex>.dat". For example, channel 2 is written to the path plus "2.dat",
        // which is the name openReferenceScopeData builds from the channel index.
        FileUtil.deleteFile(samplingFilePath);
        boolean succeed = FileUtil.writeByteArray(samplingFilePath + samplingFileName, dataBye[0], 0,
                dataBye[0].length);
        
        // A NaN offset or increment is stored as 1, which matches the defaults
        // openReferenceScopeData falls back to when a read fails.
        if(offsetFloat.isNaN()) offsetFloat = 1f;
        if(incrementFloat.isNaN()) incrementFloat = 1f;
        saveChannelInfo.setOffset(offsetFloat);
        saveChannelInfo.setIncrement(incrementFloat);
        Message msg = mUpdateUIHandler.obtainMessage();
        if (succeed) {
            boolean isExist = false;
            // A reference with the same file name that has already been saved is updated in place,
            // reusing its channel ID and reference ID; otherwise both rows are inserted.
            if (srd != null && srd.length > 0) {
                for (int i = 0; i < srd.length; i++) {
                    ScopeReferenceData data = srd[i];
                    if (data != null && refData.getFileName().equals(data.getFileName())) {// 已经保存过
                        saveChannelInfo.setChannelID(data.getChannelInfo().getChannelID());
                        refData.setReferenceDataId(data.getReferenceDataId());
                        isExist = true;
                        break;
                    }
                }
            }
            DBOperator.DBOperatorType type = DBOperator.DBOperatorType.DB_INSERT;
            if (isExist) {
                type = DBOperator.DBOperatorType.DB_UPDATE;
            }
            saveRes = scopeDBOverseer.executeByOperatorType(saveChannelInfo, ScopeChannelInfoTable.OPERATOR, type);

            // The reference row is written only after the channel row succeeds. On insert, the new
            // channel key is taken first so the reference row can link to it.
            if (saveRes > 0) {
                if (!isExist) {
                    saveChannelInfo.setChannelID((int) saveRes);
                }
                saveRes = scopeDBOverseer.executeByOperatorType(refData, ScopeReferenceDataTable.OPERATOR, type);
            }

        }
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
        // Any result other than -1 is reported as success, including a zero result from the second
        // write.
        msg.arg1 = saveRes != -1 ? 1 : 0;
        msg.what = 6;
        mUpdateUIHandler.sendMessage(msg);
    }

    /**
     * The file is loaded on the handler thread as message 55; this activity hears the result
     * through referenceDataLoadOver.
     */
    private void intoReferenceReview(String referenceFileName, ScopeReferenceData[] srd) {
        if (mLoadReferenceProgress == null) {
            mLoadReferenceProgress = new ProgressDialog(this);
            mLoadReferenceProgress.setMessage(getString(R.string.load_reference_data));
        }
        mLoadReferenceProgress.show();

        if (mReferenceManager == null) {
            mReferenceManager = ReferenceDataReviewManager.getInstance();
            mReferenceManager.setReferenceListener(this);
        }

        Message msg = mHandlerThread.obtainMessage();
        Bundle bundle = msg.getData();
        bundle.putParcelableArray("parcelableArray", srd);
        bundle.putString("referenceName", referenceFileName);
        msg.what = 55;
        mHandlerThread.sendMessage(msg);
    }

    @Override
    public void referenceDataLoadOver(boolean loadSuccessful) {
        // On failure, UI message 18 is sent instead of opening the data.
        if (loadSuccessful) {
            openReferenceScopeData();
        } else {
            mUpdateUIHandler.sendEmptyMessage(18);
        }
    }

    /**
     * If reading the file fails, the data is left null and offset and increment stay at 1; the
     * native open is still called.
     */
    private void openReferenceScopeData() {
        byte[] data = null;
        float offset = 1;
        float increment = 1;
        ScopeReferenceData scopeReferenceData = mReferenceManager.getScopeReferenceData();
        ScopeChannelInfo scopeChannelInfo = mReferenceManager.getChannelInfo();
        String path = scopeReferenceData.getSamplingFilePath();
        // The file name is built from the channel index plus ".dat", the same way
        // saveReferenceData names it.
        path = path + scopeChannelInfo.getChannelIndex() + ".dat";
        try {
            File file = new File(path);
            FileInputStream fileInputStream = new FileInputStream(file);
            SystemClock.sleep(20);
            int len = (int) file.length();
            data = new byte[len];
            offset = scopeChannelInfo.getOffset();
            increment = scopeChannelInfo.getIncrement();
            FileUtil.readByteArray(fileInputStream, data, len);
        } catch (Exception e) {
            LogTool.e(TAG, "openSaveScopeData e=" + e);
        }
        SystemClock.sleep(300);
        ScopeControlNative.getInstance().openReferenceDataParam(data, offset, increment, scopeChannelInfo.getChannelID(),
                scopeChannelInfo.getProbeInfo().getProbeIndex(), scopeReferenceData.getMultiplexingChannel(),
                scopeReferenceData.getTimeBaseIndex(), scopeChannelInfo.getProbeInfo());
    }

    /**
     * This sets bReferenceData before the saved channel is shown.
     */
    private void loadReferenceSuccessful() {
        mLoadReferenceProgress.dismiss();
        bReferenceData = true;
        displayReferenceData(mReferenceManager.getChannelInfo());
        mReferenceManager.getScopeReferenceData();
    }

    private void resetChannelSetup() {
        mMathChannelManager.resetMathSetup();
    }
}
