package com.Ixteto.maxi.scope.activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.adapter.MeasureGridViewAdapter;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.GridViewPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.NormalSampleModeBean;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeRangeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.ReferenceDataReviewManager;
import com.Ixteto.maxi.scope.data.usbData.StartEndTimeBean;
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
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.StatusInfoEditor;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.ArrayList;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener,
        View.OnLongClickListener, AutoScaleSetOverListener, RcvSmapleConfigNoSetListener,
        ScopeSampleConfigChangeListener, MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener, ReferenceDataLoadOverListener,
        ScopeUSBConnectedChangeListener, SerialDecoderProcessListener, SerialDecoderDisplayProcessListener,
        TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack
{

    private Coordinates coor;
    private Button mAutoScaleButton;
    private ProgressDialog mAutoScaleProgressDialog;
    private RelativeLayout mBtnCarMenu;
    private ImageButton mBtnTools;
    private Button mBtnTriggerSwitch;
    private Button mButtonMeasure;
    private Button mButtonStartStop;
    private TitleButton mButtonTimeBase;
    private ScopeData mCurDrawScopeData;
    private String[] mMainTimebaseList;
    private MeasureGridViewAdapter mMeasureWindowAdapter;
    private ReferenceDataReviewManager mReferenceManager;
    private ScopeManager mScopeManager;
    private StatusInfoEditor mStatusInfo;
    private Button scope_bottom_view_mode;
    private LinearLayout scope_trigger_mode;
    private ChannelButton[] mChannelButtons;
    private boolean mOpenTrigLevel;
    private boolean mIsRunningStatus;
    private GridViewPopupWindow mTimeBasePop;
    private int autoScaleType;
    private final Object autoScaleObj;
    private MyHandlerThread mHandlerThread;
    private MyHandlerThread mHandlerSetJniThread;
    private boolean isResetScopeStatus;
    private int viewmode;
    private boolean mathIsChange;
    private boolean isFirstGetData;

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
        // The text colour is changed together with the enabled state so that a disabled button
        // also looks disabled.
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
        // Trigger is available only outside continuous mode, with viewmode not 1, with at least
        // one channel open, and while running.
        if (!mScopeManager.isContinuousMode() && viewmode != 1
                && mScopeManager.getOpenChannelCount() >= 1)
        {
            if (mIsRunningStatus)
            {
                mBtnTriggerSwitch.setTextColor(mResources.getColor(R.color.white_color));
                mBtnTriggerSwitch.setEnabled(true);
                // The trigger window is enabled only when the trigger level is on; with it off,
                // the window state is left as it was.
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
        // Auto scale starts only while running and with at least one channel open; otherwise
        // nothing happens.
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
            // The trigger level display is switched off for the run of auto scale and is not
            // switched back on by stopAutoScale.
            if (mOpenTrigLevel)
            {
                setDisplayTriggerStatus(false);
                mOpenTrigLevel = false;
            }
            // Message 53 starts auto scale on the worker thread; the controls stay disabled until
            // stopAutoScale.
            mHandlerThread.sendEmptyMessage(53);
        }
    }

    private void stopAutoScale()
    {
        // autoScaleType 0 marks auto scale as finished; startAutoScale sets it to 1.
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
        // mAutoScaleProgressDialog is created only in startAutoScale, so this method relies on
        // auto scale having been started first.
        if (mAutoScaleProgressDialog.isShowing())
        {
            mAutoScaleProgressDialog.cancel();
        }
        // notify() may only be called while holding the monitor of autoScaleObj, hence the
        // synchronized block; it wakes one thread waiting on autoScaleObj for auto scale to end.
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
        // The time base chosen by auto scale is used only when it succeeded and
        // ScopeConfig.viewModel is 0; otherwise the current main time base index is kept, so
        // msg.arg2 always carries a valid index for autoScaleOver.
        int tBaseIndex;
        if (autoSuccess && ScopeConfig.viewModel == 0)
        {
            tBaseIndex = autoSetTimeBaseIndex;
        } else
        {
            tBaseIndex = mScopeManager.getMainTimebaseIndex();
        }
        // This callback may arrive off the UI thread, so the result goes to mUpdateUIHandler as
        // message 5: arg1 is 1 or 0 for success, arg2 the time base index, and the bundle the
        // per-channel min/max arrays.
        Message msg = mUpdateUIHandler.obtainMessage();
        msg.what = 5;
        msg.arg1 = autoSuccess ? 1 : 0;
        msg.arg2 = tBaseIndex;
        Bundle bundle = new Bundle();
        // minMaxVol must have at least four rows, one per channel A to D; fewer rows throw
        // ArrayIndexOutOfBoundsException here.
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
        return mScopeManager.autoScaleSetting(this);
    }

    /**
     * @param msg
     * 
     *            自动采样设置回调处理
     */
    private void autoScaleOver(Message msg)
    {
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
                // A min of +infinity or a max of -infinity marks a channel with no sample seen, so
                // its range is left unchanged.
                if (minmax[0] != Float.POSITIVE_INFINITY && minmax[1] != Float.NEGATIVE_INFINITY)
                {
                    float absMax = Math.max(Math.abs(minmax[0]), Math.abs(minmax[1]));
                    // If no range fits, the channel keeps its current index, which may be 0
                    // (auto).
                    int index = ch.getValueIndex();
                    ArrayList<ProbeRangeInfo> probeRangeInfos = ch.getProbeInfo().getProbeRangeInfos();
                    // The search starts at 1 because entry 0 is the auto range that autoVoltage
                    // rewrites. The first fixed range strictly containing the peak wins, e.g.
                    // absMax 3 picks a -5..5 range but not a -3..3 one.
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
                    // An out-of-range index falls back to 1, the first fixed range.
                    if (index >= cruProbeRangeInfos.size())
                    {
                        index = 1;
                    }
                    changeABChannelRange(ch);
                    setVoltageSelect(ch, index);
                }
            }
            // Message 49 is sent to the worker thread only when ScopeConstant.isCallback is false.
            if (!ScopeConstant.isCallback)
            {
                mHandlerThread.sendEmptyMessage(49);
            }
            // Message 84 is posted 200 ms later rather than at once.
            mUpdateUIHandler.sendEmptyMessageDelayed(84, 200);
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
        float absMax = coor.getAbsMaxValue(ch.getGraphType());
        int valueIndex = 1;
        // A peak of 0 or less gives no usable range, so index 1 is returned.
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
        // Nothing is adjusted when viewmode is 1.
        if (viewmode != 1)
        {
            boolean autoChange = false;
            for (int i = 0; i < 4; i++)
            {
                SignalInfo ch = mScopeManager.getChannelInfo(i);
                if (ch.isOpen())
                {
                    // Only open channels in the auto range (value index 0) are adjusted; channels
                    // on a fixed range are skipped.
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
                                // The current range is applied first, then replaced below only
                                // when the fitted range differs.
                                ch.setValueMaxProbeInfo(curRange);
                                ch.setVoltage(ch.getModel(), 0, curRange);
                                if (curRange != newRange)
                                {
                                    // 设置量程
                                    ch.setValueMaxProbeInfo(newRange);
                                    // 设置真实量程对应档位
                                    ch.setVoltage(ch.getModel(), 0, newRange);

                                    probeRangeInfos = probeInfo.getProbeRangeInfos();
                                    // Entry 0 of the range list becomes the symmetric
                                    // -newRange..newRange window so that the auto range follows
                                    // the signal.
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
                                // A channel with no probe info ends the whole method: later
                                // channels are not checked and message 54 is not sent.
                                return;
                            }
                        }
                    }
                }
            }

            int dataFromType = mCurDrawScopeData.getCurDataFromType();
            // Data of type 1 never triggers a resend, even after a range change.
            if (dataFromType == 1)
            {
                autoChange = false;
            }

            // Message 54 is sent when a range changed or isResetScopeStatus is set.
            if (autoChange || isResetScopeStatus)
            {
                mHandlerThread.sendEmptyMessage(54);
            }
        }
    }

    /**
     * 未设置采样配置时，按当前坐标重新通知采样配置
     */
    @Override
    public void rcvSmapleConfigNoSet()
    {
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
        // The measurement counts are refreshed before any early return, so they are updated even
        // when no sample width is available.
        measureChanged(true);
        // A width of 0 falls back to the coordinate width; if that is also 0, no new configuration
        // is sent.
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
        // Message 73 carries the new time window and width to the worker thread.
        message.what = 73;
        message.obj = startEndTimeBean;
        mHandlerThread.sendMessage(message);

        if (mReferenceManager != null && mReferenceManager.isShowing())
        {
            mReferenceManager.changeWindowWidthAndTimes(sampleWidth, coorStartTimeNs, coorEndTimeNs);
        }

        // While paused, the view is redrawn from stored data or new data is fetched; while
        // running, the incoming data stream covers this.
        if (mCurDrawScopeData != null && !mIsRunningStatus)
        {
            if (mCurDrawScopeData.getCurDataFromType() == 1)
            {
                switch (changeType)
                {
                    // Change types 1, 2 and 4 redraw from the stored data of type 1; other types
                    // do nothing here.
                    case 1:
                    case 2:
                    case 4:
                        try
                        {
                            if (measureAndDraw(mCurDrawScopeData, coorStartTimeNs, true))
                            {
                                LogTool.i("lyh_scope", "lyh_scope scopeSampleConfigChange"
                                        + mCurDrawScopeData.getCurDataFromType());
                                // Message 2 is not sent on the first data fetch.
                                if (!isFirstGetData)
                                {
                                    mUpdateUIHandler.sendMyEmptyMessage(2);
                                }
                                return;
                            }
                            // A failed draw sleeps 100 ms on the calling thread and then gives up,
                            // with no retry.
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
                            // When the new window lies wholly inside the buffered data, no fetch
                            // is needed. A null bean fetches nothing.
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
        // Data is requested only while the scope is connected; the worker threads are created on
        // demand first.
        if (mScopeManager.scopeIsConnet())
        {
            if (mHandlerThread == null)
            {
                initSubHandlerThread();
            }
            mHandlerThread.sendEmptyMessage(25);
        }
    }

    private void initSubHandlerThread()
    {
        // | ----------------------------------接收数据处理子线程------------------------------------- |
        if (mHandlerThread == null)
        {
            // Each thread gets its own MyHandlerCallback instance; creation happens only once per
            // field.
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
        if (!mIsRunningStatus)
        {
            // In read mode, pause measurements come from the stored data rather than from a new
            // device fetch.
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
        mScopeManager.readPauseStatusData(mCurDrawScopeData);
        LogTool.i("lyh_scope", "lyh_scope receivePauseDataSampleData" + mCurDrawScopeData.getCurDataFromType());
    }

    private void measureChanged(boolean isZoom)
    {
        // Measurement counts are not updated until the measure adapter exists.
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

        int dLen = coor.getchannelDataLen();
        // The per-page count is capped at the channel data length, e.g. 1200 with a length of 1000
        // gives 1000; a length of 0 means unknown, so the count passes through unchanged.
        measureSendMessage(sampleData, originalData, isSample, sampleStep, samplingTimeSpace,
                everyPageValidCount > dLen && dLen != 0 ? dLen : everyPageValidCount, false);

    }

    @Override
    public void receiveContinuousFull(float[][] sampleData, float[][] originalData, boolean isSample, float sampleStep,
            float samplingTimeSpace)
    {
        // Continuous full data passes a page count of 0 and the continuous flag set.
        measureSendMessage(sampleData, originalData, isSample, sampleStep, samplingTimeSpace, 0, true);
    }

}
