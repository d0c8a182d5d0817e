package com.Ixteto.maxi.scope.activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.MathChannelManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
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
import com.Ixteto.maxi.scope.receiver.ScopeUSBStateReceiver;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.util.DBUtils;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.update.UpdateLogic;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.HashMap;
import java.util.List;

/**
 *   @Description:  示波器前台控制Activity
 */

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener
		, View.OnLongClickListener, AutoScaleSetOverListener, RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener
		, MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener, ProbeDialog.OnClickButtonListener, RestartScopeListener
		, ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener, SerialDecoderProcessListener
		, SerialDecoderDisplayProcessListener, TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {
	private Button button_scode_mode;
	private Coordinates coor;
	private Button mAutoScaleButton;
	private ProgressDialog mAutoScaleProgressDialog;
	private ImageButton mBtnHelp;
	private ImageButton mBtnPrint;
	private ImageButton mBtnSave;
	private ImageButton mBtnTools;
	private Button mBtnTriggerSwitch;
	private Button mButtonMeasure;
	private Button mButtonStartStop;
	private TitleButton mButtonTimeBase;
	private String[] mChannelNames;
	private ScopeSettingConstant mConstant;
	private ScopeData mCurDrawScopeData;
	private String[] mMainTimebaseList;
	private MathChannelManager mMathChannelManager;
	private List<ProbeInfo> mProbeInfos;
	private ScopeManager mScopeManager;
	private String[] mScopeSlopeList;
	private SerialDecodeTableView mSerialDecodedTableView;
	private StatusInfoEditor mStatusInfo;
	private String[] mTriggerModeList;
	private ImageView scopeConnectionStatusView;
	private Button scope_bottom_view_mode;
	private LinearLayout scope_trigger_mode;
	private UpdateLogic updateLogic;
	private String TAG = "ScopeManagerActivity";
	private boolean isFirstOpenScope;
	private boolean mOpenTrigLevel;
	private boolean hasDetach;

	/**
	 *  是否需要检测更新bin,apk。只允许一次
	 *  1 是需要
	 *  2 是已经有了更新并且已经插入
     *  0 不需要
     */
	private int hasUpdateAndDoUsb;
	private boolean mIsRunningStatus;
	private boolean isClickStart;
	private boolean mSingleTriggerFlag;
	private int autoScaleType;
	private int mTriggerPopXOff;
	private int mSavePopWidth;
	private int modePopWidth;
	private int mSavePopXOff;
	private int mRangePopXOff;
	private Point mScreenSize;
	private long exitTime;
	private MyHandlerThread mHandlerThread;
	private MyHandlerThread mHandlerSetJniThread;
	int showTable;
	int sleepTimeAPP;
	int sleepTimeJni;
	private boolean isOpenSaveScopeData;

	@Override
	public void setListener() {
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

		coor.setMoveListener(this);
		coor.setScopeSampleConfigChangeListener(this);
		coor.setCoorMaxMinShowTimeChangeListener(this);
		mSerialDecodedTableView.setTableFixHeadersItemClickListener(new SerialDecodeTableView.TableFixHeadersItemClickListener() {
			@Override
			public void tableItemClick(int selectRadioButtonID, int row, int cell, View view) {
				// Table cells cannot be inspected while sampling runs or when no radio button is
				// selected (id below 0).
				if (isRunningStatus() || selectRadioButtonID < 0) {
					return;
				}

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
				DecoderSettings settings = ProtocolPluginManager.getInstance().getDecodingSettingByChannelIndex(checkedId);

				if (settings == null) {
					return;
				}

				int channelPosition = settings.getChannelIndex();

				coor.setSerialDecodeGraphSelected(true, mScopeManager.getChannelInfo(channelPosition));

				if (mSerialDecodedTableView != null) {
					ProtocolPluginManager.getInstance().setSelectedChannelIndex(channelPosition);
					// Each protocol switch moves the table selection back to row 1, and message 24
					// carries the chosen settings to the worker thread.
					mSerialDecodedTableView.setTableSelectedRow(1);
					if (mHandlerThread != null) {
						Message msg = mHandlerThread.obtainMessage(24);
						msg.obj = settings;
						mHandlerThread.sendMessage(msg);
					}
				}
			}
		});

		mSerialDecodedTableView.setOnDeleteListener(new SerialDecodeTableView.IdeleteListener() {
			@Override
			public void deleteOnclick() {
				HashMap<Integer, DecoderSettings> protocolSettings = ProtocolPluginManager.getInstance().getDecoderSettings();
				// Decoder slots 0 to 3 are all turned off before the table is hidden; any slot
				// beyond 3 is left untouched.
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
				// This call runs even when mHandlerThread is null, so the thread must be set up
				// before the table can be deleted.
				mHandlerThread.sendEmptyMessage(68);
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
		ScopeUSBStateReceiver.registerUSBStateReceiver(mContext).setConnectedChanngeListener(this);
	}

	/**
	 * 拔出
	 */
	@Override
	public void onDetached() {
		scopeConnectionStatusView.setImageResource(R.drawable.scope_disconnect);
		mIsRunningStatus=false;
		onStartStopButton(false, true);
		// An auto scale still running when the device is unplugged is stopped here.
		if (autoScaleType == 1) {
			stopAutoScale();
		}
		if(mScopeManager.scopeIsConnet()){
			mIsRunningStatus = false;
		}
		if (updateLogic != null) {
			updateLogic.setInstallStatus(false, false);
			updateLogic.setReadBinVersionStatus(0);
			ScopeConstant.versionBin="V0.00.00";
            ScopeConstant.versionUsbBin="V0.00";
            ScopeConstant.versionData="";
		}
		LogTool.LogNotFor("lyh_scope", "lyh_scope jniset start onDetached");
		ScopeUSBStateReceiver.getInstance().showDialog(false);
		// Dropping any queued attach message (83) first keeps a pending attach from running after
		// this detach.
		mHandlerSetJniThread.removeWhatMessage(83);
		// The detach work (80) runs on the JNI thread after 20 ms instead of on the UI thread.
		mHandlerSetJniThread.sendEmptyMessageDelayed(80, 20);
	}

	/**
	 * 插入
	 */
	@Override
	public void onAttach() {
		hasDetach=true;
		// State 1 (update check wanted) becomes 2 on the first attach; states 0 and 2 stay as they
		// are.
		if(hasUpdateAndDoUsb==1){
			hasUpdateAndDoUsb=2;
		}
		// The installed and read version state is cleared so the versions are read again from the
		// newly attached device.
		if (updateLogic != null) {
			updateLogic.setInstallStatus(false, false);
			updateLogic.setReadBinVersionStatus(0);
			ScopeConstant.versionBin="V0.00.00";
            ScopeConstant.versionUsbBin="V0.00";
            ScopeConstant.versionData="";
		}
		showDialog(true);
		// Any earlier attach message still queued is removed so that one attach leads to only one
		// run of message 83.
		mHandlerSetJniThread.removeWhatMessage(83);
		mHandlerSetJniThread.sendEmptyMessageDelayed(83,100);
	}

	@Override
	public boolean restartScope() {
		// When the J2534 USB node is present, restarting only queues command 1 and reports
		// success.
		if (FileUtil.findJ2534UsbNode() != null) {
			ScopeUSBStateReceiver.getInstance().addActionCmd(1);
			return true;
		} else {
			// With no node present, the restart is still queued if the scope reports a connection,
			// but false is returned either way.
			if (mScopeManager.scopeIsConnet()) {
				mUpdateUIHandler.sendMyEmptyMessage(16);
				ScopeUSBStateReceiver.getInstance().addActionCmd(1);
			}
			return false;
		}
	}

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
		if(mScopeManager.scopeIsConnet()){

			LogTool.i("lyh_scope","lyh_scope start onConnected广播连接示波器 ");

			scopeConnectionStatusView.setImageResource(R.drawable.scope_connect);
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
			// Only a reconnect after the first open counts as a start click; the first open
			// instead checks that at least one channel is open.
			if(!isFirstOpenScope) {
				isClickStart = true;
			}
			onStartStopButton(true, false);
			//开机时默认开启通道一，恢复默认通道
			if (isFirstOpenScope) {
				// 没有打开任何通道时，打开CH1
				boolean hasChannelOpen = false;
				// Only channels 0 to 3 are checked; CH1 is opened only when none of them is open.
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
			mHandlerThread.sendEmptyMessageDelayed(98,2000);
		}
	}

	@Override
	public void initData() {

		ScopeControlNative.getInstance().setDataCallBack(this);

		mMathChannelManager = new MathChannelManager();
		mStatusInfo = ScopeApplication.getInstance().getStatusInfo();

		// 在此处得到数据库实例
		ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
		mProbeInfos = scopeDBOverseer.getProbeList();
		ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
		// An empty or missing probe list from the database falls back to the default probe set, so
		// the scope manager is never built with no probes.
		if (mProbeInfos == null || mProbeInfos.size() < 1) {
			mProbeInfos = DBUtils.getProbeInfo();
		}

		// The scope manager must be created here before getInstance is used and before any
		// listener or constant is read from it.
		ScopeManager.newInstance(mContext, mProbeInfos, mStatusInfo);
		mScopeManager = ScopeManager.getInstance();

		// 暂停数据接收
		mScopeManager.setPauseDataReceiveListener(this);
		mScopeManager.setRestartScopeListener(this);
		mScopeManager.setRcvSmapleConfigNoSetListener(this);
		mConstant = mScopeManager.getScopeSetConstant();
		resetChannelSetup();
		// mScreenSize is filled in place, so it must already be allocated before initData runs.
		getWindowManager().getDefaultDisplay().getSize(mScreenSize);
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
		// Timebase indexes up to 18 select data source type 0 and higher indexes select type 1, so
		// index 18 gives 0 and index 19 gives 1.
		mCurDrawScopeData.setDataFromType(mStatusInfo.getTimeBaseIndex() <= 18 ? 0 : 1);
		ProtocolPluginManager.initProtocolManager();

		// The worker thread is created only once and must exist before message 34 is sent.
		if (mHandlerThread == null) {
			initSubHandlerThread();
		}
		mHandlerThread.sendEmptyMessage(34);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While auto scale is running (autoScaleType 1), every key, Back included, only re-shows
		// the progress dialog and never reaches the exit logic below.
		if (autoScaleType == 1) {
			if (mAutoScaleProgressDialog != null) {

				mAutoScaleProgressDialog.show();

			}
			return super.onKeyDown(keyCode, event);
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A second Back press within 2000 ms of the first closes the activity; otherwise a
			// toast is shown and the window restarts from now.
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
		initChannelSwitch();
		mBtnTriggerSwitch.setClickable(true);
		setTriggerWidownEnable(false);
		mButtonMeasure.setClickable(false);
		setEnableTriggerChannelSlope(false);
		coor.setInitInfo(mScopeManager.getMainTimebaseLongValue());
		coor.setMainTimebaseIndex(mScopeManager.getMainTimebaseIndex(), mScopeManager
				.getMaxCachePage());
		// The timebase label is set only when names are present, and the manager's index must be
		// inside mMainTimebaseList.
		if (mMainTimebaseList != null && mMainTimebaseList.length > 0) {
			int timeBaseIndex = mScopeManager.getMainTimebaseIndex();
			mButtonTimeBase.setSelctedIndex(timeBaseIndex);

			mStatusInfo.setTimeBaseIndex(timeBaseIndex);
			mButtonTimeBase.setContent(mMainTimebaseList[timeBaseIndex]);
		}

		mBtnTriggerSwitch.setTextColor(mResources.getColor(R.color.white_color));
		mButtonMeasure.setTextColor(mResources.getColor(R.color.unUse_text_color));

		// The activity starts stopped and shown as disconnected until onConnected changes this.
		mIsRunningStatus = false;
		changeStartStopButtonStatus(mIsRunningStatus);
		scopeConnectionStatusView.setImageResource(R.drawable.scope_disconnect);
		// MaxiSys Ultra units use update type 4 and all others type 1.
		if(Utils.isMaxiSysUltra()){
			updateBinAPK(4,false);
		}else {
			updateBinAPK(1, false);
		}
		// The first attach handling runs 100 ms after the widgets are set up.
		mHandlerSetJniThread.sendEmptyMessageDelayed(83,100);
	}

}
