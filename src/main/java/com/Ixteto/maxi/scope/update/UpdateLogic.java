/*
 * Checks a server for newer versions of the app and of two firmware bins (USB and FPGA), downloads
 * them with xUtils HttpUtils, and installs them: the APK through a reflected PackageManager call,
 * and the bins through ScopeControlNative on a ThreadManager background task. qeuryUpdateAPKInfo
 * asks the user before downloading, while qeuryUpdateBinInfo downloads straight away; installBin()
 * instead compares bins bundled in assets with the versions on the device and offers an install
 * dialog. Download and install progress and results go to the IUpdateCallBack given to
 * setUpateCallBack, which must be set before any download or install starts because those paths
 * call it directly. Native install reports are posted to a main-looper Handler, so the callback
 * and the two install flags are updated on the UI thread.
 */
package com.Ixteto.maxi.scope.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialog;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.originality.IInstallCallBack;
import com.Ixteto.maxi.scope.threads.ThreadManager;
import com.Ixteto.maxi.scope.threads.task.TaskManager;
import com.Ixteto.maxi.scope.update.net.DataInterfaces;
import com.Ixteto.maxi.scope.update.net.NetCallBack;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.MD5Util;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.StringUtils;
import com.Ixteto.maxi.scope.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

/**
 * The Context supplies strings, dialogs and toasts, and it is cast to Activity in several places,
 * so an Activity context is expected wherever dialogs are shown.
 */
public class UpdateLogic {
    private Context mContext;
    private DataInterfaces dataInterfaces;
    /**
     * Package-private listener set through setUpateCallBack; it receives download progress,
     * download failure, install progress and install results, each tagged with its type code.
     */
    IUpdateCallBack iUpdateCallBack;

    public UpdateLogic(Context context) {
        mContext = context;
        dataInterfaces = new DataInterfaces(context);
    }

    /**
     * True while a USB bin is available but not yet installed. It is set by a finished download,
     * by the asset check or by a failed install, and cleared by a successful one.
     */
    private boolean isCanInstallUsbBin = false;
    /**
     * Same role for the FPGA bin; installFPGA does nothing unless this flag is true.
     */
    private boolean isCanInstallFPGABin = false;

    /**
     * Lets a caller restore both install flags, for example after re-creating this object.
     */
    public void setInstallStatus(boolean isCanInstallUsbBin, boolean isCanInstallFPGABin) {
        this.isCanInstallUsbBin = isCanInstallUsbBin;
        this.isCanInstallFPGABin = isCanInstallFPGABin;
    }

    /**
     * Only the last two characters of versionDatum are used. A leading '0' in that pair is dropped
     * and the result is wrapped as "V" + digits + ".00". "0105" gives "V5.00", "0112" gives
     * "V12.00", and a one-character "7" gives "V7.00". Any exception, such as a null argument, is
     * swallowed and leaves versionBinDisplay unchanged.
     */
    public void initDisplayVersion(String versionDatum) {
        try {
            char[] verChar = versionDatum.toCharArray();
            StringBuffer verBuffer = new StringBuffer();
            verBuffer.append("V");
            for (int i = 0; i < verChar.length; i++) {

                if (i == verChar.length - 2) {
                    if (!String.valueOf(verChar[i]).equals("0"))
                        verBuffer.append(verChar[i]);
                } else if (i == verChar.length - 1) {
                    verBuffer.append(verChar[i]);
                }
            }
            // The fractional part is always ".00", whatever the input holds.
            verBuffer.append(".00");
            ScopeConstant.versionBinDisplay = verBuffer.toString();
        } catch (Exception e) {
        }
    }

    public boolean isCanInstallUsbBin() {
        return isCanInstallUsbBin;
    }

    public boolean isCanInstallFPGABin() {
        return isCanInstallFPGABin;
    }

    /**
     * The observer deletes the APK and reports the outcome. Any exception from the reflected
     * lookup or call is routed to the same observer, so the file is still removed and the callback
     * still fires exactly as for a real install result.
     */
    private void installApk(String strApkFile) {
        PackageManager pm = mContext.getPackageManager();
        try {// installPackage is hidden, and gone from recent platforms: there the observer hears a failure (-110)
            pm.getClass().getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
                    .invoke(pm, Uri.fromFile(new File(strApkFile)), myInstallObject, 2, mContext.getPackageName());
        } catch (Exception e) {
            myInstallObject.packageInstalled(mContext.getPackageName(), -110);
        }
    }

    public int getReadBinVersionStatus() {
        return readBinVersionStatus;
    }

