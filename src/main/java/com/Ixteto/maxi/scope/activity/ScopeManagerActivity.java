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

/**
 * Activity that owns the scope screen and serves as the callback target for its many listener
 * interfaces, so all those events land in this single object. Anything registering it as a
 * listener receives the whole instance.
 */
public class ScopeManagerActivity extends ScopeActivityManagerBase implements
        View.OnClickListener, View.OnLongClickListener,
        AutoScaleSetOverListener, RcvSmapleConfigNoSetListener,
        ScopeSampleConfigChangeListener, MeasureRcvDataListener,
        CoorMaxMinShowTimeChangeListener, ProbeDialog.OnClickButtonListener,
        RestartScopeListener, ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener,
        SerialDecoderProcessListener, SerialDecoderDisplayProcessListener, TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

    /**
     * View IDs 4096 to 4105 form one consecutive block, one value per save, print, review or
     * reference action. A new action needs an unused value so click dispatch on these IDs stays
     * unambiguous.
     */
    public static final int VIEW_ID_CANCLE_REFERENCE = 4102;
    /**
     * The only ID in the block that is private, so outside classes cannot refer to the print
     * action by this constant.
     */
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

    /**
     * Blank final fields like this one, and the message codes below, must be assigned exactly once
     * in every constructor. Otherwise the class does not compile.
     */
    private final int DEFAULT_VOLTAGE_INDEX;

    /**
     * Message codes prefixed MAIN_THREAD are grouped apart from the SUBTHREAD ones. Every code
     * that shares a handler must stay distinct, or two actions would be dispatched alike.
     */
    private final int WHAT_MAIN_THREAD_SINGLE_TRIGGER;
    private final int WHAT_MAIN_THREAD_DRAW_GRAPH;
    private final int WHAT_MAIN_THREAD_CLEAR_GRAPH;
    private final int WHAT_MAIN_THREAD_AUTO_SCALE_OVER;
    private final int WHAT_MAIN_THREAD_COMPELETE_SAVE_DATA;
    private final int WHAT_MAIN_THREAD_MOVE_COORX_AT_TRIGGER;
    private final int WHAT_MAIN_THREAD_FOURCE_CLOSE_SCOPE;
    private final int WHAT_MAIN_THREAD_LOAD_REFERENCE_SUCCESSFUL;
    private final int WHAT_MAIN_THREAD_LOAD_REFERENCE_FIAL;
    private final int WHAT_MAIN_THREAD_REFERENCE_UNSELCET_CACHE;

    private final int WHAT_MAIN_THREAD_FRESH_SERIAL_GRAPH;
    private final int WHAT_MAIN_THREAD_SHOW_MEASURE_VALUE;
    private final int WHAT_MAIN_THREAD_CLEAR_MEASURE_VALUE;
    private final int WHAT_MAIN_THREAD_SERIAL_TABLE_DATA_REFRESH;

    /**
     * Codes for work queued away from the UI thread. They are kept separate from the MAIN_THREAD
     * group above.
     */
    private final int WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA;
    private final int WHAT_SUBTHREAD_PROCESS_SERIAL_DECODING_TABLE_DATA_SET_JNI;
    private final int WHAT_SUBTHREAD_PROCESS_PAUSE_DRAW_DATA;
    private final int WHAT_SUBTHREAD_PROCESS_SAVE_REVIEW_DATA;
    private final int WHAT_SUBTHREAD_PROCESS_SAVE_REFERENCE_WAVEFORM_DATA;
    private final int WHAT_SUBTHREAD_PROCESS_PARSER_CAR_MENU_XML;
    private final int WHAT_SUBTHREAD_PROCESS_CHECK_SCOPE_CONNECT_STATUS;
    private final int WHAT_SUBTHREAD_PROCESS_SINGLE_TRIGGER;
    private final int WHAT_SUBTHREAD_PROCESS_CHANGE_TRIGGER_MODE;
    private final int WHAT_SUBTHRAD_PROCESS_START_GET_DATA;
    private final int WHAT_SUBTHREAD_PROCESS_PAUSE_GET_DATA;
    private final int WHAT_SUBTHREAD_PROCESS_OPEN_TRIGGER;
    private final int WHAT_SUBTHREAD_PROCESS_OPEN_SCOPE_CHANNEL;
    private final int WHAT_SUBTHREAD_PROCESS_CLOSE_SCOPE_CHANNEL;
    private final int WHAT_SUBTHREAD_PROCESS_VOLTAGE_SELECT_CHANGE;
    private final int WHAT_SUBTHREAD_PROCESS_TRIGGER_CONFIG_CHANGE;
    private final int WHAT_SUBTHREAD_PROCESS_TIMEBASE_CHANGE;
    private final int WHAT_SUBTHREAD_PROCESS_SEND_TRIGGER_TIME_CMD;
    private final int WHAT_SUBTHREAD_PROCESS_START_AUTO_SCALE;
    private final int WHAT_SUBTHREAD_PROCESS_AUTO_VOLTAGE;
    private final int WHAT_SUBTHREAD_PROCESS_REFERENCE_REVIEW;
    private final int WHAT_SCOPE_MODE_SET;
    /**
     * Save the txt document
     **/
    private final int WHAT_SCOPE_SAVE_TXT;
    /**
     * Save excel form
     **/
    private final int WHAT_SCOPE_SAVE_XLSX;
    /**
     * View mode settings
     **/
    private final int WHAT_SCOPE_VIEW_MODE_SET;
    /**
     * Math Channel
     **/
    private final int WHAT_SCOPE_MATH_CHANNEL_SET;
    /**
     * measure
     **/
    private final int WHAT_measure;
    /**
     * FFT
     **/
    private final int WHAT_FFT;
    /**
     * set page
     **/
    private final int WHAT_PAGE_SET;
    private final int WHAT_Save_diag_cancel;
    private final int WHAT_OPEN_DATA;
    /**
     * Start and end times set
     **/
    private final int WHAT_SET_START_END_TIME;
    /**
     * Disconnect
     **/
    private final int WHAT_CLOSE_USB;
    /**
     * Connection
     **/
    private final int WHAT_OPEN_USB;

    private final int WHAT_read_BinVersion;

    private final int WHAT_SET_JNI_DELAYTIME;

    private final int WHAT_EXECUTESCOPE_STATUS;


    /**
     * Export pdf
     **/
    private final int WHAT_SCOPE_SAVE_PDF;

    private final int WHAT_SCOPE_please_connect;

    private final int WHAT_clear_decode_data;

    private final int WHAT_SEND_CLOSE_USB_MSG;

    private final int WHAT_SEND_colse_diag;

    public final int WHAT_OPENUSB_TO_START;
    public final int SCOPE_GOTO_SLEEP;
    //Save the pdf Page generation fails
    private final int SAVE_PEF_FAIL;

    private final int REQUEST_CODE_TO_SAVE;

    private final int REQUEST_CODE_TO_SETTING;
    private final int REQUEST_CODE_TO_REVIEW;
    /**
     * Public static codes that sit beside the final instance codes. A value chosen for a new
     * instance code must not clash with 86 or 87 if both go through the same handler.
     */
    public static final int resetTrigger = 87;

    public static final int save_txt_progress = 86;

