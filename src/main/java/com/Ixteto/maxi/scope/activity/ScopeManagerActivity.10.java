package com.Ixteto.maxi.scope.activity;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.GridViewPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.ReferenceDataReviewManager;
import com.Ixteto.maxi.scope.data.usbData.DigitalStatus;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.data.usbData.UsbScopeMathData;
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
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import com.Ixteto.maxi.scope.util.UITools;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener,
        View.OnLongClickListener, AutoScaleSetOverListener, RcvSmapleConfigNoSetListener,
        ScopeSampleConfigChangeListener, MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener, ReferenceDataLoadOverListener,
        ScopeUSBConnectedChangeListener, SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
        TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

    private String TAG = "ScopeManagerActivity";
    private boolean mIsDrawStop;
    private boolean isFirstGetData;
    private boolean isOnPause = false;
    private MyHandlerThread mHandlerThread;
    private TitleButton mButtonTimeBase;
    private String[] mMainTimebaseList;
    private boolean mOpenTrigLevel;
    private boolean mIsRunningStatus;
    private StatusInfoEditor mStatusInfo;
    private ImageView scopeConnectionStatusView;
    private ScopeManager mScopeManager;
    private GridViewPopupWindow mTimeBasePop;
    private Point mScreenSize;
    private Coordinates coor;
    private ConcurrentHashMap<Integer, String> mMeasureResult;
    private ScopeData mCurDrawScopeData;
    private ReferenceDataReviewManager mReferenceManager;

    private SerialDecodeTableView mSerialDecodedTableView;

    private MyHandlerThread mHandlerSetJniThread;
    private boolean bDecodingRunning;
    private boolean bDecodingThreadRunning;
    private View popup_black_bg;

    private int pageIndexMax; // the max index of the scope data
    private int pageIndex;

    private boolean dataIsCallBack;

    private int viewmode;

    FFTSetBean fftSetBeanCru;

    private boolean mathIsChange;

    private boolean mathIsChange26;

    private ArrayList<DigitalStatus> digitalStatusList;
    private Object objectWait;
    private boolean isStartSetJni;

    private int saveType;
    private boolean isResetY;
    ArrayList<UsbScopeData> arrayListDatasSave;
    private boolean isOpenSaveScopeData;

    /**
     * Creates the timebase popup on the first call and reuses it later, refreshing its grid,
     * selection and click handler each time; the dimmed background is shown now and hidden when
     * the popup is dismissed.
     */
    private void showTimeBasePopWindow(View v, String[] gridData, int col, int selectedIndex) {
        if (mTimeBasePop == null) {
            mTimeBasePop = new GridViewPopupWindow(this, true, 1);
            mTimeBasePop.useSmallItem();
            mTimeBasePop.setGridViewStyle(gridData, col);
            mTimeBasePop.setSelectedPosition(selectedIndex);
            mTimeBasePop.setPopGridViewClickItem(new GridViewPopupWindow.PopGridViewItemClick() {
                @Override
                public void clickItem(int position, boolean canclePopWindow) {
                    clickTimeItem(position, canclePopWindow);
                }
            });
        } else {
            mTimeBasePop.setGridViewStyle(gridData, col);
            mTimeBasePop.setSelectedPosition(selectedIndex);
            mTimeBasePop.setPopGridViewClickItem(new GridViewPopupWindow.PopGridViewItemClick() {
                @Override
                public void clickItem(int position, boolean canclePopWindow) {
                    LogTool.LogNotFor(TAG, "onClick= showTimeBasePopWindow clickItem=" + position);
                    clickTimeItem(position, canclePopWindow);
                }
            });
        }
        UITools.setPopupBgVisible(popup_black_bg, View.VISIBLE);
        mTimeBasePop.setPopDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UITools.setPopupBgVisible(popup_black_bg, View.GONE);
            }
        });

        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        // The screen size is read lazily on the first call, when y is still 0, and reused after
        // that.
        if (mScreenSize.y == 0)
            getWindowManager().getDefaultDisplay().getSize(mScreenSize);

        // On this platform the bottom offset always ends up as 200, whatever viewmode is; other
        // devices use no offset.
        if (Utils.isMaxiSysUltra()) {
            int bottomH = 450;
            if (viewmode == 0) {
                bottomH = 0;
            }
            bottomH = Utils.isMaxiSysUltra() ? 200 : bottomH;
            mTimeBasePop.showHideArrowAtLocation(v, Gravity.RIGHT, 0, r.top - mScreenSize.y + bottomH);
        } else {
            mTimeBasePop.showHideArrowAtLocation(v, Gravity.RIGHT, 0, r.top - mScreenSize.y);
        }
    }

    /**
     * position indexes mMainTimebaseList. The popup is dismissed only when asked, and mTimeBasePop
     * must already exist in that case. In view mode 1 with FFT settings present, the FFT range
     * follows the timebase and message 69 is sent.
     */
    public void clickTimeItem(int position, boolean canclePopWindow) {
        mButtonTimeBase.setSelctedIndex(position);
        initNormalOrContinuous();
        mStatusInfo.setTimeBaseIndex(position);
        mButtonTimeBase.setContent(mMainTimebaseList[position]);
        if (mTimeBasePop != null)
            mTimeBasePop.setSelectedPosition(position);
        if (canclePopWindow)
            mTimeBasePop.dismissPopWindow();

        changeTimeBase(position, false);

        if (fftSetBeanCru != null && ScopeConfig.viewModel == 1) {
            fftSetBeanCru.setRange(position);
            mHandlerThread.sendEmptyMessage(69);
        }
        initSleepTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Message 39 goes to the JNI thread, and the 200 ms sleep gives it time to run before the
        // threads are stopped and the process exits.
        if (mScopeManager != null) {
            mHandlerSetJniThread.sendEmptyMessage(39);
            SystemClock.sleep(200);
        }
        bDecodingThreadRunning = false;
        if (mHandlerThread != null && !mHandlerThread.isInterrupted()) {
            mHandlerThread.quit();
            mHandlerThread.interrupt();
            mHandlerThread = null;
        }

        mIsDrawStop = true;
        ScopeApplication.getInstance().getSQLiteDatabasePool().closeSQLiteDatabase();
        // Ends the whole process, so any state left after this activity is discarded.
        System.exit(0);
    }

    /**
     * Builds arrayListDatasSave from the open channels that have at least one Y sample. isClose is
     * indexed by list position, so the list order must match the channel order that
     * getChannelCloseStatus uses. arrayListDatasSave must already exist, since add is called on
     * it.
     */
    public void initSaveTxtData(ArrayList<UsbScopeData> arrayListDatas) {
        if (arrayListDatasSave != null) {
            arrayListDatasSave.clear();
        }
        boolean[] isClose = getChannelCloseStatus();
        for (int i = 0; i < arrayListDatas.size(); i++) {
            UsbScopeData usbScopeData = arrayListDatas.get(i);
            float[] dataX = usbScopeData.getDataX();
            float[] dataY = usbScopeData.getData();
            if (dataY != null && dataY.length >= 1 && !isClose[i]) {
                UsbScopeData usbScopeData2 = new UsbScopeData();
                usbScopeData2.setChannelID(usbScopeData.getChannelID());
                usbScopeData2.setCurPage(usbScopeData.getCurPage());
                usbScopeData2.setMax(usbScopeData.getMax());
                usbScopeData2.setMaxSemaSource(usbScopeData.getMaxSemaSource());
                usbScopeData2.setTotal(usbScopeData.getTotal());

                usbScopeData2.setMin(usbScopeData.getMin());
                usbScopeData2.setPtNum(usbScopeData.getPtNum());

                // View mode 0 copies exactly getPtNum() Y samples, so dataY must hold at least
                // that many. Other modes copy only when there are more than three X samples, using
                // dataX.length for both arrays, which requires dataY to be at least as long as
                // dataX. Otherwise the entry is kept without data.
                if (ScopeConfig.viewModel == 0) {
                    float[] dataYSave = new float[usbScopeData2.getPtNum()];
                    System.arraycopy(dataY, 0, dataYSave, 0, dataYSave.length);
                    usbScopeData2.setData(dataYSave);
                } else {
                    if (dataX != null && dataX.length > 3) {
                        float[] dataXSave = new float[dataY.length];
                        System.arraycopy(dataX, 0, dataXSave, 0, dataX.length);
                        float[] dataYSave = new float[dataY.length];
                        System.arraycopy(dataY, 0, dataYSave, 0, dataX.length);

                        usbScopeData2.setDataX(dataXSave);
                        usbScopeData2.setData(dataYSave);
                    }

                }

                arrayListDatasSave.add(usbScopeData2);

            }
        }
    }

    @Override
    public void callBackReferenceData(UsbScopeData usbScopeData) {
        mReferenceManager.setUsbScopeData(usbScopeData);
        mUpdateUIHandler.sendEmptyMessage(17);
    }

    @Override
    public void onReceiveDataPage(int page, ArrayList<UsbScopeData> arrayListDatas) {
    }

    @Override
    public void callBackDetailData(final int samplingRate, final int samplingNum) {
        if (coor != null) {
            mUpdateUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    coor.getDetailLayout().setSamplingParam(samplingRate, samplingNum);
                }
            });
        }
    }

    @Override
    public void onReceiveDataCallBack(ScopeAllData scopeAllData) {
        // A lock on objectWait serializes this data thread with the UI handler's case 2; while
        // isStartSetJni is set (a channel is being opened), incoming frames are dropped rather
        // than merged into mCurDrawScopeData.
        synchronized (objectWait) {
            if (!isStartSetJni) {
                mCurDrawScopeData.addScopeAllData(scopeAllData);// 更新数据

                try {
                    // The page index follows the newest frame only while running and not saving,
                    // so paging stays put during a save; a missing first channel or a cast failure
                    // is swallowed and the previous index is kept.
                    if (mIsRunningStatus && !isOpenSaveScopeData) {// 保存数据时不更新翻页索引
                        pageIndex = ((UsbScopeData) scopeAllData.getUsbScopeDatas().get(0)).getCurPage();
                        pageIndexMax = pageIndex;
                    }
                } catch (Exception e) {

                }

                // Serial decoding is only queued in view mode 0; returning when mHandlerThread is
                // null also skips the UI redraw request and the wait below.
                if (ScopeConfig.viewModel == 0) {// viewModel 为 0 时才进行协议解码
                    if (mHandlerThread == null)
                        return;
                    if (bDecodingRunning) {
                        mHandlerThread.sendEmptyMessage(24);// 协议解码，子线程
                    }

                }
                mUpdateUIHandler.sendMyEmptyMessage(2);

                // 等待界面绘制完成后再接收下一帧数据
                try {
                    Thread.sleep(sleepTimeAPP);
                    if (mIsRunningStatus)
                        objectWait.wait();
                } catch (Exception e) {
                }
            }
        }

    }

    int sleepTimeAPP;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 2:

                // Takes the same lock the data thread waits on; notifyAll below must run even when
                // mCurDrawScopeData is null, or the data thread stays blocked while running.
                synchronized (objectWait) {

                    if (mCurDrawScopeData != null) {
                        drawScope();// 更新界面
                        autoVoltage();
                        setNextPreText();
                        if (isFirstGetData) {
                            ScopeUSBStateReceiver.getInstance().showDialog(false);
                            isFirstGetData = false;

                        }

                    }

                    objectWait.notifyAll();
                }
                break;

            case 1:
                mIsRunningStatus = false;
                changeStartStopButtonStatus(false);
                break;

            case 3:
                coor.clearAllGraph(false);
                break;
            case 5:
                autoScaleOver(msg);
                break;

            case 6:
                LogTool.i("dev_scope", "dev_scope start WHAT_MAIN_THREAD_COMPELETE_SAVE_DATA保存数据完成");
                processDialog("", false);

                Toast.makeText(ScopeManagerActivity.this, msg.arg1 == 1 ? R.string.save_data_success : R.string.save_data_fail, Toast.LENGTH_SHORT).show();

                break;
            case 101:
                processDialog("", false);
                Toast.makeText(ScopeManagerActivity.this,
                        getString(R.string.save_data_fail) + "," + getString(R.string.pause_scope_tip), Toast.LENGTH_SHORT).show();
                break;

            case 87:// 设置触发值

                if (mOpenTrigLevel) {
                    coor.setTriggerVotageFromEditView(mScopeManager.getTriggerInfo().getfThresholdValue());
                }
                break;
            case 8:
                setTriggerCoorDisplay();

                break;
            case 17:
                loadReferenceSuccessful();
                break;
            case 18:
                loadReferenceFail();
                break;

            case 19:// 没有选中的参考信号
                Toast.makeText(ScopeManagerActivity.this, R.string.no_cache_selected, Toast.LENGTH_SHORT).show();
                break;

            case 20:
                coor.serialGraphReDraw();
                break;

            case 21:
                if (mMeasureResult != null) {
                    for (Map.Entry<Integer, String> it : mMeasureResult.entrySet()) {
                        coor.setMeasureChannel(it.getKey(), it.getValue().toString());
                    }
                }

                break;

            case 22:
                if (mMeasureResult != null && isRunningStatus()) {
                    for (Map.Entry<Integer, String> it : mMeasureResult.entrySet()) {
                        coor.setMeasureChannel(it.getKey(), "---");
                    }
                }

                break;
            case 23:

                if (mSerialDecodedTableView != null) {
                    mSerialDecodedTableView.refreshTableData();
                }
                break;
            case 85:
                showtoast(getString(R.string.run_scope_err));
                break;

            case 71:
                processDialog("", false);
                String msgTost = (String) msg.obj;

                showtoast(msgTost);

                break;

            // Ends the pause that openScopeChannel starts: clears isStartSetJni and marks math
            // data as changed. For a timebase index above 26, a second 84 is queued once, delayed
            // (index - 26) * 2000 ms, e.g. index 28 gives 4000 ms; mathIsChange26 stops it from
            // re-queuing itself.
            case 84:

                int index = ScopeManager.getInstance().getTimeBaseIndex();
                if (index > 26 && !mathIsChange26) {
                    mUpdateUIHandler.sendEmptyMessageDelayed(84, (index - 26) * 2000);
                    mathIsChange26 = true;
                }

                mathIsChange = true;
                isStartSetJni = false;
                break;
            case 89:

                showtoast(getString(R.string.plsConnectScope));
                break;

            case 86:
                String titile = "";
                String progress = (String) msg.obj;
                if (saveType == 0) {
                    titile = getString(R.string.save_txt);
                } else if (saveType == 1) {
                    titile = getString(R.string.save_csv);
                } else if (saveType == 2) {
                    titile = getString(R.string.save_pdf);
                } else {
                    titile = getString(R.string.savedataheader);
                }
                processDialog(titile, true, progress + "%");
                break;
            case 100:

                if (!isOnPause) {
                    showSleepDialog();
                }

                break;
            case 99:
                onConnected();
                break;
            case 16:
                scopeConnectionStatusView.setImageResource(R.drawable.scope_disconnect);
                mIsRunningStatus = false;
                onStartStopButton(false, false);
                break;
            default:
                break;
        }
    }

    private synchronized void drawScope() {
        try {
            // Math channel data is only rebuilt while mathIsChange is set and digital status
            // exists; the flag clears when the math X data is empty or in view mode 1, and is set
            // again when an exception occurs so the next frame retries.
            if (mathIsChange && digitalStatusList != null && digitalStatusList.size() > 0) {// 开启新通道后才设置
                openMathChannelData();
                float[] dataMathX = ((UsbScopeMathData) mCurDrawScopeData.getScopeAllData().getUsbScopeMathDatas().get(0)).getDataX();
                if (dataMathX == null || dataMathX.length < 1) {
                    mathIsChange = false;
                }
                if (ScopeConfig.viewModel == 1) {
                    mathIsChange = false;
                }
            } else {
                mathIsChange = false;
            }
        } catch (Exception e) {
            mathIsChange = true;
            LogTool.LogNotFor(TAG, "sendMathChannelData=" + e);
        }

        coor.setGraphData(mCurDrawScopeData, viewmode, dataIsCallBack, isResetY);
        // After the first draw, setGraphData always receives true here.
        dataIsCallBack = true;
    }

    /**
     * Updates the graph and the manager first, then asks the JNI thread (message 41, arg1 =
     * channel index) to apply the change.
     */
    private void openScopeChannel(int index, SignalInfo channel) {
        channel.setOpenStatus(true);
        coor.addGraph(channel.getGraphType(), channel.getValue(), channel.getColor(), channel.getResZeroImg(), null, channel);
        mScopeManager.openCloseChannel(index, true);
        Message msg = mHandlerSetJniThread.obtainMessage();
        msg.what = 41;
        msg.arg1 = index;
        mHandlerSetJniThread.sendMessage(msg);
        isStartSetJni = true;
        // Frames are ignored from here until message 84 arrives 200 ms later, giving the native
        // side time to apply the newly opened channel.
        mUpdateUIHandler.sendEmptyMessageDelayed(84, 200);// 延迟 200ms 后恢复数据处理
    }

    private void closeScopeChannel(int index, SignalInfo channel) {
        channel.setOpenStatus(false);
        closeChannelChangeTableShow(channel.getChannelIndex());
        coor.removeGraph(channel.getGraphType());
        clearMeasureDataByCloseChannel(index);
        coor.clearMathChannelGraph(channel.getGraphType());

        // The trigger level display is turned off once the last channel has been closed.
        if (mScopeManager.getOpenChannelCount() == 0) {
            mOpenTrigLevel = false;
            clickTriggerLevel(mOpenTrigLevel);
        }
        mScopeManager.openCloseChannel(index, false);
        Message msg = mHandlerThread.obtainMessage();
        msg.what = 48;
        msg.arg1 = index;
        mHandlerThread.sendMessage(msg);
    }

    private void closeMathChannel(ScopeConstant.GraphType type) {
        coor.removeGraph(type);
    }

}
