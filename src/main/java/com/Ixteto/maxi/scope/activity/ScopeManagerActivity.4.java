package com.Ixteto.maxi.scope.activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.ScopePageProgressBar;
import com.Ixteto.maxi.scope.UI.SerialDecodeTableView;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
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
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.update.UpdateLogic;
import com.Ixteto.maxi.scope.util.ChangeDbSpPix;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.SharedPreference;
import com.Ixteto.maxi.scope.util.UITools;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.ArrayList;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener, View.OnLongClickListener,
        AutoScaleSetOverListener, RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener, MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener, ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener,
        SerialDecoderProcessListener, SerialDecoderDisplayProcessListener, TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

    private String TAG = "ScopeManagerActivity";
    private Coordinates coor;
    private ChannelButton[] mChannelButtons;
    private ImageButton mBtnTools, mBtnSave, mBtnPrint, mBtnHelp;
    private Button mButtonStartStop;
    private TitleButton mButtonTimeBase;
    private Button mButtonMeasure, button_scode_mode, scope_bottom_view_mode, mAutoScaleButton;
    private Button mBtnTriggerSwitch;
    private ScopeSettingConstant mConstant;
    private ScopeManager mScopeManager;
    private ImageView nextBtn, previousBtn;
    private RelativeLayout mBtnCarMenu, relativelayout_all;
    private ImageView mCarMenuImg;
    private TextView nextPreText;
    private ScopePageProgressBar pagerProgressBar;
    private LinearLayout scope_trigger_mode, bottomRelativeLayout, demo_top;
    private boolean mIsDrawStop, mOpenTrigLevel, hasDetach;
    private UpdateLogic updateLogic;
    private int hasUpdateAndDoUsb;
    private boolean mIsRunningStatus;
    private int autoScaleType;
    private String proName;
    private ImageView scopeConnectionStatusView;
    private PopupWindow popPrintWindow;
    private PopupWindow popSave;
    private boolean isResetY;
    private boolean splitScreen;
    private boolean mShowSavePopScopeRunning;
    private SerialDecodeTableView mSerialDecodedTableView;
    private LinearLayout demo_usb_pic_layout;
    private Button demo_usb_ok;
    private ArrayList<CarMenu> mLeftMenus, mRightMenus;
    private MyHandlerThread mHandlerSetJniThread;
    private View popup_black_bg;
    private TriggerPopupWindow triggerPopupWindow;

    @Override
    public void initWidgets() {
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
        // The ODM build uses tighter padding (2 left and right, 0 top, 5 bottom) and 17sp text for
        // the three bottom buttons.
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
        // Only the "full_ultra" product gets the alternate icons and a 160 by 160 car menu image;
        // proName must be set before this runs, or equals will throw.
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
        // The help overlay is shown while the "firstOpen" preference is 1, the default when it is
        // unset. Tapping OK stores 2, so the overlay does not show again.
        int first = SharedPreference.getInstance().getInt(this, "firstOpen", 1);
        if (first == 1) {
            demo_usb_pic_layout.setVisibility(View.VISIBLE);
        }
        // This empty listener takes taps on the overlay so they do not reach the views underneath.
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

    /**
     * Only the first three channels get value lists, so values has three rows: voltage, voltage,
     * frequency. Channels whose info is null are skipped, which leaves their mChannelButtons slot
     * unset.
     */
    private void initChannelSwitch() {
        String[] model = mConstant.getModel();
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
            // With the per-channel DIV_SET flag on and a non-zero current value index, the text is
            // converted to a per-division form, and the button then uses a space instead of "/"
            // before the mode. The Y-reset form is only used for model 1 when isResetY is false.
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
            // The scope manager is given the channel config before the button shows the text, so
            // both hold the same value text.
            mScopeManager.changeChannelConfig(valueText, i, ch.getModel(), ch.getValueIndex());
            mChannelButtons[i].setButtonAndValue(mConstant.getChannel()[i], buttonText);
            mChannelButtons[i].setSelectValues(model, values, ch.getModel(), ch.getValueIndex());
            setExploreText(i, ch.getProbeInfo().getProbeName(), ch.getProbeInfo().getProbeID());
            mChannelButtons[i].setSelctedRangeButtonListener(new ChannelButton.SelctedRangeButtonListener() {

                @Override
                public void onClickRangeButton(View v) {
                    // The range popup only opens while the scope is connected.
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
                    ProbeInfo probeInfo = ScopeManager.getInstance().getProbeInfo(probeName);
                    // If the probe cannot be found in either list, probeInfo stays null and the
                    // call below fails.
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
                    // If the current value index is past the new probe's range for this model, the
                    // channel falls back to index 1 and both the config and the selection are
                    // updated to match.
                    if (channel.getValueIndex() >= values[channel.getModel()].length) {
                        SignalInfo info = (SignalInfo) view.getTag();
                        buttonText = getVoltageText(probeIndex, channel.getModel(), channel.getValueIndex(),
                                probeInfo.getProbeName());
                        info.setValueIndex(1);
                        mScopeManager.changeChannelConfig(buttonText, info.getChannelIndex(), info.getModel(), 1);
                        changeVoltageSelect(info, false);
                        buttonText = buttonText + "/" + modeStr;
                    }
                    // Probes with an ID above 8 show the value without its unit, taken from
                    // valueText, and this replaces any fallback text built above.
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
        // This only clears the stop flag; the log text aside, it starts no thread here.
        if (mIsDrawStop) mIsDrawStop = false;
    }

    @Override
    public void onclickCancelOk(int pos) {
        triggerPopupWindow.showIsVisible(View.GONE, splitScreen);
        UITools.setPopupBgVisible(popup_black_bg, View.GONE);
        relativelayout_all.setOnClickListener(null);
        relativelayout_all.setClickable(false);
        if (pos == 1) {
            // Apply the edited trigger level to the coordinates and the trigger config.
            coor.setTriggerVotageFromEditView(mScopeManager.getTriggerInfo().getfThresholdValue());
            // The trigger config is only changed on confirm, after the coordinates hold the new
            // threshold.
            triggerConfigChange();
        } else {
            triggerPopupWindow.showIsVisible(View.GONE, splitScreen);
        }
    }


    /**
     * 设置触发电平值显示
     */
    public void setTriggerVotage(){
        if (mOpenTrigLevel) {
            mUpdateUIHandler.sendEmptyMessageDelayed(87, 50L);
        }
    }

    /**
     * Clicks are dropped while autoScaleType is 1; while the trigger popup is visible, only a tap
     * on relativelayout_all gets through, and it closes the popup as a cancel.
     */
    @Override
    public void onClick(View v) {
        // If the auto scale process is ongoing, all interaction must be abandoned
        if (autoScaleType == 1) {
            return;
        }

        // This check has to come before the per-view dispatch so no channel, menu or start button
        // acts behind the open trigger popup.
        if (triggerPopupWindow != null && triggerPopupWindow.getVisibility() == View.VISIBLE) {
            if (v.getId() == R.id.relativelayout_all) {
                onclickCancelOk(0);
            }
            return;
        }

        if (v.getId() == R.id.button_start) {
            // A second tap within 500 ms is ignored, so a double tap cannot send start and stop
            // back to back.
            if (Utils.isFastDoubleClick(500L, 1)) {
                return;
            }
            // The start button does nothing while the USB receiver reports data still loading.
            if (ScopeUSBStateReceiver.getInstance().usbDataIsLoading()) {
                return;
            }
            // While hasUpdateAndDoUsb is 1, the detach dialog is shown instead of starting or
            // stopping.
            if (hasUpdateAndDoUsb == 1) {
                updateLogic.showDetachDialog();
                return;
            }
            // A read status of 1 means the bin version read failed, so the scope is never started
            // from that state.
            if (updateLogic.getReadBinVersionStatus() == 1) {
                // bin file error
                Toast.makeText(this, getString(R.string.read_ver_err), Toast.LENGTH_LONG).show();
                return;
            }
            // The running path only applies when connected and not marked detached; any other
            // state falls through to the connect and start sequence.
            if (mScopeManager.scopeIsConnet() && !hasDetach) {
                LogTool.LogNotFor(TAG, "onClick= stop");
                startAndStop();
            } else {
                LogTool.LogNotFor(TAG, "onClick= start");
                String usbString = FileUtil.findJ2534UsbNode();
                LogTool.LogNotFor(TAG, "onClick= start");
                // A null node or "/dev/scope-1" is treated as no device present.
                if (usbString == null || usbString.equals("/dev/scope-1")) {
                    // Warning that the device is not connected.
                    Toast.makeText(this, getString(R.string.plsConnectScope), Toast.LENGTH_LONG).show();
                    return;
                }

                // Pending USB or FPGA bin installs are only offered while not running, and each
                // one ends the click here so the update dialog takes over; the USB bin is checked
                // first.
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
                // A read status of 0 means the version check has not finished yet, so starting
                // waits until it does.
                if (updateLogic.getReadBinVersionStatus() == 0) {
                    // bin file is still being checked
                    Toast.makeText(this, getString(R.string.vw_fw_file_check), Toast.LENGTH_LONG).show();
                    return;
                }
                ScopeUSBStateReceiver.getInstance().showDialog(true);
                // Message 81 goes to the JNI handler thread with no delay, after the connecting
                // dialog is already showing; hasDetach is cleared so the next tap goes down the
                // stop path.
                mHandlerSetJniThread.sendEmptyMessageDelayed(81, 0L);
                hasDetach = false;
            }

        } else {
            switch (v.getId()) {
                case R.id.car_menu:
                    Intent intent = new Intent(this, CarMenuActivity.class);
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
                    // Returning while the popup is already showing stops a second window from
                    // stacking on top of it.
                    if (null != popPrintWindow && popPrintWindow.isShowing()) {
                        return;
                    }

                    // The running state is saved in mShowSavePopScopeRunning before being cleared,
                    // so it can be restored when the popup closes; the capture is frozen before
                    // the preview opens so it shows a still frame.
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
                    // Every other view is passed to both handlers; each one ignores ids it does
                    // not handle.
                    clickNextPre(v);
                    clickView(v);
                    break;
            }

        }
    }

    //Shift between two data screens forward or backward
    private synchronized void clickNextPre(View view) {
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
}