//*******************************UI*************************************************************************************

    private LinearLayout bottomRelativeLayout;
    //Top control
    private RelativeLayout mBtnCarMenu;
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

    /**
     * Holds DigitalStatus entries for the channels.
     */
    private ArrayList<DigitalStatus> digitalStatusList;
    private ScopeData mCurDrawScopeData;
    private Thread mDrawOscilloThread;
    private MathChannelManager mMathChannelManager;
    private MeasureGridViewAdapter mMeasureWindowAdapter;
    private List<ProbeInfo> mProbeInfos;
    private ReferenceDataReviewManager mReferenceManager;
    private ScopeManager mScopeManager;
    private StatusInfoEditor mStatusInfo;
    private String proName;
    private List<ScopeChannelInfo> saveChannelInfos;
    private ScopeSaveData saveDataInfo;
    private PopupWindowAdapter savePopAdapter;
    private int[] mMathChannelId;
    private ScopeConstant.GraphType[] mChannelTypes;
    private int mRadioIndex;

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
    private String[] mMainTimebaseList;
    private String[] mScopeSlopeList;
    private String[] mTriggerModeList;
    private String[] mChannelNames;
    //**************Change value *******************************************************************************

    private ImageView previousBtn, nextBtn;
    private TextView nextPreText;
    private boolean mIsSavePopOperate;
    private int saveType;

    private final int SAVETYPETXT;
    private final int SAVETYPEXLS;
    private final int SAVETYPPDF;
    private final int SAVETYPDATA;
    /**
     * ConcurrentHashMap rejects null keys and null values with a NullPointerException. A
     * measurement that has no result text must therefore be removed, not stored as null.
     */
    private ConcurrentHashMap<Integer, String> mMeasureResult;
    //pageProgress
    private ScopePageProgressBar pagerProgressBar;
    private boolean mOpenTrigLevel;
    private boolean hasDetach;
    private int hasUpdateAndDoUsb;
    private boolean mIsRunningStatus;
    private boolean isRunToSetting;
    private boolean isClickStart;
    private boolean isRunJniStartNotReturn;

    private boolean mSingleTriggerFlag;
    private GridViewPopupWindow mTimeBasePop;
    private GridViewPopupWindow mTriggerSlopePop;

    private IxtetoProcessDialog dialog;
    /**
     * The two constants that autoScaleType is expected to take.
     */
    private final int AUTO_SCALE_TYPE_STOP;
    private final int AUTO_SCALE_TYPE_START;
    private int autoScaleType;
    /**
     * A final object reference, so whatever synchronizes on it always uses the same monitor for
     * the life of the activity.
     */
    private final Object autoScaleObj;

    private PopupWindow popPrintWindow;
    private PopupWindow popSave;
    private int mTriggerPopXOff;
    private int mSavePopWidth;
    private int modePopWidth;
    private int mSavePopXOff;
    private int mRangePopXOff;
    private boolean mShowSavePopScopeRunning;
    // Screen size of the device
    private Point mScreenSize;
    private boolean bReferenceData;
    private ArrayList<CarMenu> mLeftMenus;
    private ArrayList<CarMenu> mRightMenus;

    private long exitTime;

    //JNI thread
    private MyHandlerThread mHandlerThread, mHandlerSetJniThread;
    //Serial port data display
    private SerialDecodeTableView mSerialDecodedTableView;
    private Thread decodingThread;
    private boolean bDecodingThreadRunning;
    private boolean bDecodingRunning;
    int showTable;
    private PopupWindow popMode;
    private boolean isResetScopeStatus;
    private RelativeLayout relativelayout_all;
    private View popup_black_bg;
    private boolean isSet32;

    /**
     * The index of data transferred to screen
     **/
    private int pageIndex;
    private int pageIndexMax;

    private boolean dataIsCallBack;

    private int mode;
    //Save View mode cache
    private int viewmode;
    FFTSetBean fftSetBeanCru;
    private boolean mathIsChange;//math channel flag bit
    private boolean mathIsChange26;//math channel Flag bit
    private int dataNum;
    private Object objectWait;
    private boolean isStartSetJni;
    private boolean isFirstGetData;
    private boolean isToSettingActivity;
    private boolean isOnPause;
    int sleepTimeAPP;
    int sleepTimeJni;
    private int popuTop;
    private int popuX;
    private boolean splitScreen;
    private boolean isResetY;
    private TriggerPopupWindow triggerPopupWindow;
    PopupWindow popupWindowMode;
    HelpPopupWindowAdapter adapterMode;
    /**
     * Per-channel Y sample arrays with one shared X array. The X array's length is expected to
     * match each row it is drawn against.
     */
    float[][] floatDataY;
    float[] floatDataX;


    boolean mathChannelSelect[];
    int flag;
    //Save the usbData after the synchronization
    ArrayList<UsbScopeData> arrayListDatasSave;
    private View.OnClickListener ocl;
    private boolean isOpenSaveScopeData;
    private final int numToSleep;
    private int sencond;
    private final int numToDiaglog;
    /**
     * A java.util.Timer runs its tasks on its own background thread. UI changes made from its
     * tasks need to be posted to the main thread, and the timer should be cancelled when it is no
     * longer needed, since its thread keeps running until then.
     */
    private Timer timer;
}
