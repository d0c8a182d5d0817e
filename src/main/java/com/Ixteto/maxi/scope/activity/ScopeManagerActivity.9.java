package com.Ixteto.maxi.scope.activity;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.ScopePageProgressBar;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.adapter.MeasureGridViewAdapter;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.ChannelControlPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.GridViewPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.MeasureChannelPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTlPluginManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.usbData.MeasureBean;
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
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import com.Ixteto.maxi.scope.util.UITools;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.HashMap;
import java.util.Map;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener, View.OnLongClickListener,
		AutoScaleSetOverListener, RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener,
		MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener, ProbeDialog.OnClickButtonListener, RestartScopeListener,
		ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener, 
		SerialDecoderProcessListener, SerialDecoderDisplayProcessListener, TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {
	private String TAG = "ScopeManagerActivity";
	private ScopeManager mScopeManager;
	private MyHandlerThread mHandlerThread;
	private ScopeSettingConstant mConstant;

	/***
	 * 当前的时基
	 */
	private String[] mMainTimebaseList;
	/*********************** 波形显示板块 *********************************/
	private Coordinates coor;
	/*********************** 控件板块 ***********************************/
	private ChannelButton[] mChannelButtons;
	private TitleButton mButtonTimeBase;
	private Button mButtonStartStop;
	private Button mBtnTriggerSwitch;
	private Button mAutoScaleButton;
	private ScopePageProgressBar pagerProgressBar;
	private LinearLayout scope_trigger_mode;
	private Button scope_bottom_view_mode;
	/*********** 选择通道 ************/
	private String[] mChannelNames;
	private int mRadioIndex;
	/*********** 设置触发 ************/
	private boolean mOpenTrigLevel;
	private boolean mSingleTriggerFlag;
	/*********** 触发电平 ************/
	private String[] mScopeSlopeList;
	private GridViewPopupWindow mTriggerSlopePop;
	private int mTriggerPopXOff;
	/*********** 参考波形 ************/
	private boolean bReferenceData;
	private MeasureGridViewAdapter mMeasureWindowAdapter;

	/*********** 表格 ***********/
	private SerialDecodeTableView mSerialDecodedTableView;
	int showTable;
	/*********** 弹窗背景变暗 ************/
	private View popup_black_bg;
	private int viewmode;
	private StatusInfoEditor mStatusInfo;

	FFTSetBean fftSetBeanCru;
	private boolean mathIsChange;

	private int dataNum;
	private boolean isStartSetJni;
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
		mUpdateUIHandler.sendEmptyMessage(22);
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
		if (mTriggerSlopePop == null) {

			GridViewPopupWindow.PopGridViewItemClick listener = new GridViewPopupWindow.PopGridViewItemClick() {
				@Override
				public void clickItem(int position, boolean isOpen) {
					LogTool.LogNotFor(TAG, "onClick= showViewModePopWindow clickItem="+position+"//viewmode="+viewmode);
					// Picking the mode already shown only closes the popup. It does not reset the
					// timebase, FFT settings or measurements.
					if (viewmode==position) {
						mTriggerSlopePop.dismissPopWindow();
					}else{
						isStartSetJni=true;
						// The message is queued 120 ms ahead, before setViewModeLogic runs, so the
						// mode change below is already applied when it is handled. isStartSetJni
						// is set first so that handler sees it.
						mUpdateUIHandler.sendEmptyMessageDelayed(84, 120L);
						setViewModeLogic(position,true);
						// The trigger layout can only be visible in view mode 0, and only while
						// the trigger level is on. Every other mode hides it.
						if (mOpenTrigLevel && (viewmode == 0)) {
							coor.setTriggerLayoutVisible(View.VISIBLE);
						}else{
							coor.setTriggerLayoutVisible(View.GONE);
						}
						initSleepTime();
					}
				}
			};
			// The popup and its listener are built once and then reused. Later calls only update
			// the selected item and the offset it is shown at.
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
		// ScopeConfig.viewModel is static, so other code that reads it sees the new mode from this
		// point on. dataNum starts again from zero for each mode change.
		viewmode=position;
		ScopeConfig.viewModel=viewmode;
		dataNum=0;
		SignalInfo[] singnaInfos = mScopeManager.getChannelInfos();

		if (position == 0) {
			// 主界面
			mMainTimebaseList = mConstant.getMainTimebaseName();

			// Y axes of open channels are reset to scale 1.0 only when the user picks the mode. A
			// programmatic switch keeps the current scale.
			if (isClickMode) {
				for (int i = 0; i < singnaInfos.length; i++) {
					if (singnaInfos[i].isOpen()) {
						coor.setYCoordinate(singnaInfos[i].getGraphType(), 1.0F, true);
					}
				}
			}

			mButtonTimeBase.setTitle(getString(R.string.trigger_timebase_title));

			// The decode table comes back only if showTable is positive. Other modes always hide
			// it.
			if(showTable>0){
				mSerialDecodedTableView.setVisibility(View.VISIBLE);
			}
			mathIsChange=true;
		} else {
			// Reference waveforms are cleared when leaving mode 0, if any are loaded.
			if(bReferenceData){
				coor.cleanGraphReferenceData();
			}
			mSerialDecodedTableView.setVisibility(View.GONE);
			mMainTimebaseList = mResources.getStringArray(R.array.FFT_Hz);
			mButtonTimeBase.setTitle(getString(R.string.timebase_title));

		}

		// The same stored index is used for both the main timebase list and the FFT_Hz list. It
		// must be a valid position in whichever list was just chosen.
		int timebaseIndex = mStatusInfo.getTimeBaseIndex();
		mButtonTimeBase.setContent(mMainTimebaseList[timebaseIndex]);
		mButtonTimeBase.setSelctedIndex(timebaseIndex);

		// The FFT settings object is created once, with default window and bins names, and handed
		// to the plugin manager singleton. After that, only its range follows the timebase index.
		if (fftSetBeanCru == null) {
			fftSetBeanCru = new FFTSetBean();
			fftSetBeanCru.setWinFunName(getString(R.string.windows_type2));
			fftSetBeanCru.setBinsName(getString(R.string.fft_bins4));
			FFTlPluginManager.getInstance().setFftSetBean(fftSetBeanCru);
		}
		fftSetBeanCru.setRange(mStatusInfo.getTimeBaseIndex());

		// The X time value is set before the main timebase value is read. The coordinates are
		// initialised from that value and only then is the timebase applied.
		mScopeManager.setXTimeValue();

		coor.setInitInfo(mScopeManager.getMainTimebaseLongValue());
		changeTimeBase(timebaseIndex, false);

		// All stored measurement choices are dropped. The measurements of every open channel are
		// then cleared, so no measurement survives a mode change.
		if(mMeasureWindowAdapter!=null){
			mMeasureWindowAdapter.isChice.clear();
		}
		for (int i = 0; i < singnaInfos.length; i++) {
			if (singnaInfos[i].isOpen()) {
				clearMeasureDataByCloseChannel(i);
			}
		}

		// The new mode travels to the handler thread as a boxed Integer in msg.obj.
		Message msg = new Message();
		msg.what = 65;
		msg.obj = position;
		scope_bottom_view_mode.setText(mScopeSlopeList[position]);
		mHandlerThread.sendMessage(msg);

		// The selection is synced even when the change did not come from the popup, but only if
		// the popup has already been built.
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
		// This assumes exactly four channel buttons. Note the inversion: true means the channel is
		// closed.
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
		// Returns true as soon as any of the four channels is open.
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
		// If no channel is selected, or the selected one is closed, the first open channel becomes
		// the target. If none is open, mRadioIndex stays as it was.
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

		// The adapter is created once and then refilled each time, so its choice maps persist
		// between popups.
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
				// The stored check states for the picked channel are restored, when the channel
				// has any, before the grid is refilled.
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
				// Items 6 and 7 get "[80/20%]" added to their label. For example, the label
				// becomes "(" + channel name + ")" + name + "[80/20%]".
				if(position == 6 || position == 7){
					measurename=measureNames[position]+"[80/20%]";
				}
				coor.addMeasureChannel(ScopeManagerActivity.this, mRadioIndex, position, "("+mChannelNames[mRadioIndex]+")"+measurename);
				// chiceState is read after the toggle. The open flag sent below is its inverse.
				boolean isCheck = mMeasureWindowAdapter.chiceState(position,mRadioIndex);
				mMeasureWindowAdapter.notifyDataSetChanged();
				measureChanged(false);
				// The handler thread is told about the change only when ScopeConstant.isCallback
				// is set.
				if(ScopeConstant.isCallback){
					Message msg = new Message();
					msg.what = 67;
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

		// View mode 1 uses taller grid items than the other modes. Ultra devices get smaller
		// heights throughout.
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
		if (mMeasureWindowAdapter != null) {
			// This walks backwards so that removing an entry does not shift the next one past the
			// index.
			for(int i=mMeasureWindowAdapter.isChiceItem.size()-1;i>=0;i--){
				if(mMeasureWindowAdapter.isChiceItem.get(i).containsKey(channelIndex)){
					mMeasureWindowAdapter.isChiceItem.remove(i);
				}
			}
			for (int i = 0; i < mMeasureWindowAdapter.isChice.size(); i++) {
				if (mMeasureWindowAdapter.isChice.containsKey(channelIndex)) {
					// Entries are kept but every flag for the channel is set to false.
					Boolean[] isList = mMeasureWindowAdapter.isChice.get(channelIndex);
					for (int j = 0; j < isList.length; j++) {
						if (isList[j]) {
							isList[j] = false;
						}
					}
				}
			}
			// Clearing does nothing when no adapter exists yet, including the measurements drawn
			// on the coordinates.
			coor.clearMeasureByChannel(channelIndex);
			mMeasureWindowAdapter.notifyDataSetChanged();
		}
	}

	/*******************************************************************
	 ************************************ 触发设置 *********************
	 ******************************************************************/
	public void openTriggerSwitch() {
		changeTrigggerButtonStatus(true);
		setEnableTriggerChannelSlope(true);
		// The trigger enable flag is a byte: 1 is on, 0 is off.
		mScopeManager.getTriggerInfo().setTriggerEnale((byte)1);
	}

	private void closeTriggerSwitch() {
		// Closing the trigger also ends single-trigger mode and resets the trigger offset on the
		// coordinates.
		mSingleTriggerFlag = false;
		changeTrigggerButtonStatus(false);
		setEnableTriggerChannelSlope(false);
		mScopeManager.getTriggerInfo().setTriggerEnale((byte)0);
		coor.resetTriggerOffset();
	}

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
	 * Both branches set the same background. Only the clickable state differs.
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

	private void clickTriggerLevel(boolean is) {
		setDisplayTriggerStatus(is);
		// The callback flag is sent as an int, 1 or 0, before message 40 is posted.
		mScopeManager.setIsOpenTriggerCallBack (is ? 1 : 0);
		mHandlerThread.sendEmptyMessage(40);
	}

	private void setDisplayTriggerStatus(boolean is) {
		coor.openTrigger(is, mSingleTriggerFlag);
		// In single-trigger mode the trigger time and the progress bar position are left
		// unchanged.
		if (!mSingleTriggerFlag) {
			// The trigger time moves to the middle of the visible span. For example, a start of
			// 1000 and an end of 3000 gives 1000 + 2000 / 2 = 2000.
			long triTime = coor.getEndTime() - coor.getStartTime();
			coor.resetTriggerTime(coor.getStartTime() + triTime / 2);
			if (is) {
				pagerProgressBar.setTriggerPagePosition(coor.getAllDataTime(), coor.getTriggerTime());
			} else {
				// When the trigger is off, -1 is passed instead of a trigger time.
				pagerProgressBar.setTriggerPagePosition(coor.getAllDataTime(), -1L);
			}
		}
		// The display is updated before the switch state and the trigger enable flag change.
		if (is) {
			openTriggerSwitch();
		} else {
			closeTriggerSwitch();
		}
	}

}