    public void setReadBinVersionStatus(int readBinVersionStatus) {
        this.readBinVersionStatus = readBinVersionStatus;
    }

    /**
     * Builds the query from "v" (app version code), "type", and "sn" and "rd" only when they are
     * non-empty. A progress dialog is shown only for a user-initiated check (isClick), but it is
     * dismissed on every response.
     */
    public void qeuryUpdateAPKInfo(final int type, final boolean isClick) {
        String version = ScopeUtil.getVersionCode(mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", version);
        String sn = ScopeUtil.getProSerialNo();
        String rd = ScopeUtil.getProPassword();

        if (!StringUtils.isEmpty(rd)) {
            params.put("rd", rd);
        }
        if (!StringUtils.isEmpty(sn)) {
            params.put("sn", sn);
        }

        params.put("type", "" + type);

        if (isClick) {
            if (Utils.isMaxiSysUltra())
                ScopeUtil.showDialog(mContext.getString(R.string.loading_review_data), true, "", (Activity) mContext);
            else
                showDialog(true);
        }

        dataInterfaces.queryUpdateApkInfo(params, new NetCallBack<ApkInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode,
                                   int code, String msg, ApkInfo apkInfo) {

                // The dismissal runs even when nothing was shown; the local showDialog(false)
                // creates the ProgressDialog first if needed and then cancels it.
                if (Utils.isMaxiSysUltra())
                    ScopeUtil.showDialog(mContext.getString(R.string.loading_review_data), false, "", (Activity) mContext);
                else
                    showDialog(false);

                if (code == 0) {
                    try {
                        String version = ScopeUtil.getVersionCode(mContext);
                        if (version != null && apkInfo.version != null) {
                            // If the server writes its version with a "V", the local one gets the
                            // same prefix so both compare in one format. For example, local "1.2"
                            // and server "V1.3" become "V1.3" against "V1.2".
                            if (apkInfo.version.contains("V")) {
                                version = "V" + version;
                            }

                            // An update is offered only when the comparison returns 1 (server
                            // newer) and a download URL exists. Otherwise the "already latest"
                            // toast appears only for a user-initiated check.
                            if (StringUtils.verionCompare(apkInfo.version, version) == 1) {
                                if (!StringUtils.isEmpty(apkInfo.downUrl)) {
                                    showDownDialog(apkInfo, type);

                                }
                            } else {
                                if (isClick) {// already the latest version
                                    Toast.makeText(mContext, mContext.getString(R.string.new_tip), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // An error toast appears for a user-initiated check, and also for code -1 even
                    // during a silent background check.
                    if (isClick || code == -1) {
                        Toast.makeText(mContext, mContext.getString(R.string.new_er_please), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Uses the same server endpoint as the APK check, with "type" telling the server which bin is
     * meant. The "v" sent depends on the type.
     */
    public void qeuryUpdateBinInfo(final int type, final boolean isClick) {
        String version = ScopeUtil.getVersionCode(mContext);

        if (type == FileUtil.fpga_bin_type) {
            if (StringUtils.isEmpty(version)) {
            }
            // For the FPGA type the version sent is always "V0.01", whatever was read above.
            version = "V0.01";
        } else if (type == FileUtil.usb_bin_type) {
            // For the USB type the device's current USB bin version is sent, or "V0.0" when none
            // is known.
            version = ScopeConstant.versionUsbBin;
            if (StringUtils.isEmpty(version)) {
                version = "V0.0";
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("v", version);
        String sn = ScopeUtil.getProSerialNo();
        String rd = ScopeUtil.getProPassword();

        if (!StringUtils.isEmpty(rd)) {
            params.put("rd", rd);
        }
        if (!StringUtils.isEmpty(sn)) {
            params.put("sn", sn);
        }

        params.put("type", "" + type);

        if (isClick) {
            if (Utils.isMaxiSysUltra())
                ScopeUtil.showDialog(mContext.getString(R.string.loading_review_data), true, "", (Activity) mContext);
            else
                showDialog(true);
        }

        dataInterfaces.queryUpdateApkInfo(params, new NetCallBack<ApkInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode,
                                   int code, String msg, ApkInfo apkInfo) {

                if (Utils.isMaxiSysUltra())
                    ScopeUtil.showDialog(mContext.getString(R.string.loading_review_data), false, "", (Activity) mContext);
                else
                    showDialog(false);

                if (code == 0) {
                    try {
                        // The reply is compared against the device bin version (versionUsbBin or
                        // versionBin) rather than the app version. If that value is null, the
                        // whole check is skipped without any message.
                        String version = ScopeUtil.getVersionCode(mContext);
                        if (type == FileUtil.usb_bin_type) {
                            version = ScopeConstant.versionUsbBin;
                        } else if (type == FileUtil.fpga_bin_type) {
                            version = ScopeConstant.versionBin;
                        }
                        if (version != null && apkInfo.version != null) {
                            if (apkInfo.version.contains("V")) {
                                version = "V" + version;
                            }
                            if (StringUtils.verionCompare(apkInfo.version, version) == 1) {
                                if (!StringUtils.isEmpty(apkInfo.downUrl)) {
                                    // Unlike the APK path, no confirmation dialog appears: the
                                    // download starts immediately. Exceptions thrown by
                                    // downloadFile end in the catch below and are dropped.
                                    downloadFile(apkInfo, type);

                                }
                            } else {
                                if (isClick) {// already the latest version
                                    Toast.makeText(mContext, mContext.getString(R.string.new_tip), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (isClick || code == -1) {
                        Toast.makeText(mContext, mContext.getString(R.string.new_er_please), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Picks the target file by type, with the APK path as the default for any other type. Any
     * existing file at that path is deleted so the download starts from an empty target. Progress
     * is reported through onLoading, and the file is handled in onSuccess.
     */
    private void downloadFile(ApkInfo apkInfo, final int type) throws Exception {
        String path = FileUtil.apkPath;

        if (type == FileUtil.usb_bin_type) {
            path = FileUtil.binUSBPath;
        } else if (type == FileUtil.fpga_bin_type) {
            path = FileUtil.binFPGAPath;
        }

        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        FileUtil.openFile(path);
        // Backslashes become slashes and spaces become %20, so a Windows-style or unencoded server
        // path still forms a usable URL.
        String downUrl = apkInfo.downUrl.replace("\\", "/").replace(" ", "%20");
        HttpUtils huHttpUtils = new HttpUtils();
        huHttpUtils.download(downUrl, path, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogTool.i("lyh", "download1=" + "成功");
                // The result is acted on only while the context is a live Activity. Otherwise the
                // file stays on disk and no callback fires.
                if (mContext != null && mContext instanceof Activity &&
                        !((Activity) mContext).isFinishing()) {
                    // Type 1 installs the APK at once, and type 5 only marks the USB bin as
                    // installable, leaving installation to installUSB_Bin. The FPGA type installs
                    // immediately; any other type does nothing.
                    if (type == 1) {
                        installApk(FileUtil.apkPath);
                    } else if (type == 5) {
                        isCanInstallUsbBin = true;
                    } else if (type == FileUtil.fpga_bin_type) {
                        installBin(FileUtil.binFPGAPath, FileUtil.fpga_bin_type);
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogTool.i("lyh", "download2=" + "失败");
                // Deletes the partial file chosen by the same literal type codes (5 for USB, 2 for
                // FPGA, APK otherwise), then reports status -1.
                String path = FileUtil.apkPath;
                if (type == 5) {
                    path = FileUtil.binUSBPath;
                } else if (type == 2) {
                    path = FileUtil.binFPGAPath;
                }
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
                iUpdateCallBack.downSuccessStauts(-1, type);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Float division keeps the fraction before scaling, so 512 of 2048 bytes gives 25
                // rather than 0.
                int proress = (int) ((float) current / total * 100);
                iUpdateCallBack.downLoadCallBack("" + proress, type);
                LogTool.i("lyh", "download3=" + proress);
            }
        });
    }

    /**
     * Installs only when the flag is set and the file exists; a missing file returns silently. The
     * file's MD5 must match one fixed digest, otherwise a file_err toast is shown through the
     * application context and nothing is installed.
     */
    public void installFPGA() {
        if (isCanInstallFPGABin) {
            File file = new File(FileUtil.binFPGAPath);
            if (file.exists()) {
                String md5File = MD5Util.getFileMD5(file);
                Log.e("MD5", "MD5 binFPGAPath=" + md5File);
                if (md5File.equals("f59cb03bfb4d356f44deee8c2e5bba6e")) {
                    installBin(FileUtil.binFPGAPath, FileUtil.fpga_bin_type);
                } else {
                    Toast.makeText(ScopeApplication.getInstance().getApplicationContext(), R.string.file_err, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    /**
     * Unlike installFPGA this does not check isCanInstallUsbBin; it only needs the file to exist
     * and to match its fixed MD5 digest.
     */
    public void installUSB_Bin() {
        File file = new File(FileUtil.binUSBPath);
        if (file.exists()) {
            String md5File = MD5Util.getFileMD5(file);
            Log.e("MD5", "MD5 binUSBPath=" + md5File);
            if (md5File.equals("253f652572f2836f4838b0e0696bd7ad")) {
                installBin(FileUtil.binUSBPath, FileUtil.usb_bin_type);
            } else {
                Toast.makeText(ScopeApplication.getInstance().getApplicationContext(), R.string.file_err, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    public void installBin() {
        // Compares the bins bundled in assets with the device versions. At most one prompt is
        // raised per call, and the USB bin takes priority.
        String assetsBinVeriosn = UpdateLocal.getInstance().getUsbBinVersion();
        UpdateLocal.getInstance().getFPGAVersion();
        String assetsFpgaDate = UpdateLocal.getInstance().getFPGADate();

        // The USB bin is chosen only on an OS that supports the newer scope, and only when the
        // device USB version is unknown or older than the asset. The asset is copied into place
        // before the dialog is posted.
        if (ScopeUtil.isOsSupportScopeNew() &&
                (Utils.isEmpty(ScopeConstant.versionUsbBin) ||
                        StringUtils.verionCompare(assetsBinVeriosn, ScopeConstant.versionUsbBin) == 1)) {
            isCanInstallUsbBin = true;
            UpdateLocal.getInstance().copyAssetsUsbBin();
            // The dialog is posted to the main-looper Handler because this method may run off the
            // UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showUpdateTipDialog(FileUtil.usb_bin_type);
                }
            });
        } else if (StringUtils.isEmpty(ScopeConstant.versionData) ||
                StringUtils.verionCompare(assetsFpgaDate, ScopeConstant.versionData) == 1) {
            isCanInstallFPGABin = true;
            UpdateLocal.getInstance().copyAssetsFpgaBin();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showUpdateTipDialog(FileUtil.fpga_bin_type);
                }
            });
        }
    }

    /*
     * Asks the user whether to download the new version.
     */
    private void showDownDialog(final ApkInfo apkInfo, final int type) {
        String content = mContext.getString(R.string.apk_tip);
        // Literal type 2 uses the bin text; every other type uses the APK text.
        if (type == 2) {
            content = mContext.getString(R.string.bin_tip);
        }
        final String[] button = {mContext.getString(R.string.cancel),
                mContext.getString(R.string.ok)};
        final WhiteBackgroundDialog dialog = new WhiteBackgroundDialog(mContext, content, button);
        dialog.setOnPressPositiveButton(new WhiteBackgroundDialog.OnPressButtonListener() {
            @Override
            public void onPress(boolean isLeft) {
                dialog.cancel();
                // Buttons are ordered cancel then OK, so isLeft means cancel. Only OK starts the
                // download, and an exception from it is reported as status -1.
                if (!isLeft) {
                    try {
                        downloadFile(apkInfo, type);
                    } catch (Exception e) {
                        iUpdateCallBack.downSuccessStauts(-1, type);
                    }
                }
            }
        });
        dialog.autoCancelDialog(false);
        dialog.show();
        dialog.setInvisibleProgressBar();
        dialog.setTvContentCenter();
    }

    /**
     * Shows information only: both buttons simply close the dialog.
     */
    public void showDetachDialog() {
        String content = mContext.getString(R.string.fpga_detech_usb_tip);
        final String[] button = {mContext.getString(R.string.cancel),
                mContext.getString(R.string.ok)};
        final WhiteBackgroundDialog dialog = new WhiteBackgroundDialog(mContext, content, button);
        dialog.setOnPressPositiveButton(new WhiteBackgroundDialog.OnPressButtonListener() {
            @Override
            public void onPress(boolean isLeft) {
                dialog.cancel();
            }
        });
        dialog.autoCancelDialog(false);
        dialog.show();
        dialog.setInvisibleProgressBar();
        dialog.setTvContentCenter();
    }

    /**
     * The message is chosen by type, but on an OS without newer-scope support it is replaced by
     * the OS-too-old text, and then OK does nothing.
     */
    public void showUpdateTipDialog(final int type) {
        String content = mContext.getString(R.string.apk_tip);
        if (type == FileUtil.usb_bin_type) {
            content = mContext.getString(R.string.bin_update_tip);
        } else if (type == FileUtil.fpga_bin_type) {
            content = mContext.getString(R.string.fpga_update_tip);
        } else if (type == FileUtil.OS_type) {
            content = mContext.getString(R.string.os_ver_low);
        }
        final String[] button = {mContext.getString(R.string.cancel),
                mContext.getString(R.string.ok)};
        if (!ScopeUtil.isOsSupportScopeNew()) {
            content = mContext.getString(R.string.os_ver_low);
        }
        final WhiteBackgroundDialog dialog = new WhiteBackgroundDialog(mContext, content, button);
        dialog.setOnPressPositiveButton(new WhiteBackgroundDialog.OnPressButtonListener() {
            @Override
            public void onPress(boolean isLeft) {
                dialog.cancel();
                if (ScopeUtil.isOsSupportScopeNew()) {
                    if (!isLeft) {
                        // Confirming the USB type installs through installUSB_Bin. The FPGA type
                        // sets its flag first because installFPGA returns early without it.
                        if (type == FileUtil.usb_bin_type) {
                            installUSB_Bin();
                        } else if (type == FileUtil.fpga_bin_type) {
                            isCanInstallFPGABin = true;
                            installFPGA();
                        }
                    }
                }
            }
        });
        dialog.autoCancelDialog(false);
        dialog.show();
        dialog.setInvisibleProgressBar();
        dialog.setTvContentCenter();
    }

    /**
     * One observer is shared by every APK install; it deletes the APK and reports through
     * iUpdateCallBack.
     */
    private MyPackageInstallObserver myInstallObject = new MyPackageInstallObserver();
    /**
     * Only stored and returned through its getter and setter; nothing in this class reads it.
     */
    private int readBinVersionStatus = 0;
    ProgressDialog mSearchDeviceProgressDialog = null;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Extends the binder Stub so it can be passed to the reflected installPackage call.
     */
    private class MyPackageInstallObserver extends
            IPackageInstallObserver.Stub {
        public void packageInstalled(String packageName, int returnCode) {
            LogTool.i("lyh", "packageInstalled=" + returnCode);
            File f = new File(FileUtil.apkPath);
            if (f != null) {
                if (f.exists()) {
                    f.delete();
                }
            }
            // Install return code 1 is reported as 0 so success means 0, as it does for bin
            // installs; any other code, such as -110, passes through unchanged. The type is always
            // reported as 1.
            iUpdateCallBack.installSuccessStauts(returnCode == 1 ? 0 : returnCode, 1);
        }
    }

    /**
     * Runs the native bin update on a ThreadManager task and skips it if that thread is already
     * interrupted. Each native status and progress report is re-posted to the main thread before
     * reaching the callback.
     */
    public void installBin(String strApkFile, final int type) {
        String fileName = strApkFile;
        final int binType = type;
        ThreadManager.getInstance(TaskManager.class.getName()).startTask(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    ScopeControlNative.getInstance().setUpdateBin(fileName, binType, new IInstallCallBack() {
                        @Override
                        public void installStatus(final int status) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iUpdateCallBack.installSuccessStauts(status, type);

                                    if (type == FileUtil.usb_bin_type) {
                                        // Status 0 clears the flag. Any other status leaves the
                                        // bin marked installable so the install can be tried
                                        // again.
                                        isCanInstallUsbBin = status != 0 ? true : false;
                                    } else if (type == FileUtil.fpga_bin_type) {
                                        isCanInstallFPGABin = status != 0 ? true : false;
                                    }
                                }
                            });
                        }

                        @Override
                        public void installProgress(final int status) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iUpdateCallBack.installCallBack("" + status, type);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    public void setUpateCallBack(IUpdateCallBack iCallBack) {
        iUpdateCallBack = iCallBack;
    }

    /**
     * Every method receives the same type code that started the download or install, so one
     * listener can tell the APK and the two bins apart.
     */
    public interface IUpdateCallBack {
        //The update progress of the download
        public void downLoadCallBack(String progress, int type);

        //Update download success or failure
        public void downSuccessStauts(int status, int type);

        //Update installation success or failure
        public void installSuccessStauts(int status, int type);

        //Update installation progress
        public void installCallBack(String progress, int type);
    }

    /**
     * One ProgressDialog is created lazily and reused; later calls only show or cancel it.
     */
    public void showDialog(boolean isShow) {
        if (mSearchDeviceProgressDialog == null) {
            mSearchDeviceProgressDialog = new ProgressDialog(mContext);
            mSearchDeviceProgressDialog.setMessage(mContext.getString(R.string.loading_review_data));
        }
        if (isShow) {
            mSearchDeviceProgressDialog.show();
        } else {
            mSearchDeviceProgressDialog.cancel();
        }
    }
}
