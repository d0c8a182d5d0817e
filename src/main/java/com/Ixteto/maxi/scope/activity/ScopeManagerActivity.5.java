package com.Ixteto.maxi.scope.activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.adapter.HelpPopupWindowAdapter;
import com.Ixteto.maxi.scope.UI.adapter.PopupWindowAdapter;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.AboutScopePopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.UILogic.trigger.TriggerUiDataManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.TriggerConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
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
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.update.UpdateLogic;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.StringUtils;
import com.Ixteto.maxi.scope.util.UITools;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements
		View.OnClickListener, View.OnLongClickListener, AutoScaleSetOverListener,
		RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener,
		MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
		ProbeDialog.OnClickButtonListener, RestartScopeListener,
		ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener,
		SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
		TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

	private String TAG = "ScopeManagerActivity";

	private int mRadioIndex;

	private ImageButton mBtnPrint;

	private boolean mIsSavePopOperate;

	private boolean mOpenTrigLevel = false; // 触发开关

	private int hasUpdateAndDoUsb = 0;
	
	private boolean mIsRunningStatus;

	private boolean isRunToSetting; // 标记从run状态toSetting

	private boolean isClickStart; // 标记是否是点击开始STOP

	private boolean mSingleTriggerFlag; // 单次触发标记

	private Coordinates coor;

	private ScopeManager mScopeManager;

	private TextView nextPreText;

	private ImageButton mBtnHelp;

	private PopupWindow popPrintWindow;

	private int mSavePopWidth;

	private int mSavePopXOff;

	private boolean mShowSavePopScopeRunning;

	private MyHandlerThread mHandlerThread;

	private String proName;

	private PopupWindow popMode;

	private int pageIndex;

	private int pageIndexMax;

	private boolean isSet32;

	private boolean dataIsCallBack;

	private String[] mChannelNames;

	private Button mAutoScaleButton;

	private TitleButton mButtonTimeBase;

	private String[] mMainTimebaseList;

	private UpdateLogic updateLogic;

	private RelativeLayout relativelayout_all;

	private TriggerPopupWindow triggerPopupWindow;
	
	private View popup_black_bg;
	
	private int viewmode;

	private int popuTop;

	private int popuX;

	private boolean splitScreen;

	private boolean isOpenSaveScopeData;

	private synchronized void initNextOrPre(boolean isNext) {
		// Paging is refused until the data for the previous page has come back. The flag is
		// cleared at the end of this method and must be set again by the data callback before the
		// next page can be requested.
		if (!dataIsCallBack) {
			Toast.makeText(this, R.string.dataIscallBackToast,
					Toast.LENGTH_LONG).show();
			return;
		}
		coor.resetXZoomMoveBase();

		coor.setRunningStatus(true);
		// Remember whether the scope was running so it can be restored later. The scope is then
		// stopped so live data does not overwrite the stored page being shown.
		mShowSavePopScopeRunning = mIsRunningStatus;
		mIsRunningStatus = false;
		onStartStopButton(false, false);
		// The page index stays within 1..pageIndexMax. At either end the index does not change,
		// but the same page is still requested again.
		if (isNext && pageIndex < pageIndexMax) {
			pageIndex++;
		} else if (!isNext && pageIndex > 1) {
			pageIndex--;
		}
		setNextPreText();
		
		// A page from opened saved data is loaded by index. Otherwise a message is sent to the
		// handler thread.
		if (isOpenSaveScopeData) {
			sendOpenScopeDataMsg(pageIndex);
		} else {
			mHandlerThread.sendEmptyMessage(70);
		}

		dataIsCallBack = false;
	}

	private void setNextPreText() {
		// On page 32 the label is written only once until the index moves to another page. isSet32
		// records that it has already been written.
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
		// The print popup is built only on the first call and reused afterwards. Each later call
		// toggles it between shown and dismissed.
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
			// This id must match the case in the item click listener below, or the print action
			// never runs.
			id.add(4096);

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
					// On dismiss, running is resumed only if the scope was running before, no save
					// operation was taken, and the device is still connected.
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
					case 4096:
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
		try {
			String returnName = FileUtil.shoot(this);
			// Nothing is printed when the screenshot returns no file name.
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
		// The next and previous buttons do nothing in this method. Every other button first needs
		// a connected scope.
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
					// Closing the last open channel while running stops the acquisition.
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
					// The trigger level is toggled only outside continuous mode, when no saved
					// data is shown, and when ScopeConfig.viewModel is not 1.
					if (!mScopeManager.isContinuousMode()
							&& !isOpenSaveScopeData) {
						if (ScopeConfig.viewModel != 1) {
							mOpenTrigLevel = !mOpenTrigLevel;
							openCloseTrigger(mOpenTrigLevel);
						}
					}
					// This runs even when the toggle above was skipped. The auto-scale button is
					// enabled exactly when the trigger level is off.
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
					// The settings screen needs at least one open channel.
					if (!getIsHaveOpen()) {
						Toast.makeText(this,
								getString(R.string.scope_open_tip),
								Toast.LENGTH_LONG).show();
					} else {
						LogTool.LogNotFor(TAG,
								"onClick= head_menu_tools isRun="
										+ mIsRunningStatus);
						// A running scope is stopped before settings open. isRunToSetting records
						// that it was running before the stop.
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
		// Starting or stopping leaves saved-data display. The buttons that were disabled for it
		// are enabled again.
		if (isOpenSaveScopeData) {
			setButtonEable(true);
		}

		isOpenSaveScopeData = false;// 这里进行显示不使用缓存记录的了

		// When leaving a stopped state after a single trigger, auto trigger is turned off and the
		// single-trigger flag is cleared. Channel and slope controls are re-enabled to match the
		// trigger level state.
		if (!mIsRunningStatus) {
			if (mSingleTriggerFlag) {
				mSingleTriggerFlag = false;
				mScopeManager.getTriggerInfo().setAutoTrigger(false);
				setEnableTriggerChannelSlope(mOpenTrigLevel);
			}
		}

		isClickStart = true;

		measureChanged(false);
		// The running flag is flipped here, after isClickStart and the measure update, and then
		// applied by onStartStopButton.
		mIsRunningStatus = mIsRunningStatus ? false : true;
		onStartStopButton(mIsRunningStatus, false);
	}

	private void openCloseTrigger(boolean isOPenTrigger) {
		clickTriggerLevel(isOPenTrigger);

		// Find the first open channel. If every channel is closed, index stays 0.
		boolean[] isCloses = getChannelCloseStatus();
		int index = 0;
		for (int i = 0; i < isCloses.length; i++) {
			if (isCloses[i] == false) {
				index = i;
				break;
			}
		}

		TriggerConfig triggerInfo = mScopeManager.getTriggerInfo();
		// If the trigger channel is closed, the trigger moves to the first open channel and its
		// threshold resets to 0. For example, with channel 1 closed and channels 2 and 3 open, the
		// trigger moves to index 1.
		if (isCloses[triggerInfo.getChannelId()]) {
			triggerInfo.seteChannelID(index);
			triggerInfo.setfThresholdValue(0);
		}
		coor.setTriggerVotageFromEditView(
				mScopeManager.getTriggerInfo().getfThresholdValue());
	}

	private void showTriggerView() {
		relativelayout_all.setOnClickListener(this);
		if (mScopeManager.getTriggerInfo() != null) {
			TriggerConfig triggerConfig = mScopeManager.getTriggerInfo();
			int index = triggerConfig.geteChannelID();

			// The trigger limits are taken from the probe range of the current trigger channel, so
			// the popup edits within that range.
			SignalInfo ch = mScopeManager.getChannelInfo(index);
			float maxValue = ch.getValueMaxProbeInfo();
			float minValue = ch.getValueMinProbeInfo();

			triggerConfig.setMaxValue(maxValue);
			triggerConfig.setMinValue(minValue);
		}

		// An existing trigger popup is reused. Only its config and channel states are refreshed
		// before it is shown.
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

		// The condition is true when there is no selection (-1) or the selected channel is closed.
		// The selection then moves to the first open channel. If no channel is open it keeps its
		// old value.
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

		// The popup is created once and added to the root layout. Later calls take the reuse
		// branch above.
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
		// A new help popup is created on every call.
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
				// The positions follow help_menu_array. Position 0 and any position above 3 do
				// nothing.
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
						// The scope is stopped before the firmware update starts. The Ultra build
						// passes a different type to updateBinAPK.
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

						// When hasUpdateAndDoUsb is 1, no install is offered. Only the detach
						// dialog is shown.
						if (hasUpdateAndDoUsb == 1) {
							updateLogic.showDetachDialog();// 提醒要插拔USB才能
															// 进行Install USBBIN
															// 的操作
						} else {
							mIsRunningStatus = false;
							onStartStopButton(false, false);
							// 在停止状态下
							if (!mIsRunningStatus) {
								// The USB bin is checked before the FPGA bin, so only one install
								// is offered at a time.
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
							// The dimmed background shown with the about popup is hidden again
							// when that popup closes.
							UITools.setPopupBgVisible(popup_black_bg, View.GONE);
						}
					});
					break;
				default:
					break;
				}

			}
		});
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
}
