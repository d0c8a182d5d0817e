package com.Ixteto.maxi.scope.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.ScopePageProgressBar;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.ChannelControlPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.MathChannelManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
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
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.SharedPreference;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import com.Ixteto.maxi.scope.util.UITools;
import java.util.HashMap;
import java.util.Map;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener,
		View.OnLongClickListener, AutoScaleSetOverListener,
		RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener,
		MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
		ProbeDialog.OnClickButtonListener, RestartScopeListener,
		ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener,
		SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
		TriggerPopupWindow.TrigCanCelOkListener,IDataCallBack {

	private int mRangePopXOff;
	private boolean isResetY = false;
	private boolean mOpenTrigLevel;
	private boolean mIsRunningStatus;
	private boolean bReferenceData;
	private boolean bDecodingRunning;
	private View popup_black_bg;
	private ChannelButton[] mChannelButtons;
	private MyHandlerThread mHandlerThread;
	private ScopeData mCurDrawScopeData;
	private int viewmode;
	private boolean isToSettingActivity;
	private boolean isOpenSaveScopeData;

	// 底部的规格Progressbar
	private ScopePageProgressBar pagerProgressBar;
	private Coordinates coor;

	private StatusInfoEditor mStatusInfo;
	private ScopeSettingConstant mConstant;
	private ScopeManager mScopeManager;
	private MathChannelManager mMathChannelManager;
	private String[] mChannelNames;

	private String TAG = "ScopeManagerActivity";

	private void openMathChannel(SignalInfo channelA, SignalInfo channelB,
			SignalInfo channelC, SignalInfo channelD, float maxVoltage,
			float[] FFTMaxMin, String unit, int mode, int index) {

		// Mode codes 17-25 and 32-36 each choose a math-channel colour, lead icon and graph type;
		// any other code returns early and adds no graph.
		ScopeConstant.GraphType unWorkingGraph = null;
		int mathLineColor = 0;
		int mathLeadDirection = 0;

		switch (mode) {
		case 17:
			mathLineColor = mResources.getColor(R.color.channel_math_3_color);
			mathLeadDirection = R.drawable.lead_3;
			unWorkingGraph = ScopeConstant.GraphType.GRAPH_ID_A_ADD_B;
			// The graph type is a shared constant, so setIndex changes it for every other holder
			// of the same constant.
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

		// The index is set here for every mode, so the extra setIndex in case 17 has no further
		// effect.
		unWorkingGraph.setIndex(index);
		coor.addGraph(unWorkingGraph, maxVoltage, mathLineColor,
				mathLeadDirection, null, null, FFTMaxMin);
	}

	/**
	 * 窗口获得焦点时刷新坐标
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Axes are recomputed only on gaining focus, which is when the view sizes can be measured
		// again.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			coor.coordinatesChange(true);
		}
	}

	private boolean measureAndDraw(ScopeData scopeData, long startTime,
			boolean initiativeZoomMove) {
		// With no current draw buffer, nothing is measured and the caller gets false.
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
		String[][] values = ScopeManager.getChannelVoltageValues(probeName);
		// No voltage table exists for this probe name, so no range label can be built.
		if (values == null) {
			return "";
		} else {
			// An out-of-range valueIndex falls back to 1, and the length check below still returns
			// "" when the row has only one entry or none.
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
		final ChannelControlPopupWindow pop = new ChannelControlPopupWindow(this, 0);
		ScopeManager manager = ScopeManager.getInstance();
		final String[][] values = manager.getChannelVoltageValues(ch
				.getProbeInfo().getProbeName());
		// Probe IDs below 9 pass 4 to pop.init and higher IDs pass 3; 12 is passed in both cases.
		if (ch.getProbeInfo().getProbeID() < 9) {
			pop.init(mConstant.getModel(), ch, values[ch.getModel()],
					ch.getValueIndex(),4, 12, isResetY);
		} else {

			pop.init(mConstant.getModel(), ch, values[ch.getModel()],
					ch.getValueIndex(), 3, 12, isResetY);
		}

		// The dimmed background is shown here and hidden only from the dismiss listener, so each
		// popup must clear it again when it closes.
		UITools.setPopupBgVisible(popup_black_bg, View.VISIBLE);
		pop.setPopDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				UITools.setPopupBgVisible(popup_black_bg, View.GONE);
			}
		});

		// Radio button 2 is disabled for every channel in this popup.
		pop.setRadioButtonClickable(2, false);
		pop.setPopWindowListener(new ChannelControlPopupWindow.PopWindowListener() {

			@Override
			public void getRadioValue(int value, boolean isDC) {
				pop.setGridData(values[value]);
				int vindex = 0;
				if (pop.getData().length > 0) {
					((ChannelButton)v).setButtonText(pop.getData()[0]
							+ "/"
							+ ScopeSettingConstant
									.getModelLogogram(value));
					mStatusInfo.setVotageMode(
							ch.getChannelIndex(), value);

					
					// The stored value index is kept only if the new mode's table has that entry;
					// otherwise the first entry is used.
					vindex = pop.getData().length > ch.getValueIndex() ? ch.getValueIndex()
							: 0;
					// With the per-channel division setting on, the label comes from ScopeUtil's
					// division format with a space before the mode; index 0 always uses the plain
					// "value/mode" form.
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

					// The stored value index is passed on, even when vindex fell back to 0 above.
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
				ch.setPosition(value);
				setVoltageSelect(ch, value);
				// The UI refresh is posted after 200 ms, not run at once.
				mUpdateUIHandler.sendEmptyMessageDelayed(84, 200L);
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
		ScopeManager manager = ScopeManager.getInstance();
		final String[][] values = manager.getChannelVoltageValues(ch
				.getProbeInfo().getProbeName());
		mStatusInfo.setVotageValue(ch.getChannelIndex(),
				value);
		String votageStr = null;
		// The label always comes from row 0 of the table, whatever the channel mode is; the mode
		// is used only for the suffix.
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
		// For probe IDs 9 and above, the label built above is discarded; the raw value with the
		// probe unit stripped is used instead, with no mode suffix.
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
		// Index 0 marks the division scale as changed, and the DC flag is true only in mode 1
		// while the Y axis is not reset.
		changeVoltageSelect_1(ch, value==0, ch.getModel()==1&&!isResetY);
	}

	/**
	 * This sends message 49 with the channel index and open state (1 or 0) to the worker thread,
	 * then rescales Y with factor 1.0.
	 */
	private void changeVoltageSelect(SignalInfo channelInfo, boolean isChageDiv) {
		changeABChannelRange(channelInfo);
		Message msgMessage = new Message();
		msgMessage.arg1 = channelInfo.getChannelIndex();
		msgMessage.arg2 = channelInfo.isOpen() ? 1 : 0;
		msgMessage.what = 49;
		mHandlerThread.sendMessage(msgMessage);
		coor.setYCoordinate(channelInfo.getGraphType(), 1.0f,isChageDiv);
		
	}

	
	
	/**
	 * 改变纵坐标，换新电压档位
	 */
	private void changeVoltageSelect_1(SignalInfo channelInfo, boolean isChageDiv, boolean isDC) {
		changeABChannelRange(channelInfo);
		Message msgMessage = new Message();
		msgMessage.arg1 = channelInfo.getChannelIndex();
		msgMessage.arg2 = channelInfo.isOpen() ? 1 : 0;
		msgMessage.what = 49;
		mHandlerThread.sendMessage(msgMessage);
		// isDC is masked with !isResetY again here, so a reset Y axis never takes the DC layout.
		coor.setYCoordinate_2(channelInfo.getGraphType(), 1.0f,isChageDiv, isDC&&!isResetY);
		
	}
	
	public float getVolRange(float maxYvalue) {
		return ScopeUtil.getVoltageRange(maxYvalue);
	}

	public int[] getAllChannelModelIndex() {
		// This always covers four analog channels, numbered 0 to 3.
		int[] couplingIndex = new int[4];
		for (int i = 0; i < 4; i++) {
			SignalInfo ch = mScopeManager.getChannelInfo(i);
			couplingIndex[i] = ch.getModel();
		}

		return couplingIndex;
	}

	public int[] getAllChannelCalValueIndex() {
		int[] calvalueIndex = new int[4];
		for (int i = 0; i < 4; i++) {
			SignalInfo ch = mScopeManager.getChannelInfo(i);
			// A value index of 0 is taken as automatic range; the index is then worked out from
			// the channel's current absolute maximum, and stays 0 when that maximum is not
			// positive.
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
		// The config is sent at once; trigger kinds 3, 4 and 5 send it again after 500 ms.
		mHandlerThread.sendEmptyMessageDelayed(50, 0);

		int triggerkind = ScopeManager.getInstance().getTriggerInfo().geteTriggerKind();
		switch (triggerkind) {
		case 3:
		case 4:
		case 5:
			mHandlerThread.sendEmptyMessageDelayed(50, 500);
			break;
		}

	}

	@Override
	public void triggerVoltageChange() {
		triggerConfigChange();
	}

	@Override
	public void triggerTimeChange() {
		pagerProgressBar.setTriggerPagePosition(coor.getAllDataTime(),
				coor.getTriggerTime());
	}
	
	@Override
	public void sendTimeTriggerCmd() {
		mHandlerThread.sendEmptyMessage(52);
	}

	@Override
	public boolean enableMoveXCoordinate() {
		return !mIsRunningStatus;
	}

	private void triggerOperation(long sampleTime, long triggerTime) {
		mUpdateUIHandler.sendEmptyMessage(8);
		// Cached pages are dropped only while running, so a stopped capture keeps its data on
		// screen.
		if (mIsRunningStatus) {
			mScopeManager.clearAllCacheData();
			mUpdateUIHandler.sendMyEmptyMessage(3);
		}
		int triggerchannel = mScopeManager.getTriggerInfo().getChannelId();
		int caIndex = mScopeManager.getChannelInfo(triggerchannel).getValueIndex();
		// A trigger channel on automatic range (index 0) has its range index worked out before the
		// next capture.
		if (caIndex == 0) {

			getAutoIndex(mScopeManager.getChannelInfo(triggerchannel));
		}	

	}

	/** 发送触发数据给jni **/
	private void sendTriggerJniData(long sampleTime) {
		int triggerchannel = mScopeManager.getTriggerInfo().geteChannelID();
		float triggervotage = coor.getTriggerVotageValue(triggerchannel);
		mScopeManager.triggerChange(triggervotage, sampleTime);
	}


	private void changeTimeBase(int value, boolean isChangeY) {
		mScopeManager.changeMainTimebase(value);
		coor.setMainTimebaseIndex(value,mScopeManager.getMaxCachePage());		
		// The trigger line is available only in non-continuous mode and view modes other than 1;
		// it is reopened from the stored threshold only in view mode 0.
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
		
		// The cache is cleared after every timebase change, since stored pages use the old
		// timebase.
		mScopeManager.clearAllCacheData();

		// When a Y change is also pending, the redraw and message 51 are skipped here.
		if (!isChangeY) {
			mUpdateUIHandler
					.sendMyEmptyMessage(3);
			mHandlerThread.sendEmptyMessage(51);
		} 
	}
	
	public void setTriggerCoorDisplay(){
		// A trigger time outside the visible window is moved to the window's midpoint; for
		// example, start 100 and end 300 gives 200.
		if (coor.getTriggerTime() > coor.getEndTime() || coor.getTriggerTime() < coor.getStartTime()) {
			long dispalyTime = coor.getEndTime() - coor.getStartTime();
			coor.resetTriggerTime(coor.getStartTime()+dispalyTime/2);
		}
	}

	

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
		// size() >= 0 is always true, so the copy depends only on the null check.
		if (protocolSettings != null && protocolSettings.size() >= 0) {
			for (Map.Entry<Integer, DecoderSettings> it : protocolSettings
					.entrySet()) {
				tempMap.put(it.getKey(), it.getValue());
			}
		}
		// This clear runs even when protocolSettings is null.
		protocolSettings.clear();

		// The shared settings map is rebuilt from scratch: only open channels get an entry, keyed
		// by channel index, and decoderIndex counts only the open channels.
		for (int i = 0; i < 4; i++) {
			if (mScopeManager.isChannelOpened(i)) {
				decoderSettings = null;
				SignalInfo channelInfo = mScopeManager.getChannelInfo(i);
				unWorkingGraph = channelInfo.getGraphType();
				coor.removeDecoderGraph(unWorkingGraph);

				// An existing entry whose channel index matches is reused and updated; otherwise a
				// new entry is made.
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
		intent.putExtra("MATH_CHANNEL_ENABLE", !bReferenceData); // 有参考数据时禁用数学通道
		intent.putExtra("ViewMode", viewmode);
		intent.putExtra("IsOpenSaveData", isOpenSaveScopeData);
		intent.putExtra("IsReset", isResetY);
		// 257 is the request code that the result handler must match.
		startActivityForResult(intent,257);
		isToSettingActivity = true;
	}

}
