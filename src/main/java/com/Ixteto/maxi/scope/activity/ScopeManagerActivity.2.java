package com.Ixteto.maxi.scope.activity;

import android.graphics.Point;
import android.os.SystemProperties;
import android.view.View;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.dialog.SearchNoResultDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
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
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity that drives the scope screen and receives the listener callbacks it implements. Its
 * constructor only sets the initial values of state declared elsewhere.
 */
public class ScopeManagerActivity extends ScopeActivityManagerBase implements
        View.OnClickListener, View.OnLongClickListener, AutoScaleSetOverListener,
        RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener,
        MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener,
        ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener,
        SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
        TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {
    private ScopeManager mScopeManager;
    /** 默认电压档位索引 */
    private final int DEFAULT_VOLTAGE_INDEX = 1;

    /**
     * Message codes for handlers. Each value must stay distinct from every other code here,
     * because a handler tells messages apart only by this number. The sequence has gaps, so check
     * existing values before adding one.
     */
    private final int WHAT_MAIN_THREAD_SINGLE_TRIGGER = 1;
    private final int WHAT_MAIN_THREAD_DRAW_GRAPH = 2;
    private final int WHAT_MAIN_THREAD_CLEAR_GRAPH = 3;

    private final int WHAT_MAIN_THREAD_AUTO_SCALE_OVER = 5;
    private final int WHAT_MAIN_THREAD_COMPELETE_SAVE_DATA = 6;
    private final int WHAT_MAIN_THREAD_MOVE_COORX_AT_TRIGGER = 8;
    private final int WHAT_MAIN_THREAD_FOURCE_CLOSE_SCOPE = 16;
    private final int WHAT_MAIN_THREAD_LOAD_REFERENCE_SUCCESSFUL = 17;
    private final int WHAT_MAIN_THREAD_LOAD_REFERENCE_FIAL = 18;
    private final int WHAT_MAIN_THREAD_REFERENCE_UNSELCET_CACHE = 19;
    private final int WHAT_MAIN_THREAD_FRESH_SERIAL_GRAPH = 20;
    private final int WHAT_MAIN_THREAD_SHOW_MEASURE_VALUE = 21;
    private final int WHAT_MAIN_THREAD_CLEAR_MEASURE_VALUE = 22;
    private final int WHAT_MAIN_THREAD_SERIAL_TABLE_DATA_REFRESH = 23;
    private final int WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA = 24;
    /**
     * Shares the sub-thread code family but sits at 68, outside the 24/25 run, so do not renumber
     * on the assumption that the codes are contiguous.
     */
    private final int WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA_SET_JNI = 68;
    private final int WHAT_SUBTHREAD_PROCESS_PAUSE_DRAW_DATA = 25;

    private final int WHAT_SUBTHREAD_PROCESS_SAVE_REVIEW_DATA = 32;
    private final int WHAT_SUBTHREAD_PROCESS_SAVE_REFERENCE_WAVEFORM_DATA = 33;
    private final int WHAT_SUBTHREAD_PROCESS_PARSER_CAR_MENU_XML = 34;
    private final int WHAT_SUBTHREAD_PROCESS_CHECK_SCOPE_CONNECT_STATUS = 35;
    private final int WHAT_SUBTHREAD_PROCESS_SINGLE_TRIGGER = 36;
    private final int WHAT_SUBTHREAD_PROCESS_CHANGE_TRIGGER_MODE = 37;
    private final int WHAT_SUBTHRAD_PROCESS_START_GET_DATA = 38;
    private final int WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA = 39;
    private final int WHAT_SUBTHREAD_PROCESS_OPEN_TRIGGER = 40;
    private final int WHAT_SUBTHREAD_PROCESS_OPEN_SCOPE_CHANNEL = 41;
    private final int WHAT_SUBTHREAD_PROCESS_CLOSE_SCOPE_CHANNEL = 48;
    private final int WHAT_SUBTHREAD_PROCESS_VOLTAGE_SELECT_CHANGE = 49;
    private final int WHAT_SUBTHREAD_PROCESS_TRIGGER_CONFIG_CHANGE = 50;
    private final int WHAT_SUBTHREAD_PROCESS_TIMEBASE_CHANGE = 51;
    private final int WHAT_SUBTHREAD_PROCESS_SEND_TRIGGER_TIME_CMD = 52;
    private final int WHAT_SUBTHREAD_PROCESS_START_AUTO_SCALE = 53;
    private final int WHAT_SUBTHREAD_PROCESS_AUTO_VOLTAGE = 54;
    private final int WHAT_SUBTHREAD_PROCESS_REFERENCE_REVIEW = 55;

    private final int WHAT_SCOPE_MODE_SET = 56;

    private final int WHAT_SCOPE_SAVE_TXT = 57;
    private final int WHAT_SCOPE_SAVE_XLSX = 64;
    private final int WHAT_SCOPE_VIEW_MODE_SET = 65;
    private final int WHAT_SCOPE_MATH_CHANNEL_SET = 66;
    private final int WHAT_measure = 67;
    private final int WHAT_FFT = 69;
    private final int WHAT_PAGE_SET = 70;
    private final int WHAT_Save_diag_cancel = 71;
    private final int WHAT_OPEN_DATA = 72;
    private final int WHAT_SET_START_END_TIME = 73;

    private final int WHAT_CLOSE_USB = 80;
    private final int WHAT_OPEN_USB = 81;

    private final int WHAT_read_BinVersion = 83;
    private final int WHAT_SET_JNI_DELAYTIME = 84;
    private final int WHAT_EXECUTESCOPE_STATUS = 85;
    private final int WHAT_SCOPE_SAVE_PDF = 88;
    private final int WHAT_SCOPE_please_connect = 89;
    private final int WHAT_clear_decode_data = 96;
    private final int WHAT_SEND_CLOSE_USB_MSG = 97;
    private final int WHAT_SEND_colse_diag = 98;
    /**
     * Public, unlike its neighbours, so code outside this class can post these two codes.
     */
    public final int WHAT_OPENUSB_TO_START = 99;
    public final int SCOPE_GOTO_SLEEP = 100;
    private final int SAVE_PEF_FAIL = 101;
    /* 要保存当前波形数据 */
    private final int REQUEST_CODE_TO_SAVE = 0x100;
    /* 进入设置界面 */
    private final int REQUEST_CODE_TO_SETTING = 0x101;

    public ScopeManagerActivity() {
        REQUEST_CODE_TO_REVIEW = 0x102;
        // Holds 14 ids, the same count as mChannelTypes below. Keep both arrays the same length
        // and in the same order when adding or removing an entry.
        mMathChannelId = new int[]{19, 20, 35, 36, 17, 18, 21, 22, 23, 24, 25, 32, 33, 34};
        mChannelTypes = new ScopeConstant.GraphType[]{
                ScopeConstant.GraphType.GRAPH_ID_TURNOVER_A, ScopeConstant.GraphType.GRAPH_ID_TURNOVER_B,
                ScopeConstant.GraphType.GRAPH_ID_TURNOVER_C, ScopeConstant.GraphType.GRAPH_ID_TURNOVER_D,
                ScopeConstant.GraphType.GRAPH_ID_A_ADD_B, ScopeConstant.GraphType.GRAPH_ID_A_SUB_B,
                ScopeConstant.GraphType.GRAPH_ID_A_MULTIPLY_B, ScopeConstant.GraphType.GRAPH_ID_A_DIVIDE_B,
                ScopeConstant.GraphType.GRAPH_ID_A_POW_B, ScopeConstant.GraphType.GRAPH_ID_Sqrt,
                ScopeConstant.GraphType.GRAPH_ID_Abs, ScopeConstant.GraphType.GRAPH_ID_A_Sin,
                ScopeConstant.GraphType.GRAPH_ID_A_Cos, ScopeConstant.GraphType.GRAPH_ID_A_Tan,};
        // -1 means no radio item is selected yet.
        mRadioIndex = -1;
        mIsDrawStop = true;

        // One button per physical channel A to D, matching the four TURNOVER graph types.
        mChannelButtons = new ChannelButton[4];

        isFirstOpenScope = true;

        mPreDrawTime = 0;
        $drawTimeSpace = 0;
        mIsSavePopOperate = false;
        saveType = -1;
        // Save-type codes are compared against saveType, so they must stay distinct. saveType
        // starts at -1, meaning no save is pending.
        SAVETYPETXT = 0;
        SAVETYPEXLS = 1;
        SAVETYPPDF = 2;
        SAVETYPDATA = 3;

        mMeasureResult = new ConcurrentHashMap<Integer, String>();

        mOpenTrigLevel = false;
        hasDetach = true;
        hasUpdateAndDoUsb = 0;

        /** 控制示波器运行 */
        mIsRunningStatus = true;
        isRunToSetting = false;
        isClickStart = false;
        isRunJniStartNotReturn = false;
        mSingleTriggerFlag = false;

        mTimeBasePop = null;
        mTriggerSlopePop = null;

        dialog = null;
        // The stop and start values must differ, since autoScaleType is compared against them.
        // autoScaleObj gives a lock object that exists from construction onward.
        AUTO_SCALE_TYPE_STOP = 0;
        AUTO_SCALE_TYPE_START = 1;
        autoScaleType = AUTO_SCALE_TYPE_STOP;
        autoScaleObj = new Object();

        popPrintWindow = null;
        popSave = null;
        mTriggerPopXOff = 0;
        mSavePopWidth = 0;
        modePopWidth = 0;
        mSavePopXOff = 0;
        mRangePopXOff = 0;

        mShowSavePopScopeRunning = false;

        mScreenSize = new Point();

        bReferenceData = false;

        mLeftMenus = null;
        mRightMenus = null;

        exitTime = 0;

        mHandlerThread = null;
        mHandlerSetJniThread = null;
        decodingThread = null;
        bDecodingThreadRunning = false;
        bDecodingRunning = false;
        showTable = 0;
        popMode = null;
        isResetScopeStatus = false;
        relativelayout_all = null;
        popup_black_bg = null;

        isSet32 = false;
        pageIndex = 1;
        pageIndexMax = 1;
        dataIsCallBack = true;
        mode = 0;
        viewmode = 0;
        fftSetBeanCru = null;
        mathIsChange = false;
        mathIsChange26 = false;
        // floatDataY has four rows, one per channel; each row stays null until data arrives.
        dataNum = 2;
        objectWait = new Object();
        isStartSetJni = false;

        isFirstGetData = true;
        isToSettingActivity = false;

        isOnPause = false;

        sleepTimeAPP = 0;
        sleepTimeJni = 0;

        // Negative offsets place the popup up and to the left of its anchor.
        popuTop = -10;
        popuX = -315;
        splitScreen = false;

        isResetY = false;
        triggerPopupWindow = null;
        popupWindowMode = null;
        adapterMode = null;

        floatDataY = new float[4][];
        floatDataX = null;
        mathChannelSelect = null;
        flag = 557;
        arrayListDatasSave = new ArrayList<>();

        // Checks the scope link and offers a USB restart when it is down
        ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This USB node lookup is only logged. The decision below rests on
                // mScopeManager.scopeIsConnet().
                boolean connect = FileUtil.findJ2534UsbNode() != null;
                System.out.println("onLongClick connect:" + connect);
                mScopeManager.outStatus();

                if (!mScopeManager.scopeIsConnet()) {
                    String title = mResources.getString(R.string.warning);
                    String label = mResources.getString(R.string.reboot_usb_lable);
                    String content = mResources.getString(R.string.reboot_usb_message);
                    // The button order matters: cancel is the left button and reboot is the right
                    // one, which the callback below relies on.
                    String[] buttonsName = new String[]{
                            mResources.getString(R.string.cancel_button),
                            mResources.getString(R.string.reboot)};
                    SearchNoResultDialog dialog = new SearchNoResultDialog(
                            ScopeManagerActivity.this, title, label,
                            R.drawable.warning, content, buttonsName);
                    dialog.setOnPressPositiveButton(new SearchNoResultDialog.OnPressButtonListener() {
                        @Override
                        public void onPress(boolean hasLeftButton) {
                            // A false value means the right-hand reboot button was pressed, so
                            // only that choice restarts the scope.
                            if (!hasLeftButton) {
                                restartScope();
                            }

                        }

                    });
                    dialog.show();
                }
            }
        };
        isOpenSaveScopeData = false;
        numToSleep = 60;
        sencond = 60;
        numToDiaglog = 1200000;
        timer = null;
    }

    @Override
    public void setContentView() {
        // Falls back to "unknown" when the property is not set, so proName is never null.
        proName = SystemProperties.get("ro.product.name", "unknown");
        // The layout is inflated before the handler thread starts, so work posted to that thread
        // can find the views.
        setContentView(R.layout.demo);

        // Guards against creating a second handler thread if setContentView runs again.
        if (mHandlerThread == null) {
            initSubHandlerThread();
        }

    }

}
