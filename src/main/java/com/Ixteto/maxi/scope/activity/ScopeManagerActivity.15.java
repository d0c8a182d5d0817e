package com.Ixteto.maxi.scope.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialog;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialogInput;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTlPluginManager;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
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
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.Alias;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Scoping;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.update.UpdateLocal;
import com.Ixteto.maxi.scope.update.UpdateLogic;
import com.Ixteto.maxi.scope.util.DevStorageInfo;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener,
        View.OnLongClickListener, AutoScaleSetOverListener,
        RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener,
        MeasureRcvDataListener, CoorMaxMinShowTimeChangeListener,
        ProbeDialog.OnClickButtonListener, RestartScopeListener,
        ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener, SerialDecoderProcessListener, SerialDecoderDisplayProcessListener
        , TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {

    private Button button_scode_mode;
    private Coordinates coor;
    private ScopeSaveData saveDataInfo;// 保存的数据详细信息，如是保存的数据，开始未设置时，来设置这个数据
    private List<ScopeChannelInfo> saveChannelInfos;
    private Button mAutoScaleButton; //自动调节按钮
    private Button mButtonMeasure;
    private Button scope_bottom_view_mode;
    private String TAG = "ScopeManagerActivity";
    private boolean mIsSavePopOperate;
    private boolean mOpenTrigLevel;
    private int hasUpdateAndDoUsb; //0 初始状态，或否，1是
    private PopupWindow popSave;
    private MyHandlerThread mHandlerThread;
    private int pageIndexMax;
    private LinearLayout scope_trigger_mode;
    private TitleButton mButtonTimeBase;
    FFTSetBean fftSetBeanCru;

    public void initResetData(Intent paramIntent) {
        Bundle datasBundle = paramIntent.getExtras();
        saveDataInfo = datasBundle.getParcelable("key_ScopeSaveData");
        // Only a saved record without channel info is filled in from the database. Records that
        // already carry channels, or no record at all, are left untouched.
        if (saveDataInfo != null && (saveDataInfo.getChannelInfos() == null || saveDataInfo.getChannelInfos().size() <= 0)) {
            Alias scopeChannelInfo = new Alias("SCOPE_CHANNEL_INFO", "c");
            Alias scopeProbeInfo = new Alias("SCOPE_PROBE_INFO", "p");
            Alias fft_table = new Alias("fft_table", "f");

            ScopeDBOverseer scopeProbeInfoRelatedDao = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            // Joins the channel rows of this saved file to their probe rows through PROBE_INFO_ID
            // = PROBE_ID.
            Statement sql = QueryStatement.produce("*").from(scopeChannelInfo, scopeProbeInfo)
                    .where(new Scoping(scopeChannelInfo, "SAVE_DATA_FILE_NAME")).eq(saveDataInfo.getFileName())
                    .and(new Scoping(scopeChannelInfo, "PROBE_INFO_ID"))
                    .eq(new Scoping(scopeProbeInfo, "PROBE_ID"));
            saveChannelInfos = scopeProbeInfoRelatedDao.getList(sql, ScopeChannelInfo.class);
            int viewScope = saveDataInfo.getSampleTimeSpan();
            // A sample time span of 1 also loads the FFT settings stored under the same file name
            // and hands them to the FFT plugin manager.
            if (viewScope == 1) {
                Statement sqlFFT = QueryStatement.produce("*").from(fft_table)
                        .where(new Scoping(fft_table, "fileName")).eq(saveDataInfo.getFileName());
                fftSetBeanCru = scopeProbeInfoRelatedDao.getEntity(sqlFFT, FFTSetBean.class);
                FFTlPluginManager.getInstance().setFftSetBean(fftSetBeanCru);
            }
            saveDataInfo.setChannelInfos(saveChannelInfos);
            // Returns the pooled database handle once both queries are done.
            ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeProbeInfoRelatedDao);
        }
    }


    //加载保存波形数据
    private void openSaveScopeData(int page) {
        int pageMaxSaveWhen = saveDataInfo.getMultiplexingChannel();
        // Converts the on-screen page index into the saved segment index. For example, with 5
        // saved segments, pageIndexMax 3 and page 2, i = 5 - (3 - 2) = 4, so files are read from
        // path + "4/".
        int i = pageMaxSaveWhen - (pageIndexMax - page);
        byte[][] data = new byte[4][];
        float[] offset = new float[4];
        float[] increment = new float[4];
        String path = saveDataInfo.getSamplingFilePath();
        // Reads one file per channel, 0..3. A channel whose file is missing or unreadable keeps a
        // null data entry and zero offset/increment, and the load continues.
        for (int i1 = 0; i1 < 4; i1++) {
            try {
                File file = new File(path + i + "/" + i1 + ".dat");
                FileInputStream fileInputStream = new FileInputStream(file);
                SystemClock.sleep(20);
                int len = (int) file.length();
                data[i1] = new byte[len];
                // saveChannelInfos is taken in channel order and must hold at least 4 entries, or
                // this throws and that channel is skipped.
                offset[i1] = saveChannelInfos.get(i1).getOffset();
                increment[i1] = saveChannelInfos.get(i1).getIncrement();
                FileUtil.readByteArray(fileInputStream, data[i1], len);
            } catch (Exception e) {
                LogTool.e(TAG, "openSaveScopeData e=" + e);
            }
        }
        // A fixed wait before the native call. All four channels are passed together with the
        // segment index.
        SystemClock.sleep(300);
        ScopeControlNative.getInstance().openSaveDataParam(i, data, offset, increment);
    }

    private void setButtonEable(boolean isEable) {
        setTriggerButtonISEnable();
        setButtonEnable(mButtonMeasure, isEable);
        // Auto-scale stays disabled while the trigger level is open, even when the other buttons
        // are enabled.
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

    private UpdateLogic updateLogic;

    /**
     * @param type 1为apk，FileUtil.usb_bin_type / FileUtil.fpga_bin_type 为固件
     */
    private void updateBinAPK(int type, boolean isClick) {
        if (updateLogic == null) {
            updateLogic = new UpdateLogic(mContext);
        }
        // A new callback is set on every call, replacing the previous one, while the UpdateLogic
        // instance itself is reused.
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
                        // Marks that a USB firmware update was installed and the device must be
                        // detached.
                        hasUpdateAndDoUsb = 1;
                        updateLogic.showDetachDialog();
                    } else if (calltype == FileUtil.fpga_bin_type) {
                        // After an FPGA update, the global firmware version is refreshed from the
                        // local update source before it is displayed.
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
        // Types other than 1, usb_bin_type and fpga_bin_type do nothing beyond setting the
        // callback.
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
        // Message 85 is sent only when the status is false. A true status does nothing.
        if (!status) {
            mUpdateUIHandler.sendEmptyMessage(85);
        }
    }

    /**
     * 弹出提示文件夹框
     *
     * @param type txt为0，xls为1，默认为pdf
     */
    private void showDownDialog(int type) {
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
                        // An empty or blank folder name keeps the dialog open and only shows a
                        // hint.
                        if (dialog.getEditText() == null || dialog.getEditText().toString().trim().equals("")) {
                            Toast.makeText(mContext, getString(R.string.file_folder_input), Toast.LENGTH_LONG).show();
                            return;
                        }
                        dialog.cancel();
                        if (popSave != null) {
                            popSave.dismiss();
                        }
                        // Set before the save starts so later code can tell the save popup was
                        // acted on. Type 0 queues message 57, type 1 queues 64, and any other type
                        // saves directly with saveFile(2).
                        mIsSavePopOperate = true;
                        FileUtil.setFnputFileFolder(dialog.getEditText());
                        if (type == 0) {
                            processDialog(getString(R.string.save_txt), true);
                            mHandlerThread.sendEmptyMessage(57);
                        } else if (type == 1) {
                            processDialog(getString(R.string.save_csv), true);
                            mHandlerThread.sendEmptyMessage(64);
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
        double sdSize = DevStorageInfo.getInstance().getFreeSpace();
        if (sdSize < fileSize) {
            // LENGTH_LONG * 1000 is not one of the two standard durations.
            Toast.makeText(this, getString(R.string.update_no_space), Toast.LENGTH_LONG * 1000).show();
        }
    }

    private Timer timer;
    private boolean isOnPause;
    private int sencond;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch only restarts the 20-minute idle countdown while the activity is in the
            // foreground. While paused, message 100 is left as it is.
            if (!isOnPause) {
                mUpdateUIHandler.removeMessages(100);
                mUpdateUIHandler.sendEmptyMessageDelayed(100, 1000 * 60 * 20);//触摸点击屏幕，则开启20分钟后的休眠；
            }
            // Runs on every touch-down, even while paused, so a tap outside an open detail panel
            // can close it.
            coor.setDetailLayoutGone(ev);
        }
        super.dispatchTouchEvent(ev);
        // Returns false even though super has already dispatched the event, so callers are always
        // told the touch was not consumed.
        return false;
    }

    private void goToSleep() {
        PowerManager pm = (PowerManager) this.getSystemService(
                Context.POWER_SERVICE);
        pm.goToSleep(SystemClock.uptimeMillis());
    }

    /**
     * 弹向对话框，20分钟时，调用，60秒不进行操作，进入休眠
     */
    private void showSleepDialog() {
        sencond = 60;
        String content = String.format(getString(R.string.scope_goto_sleep_tip), 60);
        String[] buttonString = {mContext.getString(R.string.cancel), mContext.getString(R.string.ok)};
        WhiteBackgroundDialog dialog = new WhiteBackgroundDialog(mContext, content, buttonString);
        dialog.setOnPressPositiveButton(new WhiteBackgroundDialog.OnPressButtonListener() {
            @Override
            public void onPress(final boolean hasLeftButton) {
                dialog.cancel();
                // The timer is cancelled and cleared here. A tick already posted to the handler
                // may still run afterwards and dereference timer.
                timer.cancel();
                timer = null;
                mUpdateUIHandler.removeMessages(100);
                // Any button press dismisses the countdown and restarts the 20-minute idle delay
                // (1000 * 60 * 20 = 1,200,000 ms).
                mUpdateUIHandler.sendEmptyMessageDelayed(100, 1000 * 60 * 20);//触摸点击屏幕，则开启20分钟后的休眠；

            }
        });
        dialog.autoCancelDialog(false);
        dialog.show();
        dialog.setInvisibleProgressBar();
        dialog.setTvContentCenter();
        dialog.setMiddle();
        // The first tick fires after 1 s and then every 1 s. Each tick posts its UI work to
        // mUpdateUIHandler because the dialog cannot be touched from the timer thread.
        timer = new Timer("Scope_sleep");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads and then decrements the counter on the timer thread. The value shown is
                // the one from before the decrement, so the first tick (after 1 s) displays 60 and
                // the counter becomes 59.
                final String content = String.format(getString(R.string.scope_goto_sleep_tip), sencond--);
                mUpdateUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentText(content);
                        // The counter is changed on the timer thread and checked here on the
                        // handler thread. The device sleeps on the tick where it has just reached
                        // 0, about 60 s after the dialog opens, unless the activity is paused.
                        if (sencond == 0 && !isOnPause) {//休眠了
                            // Resets the counter so a later dialog would start again from 60.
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
}
