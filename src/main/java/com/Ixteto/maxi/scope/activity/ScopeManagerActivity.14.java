package com.Ixteto.maxi.scope.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;
import com.Ixteto.maxi.scope.UI.dialog.IxtetoProcessDialog;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.dialog.RecallReferenceDialog;
import com.Ixteto.maxi.scope.UI.dialog.SaveReferenceDialog;
import com.Ixteto.maxi.scope.UI.dialog.SearchNoResultDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.ReferenceDataReviewManager;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;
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
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.Alias;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Scoping;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.table.ScopeReferenceDataTable;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener,
        View.OnLongClickListener,
        AutoScaleSetOverListener, RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener,
        MeasureRcvDataListener,
        CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener,
        ReferenceDataLoadOverListener,
        ScopeUSBConnectedChangeListener,
        SerialDecoderProcessListener,
        SerialDecoderDisplayProcessListener,
        TriggerPopupWindow.TrigCanCelOkListener,
        IDataCallBack // 数据回调接口
{
    private Coordinates coor;
    private TitleButton mButtonTimeBase;  /** 时基 */
    private String[] mChannelNames;
    private ScopeData mCurDrawScopeData;

    // 参考波形加载等待框
    private ProgressDialog mLoadReferenceProgress;
    private ReferenceDataReviewManager mReferenceManager;
    private ScopeManager mScopeManager;

    // 设备扫描进程弹出框
    private ProgressDialog mSearchDeviceProgressDialog;

    private SerialDecodeTableView mSerialDecodedTableView; //串行解码界面
    private List<ScopeChannelInfo> saveChannelInfos;
    private ScopeSaveData saveDataInfo;
    private ChannelButton[] mChannelButtons; /** 通道 */

    private boolean mOpenTrigLevel; /** 是否打开了触发条件 */
    private boolean mIsRunningStatus; /** 是否正在采样 */
    private boolean isClickStart;
    private IxtetoProcessDialog dialog;
    private boolean bReferenceData; // 当前是否有加载参考波形

    private ArrayList<CarMenu> mLeftMenus; //主菜单中左侧列表
    private ArrayList<CarMenu> mRightMenus; //主菜单中有侧列表

    // 数据视图处理hanlder
    private MyHandlerThread mHandlerThread;
    private boolean bDecodingThreadRunning;
    private boolean bDecodingRunning;

    /**
     * 翻页相关变量
     */
    private int pageIndex;
    private int pageIndexMax;
    private boolean isOpenSaveScopeData;

    private void displayReferenceData(ScopeChannelInfo mChannelInfo) {
        double cruTimeBase = mScopeManager.getTimeFromIndex();
        double saveTimeBase = mScopeManager.getTimeFromIndex(mReferenceManager.getScopeReferenceData().getTimeBaseIndex());
        // Ratio of the current time base to the one the reference was saved with, so the saved
        // waveform is rescaled to the live time axis. For example, a current value of 2.0 against
        // a saved 1.0 gives a multiple of 2.0.
        double multiple = cruTimeBase / saveTimeBase;
        coor.addGraph(ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA,
                mChannelInfo.getVoltageRangeValue(),
                mResources.getColor(R.color.channel_math_6_color),
                R.drawable.lead_6,
                mChannelInfo,
                null);
        coor.setGraphReferenceData(mReferenceManager.getReferenceDataFromType(),
                mReferenceManager.getUsbScopeData(),
                ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA,
                !mReferenceManager.isSampleData(),
                mReferenceManager.getDrawDataWindowWdith(),
                multiple);
        // 显示参考波形
        mReferenceManager.showReferenceGraph();
    }

    /**
     * 参考波形加载失败：关闭等待框并提示
     */
    private void loadReferenceFail() {
        // The flag is cleared and the reference graph is cancelled before the warning appears, so
        // the failed load leaves no partial reference state.
        bReferenceData = false;
        mLoadReferenceProgress.dismiss();
        mReferenceManager.cancleReferenceGraph();
        String title = mResources.getString(R.string.warning);
        String label = null;
        String content = mResources.getString(R.string.load_reference_data_fail);
        String[] buttonNames = new String[]{mResources.getString(R.string.ok)};
        final SearchNoResultDialog failDialog = new SearchNoResultDialog(ScopeManagerActivity.this, title, label,
                R.drawable.warning, content, buttonNames);
        failDialog.setOnPressPositiveButton(new SearchNoResultDialog.OnPressButtonListener() {
            @Override
            public void onPress(boolean hasLeftButton) {
                failDialog.dismiss();
            }
        });
        failDialog.show();
    }

    /**
     * 关闭参考波形 (关闭参考数据，清除显示的界面上参考波形和数据)
     */
    private void cleanReferenceData() {
        // The native reference data is closed first, then the flag, the drawn graph and the
        // manager state are cleared.
        ScopeControlNative.getInstance().closeReferenceData();

        bReferenceData = false;
        coor.cleanGraphReferenceData();
        mReferenceManager.cancleReferenceGraph();
    }

    /**
     * 显示参考波索引框
     */
    private void showOpenReferenceDataPop() {
        final RecallReferenceDialog recallDialog = new RecallReferenceDialog(ScopeManagerActivity.this);
        final String[] referenceName = mResources.getStringArray(R.array.referenceName);
        ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool()
                .getScopeDBOverseer();
        Alias referAlias = new Alias("SCOPE_REFERENCE_DATA", "r");
        Alias channelAlias = new Alias("SCOPE_CHANNEL_INFO", "c");
        Alias probeAlias = new Alias("SCOPE_PROBE_INFO", "p");

        Statement statement = QueryStatement.produce("*").from(referAlias, channelAlias, probeAlias)
                .where(new Scoping(channelAlias, "CHANNEL_ID")).eq(new Scoping(referAlias, "CHANNEL_ID"))
                .and(new Scoping(channelAlias, "PROBE_INFO_ID")).eq(new Scoping(probeAlias, "PROBE_ID"));
        final List<ScopeReferenceData> mSaveReferenceDatas = scopeDBOverseer.getList(statement, ScopeReferenceData.class);

        // Any saved reference whose sampling file no longer exists while its status is 1 is set to
        // 0 and written back to the database, so the dialog shows it as invalid.
        if(mSaveReferenceDatas != null && mSaveReferenceDatas.size() > 0) {
            int size = mSaveReferenceDatas.size();
            for(int i=0; i<size; i++) {
                ScopeReferenceData referenceData = mSaveReferenceDatas.get(i);
                if(referenceData == null) {
                    continue;
                }

                // 采样文件已不存在时，将状态更新为无效
                if(!FileUtil.fileIsExist(referenceData.getSamplingFilePath()) && referenceData.getReferenceStatus() == 1) {
                    referenceData.setReferenceStatus(0);
                    scopeDBOverseer.executeByOperatorType(referenceData, ScopeReferenceDataTable.OPERATOR,
                            DBOperator.DBOperatorType.DB_UPDATE);
                }
            }
        }

        // The overseer goes back to the pool once the status updates are done. The dialog and its
        // listener only use the list that was already loaded.
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);

        recallDialog.setOnSureClickListener(new SaveReferenceDialog.SureButtonOnClickListener() {
            @Override
            public void onSureClick(View v, int mFileNumberSelIndex,
                                    int mSaveTypeSelIndex) {
                // A negative index means no file was selected. Message 19 is sent for the UI to
                // report that, and the dialog stays open.
                if (mFileNumberSelIndex < 0) {
                    // 发送通知无文件的
                    Message msg = mUpdateUIHandler.obtainMessage();
                    msg.what = 19;
                    mUpdateUIHandler.sendMessage(msg);
                } else {
                    intoReferenceReview(referenceName[mFileNumberSelIndex], mSaveReferenceDatas.toArray(new ScopeReferenceData[mSaveReferenceDatas.size()]));
                    recallDialog.dismiss();
                }
            }
        });

        // The dialog is given the same reference array used in the sure-click callback, so the
        // indexes chosen in the dialog match that array.
        recallDialog.init(mChannelNames, null, -1, referenceName, 4, referenceName.length, mSaveReferenceDatas.toArray(new ScopeReferenceData[mSaveReferenceDatas.size()]));
        recallDialog.show();
    }


    /**
     * 串行解码数据
     */
    private void runProcessDecoding() {
        try {
            // Polling loop that runs until bDecodingThreadRunning is cleared. While sampling is
            // stopped it sleeps 100 ms per pass instead of spinning.
            while (bDecodingThreadRunning) {
                if (mIsRunningStatus) {
                    // 获取一帧解码数据
                    if (mScopeManager.canReadDecoingData(bDecodingRunning)) {
                        mScopeManager.readDecodingData(this);
                        mScopeManager.readDecoingDataOver();
                    }

                    if (mHandlerThread != null) {
                        mHandlerThread.sendEmptyMessage(24);
                    }
                    // A redraw request is posted on every pass while running, whether or not a
                    // frame was read.
                    mUpdateUIHandler.sendEmptyMessage(20);
                } else {
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    @Override
    public void decoderProcess(int position, byte[][] data, int effectiveByteDataLength,
                               float sampleTimeSpace, boolean isFirst, int[] channelArray) {
        // A null data array is ignored entirely, and no redraw is scheduled for it.
        if (data != null) {
            // On the first block of a frame the plugin manager is marked as not finished, and a
            // redraw is scheduled 100 ms later so the result is drawn after processing has
            // started.
            if (isFirst) {
                ProtocolPluginManager.getInstance().setProcessOver(false);
                // 发消息，100ms后 画图
                mUpdateUIHandler.sendEmptyMessageDelayed(20, 100);
            }

            ProtocolPluginManager.getInstance().decoderProcess(position, data, effectiveByteDataLength,
                    sampleTimeSpace, isFirst, channelArray, coor.getFirstTime(), coor.getSecondTime());
        }
    }

    @Override
    public void decodingPacket(int[] channelArray) {
        ProtocolPluginManager.getInstance().decodingPacket(channelArray, this);
    }

    private void parserXML() {
        try {
            mLeftMenus = new ArrayList<CarMenu>();
            mRightMenus = new ArrayList<CarMenu>();
            XmlPullParser xml = mResources.getXml(R.xml.menu);
            xml.next();
            String group = "";
            CarMenu cm = null;
            boolean startKeysParse = false;
            List<String> keys = null;
            // Walks the menu XML event by event. menuitem starts a new CarMenu whose key is its
            // first attribute, and the child tags fill in that current item. A child tag that
            // appears before any menuitem leaves cm null and ends parsing through the catch below.
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("menuitem")) {
                        group = xml.getAttributeValue(0);
                        cm = new CarMenu();
                        cm.setKey(group);
                    } else if (xml.getName().equals("caption")) {
                        String caption = xml.getAttributeValue(0);
                        // Captions containing "@" are looked up as string resources. If no
                        // resource id is found (-1), the raw attribute text is kept.
                        if (caption.indexOf("@") != -1) {
                            int resId = CarMenuUtil.getString(caption);
                            if (resId != -1) {
                                caption = mResources.getString(resId);
                            }
                        }
                        cm.setCaption(caption);
                    } else if (xml.getName().equals("documentationfile")) {
                        String doc = xml.getAttributeValue(0);
                        cm.setDocumentationfile(doc);
                    } else if (xml.getName().equals("scopefile")) {
                        String scope = xml.getAttributeValue(0);
                        cm.setScopefile(scope);
                    } else if (xml.getName().equals("keys")) {
                        keys = new ArrayList<>();
                    } else if (xml.getName().equals("key")) {
                        // Marks that the next TEXT event is a key value. The flag is cleared after
                        // one text node, so each key tag contributes at most one entry.
                        startKeysParse = true;
                    }
                }
                if (xml.getEventType() == XmlPullParser.TEXT) {
                    if (startKeysParse) {
                        String key = xml.getText();
                        keys.add(key);
                        startKeysParse = false;
                    }
                }
                if (xml.getEventType() == XmlPullParser.END_TAG) {
                    if (xml.getName().equals("keys")) {
                        cm.setKeys(keys);
                    } else if (xml.getName().equals("menuitem")) {
                        // Items whose key is "0" go to the left list, and every other key goes to
                        // the right list.
                        if (group.equals("0")) {
                            mLeftMenus.add(cm);
                        } else {
                            mRightMenus.add(cm);
                        }
                    }
                }
                xml.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGraphData(boolean isOpen, ConcurrentHashMap<Integer, PacketFieldDecoder> valueMap, int selectedBit, int decodeIndex) {
        if(mScopeManager.isChannelOpened(decodeIndex)) {
            coor.setGraphSerialDecodData(isOpen, valueMap, selectedBit, mScopeManager.getChannelInfo(decodeIndex));
        }
    }

    @Override
    public void setTableData(int channelIndex, int effectiveLength, ConcurrentHashMap<Integer, PacketFieldDecoder> valueMap) {
        if(mScopeManager.isChannelOpened(channelIndex)) {
            mSerialDecodedTableView.updateTableData(effectiveLength, valueMap);
        }
    }

    @Override
    public void graphSelectedToTable(int packetNo) {
        mSerialDecodedTableView.setTableSelectedRow(packetNo);
    }

    @Override
    public boolean checkScopeRunning() {
        return isRunningStatus();
    }

    @Override
    public boolean checkReadModel() {
        return mCurDrawScopeData.checkReadModel();
    }


    // 当前的通道准备被关闭
    public void closeChannelChangeTableShow(int channelIndex) {
        HashMap<Integer, DecoderSettings> settingss = ProtocolPluginManager.getInstance()
                .getDecoderSettings();
        // settingss is dereferenced by size() before the null check below, so a null map from
        // getDecoderSettings() throws here rather than skipping the block.
        settingss.size();
        if (settingss != null) {
            int firstOpenSit = -1;
            int closeChannelIndex = -1;

            // 看当前有没有其他开启的解码通道
            Iterator<Map.Entry<Integer, DecoderSettings>> iterator = settingss
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, DecoderSettings> entry = iterator.next();
                DecoderSettings value = entry.getValue();

                if (null != value) {
                    int channel = value.getChannelIndex();
                    // Only the first enabled decoder on another channel is kept as the fallback
                    // selection; later ones are ignored.
                    if (firstOpenSit == -1 && channel != channelIndex
                            && value.isProtocolEnabled()) {
                        firstOpenSit = value.getChannelIndex();
                    }

                    if (channel == channelIndex) {
                        closeChannelIndex = value.getChannelIndex();
                    }
                }
            }

            if (closeChannelIndex != -1) {
                // The table selection moves to the fallback channel before the closing channel's
                // button is removed, and only if that channel is not already checked.
                if (firstOpenSit != -1
                        && !mSerialDecodedTableView
                        .isRadioButtonChecked(firstOpenSit)) {
                    DecoderSettings decoderSettings = settingss
                            .get(firstOpenSit);

                    if (decoderSettings != null) {
                        mSerialDecodedTableView.selectRadioButton(decoderSettings
                                .getChannelIndex());
                    }
                }

                // The radio button, the plugin manager setting and the map entry are all removed
                // for the closing channel, so the three stay in step.
                mSerialDecodedTableView.removeRadioButton(closeChannelIndex);
                ProtocolPluginManager.getInstance().removeDecodingSetting(closeChannelIndex);
                settingss.remove(closeChannelIndex);
            }

            // The decode table is hidden and decoding stops when no other enabled decoder exists,
            // even if entries for disabled protocols remain in the map.
            if (firstOpenSit == -1 || settingss.size() < 1) {
                mSerialDecodedTableView.setVisibility(View.GONE);
                bDecodingRunning = false;
            }
        }
    }

    private void initNormalOrContinuous() {
        // Time base indexes above 18 set data source type 1, and indexes 0 to 18 set type 0.
        if (mButtonTimeBase.getSelectedIndex() > 18) {
            mCurDrawScopeData.setDataFromType(1);
        } else {
            mCurDrawScopeData.setDataFromType(0);
        }
    }

    // 显示进程对话框
    private void processDialog(String tipMsg, boolean isShow) {
        // The Ultra device uses the shared ScopeUtil dialog. Other devices reuse one
        // non-cancelable IxtetoProcessDialog, which is created on first use.
        if (Utils.isMaxiSysUltra()) {
            ScopeUtil.showDialog(tipMsg, isShow, "0%", this);
        } else {
            if (dialog == null) {
                dialog = new IxtetoProcessDialog(this);
                dialog.setCancelable(false);
            }
            // The progress text is reset to "0%" on both show and hide, so each time the dialog
            // opens it starts from zero.
            if (isShow) {
                dialog.updateProgress("0%");
                dialog.show();
                dialog.setProcessTitle(tipMsg);
            } else {
                dialog.updateProgress("0%");
                dialog.cancel();

            }
        }

    }

    private void processDialog(String tipMsg, boolean isShow, String progress) {
        if (Utils.isMaxiSysUltra()) {
            ScopeUtil.showDialog(tipMsg, isShow, progress, this);
        } else {
            if (dialog == null) {
                dialog = new IxtetoProcessDialog(this);
                dialog.setCancelable(false);
            }
            if (isShow) {
                dialog.show();
                dialog.setProcessTitle(tipMsg);
                dialog.updateProgress(progress);
            } else {
                dialog.updateProgress("0%");
                dialog.cancel();

            }
        }

    }

    private void showDialog(final boolean showOrHide) {
        // Posted to the UI thread because callers may be off it. The dialog is created once and
        // reused for both show and hide.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSearchDeviceProgressDialog == null) {
                    mSearchDeviceProgressDialog = new ProgressDialog(mContext);
                    mSearchDeviceProgressDialog.setMessage(mContext
                            .getString(R.string.vw_fw_file_check));
                }
                mSearchDeviceProgressDialog.setCancelable(false);
                if (showOrHide) {
                    mSearchDeviceProgressDialog.show();
                } else {
                    mSearchDeviceProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * Applies a saved capture. Sampling is stopped first, then the page, view mode, work mode,
     * trigger, time base and channels are reset in that order before the page is requested.
     */
    private void resetScopeData(Intent intent) {
        isOpenSaveScopeData = true;
        initResetData(intent); // 1.重置参数从通道信息中
        if (mIsRunningStatus) {
            isClickStart = true;
            mIsRunningStatus = !mIsRunningStatus;
            onStartStopButton(mIsRunningStatus, false);
        }

        // Paging starts at the last page, since pageIndex is set to pageIndexMax.
        pageIndexMax = saveDataInfo.getCacheMaxMinLengthByte();
        pageIndex = pageIndexMax;
        setNextPreText();

        setViewModeLogic(saveDataInfo.getSampleTimeSpan(), false); // 2.重置曲线模式
        // 3.重置当前工作模式
        setScopeMode(0);
        // 4关闭触发条件
        if (mOpenTrigLevel) {
            mOpenTrigLevel = !mOpenTrigLevel;
            openCloseTrigger(mOpenTrigLevel);
        }
        // 5.重置时基
        clickTimeItem(saveDataInfo.getTimeBaseIndex(), false);
        // 6.按保存的通道信息开启或关闭各通道
        for (int i = 0; i < 4; i++) {
            boolean isOpen = mScopeManager.isChannelOpened(i);
            ScopeChannelInfo channelInfo = saveChannelInfos.get(i);
            boolean isOpenSaveData = channelInfo.getChannelOpen() == 1 ? true : false;

            SignalInfo mChannel = mScopeManager.getChannelInfo(i);
            if (isOpenSaveData) {
                ProbeInfo probeInfo = ScopeManager.getInstance()
                        .getProbeInfoFromSaveFileName(channelInfo.getSaveDataFileName() + i);
                probeInfo = probeInfo == null ? channelInfo.getProbeInfo() : probeInfo;
                if (probeInfo.getProbeType() == 2) {
                }
                setSelectProbe(probeInfo.getProbeIndex(),
                        channelInfo.getChannelIndex(),
                        probeInfo.getProbeName());
                if (!isOpen) {
                    openScopeChannel(i, mChannel);
                    mChannelButtons[i].setIsSelected();
                }

                mChannel.setModel(channelInfo.getChannelModel());
                setVoltageSelect(mChannel, channelInfo.getVoltageRangeIndex());
            } else {
                if (isOpen) {
                    closeScopeChannel(i, mChannel);
                    // Closing a channel also turns the trigger off if it was on.
                    if (mOpenTrigLevel) {
                        mOpenTrigLevel = !mOpenTrigLevel;
                        openCloseTrigger(mOpenTrigLevel);
                    }
                    mChannelButtons[i].setIsSelected();
                }
            }
        }
        // Buttons are disabled while the saved data is being shown. Loading of the current page is
        // handed to the handler thread as message 72.
        setButtonEable(false);
        sendOpenScopeDataMsg(pageIndex);
    }

    private void sendOpenScopeDataMsg(int page) {
        Message msg = new Message();
        msg.obj = page;
        msg.what = 72;
        mHandlerThread.sendMessage(msg);
    }

}
