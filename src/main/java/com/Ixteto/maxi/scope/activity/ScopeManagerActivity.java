package com.Ixteto.maxi.scope.activity;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.ScopePageProgressBar;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.adapter.HelpPopupWindowAdapter;
import com.Ixteto.maxi.scope.UI.adapter.MeasureGridViewAdapter;
import com.Ixteto.maxi.scope.UI.adapter.PopupWindowAdapter;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;
import com.Ixteto.maxi.scope.UI.dialog.IxtetoProcessDialog;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.GridViewPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.MathChannelManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.ReferenceDataReviewManager;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.data.usbData.DigitalStatus;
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
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.update.UpdateLogic;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import android.os.SystemProperties;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.dialog.SearchNoResultDialog;
import com.Ixteto.maxi.scope.util.FileUtil;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.receiver.ScopeUSBStateReceiver;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.util.DBUtils;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.HashMap;
import android.content.Intent;
import android.util.TypedValue;
import com.Ixteto.maxi.scope.util.ChangeDbSpPix;
import com.Ixteto.maxi.scope.util.SharedPreference;
import com.Ixteto.maxi.scope.util.UITools;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import com.Ixteto.maxi.scope.UI.popupwindow.AboutScopePopupWindow;
import com.Ixteto.maxi.scope.UILogic.trigger.TriggerUiDataManager;
import com.Ixteto.maxi.scope.data.TriggerConfig;
import com.Ixteto.maxi.scope.util.StringUtils;
import java.util.Map;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTDataSampleManager;
import jxl.write.biff.RowsExceededException;
import com.Ixteto.maxi.scope.data.usbData.UsbScopeMathData;
import com.Ixteto.maxi.scope.util.DateUtil;
import com.Ixteto.maxi.scope.util.XlsFileTools;
import com.Ixteto.maxi.scope.util.pdf.PdfManager;
import com.Ixteto.maxi.scope.util.pdf.VehicleInfo;
import java.io.IOException;
import java.util.Date;
import android.content.res.Configuration;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.table.FFTSaveDataTable;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeChannelInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeSaveDataTable;
import com.Ixteto.maxi.scope.util.ScopeSavePic;
import com.Ixteto.maxi.scope.util.ScopeVoltageOffsetCal;
import com.Ixteto.maxi.scope.util.WindowUtils;
import android.graphics.Color;
import com.Ixteto.maxi.scope.UI.popupwindow.ChannelControlPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.MeasureChannelPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTlPluginManager;
import com.Ixteto.maxi.scope.data.usbData.MeasureBean;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import android.annotation.SuppressLint;
import android.os.Bundle;
import com.Ixteto.maxi.scope.data.graphEntity.NormalSampleModeBean;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeRangeInfo;
import com.Ixteto.maxi.scope.data.usbData.StartEndTimeBean;
import com.Ixteto.maxi.scope.UI.dialog.SaveReferenceDialog;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;
import com.Ixteto.maxi.scope.store.db.statement.Alias;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Scoping;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.table.ScopeReferenceDataTable;
import java.io.File;
import java.io.FileInputStream;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;
import com.Ixteto.maxi.scope.UI.dialog.RecallReferenceDialog;
import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;
import java.util.Iterator;
import org.xmlpull.v1.XmlPullParser;
import android.content.Context;
import android.os.PowerManager;
import android.view.MotionEvent;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialog;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialogInput;
import com.Ixteto.maxi.scope.update.UpdateLocal;
import com.Ixteto.maxi.scope.util.DevStorageInfo;
import java.util.TimerTask;
import android.os.Handler;
import java.util.Set;

/**
 * Implements the listener interfaces so coor, ScopeManager, the USB state receiver, the probe
 * dialog, the trigger popup and the serial decoders can all call back into this one activity. Most
 * of these callbacks do little work in place; they set a flag or post a message to
 * mUpdateUIHandler or to a worker, so the caller's thread is not tied up.
 */
public class ScopeManagerActivity extends ScopeActivityManagerBase implements
        View.OnClickListener, View.OnLongClickListener,
        AutoScaleSetOverListener, RcvSmapleConfigNoSetListener,
        ScopeSampleConfigChangeListener, MeasureRcvDataListener,
        CoorMaxMinShowTimeChangeListener, ProbeDialog.OnClickButtonListener,
        RestartScopeListener, ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener,
        SerialDecoderProcessListener, SerialDecoderDisplayProcessListener, TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

    /**
     * Ids attached to the rows of the save and print popups. The item listeners switch on the long
     * id passed to onItemClick, not on the row position, so rows can be added or reordered without
     * touching the handlers. The one exception is setItemEnable(3, false), which greys a row by
     * position.
     */
    public static final int VIEW_ID_CANCLE_REFERENCE = 4102;
    private static final int VIEW_ID_PRINT_PIC = 4096;
    public static final int VIEW_ID_REVIEW_DATA = 4099;
    public static final int VIEW_ID_REVIEW_REFERENCE = 4101;
    public static final int VIEW_ID_SAVE_CSV = 4104;
    public static final int VIEW_ID_SAVE_DATA = 4098;
    public static final int VIEW_ID_SAVE_PDF = 4105;
    public static final int VIEW_ID_SAVE_PIC = 4097;
    public static final int VIEW_ID_SAVE_REFERENCE = 4100;
    public static final int VIEW_ID_SAVE_TXT = 4103;

    private LinearLayout scope_trigger_mode;

    private LinearLayout demo_top;
    private Button demo_usb_ok;
    private LinearLayout demo_usb_pic_layout;
    private UpdateLogic updateLogic;

    private String TAG = "ScopeManagerActivity";
    /** 默认电压档位索引 */
    private final int DEFAULT_VOLTAGE_INDEX = 1;

    /**
     * Codes for mUpdateUIHandler, handled by handleMsg on the UI thread: draw, clear and stop
     * requests from the data thread and results from the workers.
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
    /**
     * WHAT_SUBTHREAD_* codes are sent to mHandlerThread or mHandlerSetJniThread and handled by
     * MyHandlerCallback on that worker, where blocking device, file and database calls can run.
     * The value sets used by handleMsg and by MyHandlerCallback do not overlap.
     */
    private final int WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA = 24;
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

    /**
     * From here the list mixes both handlers. WHAT_SET_JNI_DELAYTIME, WHAT_EXECUTESCOPE_STATUS,
     * WHAT_Save_diag_cancel, WHAT_SCOPE_please_connect and WHAT_OPENUSB_TO_START go to
     * mUpdateUIHandler. The mode, save, math, measure, FFT, page, open-data, start-end time, USB
     * and version codes go to a worker.
     */
    private final int WHAT_SCOPE_MODE_SET = 56;

    private final int WHAT_SCOPE_SAVE_TXT = 57;
    private final int WHAT_SCOPE_SAVE_XLS = 64;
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

    /**
     * 83 is sent as a literal in several places; it is this version-read code. It is always queued
     * on mHandlerSetJniThread after removing any earlier copy, so at most one read is pending.
     */
    private final int WHAT_read_BinVersion = 83;
    private final int WHAT_SET_JNI_DELAYTIME = 84;
    private final int WHAT_EXECUTESCOPE_STATUS = 85;
    private final int WHAT_SCOPE_SAVE_PDF = 88;
    private final int WHAT_SCOPE_please_connect = 89;
    private final int WHAT_clear_decode_data = 96;
    /**
     * Closes or hides the receiver's progress dialog on a worker. If msg.obj is set, the run-error
     * toast is shown instead; every send here leaves obj null.
     */
    private final int WHAT_SEND_CLOSE_USB_MSG = 97;
    private final int WHAT_SEND_colse_diag = 98;
    public final int WHAT_OPENUSB_TO_START = 99;
    /**
     * Code 100 shows the sleep prompt. onResume, dispatchTouchEvent and the prompt's buttons rearm
     * it as a delayed message, always after removeMessages(100), so only one is pending at a time.
     */
    public final int SCOPE_GOTO_SLEEP = 100;
    /**
     * Posted as the literal 101 when saveReferenceData throws on the worker; handleMsg closes the
     * progress dialog and shows a failure toast.
     */
    private final int SAVE_PEF_FAIL = 101;
    /* 要保存当前波形数据 */
    private final int REQUEST_CODE_TO_SAVE = 0x100;
    /* 进入设置界面 */
    private final int REQUEST_CODE_TO_SETTING = 0x101;
    /**
     * Set to 0x102 in the constructor, which is 258. The Review Data row starts
     * PreviewDataManageActivity with the literal 258, and onActivityResult matches case 258 to
     * open the chosen record.
     */
    private final int REQUEST_CODE_TO_REVIEW;
    /**
     * Code 87: handleMsg re-applies the trigger threshold to coor while the trigger level is open.
     * setTriggerVotage and processSerialDecodingSetting post it with a short delay.
     */
    public static final int resetTrigger = 87;

    /**
     * Code 86 carries a percent string in obj. saveTxt, saveData and the XLS writer, which
     * receives mUpdateUIHandler, post it. handleMsg picks the progress dialog title from saveType.
     */
    public static final int save_txt_progress = 86;

//*******************************UI*************************************************************************************

    private LinearLayout bottomRelativeLayout;
    //Top control
    private RelativeLayout mBtnCarMenu;
    /**
     * The toolbar icons are replaced with alternative images in initWidgets when ro.product.name
     * is full_ultra.
     */
    private ImageButton mBtnSave;
    private ImageButton mBtnPrint;

    private Button mBtnTriggerSwitch;
    private ImageView scopeConnectionStatusView;
    private ImageButton mBtnHelp;
    private ImageButton mBtnTools;
    private Button button_scode_mode;

    private Button scope_bottom_view_mode;
    private ImageView mCarMenuImg;

    private Button mButtonStartStop;
    private Button mButtonMeasure;
    private TitleButton mButtonTimeBase;

    /**
     * coordinate
     **/
    private Coordinates coor;

    // Channels
    private ChannelButton[] mChannelButtons;

    private Button mAutoScaleButton;
    private ProgressDialog mAutoScaleProgressDialog;
    private ProgressDialog mLoadReferenceProgress;
    private ProgressDialog mSearchDeviceProgressDialog;

    private ArrayList<DigitalStatus> digitalStatusList;
    /**
     * Holds the newest frame set. onReceiveDataCallBack adds to it under objectWait; drawScope,
     * the export code, the serial table and paused redraws read it. Created once in initData and
     * never replaced.
     */
    private ScopeData mCurDrawScopeData;
    private Thread mDrawOscilloThread;
    /**
     * Tracks which math channels are chosen. sendMathChannelData compares new choices against it,
     * and toScopeSettingActivity passes its selection to the settings screen.
     */
    private MathChannelManager mMathChannelManager;
    private MeasureGridViewAdapter mMeasureWindowAdapter;
    private List<ProbeInfo> mProbeInfos;
    /**
     * Set on first reference review and reused. The code that clears the reference graph assumes
     * it exists, which holds because the clear row only appears after a reference was loaded.
     */
    private ReferenceDataReviewManager mReferenceManager;
    private ScopeManager mScopeManager;
    private StatusInfoEditor mStatusInfo;
    private String proName;
    /**
     * Channel rows of the saved record being reviewed, indexed by channel 0 to 3. Filled by
     * initResetData and read by resetScopeData and openSaveScopeData for probe, coupling, range,
     * offset and increment.
     */
    private List<ScopeChannelInfo> saveChannelInfos;
    private ScopeSaveData saveDataInfo;
    private PopupWindowAdapter savePopAdapter;
    /**
     * Index-aligned with mChannelTypes and with the MATH_CHANNEL_SELECT array: entry i is the mode
     * openMathChannel uses for math choice i.
     */
    private int[] mMathChannelId;
    /**
     * Graph types that closeMathChannel removes for each math choice; entry i is the graph
     * openMathChannel adds for mMathChannelId[i].
     */
    private ScopeConstant.GraphType[] mChannelTypes;
    /**
     * Channel selected in the measure and trigger popups. It is -1 until first set, and both
     * popups move it to the first open channel whenever it points at a closed one.
     */
    private int mRadioIndex;

    /**
     * True until the first WHAT_SUBTHREAD_PROCESS_OPEN_SCOPE_CHANNEL runs. While true, that
     * handler initialises and starts the scope, and onConnected opens CH1 when no channel is open.
     */
    private boolean isFirstOpenScope;

//********************************************************************************************************************************

    //Store the last redrawn time
    private long mPreDrawTime;
    //The time interval between two redraws
    private long $drawTimeSpace;
//******************************************************************************************************************************

    private boolean mIsDrawStop;

//***************************String resource******************************************************************************

    private ScopeSettingConstant mConstant;
    /**
     * Names shown on the timebase button and grid. setViewModeLogic swaps them between the time
     * names and the FFT_Hz list, and the same index selects into either list.
     */
    private String[] mMainTimebaseList;
    private String[] mScopeSlopeList;
    private String[] mTriggerModeList;
    private String[] mChannelNames;
    //**************Change value *******************************************************************************

    private ImageView previousBtn, nextBtn;
    private TextView nextPreText;
    /**
     * Set when a row of the save or print popup started an action. The print popup's dismiss
     * listener then leaves acquisition stopped instead of restarting it.
     */
    private boolean mIsSavePopOperate;
    /**
     * -1 until a save starts; 0 for TXT, 1 for XLS, 2 for PDF, 3 for raw data. handleMsg case 86
     * titles the progress dialog from it.
     */
    private int saveType;

    private final int SAVETYPETXT;
    private final int SAVETYPEXLS;
    private final int SAVETYPPDF;
    private final int SAVETYPDATA;
    /**
     * Measure texts filled by coor.calculateMeasureChannel on the thread that delivers measure
     * data and read on the UI thread by handleMsg, hence the concurrent map.
     */
    private ConcurrentHashMap<Integer, String> mMeasureResult;
    //pageProgress
    private ScopePageProgressBar pagerProgressBar;
    /**
     * Whether the trigger level is switched on in the UI. While true, setButtonEable keeps the
     * auto-scale button disabled, and closing the trigger channel or the last channel switches it
     * off.
     */
    private boolean mOpenTrigLevel;
    /**
     * True at start and after each attach. Start treats a connected scope as running only while
     * this is false; it is cleared right after Start sends WHAT_OPEN_USB.
     */
    private boolean hasDetach;
    /**
     * 0 normally. A successful USB firmware install sets 1, which blocks Start and the install
     * menu with the detach dialog; onAttach moves 1 to 2, lifting the block.
     */
    private int hasUpdateAndDoUsb;
    /**
     * The state the UI shows and the worker obeys. The data thread reads it to decide whether to
     * wait after a frame, and enableMoveXCoordinate allows dragging only while it is false.
     */
    private boolean mIsRunningStatus;
    /**
     * Remembers that acquisition was running when settings opened, so onActivityResult restarts it
     * on return.
     */
    private boolean isRunToSetting;
    /**
     * One-shot permission for WHAT_SUBTHRAD_PROCESS_START_GET_DATA to call startScope. The handler
     * clears it before starting, so a duplicate start message does nothing.
     */
    private boolean isClickStart;
    /**
     * True while startScope runs on the JNI worker. If onResume finds it set, the receiver's
     * progress dialog is hidden.
     */
    private boolean isRunJniStartNotReturn;

    /**
     * Set when a single-trigger frame has arrived and the UI shows stopped. The next start or
     * reconnection turns auto trigger off again and restores the slope control.
     */
    private boolean mSingleTriggerFlag;
    private GridViewPopupWindow mTimeBasePop;
    private GridViewPopupWindow mTriggerSlopePop;

    private IxtetoProcessDialog dialog;
    /**
     * autoScaleType is compared with the literal 1 elsewhere, which equals AUTO_SCALE_TYPE_START.
     * While it is 1, onClick ignores every tap and onKeyDown only reopens the progress dialog.
     */
    private final int AUTO_SCALE_TYPE_STOP;
    private final int AUTO_SCALE_TYPE_START;
    private int autoScaleType;
    /**
     * Monitor that stopAutoScale notifies when auto scale ends.
     */
    private final Object autoScaleObj;

    private PopupWindow popPrintWindow;
    private PopupWindow popSave;
    /**
     * Popup offsets and widths read from dimension resources in initData, so they scale with
     * screen density.
     */
    private int mTriggerPopXOff;
    private int mSavePopWidth;
    private int modePopWidth;
    private int mSavePopXOff;
    private int mRangePopXOff;
    /**
     * The running state saved just before a save, print, page or mode popup stopped acquisition,
     * so the matching dismiss path can restart it.
     */
    private boolean mShowSavePopScopeRunning;
    // Screen size of the device
    private Point mScreenSize;
    /**
     * True while a reference waveform is on screen. It swaps the save menu's review row for a
     * clear row and is sent to settings as MATH_CHANNEL_ENABLE inverted.
     */
    private boolean bReferenceData;
    private ArrayList<CarMenu> mLeftMenus;
    private ArrayList<CarMenu> mRightMenus;

    /**
     * Time of the last Back press. A second press within 2000 ms finishes the activity.
     */
    private long exitTime;

    //JNI thread
    private MyHandlerThread mHandlerThread, mHandlerSetJniThread;
    //Serial port data display
    private SerialDecodeTableView mSerialDecodedTableView;
    /**
     * The thread running runProcessDecoding. Created when a decoder is enabled and dropped when
     * none is; only one is started at a time.
     */
    private Thread decodingThread;
    /**
     * Loop condition of runProcessDecoding. Clearing it ends the decoding thread after its current
     * pass; onDestroy and processSerialDecodingSetting clear it.
     */
    private boolean bDecodingThreadRunning;
    /**
     * True while at least one decoder is enabled. It gates serial table refresh on each frame and
     * is passed to the manager when reading decoding data.
     */
    private boolean bDecodingRunning;
    /**
     * Count of decoders shown in the table. The table view is visible only while it is above zero,
     * including when returning to time view.
     */
    int showTable;
    private PopupWindow popMode;
    /**
     * When true, autoVoltage sends WHAT_SUBTHREAD_PROCESS_AUTO_VOLTAGE even if no range changed;
     * that handler clears it.
     */
    private boolean isResetScopeStatus;
    private RelativeLayout relativelayout_all;
    private View popup_black_bg;
    /**
     * Lets setNextPreText write the label for page 32 only once while that page stays shown.
     */
    private boolean isSet32;

    /**
     * The index of data transferred to screen
     **/
    private int pageIndex;
    /**
     * Highest page available for next and previous. During live capture both page fields become
     * the current page of the newest frame; a reviewed record sets both from its stored page
     * count.
     */
    private int pageIndexMax;

    /**
     * False from a page step until the next drawScope. A second step before the redraw is refused
     * with a toast, so page requests cannot pile up.
     */
    private boolean dataIsCallBack;

    /**
     * Scope mode chosen in the mode popup. WHAT_SCOPE_MODE_SET writes it on the worker, and the
     * popup reads it to mark the selected row and to ignore a click on the current mode.
     */
    private int mode;
    //Save View mode cache
    private int viewmode;
    /**
     * FFT settings. setViewModeLogic creates them on first use, initResetData replaces them from
     * the database for a saved FFT record, and WHAT_FFT and WHAT_SCOPE_VIEW_MODE_SET send them to
     * the scope.
     */
    FFTSetBean fftSetBeanCru;
    /**
     * Tells drawScope to rebuild math graphs from the next frame. Range, probe, timebase and math
     * changes set it; drawScope clears it once a frame with math X data was drawn in time view, or
     * at once in FFT view.
     */
    private boolean mathIsChange;//math channel flag bit
    /**
     * Lets WHAT_SET_JNI_DELAYTIME schedule only one extra pass for timebase indexes above 26;
     * sendMathChannelData resets it.
     */
    private boolean mathIsChange26;//math channel Flag bit
    private int dataNum;
    /**
     * Lock for the frame handshake. The data thread waits on it after each frame; the UI thread
     * notifies after drawing, and onStartStopButton notifies on every start or stop.
     */
    private Object objectWait;
    /**
     * While true, onReceiveDataCallBack drops whole frames. Channel opening, probe changes and
     * view-mode changes set it; WHAT_SET_JNI_DELAYTIME clears it.
     */
    private boolean isStartSetJni;
    /**
     * Hides the receiver's progress dialog on the first frame drawn after WHAT_OPEN_USB. Until
     * then, paused redraw requests from scopeSampleConfigChange do not post a draw.
     */
    private boolean isFirstGetData;
    /**
     * Keeps onResume from restarting data on return from settings; onActivityResult handles that
     * restart instead.
     */
    private boolean isToSettingActivity;
    /**
     * True between onPause and onResume. The worker does not start acquisition while it is set,
     * and the sleep prompt and its countdown stand down.
     */
    private boolean isOnPause;
    /**
     * Milliseconds the data thread sleeps after posting each frame; sleepTimeJni goes to the
     * native layer. initSleepTime chooses both.
     */
    int sleepTimeAPP;
    int sleepTimeJni;
    /**
     * Drop-down offsets used for the help, save and print popups on the Ultra device.
     */
    private int popuTop;
    private int popuX;
    /**
     * True when the Ultra device reports a screen narrower than 460 dp; passed to the trigger
     * popup to set its width.
     */
    private boolean splitScreen;
    /**
     * Value of KEY_BUNDLE_DC_Y_ENABLE from the settings screen. Every DC flag handed to coor or to
     * getDivChannelVoltageValues is combined with !isResetY.
     */
    private boolean isResetY;
    private TriggerPopupWindow triggerPopupWindow;
    PopupWindow popupWindowMode;
    HelpPopupWindowAdapter adapterMode;
    /**
     * Export buffers filled by initXYData or initXYDataFFT and set back to null after each TXT or
     * XLS save.
     */
    float[][] floatDataY;
    float[] floatDataX;


    /**
     * Math choices from the last settings result, index-aligned with mMathChannelId and
     * mChannelTypes; openMathChannelData does nothing while it is null.
     */
    boolean mathChannelSelect[];
    int flag;
    //Save the usbData after the synchronization
    ArrayList<UsbScopeData> arrayListDatasSave;
    private View.OnClickListener ocl;
    /**
     * True while a saved record is shown instead of live data. It disables the picture and
     * save-data rows, keeps the trigger level from toggling and stops live frames from changing
     * the page index.
     */
    private boolean isOpenSaveScopeData;
    /**
     * sencond counts the sleep prompt down from 60. numToDiaglog is 1,200,000 ms, the same
     * 20-minute idle delay written as literals wherever code 100 is rearmed.
     */
    private final int numToSleep;
    private int sencond;
    private final int numToDiaglog;
    private Timer timer;

    /**
     * Gives every field its start value, including the final constants, so the class has no field
     * initialisers to keep in step.
     */
    public ScopeManagerActivity() {
        REQUEST_CODE_TO_REVIEW = 0x102;
        // Entry i pairs with mChannelTypes[i]: 19 with TURNOVER_A, 20 with TURNOVER_B, 35 with
        // TURNOVER_C, 36 with TURNOVER_D, 17 with A_ADD_B and so on to 34 with A_Tan. These are
        // the same pairs as the cases in openMathChannel, so closing and reopening a math choice
        // acts on the same graph.
        mMathChannelId = new int[]{19, 20, 35, 36, 17, 18, 21, 22, 23, 24, 25, 32, 33, 34};
        mChannelTypes = new ScopeConstant.GraphType[]{
                ScopeConstant.GraphType.GRAPH_ID_TURNOVER_A, ScopeConstant.GraphType.GRAPH_ID_TURNOVER_B,
                ScopeConstant.GraphType.GRAPH_ID_TURNOVER_C, ScopeConstant.GraphType.GRAPH_ID_TURNOVER_D,
                ScopeConstant.GraphType.GRAPH_ID_A_ADD_B, ScopeConstant.GraphType.GRAPH_ID_A_SUB_B,
                ScopeConstant.GraphType.GRAPH_ID_A_MULTIPLY_B, ScopeConstant.GraphType.GRAPH_ID_A_DIVIDE_B,
                ScopeConstant.GraphType.GRAPH_ID_A_POW_B, ScopeConstant.GraphType.GRAPH_ID_Sqrt,
                ScopeConstant.GraphType.GRAPH_ID_Abs, ScopeConstant.GraphType.GRAPH_ID_A_Sin,
                ScopeConstant.GraphType.GRAPH_ID_A_Cos, ScopeConstant.GraphType.GRAPH_ID_A_Tan,};
        mRadioIndex = -1;
        // Drawing stays marked as stopped until startDrawThread clears the flag on the first
        // start.
        mIsDrawStop = true;

        mChannelButtons = new ChannelButton[4];

        isFirstOpenScope = true;

        mPreDrawTime = 0;
        $drawTimeSpace = 0;
        mIsSavePopOperate = false;
        saveType = -1;
        SAVETYPETXT = 0;
        SAVETYPEXLS = 1;
        SAVETYPPDF = 2;
        SAVETYPDATA = 3;

        mMeasureResult = new ConcurrentHashMap<Integer, String>();

        mOpenTrigLevel = false;
        // Starts true so the first Start press opens the USB device rather than toggling run
        // state.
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
        AUTO_SCALE_TYPE_STOP = 0;
        AUTO_SCALE_TYPE_START = 1;
        // Auto scale is idle until startAutoScale sets the start value.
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
        // Pages count from 1; next and previous keep pageIndex within 1 to pageIndexMax.
        pageIndex = 1;
        pageIndexMax = 1;
        // True means the last page step has been drawn, so the first page step is allowed.
        dataIsCallBack = true;
        mode = 0;
        viewmode = 0;
        fftSetBeanCru = null;
        mathIsChange = false;
        mathIsChange26 = false;
        dataNum = 2;
        // objectWait must exist before any frame arrives, because the data thread synchronises on
        // it.
        objectWait = new Object();
        isStartSetJni = false;

        isFirstGetData = true;
        isToSettingActivity = false;

        isOnPause = false;

        sleepTimeAPP = 0;
        sleepTimeJni = 0;

        // Negative offsets place the Ultra device drop-downs up and to the left of their anchors.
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
                // The link is judged by ScopeManager.scopeIsConnet(); the node lookup result is
                // only printed.
                boolean connect = FileUtil.findJ2534UsbNode() != null;
                System.out.println("onLongClick connect:" + connect);
                mScopeManager.outStatus();

                // When the manager reports no link, a warning offers a reboot. restartScope runs
                // only when onPress reports false for hasLeftButton.
                if (!mScopeManager.scopeIsConnet()) {
                    String title = mResources.getString(R.string.warning);
                    String label = mResources.getString(R.string.reboot_usb_lable);
                    String content = mResources.getString(R.string.reboot_usb_message);
                    String[] buttonsName = new String[]{
                            mResources.getString(R.string.cancel_button),
                            mResources.getString(R.string.reboot)};
                    SearchNoResultDialog dialog = new SearchNoResultDialog(
                            ScopeManagerActivity.this, title, label,
                            R.drawable.warning, content, buttonsName);
                    dialog.setOnPressPositiveButton(new SearchNoResultDialog.OnPressButtonListener() {
                        @Override
                        public void onPress(boolean hasLeftButton) {
                            if (!hasLeftButton) {
                                restartScope();
                            }

                        }

                    });
                    dialog.show();
                }
            }
        };
        // Live data is shown until a saved record is opened.
        isOpenSaveScopeData = false;
        numToSleep = 60;
        sencond = 60;
        numToDiaglog = 1200000;
        timer = null;
    }

    @Override
    public void setContentView() {
        // The product name is read before inflating the layout because initWidgets and the save
        // and print popups choose icons by it. Both workers are created here so later setup can
        // post to them.
        proName = SystemProperties.get("ro.product.name", "unknown");
        setContentView(R.layout.demo);

        if (mHandlerThread == null) {
            initSubHandlerThread();
        }

    }

	@Override
	public void setListener() {
		// Runs after initWidgets has found every view. coor reports moves, sample-window changes
		// and shown-time changes through the three listeners set below.
		scope_trigger_mode.setOnClickListener(this);
		mButtonStartStop.setOnClickListener(this);
		mButtonMeasure.setOnClickListener(this);
		mButtonTimeBase.setOnClickListener(this);
		button_scode_mode.setOnClickListener(this);
		scope_bottom_view_mode.setOnClickListener(this);
		mBtnTriggerSwitch.setOnClickListener(this);

		mAutoScaleButton.setOnClickListener(this);

		mBtnSave.setOnClickListener(this);
		mBtnPrint.setOnClickListener(this);
		mBtnTools.setOnClickListener(this);
		mBtnHelp.setOnClickListener(this);
		mBtnCarMenu.setOnClickListener(this);

		coor.setMoveListener(this);
		coor.setScopeSampleConfigChangeListener(this);
		coor.setCoorMaxMinShowTimeChangeListener(this);
		mSerialDecodedTableView.setTableFixHeadersItemClickListener(new SerialDecodeTableView.TableFixHeadersItemClickListener() {
			@Override
			public void tableItemClick(int selectRadioButtonID, int row, int cell, View view) {
				if (isRunningStatus() || selectRadioButtonID < 0) {
					return;
				}

				// The radio id is a decoded channel index, the same key
				// processSerialDecodingSetting used when it added the radio button.
				DecoderSettings settings = ProtocolPluginManager.getInstance().getDecodingSettingByChannelIndex(selectRadioButtonID);

				if (settings == null) {
					return;
				}

				int channelPosition = settings.getChannelIndex();

				SignalInfo ci = mScopeManager.getChannelInfo(channelPosition);

				if (ci != null) {
					mSerialDecodedTableView.showContent(view, row, cell, ci.getColor());
				}
			}
		});

		mSerialDecodedTableView.setRadioGroupCheckedChangeListener(new SerialDecodeTableView.RadioGroupCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching the radio highlights that channel's decoded graph, selects row 1 and
				// asks the main worker to rebuild the table columns for the chosen decoder.
				DecoderSettings settings = ProtocolPluginManager.getInstance().getDecodingSettingByChannelIndex(checkedId);

				if (settings == null) {
					return;
				}

				int channelPosition = settings.getChannelIndex();

				coor.setSerialDecodeGraphSelected(true, mScopeManager.getChannelInfo(channelPosition));

				if (mSerialDecodedTableView != null) {
					ProtocolPluginManager.getInstance().setSelectedChannelIndex(channelPosition);
					mSerialDecodedTableView.setTableSelectedRow(1);
					if (mHandlerThread != null) {
						Message msg = mHandlerThread.obtainMessage(WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA);
						msg.obj = settings;
						mHandlerThread.sendMessage(msg);
					}
				}
			}
		});

		mSerialDecodedTableView.setOnDeleteListener(new SerialDecodeTableView.IdeleteListener() {
			@Override
			public void deleteOnclick() {
				// Deleting disables the decoders under keys 0 to 3 without removing them, hides
				// the table and resends the whole settings list to the scope through the worker.
				HashMap<Integer, DecoderSettings> protocolSettings = ProtocolPluginManager.getInstance().getDecoderSettings();
				for (int id = 0; id < 4; id++) {
					if (protocolSettings.containsKey(id)) {
						DecoderSettings protocolSetting = protocolSettings.get(id);
						if (protocolSetting != null) {
							protocolSetting.setProtocolEnabled(false);
						}
					}
				}
				mSerialDecodedTableView.setVisibility(View.GONE);
				showTable=0;
				mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA_SET_JNI);
			}
		});
	}
	@Override
	public void registerBroadcastReceiver() {
		registerScopeConnectOverReceiver();
	}

	/**
	 * 注册插拔的广播
	 */
	private void registerScopeConnectOverReceiver() {
		// The receiver reports plug events back through onAttach, onDetached and onConnected.
		ScopeUSBStateReceiver.registerUSBStateReceiver(mContext).setConnectedChanngeListener(this);
	}

	/**
	 * 拔出
	 */
	@Override
	public void onDetached() {
		// Runs when the cable is removed: shows disconnected, stops the UI, ends any running auto
		// scale, clears firmware version info and closes the USB on the JNI worker 20 ms later.
		scopeConnectionStatusView.setImageResource(R.drawable.scope_disconnect);
		mIsRunningStatus=false;
		// isDetachUsb true skips scopeStop, so no pause command is queued for a device that is
		// gone.
		onStartStopButton(false, true);
		if (autoScaleType == 1) {
			stopAutoScale();
		}
		if(mScopeManager.scopeIsConnet()){
			mIsRunningStatus = false;
		}
		if (updateLogic != null) {
			updateLogic.setInstallStatus(false, false);
			// Read status 0 makes Start show the file-check toast until the next version read has
			// finished.
			updateLogic.setReadBinVersionStatus(0);
			ScopeConstant.versionBin="V0.00.00";
            ScopeConstant.versionUsbBin="V0.00";
            ScopeConstant.versionData="";
		}
		LogTool.LogNotFor("lyh_scope", "lyh_scope jniset start onDetached");
		ScopeUSBStateReceiver.getInstance().showDialog(false);
		// A queued version read is dropped so it cannot run against the device being closed.
		mHandlerSetJniThread.removeWhatMessage(83);
		mHandlerSetJniThread.sendEmptyMessageDelayed(WHAT_CLOSE_USB, 20);
	}

	/**
	 * 插入
	 */
	@Override
	public void onAttach() {
		// hasDetach true lets the next Start press open the USB again. A pending USB firmware step
		// (1) becomes 2, which lifts the replug block on Start.
		hasDetach=true;
		if(hasUpdateAndDoUsb==1){
			hasUpdateAndDoUsb=2;
		}
		if (updateLogic != null) {
			updateLogic.setInstallStatus(false, false);
			updateLogic.setReadBinVersionStatus(0);
			ScopeConstant.versionBin="V0.00.00";
            ScopeConstant.versionUsbBin="V0.00";
            ScopeConstant.versionData="";
		}
		// Shows the file-check progress dialog, which the version read hides when it finishes.
		showDialog(true);
		mHandlerSetJniThread.removeWhatMessage(83);
		// The version read runs 100 ms later on the JNI worker; removing any queued read first
		// keeps only one pending.
		mHandlerSetJniThread.sendEmptyMessageDelayed(83,100);
	}

	@Override
	public boolean restartScope() {
		// Returns true when the USB node exists and a restart command was queued with the
		// receiver. Otherwise, if the manager still reports a link, the UI is forced to stopped
		// and the same command is queued; the result is false either way.
		if (FileUtil.findJ2534UsbNode() != null) {
			ScopeUSBStateReceiver.getInstance().addActionCmd(1);
			return true;
		} else {
			if (mScopeManager.scopeIsConnet()) {
				mUpdateUIHandler.sendMyEmptyMessage(WHAT_MAIN_THREAD_FOURCE_CLOSE_SCOPE);
				ScopeUSBStateReceiver.getInstance().addActionCmd(1);
			}
			return false;
		}
	}

	/**
	 * Picks the app and native per-frame sleeps. Continuous mode in time view uses 30 ms and 50 ms
	 * when ScopeUtil.isElite() is true, and 0 and 0 otherwise; all other cases use 75 and 60, or
	 * 50 and 30. The native value is sent at once; the app value takes effect on the next frame.
	 */
	public void initSleepTime() {
		// 连续快速模式,设置休眠时间
		if (mScopeManager.isContinuousMode() && ScopeConfig.viewModel == 0) {
			if (ScopeUtil.isElite()) {
				sleepTimeAPP = 30;
				sleepTimeJni = 50;
			} else {
				sleepTimeAPP = 0;
				sleepTimeJni = 0;
			}

		} else {
			if (ScopeUtil.isElite()) {
				sleepTimeAPP = 75;
				sleepTimeJni = 60;
			} else {
				sleepTimeAPP = 50;
				sleepTimeJni = 30;
			}
		}
		LogTool.LogNotFor(TAG, "jniset setSleepTime");
		ScopeControlNative.getInstance().setSleepTime(sleepTimeJni);
	}

	//此处开启采样
	@Override
	public void onConnected() {
		// Reached on the UI thread through WHAT_OPENUSB_TO_START after WHAT_OPEN_USB attached the
		// scope. Without a link, the main worker hides the receiver's progress dialog 2000 ms
		// later instead.
		if(mScopeManager.scopeIsConnet()){

			LogTool.i("lyh_scope","lyh_scope start onConnected广播连接示波器 ");

			scopeConnectionStatusView.setImageResource(R.drawable.scope_connect);
			// Leaving a reviewed record: the controls disabled for review are enabled again.
			if(isOpenSaveScopeData){
				setButtonEable(true);
			}
			isOpenSaveScopeData=false;
			//暂停触发还原上一次状态
			if(!mIsRunningStatus&&mSingleTriggerFlag){
				mSingleTriggerFlag = false;
				mScopeManager.getTriggerInfo().setAutoTrigger(false);
				setEnableTriggerChannelSlope(mOpenTrigLevel);
			}
			mIsRunningStatus = true;
			// On the first connection isClickStart stays false, so the start message queued by
			// onStartStopButton does nothing. The scope is started instead by the channel-open
			// handler, which calls setInitScope and startScope while isFirstOpenScope is true.
			if(!isFirstOpenScope) {
				isClickStart = true;
			}
			onStartStopButton(true, false);
			//开机时默认开启通道一，恢复默认通道
			if (isFirstOpenScope) {
				// 没有打开任何通道时，打开CH1
				boolean hasChannelOpen = false;
				// Opens CH1 only when none of the four channels is open; otherwise the open set is
				// kept as it is.
				for (int i = 0; i < 4; i++) {
					SignalInfo ci = mScopeManager.getChannelInfo(i);
					if (ci != null && ci.isOpen()) {
						hasChannelOpen = true;
						break;
					}
				}
				if (!hasChannelOpen) {
					clickOpenChannel(R.id.cb_channel1);
				}
			}
		}else {
			//jni没连，jni那边控制处理
			mHandlerThread.sendEmptyMessageDelayed(WHAT_SEND_colse_diag,2000);
		}
	}

	@Override
	public void initData() {

		// Registers this activity for frames, pages, reference data and sampling details from the
		// native layer before anything is started.
		ScopeControlNative.getInstance().setDataCallBack(this);

		mMathChannelManager = new MathChannelManager();
		mStatusInfo = ScopeApplication.getInstance().getStatusInfo();

		// 在此处得到数据库实例
		ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
		// The database handle goes back to the pool right after the read. Every database use in
		// this class follows the same get, use, release order.
		mProbeInfos = scopeDBOverseer.getProbeList();
		ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
		// An empty probe table falls back to the default list from DBUtils, so mProbeInfos is
		// never empty past this point.
		if (mProbeInfos == null || mProbeInfos.size() < 1) {
			mProbeInfos = DBUtils.getProbeInfo();
		}

		// ScopeManager.getInstance() returns the instance created here, so this must run before
		// any other ScopeManager use.
		ScopeManager.newInstance(mContext, mProbeInfos, mStatusInfo);
		mScopeManager = ScopeManager.getInstance();

		// 暂停数据接收
		mScopeManager.setPauseDataReceiveListener(this);
		// ScopeManager calls back through these listeners for paused data, restart requests and a
		// missing sample configuration.
		mScopeManager.setRestartScopeListener(this);
		mScopeManager.setRcvSmapleConfigNoSetListener(this);
		mConstant = mScopeManager.getScopeSetConstant();
		// Resets math selection through mMathChannelManager, which must already exist.
		resetChannelSetup();
		getWindowManager().getDefaultDisplay().getSize(mScreenSize);
		// Popup sizes come from dimension resources so they follow screen density; the Ultra
		// device uses a narrower save popup.
		mTriggerPopXOff = (int) mResources.getDimension(R.dimen.pixel_density_negative_35_dp);
		mSavePopWidth = (int) mResources.getDimension(R.dimen.pixel_density_350_dp);
		//MaxiSysultra 进度条比普通缩窄了一点
		if(Utils.isMaxiSysUltra()){
			mSavePopWidth = (int) mResources.getDimension(R.dimen.pixel_density_300_dp);
		}
		modePopWidth = (int) mResources.getDimension(R.dimen.pixel_density_220_dp);
		mSavePopXOff = (int) mResources.getDimension(R.dimen.pixel_density_negative_126_dp);
		mRangePopXOff = (int) mResources.getDimension(R.dimen.pixel_density_40_dp);

		mMainTimebaseList = mConstant.getMainTimebaseName();
		mScopeSlopeList = mConstant.getViewMode();
		mChannelNames = mConstant.getChannel();
		mTriggerModeList = mConstant.getTriggerMode();

		if (mCurDrawScopeData == null) {
			mCurDrawScopeData = new ScopeData();
		}
		// Timebase indexes 0 to 18 use data-from type 0, higher ones type 1;
		// initNormalOrContinuous applies the same split later. Example: index 18 gives 0, index 19
		// gives 1.
		mCurDrawScopeData.setDataFromType(mStatusInfo.getTimeBaseIndex() <= 18 ? 0 : 1);
		ProtocolPluginManager.initProtocolManager();

		if (mHandlerThread == null) {
			initSubHandlerThread();
		}
		// The car menu XML is parsed on the main worker; mLeftMenus and mRightMenus stay null
		// until it has run.
		mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_PARSER_CAR_MENU_XML);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While auto scale runs, a key only reopens the progress dialog and passes through. Back
		// pressed twice within 2000 ms finishes; the first press only toasts and stores the time.
		// Example: presses at 0 s and 1.5 s exit, presses at 0 s and 2.5 s toast twice.
		if (autoScaleType == 1) {
			if (mAutoScaleProgressDialog != null) {

				mAutoScaleProgressDialog.show();

			}
			return super.onKeyDown(keyCode, event);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(mContext, mResources.getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setWidgets() {
		// Puts the controls into the stopped, disconnected state before any device is found. It
		// then checks for an app update, type 4 on the Ultra device and 1 otherwise, and schedules
		// the first firmware version read on the JNI worker 100 ms later.
		initChannelSwitch();
		mBtnTriggerSwitch.setClickable(true);
		setTriggerWidownEnable(false);
		mButtonMeasure.setClickable(false);
		setEnableTriggerChannelSlope(false);
		coor.setInitInfo(mScopeManager.getMainTimebaseLongValue());
		coor.setMainTimebaseIndex(mScopeManager.getMainTimebaseIndex(), mScopeManager
				.getMaxCachePage());
		// The timebase index from ScopeManager is written back to StatusInfo so both hold the same
		// value from the start.
		if (mMainTimebaseList != null && mMainTimebaseList.length > 0) {
			int timeBaseIndex = mScopeManager.getMainTimebaseIndex();
			mButtonTimeBase.setSelctedIndex(timeBaseIndex);

			mStatusInfo.setTimeBaseIndex(timeBaseIndex);
			mButtonTimeBase.setContent(mMainTimebaseList[timeBaseIndex]);
		}

		mBtnTriggerSwitch.setTextColor(mResources.getColor(R.color.white_color));
		mButtonMeasure.setTextColor(mResources.getColor(R.color.unUse_text_color));

		// Stopped until a device is attached; onConnected switches it on.
		mIsRunningStatus = false;
		changeStartStopButtonStatus(mIsRunningStatus);
		scopeConnectionStatusView.setImageResource(R.drawable.scope_disconnect);
		if(Utils.isMaxiSysUltra()){
			updateBinAPK(4,false);
		}else {
			updateBinAPK(1, false);
		}
		mHandlerSetJniThread.sendEmptyMessageDelayed(83,100);
	}

    @Override
    public void initWidgets() {
        // The bottom bar is forced to 58 dp tall. One device branch narrows the padding and text
        // of three buttons, and the full_ultra product uses alternative toolbar icons and a 160 px
        // car menu image.
        bottomRelativeLayout = (LinearLayout) findViewById(R.id.demo_top2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ChangeDbSpPix.dip2px(58.0F));
        bottomRelativeLayout.setLayoutParams(lp);
        mBtnCarMenu = (RelativeLayout) findViewById(R.id.car_menu);
        mCarMenuImg = (ImageView) findViewById(R.id.car_menu_img);
        scope_trigger_mode = (LinearLayout) findViewById(R.id.scope_trigger_mode);
        mButtonStartStop = (Button) findViewById(R.id.button_start);
        mButtonTimeBase = (TitleButton) findViewById(R.id.scope_bottom_main_timebase);
        mButtonMeasure = (Button) findViewById(R.id.scope_bottom_measure);

        button_scode_mode = (Button) findViewById(R.id.button_scode_mode);
        scope_bottom_view_mode = (Button) findViewById(R.id.scope_bottom_view_mode);
        mAutoScaleButton = (Button) findViewById(R.id.button_autoScale);
        if (Utils.isMaxiComODM()) {
            int bottom = 5;
            int leftRight = 2;
            int top = 0;
            button_scode_mode.setPadding(leftRight, top, leftRight, bottom);
            mAutoScaleButton.setPadding(leftRight, top, leftRight, bottom);
            mButtonStartStop.setPadding(leftRight, top, leftRight, bottom);
            button_scode_mode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_scaled_pixel_17_sp));
            mAutoScaleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_scaled_pixel_17_sp));
            mButtonStartStop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_scaled_pixel_17_sp));
        }
        mBtnTriggerSwitch = (Button) findViewById(R.id.scope_bottom_level);
        mBtnTools = (ImageButton) findViewById(R.id.head_menu_tools);
        mBtnPrint = (ImageButton) findViewById(R.id.head_menu_print);
        mBtnSave = (ImageButton) findViewById(R.id.head_menu_save);
        mBtnHelp = (ImageButton) findViewById(R.id.head_menu_help);
        coor = (Coordinates) findViewById(R.id.demo_coordinate);
        scopeConnectionStatusView = (ImageView) findViewById(R.id.scope_connection_status_img_view);
        pagerProgressBar = (ScopePageProgressBar) findViewById(R.id.pagerProgressBar);
        demo_top = (LinearLayout) findViewById(R.id.demo_top1);
        if (proName.equals("full_ultra")) {
            mBtnHelp.setImageResource(R.drawable.uitra_help_icon_normal);
            mBtnSave.setImageResource(R.drawable.uitra_save_icon_normal);
            mBtnPrint.setImageResource(R.drawable.uitra_print_icon_normal);
            mBtnTools.setImageResource(R.drawable.uitra_tools_icon_normal);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCarMenuImg.getLayoutParams();
            layoutParams.width = 160;
            layoutParams.height = 160;
            mCarMenuImg.setLayoutParams(layoutParams);
        }
        mSerialDecodedTableView = (SerialDecodeTableView) findViewById(R.id.serial_table_view);
        // The black popup background is looked up once and shared by every popup that dims the
        // screen.
        if (popup_black_bg == null) {
            popup_black_bg = findViewById(R.id.popup_black_bg);
        }
        initNextPreButton();
        relativelayout_all = (RelativeLayout) findViewById(R.id.relativelayout_all);
        initDemoUSBPic();
    }

    private void initDemoUSBPic() {
        demo_usb_pic_layout = (LinearLayout) findViewById(R.id.demo_usb_pic_layout);
        demo_usb_ok = (Button) findViewById(R.id.demo_usb_ok);
        // The USB hint overlay is shown while the firstOpen preference is 1. OK stores 2, so it
        // does not show again, and onResume then shows the pause tip on first open.
        int first = SharedPreference.getInstance().getInt(this, "firstOpen", 1);
        if (first == 1) {
            demo_usb_pic_layout.setVisibility(View.VISIBLE);
        }
        // The empty listener makes the overlay consume taps, so controls underneath cannot be
        // pressed while it is visible.
        demo_usb_pic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        demo_usb_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                demo_usb_pic_layout.setVisibility(View.GONE);
                SharedPreference.getInstance().saveInt(ScopeManagerActivity.this,
                        "firstOpen", 2);
                Toast.makeText(ScopeManagerActivity.this, R.string.pause_scope_tip, 2000).show();
            }
        });
    }

    private void initNextPreButton() {
        nextBtn = (ImageView) findViewById(R.id.next_button);
        previousBtn = (ImageView) findViewById(R.id.previous_button);
        nextPreText = (TextView) findViewById(R.id.next_previous_txt);
        nextBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
    }

    private void initChannelSwitch() {
        // Wires each of the four channel buttons to its SignalInfo, kept as the view tag, computes
        // its label from probe, coupling and range, and installs range and probe listeners.
        // Channels ScopeManager does not return are skipped and their button slot stays null.
        String[] model = mConstant.getModel();
        // Range tables for the button's selector: two copies of the voltage names and one of the
        // frequency names.
        String[][] values = new String[][]{mConstant.getVoltageName(), mConstant.getVoltageName(),
                mConstant.getFrequencyName()};
        int[] id = new int[]{R.id.cb_channel1, R.id.cb_channel2, R.id.cb_channel3, R.id.cb_channel4};
        for (int i = 0; i < 4 && null != mScopeManager; i++) {
            SignalInfo ch = mScopeManager.getChannelInfo(i);
            if (null == ch) {
                continue;
            }
            mChannelButtons[i] = (ChannelButton) findViewById(id[i]);
            mChannelButtons[i].setTag(ch);
            mChannelButtons[i].setOnClickListener(this);
            mChannelButtons[i].setOnLongClickListener(this);
            ch.setProbeInfoAndInit(ch.getProbeInfo());
            String valueText = getVoltageText(ch.getProbeInfo().getProbeIndex(), ch.getModel(), ch.getValueIndex(),
                    ch.getProbeInfo().getProbeName());
            // With the channel's DIV_SET preference on and a fixed range (index not 0), the label
            // shows per-division text and joins the mode with a space; otherwise the label is
            // value/mode.
            if (SharedPreference.getInstance().getBoolean(this, SharedPreference.DIV_SET + ch.getChannelName(), false) && 0 != ch.getProbeInfo().getCruValueIndex()) {

                valueText = ScopeUtil.getDivChannelVoltageValues(valueText, ch.getProbeInfo().getProbeUnit(), (ch.getModel() == 1 && !isResetY));
            }
            String modeStr = ScopeSettingConstant.getModelLogogram(ch.getModel());
            String buttonText;
            if (SharedPreference.getInstance().getBoolean(this, SharedPreference.DIV_SET + ch.getChannelName(), false) && 0 != ch.getProbeInfo().getCruValueIndex()) {
                buttonText = valueText + " " + modeStr;
            } else {
                buttonText = valueText + "/" + modeStr;
            }
            // Pushes the label text and indexes into ScopeManager so its stored channel config
            // matches the button.
            mScopeManager.changeChannelConfig(valueText, i, ch.getModel(), ch.getValueIndex());
            mChannelButtons[i].setButtonAndValue(mConstant.getChannel()[i], buttonText);
            mChannelButtons[i].setSelectValues(model, values, ch.getModel(), ch.getValueIndex());
            setExploreText(i, ch.getProbeInfo().getProbeName(), ch.getProbeInfo().getProbeID());
            mChannelButtons[i].setSelctedRangeButtonListener(new ChannelButton.SelctedRangeButtonListener() {

                @Override
                public void onClickRangeButton(View v) {
                    // Range changes need a connected scope; otherwise only a toast is shown.
                    if (!mScopeManager.scopeIsConnet()) {
                        Toast.makeText(ScopeManagerActivity.this, getString(R.string.plsConnectScope), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showVotagePopChannel(v, (SignalInfo) v.getTag());
                }
            });
            mChannelButtons[i].setOnProbe(new ChannelButton.onProbeListen() {

                @Override
                public void onProbe(View view, SignalInfo channel, String probeName) {
                    LogTool.LogNotFor(TAG, "onClick= onLongClick probeValue" + probeName);
                    // The probe is found by name in the current list, then among all probes. If
                    // the channel's range index is past the new probe's table for this mode, the
                    // range falls back to index 1 and the change is sent to the scope.
                    ProbeInfo probeInfo = ScopeManager.getInstance().getProbeInfo(probeName);
                    if (probeInfo == null) {
                        // 当前探头列表里没有时，从全部探头中查找
                        probeInfo = ScopeManager.getInstance().getProbeInfoFromAll(probeName);
                    }
                    int probeIndex = probeInfo.getProbeIndex();
                    String[][] values = ScopeManager.getInstance().getChannelVoltageValues(probeName);
                    String valueText = getVoltageText(probeIndex, channel.getModel(), channel.getValueIndex(),
                            probeInfo.getProbeName());
                    String modeStr = ScopeSettingConstant.getModelLogogram(channel.getModel());
                    String buttonText = valueText + "/" + modeStr;
                    if (channel.getValueIndex() >= values[channel.getModel()].length) {
                        SignalInfo info = (SignalInfo) view.getTag();
                        buttonText = getVoltageText(probeIndex, channel.getModel(), channel.getValueIndex(),
                                probeInfo.getProbeName());
                        info.setValueIndex(1);
                        mScopeManager.changeChannelConfig(buttonText, info.getChannelIndex(), info.getModel(), 1);
                        changeVoltageSelect(info, false);
                        buttonText = buttonText + "/" + modeStr;
                    }
                    // Probe ids above 8 show the range value with the probe unit removed and
                    // without the mode suffix.
                    if (probeInfo.getProbeID() > 8L) {
                        buttonText = valueText.replace(probeInfo.getProbeUnit(), "").replace(probeInfo.getProbeUnit(), "");
                    }
                    mChannelButtons[channel.getChannelIndex()].setButtonText(buttonText);

                    mScopeManager.setChannelValueProbinfo(probeInfo, channel.getChannelIndex());
                }
            });
        }
    }

    private void startDrawThread() {
        LogTool.i("lyh_scope", "lyh_scope start startDrawThread开始绘制线程");
        // Only clears the stopped flag; drawing itself happens in handleMsg.
        if (mIsDrawStop) mIsDrawStop = false;
    }

    @Override
    public void onclickCancelOk(int pos) {
        // Called by the trigger popup. pos 1 is OK and applies the edited threshold before sending
        // the config; any other value only hides the popup. Both paths remove the tap-anywhere
        // listener set by showTriggerView.
        triggerPopupWindow.showIsVisible(View.GONE, splitScreen);
        UITools.setPopupBgVisible(popup_black_bg, View.GONE);
        relativelayout_all.setOnClickListener(null);
        relativelayout_all.setClickable(false);
        if (pos == 1) {
            // Apply the edited trigger level to the coordinates and the trigger config.
            coor.setTriggerVotageFromEditView(mScopeManager.getTriggerInfo().getfThresholdValue());
            triggerConfigChange();
        } else {
            triggerPopupWindow.showIsVisible(View.GONE, splitScreen);
        }
    }


    /**
     * 设置触发电平值显示
     */
    public void setTriggerVotage(){
        // Posts 87 after 50 ms while the trigger level is open; handleMsg then redraws the
        // threshold in coor.
        if (mOpenTrigLevel) {
            mUpdateUIHandler.sendEmptyMessageDelayed(87, 50L);
        }
    }

    @Override
    public void onClick(View v) {
        // If the auto scale process is ongoing, all interaction must be abandoned
        if (autoScaleType == 1) {
            return;
        }

        // While the trigger popup is visible, only taps on the full-screen layout get through,
        // made clickable by showTriggerView, and they cancel the popup.
        if (triggerPopupWindow != null && triggerPopupWindow.getVisibility() == View.VISIBLE) {
            if (v.getId() == R.id.relativelayout_all) {
                onclickCancelOk(0);
            }
            return;
        }

        if (v.getId() == R.id.button_start) {
            // Taps within 500 ms of the last one are ignored, and so is any tap while the receiver
            // is loading USB data.
            if (Utils.isFastDoubleClick(500L, 1)) {
                return;
            }
            if (ScopeUSBStateReceiver.getInstance().usbDataIsLoading()) {
                return;
            }
            // hasUpdateAndDoUsb 1 means a USB firmware install finished and the device must be
            // replugged before it is used.
            if (hasUpdateAndDoUsb == 1) {
                updateLogic.showDetachDialog();
                return;
            }
            // Read status 1 means the version read failed; status 0, checked below, means it is
            // still running.
            if (updateLogic.getReadBinVersionStatus() == 1) {
                // bin file error
                Toast.makeText(this, getString(R.string.read_ver_err), Toast.LENGTH_LONG).show();
                return;
            }
            // A connected scope that was not just replugged toggles run and stop. Otherwise the
            // USB is opened on the JNI worker, which ends in onConnected.
            if (mScopeManager.scopeIsConnet() && !hasDetach) {
                LogTool.LogNotFor(TAG, "onClick= stop");
                startAndStop();
            } else {
                LogTool.LogNotFor(TAG, "onClick= start");
                String usbString = FileUtil.findJ2534UsbNode();
                LogTool.LogNotFor(TAG, "onClick= start");
                // No node, or the node named /dev/scope-1, counts as not connected.
                if (usbString == null || usbString.equals("/dev/scope-1")) {
                    // Warning that the device is not connected.
                    Toast.makeText(this, getString(R.string.plsConnectScope), Toast.LENGTH_LONG).show();
                    return;
                }

                // When stopped, a pending USB or FPGA firmware install takes priority over opening
                // the device.
                if (!mIsRunningStatus) {
                    if (updateLogic.isCanInstallUsbBin()) {
                        updateLogic.showUpdateTipDialog(FileUtil.usb_bin_type);
                        return;
                    }
                    if (updateLogic.isCanInstallFPGABin()) {
                        updateLogic.showUpdateTipDialog(FileUtil.fpga_bin_type);
                        return;
                    }
                }
                if (updateLogic.getReadBinVersionStatus() == 0) {
                    // bin file is still being checked
                    Toast.makeText(this, getString(R.string.vw_fw_file_check), Toast.LENGTH_LONG).show();
                    return;
                }
                ScopeUSBStateReceiver.getInstance().showDialog(true);
                mHandlerSetJniThread.sendEmptyMessageDelayed(WHAT_OPEN_USB, 0L);
                // Cleared so the next press toggles run and stop instead of opening the device
                // again.
                hasDetach = false;
            }

        } else {
            switch (v.getId()) {
                case R.id.car_menu:
                    Intent intent = new Intent(this, CarMenuActivity.class);
                    // The menus come from parserXML on the worker; they are still null if that has
                    // not run.
                    intent.putExtra("left menu", mLeftMenus);
                    intent.putExtra("right menu", mRightMenus);
                    startActivity(intent);
                    break;
                case R.id.head_menu_help:
                    LogTool.LogNotFor(TAG, "onClick= head_menu_help");
                    showMenuHelp(v);
                    break;
                case R.id.head_menu_print:
                    LogTool.LogNotFor(TAG, "onClick= head_menu_print");
                    if (null != popPrintWindow && popPrintWindow.isShowing()) {
                        return;
                    }

                    // Print and save need an open channel. The running state is remembered and
                    // acquisition stopped, so the screen stays still while the popup is open.
                    if (getIsHaveOpen()) {
                        mShowSavePopScopeRunning = mIsRunningStatus;
                        mIsRunningStatus = false;
                        // Freeze pictures, then open preview
                        onStartStopButton(false, false);
                        popPrintWindow();
                    } else {
                        Toast.makeText(this, getString(R.string.scope_open_tip), Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.head_menu_save:
                    LogTool.LogNotFor(TAG, "onClick= save");

                    if (null != popSave && popSave.isShowing()) {
                        return;
                    }

                    if (getIsHaveOpen()) {
                        mShowSavePopScopeRunning = mIsRunningStatus;
                        mIsRunningStatus = false;
                        // Pause the picture screen.
                        onStartStopButton(false, false);
                        showPopSaveWindow();
                    } else {
                        Toast.makeText(this, getString(R.string.scope_open_tip), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    // Other ids go to both dispatchers: clickNextPre ignores ids that are not page
                    // buttons and clickView skips the page buttons.
                    clickNextPre(v);
                    clickView(v);
                    break;
            }

        }
    }

    //Shift between two data screens forward or backward
    private synchronized void clickNextPre(View view) {
        // Page steps need an open channel, judged by the channel buttons.
        switch (view.getId()) {
            case R.id.next_button:
                LogTool.LogNotFor(TAG, "onClick= next_button ");

                if (getIsHaveOpen()) {
                    initNextOrPre(true);
                } else {
                    Toast.makeText(this, getString(R.string.scope_open_tip), Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.previous_button:
                LogTool.LogNotFor(TAG, "onClick= previous_button ");

                if (getIsHaveOpen()) {
                    initNextOrPre(false);
                } else {
                    Toast.makeText(this, getString(R.string.scope_open_tip), Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }

	private synchronized void initNextOrPre(boolean isNext) {
		// Steps one page within 1 to pageIndexMax, stopping acquisition first. A reviewed record
		// reloads that page from its files; live data asks the scope for it through WHAT_PAGE_SET.
		// Example: page 3 of 5 and next gives 4; at page 5, next keeps 5 but still requests it.
		if (!dataIsCallBack) {
			Toast.makeText(this, R.string.dataIscallBackToast,
					Toast.LENGTH_LONG).show();
			return;
		}
		coor.resetXZoomMoveBase();

		coor.setRunningStatus(true);
		mShowSavePopScopeRunning = mIsRunningStatus;
		mIsRunningStatus = false;
		onStartStopButton(false, false);
		if (isNext && pageIndex < pageIndexMax) {
			pageIndex++;
		} else if (!isNext && pageIndex > 1) {
			pageIndex--;
		}
		setNextPreText();
		
		if (isOpenSaveScopeData) {
			sendOpenScopeDataMsg(pageIndex);
		} else {
			mHandlerThread.sendEmptyMessage(WHAT_PAGE_SET);
		}

		// Stays false until drawScope runs, so a second step before the redraw is refused with a
		// toast.
		dataIsCallBack = false;
	}

	private void setNextPreText() {
		// Writes page/max. Page 32 is written only by the first call that finds it, isSet32
		// suppressing repeats until another page is shown; every other page is written each time.
		if (pageIndex == 32) {
			if (!isSet32) {
				nextPreText.setText(pageIndex + "/" + pageIndexMax);
				isSet32 = true;
			}
		} else {
			isSet32 = false;
			nextPreText.setText(pageIndex + "/" + pageIndexMax);
		}
	}

	private void popPrintWindow() {
		// The one-row print popup is built once and reused; each call toggles it. Its dismiss
		// listener restarts acquisition only if it was running before, no row was chosen and the
		// scope is still connected.
		if (popPrintWindow == null) {
			ArrayList<String> name = new ArrayList<String>();
			ArrayList<Integer> res = new ArrayList<Integer>();
			ArrayList<Integer> id = new ArrayList<Integer>();

			name.add(getString(R.string.print_pic));
			if (proName.equals("full_ultra")) {
				res.add(R.drawable.uitra_save_img);
			} else {
				res.add(R.drawable.save_img);
			}
			id.add(VIEW_ID_PRINT_PIC);

			PopupWindowAdapter printPopAdapter = new PopupWindowAdapter(this,
					name, res, id);
			View popView = LayoutInflater.from(this).inflate(
					R.layout.menu_popup_window, null);
			popPrintWindow = new PopupWindow(this);
			popPrintWindow.setContentView(popView);
			popPrintWindow.setFocusable(true);
			popPrintWindow.setOutsideTouchable(true);

			popPrintWindow.setWidth(mSavePopWidth);
			popPrintWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popPrintWindow.setBackgroundDrawable(mResources
					.getDrawable(android.R.color.transparent));
			popPrintWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mShowSavePopScopeRunning && !mIsSavePopOperate && mScopeManager.scopeIsConnet()) {
						isClickStart = true;
						mIsRunningStatus = true;
						onStartStopButton(true, false);
					}
				}
			});

			ListView lv = (ListView) popView.findViewById(R.id.popList);
			lv.setAdapter(printPopAdapter);
			lv.setSelector(android.R.color.transparent);

			// 马克西斯不需要设置分割线的高度
			if (!Utils.isMaxiSysUltra()) {
				lv.setDividerHeight(8);
			}

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch ((int) id) {
					case VIEW_ID_PRINT_PIC:
						LogTool.LogNotFor(TAG,
								"onClick= VIEW_ID_PRINT_PIC");
						printCurPage();
						popPrintWindow.dismiss();
						break;
					default:
						break;
					}
				}
			});
		}
		if (popPrintWindow.isShowing()) {
			popPrintWindow.dismiss();
		} else {
			if (Utils.isMaxiSysUltra()) {
				popPrintWindow.showAsDropDown(mBtnPrint, popuX, popuTop);
			} else {
				popPrintWindow.showAsDropDown(mBtnPrint, mSavePopXOff, 0);
			}
		}
	}

	/**
	 * 屏幕截图并打印
	 */
	private void printCurPage() {
		// Takes a screenshot file and hands its path to the PDF print path; an empty name skips
		// printing, and an out-of-memory error only requests a garbage collection.
		try {
			String returnName = FileUtil.shoot(this);
			if (!StringUtils.isEmpty(returnName)) {
				ScopeUtil.printPicToPdf(this, returnName, softLanguage);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 主界面按钮事件分发
	 * @param v
	 */
	private synchronized void clickView(View v) {
		// Every action other than paging needs a connected scope; without one only a toast is
		// shown.
		if (v.getId() != R.id.next_button && v.getId() != R.id.previous_button) {
			if (!mScopeManager.scopeIsConnet()) {
				Toast.makeText(this,
						getString(R.string.plsConnectScope),
						Toast.LENGTH_LONG).show();
			} else {
				switch (v.getId()) {

				case R.id.cb_channel1:// 通道
				case R.id.cb_channel2:
				case R.id.cb_channel3:
				case R.id.cb_channel4:
					clickOpenChannel(v.getId());
					LogTool.LogNotFor(TAG, "onClick 通道= 2131230760");
					// If this click closed the last open channel while running, acquisition stops
					// as well.
					if (!getIsHaveOpen() && mIsRunningStatus) {
						startAndStop();
					}
					break;
				case R.id.button_autoScale:
					LogTool.LogNotFor(TAG,
							"onClick= button_autoScale ");
					startAutoScale();
					break;

				case R.id.button_scode_mode:
					mShowSavePopScopeRunning = mIsRunningStatus;
					showScopeMode(v);
					break;

				case R.id.scope_bottom_measure:// 测量
					showMeasurePopWindow(v);
					break;

				case R.id.scope_bottom_view_mode:// 显示模式
					showViewModePopWindow(v, viewmode);
					break;

				case R.id.scope_bottom_level:
					LogTool.LogNotFor(TAG,
							"onClick= mOpenTrigLevel =" + mOpenTrigLevel);
					// The trigger level toggles only in non-continuous mode, live data and a view
					// mode other than 1. The auto-scale button then follows the result whether or
					// not it toggled.
					if (!mScopeManager.isContinuousMode()
							&& !isOpenSaveScopeData) {
						if (ScopeConfig.viewModel != 1) {
							mOpenTrigLevel = !mOpenTrigLevel;
							openCloseTrigger(mOpenTrigLevel);
						}
					}
					setButtonEnable(mAutoScaleButton, mOpenTrigLevel ? false
							: true);// 触发电平打开时禁用自动量程按钮
					break;

				case R.id.scope_bottom_main_timebase:// 时基
					LogTool.LogNotFor(TAG,
							"onClick= scope_bottom_main_timebase ");
					showTimeBasePopWindow(v, mMainTimebaseList, 3,
							mButtonTimeBase.getSelectedIndex());
					break;

				case R.id.head_menu_tools:// 设置
					if (!getIsHaveOpen()) {
						Toast.makeText(this,
								getString(R.string.scope_open_tip),
								Toast.LENGTH_LONG).show();
					} else {
						LogTool.LogNotFor(TAG,
								"onClick= head_menu_tools isRun="
										+ mIsRunningStatus);
						// Running acquisition is stopped before settings open, and isRunToSetting
						// tells onActivityResult to resume it.
						if (mIsRunningStatus) {
							isRunToSetting = true;
							mIsRunningStatus = mIsRunningStatus ? false : true;
							onStartStopButton(false, false);
						} else {
							isRunToSetting = false;
						}
						toScopeSettingActivity();
					}
					break;
				case R.id.scope_trigger_mode:
					LogTool.LogNotFor(TAG, "onClick= scope_trigger_mode");
					showTriggerView();
					break;
				default:
					break;
				}
			}
		}
	}

	public void startAndStop() {
		// Flips between running and stopped. Leaving review mode re-enables controls, and
		// restarting after a single trigger turns auto trigger back off. isClickStart lets the
		// worker start the scope, and measureChanged(false) passes the current measure count on.
		if (isOpenSaveScopeData) {
			setButtonEable(true);
		}

		isOpenSaveScopeData = false;// 这里进行显示不使用缓存记录的了

		if (!mIsRunningStatus) {
			if (mSingleTriggerFlag) {
				mSingleTriggerFlag = false;
				mScopeManager.getTriggerInfo().setAutoTrigger(false);
				setEnableTriggerChannelSlope(mOpenTrigLevel);
			}
		}

		isClickStart = true;

		measureChanged(false);
		mIsRunningStatus = mIsRunningStatus ? false : true;
		onStartStopButton(mIsRunningStatus, false);
	}

	private void openCloseTrigger(boolean isOPenTrigger) {
		// After switching the trigger, a trigger on a closed channel moves to the first open
		// channel with threshold 0. Example: trigger on C with only B open gives isCloses {true,
		// false, true, true}, so the trigger moves to index 1. With no channel open the index
		// stays 0.
		clickTriggerLevel(isOPenTrigger);

		boolean[] isCloses = getChannelCloseStatus();
		int index = 0;
		for (int i = 0; i < isCloses.length; i++) {
			if (isCloses[i] == false) {
				index = i;
				break;
			}
		}

		TriggerConfig triggerInfo = mScopeManager.getTriggerInfo();
		if (isCloses[triggerInfo.getChannelId()]) {
			triggerInfo.seteChannelID(index);
			triggerInfo.setfThresholdValue(0);
		}
		coor.setTriggerVotageFromEditView(
				mScopeManager.getTriggerInfo().getfThresholdValue());
	}

	private void showTriggerView() {
		relativelayout_all.setOnClickListener(this);
		// The trigger limits come from the trigger channel's probe range, so the popup cannot
		// offer levels outside it.
		if (mScopeManager.getTriggerInfo() != null) {
			TriggerConfig triggerConfig = mScopeManager.getTriggerInfo();
			int index = triggerConfig.geteChannelID();

			SignalInfo ch = mScopeManager.getChannelInfo(index);
			float maxValue = ch.getValueMaxProbeInfo();
			float minValue = ch.getValueMinProbeInfo();

			triggerConfig.setMaxValue(maxValue);
			triggerConfig.setMinValue(minValue);
		}

		// The trigger view is built once and added to the root layout; later calls refresh its
		// config and open channels and show it again.
		if (triggerPopupWindow != null) {
			Log.e("trigger", "触发triggerPopupWindow!=null");
			triggerPopupWindow.setTriggerCofig(mScopeManager.getTriggerInfo());
			triggerPopupWindow.setChannelOpenStatus(getChannelCloseStatus());
			UITools.setPopupBgVisible(popup_black_bg, View.VISIBLE);
			triggerPopupWindow.showIsVisible(View.VISIBLE, splitScreen);
			return;
		}

		Map<String, Boolean> openChannel = new HashMap<String, Boolean>();
		for (int i = 0; i < mChannelNames.length; i++) {

			if (mScopeManager.isChannelOpened(i)) {
				openChannel.put(mChannelNames[i], true);
			} else {
				openChannel.put(mChannelNames[i], false);
			}
		}

		// mRadioIndex moves to the first open channel when it is unset or points at a closed one.
		if (mRadioIndex != -1
				&& !mScopeManager.getChannelInfo(mRadioIndex).isOpen()
				|| mRadioIndex == -1) {
			for (int i = 0; i < mChannelNames.length; i++) {
				if (mScopeManager.isChannelOpened(i)) {
					mRadioIndex = i;
					break;
				}
			}
		}

		String[] triggerString = TriggerUiDataManager.getInstance(this)
				.getTriggerStrings();

		triggerPopupWindow = new TriggerPopupWindow(this);
		triggerPopupWindow.init(openChannel, mRadioIndex, triggerString);

		triggerPopupWindow.setTriCancelOkListener(this);
		triggerPopupWindow.setTriggerCofig(mScopeManager.getTriggerInfo());
		triggerPopupWindow.setChannelOpenStatus(getChannelCloseStatus());
		relativelayout_all.addView(triggerPopupWindow);
		Log.e("trigger", "触发triggerPopupWindow==null");
		UITools.setPopupBgVisible(popup_black_bg, View.VISIBLE);
	}

	private void showMenuHelp(final View view) {
		// Builds a new help popup on each call. Row 1 checks for an app update with the scope
		// stopped, row 2 offers a pending USB or FPGA firmware install or says there is none, row
		// 3 shows version info; row 0 does nothing.
		String[] names = mResources.getStringArray(R.array.help_menu_array);
		HelpPopupWindowAdapter adapter = new HelpPopupWindowAdapter(mContext,
				names, null, 0);
		View popView = LayoutInflater.from(this).inflate(
				R.layout.menu_popup_window, null);
		popMode = new PopupWindow(this);
		popMode.setContentView(popView);
		popMode.setFocusable(true);
		popMode.setOutsideTouchable(true);
		popMode.setWidth(mSavePopWidth);
		popMode.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popMode.setBackgroundDrawable(mResources
				.getDrawable(android.R.color.transparent));

		ListView lv = (ListView) popView.findViewById(R.id.popList);
		lv.setAdapter(adapter);
		lv.setSelector(android.R.color.transparent);
		
		if (!Utils.isMaxiSysUltra()) {
			lv.setDividerHeight(8);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				LogTool.LogNotFor(TAG,
						"onClick= head_menu_help pos=" + position);
				switch (position) {
				case 1:
					if (!mScopeManager.scopeIsConnet()) {
						Toast.makeText(ScopeManagerActivity.this,
								getString(R.string.plsConnectScope),
								Toast.LENGTH_LONG).show();
					} else {
						if (popMode.isShowing()) {
							popMode.dismiss();
						}
						mIsRunningStatus = false;
						onStartStopButton(false, false);
						if (Utils.isMaxiSysUltra()) {
							updateBinAPK(4, true);
						} else {
							updateBinAPK(1, true);
						}
					}
					break;

				case 2:
					if (!mScopeManager.scopeIsConnet()) {
						Toast.makeText(ScopeManagerActivity.this,
								getString(R.string.plsConnectScope),
								Toast.LENGTH_LONG).show();
					} else {

						if (hasUpdateAndDoUsb == 1) {
							updateLogic.showDetachDialog();// 提醒要插拔USB才能
															// 进行Install USBBIN
															// 的操作
						} else {
							mIsRunningStatus = false;
							onStartStopButton(false, false);
							// 在停止状态下
							if (!mIsRunningStatus) {
								if (updateLogic.isCanInstallUsbBin()) {// 检查USB的可Install界面
									updateLogic
											.showUpdateTipDialog(FileUtil.usb_bin_type);
								} else if (updateLogic.isCanInstallFPGABin()) {// 检查FPGA可Install界面
									updateLogic
											.showUpdateTipDialog(FileUtil.fpga_bin_type);
								} else {
									Toast.makeText(mContext,
											mContext.getString(R.string.new_tip_FPGA),
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
					break;

				case 3:
					popMode.dismiss();
					String infos = ScopeUtil.readVersionInfo();
					AboutScopePopupWindow popAboutWindow = new AboutScopePopupWindow(
							mContext);
					popAboutWindow.setContent(infos);
					popAboutWindow.show(view);
					UITools.setPopupBgVisible(popup_black_bg, View.VISIBLE);
					popAboutWindow.setPopDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							UITools.setPopupBgVisible(popup_black_bg, View.GONE);
						}
					});
					break;
				default:
					break;
				}

			}
		});
		// The popup is new here, so the first branch never applies and the popup always opens.
		if (popMode.isShowing()) {
			popMode.dismiss();
		} else {
			if (Utils.isMaxiSysUltra()) {
				popMode.showAsDropDown(mBtnHelp, popuX, popuTop);
			} else {
				popMode.showAsDropDown(mBtnHelp, mSavePopXOff, 0);
			}
		}
	}



    /**
     * [Statement]：scope mode popup
     * [Parameter]：view the anchor of the popup
     * [Return]：void
     */
    private void showScopeMode(View view) {

        // After the first call the mode popup is reused and toggled, and the current mode is
        // marked.
        if (popupWindowMode != null) {
            if (popupWindowMode.isShowing()) {
                popupWindowMode.dismiss();
            } else {
                popupWindowMode.showAsDropDown(view, view.getWidth() / 2 - popupWindowMode.getWidth() / 2, 0);
            }

            adapterMode.setSelect(mode);
        } else {

            String[] names = mResources.getStringArray(R.array.main_scope_mode);

            adapterMode = new HelpPopupWindowAdapter(mContext, names, null, 1);
            adapterMode.setSelect(0);
            View popView;
            if (Utils.isMaxiSysUltra()) {
                popView = LayoutInflater.from(this)
                        .inflate(R.layout.menu_popup_window_ultra, null);
            } else {
                popView = LayoutInflater.from(this)
                        .inflate(R.layout.menu_popup_window, null);
            }
            popupWindowMode = new PopupWindow(this);
            popupWindowMode.setContentView(popView);
            popupWindowMode.setFocusable(true);
            popupWindowMode.setOutsideTouchable(true);
            popupWindowMode.setWidth(modePopWidth);
            popupWindowMode.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowMode.setBackgroundDrawable(mResources.getDrawable(android.R.color.transparent));
            popupWindowMode.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });


            ListView lv = (ListView) popView.findViewById(R.id.popList);
            lv.setAdapter(adapterMode);
            lv.setSelector(android.R.color.transparent);
            if (!Utils.isMaxiSysUltra()) {
                lv.setDividerHeight(8);
            }

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    LogTool.LogNotFor(TAG, "onClick= showScopeMode onItemClick=" + position+"//mode="+mode);

                    // Picking the current mode only closes the popup. A new mode relabels the
                    // button, sends WHAT_SCOPE_MODE_SET to the worker and, 150 ms later,
                    // WHAT_SET_JNI_DELAYTIME sets mathIsChange.
                    if (mode == position) {
                        popupWindowMode.dismiss();
                    } else {
                        setScopeMode(position);
                        mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME, 150);
                        adapterMode.setSelect(position);
                        popupWindowMode.dismiss();
                    }
                }
            });

            if (popupWindowMode.isShowing()) {
                popupWindowMode.dismiss();
            } else {
                // centered horizontally below the anchor
                popupWindowMode.showAsDropDown(view, view.getWidth() / 2 - popupWindowMode.getWidth() / 2, 0);

            }

        }
    }


    /**
     * [Statement]：setting the mode of scope
     * [Parameter]：functionId index of the selected mode
     * [Return]：void
     */
    private void setScopeMode(int functionId) {

        // The worker, not this method, stores the new value in mode, so mode still holds the old
        // value right after this returns.
        String[] names = mResources.getStringArray(R.array.main_scope_mode);
        Message message = new Message();
        message.what = WHAT_SCOPE_MODE_SET;
        message.obj = functionId;
        mHandlerThread.sendMessage(message);

        button_scode_mode.setText(names[functionId]);
    }


    /**
     * [Statement]：check if channels A and B, or C and D, are both open
     * [Parameter]：null
     * [Return]：1 if so, else 0
     */
    public int checkChannelIsMulti() {

        // Example: A and B open gives 1; A and C open gives 0. All four channel infos must be
        // present.
        int num = 0;

        SignalInfo[] sinfo = new SignalInfo[4];
        for (int ch = 0; ch < 4; ch++) {
            sinfo[ch] = mScopeManager.getChannelInfo(ch);
        }

        boolean abOpen = false;
        boolean cdOpen = false;

        if (sinfo[0].isOpen() && sinfo[1].isOpen()) {
            abOpen = true;
        }

        if (sinfo[2].isOpen() && sinfo[3].isOpen()) {
            cdOpen = true;
        }

        if (abOpen || cdOpen) {
            num = 1;
        }
        return num;
    }



    /**
     * [Statement]：save menu popup
     * [Parameter]：null
     * [Return]：void
     */
    private void showPopSaveWindow() {

        // Builds a new save popup on each call with seven fixed rows, plus a review or clear
        // reference row while connected, chosen by bReferenceData. Positions matter to
        // setItemEnable(3, false), which greys the picture row for a reviewed record.
        mIsSavePopOperate = false;

        ArrayList<String> name = new ArrayList<String>();
        ArrayList<Integer> res = new ArrayList<Integer>();
        ArrayList<Integer> id = new ArrayList<Integer>();


        name.add(getString(R.string.save_pdf));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_pdf);
        }else{
            res.add(R.drawable.save_reference_data);
        }
        id.add(VIEW_ID_SAVE_PDF);


        name.add(getString(R.string.save_txt));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_text);
        }else {
            res.add(R.drawable.save_reference_data);
        }
        id.add(VIEW_ID_SAVE_TXT);


        name.add(getString(R.string.save_csv));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_xls);
        }else {
            res.add(R.drawable.save_reference_data);
        }
        id.add(VIEW_ID_SAVE_CSV);



        name.add(getString(R.string.save_pic));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_img);
        }else{
            res.add(R.drawable.save_img);
        }
        id.add(VIEW_ID_SAVE_PIC);

        name.add(getString(R.string.save_data));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_data);
        }else {
            res.add(R.drawable.save_data);
        }
        id.add(VIEW_ID_SAVE_DATA);


        name.add(getString(R.string.save_reference_data));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_reference_data);
        }else {
            res.add(R.drawable.save_reference_data);
        }
        id.add(VIEW_ID_SAVE_REFERENCE);


        name.add(getString(R.string.Review_Data));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_data);
        }else {
            res.add(R.drawable.save_data);
        }
        id.add(VIEW_ID_REVIEW_DATA);


        if (mScopeManager.scopeIsConnet()) {

            if (bReferenceData) {
                name.add(getString(R.string.clean_reference_data));
                res.add(R.drawable.clean_reference_data);
                id.add(VIEW_ID_CANCLE_REFERENCE);
            } else {
                name.add(getString(R.string.review_reference_data));
                if(proName.equals("full_ultra")) {
                    res.add(R.drawable.uitra_review_reference_data);
                }else {
                    res.add(R.drawable.review_reference_data);
                }
                id.add(VIEW_ID_REVIEW_REFERENCE);
            }

        }


        savePopAdapter = new PopupWindowAdapter(this, name, res, id);


        View popView = LayoutInflater.from(this)
                .inflate(R.layout.menu_popup_window, null);

        popSave = new PopupWindow(this);
        popSave.setContentView(popView);
        popSave.setFocusable(true);
        popSave.setOutsideTouchable(true);
        popSave.setWidth(mSavePopWidth);
        // The popup is as tall as the coordinate view plus the top bar, so its list can scroll
        // within the screen.
        popSave.setHeight(coor.getHeight() + demo_top.getHeight());
        popSave.setBackgroundDrawable(mResources.getDrawable(android.R.color.transparent));
        popSave.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (mShowSavePopScopeRunning) {
                    if (!mIsSavePopOperate) {
                        if (mScopeManager.scopeIsConnet()) {
                        }
                    }
                }
            }
        });


        ListView lv = (ListView) popView.findViewById(R.id.popList);
        lv.setAdapter(savePopAdapter);
        lv.setSelector(android.R.color.transparent);
        if (!Utils.isMaxiSysUltra()) {
            lv.setDividerHeight(8);
        }

        if(isOpenSaveScopeData){
            savePopAdapter.setItemEnable(3,false);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogTool.LogNotFor(TAG, "onClick= save onItemClick id=" + id);

                switch ((int) id) {


                    case VIEW_ID_SAVE_PIC:
                        savePic();
                        popSave.dismiss();
                        mIsSavePopOperate = true;
                        break;
                    case VIEW_ID_SAVE_TXT:
                        // TXT, CSV and PDF first ask for a folder name in showDownDialog; the save
                        // runs only after that is confirmed.
                        saveType = 0;
                        popSave.dismiss();
                        showDownDialog(0);
                        break;

                    case VIEW_ID_SAVE_CSV:
                        saveType = 1;
                        popSave.dismiss();
                        showDownDialog(1);
                        break;

                    case VIEW_ID_SAVE_PDF:
                        saveType = 2;
                        popSave.dismiss();
                        showDownDialog(2);
                        break;
                    case VIEW_ID_SAVE_DATA:
                        if(!isOpenSaveScopeData) {
                            // Warns when free space is below 100,000,000, then opens the save
                            // form. Its result comes back to onActivityResult as
                            // REQUEST_CODE_TO_SAVE.
                            toastSdSpace(100000000);
                            Intent intent = new Intent(ScopeManagerActivity.this, SaveDataActivity.class);
                            intent.putExtra("saveType", VIEW_ID_SAVE_DATA);
                            startActivityForResult(intent, REQUEST_CODE_TO_SAVE);
                            mIsSavePopOperate = true;
                            popSave.dismiss();
                        }

                        break;
                    case VIEW_ID_SAVE_REFERENCE:
                        // Reference waveforms cannot be saved, opened or cleared in FFT view
                        // (viewmode 1).
                        if(viewmode==1){
                            Toast.makeText(mContext,R.string.fft_not_save_pre, Toast.LENGTH_LONG).show();
                        }else{
                            showReferenceDataPop(findViewById(R.id.head_menu_save));
                        mIsSavePopOperate = true;
                        popSave.dismiss();
                        }
                        break;

                    case VIEW_ID_REVIEW_REFERENCE:
                        // A reference review also needs every math channel closed.
                        if (mMathChannelManager.hasMathOpen()) {
                            Toast.makeText(ScopeManagerActivity.this, R.string.notice_close_math_channel, Toast.LENGTH_SHORT).show();
                        } else {
                            if(viewmode==1){
                                Toast.makeText(mContext,R.string.fft_not_open_pre, Toast.LENGTH_LONG).show();
                            }else{
                                showOpenReferenceDataPop();
                                mIsSavePopOperate = true;
                                popSave.dismiss();
                            }
                        }
                        break;
                    case VIEW_ID_CANCLE_REFERENCE:
                        if(viewmode==1){
                            Toast.makeText(mContext,R.string.fft_not_clear_pre, Toast.LENGTH_LONG).show();
                        }else{
                            cleanReferenceData();
                            mIsSavePopOperate = true;
                            popSave.dismiss();
                        }
                        break;

                    case VIEW_ID_REVIEW_DATA:
                        // The review list returns a chosen record to onActivityResult case 258,
                        // which opens it through resetScopeData.
                        Intent i = new Intent(ScopeManagerActivity.this, PreviewDataManageActivity.class);
                        startActivityForResult(i, 258);
                        mIsSavePopOperate = true;
                        popSave.dismiss();
                        break;

                }
            }
        });

        if (popSave.isShowing()) {
            popSave.dismiss();
        } else {

            if(Utils.isMaxiSysUltra()){
                popSave.showAsDropDown(mBtnSave,popuX,popuTop);
            }else{
                popSave.showAsDropDown(mBtnSave, mSavePopXOff, 0);
            }
        }
    }



    /**
     * [Statement]：prepare FFT X/Y data for saving
     * [Parameter]：null
     * [Return]：number of X points
     */
    public int initXYDataFFT() {

        // Copies each exported channel's FFT values through FFTDataSampleManager into floatDataY
        // and takes X from the first entry, returning the X length. At most four entries fit
        // floatDataY, and arrayListDatasSave must not be empty.
        float[][] floatDataYTemp = new float[4][];

        floatDataY = new float[4][];

        LogTool.LogNotFor(TAG, "saveXls==开始=7777");
        for (int i = 0; i < arrayListDatasSave.size(); i++) {

            floatDataYTemp[i] = FFTDataSampleManager.getInstance().getData(arrayListDatasSave.get(i).getData());

            floatDataY[i] = new float[floatDataYTemp[i].length];
            System.arraycopy(floatDataYTemp[i], 0, floatDataY[i], 0, floatDataYTemp[i].length);

        }
        LogTool.LogNotFor(TAG, "saveXls==开始=8888");

        floatDataX =FFTDataSampleManager.getInstance().getData( arrayListDatasSave.get(0).getDataX());

        return floatDataX != null ? floatDataX.length : 0;
    }



    /**
     * [Statement]：prepare X/Y data for saving
     * [Parameter]：null
     * [Return]：number of points
     */
    public int initXYData() {

        // Copies each exported channel's first getPtNum() values into floatDataY and builds evenly
        // spaced X values, returning the point count. Example in view model 0: time 1,000,000 over
        // 1,000 points gives x = 10,000,000 / 1,000 / 1,000,000 = 0.01, so X runs 0, 0.01, 0.02
        // and so on.
        float[][] floatDataYTemp = new float[4][];

        floatDataY = new float[4][];

        getChannelCloseStatus();
        LogTool.LogNotFor(TAG, "saveXls==开始=333");
        int pointCount = 0;
        for (int i = 0; i < arrayListDatasSave.size(); i++) {

            floatDataYTemp[i] = arrayListDatasSave.get(i).getData();

            int total = arrayListDatasSave.get(i).getPtNum();

            floatDataY[i] = new float[total];

            if (null != floatDataYTemp[i] && floatDataYTemp[i].length > 0) {
                System.arraycopy(floatDataYTemp[i], 0, floatDataY[i], 0, total);
                pointCount = total;
            }
        }
        LogTool.LogNotFor(TAG, "saveXls==开始=4444");
        // The X axis takes its length from the last channel that had data. If no channel had data,
        // pointCount stays 0 and floatDataX is empty.
        floatDataX = new float[pointCount];

        float x = 0.0f;

        if( ScopeConfig.viewModel==0) {
            x = (mScopeManager.getTimeFromIndex() * 10L ) / ((pointCount) * 1.0f)/1000000;
        }else {
            // Outside view model 0 the time is used unscaled. For example, 2,000 over 1,000 points
            // gives 2.0 per point. When pointCount is 0 this division gives Infinity, but the loop below
            // does not run.
            x = (mScopeManager.getTimeFromIndex() ) / ((pointCount) * 1.0f);
        }

        for (int i = 0; i < floatDataX.length; i++) {
            floatDataX[i] = x * i;
        }

        return pointCount;
    }



    /**
     * Snapshots the current frame into arrayListDatasSave, then writes TXT (0), XLS (1) or PDF
     * (otherwise). Each outcome ends with WHAT_Save_diag_cancel carrying a result text, which
     * closes the progress dialog. A RowsExceededException from the XLS writer still reports
     * save_data_success.
     */
    private void saveFile(final int type) {
        Message message;
        try {
            if (type == 0) {
                initSaveTxtData(mCurDrawScopeData.getScopeAllData().getUsbScopeDatas());
                saveTxt();

            } else if (type == 1) {
                LogTool.LogNotFor(TAG, "saveXls==开始11=");
                initSaveTxtData(mCurDrawScopeData.getScopeAllData().getUsbScopeDatas());
                saveXls();

            } else {

                savePdfPic();
            }

            message = new Message();
            message.what = WHAT_Save_diag_cancel;
            message.obj = getString(R.string.save_data_success);
            mUpdateUIHandler.sendMessage(message);

        } catch (RowsExceededException e) {
            message = new Message();
            message.what = WHAT_Save_diag_cancel;
            message.obj = getString(R.string.save_data_success);
            mUpdateUIHandler.sendMessage(message);
            LogTool.e(TAG, "saveFile e=" + e);
        } catch (Exception e) {
            message = new Message();
            message.what = WHAT_Save_diag_cancel;
            message.obj = getString(R.string.save_data_fail);
            mUpdateUIHandler.sendMessage(message);
            LogTool.e(TAG, "saveFile e=" + e);
        }
    }



    private void append(StringBuffer stringBuffer, String string)
    {
        // Pads a cell to 20 characters with repeats of time_space. Example: "ms" gets 18 repeats;
        // a 25-character value gets none. "T" gets 19 repeats plus one extra space, because the
        // space is added after the count.
        int numspace = 20-string.length();
        String str = getString(R.string.time_space);
        StringBuffer stringSpace = new StringBuffer();
        for(int i=0;i<numspace;i++)
        {
            stringSpace.append(str);
        }
        if(string.equals("T")) {
            string = string + " ";
        }
        stringBuffer.append(string+stringSpace);
    }

	/**
	 * Writes a two-line header, names then units, then one line per point with X first and the Y
	 * of each channel. Time view uses ms and each probe's unit; FFT view uses HZ and the FFT unit
	 * name. Each line is appended to a file named by date-time and the page index.
	 */
	private void saveTxt() throws IOException {
		int dataCount;
		if (ScopeConfig.viewModel == 0) {
			//time
			dataCount = initXYData();
		} else {
			//fft
			dataCount = initXYDataFFT();
		}
		
		int floatY = floatDataY.length;
		if (floatY < 1) return;
		//创建新的txt文件
		String filename = DateUtil.getDateTimeString(new Date())
				+ "-" + pageIndex + ".txt";
		// stringBuffer collects the names row and stringBuffer2 the units row; both start with the
		// axis column.
		StringBuffer stringBuffer = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer();

		String temp = getString(R.string.time_name);
		String space = getString(R.string.time_space);
		if (ScopeConfig.viewModel == 0) {
			append(stringBuffer2, "ms");
		} else {
			temp = getString(R.string.measure6);
			append(stringBuffer2, "HZ");
		}
		append(stringBuffer, temp);
		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		// Header columns follow the open channel buttons in A to D order.
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				String temp2 = "A";
				if (i == 0) {
					temp2 = "A";
				} else if (i == 1) {
					temp2 = "B";
				} else if (i == 2) {
					temp2 = "C";
				} else if (i == 3) {
					temp2 = "D";
				}
				append(stringBuffer, temp2);

				if (ScopeConfig.viewModel == 0) {
					append(stringBuffer2, ScopeManager.getInstance().getChannelInfo(i).getProbeInfo().getProbeUnit());
				} else {
					append(stringBuffer2, fftSetBeanCru.getUnitName());
				}
			}
		}
		stringBuffer.append("\n");
		stringBuffer2.append("\n");
		//写入文件头数据
		FileUtil.writeString(FileUtil.TXT_SAVE_PATHString + filename, stringBuffer.toString());
		FileUtil.writeString(FileUtil.TXT_SAVE_PATHString + filename, stringBuffer2.toString());

		int progress = 0;
		for (int i = 0; i < dataCount; i++) {
			StringBuffer buffer = new StringBuffer();
			//添加数据
			for (int j = 0; j < floatDataY.length; j++) {
				// Entries without data are skipped; the X value is written only before the first
				// entry's Y.
				if (floatDataY[j] == null) continue;
				if (floatDataY[j].length < 1) continue;
				if (j == 0) {
					append(buffer, floatDataX[i] + "");
					append(buffer, floatDataY[j][i] + "");
				} else {
					append(buffer, floatDataY[j][i] + "");
				}
			}
			buffer.append("\n");
			FileUtil.writeString(FileUtil.TXT_SAVE_PATHString + filename, buffer.toString());
			// A progress message is posted only when the whole percent changes. Example: 1,000
			// points send one at rows 10, 20 and so on.
			int pro = (int) ((float) i / dataCount * 100);
			if (progress != pro) {
				Message message = new Message();
				message.what = 86;
				message.obj = pro + "";
				mUpdateUIHandler.sendMessage(message);
			}
			progress = pro;
		}
		floatDataX = null;
		floatDataY = null;
	}

	private void saveXls() throws Exception {
		int dataCount;
		if (ScopeConfig.viewModel == 0) {
			dataCount = initXYData();
		} else {
			dataCount = initXYDataFFT();
		}
		LogTool.LogNotFor(TAG, "saveXls==开始=2222");
		// No points means no file is created.
		if (dataCount < 1) return;
		//创建新的xls文件
		String filename = DateUtil.getDateTimeString(new Date())
				+ ".xls";
		LogTool.LogNotFor(TAG, "saveXls==开始=3333");
		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		// Header cells are written first, then XlsFileTools writes the rows and posts progress to
		// mUpdateUIHandler.
		addTimeAndChannel(filename);
		LogTool.LogNotFor(TAG, "saveXls==开始="+dataCount);
		XlsFileTools.saveXlsData(dataCount, filename, isCloses, floatDataX, floatDataY, mUpdateUIHandler);
		floatDataX = null;
		floatDataY = null;
		LogTool.e(TAG, "saveXls==结束");
	}

	private void savePdfPic() throws Exception {
		String filename = DateUtil.getDateTimeString(new Date())
				+ ".pdf";

		// 调取截图 并保存
		String shootFilePath = "";
		// A failed screenshot returns without throwing, so saveFile still posts save_data_success.
		try {
			shootFilePath = FileUtil.shoot(this);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ArrayList<String> picPaths = new ArrayList<String>();
		picPaths.add(shootFilePath);
		VehicleInfo vehicleInfo = new VehicleInfo();
		// The PDF gets the single screenshot and an empty VehicleInfo.
		PdfManager.getInstance(this).setFilePath(filename, picPaths, vehicleInfo);
		LogTool.LogNotFor(TAG, "savePdfPic==结束");
	}

    private ArrayList<String> getPdfChanelNameAndUnit() {
		ArrayList<String> pdfPicData = new ArrayList<String>();
		pdfPicData.add(getString(R.string.number));
		//time
		String temp = getString(R.string.time_name);

		// Builds a flat header list: number, time or frequency, one name per open channel, a
		// slash, then the axis unit and one value unit per open channel. Example with A and C open
		// in time view: number, time, A, C, /, ms, V, V.
		if (ScopeConfig.viewModel != 0) {//fft
			temp = getString(R.string.measure6);
		}
		pdfPicData.add(temp);

		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		int column = 1;
		String valueUnit = "V";
		if (ScopeConfig.viewModel == 0) {
			//time
			valueUnit = "V";
		} else {
			valueUnit = fftSetBeanCru.getUnitName();
		}
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				String channelName = "A";
				if (i == 0) {
					channelName = "A";
				} else if (i == 1) {
					channelName = "B";
				} else if (i == 2) {
					channelName = "C";
				} else if (i == 3) {
					channelName = "D";
				}

				pdfPicData.add(channelName);
				column++;
			}
		}
		pdfPicData.add("/");
		String axisUnit = "ms";
		if (ScopeConfig.viewModel == 0) {
			//time
			axisUnit = "ms";
		} else {
			axisUnit = "HZ";
		}
		pdfPicData.add(axisUnit);
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				pdfPicData.add(valueUnit);
			}
		}
		return pdfPicData;
    }

	private void addTimeAndChannel(String filename) {
		String temp = getString(R.string.time_name);
		if (ScopeConfig.viewModel != 0) {//fft
			temp = getString(R.string.measure6);
		}
		//添加时间表头
		XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, 0, 0, temp + "");

		// Column 0 holds the axis name and unit; each open channel takes the next column with its
		// name in row 0 and probe unit in row 1. Example: B and D open put B in column 1 and D in
		// column 2.
		temp = "ms";
		if (ScopeConfig.viewModel == 0) {
			//time
			temp = "ms";
		} else {
			temp = "HZ";
		}
		XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, 0, 1, temp + "");
		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		int column = 1;
		String valueUnit = "V";
		if (ScopeConfig.viewModel == 0) {
			//time
			valueUnit = "V";
		} else {
			valueUnit = fftSetBeanCru.getUnitName();
		}
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				String channelName = "A";
				if (i == 0) {
					channelName = "A";
				} else if (i == 1) {
					channelName = "B";
				} else if (i == 2) {
					channelName = "C";
				} else if (i == 3) {
					channelName = "D";
				}
				XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, column, 0, channelName + "");
				XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, column, 1,
						ScopeManager.getInstance().getChannelInfo(i).getProbeInfo().getProbeUnit());
				column++;
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A result without data is ignored entirely, including the resume below. Otherwise
		// acquisition restarts if settings opened while it was running, and the result is handled
		// for the save form, settings or review.
		if (data == null) return;
        if (isRunToSetting && mScopeManager.scopeIsConnet()) {
			isClickStart = true;
			mIsRunningStatus = true;
            mIsRunningStatus = true;
            isOnPause = false;
            onStartStopButton(true, false);
            isRunToSetting = false;
        } else {
            isClickStart = false;
        }
        LogTool.LogNotFor(TAG, "onClick= onActivityResult requestCode" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case REQUEST_CODE_TO_SAVE:
				// The save form returns 99 when the user confirmed a name.
				if (resultCode != 99) break;
				if(data != null){
					// saveType 3 titles the progress dialog as a data save; the worker calls
					// saveData with the form's name, remark and time.
					saveType= 3;
					processDialog(getString(R.string.savedataheader),true,"0%");
					Message msg=mHandlerThread.obtainMessage();
					msg.setData(data.getExtras());
					msg.what=WHAT_SUBTHREAD_PROCESS_SAVE_REVIEW_DATA;
					mHandlerThread.sendMessage(msg);
				}

				break;

			case REQUEST_CODE_TO_SETTING:
				int cachePageLevel = data.getIntExtra("CACHE_PAGE_LEVEL", 0);
				//Y轴是否归位中心
				isResetY = data.getBooleanExtra("KEY_BUNDLE_DC_Y_ENABLE", false);
				// For each channel: re-apply the Y scale with the new DC flag, relabel buttons
				// whose probe index is not 0 from their range table, apply probe changes, and fall
				// back to the first known probe when the channel's probe no longer exists.
				for (int i = 0; i < 4; i++) {
					SignalInfo channelInfo = mScopeManager.getChannelInfo(i);
					int preProbe = channelInfo.getProbeInfo().getProbeIndex();

					coor.setYCoordinate_2(channelInfo.getGraphType(), 1.0f, true,
							channelInfo.getModel() == 1 && !isResetY);
					if (preProbe != 0) {
						if (SharedPreference.getInstance().getBoolean(this, SharedPreference.DIV_SET + channelInfo.getChannelName(), false)) {
							mChannelButtons[i].setButtonText(ScopeUtil.getDivChannelVoltageValues(channelInfo.getProbeInfo().getProbeRangeInfos().get(channelInfo.getValueIndex()).getValueMaxUnitValue(), channelInfo.
									getProbeInfo().getProbeUnit(), channelInfo.getModel() == 1 && !isResetY) + " " + ScopeSettingConstant.getModelLogogram(channelInfo.getModel()));
						} else {
							mChannelButtons[i].setButtonText(channelInfo.getProbeInfo().getProbeRangeInfos().get(channelInfo.getValueIndex()).getValueMaxUnitValue()
									+ "/" + ScopeSettingConstant.getModelLogogram(channelInfo.getModel()));
						}
					}
					changeABChannelRange(channelInfo);
					LogTool.LogNotFor(TAG, "onClick= onActivityResult requestCodesetSelectProbe");
					if (channelInfo.isProbeInfoIsChange()) {
						setSelectProbe(preProbe, i, channelInfo.getProbeInfo().getProbeName());
						channelInfo.setProbeInfoIsChange(false);
					}

					//所选探头不存在 取默认值
					ProbeInfo probeInfo = channelInfo.getProbeInfo();

					// A probe id that ScopeManager no longer finds means the probe was deleted in
					// settings.
					ProbeInfo probeInfoHas = ScopeManager.getInstance().getProbeInfoFromId(probeInfo.getProbeID());
					if (probeInfoHas == null) {
						setSelectProbe(0, i, ScopeManager.getInstance().getProbeInfos().get(0).getProbeName());
						channelInfo.setProbeInfoIsChange(false);
					}
				}
				sendMathChannelData(data);

				// The level is stored only when ScopeUtil reports a change, and the cache is
				// resized only when its length depends on that level.
				boolean change = ScopeUtil.setCachePageLevel(cachePageLevel);
        		if (change) {
        			ScopeConfig.setCachePageLevel(cachePageLevel);
					if (mScopeManager.cacheLenChangeOfCacheLevelChange()) {
						mScopeManager.changeCachePageLevel(mIsRunningStatus);
					}
        		}
        		// Serial decoders are rebuilt only in time view.
        		if (ScopeConfig.viewModel == 0) {
					processSerialDecodingSetting();
				}
        		setFFTJniBean(data);
				break;
			case 258:
				resetScopeData(data);
				break;

			default:
				break;
		}
	}

	public void setFFTJniBean(Intent data) {
		// In FFT view, shows the FFT settings in the detail panel and sends them to the scope 150
		// ms later.
		if(viewmode==1) {
			coor.getDetailLayout().setFFTData(fftSetBeanCru);
			mHandlerThread.sendEmptyMessageDelayed(WHAT_FFT, 150);
		}
	}

	public void sendMathChannelData(Intent data) {
		// Takes the math choices from settings. If they differ from the current ones, all math
		// graphs are removed, digitalStatusList gets one open, shown entry per chosen index, and
		// the list goes to the scope. Either way mathIsChange makes drawScope re-add graphs.
		// Example: choices true at 0 and 4 give entries with ids 0 and 4.
		mathChannelSelect = data.getBooleanArrayExtra("MATH_CHANNEL_SELECT");
		if (mathChannelSelect == null) return;
		mathIsChange = true;
		//得到用户选择的数据
		if (mMathChannelManager.changeMathChannel(mathChannelSelect)) {//math数据变化时候，所有Math数据停止显示
			LogTool.LogNotFor(TAG, "sendMathChannelData" + "changeMathChannel");
			mMathChannelManager.setMathChannel(mathChannelSelect);
			for (int i = 0; i < mathChannelSelect.length; i++) {
				closeMathChannel(mChannelTypes[i]);
			}

			//重新生成所选math通道的状态列表
			if (digitalStatusList == null) {
				digitalStatusList = new ArrayList<DigitalStatus>();
			}
			digitalStatusList.clear();
			for (int i = 0; i < mathChannelSelect.length; i++) {
				if (mathChannelSelect[i]) {
					DigitalStatus digitalStatus = new DigitalStatus();
					digitalStatus.seteDigitalID(i);
					digitalStatus.setbOpen(true);
					digitalStatus.setbShow(true);
					digitalStatusList.add(digitalStatus);
				}
			}
			LogTool.LogNotFor(TAG, "onClick= sendMathChannelData" + digitalStatusList.size());
			sendMessageJNiMethod();
		}
		mathIsChange26=false;
		mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME,200);
	}

	public void sendMessageJNiMethod(){
		Message message = new Message();
		message.what = WHAT_SCOPE_MATH_CHANNEL_SET;
		message.obj = digitalStatusList;
		mHandlerThread.sendMessage(message);
	}

	public void openMathChannelData( ) throws Exception{
		// Removes all math graphs and re-adds one for each digitalStatusList entry whose frame
		// math data is present. Entry i pairs with math data i of the frame, and its id selects
		// the mode through mMathChannelId. In FFT view the graph limits come from data channel i's
		// max and min; in time view they stay 0.
		LogTool.LogNotFor(TAG, "sendMathChannelData"+"openMathChannelData"+mathChannelSelect+"/mathIsChange="+mathIsChange);
		if (mathChannelSelect == null) return;
		if(!mathIsChange)return;
		for (int i = 0; i < mathChannelSelect.length; i++) {
			closeMathChannel(mChannelTypes[i]);
		}
		for (int i = 0; i < digitalStatusList.size(); i++) {
			DigitalStatus digitalStatus = digitalStatusList.get(i);
			float[] mathData = null;
			ArrayList<UsbScopeMathData> arrayList = mCurDrawScopeData.getScopeAllData().getUsbScopeMathDatas();
			if (arrayList.size() > i) {
				mathData = mCurDrawScopeData.getScopeAllData().getUsbScopeMathDatas().get(i).getData();
			}
			//判断是否为空，为计算中
			if (mathData == null || mathData.length < 1) continue;
			String unit = "";
			float[] FFTMaxMin = new float[2];
			if (ScopeConfig.viewModel == 0) {
				//不能使用返回值，当为根号时候，需要真实值
				ScopeManager.getInstance().getMathProbeInfo(mScopeManager.getChannelInfo(0), mScopeManager.getChannelInfo(1)
						, mScopeManager.getChannelInfo(2), mScopeManager.getChannelInfo(3), mMathChannelId[digitalStatus.geteDigitalID()]);
			} else {
				//不能使用返回值，当为根号时候，需要真实值
				ScopeManager.getInstance().getMathProbeInfo(mScopeManager.getChannelInfo(0), mScopeManager.getChannelInfo(1)
						, mScopeManager.getChannelInfo(2), mScopeManager.getChannelInfo(3), mMathChannelId[digitalStatus.geteDigitalID()]);

				UsbScopeData usbScopeData = mCurDrawScopeData.getScopeAllData().getUsbScopeDatas().get(i);
				FFTMaxMin[0] = usbScopeData.getMax();
				FFTMaxMin[1] = usbScopeData.getMin();
			}
			if (digitalStatus.geteDigitalID() < 4) {
			}

			openMathChannel(mScopeManager.getChannelInfo(0), mScopeManager.getChannelInfo(1),
					mScopeManager.getChannelInfo(2), mScopeManager.getChannelInfo(3), 1.0f, FFTMaxMin, unit, mMathChannelId[digitalStatus.geteDigitalID()], digitalStatus.geteDigitalID());
		}
	}

    private void processSerialDecodingSetting() {
        // Rebuilds the decoder UI after settings closed. Each enabled decoder adds a table radio
        // button if shown in the table, with the first one selected and loaded, adds a graph over
        // its channel if shown in the graph, and marks decoding as running. Then settings go to
        // the scope, the table shows or hides, and the decoding thread starts or stops.
        LogTool.LogNotFor(TAG, "onClick= processSerialDecodingSetting");
        bDecodingRunning = false;
        boolean isFirstSelected = true;
        HashMap<Integer, DecoderSettings> protocolSettings = ProtocolPluginManager.getInstance().getDecoderSettings();
        int size = protocolSettings.size();
        showTable = 0;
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
                        if (isFirstSelected) {
                            this.mSerialDecodedTableView.selectRadioButton(channelIndex);
                            // A no-op when both workers already exist.
                            initSubHandlerThread();
                            mSerialDecodedTableView.addTableField(protocolSetting);
                            ProtocolPluginManager.getInstance().setSelectedChannelIndex(channelIndex);
                            isFirstSelected = false;
                            mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA);

                        }
                    } else {
                        this.mSerialDecodedTableView.removeRadioButton(channelIndex);
                    }
                    this.bDecodingRunning = true;

                    if (protocolSetting.isShowInGraph()) {
                        System.out.println("通道" + protocolSetting.getChannelName() + "曲线图");
                        // The decoder's graph over its channel, removed when the settings opened.
                        SignalInfo channel = mScopeManager.getChannelInfo(channelIndex);
                        ScopeConstant.GraphType type = channel.getGraphType();
                        coor.addSerialDecoderGraph(protocolSetting, type, protocolSetting.getChannelName() + "-" + protocolSetting.getProtocolName(),
                                coor.getMaxValue(type), coor.getMinValue(type), channel.getColor(), this);
                    }
                } else {
                    this.mSerialDecodedTableView.removeRadioButton(channelIndex);
                }
            }
        }
        LogTool.LogNotFor(TAG,"onClick= DecodingSet size="+size+"/showTable="+showTable+"/decodeRun="+ bDecodingRunning+"/mOpenTrig="+mOpenTrigLevel);
        // Settings are sent whenever any decoder exists, enabled or not, but only in time view.
        if ((size > 0) && (viewmode == 0)) {
            mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA_SET_JNI);
        }
        if (showTable > 0) {
            this.mSerialDecodedTableView.setVisibility(View.VISIBLE);
        } else {
            this.mSerialDecodedTableView.setVisibility(View.GONE);
        }

        // No enabled decoder: the loop flag is cleared so runProcessDecoding ends, and the manager
        // is called with canReadDecoingData(false).
        if (!bDecodingRunning) {
            if (decodingThread != null) {
                if (!decodingThread.isInterrupted()) {
                    bDecodingThreadRunning = false;
                    mScopeManager.canReadDecoingData(bDecodingRunning);
                }
                decodingThread = null;
            }
        }else {
            // A decoder is on: the decoding thread (runProcessDecoding) feeds it every new frame.
            if (decodingThread == null) {
                bDecodingThreadRunning = true;
                decodingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runProcessDecoding();
                    }
                }, "scope-decoding");
                decodingThread.start();
            }
            // With the trigger open, the threshold is redrawn after the decoder graphs have been
            // added.
            if(mOpenTrigLevel){
                mUpdateUIHandler.sendEmptyMessageDelayed(87,200L);
            }
        }
    }
    /**
     * 截屏并保存
     */
    private void savePic() {
        // Saves a screenshot through ScopeSavePic with the current language.
        ScopeSavePic ssp = new ScopeSavePic(ScopeManagerActivity.this);
        ssp.savePic(softLanguage);
    }
    private void saveData(final String resultFileName, String resultFileRemark, String resultTime)
    {
        // At most five pages are saved, and they are always the last pages, from pageIndexMax -
        // savePageNum + 1 up to pageIndexMax. If pageIndexMax is below five, the count becomes the
        // whole of pageIndexMax instead. For example, pageIndexMax 3 saves pages 1, 2 and
        // 3.
        int savePageNum = 5;
        // Runs on the main worker. Each page's raw bytes, offsets and increments for all channels
        // are read from the native layer, and each open channel goes to <sampling
        // path><page>/<channel>.dat. The first failed write stops the loop, deletes the record
        // folder and reports failure.
        if(savePageNum > pageIndexMax){
            savePageNum = pageIndexMax;
        }

        final int continuumMode = mCurDrawScopeData.getCurDataFromType();
        final ScopeSaveData saveData = new ScopeSaveData();
        saveData.setFileName(resultFileName);
        saveData.setSaveTime(resultTime);
        saveData.setContinuumModel(continuumMode);
        // The record stores the page count as cache length and pageIndexMax in the multiplexing
        // field set below; resetScopeData and openSaveScopeData read them back to map reviewed
        // pages to folders.
        saveData.setMultiplexingChannel(checkChannelIsMulti());
        saveData.setTimeBaseIndex(mButtonTimeBase.getSelectedIndex());
        saveData.setDescription(resultFileRemark);
        saveData.setSampleTimeSpan(viewmode);
        saveData.setCacheMaxMinLengthByte(savePageNum);
        saveData.setMultiplexingChannel(pageIndexMax);
        int[] calArr = getAllChannelCalValueIndex();
        boolean succeed = false;
        float[] offset = new float[4];
        float[] increment = new float[4];
        String samplingFileName = saveData.getSamplingFilePath();
        int page = pageIndexMax - savePageNum + 1;
        OUT:
        for (; page < pageIndexMax + 1; page++) {
            byte[][] data = new byte[4][];
            // offset and increment are refilled for every page, so the values stored later come
            // from the last page read.
            ScopeControlNative.getInstance().readSaveDataParam(page, data, offset, increment);
            for (int j = 0; j < 4; j++) {
                if (mScopeManager.isChannelOpened(j) && data[j] != null) {
                    // Example: page 7, channel 2 is written to the sampling path plus 7/2.dat.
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
            // Example: pageIndexMax 8 and page 6 give 75%, so a five-page save runs from 50% to
            // 100%.
            int saveStates = (int)(page * 1.0/pageIndexMax*100);
            message.obj = "" + saveStates;
            mUpdateUIHandler.sendMessage(message);
            // A page where no open channel returned data leaves succeed unchanged; on the first
            // page that is false, which stops the save.
            if (!succeed) {
                break OUT;
            }
        }
        Message msg = mUpdateUIHandler.obtainMessage();
        if (succeed) {
            // Inserts the record, then four channel rows with range, coupling, open state, a probe
            // copy, offset, increment and calibration. Probes with ids above 8 get a new probe row
            // of type 2 first. If any insert fails, the record row and its files are deleted.
            ScopeDBOverseer sqliteDatabase = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            ArrayList<ScopeChannelInfo> channelInfos = new ArrayList<ScopeChannelInfo>();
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
                    ProbeInfo probeInfo = copyOfChannelProbe(i);
                    probeInfo.setSaveFileName(saveData.getFileName() + i);
                    if (probeInfo.getProbeID() > 8) {
                        probeInfo.setProbeType(2);
                        probeInfo.setProbeID((long) (-1));
                        id = sqliteDatabase.executeByOperatorType(probeInfo, ProbeInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT);
                        probeInfo.setProbeID(id);
                    }
                    channelInfo.setProbeInfo(probeInfo);
                    Float offsetFloat = offset[i];
                    Float incrementFloat = increment[i];
                    // NaN offset or increment is stored as 1.0.
                    if (offsetFloat.isNaN()) {
                        offset[i] = 1.0f;
                    }
                    if (incrementFloat.isNaN()) {
                        increment[i] = 1.0f;
                    }
                    channelInfo.setOffset(offset[i]);
                    channelInfo.setIncrement(increment[i]);
                    // calArr holds range indexes from getAllChannelCalValueIndex, and the offset
                    // tables are read one lower, so range index 1 reads entry 0.
                    channelInfo.setOffsetValue(ScopeVoltageOffsetCal.
                            getVoltageOffsetOfChannel(i, calArr[i] - 1));
                    channelInfo.setPlusValue(ScopeVoltageOffsetCal.
                            getVoltagePlus(i, calArr[i] - 1));
                    channelInfo.setPlusIndex(calArr[i] - 1);
                    channelInfos.add(channelInfo);
                }
                if (sqliteDatabase.executeBatch(channelInfos, ScopeChannelInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT)) {
                    id = 1;
                } else {
                    id = -1;
                }
            }
           if(id != -1)
           {
               // FFT records also store the FFT settings under the same file name, which
               // initResetData uses to find them.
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
        msg.what = WHAT_MAIN_THREAD_COMPELETE_SAVE_DATA;
        mUpdateUIHandler.sendMessage(msg);
    }

    //点开通道按钮
    private void clickOpenChannel(int id) {
        // Toggles one channel. Closing the trigger channel while the trigger is on in
        // non-continuous mode switches the trigger off and re-enables auto scale, and a selected
        // graph on that channel is unselected. Measure and trigger buttons then follow whether any
        // channel is open. Unknown ids map to channel 0.
        int buttonIndex = 0;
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
        // Code 37 is the trigger-mode change handled on the worker; it is queued when the trigger
        // is open and the manager reports isChangeChannelMode().
        if (mOpenTrigLevel && mScopeManager.isChangeChannelMode()) {
            mHandlerThread.sendEmptyMessage(37);
        }
        // The detail panel is refreshed from the channel infos after every toggle.
        coor.getDetailLayout().setDetailData(mScopeManager.getChannelInfos());
    }

    private int getPreOpenChannel() {
        // First open channel by button state, or 0 when none is open.
        for (int i = 0; i < mChannelButtons.length; i++) {
            if (mChannelButtons[i].isOpen())
                return i;
        }
        return 0;
    }

    private void scopeStart() {
        // Resets zoom, clears cached frames and queues one start on the JNI worker, removing any
        // earlier one. The worker starts the scope only if isClickStart is set.
        coor.resetXZoomMoveBase();
        mScopeManager.clearAllCacheData();
        LogTool.LogNotFor(TAG, "jniset Activity  onStartStopButton() scopeStart");
        mHandlerSetJniThread.removeWhatMessage(WHAT_SUBTHRAD_PROCESS_START_GET_DATA);
        mHandlerSetJniThread.sendEmptyMessage(WHAT_SUBTHRAD_PROCESS_START_GET_DATA);
    }

    /**
     * 屏幕配置变化时更新分屏状态
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On the Ultra device a width under 460 dp counts as split screen, and a visible trigger
        // popup is resized at once.
        super.onConfigurationChanged(newConfig);
        if(Utils.isMaxiSysUltra()) {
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
        // Restarts data on the JNI worker when it was running and not returning from settings.
        // Pending start and pause messages are dropped first, which cancels the delayed pause from
        // onPause when the return comes within 3 s. The 20-minute sleep prompt is then rearmed.
        if (mIsRunningStatus && !isToSettingActivity) {
            LogTool.LogNotFor(TAG, "jniset Activity  onResume mIsRunningStatus");
            isClickStart = true;
            mHandlerSetJniThread.removeWhatMessage(WHAT_SUBTHRAD_PROCESS_START_GET_DATA);
            mHandlerSetJniThread.removeWhatMessage(WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA);
            mHandlerSetJniThread.sendEmptyMessageDelayed(WHAT_SUBTHRAD_PROCESS_START_GET_DATA, 0L);
        }else if(isRunJniStartNotReturn){
            ScopeUSBStateReceiver.getInstance().showDialog(false);
        }
        int first = SharedPreference.getInstance().getInt(this,"firstOpen",1);
        if(isFirstOpenScope && first == 2){
            Toast.makeText(this,R.string.pause_scope_tip,Toast.LENGTH_LONG).show();
        }
        isToSettingActivity = false;
        mUpdateUIHandler.removeMessages(100);
        mUpdateUIHandler.sendEmptyMessageDelayed(100,
                1200000L);
    }

    @Override
    protected void onPause() {
        // The pause is delayed 3000 ms, so a quick return through onResume cancels it and the
        // scope keeps running. The sleep prompt is disarmed while in background.
        super.onPause();
        isOnPause = true;
        LogTool.d(TAG, "Activity onPause");
        //延时停止
        if (mIsRunningStatus) {
            mHandlerSetJniThread.removeWhatMessage(WHAT_SUBTHRAD_PROCESS_START_GET_DATA);
            mHandlerSetJniThread.removeWhatMessage(WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA);
            mHandlerSetJniThread.sendEmptyMessageDelayed(WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA,
                    3000L);
        }
        mUpdateUIHandler.removeMessages(100);
    }

    /*停止*/
    public void scopeStop() {
        // Any queued start is dropped so it cannot run after the pause.
        if (mHandlerSetJniThread != null) {
            mHandlerSetJniThread.removeWhatMessage(WHAT_SUBTHRAD_PROCESS_START_GET_DATA);
            mHandlerSetJniThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA);
        }
    }

    private void onStartStopButton(boolean runingStatus, boolean isDetachUsb) {
        // Applies a run or stop to the UI and workers. Notifying objectWait first frees a data
        // thread waiting for a draw. Starting also clears decoded table data and graphs and moves
        // the trigger into view; stopping queues a pause unless the cable was removed. Control
        // enable states follow runingStatus at the end.
        LogTool.i("qzt_scope", "qzt_scope start onStartStopButton开始和停止接收 =" + runingStatus);
        synchronized (objectWait) {
            LogTool.i(TAG,"object wait停止后，解锁");
            objectWait.notifyAll();
        }
        if (runingStatus) {

            isOpenSaveScopeData = false;
            mHandlerThread.sendEmptyMessage(WHAT_clear_decode_data);
            mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_CLEAR_GRAPH);
            startDrawThread();
            changeStartStopButtonStatus(true);
            scopeStart();
            mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_MOVE_COORX_AT_TRIGGER);
        } else {
            changeStartStopButtonStatus(false);
            if(!isDetachUsb){
                scopeStop();
            }

        }
        setButtonEable(runingStatus);
    }
	/*************************************************************************
	 **************************** 设备发送参数 ********************************
	 *************************************************************************/
	/**
	 * 切换开始/停止按钮的状态
	 * 
	 * @param isStart
	 *            是否启动
	 */
	private void changeStartStopButtonStatus(boolean isStart) {
		// The button shows Stop while running and Start while stopped; auto scale is only usable
		// while running.
		if (isStart) {
			if(Utils.isMaxiSysUltra())
			{
				mButtonStartStop.setBackgroundResource(R.drawable.btn_radius5dp4f_red_line1);
			}
			else
			{
				mButtonStartStop.setBackgroundResource(R.drawable.scope_stop_button_selector);
			}
			mButtonStartStop.setText(R.string.stop);
			setButtonEnable(mAutoScaleButton, true);
		} else {
			if(Utils.isMaxiSysUltra())
			{
				mButtonStartStop.setBackgroundResource(R.drawable.btn_radius5dp4f_green_line1);
			}
			else
			{
				mButtonStartStop.setBackgroundResource(R.drawable.scope_start_button_selector);
			}
			mButtonStartStop.setText(R.string.start);
			setButtonEnable(mAutoScaleButton, false);
		}
		// handleMsg clears measure values to --- only while running.
		mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_CLEAR_MEASURE_VALUE);
		coor.setRunningStatus(isStart);
		pagerProgressBar.setVisibility(false);
	}

	/******************************************************************************
	 *********************************** 通用系统参数 ******************************
	 ******************************************************************************/
	/**
	 * 显示显示模式选择窗口
	 * 
	 * @param view
	 *            弹窗依附的控件
	 * @param index
	 *            当前选中的显示模式
	 */
	private void showViewModePopWindow(View view, int index) {
		// The view-mode grid is created once and reused. A different pick stops frame handling
		// through isStartSetJni, applies the mode, shows the trigger layer only for an open
		// trigger in time view and updates sleep times; WHAT_SET_JNI_DELAYTIME lets frames through
		// 120 ms later.
		if (mTriggerSlopePop == null) {

			GridViewPopupWindow.PopGridViewItemClick listener = new GridViewPopupWindow.PopGridViewItemClick() {
				@Override
				public void clickItem(int position, boolean isOpen) {
					LogTool.LogNotFor(TAG, "onClick= showViewModePopWindow clickItem="+position+"//viewmode="+viewmode);
					if (viewmode==position) {
						mTriggerSlopePop.dismissPopWindow();
					}else{
						isStartSetJni=true;
						mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME, 120L);
						setViewModeLogic(position,true);
						if (mOpenTrigLevel && (viewmode == 0)) {
							coor.setTriggerLayoutVisible(View.VISIBLE);
						}else{
							coor.setTriggerLayoutVisible(View.GONE);
						}
						initSleepTime();
					}
				}
			};
			mTriggerSlopePop = new GridViewPopupWindow(this, 0);
			mTriggerSlopePop.setGridViewStyle(mScopeSlopeList, null, 1);
			mTriggerSlopePop.setPopGridViewClickItem(listener);
			mTriggerSlopePop.setPopWindowWidth((int) mResources.getDimension(R.dimen.pixel_density_200_dp));
		}
		mTriggerSlopePop.setSelectedPosition(index);
		if (Utils.isMaxiSysUltra())
		{
			mTriggerSlopePop.show(view, mTriggerPopXOff, -30);
		}
		else
		{
			mTriggerSlopePop.show(view, mTriggerPopXOff, 0);
		}
	}

	/**
	 * 启动显示界面之逻辑处理
	 * @param position
	 * @param isClickMode
	 */
	public void setViewModeLogic(int position,boolean isClickMode){
		// Switches between time view (0) and FFT view (1). Time view restores the timebase names
		// and serial table; FFT view clears reference graphs, hides the table and lists FFT_Hz
		// choices under the same index. Both re-apply the timebase, clear measures of open
		// channels, send mode and FFT settings through the worker and update the detail panel.
		viewmode=position;
		ScopeConfig.viewModel=viewmode;
		dataNum=0;
		SignalInfo[] singnaInfos = mScopeManager.getChannelInfos();

		if (position == 0) {
			// 主界面
			mMainTimebaseList = mConstant.getMainTimebaseName();

			// Only a user's pick resets the Y scale of open channels; reopening a saved record
			// keeps its ranges.
			if (isClickMode) {
				for (int i = 0; i < singnaInfos.length; i++) {
					if (singnaInfos[i].isOpen()) {
						coor.setYCoordinate(singnaInfos[i].getGraphType(), 1.0F, true);
					}
				}
			}

			mButtonTimeBase.setTitle(getString(R.string.trigger_timebase_title));

			if(showTable>0){
				mSerialDecodedTableView.setVisibility(View.VISIBLE);
			}
			mathIsChange=true;
		} else {
			if(bReferenceData){
				coor.cleanGraphReferenceData();
			}
			mSerialDecodedTableView.setVisibility(View.GONE);
			mMainTimebaseList = mResources.getStringArray(R.array.FFT_Hz);
			mButtonTimeBase.setTitle(getString(R.string.timebase_title));

		}

		// The stored timebase index must be valid in both name lists, since it is used unchanged
		// after the switch.
		int timebaseIndex = mStatusInfo.getTimeBaseIndex();
		mButtonTimeBase.setContent(mMainTimebaseList[timebaseIndex]);
		mButtonTimeBase.setSelctedIndex(timebaseIndex);

		// Default FFT settings are created on first use and registered with FFTlPluginManager.
		if (fftSetBeanCru == null) {
			fftSetBeanCru = new FFTSetBean();
			fftSetBeanCru.setWinFunName(getString(R.string.windows_type2));
			fftSetBeanCru.setBinsName(getString(R.string.fft_bins4));
			FFTlPluginManager.getInstance().setFftSetBean(fftSetBeanCru);
		}
		// In FFT view the timebase index doubles as the FFT range.
		fftSetBeanCru.setRange(mStatusInfo.getTimeBaseIndex());

		mScopeManager.setXTimeValue();

		coor.setInitInfo(mScopeManager.getMainTimebaseLongValue());
		changeTimeBase(timebaseIndex, false);

		if(mMeasureWindowAdapter!=null){
			mMeasureWindowAdapter.isChice.clear();
		}
		for (int i = 0; i < singnaInfos.length; i++) {
			if (singnaInfos[i].isOpen()) {
				clearMeasureDataByCloseChannel(i);
			}
		}

		Message msg = new Message();
		msg.what = WHAT_SCOPE_VIEW_MODE_SET;
		msg.obj = position;
		scope_bottom_view_mode.setText(mScopeSlopeList[position]);
		mHandlerThread.sendMessage(msg);

		if (mTriggerSlopePop != null) {
			mTriggerSlopePop.setSelectedPosition(position);
			mTriggerSlopePop.notifyDataSetChanged();
			mTriggerSlopePop.dismissPopWindow();
		}

		coor.getDetailLayout().viewMoadeChange(viewmode,fftSetBeanCru);

	}

	/**
	 * 获取通道状态，true:关闭 false:打开
	 * 
	 * @return
	 */
	private boolean[] getChannelCloseStatus() {
		// Reads the buttons, not ScopeManager, and needs all four buttons from initChannelSwitch.
		// Example: only A open gives {false, true, true, true}.
		boolean[] is = new boolean[4];
		for (int i = 0; i < 4; i++) {
			is[i] = !mChannelButtons[i].isOpen();
		}
		return is;
	}

	/**
	 * 获取通道状态有没有打开
	 * 
	 * @return
	 */
	private boolean getIsHaveOpen() {
		boolean isHave = false;
		for (int i = 0; i < 4; i++) {
			if (mChannelButtons[i].isOpen()) {
				isHave = true;
				break;
			}
		}
		return isHave;
	}

	/*************************************************************************
	 ************************************ 左边栏 *****************************
	 ************************************************************************/
	/**
	 * 显示测量窗口
	 * 
	 * @param view
	 *            选择控件
	 */
	private void showMeasurePopWindow(View view) {
		// Builds a new channel window each time over one shared measure adapter. Choosing a
		// channel refreshes the grid with its choices. Choosing a measure adds or toggles it on
		// coor under a label such as (A)name, passes the new count on and, when
		// ScopeConstant.isCallback, sends it to the scope with open set to the opposite of
		// chiceState's result.
		LogTool.LogNotFor(TAG, "onClick= showMeasurePopWindow ScopeConfig.viewModel="+ScopeConfig.viewModel);
		MeasureChannelPopupWindow channelWindow = new MeasureChannelPopupWindow(this);
		// 配置通道
		Map<String, Boolean> isGray = new HashMap<String, Boolean>();
		for (int i = 0; i < mChannelNames.length; i++) {
			if (mScopeManager.isChannelOpened(i)) {
				isGray.put(mChannelNames[i], true);
			} else {
				isGray.put(mChannelNames[i], false);
			}
		}
		// mRadioIndex moves to the first open channel when it is unset or points at a closed one.
		if ((mRadioIndex != -1 && !mScopeManager.getChannelInfo(mRadioIndex).isOpen()) || mRadioIndex == -1) {
			for (int i = 0; i < mChannelNames.length; i++) {
				if (mScopeManager.isChannelOpened(i)) {
					mRadioIndex = i;
					break;
				}
			}
		}
		// 配置测量项目
		String[] measureNames = mConstant.getMeasureNames();

		if (mMeasureWindowAdapter == null) {
			mMeasureWindowAdapter = new MeasureGridViewAdapter(measureNames, this, mRadioIndex);
		}
		mMeasureWindowAdapter.setMeasureGridViewData(measureNames, mRadioIndex);

		UITools.setPopupBgVisible(popup_black_bg, View.VISIBLE);
		channelWindow.setPopDismissListener(new PopupWindow.OnDismissListener() {

			@Override public void onDismiss() {
				UITools.setPopupBgVisible(popup_black_bg, View.GONE);
			}

		});
		channelWindow.setPopWindowListener(new ChannelControlPopupWindow.PopWindowListener() {
			@Override
			public void getRadioValue(int checkedId, boolean isDC) {
				LogTool.LogNotFor(TAG, "onClick= showMeasurePopWindow checkedId="+checkedId);
				mRadioIndex = checkedId;
				if(mMeasureWindowAdapter.isChice.get(mChannelNames[checkedId])!=null){
					mMeasureWindowAdapter.setIsChice(mMeasureWindowAdapter.isChice.get(mChannelNames[checkedId]), checkedId);
				}
				String[] measureNames = mConstant.getMeasureNames();
				mMeasureWindowAdapter.setMeasureGridViewData(measureNames,mRadioIndex);
				mMeasureWindowAdapter.notifyDataSetChanged();

			}

			@Override
			public int getGridValue(int position) {
				LogTool.LogNotFor(TAG, "onClick= showMeasurePopWindow position="+position);
				String[] measureNames = channelWindow.getData();

				String measurename=measureNames[position];
				// Measures at positions 6 and 7 get the suffix [80/20%] in their label.
				if(position == 6 || position == 7){
					measurename=measureNames[position]+"[80/20%]";
				}
				coor.addMeasureChannel(ScopeManagerActivity.this, mRadioIndex, position, "("+mChannelNames[mRadioIndex]+")"+measurename);
				boolean isCheck = mMeasureWindowAdapter.chiceState(position,mRadioIndex);
				mMeasureWindowAdapter.notifyDataSetChanged();
				measureChanged(false);
				if(ScopeConstant.isCallback){
					Message msg = new Message();
					msg.what = WHAT_measure;
					MeasureBean measureBean = new MeasureBean();
					measureBean.setChannelIndex(mRadioIndex);
					measureBean.setMeasureIndex(position);
					measureBean.setOpen(!isCheck);
					msg.obj = measureBean;
					mHandlerThread.sendMessage(msg);
				}
				return position;
			}
		});

		// FFT view uses taller grid items; both views use a 439 dp grid on the Ultra device and
		// 500 dp elsewhere.
		if (ScopeConfig.viewModel == 1) {
			if (Utils.isMaxiSysUltra()) {
				mMeasureWindowAdapter.setItemHeight((int) mResources.getDimension(R.dimen.pixel_density_90_dp));
			} else {
				mMeasureWindowAdapter.setItemHeight((int) mResources.getDimension(R.dimen.pixel_density_110_dp));
			}
			channelWindow.init(mChannelNames, isGray, mRadioIndex, measureNames, 3, mConstant.getMeasureNames().length,mMeasureWindowAdapter);
			channelWindow.setGridViewHeight((int) mResources.getDimension(R.dimen.pixel_density_500_dp));
			if (Utils.isMaxiSysUltra()) {
				channelWindow.setGridViewHeight((int) mResources.getDimension(R.dimen.pixel_density_439_dp));
			}
		} else {
			mMeasureWindowAdapter.setItemHeight((int) mResources.getDimension(R.dimen.pixel_density_80_dp));
			channelWindow.init(mChannelNames, isGray, mRadioIndex, measureNames, 3, mConstant.getMeasureNames().length,mMeasureWindowAdapter);
			channelWindow.setGridViewHeight((int) mResources.getDimension(R.dimen.pixel_density_500_dp));
			if (Utils.isMaxiSysUltra()) {
				channelWindow.setGridViewHeight((int) mResources.getDimension(R.dimen.pixel_density_439_dp));
			}
		}

		channelWindow.show(view);
	}

	/**
	 * 清除指定通道的测量项目
	 * @param channelIndex
	 */
	public void clearMeasureDataByCloseChannel(int channelIndex) {
		// Drops every chosen measure entry keyed to this channel, walking backwards so removals
		// keep the remaining indexes valid, then unchecks its flags and clears its measures from
		// coor.
		if (mMeasureWindowAdapter != null) {
			for(int i=mMeasureWindowAdapter.isChiceItem.size()-1;i>=0;i--){
				if(mMeasureWindowAdapter.isChiceItem.get(i).containsKey(channelIndex)){
					mMeasureWindowAdapter.isChiceItem.remove(i);
				}
			}
			for (int i = 0; i < mMeasureWindowAdapter.isChice.size(); i++) {
				if (mMeasureWindowAdapter.isChice.containsKey(channelIndex)) {
					Boolean[] isList = mMeasureWindowAdapter.isChice.get(channelIndex);
					for (int j = 0; j < isList.length; j++) {
						if (isList[j]) {
							isList[j] = false;
						}
					}
				}
			}
			coor.clearMeasureByChannel(channelIndex);
			mMeasureWindowAdapter.notifyDataSetChanged();
		}
	}

	/*******************************************************************
	 ************************************ 触发设置 *********************
	 ******************************************************************/
	public void openTriggerSwitch() {
		// Sets trigger enable to 1 in the trigger config along with the button look.
		changeTrigggerButtonStatus(true);
		setEnableTriggerChannelSlope(true);
		mScopeManager.getTriggerInfo().setTriggerEnale((byte)1);
	}

	/**
	 * Sets trigger enable to 0, clears the single-trigger flag and resets coor's trigger offset.
	 */
	private void closeTriggerSwitch() {
		mSingleTriggerFlag = false;
		changeTrigggerButtonStatus(false);
		setEnableTriggerChannelSlope(false);
		mScopeManager.getTriggerInfo().setTriggerEnale((byte)0);
		coor.resetTriggerOffset();
	}

	/**
	 * Open means the button offers to close, with the matching text and colour, and the trigger
	 * mode control is enabled.
	 */
	private void changeTrigggerButtonStatus(boolean isOpen) {
		mBtnTriggerSwitch.setTextColor(Color.WHITE);
		if (isOpen) {
			if(Utils.isMaxiSysUltra())
			{
				mBtnTriggerSwitch.setBackgroundResource(R.drawable.btn_radius5dp4f_red_line1);
			}
			else
			{
				mBtnTriggerSwitch.setBackgroundResource(R.drawable.trigger_close_button);
			}
			mBtnTriggerSwitch.setText(R.string.trigger_close);
			setTriggerWidownEnable(true);
		} else {
			if(Utils.isMaxiSysUltra())
			{
				mBtnTriggerSwitch.setBackgroundResource(R.drawable.btn_radius5dp4f_green_line1);
			}
			else
			{
				mBtnTriggerSwitch.setBackgroundResource(R.drawable.trigger_open_button);
			}
			mBtnTriggerSwitch.setText(R.string.trigger_open);
			setTriggerWidownEnable(false);

		}
	}

	/**
	 * Both branches set the same background; only clickability differs.
	 */
	private void setEnableTriggerChannelSlope(boolean isEnable) {
		if (isEnable) {
			scope_trigger_mode.setClickable(true);
			if(Utils.isMaxiSysUltra())
			{
				scope_trigger_mode.setBackgroundResource(R.drawable.btn_radius5db4f_blue_grey);
			}
			else
			{
				scope_trigger_mode.setBackgroundResource(R.drawable.bottom_button);
			}
		} else {
			scope_trigger_mode.setClickable(false);
			if(Utils.isMaxiSysUltra())
			{
				scope_trigger_mode.setBackgroundResource(R.drawable.btn_radius5db4f_blue_grey);
			}
			else
			{
				scope_trigger_mode.setBackgroundResource(R.drawable.bottom_button);
			}
		}
	}

	/**
	 * Updates display and config, sets the manager's trigger callback flag to 1 or 0, and has the
	 * worker send the trigger settings.
	 */
	private void clickTriggerLevel(boolean is) {
		setDisplayTriggerStatus(is);
		mScopeManager.setIsOpenTriggerCallBack (is ? 1 : 0);
		mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_OPEN_TRIGGER);
	}

	private void setDisplayTriggerStatus(boolean is) {
		// Outside single trigger, the trigger time is centred in the visible window and marked on
		// the page bar, or -1 when off. Example: start 0 and end 10,000 put it at 5,000.
		coor.openTrigger(is, mSingleTriggerFlag);
		if (!mSingleTriggerFlag) {
			long triTime = coor.getEndTime() - coor.getStartTime();
			coor.resetTriggerTime(coor.getStartTime() + triTime / 2);
			if (is) {
				pagerProgressBar.setTriggerPagePosition(coor.getAllDataTime(), coor.getTriggerTime());
			} else {
				pagerProgressBar.setTriggerPagePosition(coor.getAllDataTime(), -1L);
			}
		}
		if (is) {
			openTriggerSwitch();
		} else {
			closeTriggerSwitch();
		}
	}

    private void showTimeBasePopWindow(View v, String[] gridData, int col, int selectedIndex) {
        // The timebase grid is created once; later calls refresh its names and selection, since
        // FFT view swaps the name list.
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
        if (mScreenSize.y == 0)
            getWindowManager().getDefaultDisplay().getSize(mScreenSize);

        // On the Ultra device the popup is shifted by 200 px from the button's top; elsewhere it
        // aligns with the button's top.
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

    public void clickTimeItem(int position, boolean canclePopWindow) {
        // Applies a timebase: data-from type from the index, StatusInfo and label, then
        // changeTimeBase. In FFT view the same index becomes the FFT range and is sent to the
        // scope. Sleep times are chosen again because they depend on continuous mode.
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
            mHandlerThread.sendEmptyMessage(WHAT_FFT);
        }
        initSleepTime();
    }

    @Override
    protected void onDestroy() {
        // Queues a pause and waits 200 ms for it, stops the decoding loop and the main worker,
        // closes the database pool and ends the process with System.exit(0), so no state carries
        // over to the next launch.
        super.onDestroy();
        if (mScopeManager != null) {
            mHandlerSetJniThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA);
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
        System.exit(0);
    }

    public void initSaveTxtData(ArrayList<UsbScopeData> arrayListDatas) {
        // Snapshots the frame for export: each open channel with Y data gets a new UsbScopeData
        // with copied header fields. Time view copies getPtNum() Y values; FFT view copies X and Y
        // only when X has more than 3 values and otherwise adds the entry without arrays. Frame
        // entry i is checked against channel i.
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
        // Stores the loaded reference data and lets the UI thread draw it.
        mReferenceManager.setUsbScopeData(usbScopeData);
        mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_LOAD_REFERENCE_SUCCESSFUL);
    }

    @Override
    public void onReceiveDataPage(int page, ArrayList<UsbScopeData> arrayListDatas) {
    }

    @Override
    public void callBackDetailData(final int samplingRate, final int samplingNum) {
        // Arrives off the UI thread, so the values are posted to the detail panel.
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
        // Runs on the data thread for each frame. Under objectWait it stores the frame, tracks the
        // live page, asks the worker to refresh the decoder table, posts a draw and stops on the
        // first single-trigger frame. Frames arriving while isStartSetJni is set are ignored.
        synchronized (objectWait) {
            if (!isStartSetJni) {
                mCurDrawScopeData.addScopeAllData(scopeAllData);// 更新数据

                try {
                    if (mIsRunningStatus && !isOpenSaveScopeData) {// 保存数据时不更新翻页索引
                        // Live pages: both page fields become the newest page, so next and
                        // previous cover 1 to the current page. An empty frame list throws here
                        // and is ignored.
                        pageIndex = scopeAllData.getUsbScopeDatas().get(0).getCurPage();
                        pageIndexMax = pageIndex;
                    }
                } catch (Exception e) {

                }

                if (ScopeConfig.viewModel == 0) {// viewModel 为 0 时才进行协议解码
                    if (mHandlerThread == null)
                        return;
                    if (bDecodingRunning) {
                        mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA);// 协议解码，子线程
                    }

                }
                mUpdateUIHandler.sendMyEmptyMessage(WHAT_MAIN_THREAD_DRAW_GRAPH);
                TriggerConfig trigger = mScopeManager.getTriggerInfo();
                // Only the first single-trigger frame after a start stops the display; the flag
                // blocks repeats until the next start.
                if (mIsRunningStatus && !mSingleTriggerFlag && trigger.getTriggerEnale() == 1
                        && trigger.geteTriggerMode() == TriggerConfig.ETRIGMODE.SINGLETRIG.ordinal()) {
                    mSingleTriggerFlag = true;// 单次触发：保留这一帧，界面显示停止
                    mUpdateUIHandler.sendMyEmptyMessage(WHAT_MAIN_THREAD_SINGLE_TRIGGER);
                }

                // 等待界面绘制完成后再接收下一帧数据
                try {
                    // wait() releases objectWait so the posted draw can take it; the draw's
                    // notifyAll, or a start or stop, wakes this thread. While stopped no wait
                    // happens.
                    Thread.sleep(sleepTimeAPP);
                    if (mIsRunningStatus)
                        objectWait.wait();
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MAIN_THREAD_DRAW_GRAPH:

                // Drawing under objectWait keeps the data thread from adding a frame mid-draw;
                // notifyAll then lets it take the next one.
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

            case WHAT_MAIN_THREAD_SINGLE_TRIGGER:
                // Only the UI goes to stopped; no pause is sent, and the next start clears
                // mSingleTriggerFlag.
                mIsRunningStatus = false;
                changeStartStopButtonStatus(false);
                break;

            case WHAT_MAIN_THREAD_CLEAR_GRAPH:
                coor.clearAllGraph(false);
                break;
            case WHAT_MAIN_THREAD_AUTO_SCALE_OVER:
                autoScaleOver(msg);
                break;

            case WHAT_MAIN_THREAD_COMPELETE_SAVE_DATA:
                // arg1 1 means success; the progress dialog closes either way.
                LogTool.i("dev_scope", "dev_scope start WHAT_MAIN_THREAD_COMPELETE_SAVE_DATA保存数据完成");
                processDialog("", false);

                Toast.makeText(ScopeManagerActivity.this, msg.arg1 == 1 ? R.string.save_data_success : R.string.save_data_fail, Toast.LENGTH_SHORT).show();

                break;
            // Sent by the worker when saveReferenceData threw.
            case 101:
                processDialog("", false);
                Toast.makeText(ScopeManagerActivity.this,
                        getString(R.string.save_data_fail) + "," + getString(R.string.pause_scope_tip), Toast.LENGTH_SHORT).show();
                break;

            // Redraws the threshold only while the trigger level is open.
            case 87:// 设置触发值

                if (mOpenTrigLevel) {
                    coor.setTriggerVotageFromEditView(mScopeManager.getTriggerInfo().getfThresholdValue());
                }
                break;
            case WHAT_MAIN_THREAD_MOVE_COORX_AT_TRIGGER:
                setTriggerCoorDisplay();

                break;
            // Loaded reference data is drawn on the UI thread after the native layer called back.
            case WHAT_MAIN_THREAD_LOAD_REFERENCE_SUCCESSFUL:
                loadReferenceSuccessful();
                break;
            case WHAT_MAIN_THREAD_LOAD_REFERENCE_FIAL:
                loadReferenceFail();
                break;

            case WHAT_MAIN_THREAD_REFERENCE_UNSELCET_CACHE:// 没有选中的参考信号
                Toast.makeText(ScopeManagerActivity.this, R.string.no_cache_selected, Toast.LENGTH_SHORT).show();
                break;

            case WHAT_MAIN_THREAD_FRESH_SERIAL_GRAPH:
                coor.serialGraphReDraw();
                break;

            // Shows each measure text computed by measureSendMessage.
            case WHAT_MAIN_THREAD_SHOW_MEASURE_VALUE:
                if (mMeasureResult != null) {
                    for (Map.Entry<Integer, String> it : mMeasureResult.entrySet()) {
                        coor.setMeasureChannel(it.getKey(), it.getValue().toString());
                    }
                }

                break;

            // Measures show --- while running, since values change with every frame.
            case WHAT_MAIN_THREAD_CLEAR_MEASURE_VALUE:
                if (mMeasureResult != null && isRunningStatus()) {
                    for (Map.Entry<Integer, String> it : mMeasureResult.entrySet()) {
                        coor.setMeasureChannel(it.getKey(), "---");
                    }
                }

                break;
            case WHAT_MAIN_THREAD_SERIAL_TABLE_DATA_REFRESH:

                if (mSerialDecodedTableView != null) {
                    mSerialDecodedTableView.refreshTableData();
                }
                break;
            case WHAT_EXECUTESCOPE_STATUS:
                showtoast(getString(R.string.run_scope_err));
                break;

            // obj carries the result text from saveFile.
            case WHAT_Save_diag_cancel:
                processDialog("", false);
                String msgTost = (String) msg.obj;

                showtoast(msgTost);

                break;

            // Ends a settings pause. For a timebase index above 26 one more pass is scheduled
            // (index - 26) × 2000 ms later, e.g. index 28 waits 4,000 ms; mathIsChange26 limits
            // this to one extra pass until sendMathChannelData resets it. Each pass sets
            // mathIsChange and lets frames through again.
            case WHAT_SET_JNI_DELAYTIME:

                int index = ScopeManager.getInstance().getTimeBaseIndex();
                if (index > 26 && !mathIsChange26) {
                    mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME, (index - 26) * 2000);
                    mathIsChange26 = true;
                }

                mathIsChange = true;
                isStartSetJni = false;
                break;
            case WHAT_SCOPE_please_connect:

                showtoast(getString(R.string.plsConnectScope));
                break;

            // obj is the percent string; saveType picks the title.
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
            // The sleep prompt appears only while the activity is in the foreground.
            case 100:

                if (!isOnPause) {
                    showSleepDialog();
                }

                break;
            // Posted by the JNI worker after the USB opened, so onConnected runs on the UI thread.
            case WHAT_OPENUSB_TO_START:
                onConnected();
                break;
            // Posted by restartScope when the USB node is gone but the manager still reports a
            // link.
            case WHAT_MAIN_THREAD_FOURCE_CLOSE_SCOPE:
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
            // Re-adds math graphs while mathIsChange is set and math entries exist. The flag
            // clears after a time-view frame whose first math entry has X data, and always in FFT
            // view; an exception keeps it set for the next frame. Then the frame goes to coor and
            // the page step counts as answered.
            if (mathIsChange && digitalStatusList != null && digitalStatusList.size() > 0) {// 开启新通道后才设置
                openMathChannelData();
                float[] dataMathX = mCurDrawScopeData.getScopeAllData().getUsbScopeMathDatas().get(0).getDataX();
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
        dataIsCallBack = true;
    }

    private void openScopeChannel(int index, SignalInfo channel) {
        // Marks the channel open, adds its graph, tells the manager and has the JNI worker send it
        // to the scope. Frames are dropped until WHAT_SET_JNI_DELAYTIME 200 ms later.
        channel.setOpenStatus(true);
        coor.addGraph(channel.getGraphType(), channel.getValue(), channel.getColor(), channel.getResZeroImg(), null, channel);
        mScopeManager.openCloseChannel(index, true);
        Message msg = mHandlerSetJniThread.obtainMessage();
        msg.what = WHAT_SUBTHREAD_PROCESS_OPEN_SCOPE_CHANNEL;
        msg.arg1 = index;
        mHandlerSetJniThread.sendMessage(msg);
        isStartSetJni = true;
        mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME, 200);// 延迟 200ms 后恢复数据处理
    }

    private void closeScopeChannel(int index, SignalInfo channel) {
        // Removes the channel's decoder from the table, then its graph, measures and math graph;
        // closing the last open channel also switches the trigger off. The close is sent on the
        // main worker, not the JNI worker used for opening.
        channel.setOpenStatus(false);
        closeChannelChangeTableShow(channel.getChannelIndex());
        coor.removeGraph(channel.getGraphType());
        clearMeasureDataByCloseChannel(index);
        coor.clearMathChannelGraph(channel.getGraphType());

        if (mScopeManager.getOpenChannelCount() == 0) {
            mOpenTrigLevel = false;
            clickTriggerLevel(mOpenTrigLevel);
        }
        mScopeManager.openCloseChannel(index, false);
        Message msg = mHandlerThread.obtainMessage();
        msg.what = WHAT_SUBTHREAD_PROCESS_CLOSE_SCOPE_CHANNEL;
        msg.arg1 = index;
        mHandlerThread.sendMessage(msg);
    }

    private void closeMathChannel(ScopeConstant.GraphType type) {
        coor.removeGraph(type);
    }

	private void openMathChannel(SignalInfo channelA, SignalInfo channelB,
			SignalInfo channelC, SignalInfo channelD, float maxVoltage,
			float[] FFTMaxMin, String unit, int mode, int index) {

		ScopeConstant.GraphType unWorkingGraph = null;
		int mathLineColor = 0;
		int mathLeadDirection = 0;

		switch (mode) {
		case 17:
			mathLineColor = mResources.getColor(R.color.channel_math_3_color);
			mathLeadDirection = R.drawable.lead_3;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_ADD_B;
			unWorkingGraph.setIndex(index);
			break;
		case 18:
			mathLineColor = mResources.getColor(R.color.channel_math_4_color);
			mathLeadDirection = R.drawable.lead_4;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_SUB_B;
			break;

		case 19:
			mathLineColor = mResources.getColor(R.color.channel_math_1_color);
			mathLeadDirection = R.drawable.lead_1;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_A;
			break;

		case 20:
			mathLineColor = mResources.getColor(R.color.channel_math_2_color);
			mathLeadDirection = R.drawable.lead_2;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_B;
			break;
		case 21:
			mathLineColor = mResources.getColor(R.color.channel_math_5_color);
			mathLeadDirection = R.drawable.lead_5;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_MULTIPLY_B;
			break;
		case 22:
			mathLineColor = mResources.getColor(R.color.channel_math_6_color);
			mathLeadDirection = R.drawable.lead_6;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_DIVIDE_B;
			break;
		case 23:
			mathLineColor = mResources.getColor(R.color.channel_math_7_color);
			mathLeadDirection = R.drawable.lead_5;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_POW_B;
			break;
		case 24:
			mathLineColor = mResources.getColor(R.color.channel_math_8_color);
			mathLeadDirection = R.drawable.lead_3;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_Sqrt;
			break;
		case 25:
			mathLineColor = mResources.getColor(R.color.channel_math_9_color);
			mathLeadDirection = R.drawable.lead_3;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_Abs;
			break;
		case 32:
			mathLineColor = mResources.getColor(R.color.channel_math_10_color);
			mathLeadDirection = R.drawable.lead_3;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_Sin;
			break;
		case 33:
			mathLineColor = mResources.getColor(R.color.channel_math_11_color);
			mathLeadDirection = R.drawable.lead_3;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_Cos;
			break;
		case 34:
			mathLineColor = mResources.getColor(R.color.channel_math_12_color);
			mathLeadDirection = R.drawable.lead_3;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_Tan;
			break;
		case 35:
			mathLineColor = mResources.getColor(R.color.channel_math_13_color);
			mathLeadDirection = R.drawable.lead_6;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_C;
			break;
		case 36:
			mathLineColor = mResources.getColor(R.color.channel_math_14_color);
			mathLeadDirection = R.drawable.lead_2;

			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_TURNOVER_D;
			break;
		default:
			return;
		}

		// The index is set on the shared enum constant, so it holds the value from the last call
		// for that type.
		unWorkingGraph.setIndex(index);
		coor.addGraph(unWorkingGraph, maxVoltage, mathLineColor,
				mathLeadDirection, null, null, FFTMaxMin);
	}

	/**
	 * 窗口获得焦点时刷新坐标
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Regaining focus makes coor recompute its layout.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			coor.coordinatesChange(true);
		}
	}

	private boolean measureAndDraw(ScopeData scopeData, long startTime,
			boolean initiativeZoomMove) {
		// Rebuilds display data from the stored frame for the current window and zoom; returns
		// what createDisplayData returns, or false without a frame.
		if (mCurDrawScopeData != null) {
			return mCurDrawScopeData.createDisplayData(
					scopeData,
					startTime,
					mScopeManager.getEveryPageValidCount(),
					coor.getXCoordinateWidth(),
					mScopeManager.getSamplingRate(),
					coor.getShowXTimeLength(), 
					coor.getRealXTimeLength(),
					initiativeZoomMove);
		}
		return false;
	}

	/**
	 * 获取滑筒档位text值
	 * 
	 * @param modeIndex
	 *            滑筒所处通道通道模式
	 * @param valueIndex
	 *            校准值index
	 * @param probeName
	 *            探头名称
	 */
	public String getVoltageText(int probeIndex, int modeIndex,
			int valueIndex, String probeName) {
		// Looks up the range label for a probe, mode and range index. An index past the table
		// falls back to 1, and a table too short for that gives an empty string. Example: three
		// entries and index 5 return entry 1.
		String[][] values = ScopeManager.getChannelVoltageValues(probeName);
		if (values == null) {
			return "";
		} else {
			if (valueIndex >= values[modeIndex].length) {
				valueIndex = 1;
			}

			if (values[modeIndex].length > valueIndex) {
				return values[modeIndex][valueIndex];
			} else {
				return "";
			}
		}
	}

	/** 通道m_coor范围值选中弹框 */
	private void showVotagePopChannel(final View v, final SignalInfo ch) {
		// Opens a new range popup for one channel: probe ids below 9 use a 4-column grid, others
		// 3, and coupling choice 2 is disabled.
		final ChannelControlPopupWindow pop = new ChannelControlPopupWindow(this, 0);
		ScopeManager manager = ScopeManager.getInstance();
		final String[][] values = manager.getChannelVoltageValues(ch
				.getProbeInfo().getProbeName());
		if (ch.getProbeInfo().getProbeID() < 9) {
			pop.init(mConstant.getModel(), ch, values[ch.getModel()],
					ch.getValueIndex(),4, 12, isResetY);
		} else {

			pop.init(mConstant.getModel(), ch, values[ch.getModel()],
					ch.getValueIndex(), 3, 12, isResetY);
		}

		UITools.setPopupBgVisible(popup_black_bg, View.VISIBLE);
		pop.setPopDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				UITools.setPopupBgVisible(popup_black_bg, View.GONE);
			}
		});

		pop.setRadioButtonClickable(2, false);
		pop.setPopWindowListener(new ChannelControlPopupWindow.PopWindowListener() {

			@Override
			public void getRadioValue(int value, boolean isDC) {
				// Choosing a coupling shows that coupling's range list, relabels the button,
				// stores the coupling and keeps the range index if it fits the new list, else
				// index 0.
				pop.setGridData(values[value]);
				int vindex = 0;
				if (pop.getData().length > 0) {
					((ChannelButton)v).setButtonText(pop.getData()[0]
							+ "/"
							+ ScopeSettingConstant
									.getModelLogogram(value));
					mStatusInfo.setVotageMode(
							ch.getChannelIndex(), value);

					
					vindex = pop.getData().length > ch.getValueIndex() ? ch.getValueIndex()
							: 0;
					if (	SharedPreference.getInstance().getBoolean(
									ScopeManagerActivity.this,
									SharedPreference.DIV_SET+ch
											.getChannelName(),
									false)&&		
									vindex != 0){
						((ChannelButton)v).setButtonText(ScopeUtil.getDivChannelVoltageValues(pop.getData()[vindex],ch.getProbeInfo().getProbeUnit()
								, value == 1&&!isResetY)+" "+ScopeSettingConstant
								.getModelLogogram(value));
					} else 
						((ChannelButton)v).setButtonText(pop.getData()[vindex]
								+ "/"
								+ ScopeSettingConstant
										.getModelLogogram(value));

					mScopeManager.changeChannelConfig(
							pop.getData()[vindex], ch.getChannelIndex(),
							value, ch.getValueIndex());
					
					changeVoltageSelect_1(ch, true, isDC&&!isResetY);
					
				}

				coor.getDetailLayout().setDetailData(mScopeManager.getChannelInfos());
			}

			@Override
			public int getGridValue(int value) {
				
				LogTool.LogNotFor(TAG, "showVotagePopChannel getGridValue="+value);
				// Choosing a range applies it through setVoltageSelect and schedules
				// WHAT_SET_JNI_DELAYTIME 200 ms later.
				ch.setPosition(value);
				setVoltageSelect(ch, value);
				mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME, 200L);
				coor.getDetailLayout().setDetailData(mScopeManager.getChannelInfos());
				return 0;
			}

		});
		// 设置位置
		pop.show(v, mRangePopXOff, 0);

	}

	/**
	 * 设置电压值
	 */
	private void setVoltageSelect(SignalInfo ch, int value) {
		// Applies range index value from the mode-0 row of the probe's table, whatever the
		// coupling. Labels follow the DIV_SET rule of initChannelSwitch, and probes with ids 9 or
		// above show the bare value. The change goes to ScopeManager and the worker; isChageDiv is
		// true only for index 0.
		ScopeManager manager = ScopeManager.getInstance();
		final String[][] values = manager.getChannelVoltageValues(ch
				.getProbeInfo().getProbeName());
		mStatusInfo.setVotageValue(ch.getChannelIndex(),
				value);
		String votageStr = null;
		votageStr = values[0][value];
		if (SharedPreference.getInstance().getBoolean(
				ScopeManagerActivity.this,
				SharedPreference.DIV_SET+ch
						.getChannelName(),
				false)&&
				value != 0){
			
			votageStr= ScopeUtil.getDivChannelVoltageValues(votageStr,ch.getProbeInfo().getProbeUnit(), ch.getModel() == 1&&!isResetY);
			votageStr = votageStr+" "+ScopeSettingConstant
					.getModelLogogram(ch.getModel());
		} else 
			votageStr = votageStr
					+ "/"
					+ ScopeSettingConstant
							.getModelLogogram(ch.getModel());
		if (ch.getProbeInfo().getProbeID() >= 9) {
			votageStr = values[0][value]
					.replace(ch.getProbeInfo().getProbeUnit(), "")

					.replace(ch.getProbeInfo().getProbeUnit(), "");
		}

		mChannelButtons[ch.getChannelIndex()]
				.setButtonText(votageStr);
		mScopeManager.changeChannelConfig(
				values[0][value], ch.getChannelIndex(),
				ch.getModel(), value);
		changeVoltageSelect_1(ch, value==0, ch.getModel()==1&&!isResetY);
	}

	private void changeVoltageSelect(SignalInfo channelInfo, boolean isChageDiv) {
		// Sends the channel's range and open state to the worker and rescales its Y axis.
		changeABChannelRange(channelInfo);
		Message msgMessage = new Message();
		msgMessage.arg1 = channelInfo.getChannelIndex();
		msgMessage.arg2 = channelInfo.isOpen() ? 1 : 0;
		msgMessage.what = WHAT_SUBTHREAD_PROCESS_VOLTAGE_SELECT_CHANGE;
		mHandlerThread.sendMessage(msgMessage);
		coor.setYCoordinate(channelInfo.getGraphType(), 1.0f,isChageDiv);
		
	}

	
	
	/**
	 * 改变纵坐标，换新电压档位
	 */
	private void changeVoltageSelect_1(SignalInfo channelInfo, boolean isChageDiv, boolean isDC) {
		// Like changeVoltageSelect, but also passes the DC flag, combined with !isResetY, to coor.
		changeABChannelRange(channelInfo);
		Message msgMessage = new Message();
		msgMessage.arg1 = channelInfo.getChannelIndex();
		msgMessage.arg2 = channelInfo.isOpen() ? 1 : 0;
		msgMessage.what = WHAT_SUBTHREAD_PROCESS_VOLTAGE_SELECT_CHANGE;
		mHandlerThread.sendMessage(msgMessage);
		coor.setYCoordinate_2(channelInfo.getGraphType(), 1.0f,isChageDiv, isDC&&!isResetY);
		
	}
	
	public float getVolRange(float maxYvalue) {
		return ScopeUtil.getVoltageRange(maxYvalue);
	}

	/**
	 * Coupling mode per channel, sent with every range or channel change.
	 */
	public int[] getAllChannelModelIndex() {
		int[] couplingIndex = new int[4];
		for (int i = 0; i < 4; i++) {
			SignalInfo ch = mScopeManager.getChannelInfo(i);
			couplingIndex[i] = ch.getModel();
		}

		return couplingIndex;
	}

	public int[] getAllChannelCalValueIndex() {
		// Per channel: the fixed range index, or for auto range (0) an index derived from the
		// graph's current peak. A channel at 0 with no peak stays 0.
		int[] calvalueIndex = new int[4];
		for (int i = 0; i < 4; i++) {
			SignalInfo ch = mScopeManager.getChannelInfo(i);
			if (ch.getValueIndex() != 0) {
				calvalueIndex[i] = ch.getValueIndex();
			} else {
				float absMax = coor.getAbsMaxValue(ch.getGraphType());
				if (absMax > 0) {
					calvalueIndex[i] = ScopeUtil
							.getCalPlusIndexFromRange(getVolRange(absMax));
				}
			}
		}

		return calvalueIndex;
	}

	/** 发送配置给jni **/
	private void triggerConfigChange() {
		// Sends trigger settings at once and, for trigger kinds 3, 4 and 5, again 500 ms later.
		mHandlerThread.sendEmptyMessageDelayed(WHAT_SUBTHREAD_PROCESS_TRIGGER_CONFIG_CHANGE, 0);

		int triggerkind = ScopeManager.getInstance().getTriggerInfo().geteTriggerKind();
		switch (triggerkind) {
		case 3:
		case 4:
		case 5:
			mHandlerThread.sendEmptyMessageDelayed(WHAT_SUBTHREAD_PROCESS_TRIGGER_CONFIG_CHANGE, 500);
			break;
		}

	}

	@Override
	public void triggerVoltageChange() {
		// coor reports a threshold drag here; the new value goes to the scope.
		triggerConfigChange();
	}

	@Override
	public void triggerTimeChange() {
		// Keeps the page bar's trigger mark in step with a moved trigger time.
		pagerProgressBar.setTriggerPagePosition(coor.getAllDataTime(),
				coor.getTriggerTime());
	}
	
	@Override
	public void sendTimeTriggerCmd() {
		mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_SEND_TRIGGER_TIME_CMD);
	}

	@Override
	public boolean enableMoveXCoordinate() {
		// The X axis can be dragged only while stopped.
		return !mIsRunningStatus;
	}

	private void triggerOperation(long sampleTime, long triggerTime) {
		// Runs on the worker: brings the trigger into view, and while running clears cached data
		// and graphs so old frames do not mix with the new trigger.
		mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_MOVE_COORX_AT_TRIGGER);
		if (mIsRunningStatus) {
			mScopeManager.clearAllCacheData();
			mUpdateUIHandler.sendMyEmptyMessage(WHAT_MAIN_THREAD_CLEAR_GRAPH);
		}
		int triggerchannel = mScopeManager.getTriggerInfo().getChannelId();
		int caIndex = mScopeManager.getChannelInfo(triggerchannel).getValueIndex();
		if (caIndex == 0) {

			getAutoIndex(mScopeManager.getChannelInfo(triggerchannel));
		}	

	}

	/** 发送触发数据给jni **/
	private void sendTriggerJniData(long sampleTime) {
		// The trigger voltage is read from coor for the trigger channel and passed with the time
		// to ScopeManager.
		int triggerchannel = mScopeManager.getTriggerInfo().geteChannelID();
		float triggervotage = coor.getTriggerVotageValue(triggerchannel);
		mScopeManager.triggerChange(triggervotage, sampleTime);
	}


	private void changeTimeBase(int value, boolean isChangeY) {
		// Sets the timebase in the manager and coor. In non-continuous time view the trigger
		// button is redrawn and, with the trigger open, the open flag and threshold re-applied; in
		// continuous mode or FFT view an open trigger's flag is cleared while mOpenTrigLevel stays
		// set. Cached data is cleared and, unless isChangeY, graphs are cleared and the worker
		// sends the timebase.
		mScopeManager.changeMainTimebase(value);
		coor.setMainTimebaseIndex(value,mScopeManager.getMaxCachePage());		
		if (!mScopeManager.isContinuousMode() && viewmode != 1) {

			changeTrigggerButtonStatus(false);
			if (mOpenTrigLevel && viewmode == 0) { // 此处打开触发线
				mScopeManager.getTriggerInfo().setOpenFlag(1);// 打开
				float v = mScopeManager.getTriggerInfo().getfThresholdValue(); 																
				coor.setTriggerVotageFromEditView(v);
				changeTrigggerButtonStatus(true);
			}
			
			setTriggerButtonISEnable();
		} else { 
			if (mOpenTrigLevel) { // 此处关闭触发线
				mScopeManager.getTriggerInfo().setOpenFlag(0);// 关闭
				changeTrigggerButtonStatus(false);
			}

			setTriggerButtonISEnable();
		}
		
		mScopeManager.clearAllCacheData();

		if (!isChangeY) {
			mUpdateUIHandler
					.sendMyEmptyMessage(WHAT_MAIN_THREAD_CLEAR_GRAPH);
			mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_TIMEBASE_CHANGE);
		} 
	}
	
	public void setTriggerCoorDisplay(){
		// Recentres the trigger time when it lies outside the visible window. Example: window
		// 2,000 to 6,000 and trigger at 9,000 moves to 4,000.
		if (coor.getTriggerTime() > coor.getEndTime() || coor.getTriggerTime() < coor.getStartTime()) {
			long dispalyTime = coor.getEndTime() - coor.getStartTime();
			coor.resetTriggerTime(coor.getStartTime()+dispalyTime/2);
		}
	}

	

	/**
	 * Prepares the settings screen: stops decoding, passes math choices and cache level, and
	 * rebuilds the decoder map with one entry per open channel keyed by channel, reusing old
	 * settings and numbering them in channel order. Decoder graphs of open channels are removed
	 * first; processSerialDecodingSetting re-adds them on return. Example: open A and C give keys
	 * 0 and 2 with decoder indexes 0 and 1.
	 */
	@SuppressLint("UseSparseArrays")
	private void toScopeSettingActivity() {
		bDecodingRunning = false;
		Intent intent = new Intent(ScopeManagerActivity.this,
				ScopeSettingActivity.class);
		intent.putExtra("MATH_CHANNEL_SELECT",
				mMathChannelManager.getMathChannelSelect());
		intent.putExtra("CACHE_PAGE_LEVEL",
				ScopeUtil.getCachePageLevel());
		HashMap<Integer, DecoderSettings> tempMap = new HashMap<Integer, DecoderSettings>();
		HashMap<Integer, DecoderSettings> protocolSettings = ProtocolPluginManager
				.getInstance().getDecoderSettings();
		int decoderIndex = 0;
		ScopeConstant.GraphType unWorkingGraph = null;
		DecoderSettings decoderSettings = null;
		if (protocolSettings != null && protocolSettings.size() >= 0) {
			for (Map.Entry<Integer, DecoderSettings> it : protocolSettings
					.entrySet()) {
				tempMap.put(it.getKey(), it.getValue());
			}
		}
		protocolSettings.clear();

		for (int i = 0; i < 4; i++) {
			if (mScopeManager.isChannelOpened(i)) {
				decoderSettings = null;
				SignalInfo channelInfo = mScopeManager.getChannelInfo(i);
				unWorkingGraph = channelInfo.getGraphType();
				coor.removeDecoderGraph(unWorkingGraph);

				for (Map.Entry<Integer, DecoderSettings> it : tempMap.entrySet()) {
					if (it.getValue() != null
							&& i == it.getValue().getChannelIndex()) {
						decoderSettings = it.getValue();
						break;
					}
				}
				if (decoderSettings == null) {
					decoderSettings = new DecoderSettings(decoderIndex, i,
							mChannelNames[i], true, coor.getRange(unWorkingGraph),
							false);
				} else {
					decoderSettings.setChannelStatus(decoderIndex, i,
							mChannelNames[i], true, coor.getRange(unWorkingGraph),
							false);
				}
				protocolSettings.put(i, decoderSettings);
				decoderIndex++;
			}
		}
		tempMap.clear();
		// Math channels are disabled in settings while a reference waveform is shown.
		intent.putExtra("MATH_CHANNEL_ENABLE", !bReferenceData); // 有参考数据时禁用数学通道
		intent.putExtra("ViewMode", viewmode);
		intent.putExtra("IsOpenSaveData", isOpenSaveScopeData);
		intent.putExtra("IsReset", isResetY);
		startActivityForResult(intent,REQUEST_CODE_TO_SETTING);
		isToSettingActivity = true;
	}

    // | ------------------------------------------运行状态处理功能 ----------------------------------------------- |

    /**
     * 设置按钮可用状态和UI的显示状态
     * 
     * @param objButton
     *            按钮对象
     * @param isEnable
     *            是否可用
     */
    private void setButtonEnable(Button objButton, boolean isEnable)
    {
        // Enabled state and text colour always change together.
        if (isEnable)
        {
            objButton.setTextColor(mResources.getColor(R.color.button_text_color));
            objButton.setEnabled(true);
        } else
        {
            objButton.setTextColor(mResources.getColor(R.color.unUse_text_color));
            objButton.setEnabled(false);
        }

    }

    /* 设置触发按键关闭或者开启状态 */
    private void setTriggerButtonISEnable()
    {
        // The trigger button is usable only in non-continuous time view with an open channel and
        // while running, and its look then follows mOpenTrigLevel. In every other case it is
        // greyed and the trigger mode control disabled.
        if (!mScopeManager.isContinuousMode() && viewmode != 1
                && mScopeManager.getOpenChannelCount() >= 1)
        {
            if (mIsRunningStatus)
            {
                mBtnTriggerSwitch.setTextColor(mResources.getColor(R.color.white_color));
                mBtnTriggerSwitch.setEnabled(true);
                if (mOpenTrigLevel)
                {
                    if (Utils.isMaxiSysUltra())
                    {
                        mBtnTriggerSwitch.setBackgroundResource(R.drawable.btn_radius5dp4f_red_line1);
                    } else
                    {
                        mBtnTriggerSwitch.setBackgroundResource(R.drawable.trigger_close_button);
                    }
                    setTriggerWidownEnable(true);
                } else
                {
                    if (Utils.isMaxiSysUltra())
                    {
                        mBtnTriggerSwitch.setBackgroundResource(R.drawable.btn_radius5dp4f_green_line1);
                    } else
                    {
                        mBtnTriggerSwitch.setBackgroundResource(R.drawable.trigger_open_button);
                    }
                }
            } else
            {
                mBtnTriggerSwitch.setTextColor(mResources.getColor(R.color.unUse_text_color));
                if (Utils.isMaxiSysUltra())
                {
                    mBtnTriggerSwitch.setBackgroundResource(R.drawable.btn_radius5db4f_blue_grey);
                } else
                {
                    mBtnTriggerSwitch.setBackgroundResource(R.drawable.bottom_button);
                }
                mBtnTriggerSwitch.setEnabled(false);
                setTriggerWidownEnable(false);
            }
        } else
        {
            mBtnTriggerSwitch.setTextColor(mResources.getColor(R.color.unUse_text_color));
            if (Utils.isMaxiSysUltra())
            {
                mBtnTriggerSwitch.setBackgroundResource(R.drawable.btn_radius5db4f_blue_grey);
            } else
            {
                mBtnTriggerSwitch.setBackgroundResource(R.drawable.bottom_button);
            }
            mBtnTriggerSwitch.setEnabled(false);
            setTriggerWidownEnable(false);
        }
    }

    /**
     * 运行状态，开启自动调幅 自动量程功能
     */
    private void startAutoScale()
    {
        // Works only while running with an open channel. It shows the progress dialog, sets
        // autoScaleType 1 so onClick and onKeyDown ignore input, disables the controls, turns the
        // trigger level off and has the worker start auto scale. It ends through
        // WHAT_MAIN_THREAD_AUTO_SCALE_OVER.
        if (mIsRunningStatus)
        {
            int count = mScopeManager.getOpenChannelCount();
            if (count == 0)
            {
                return;
            }
            if (mAutoScaleProgressDialog == null)
            {
                mAutoScaleProgressDialog = new ProgressDialog(this);
                mAutoScaleProgressDialog.setMessage(getString(R.string.autoScaleRunning));
                mAutoScaleProgressDialog.setCanceledOnTouchOutside(false);
            }
            mAutoScaleProgressDialog.show();

            autoScaleType = 1;

            mAutoScaleButton.setTextColor(mResources.getColor(R.color.unUse_text_color));
            mAutoScaleButton.setEnabled(false);
            setButtonEnable(mAutoScaleButton, false);
            mButtonMeasure.setEnabled(false);
            mButtonStartStop.setEnabled(false);
            scope_bottom_view_mode.setEnabled(false);
            scope_trigger_mode.setEnabled(false);

            mButtonTimeBase.setEnabled(false);
            mBtnTriggerSwitch.setEnabled(false);
            mChannelButtons[0].setEnabled(false);
            mChannelButtons[1].setEnabled(false);
            mChannelButtons[2].setEnabled(false);
            mChannelButtons[3].setEnabled(false);
            mBtnTools.setEnabled(false);
            mBtnCarMenu.setEnabled(false);
            if (mOpenTrigLevel)
            {
                setDisplayTriggerStatus(false);
                mOpenTrigLevel = false;
            }
            mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_START_AUTO_SCALE);
        }
    }

    private void stopAutoScale()
    {
        // Re-enables what startAutoScale disabled, closes the dialog and notifies autoScaleObj.
        // mAutoScaleProgressDialog must exist, which holds once startAutoScale has run.
        autoScaleType = 0;
        setButtonEnable(mAutoScaleButton, true);
        mButtonMeasure.setEnabled(true);
        mButtonStartStop.setEnabled(true);
        scope_bottom_view_mode.setEnabled(true);
        scope_trigger_mode.setEnabled(true);

        mButtonTimeBase.setEnabled(true);
        mBtnTriggerSwitch.setEnabled(true);
        mChannelButtons[0].setEnabled(true);
        mChannelButtons[1].setEnabled(true);
        mChannelButtons[2].setEnabled(true);
        mChannelButtons[3].setEnabled(true);
        mBtnTools.setEnabled(true);
        mBtnCarMenu.setEnabled(true);
        if (mAutoScaleProgressDialog.isShowing())
        {
            mAutoScaleProgressDialog.cancel();
        }
        synchronized (autoScaleObj)
        {
            try
            {
                autoScaleObj.notify();
            } catch (Exception e)
            {
            }
        }
    }

    /*
     * @param autoSuccess：是否自动采样设置成功 ，如果为false,则设置时间轴索引为当前时间轴索引
     */
    @Override
    public void autoScaleSetOver(boolean autoSuccess, int autoSetTimeBaseIndex, float[][] minMaxVol)
    {
        // Called when auto scale finishes. The found timebase is used only on success in time
        // view; otherwise the current one is kept. minMaxVol rows 0 to 3 go to the UI thread in a
        // Bundle, one key per channel letter.
        int tBaseIndex;
        if (autoSuccess && ScopeConfig.viewModel == 0)
        {
            tBaseIndex = autoSetTimeBaseIndex;
        } else
        {
            tBaseIndex = mScopeManager.getMainTimebaseIndex();
        }
        Message msg = mUpdateUIHandler.obtainMessage();
        msg.what = WHAT_MAIN_THREAD_AUTO_SCALE_OVER;
        msg.arg1 = autoSuccess ? 1 : 0;
        msg.arg2 = tBaseIndex;
        Bundle bundle = new Bundle();
        bundle.putFloatArray("autoScaleMaxMinVolA", minMaxVol[0]);
        bundle.putFloatArray("autoScaleMaxMinVolB", minMaxVol[1]);
        bundle.putFloatArray("autoScaleMaxMinVolC", minMaxVol[2]);
        bundle.putFloatArray("autoScaleMaxMinVolD", minMaxVol[3]);
        msg.setData(bundle);
        mUpdateUIHandler.sendMyMessage(msg);
        mathIsChange = true;
    }

    private boolean setAutoSet()
    {
        // Returns false when the manager could not start auto scale.
        return mScopeManager.autoScaleSetting(this);
    }

    /**
     * @param msg
     * 
     *            自动采样设置回调处理
     */
    private void autoScaleOver(Message msg)
    {
        // arg2 -1 means auto scale could not start, so only the UI is restored; otherwise the
        // timebase is applied. For each channel with finite limits, the first range from index 1
        // whose limits contain ±peak is chosen. Example: min -1.2 and max 3.0 give peak 3.0;
        // ranges [-2,2] at 1 and [-5,5] at 2 choose 2. If none fits, the current index stays.
        int timeBaseIndex = msg.arg2;
        {
            System.out.println("====== 自动采样设置完成 autoScaleOver timeBaseIndex:" + timeBaseIndex);
            stopAutoScale();
            // 时间轴设置
            if (timeBaseIndex != -1)
            {
                mButtonTimeBase.setSelctedIndex(timeBaseIndex);
                mStatusInfo.setTimeBaseIndex(timeBaseIndex);
                mButtonTimeBase.setContent(mMainTimebaseList[timeBaseIndex]);
                if (mTimeBasePop != null)
                {
                    mTimeBasePop.setSelectedPosition(timeBaseIndex);
                }
                changeTimeBase(timeBaseIndex, false);
            }
            // 量程设置
            Bundle bundle = msg.getData();
            String[] key = { "autoScaleMaxMinVolA", "autoScaleMaxMinVolB", "autoScaleMaxMinVolC",
                    "autoScaleMaxMinVolD" };
            for (int i = 0; i < 4; i++)
            {
                SignalInfo ch = mScopeManager.getChannelInfo(i);
                float[] minmax = bundle.getFloatArray(key[i]);
                if (minmax == null)
                    continue;
                // Infinite limits mean the channel had no data, so its range is left alone.
                if (minmax[0] != Float.POSITIVE_INFINITY && minmax[1] != Float.NEGATIVE_INFINITY)
                {
                    float absMax = Math.max(Math.abs(minmax[0]), Math.abs(minmax[1]));
                    int index = ch.getValueIndex();
                    ArrayList<ProbeRangeInfo> probeRangeInfos = ch.getProbeInfo().getProbeRangeInfos();
                    for (int j = 1; j < probeRangeInfos.size(); j++)
                    {
                        ProbeRangeInfo probeRangeInfo = probeRangeInfos.get(j);
                        float min = probeRangeInfo.getValueMinNoUnit();
                        float max = probeRangeInfo.getValueMaxNoUnit();
                        if (-absMax > min && absMax < max)
                        {
                            index = j;
                            break;
                        }
                    }
                    ArrayList<ProbeRangeInfo> cruProbeRangeInfos = ch.getProbeInfo().getProbeRangeInfos();
                    // An index past the probe's table falls back to 1.
                    if (index >= cruProbeRangeInfos.size())
                    {
                        index = 1;
                    }
                    changeABChannelRange(ch);
                    setVoltageSelect(ch, index);
                }
            }
            // Without the callback path, all ranges are sent in one call after the loop.
            if (!ScopeConstant.isCallback)
            {
                mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_VOLTAGE_SELECT_CHANGE);
            }
            mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME, 200);
        }
    }

    /**
     * 获取自动选择的档位
     * 
     * @param ch
     *            通道信息
     * @return 档位索引
     */
    private int getAutoIndex(SignalInfo ch)
    {
        // Range index for the graph's peak, or 1 when there is no peak yet.
        float absMax = coor.getAbsMaxValue(ch.getGraphType());
        int valueIndex = 1;
        if (absMax > 0)
        {
            float newRange = getVolRange(absMax);
            valueIndex = ScopeUtil.getCalPlusIndexFromRange(newRange);
        }
        return valueIndex;
    }

    /**
     * 对已打开且处于自动档位的通道，按当前最大值自动调整量程
     */
    private void autoVoltage()
    {
        // After each draw outside FFT view, each open channel on auto range (index 0) gets the
        // first fixed range from index 1 that contains ±peak. If it differs from the current
        // range, it goes into table slot 0 and Y is rescaled. Example: peak 3 with ranges [-2,2]
        // and [-5,5] gives 5. If none fits, newRange stays 0.
        if (viewmode != 1)
        {
            boolean autoChange = false;
            for (int i = 0; i < 4; i++)
            {
                SignalInfo ch = mScopeManager.getChannelInfo(i);
                if (ch.isOpen())
                {
                    if (ch.getValueIndex() == 0)
                    {
                        float absMax = coor.getAbsMaxValue(ch.getGraphType());
                        if (absMax > 0)
                        {
                            float curRange = coor.getRange(ch.getGraphType());
                            ProbeInfo probeInfo = ch.getProbeInfo();
                            if (probeInfo != null)
                            {
                                ArrayList<ProbeRangeInfo> probeRangeInfos = probeInfo.getProbeRangeInfos();
                                float newRange = 0;
                                for (int j = 1; j < probeRangeInfos.size(); j++)
                                {
                                    ProbeRangeInfo probeRangeInfo = probeRangeInfos.get(j);
                                    float min = probeRangeInfo.getValueMinNoUnit();
                                    float max = probeRangeInfo.getValueMaxNoUnit();
                                    if (-absMax > min && absMax < max)
                                    {
                                        if (Math.abs(max) > Math.abs(min))
                                            newRange = Math.abs(max);
                                        else
                                            newRange = Math.abs(min);
                                        break;
                                    }
                                }
                                ch.setValueMaxProbeInfo(curRange);
                                ch.setVoltage(ch.getModel(), 0, curRange);
                                if (curRange != newRange)
                                {
                                    // 设置量程
                                    ch.setValueMaxProbeInfo(newRange);
                                    // 设置真实量程对应档位
                                    ch.setVoltage(ch.getModel(), 0, newRange);

                                    probeRangeInfos = probeInfo.getProbeRangeInfos();
                                    probeRangeInfos.get(0).setValueMaxNoUnit(newRange);
                                    probeRangeInfos.get(0).setValueMinNoUnit(-newRange);
                                    coor.setYCoordinate(ch.getGraphType(), newRange, true);
                                    changeABChannelRange(ch);
                                    autoChange = true;
                                    // 设置详细数据信息和坐标
                                    coor.getDetailLayout().setDetailData(mScopeManager.getChannelInfos());
                                }
                            } else
                            {
                                // A channel without probe info ends the whole pass without sending
                                // anything.
                                return;
                            }
                        }
                    }
                }
            }

            int dataFromType = mCurDrawScopeData.getCurDataFromType();
            // Data-from type 1 does not resend ranges unless isResetScopeStatus is set.
            if (dataFromType == 1)
            {
                autoChange = false;
            }

            if (autoChange || isResetScopeStatus)
            {
                mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_AUTO_VOLTAGE);
            }
        }
    }

    /**
     * 未设置采样配置时，按当前坐标重新通知采样配置
     */
    @Override
    public void rcvSmapleConfigNoSet()
    {
        // Reissues the current window as a change of type 0.
        scopeSampleConfigChange(coor.getShowXMinTime(), coor.getShowXMaxTime(), coor.getXCoordinateWidth(), 0);
    }

    /**
     * 采样配置发生变化，通知给客户相关新配置。
     * 
     * @param coorStartTimeNs
     *            坐标起始实际时间点
     * @param coorEndTimeNs
     *            坐标终点实际时间点
     * @param sampleWidth
     *            一屏宽度实际采样点数
     * @param changeType
     *            变化类型
     */
    @Override
    public void scopeSampleConfigChange(long coorStartTimeNs, long coorEndTimeNs, int sampleWidth, int changeType)
    {
        // Sends the new window to the scope through the worker and to a shown reference. While
        // stopped, type 1 data is rebuilt locally for change types 1, 2 and 4. Type 0 data reuses
        // the cached range when the window fits inside it and otherwise asks for paused data. A
        // sample width of 0 falls back to coor's width, and stays a no-op if that is also 0.
        measureChanged(true);
        if (sampleWidth == 0)
        {
            sampleWidth = coor.getXCoordinateWidth();
            if (sampleWidth == 0)
            {
                return;
            }
        }

        Message message = new Message();
        StartEndTimeBean startEndTimeBean = new StartEndTimeBean();
        startEndTimeBean.setChangeType(changeType);
        startEndTimeBean.setEndTimeNs(coorEndTimeNs);
        startEndTimeBean.setSampleWidth(sampleWidth);
        startEndTimeBean.setStartTimeNs(coorStartTimeNs);
        message.what = WHAT_SET_START_END_TIME;
        message.obj = startEndTimeBean;
        mHandlerThread.sendMessage(message);

        if (mReferenceManager != null && mReferenceManager.isShowing())
        {
            mReferenceManager.changeWindowWidthAndTimes(sampleWidth, coorStartTimeNs, coorEndTimeNs);
        }

        if (mCurDrawScopeData != null && !mIsRunningStatus)
        {
            if (mCurDrawScopeData.getCurDataFromType() == 1)
            {
                switch (changeType)
                {
                    case 1:
                    case 2:
                    case 4:
                        try
                        {
                            // A successful local rebuild is drawn unless the first frame after
                            // opening has not arrived.
                            if (measureAndDraw(mCurDrawScopeData, coorStartTimeNs, true))
                            {
                                LogTool.i("lyh_scope", "lyh_scope scopeSampleConfigChange"
                                        + mCurDrawScopeData.getCurDataFromType());
                                if (!isFirstGetData)
                                {
                                    mUpdateUIHandler.sendMyEmptyMessage(WHAT_MAIN_THREAD_DRAW_GRAPH);
                                }
                                return;
                            }
                            Thread.sleep(100);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            } else
            {
                switch (changeType)
                {
                    case 1:
                        long dataEndTime, dataStartTime;
                        NormalSampleModeBean bean = mCurDrawScopeData.getNormalSampleData();
                        if (bean != null)
                        {
                            dataEndTime = bean.getEndTimeNs();
                            dataStartTime = bean.getStartTimeNs();
                            if (coorStartTimeNs >= dataStartTime && coorEndTimeNs <= dataEndTime)
                            {
                                // 坐标时间范围在已缓存的数据范围内
                                LogTool.i("lyh_scope",
                                        "lyh_scope scopeSampleConfigChange方法="
                                                + mCurDrawScopeData.getAllReceiveDataTimeNs());
                                return;
                            } else
                            {
                                getPauseStatusData();
                            }
                        }
                        break;
                    case 2:
                        getPauseStatusData();
                        break;
                    case 4:
                        getPauseStatusData();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void getPauseStatusData()
    {
        // Paused data is requested only while connected, on the main worker.
        if (mScopeManager.scopeIsConnet())
        {
            if (mHandlerThread == null)
            {
                initSubHandlerThread();
            }
            mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_PAUSE_DRAW_DATA);
        }
    }

    /**
     * Creates the two workers if missing, each with its own MyHandlerCallback. sub_thread_555
     * takes settings, decoding and saving; sub_thread_556 takes USB open and close, start and
     * pause, channel opening and the version read. Both share one switch, so a message runs on the
     * thread it was sent to.
     */
    private void initSubHandlerThread()
    {
        // | ----------------------------------接收数据处理子线程------------------------------------- |
        if (mHandlerThread == null)
        {
            mHandlerThread = MyHandlerThread.createHandlerThread(new MyHandlerCallback(), "sub_thread_555");
        }
        if (mHandlerSetJniThread == null)
        {
            mHandlerSetJniThread = MyHandlerThread.createHandlerThread(new MyHandlerCallback(), "sub_thread_556");
        }
    }

    /**
     * 暂停状态下请求测量数据
     */
    @Override
    public void receivePauseStatusMeasureData()
    {
        // While stopped, data in read mode computes measures from stored data; otherwise paused
        // data is requested from the scope.
        if (!mIsRunningStatus)
        {
            if (mCurDrawScopeData.checkReadModel())
            {
                mCurDrawScopeData.continuousModePauseStatusMeasureData();
            } else
            {
                measureChanged(false);
                getPauseStatusData();
            }
        }

    }

    @Override
    public void receivePauseDataSampleData()
    {
        // Reads paused data into the stored frame on the calling thread.
        mScopeManager.readPauseStatusData(mCurDrawScopeData);
        LogTool.i("lyh_scope", "lyh_scope receivePauseDataSampleData" + mCurDrawScopeData.getCurDataFromType());
    }

    private void measureChanged(boolean isZoom)
    {
        // Passes the chosen measure count to the manager and the stored frame; nothing happens
        // before the measure popup was first opened.
        if (mMeasureWindowAdapter != null)
        {
            int measureSize = mMeasureWindowAdapter.isChiceItem.size();
            mScopeManager.measureCountChanged(measureSize, isZoom, this);
            mCurDrawScopeData.measureCountChanged(measureSize, isZoom, this);
        }
    }

    /**
     * 接收测量数据，每页有效点数不超过通道数据长度
     */
    @Override
    public void receiveMeasureData(float[][] sampleData, float[][] originalData, boolean isSample, float sampleStep,
            float samplingTimeSpace, int everyPageValidCount)
    {

        // The valid count is capped at coor's channel data length when that is not 0. Example:
        // 5,000 valid against 4,000 gives 4,000.
        int dLen = coor.getchannelDataLen();
        measureSendMessage(sampleData, originalData, isSample, sampleStep, samplingTimeSpace,
                everyPageValidCount > dLen && dLen != 0 ? dLen : everyPageValidCount, false);

    }

    @Override
    public void receiveContinuousFull(float[][] sampleData, float[][] originalData, boolean isSample, float sampleStep,
            float samplingTimeSpace)
    {
        // Continuous data has no page count, so 0 is passed.
        measureSendMessage(sampleData, originalData, isSample, sampleStep, samplingTimeSpace, 0, true);
    }

    private void measureSendMessage(float[][] sampleData, float[][] originalData, boolean isSample,
            float sampleStep, float samplingTimeSpace, int everyPageValidCount,
            boolean isContinuous) {
        // Recomputes measures for open channels into mMeasureResult and shows them. For continuous
        // data the values are cleared 200 ms later, which blocks the calling thread for that time.
        mMeasureResult.clear();
        for (int i = 0; i < 4; i++) {
            SignalInfo info = mScopeManager.getChannelInfo(i);
            if (info.isOpen()) {
                coor.calculateMeasureChannel(sampleData[i], originalData[i], isSample, sampleStep, samplingTimeSpace,
                        everyPageValidCount, isContinuous, info, false, mMeasureResult);
            }
        }
        mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_SHOW_MEASURE_VALUE);

        if (isContinuous) {
            try {
                Thread.sleep(200);
                mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_CLEAR_MEASURE_VALUE);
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
        // While stopped, the page bar follows the visible window, with the trigger mark only when
        // the trigger is open.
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
        // A long press on an open channel opens the probe dialog; other ids map to channel 0. The
        // press is always consumed so no click follows.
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

    public void setSelectProbe(int probe, int channelId, String probeName) {
        // probe -1 does nothing. A different probe name, or a pending change flag, swaps the
        // probe, relabels the button and Y axis and sends it to the scope. In every accepted case
        // frames pause until WHAT_SET_JNI_DELAYTIME 300 ms later.
        if (probe != -1) {
            SignalInfo channelInfo = mScopeManager.getChannelInfo(channelId);
            channelInfo.getProbeInfo().getProbeIndex();
            String cruProbeName = channelInfo.getProbeInfo().getProbeName();
            if (!cruProbeName.equals(probeName) || channelInfo.isProbeInfoIsChange()) {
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
            mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_SET_JNI_DELAYTIME, 300);
            coor.getDetailLayout().setDetailData(mScopeManager.getChannelInfos());
        }
    }

    public void setExploreText(int channelId, String probeName, long probeId) {
        // Probe ids below 9 show an entry of probeMarkOnButton: id 3 shows entry 2. Other ids show
        // the probe name. Ids must start at 1.
        String[] names = mResources.getStringArray(R.array.probeMarkOnButton);
        String text = probeName;
        if (probeId < 9) {
            text = names[(int) probeId - 1];
        }
        mChannelButtons[channelId].setExploreText(text);
    }

    private void changeABChannelRange(SignalInfo info) {
        // Only marks math graphs for rebuild.
        mathIsChange = true;
    }

    private void showReferenceDataPop(View v) {
        // Needs an open channel. Saved reference rows are loaded joined with their channel and
        // probe rows, rows whose sample folder is gone are set to status 0 in the database, and
        // the save dialog opens. Confirming a slot sends the rows, slot name, time and channel to
        // the worker; a negative position only toasts.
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
        if (firstOpenChnnelIndex != -1) {
            final String[] referenceName = mResources.getStringArray(R.array.referenceName);
            ScopeDBOverseer overseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            Alias rAlias = new Alias("SCOPE_REFERENCE_DATA", "r");
            Alias cAlias = new Alias("SCOPE_CHANNEL_INFO", "c");
            Alias pAlias = new Alias("SCOPE_PROBE_INFO", "p");
            Statement sql = QueryStatement.produce("*").from(rAlias, cAlias, pAlias)
                    .where(new Scoping(cAlias, "CHANNEL_ID")).eq(new Scoping(rAlias, "CHANNEL_ID")).and(new Scoping(cAlias, "PROBE_INFO_ID"))
                            .eq(new Scoping(pAlias, "PROBE_ID"));
            final List<ScopeReferenceData> refList = overseer.getList(sql, ScopeReferenceData.class);
            if (refList != null && refList.size() > 0) {
                int size = refList.size();
                for (int i = 0; i < size; i++) {
                    ScopeReferenceData data = refList.get(i);
                    if (data != null) {
                        if (!FileUtil.fileIsExist(data.getSamplingFilePath()) && data.getReferenceStatus() == 1) {
                            data.setReferenceStatus(0);
                            overseer.executeByOperatorType(data, ScopeReferenceDataTable.OPERATOR, DBOperator.DBOperatorType.DB_UPDATE);
                        }
                    }
                }
            }
            ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(overseer);

            saveReferencePop.setOnSureClickListener(new SaveReferenceDialog.SureButtonOnClickListener() {
                @Override
                public void onSureClick(View view, int position, int radioIndex) {
                    if (position < 0) {
                        Message msg = mUpdateUIHandler.obtainMessage();
                        msg.what = WHAT_MAIN_THREAD_REFERENCE_UNSELCET_CACHE;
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
                        Message msg = mHandlerThread.obtainMessage();
                        Bundle bundle = msg.getData();
                        // The full list travels with the request so saveReferenceData can tell an
                        // existing slot from a new one.
                        bundle.putParcelableArray("parcelableArray", refList.toArray(new ScopeReferenceData[refList.size()]));
                        bundle.putString("referenceName", referenceName[position]);
                        bundle.putString("resultFileRemark", "");
                        bundle.putString("datatime", DateUtil.getDateTime(new Date()));
                        bundle.putInt("radioIndex", radioIndex);
                        msg.what = WHAT_SUBTHREAD_PROCESS_SAVE_REFERENCE_WAVEFORM_DATA;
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
     * A copy of the channel's live probe, so that changing its save file name, type or id does not
     * touch the live channel's probe. If cloning throws, the fields are copied into a fresh
     * ProbeInfo instead.
     */
    private ProbeInfo copyOfChannelProbe(int channel) {
        ProbeInfo sourceProbeInfo = mScopeManager.getChannelInfo(channel).getProbeInfo();
        ProbeInfo probeInfo = new ProbeInfo();
        try {
            probeInfo = (ProbeInfo) sourceProbeInfo.clone();
        } catch (Exception e) {
            probeInfo.copyProbeInfo(sourceProbeInfo);
        }
        return probeInfo;
    }

    private void saveReferenceData(ScopeReferenceData[] srd, String resultFileName, String resultFileRemark, String resultTime, int radioIndex) throws Exception {
        // Runs on the main worker. One channel's reference bytes, offset and increment come from
        // the native layer; the slot's folder is replaced with <channel>.dat, then the channel row
        // and the reference row are written. A slot whose file name exists is updated in place,
        // keeping its ids; otherwise both are inserted.
        int model = mCurDrawScopeData.getCurDataFromType();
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
        ProbeInfo probeInfo = copyOfChannelProbe(radioIndex);
        probeInfo.setSaveFileName(resultFileName);
        probeInfo.setProbeType(2);
        ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
        // Probes with ids above 8 are stored as a new probe row so the reference keeps its own
        // copy.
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
        byte[][] dataBye = new byte[1][];
        ScopeControlNative.getInstance().readReferenceDataParam(dataBye, offsetFloat,
                incrementFloat, radioIndex);
        
        String samplingFileName = radioIndex + ".dat";
        String samplingFilePath = refData.getSamplingFilePath();
        refData.setCacheMaxMinLengthByte(dataBye.length);
        FileUtil.deleteFile(samplingFilePath);
        boolean succeed = FileUtil.writeByteArray(samplingFilePath + samplingFileName, dataBye[0], 0,
                dataBye[0].length);
        
        // NaN offset or increment is stored as 1.
        if(offsetFloat.isNaN()) offsetFloat = 1f;
        if(incrementFloat.isNaN()) incrementFloat = 1f;
        saveChannelInfo.setOffset(offsetFloat);
        saveChannelInfo.setIncrement(incrementFloat);
        Message msg = mUpdateUIHandler.obtainMessage();
        if (succeed) {
            boolean isExist = false;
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

            if (saveRes > 0) {
                if (!isExist) {
                    saveChannelInfo.setChannelID((int) saveRes);
                }
                saveRes = scopeDBOverseer.executeByOperatorType(refData, ScopeReferenceDataTable.OPERATOR, type);
            }

        }
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
        // Any result other than -1 counts as success; a failed file write leaves it at -1.
        msg.arg1 = saveRes != -1 ? 1 : 0;
        msg.what = WHAT_MAIN_THREAD_COMPELETE_SAVE_DATA;
        mUpdateUIHandler.sendMessage(msg);
    }

    private void intoReferenceReview(String referenceFileName, ScopeReferenceData[] srd) {
        // Shows a loading dialog and has the main worker load the slot whose file name matches;
        // referenceDataLoadOver reports the outcome.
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
        msg.what = WHAT_SUBTHREAD_PROCESS_REFERENCE_REVIEW;
        mHandlerThread.sendMessage(msg);
    }

    @Override
    public void referenceDataLoadOver(boolean loadSuccessful) {
        // On success the native layer gets the data and later calls callBackReferenceData; on
        // failure the UI shows the fail dialog.
        if (loadSuccessful) {
            openReferenceScopeData();
        } else {
            mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_LOAD_REFERENCE_FIAL);
        }
    }

    private void openReferenceScopeData() {
        // Reads the slot's <channel>.dat into memory and passes it, with stored offset, increment,
        // channel, probe, multiplexing and timebase, to the native layer. A read error leaves data
        // null and the call is still made.
        byte[] data = null;
        float offset = 1;
        float increment = 1;
        ScopeReferenceData scopeReferenceData = mReferenceManager.getScopeReferenceData();
        ScopeChannelInfo scopeChannelInfo = mReferenceManager.getChannelInfo();
        String path = scopeReferenceData.getSamplingFilePath();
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

    private void loadReferenceSuccessful() {
        // Draws the loaded reference and marks it shown, which swaps the save menu row to clear.
        mLoadReferenceProgress.dismiss();
        bReferenceData = true;
        displayReferenceData(mReferenceManager.getChannelInfo());
        mReferenceManager.getScopeReferenceData();
    }

    private void resetChannelSetup() {
        mMathChannelManager.resetMathSetup();
    }

    private void displayReferenceData(ScopeChannelInfo mChannelInfo) {
        double cruTimeBase = mScopeManager.getTimeFromIndex();
        // The saved waveform is scaled by current over saved timebase time. Example: 2 ms now and
        // 1 ms saved give 2.0.
        double saveTimeBase = mScopeManager.getTimeFromIndex(mReferenceManager.getScopeReferenceData().getTimeBaseIndex());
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
        // Resets the shown state, closes the loading dialog and removes any partly drawn reference
        // before warning.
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
        // Needs mReferenceManager, which exists because the clear row only appears after a
        // reference was loaded.
        ScopeControlNative.getInstance().closeReferenceData();

        bReferenceData = false;
        coor.cleanGraphReferenceData();
        mReferenceManager.cancleReferenceGraph();
    }

    /**
     * 显示参考波索引框
     */
    private void showOpenReferenceDataPop() {
        // Loads the saved reference rows, sets rows whose sample folder is gone to status 0, and
        // opens the recall dialog. Confirming a slot starts the review; a negative index only
        // toasts.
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

        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);

        recallDialog.setOnSureClickListener(new SaveReferenceDialog.SureButtonOnClickListener() {
            @Override
            public void onSureClick(View v, int mFileNumberSelIndex,
                                    int mSaveTypeSelIndex) {
                if (mFileNumberSelIndex < 0) {
                    // 发送通知无文件的
                    Message msg = mUpdateUIHandler.obtainMessage();
                    msg.what = WHAT_MAIN_THREAD_REFERENCE_UNSELCET_CACHE;
                    mUpdateUIHandler.sendMessage(msg);
                } else {
                    intoReferenceReview(referenceName[mFileNumberSelIndex], mSaveReferenceDatas.toArray(new ScopeReferenceData[mSaveReferenceDatas.size()]));
                    recallDialog.dismiss();
                }
            }
        });

        recallDialog.init(mChannelNames, null, -1, referenceName, 4, referenceName.length, mSaveReferenceDatas.toArray(new ScopeReferenceData[mSaveReferenceDatas.size()]));
        recallDialog.show();
    }


    /**
     * 串行解码数据
     */
    private void runProcessDecoding() {
        // Body of the decoding thread. While running it reads one decoding frame when the manager
        // allows, then asks the worker to refresh the table and the UI to redraw serial graphs;
        // while stopped it checks every 100 ms. Clearing bDecodingThreadRunning ends it.
        try {
            while (bDecodingThreadRunning) {
                if (mIsRunningStatus) {
                    // 获取一帧解码数据
                    if (mScopeManager.canReadDecoingData(bDecodingRunning)) {
                        mScopeManager.readDecodingData(this);
                        mScopeManager.readDecoingDataOver();
                    }

                    if (mHandlerThread != null) {
                        mHandlerThread.sendEmptyMessage(WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA);
                    }
                    mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_FRESH_SERIAL_GRAPH);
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
        // The first chunk of a frame marks decoding as not finished and schedules a serial redraw
        // 100 ms later; every chunk goes to the decoders with coor's first and second time.
        if (data != null) {
            if (isFirst) {
                ProtocolPluginManager.getInstance().setProcessOver(false);
                // 发消息，100ms后 画图
                mUpdateUIHandler.sendEmptyMessageDelayed(WHAT_MAIN_THREAD_FRESH_SERIAL_GRAPH, 100);
            }

            ProtocolPluginManager.getInstance().decoderProcess(position, data, effectiveByteDataLength,
                    sampleTimeSpace, isFirst, channelArray, coor.getFirstTime(), coor.getSecondTime());
        }
    }

    @Override
    public void decodingPacket(int[] channelArray) {
        // Packet decoding is passed to ProtocolPluginManager with this activity receiving graph
        // and table data.
        ProtocolPluginManager.getInstance().decodingPacket(channelArray, this);
    }

    private void parserXML() {
        // Reads res/xml/menu. Each menuitem's first attribute is its group, group 0 going to the
        // left list and others to the right; caption, documentationfile and scopefile take their
        // first attribute, and the text in each key element is added to the item's keys. Captions
        // with @ become string resources when CarMenuUtil finds one. Errors leave partly built
        // lists.
        try {
            mLeftMenus = new ArrayList<CarMenu>();
            mRightMenus = new ArrayList<CarMenu>();
            XmlPullParser xml = mResources.getXml(R.xml.menu);
            xml.next();
            String group = "";
            CarMenu cm = null;
            boolean startKeysParse = false;
            List<String> keys = null;
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("menuitem")) {
                        group = xml.getAttributeValue(0);
                        cm = new CarMenu();
                        cm.setKey(group);
                    } else if (xml.getName().equals("caption")) {
                        String caption = xml.getAttributeValue(0);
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
        // Decoded graph data is shown only for channels still open.
        if(mScopeManager.isChannelOpened(decodeIndex)) {
            coor.setGraphSerialDecodData(isOpen, valueMap, selectedBit, mScopeManager.getChannelInfo(decodeIndex));
        }
    }

    @Override
    public void setTableData(int channelIndex, int effectiveLength, ConcurrentHashMap<Integer, PacketFieldDecoder> valueMap) {
        // Table rows are updated only for channels still open.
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
        // Runs before a channel closes. If it has a decoder, another enabled decoder is selected
        // in the table when not already, and the closing one's radio button and settings are
        // removed. The table hides and decoding stops when no other enabled decoder exists or no
        // settings remain.
        HashMap<Integer, DecoderSettings> settingss = ProtocolPluginManager.getInstance()
                .getDecoderSettings();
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

                mSerialDecodedTableView.removeRadioButton(closeChannelIndex);
                ProtocolPluginManager.getInstance().removeDecodingSetting(closeChannelIndex);
                settingss.remove(closeChannelIndex);
            }

            if (firstOpenSit == -1 || settingss.size() < 1) {
                mSerialDecodedTableView.setVisibility(View.GONE);
                bDecodingRunning = false;
            }
        }
    }

    private void initNormalOrContinuous() {
        // Example: index 19 gives data-from type 1, index 18 gives 0.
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
            if (isShow) {
                // Showing resets progress to 0% before the title is set.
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
        // Same as the two-argument form but with a progress text from the caller, used for save
        // and update progress.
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
        // Posts to the UI thread, so the version read on the JNI worker can show and hide the
        // firmware check dialog.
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

    private void resetScopeData(Intent intent) {
        // Opens a reviewed record: loads its channel rows, stops acquisition, sets pages from the
        // record, restores view mode, mode 0, trigger off and timebase, and opens or closes each
        // channel with its saved probe, coupling and range. Controls are disabled and the last
        // page loads on the worker. Example: a record with 5 pages opens at page 5 of 5.
        isOpenSaveScopeData = true;
        initResetData(intent); // 1.重置参数从通道信息中
        if (mIsRunningStatus) {
            isClickStart = true;
            mIsRunningStatus = !mIsRunningStatus;
            onStartStopButton(mIsRunningStatus, false);
        }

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
            // saveChannelInfos must hold four rows in channel order.
            ScopeChannelInfo channelInfo = saveChannelInfos.get(i);
            boolean isOpenSaveData = channelInfo.getChannelOpen() == 1 ? true : false;

            SignalInfo mChannel = mScopeManager.getChannelInfo(i);
            if (isOpenSaveData) {
                // The probe is found by save file name plus channel number, the name saveData gave
                // the copied probe.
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
                    if (mOpenTrigLevel) {
                        mOpenTrigLevel = !mOpenTrigLevel;
                        openCloseTrigger(mOpenTrigLevel);
                    }
                    mChannelButtons[i].setIsSelected();
                }
            }
        }
        setButtonEable(false);
        sendOpenScopeDataMsg(pageIndex);
    }

    private void sendOpenScopeDataMsg(int page) {
        // The page is loaded on the main worker by openSaveScopeData.
        Message msg = new Message();
        msg.obj = page;
        msg.what = WHAT_OPEN_DATA;
        mHandlerThread.sendMessage(msg);
    }

    public void initResetData(Intent paramIntent) {
        // Reads the record from the result's extras; FFT records also load their FFT settings by
        // file name.
        Bundle datasBundle = paramIntent.getExtras();
        saveDataInfo = datasBundle.getParcelable("key_ScopeSaveData");
        // Only a saved record without channel info is filled in from the database. Records that
        // already carry channels use those channels, and no record at all is left untouched.
        if (saveDataInfo != null && (saveDataInfo.getChannelInfos() == null || saveDataInfo.getChannelInfos().size() <= 0)) {
            Alias scopeChannelInfo = new Alias("SCOPE_CHANNEL_INFO", "c");
            Alias scopeProbeInfo = new Alias("SCOPE_PROBE_INFO", "p");
            Alias fft_table = new Alias("fft_table", "f");

            ScopeDBOverseer scopeProbeInfoRelatedDao = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            Statement sql = QueryStatement.produce("*").from(scopeChannelInfo, scopeProbeInfo)
                    .where(new Scoping(scopeChannelInfo, "SAVE_DATA_FILE_NAME")).eq(saveDataInfo.getFileName())
                    .and(new Scoping(scopeChannelInfo, "PROBE_INFO_ID"))
                    .eq(new Scoping(scopeProbeInfo, "PROBE_ID"));
            saveChannelInfos = scopeProbeInfoRelatedDao.getList(sql, ScopeChannelInfo.class);
            int viewScope = saveDataInfo.getSampleTimeSpan();
            if (viewScope == 1) {
                Statement sqlFFT = QueryStatement.produce("*").from(fft_table)
                        .where(new Scoping(fft_table, "fileName")).eq(saveDataInfo.getFileName());
                fftSetBeanCru = scopeProbeInfoRelatedDao.getEntity(sqlFFT, FFTSetBean.class);
                FFTlPluginManager.getInstance().setFftSetBean(fftSetBeanCru);
            }
            saveDataInfo.setChannelInfos(saveChannelInfos);
            ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeProbeInfoRelatedDao);
        } else if (saveDataInfo != null) {
            saveChannelInfos = saveDataInfo.getChannelInfos();
        }
    }


    //加载保存波形数据
    private void openSaveScopeData(int page) {
        // Maps a review page to its saved folder: folder = stored max page − (pageIndexMax −
        // page). Example: saved at page 8 with five pages kept, review pages 1 to 5 read folders 4
        // to 8. Missing files leave that channel null. The folder number, not the review page,
        // goes to the native layer.
        int pageMaxSaveWhen = saveDataInfo.getMultiplexingChannel();
        int i = pageMaxSaveWhen - (pageIndexMax - page);
        byte[][] data = new byte[4][];
        float[] offset = new float[4];
        float[] increment = new float[4];
        String path = saveDataInfo.getSamplingFilePath();
        for (int i1 = 0; i1 < 4; i1++) {
            try {
                File file = new File(path + i + "/" + i1 + ".dat");
                FileInputStream fileInputStream = new FileInputStream(file);
                SystemClock.sleep(20);
                int len = (int) file.length();
                data[i1] = new byte[len];
                offset[i1] = saveChannelInfos.get(i1).getOffset();
                increment[i1] = saveChannelInfos.get(i1).getIncrement();
                FileUtil.readByteArray(fileInputStream, data[i1], len);
            } catch (Exception e) {
                LogTool.e(TAG, "openSaveScopeData e=" + e);
            }
        }
        SystemClock.sleep(300);
        ScopeControlNative.getInstance().openSaveDataParam(i, data, offset, increment);
    }

    private void setButtonEable(boolean isEable) {
        // Auto scale stays disabled while the trigger level is open, even when enabling.
        setTriggerButtonISEnable();
        setButtonEnable(mButtonMeasure, isEable);
        if (isEable && !mOpenTrigLevel) {
            setButtonEnable(mAutoScaleButton, isEable);
        } else {
            setButtonEnable(mAutoScaleButton, false);
        }
        setButtonEnable(button_scode_mode, isEable);
        setButtonEnable(scope_bottom_view_mode, isEable);
        setButtonEnable(mButtonTimeBase, isEable);
    }

    private void setTriggerWidownEnable(boolean isEable) {
        // The trigger layer on coor is shown or hidden together with the trigger mode control.
        scope_trigger_mode.setEnabled(isEable);
        scope_trigger_mode.setClickable(isEable);
        TextView textView = (TextView) scope_trigger_mode.findViewById(R.id.scope_trigger_mode_text);
        ImageView scope_trigger_mode_img = (ImageView) scope_trigger_mode.findViewById(R.id.scope_trigger_mode_img);

        if (isEable) {
            textView.setTextColor(mResources.getColor(R.color.button_text_color));
            scope_trigger_mode_img.setImageResource(R.drawable.trigger_mode);
            coor.setTriggerLayoutVisible(View.VISIBLE);
        } else {
            scope_trigger_mode_img.setImageResource(R.drawable.trigger_mode_nofocus);
            textView.setTextColor(mResources.getColor(R.color.unUse_text_color));
            coor.setTriggerLayoutVisible(View.GONE);
        }
    }

    /**
     * @param type 1为apk，FileUtil.usb_bin_type / FileUtil.fpga_bin_type 为固件
     */
    private void updateBinAPK(int type, boolean isClick) {
        // Sets the update callbacks on the shared UpdateLogic and queries type 1 as the app and
        // the USB and FPGA types as firmware. A successful USB firmware install sets
        // hasUpdateAndDoUsb to 1 and asks for a replug; a successful FPGA install updates the
        // shown version.
        if (updateLogic == null) {
            updateLogic = new UpdateLogic(mContext);
        }
        updateLogic.setUpateCallBack(new UpdateLogic.IUpdateCallBack() {
            public void downSuccessStauts(int status, int calltype) {//下载固件回掉
                if (0 == status) {
                    showtoast(getString(R.string.update_down_ok));
                } else {
                    showtoast(getString(R.string.update_down_err));
                }
                processDialog("", false, "");
            }

            public void downLoadCallBack(String progress, int calltype) {//下载固件回掉
                if (calltype == FileUtil.usb_bin_type) {
                    processDialog(getString(R.string.update_loading_bin), true, progress + "%");
                } else if (calltype == 1) {
                    processDialog(getString(R.string.update_loading_apk), true, progress + "%");

                } else if (calltype == FileUtil.fpga_bin_type) {
                    processDialog(getString(R.string.update_loading_bin), true, progress + "%");
                }
            }

            public void installSuccessStauts(int status, int calltype) {//安装固件回掉
                if (0 == status) {
                    if (calltype == FileUtil.usb_bin_type) {
                        hasUpdateAndDoUsb = 1;
                        updateLogic.showDetachDialog();
                    } else if (calltype == FileUtil.fpga_bin_type) {
                        String assetsFpgaVeriosn = UpdateLocal.getInstance().getFPGAVersion();
                        ScopeConstant.versionBin = assetsFpgaVeriosn;//固件版本
                        updateLogic.initDisplayVersion(ScopeConstant.versionBin);
                        showtoast(getString(R.string.fpga_update_success_tip));
                    } else {
                        showtoast(getString(R.string.update_install_ok));
                    }
                } else {//安装失败
                    showtoast(getString(R.string.update_install_err));
                }
                processDialog("", false, "");
            }

            public void installCallBack(String progress, int calltype) {//安装固件回掉
                processDialog(getString(R.string.update_install_bin), true, progress + "%");
            }
        });
        if (type == 1) {
            updateLogic.qeuryUpdateAPKInfo(type, isClick);
        } else if (type == FileUtil.usb_bin_type) {
            updateLogic.qeuryUpdateBinInfo(type, isClick);
        } else if (type == FileUtil.fpga_bin_type) {
            updateLogic.qeuryUpdateBinInfo(type, isClick);
        }
    }

    private void showtoast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void showRunStatus(boolean status) {
        // Only a failed run posts the error toast, through the UI handler so workers can call it.
        if (!status) {
            mUpdateUIHandler.sendEmptyMessage(WHAT_EXECUTESCOPE_STATUS);
        }
    }

    /**
     * 弹出提示文件夹框
     *
     * @param type txt为0，xls为1，默认为pdf
     */
    private void showDownDialog(int type) {
        // Asks for a folder name under the TXT, XLS or PDF directory. An empty name keeps the
        // dialog open with a toast. Confirming stores the folder and starts TXT or XLS on the
        // worker with a progress dialog; PDF runs saveFile(2) here on the UI thread.
        String tipTitle;
        if (type == 0) {
            tipTitle = FileUtil.getTxtXlsDir() + "txt/";
        } else if (type == 1) {
            tipTitle = mContext.getString(R.string.scope_open_xls_tip) + "\n" + FileUtil.getTxtXlsDir() + "xls/";
        } else {
            tipTitle = FileUtil.getTxtXlsDir() + "pdf/";
        }
        String content = tipTitle + mContext.getString(R.string.file_folder);
        String[] button = {mContext.getString(R.string.cancel), mContext.getString(R.string.ok)};
        final WhiteBackgroundDialogInput dialog = new WhiteBackgroundDialogInput(mContext, content, button);
        dialog.setOnPressPositiveButton(new WhiteBackgroundDialogInput.OnPressButtonInputListener() {
            @Override
            public void onPress(final boolean hasLeftButton) {
                try {
                    if (!hasLeftButton) {
                        if (dialog.getEditText() == null || dialog.getEditText().toString().trim().equals("")) {
                            Toast.makeText(mContext, getString(R.string.file_folder_input), Toast.LENGTH_LONG).show();
                            return;
                        }
                        dialog.cancel();
                        if (popSave != null) {
                            popSave.dismiss();
                        }
                        mIsSavePopOperate = true;
                        FileUtil.setFnputFileFolder(dialog.getEditText());
                        if (type == 0) {
                            processDialog(getString(R.string.save_txt), true);
                            mHandlerThread.sendEmptyMessage(WHAT_SCOPE_SAVE_TXT);
                        } else if (type == 1) {
                            processDialog(getString(R.string.save_csv), true);
                            mHandlerThread.sendEmptyMessage(WHAT_SCOPE_SAVE_XLS);
                        } else {
                            saveFile(2);
                        }
                    } else {
                        dialog.cancel();
                        if (popSave != null) {
                            popSave.dismiss();
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
        dialog.autoCancelDialog(false);
        dialog.show();
        dialog.setInvisibleProgressBar();
        dialog.setTvContentCenter();
    }

    private void toastSdSpace(double fileSize) {
        // Only warns; the save still proceeds when space is short.
        double sdSize = DevStorageInfo.getInstance().getFreeSpace();
        if (sdSize < fileSize) {
            Toast.makeText(this, getString(R.string.update_no_space), Toast.LENGTH_LONG * 1000).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger-down while resumed rearms the 20-minute (1,200,000 ms) sleep prompt and lets
        // coor hide the detail panel. The event always reaches the views, but false is returned.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isOnPause) {
                mUpdateUIHandler.removeMessages(100);
                mUpdateUIHandler.sendEmptyMessageDelayed(100, 1000 * 60 * 20);//触摸点击屏幕，则开启20分钟后的休眠；
            }
            coor.setDetailLayoutGone(ev);
        }
        super.dispatchTouchEvent(ev);
        return false;
    }

    private void goToSleep() {
        PowerManager pm = (PowerManager) this.getSystemService(
                Context.POWER_SERVICE);
        // Puts the device to sleep at the current uptime through PowerManager.goToSleep.
        pm.goToSleep(SystemClock.uptimeMillis());
    }

    /**
     * 弹向对话框，20分钟时，调用，60秒不进行操作，进入休眠
     */
    private void showSleepDialog() {
        // The countdown restarts from 60 on each showing.
        sencond = 60;
        String content = String.format(getString(R.string.scope_goto_sleep_tip), 60);
        String[] buttonString = {mContext.getString(R.string.cancel), mContext.getString(R.string.ok)};
        WhiteBackgroundDialog dialog = new WhiteBackgroundDialog(mContext, content, buttonString);
        dialog.setOnPressPositiveButton(new WhiteBackgroundDialog.OnPressButtonListener() {
            @Override
            public void onPress(final boolean hasLeftButton) {
                // Either button closes the prompt, stops the countdown and rearms the 20-minute
                // prompt.
                dialog.cancel();
                timer.cancel();
                timer = null;
                mUpdateUIHandler.removeMessages(100);
                mUpdateUIHandler.sendEmptyMessageDelayed(100, 1000 * 60 * 20);//触摸点击屏幕，则开启20分钟后的休眠；

            }
        });
        dialog.autoCancelDialog(false);
        dialog.show();
        dialog.setInvisibleProgressBar();
        dialog.setTvContentCenter();
        dialog.setMiddle();
        // Ticks every second after one second and posts the next countdown text. At 0 with the
        // activity resumed the device sleeps; going to background cancels the prompt instead.
        timer = new Timer("Scope_sleep");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // sencond is decremented on the timer thread and checked on the UI thread after
                // the post.
                final String content = String.format(getString(R.string.scope_goto_sleep_tip), sencond--);
                mUpdateUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentText(content);
                        if (sencond == 0 && !isOnPause) {//休眠了
                            sencond = 60;
                            mUpdateUIHandler.removeMessages(100);
                            dialog.cancel();
                            goToSleep();
                            timer.cancel();
                            timer = null;
                        } else if (isOnPause) {
                            mUpdateUIHandler.removeMessages(100);
                            dialog.cancel();
                            timer.cancel();
                            timer = null;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Handles every worker message; one instance runs on each worker thread, so device, file and
     * database calls here do not stall the UI.
     */
    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            LogTool.d("tag", "lyh jniset usb msg=" + msg.what + "threadID=" + Thread.currentThread().getId() + "" + "name=" + Thread.currentThread().getName());
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA:
                    // Decoder table data is rebuilt from the stored frame only in time view and
                    // only while decoding runs; a settings object in obj first changes the table
                    // columns.
                    if (mSerialDecodedTableView != null && ScopeConfig.viewModel == 0) {
                        if (null != msg.obj) {
                            mSerialDecodedTableView.changeTableField(((DecoderSettings) msg.obj));
                        }

                        if (bDecodingRunning) {
                            mSerialDecodedTableView.setTataData(mCurDrawScopeData.getScopeAllData());
                            mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_SERIAL_TABLE_DATA_REFRESH);
                        }

                    }
                    break;
                // Same as the table case, but clears the table data when a start begins.
                case WHAT_clear_decode_data:
                    if (mSerialDecodedTableView != null && ScopeConfig.viewModel == 0) {
                        if (null != msg.obj) {
                            mSerialDecodedTableView.changeTableField(((DecoderSettings) msg.obj));
                        }
                        if (bDecodingRunning) {
                            mSerialDecodedTableView.setTataData(null);
                            mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_SERIAL_TABLE_DATA_REFRESH);
                        }
                    }
                    break;
                case WHAT_SUBTHREAD_PROCESS_PAUSE_DRAW_DATA:
                    if (mScopeManager != null) {
                        mScopeManager.receivePauseStatusData();
                    }
                    break;
                case WHAT_SUBTHREAD_PROCESS_CHECK_SCOPE_CONNECT_STATUS:
                    boolean isConnect = mScopeManager.checkScopeConnectStatus(mContext);//scope is connected
                    if (!isConnect) {
                        mUpdateUIHandler.sendEmptyMessage(WHAT_SCOPE_please_connect);
                    }
                    break;
                case WHAT_SUBTHRAD_PROCESS_START_GET_DATA: // start getting data from the scope
                    boolean isScopeConnect = mScopeManager.scopeIsConnet();
                    // Starts only when the callback path is used, a start was requested, the
                    // activity is resumed and the scope is connected; isClickStart is cleared
                    // first so a duplicate message does nothing.
                    if (ScopeConstant.isCallback && isClickStart && !isOnPause && isScopeConnect) {
                        mHandlerThread.removeWhatMessage(WHAT_SEND_colse_diag);
                        LogTool.LogNotFor(TAG, "jniset Activity startScope WHAT_SUBTHRAD_PROCESS_START_GET_DATA");
                        isClickStart = false;
                        isRunJniStartNotReturn = true;
                        boolean status = mScopeManager.startScope();
                        isRunJniStartNotReturn = false;
                        ScopeUSBStateReceiver.getInstance().showDialog(false);
                        // On failure a WHAT_SEND_colse_diag is sent 3000 ms later with no obj, so
                        // it only hides the receiver's dialog.
                        if (!status) {
                            Message message = new Message();
                            message.what = WHAT_SEND_colse_diag;
                            message.obj = false;
                            mHandlerThread.sendEmptyMessageDelayed(WHAT_SEND_colse_diag, 3000);
                        }
                    }
                    break;
                case WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA:
                    // The callback path pauses the scope; otherwise the manager stops polling.
                    if (ScopeConstant.isCallback) {
                        mScopeManager.pauseScope();
                    } else {
                        mScopeManager.clickPauseGetData();
                    }
                    break;
                // Code 36: a single trigger, bringing the trigger into view first if it lies past
                // the visible window.
                case 36:
                    if (coor.getShowXMaxTime() < coor.getTriggerTime()) {
                        mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_MOVE_COORX_AT_TRIGGER);
                    }
                    triggerOperation(0L, coor.getTriggerTime());
                    sendTriggerJniData(coor.getTriggerTime());
                    break;
                // Code 37: a trigger-mode change resends the trigger.
                case 37:
                    triggerOperation(coor.getStartTime(), coor.getTriggerTime());
                    sendTriggerJniData(coor.getTriggerTime());
                    break;

                case WHAT_SUBTHREAD_PROCESS_OPEN_SCOPE_CHANNEL:
                    if (ScopeConstant.isCallback) {
                        // The first channel opened also initialises the scope and sets sleep
                        // times, then starts it once.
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
                case WHAT_SUBTHREAD_PROCESS_CLOSE_SCOPE_CHANNEL:
                    if (ScopeConstant.isCallback) {
                        mScopeManager.setChangeVoltageChannel(false, msg.arg1, getAllChannelModelIndex(),
                                getAllChannelCalValueIndex(), true, false);
                    } else {
                        mScopeManager.sendChannelStatusToScope(msg.arg1, false);
                    }
                    break;

                case WHAT_SUBTHREAD_PROCESS_VOLTAGE_SELECT_CHANGE:
                    if (ScopeConstant.isCallback) {
                        // The changed channel's open state travels in arg2, 1 for open.
                        boolean isOpen = msg.arg2 == 1 ? true : false;
                        mathIsChange = true;
                        mScopeManager.setChangeVoltageChannel(isOpen, msg.arg1, getAllChannelModelIndex(),
                                getAllChannelCalValueIndex(), true, true);
                    } else {
                        //set voltage
                        mScopeManager.setChangeVoltage(getAllChannelModelIndex(), getAllChannelCalValueIndex(), true);
                    }
                    break;

                // Opening or changing the trigger resends it from coor's current start and trigger
                // time.
                case WHAT_SUBTHREAD_PROCESS_OPEN_TRIGGER:
                case WHAT_SUBTHREAD_PROCESS_TRIGGER_CONFIG_CHANGE:
                    triggerOperation(coor.getStartTime(), coor.getTriggerTime());
                    sendTriggerJniData(coor.getTriggerTime());
                    break;
                case WHAT_SUBTHREAD_PROCESS_TIMEBASE_CHANGE:
                    // The trigger is resent only when open, in non-continuous mode and outside FFT
                    // view, before the timebase itself.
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
                    mUpdateUIHandler.sendEmptyMessage(WHAT_MAIN_THREAD_CLEAR_MEASURE_VALUE);
                    break;
                case WHAT_SUBTHREAD_PROCESS_SEND_TRIGGER_TIME_CMD:
                    triggerOperation(coor.getStartTime(), coor.getTriggerTime());
                    if (mOpenTrigLevel) //if trigger level view is opened sendTriggerJniData
                    {
                        sendTriggerJniData(coor.getTriggerTime());
                    }
                    break;
                case WHAT_SUBTHREAD_PROCESS_START_AUTO_SCALE: {
                    // A failed start reports arg2 -1 to autoScaleOver, which then only restores
                    // the UI.
                    boolean startAutoSet = setAutoSet();
                    if (!startAutoSet) {
                        msg = mUpdateUIHandler.obtainMessage();
                        msg.what = WHAT_MAIN_THREAD_AUTO_SCALE_OVER;
                        //arg2 stand for auto scale failed
                        msg.arg2 = -1;
                        mUpdateUIHandler.sendMyMessage(msg);
                    }
                }
                break;
                case WHAT_SUBTHREAD_PROCESS_AUTO_VOLTAGE: {
                    mScopeManager.setChangeVoltage(getAllChannelModelIndex(), getAllChannelCalValueIndex(), false);
                    isResetScopeStatus = false;
                }
                break;
                case WHAT_SUBTHREAD_PROCESS_REFERENCE_REVIEW: { // load the selected reference data
                    // Loads the row whose file name matches the chosen slot; referenceDataLoadOver
                    // reports the result.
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
                case WHAT_SUBTHREAD_PROCESS_SAVE_REVIEW_DATA: {
                    // Saves under the name, remark and time from the save form.
                    if (bundle != null) {
                        saveData(bundle.getString("ResultFileName"), bundle.getString("ResultFileRemark"), bundle.getString("ResultTime"));
                    }
                    break;
                }
                case WHAT_SUBTHREAD_PROCESS_SAVE_REFERENCE_WAVEFORM_DATA: {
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
                case WHAT_SUBTHREAD_PROCESS_PARSER_CAR_MENU_XML: {
                    parserXML();
                    break;
                }
                case WHAT_SCOPE_MODE_SET: {
                    // mode is written here on the worker, after setScopeMode returned.
                    mode = (int) msg.obj;
                    mScopeManager.setScopeMode(mode);
                    break;
                }
                case WHAT_SCOPE_VIEW_MODE_SET: {
                    mScopeManager.setFFTOrScopeMode(viewmode);
                    mScopeManager.setFFTSetData(fftSetBeanCru);
                    break;
                }
                case WHAT_SCOPE_MATH_CHANNEL_SET:
                    mScopeManager.setMathChannelStatus((ArrayList) msg.obj);
                    break;
                case WHAT_measure:
                    mScopeManager.setMeasureBean((MeasureBean) msg.obj);
                    break;
                case WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA_SET_JNI: {
                    // Every decoder setting, enabled or not, goes to the scope in map key order.
                    HashMap<Integer, DecoderSettings> protocolSettings = ProtocolPluginManager.getInstance().getDecoderSettings();
                    ArrayList<DecoderSettings> decodeSettingList = new ArrayList<DecoderSettings>();
                    Set<Integer> set = protocolSettings.keySet();
                    Iterator<Integer> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        int key = iterator.next();
                        DecoderSettings decoderSetting = protocolSettings.get(key);
                        decodeSettingList.add(decoderSetting);
                        LogTool.LogNotFor(TAG, "onClick= decoderSetting=" + decoderSetting.getChannelIndex());
                        LogTool.LogNotFor(TAG, "onClick= decoderSetting=" + decoderSetting.getProtocolIndex());
                        LogTool.LogNotFor(TAG, "onClick= decoderSetting=" + decoderSetting.getProtocolBaudRate());

                    }
                    mScopeManager.setDecodeSettingJni(decodeSettingList);
                    break;
                }
                case WHAT_FFT:
                    mScopeManager.setFFTSetData(fftSetBeanCru);
                    break;
                case WHAT_PAGE_SET:
                    mScopeManager.setPageChange(pageIndex);
                    break;

                case WHAT_OPEN_DATA:
                    // obj is the review page passed to openSaveScopeData.
                    int page = (int) msg.obj;
                    openSaveScopeData(page);
                    break;
                case WHAT_SET_START_END_TIME:
                    // The window from scopeSampleConfigChange goes to the scope.
                    StartEndTimeBean startEndTimeBean = (StartEndTimeBean) msg.obj;
                    mScopeManager.setSmapleParamToScope(startEndTimeBean.getStartTimeNs(), startEndTimeBean.getEndTimeNs(), startEndTimeBean.getSampleWidth(), startEndTimeBean.getChangeType());
                    break;
                case WHAT_SCOPE_SAVE_TXT:
                    saveFile(0);
                    break;
                case WHAT_SCOPE_SAVE_XLS:
                    saveFile(1);
                    break;
                case WHAT_SCOPE_SAVE_PDF:
                    saveFile(2);
                    break;

                case WHAT_CLOSE_USB:
                    // A delayed dialog hide is set before detaching, so the dialog closes even if
                    // detaching takes time.
                    mHandlerThread.removeWhatMessage(WHAT_SEND_colse_diag);
                    mHandlerThread.sendEmptyMessageDelayed(WHAT_SEND_colse_diag, 2000);
                    mScopeManager.detachScope();
                    break;
                case WHAT_OPEN_USB: // open the usb scope
                    // Status -1 shows the run error, 0 asks to connect, other values continue to
                    // onConnected, unless the activity paused meanwhile, in which case the scope
                    // is detached again.
                    isFirstGetData = true;
                    mHandlerThread.removeWhatMessage(WHAT_SEND_colse_diag);
                    int status = mScopeManager.attachScope();
                    if (status == -1) {//usb open failure
                        showRunStatus(false);
                    } else if (status == 0) {
                        mUpdateUIHandler.sendEmptyMessage(WHAT_SCOPE_please_connect);
                    } else {
                        if (!isOnPause) {
                            LogTool.LogNotFor(TAG, "jniset Activity  WHAT_OPEN_USB--WHAT_SUBTHRAD_PROCESS_START_GET_DATA");
                            mUpdateUIHandler.sendEmptyMessage(WHAT_OPENUSB_TO_START);
                        } else {
                            //isOnPause
                            mScopeManager.detachScope();
                            ScopeUSBStateReceiver.getInstance().showDialog(false);
                        }
                    }
                    break;

                case 83: // read the bin version and install the bin if it is valid
                    showDialog(true);
                    // Attaches first if needed; -1 or 0 ends the read with the matching toast.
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
                    SystemClock.sleep(100);
                    // After a 100 ms wait a missing link ends the read and drops any queued retry.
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
                        // "#" leaves versionParts with one element, so versionParts[1] would throw
                        // ArrayIndexOutOfBoundsException.
                        String[] versionParts = {"", ""};
                        if (!StringUtils.isEmpty(veriosn)) {
                            versionParts = veriosn.split("#");
                            ScopeConstant.versionBin = "V1." + versionParts[0];
                            ScopeConstant.versionData = versionParts[1];
                        }
                        // versionData must be non-empty, numeric and not 00000000. Status 2 then
                        // marks the read as done, and on devices other than the Ultra the USB
                        // firmware version is read and installBin is called.
                        if (!StringUtils.isEmpty(ScopeConstant.versionData)
                                && !ScopeConstant.versionData.equals("00000000")
                                && Utils.isNum(ScopeConstant.versionData)) {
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
                        } else {
                            // First pass with bad data: status becomes 1 and the read is retried
                            // after 2000 ms. On the retry, a non-empty but bad version stays at 1,
                            // which makes Start show the read error; an empty version is treated
                            // as readable and goes on to status 2 and installBin.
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
                case WHAT_SEND_colse_diag:
                    // All sends in this class leave obj null, so this hides the receiver's
                    // progress dialog.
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
