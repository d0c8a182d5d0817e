/*
 * Tracks device storage: a lazily created singleton whose init runs volume discovery on its own
 * single-thread executor, reflecting on StorageManager's volume list to queue each mounted
 * volume's path as external (removable) or internal, then choosing the working path as the first
 * external, else first internal, else the primary external storage directory. Size queries go
 * through StatFs and return bytes, 0 for an empty path or a StatFs failure and ERROR (-1) when the
 * primary storage is not mounted. Callers must call init first; getExternalSDCardPath waits
 * briefly for it to finish.
 */
package com.Ixteto.maxi.scope.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 获取设备的存储信息
 */
public class DevStorageInfo {
    private static final String TAG = DevStorageInfo.class.getSimpleName();

    /**
     * Binary units; a byte count divided by SIZE_G gives gigabytes and by SIZE_M megabytes.
     */
    public static final long SIZE_G = 1024 * 1024 * 1024;
    public static final long SIZE_M = 1024 * 1024;
    public static final long SIZE_K = 1024;

    private static final String METHOD_GET_VOLUME_STATE = "getVolumeState";

    private static final String METHOD_GET_VOLUME_LIST = "getVolumeList";

    private static final String METHOD_GET_PATH = "getPath";

    private static final String METHOD_IS_REMOVABLE = "isRemovable";

    private static final String MOUNTED = "mounted";

    private static final String CLASS_NAME = "android.os.storage.StorageVolume";

    /**
     * isSDCardFull reports full below this many megabytes free on the working path.
     */
    private static final int REMAINED_SPARE_IN_MB = 100;
    private static final int ERROR = -1;

    private boolean isSaveInternalSdcard = true;
    /**
     * Set by the executor thread after discovery; volatile so the polling loop in
     * getExternalSDCardPath sees the change.
     */
    private volatile boolean hasInit = false;

    /**
     * Gigabyte thresholds for isInstallToExtSd, compared with the two-decimal sizes below.
     */
    private static final int EXTSD_MIN_SIZE = 6;
    private static final int INNERSD_MAX_SIZE = 33;
    private float internalStorageSize = 0.0f;
    private float totalExtSdSize = 0.0f;

    private String mStoragePath = null;
    /**
     * Concurrent queues because the executor thread fills them while callers read the head with
     * peek.
     */
    private ConcurrentLinkedQueue<String> mInternalPathList = new ConcurrentLinkedQueue<String>();
    private ConcurrentLinkedQueue<String> mExternalPathList = new ConcurrentLinkedQueue<String>();
    private static DevStorageInfo INSTANCE;
    private ExecutorService mExecutor = null;

    private DevStorageInfo() {
        mExecutor = Executors.newSingleThreadExecutor();
        // Total primary storage rounded half-up to two decimals of a gigabyte, e.g. 30,000,000,000
        // / 1,073,741,824 → 27.94; when unmounted the -1 total rounds to zero.
        internalStorageSize = new BigDecimal(1.0 * getTotalInternalStorageMemorySize() / SIZE_G).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static DevStorageInfo getInstance() {
        synchronized (DevStorageInfo.class) {
            if (INSTANCE == null) {
                INSTANCE = new DevStorageInfo();
            }
            return INSTANCE;
        }
    }

    public boolean isSaveInternalSdcard() {
        return isSaveInternalSdcard;
    }

    public void setSaveInternalSdcard(boolean saveInternalSdcard) {
        isSaveInternalSdcard = saveInternalSdcard;
    }

    /**
     * Empties the queues, stops the executor and drops the singleton so the next getInstance
     * starts from scratch; it expects an instance to exist when called.
     */
    public static void clear() {
        synchronized (DevStorageInfo.class) {
            INSTANCE.hasInit = false;
            INSTANCE.mInternalPathList.clear();
            INSTANCE.mExternalPathList.clear();
            INSTANCE.mExecutor.shutdown();
            INSTANCE.totalExtSdSize = 0;
            INSTANCE = null;
        }
    }

    public void init(final Context context) {
        // Discovery runs on the single-thread executor, so repeated init calls execute one after
        // another and never overlap.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                executeInit(context);
            }
        });
    }

    public boolean isSDCardFull() {
        // Integer division drops the fraction, e.g. 99.9 MB free counts as 99 and is full; before
        // init the working path is null, free space reads 0 and this returns true.
        return REMAINED_SPARE_IN_MB > getStorageAvailSpace() / SIZE_M;
    }


    public boolean isSDCardAvaiable() {
        // False until init has queued at least one path, since both queues start empty.
        if (mExternalPathList.isEmpty() && mInternalPathList.isEmpty()) {
            return false;
        }
        return true;
    }

    public String getStoragePath() {
        return mStoragePath;
    }

    /**
     * Returns null while the internal queue is empty; unlike the external getter it does not wait
     * for init.
     */
    public String getInternalSDCardPath() {
        return mInternalPathList.peek();
    }

    public String getExternalSDCardPath() {
        if (!hasInit) {
            int count = 0;
            // Polls every 200 ms and gives up after the fifth sleep, about one second, then
            // returns whatever head exists or null; an interrupted sleep skips the count, so it
            // does not advance the limit.
            while (!hasInit) {
                try {
                    Thread.sleep(200);
                    if (++count == 5) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return mExternalPathList.peek();
    }

    private void executeInit(Context context) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (mStorageManager != null) {
            try {
                // getVolumeList, getVolumeState and StorageVolume's methods are looked up by name
                // through reflection, so any that are absent end in handleInvalid.
                Class<?> mStorageVolume = Class.forName(CLASS_NAME);
                Method mGetVolumeListMethod = mStorageManager.getClass().getMethod(METHOD_GET_VOLUME_LIST);
                Method mGetVolumeStateMethod = mStorageManager.getClass().getMethod(METHOD_GET_VOLUME_STATE, String.class);
                Method mIsRemovableMethod = mStorageVolume.getMethod(METHOD_IS_REMOVABLE);
                Method mGetPathMethod = mStorageVolume.getMethod(METHOD_GET_PATH);
                Object[] mStorageVolumeList = (Object[]) mGetVolumeListMethod.invoke(mStorageManager);
                if (mStorageVolumeList != null && mStorageVolumeList.length > 0) {
                    int mStorageVolumeCount = mStorageVolumeList.length;
                    // Clearing before refilling keeps a repeated init from duplicating paths.
                    mInternalPathList.clear();
                    mExternalPathList.clear();
                    for (int i = 0; i < mStorageVolumeCount; ++i) {
                        final String mStoragePath = (String) mGetPathMethod.invoke(mStorageVolumeList[i]);
                        final boolean mIsRemovable = (Boolean) mIsRemovableMethod.invoke(mStorageVolumeList[i]);
                        if (!TextUtils.isEmpty(mStoragePath)) {
                            final String state = (String) mGetVolumeStateMethod.invoke(mStorageManager, mStoragePath);
                            // Only volumes whose state is mounted are queued; removable ones go to
                            // the external queue, the rest to the internal one.
                            if (state != null && state.equals(MOUNTED)) {
                                if (mIsRemovable) {
                                    mExternalPathList.add(mStoragePath);
                                } else {
                                    mInternalPathList.add(mStoragePath);
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException
                    | IllegalAccessException | InvocationTargetException e) {
                // Paths queued before the failure stay, and the primary external storage directory
                // is appended to the internal queue.
                handleInvalid();
            }
        } else {
            handleInvalid();
        }
        // Set before initStoragePath, whose getExternalSDCardPath call would otherwise poll for
        // about a second.
        hasInit = true;
        initStoragePath();
    }

    private void handleInvalid() {
        mInternalPathList.add(Environment.getExternalStorageDirectory().getPath());
    }

    private void initStoragePath() {
        // External wins over internal; with both queues empty the primary external storage
        // directory is used.
        if (!mExternalPathList.isEmpty()) {
            mStoragePath = mExternalPathList.peek();
        } else if (!mInternalPathList.isEmpty()) {
            mStoragePath = mInternalPathList.peek();
        } else {
            mStoragePath = Environment.getExternalStorageDirectory().getPath();
        }


        // totalExtSdSize stays 0 without an external path, which makes isInstallToExtSd return
        // false.
        if(!TextUtils.isEmpty(getExternalSDCardPath())){
            totalExtSdSize = new BigDecimal(1.0 * getTotalExternalStorageMemorySize() / SIZE_G).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }

    /**
     * 存储卡状态是否可用
     *
     * @return
     */
    public static boolean internalStorageAvailable() {
        // Checks only the primary external storage state, not the queued volumes.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取当前工作的SDCARD可用存储空间大小
     *
     * @return 单位 ： byte
     */

    public long getStorageAvailSpace() {
        return getAvailableMemorySize(mStoragePath);
    }

    /**
     * 获取当前工作的SDCARD总存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getStorageTotalSpace() {
        return getTotalMemorySize(mStoragePath);
    }

    /**
     * 获取数据分区可用内部存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getAvailableDataPartitionMemorySize() {
        final long mSize;
        final File path = Environment.getDataDirectory();
        mSize = getAvailableMemorySize(path.getPath());
        return mSize;
    }

    /**
     * 获取数据分区总存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getTotalDataPartitionMemorySize() {
        final long mSize;
        final File path = Environment.getDataDirectory();
        mSize = getTotalMemorySize(path.getPath());
        return mSize;
    }

    /**
     * 获取system分区可用内部存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getAvailableSystemPartitionMemorySize() {
        final long mSize;
        final File path = Environment.getRootDirectory();
        mSize = getAvailableMemorySize(path.getPath());
        return mSize;
    }

    /**
     * 获取system分区总存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getTotalSystemPartitionMemorySize() {
        final long mSize;
        final File path = Environment.getRootDirectory();
        mSize = getTotalMemorySize(path.getPath());
        return mSize;
    }

    /**
     * 获取可用内部存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getAvailableInternalStorageMemorySize() {
        final long mSize;
        if (internalStorageAvailable()) {
            final File path = Environment.getExternalStorageDirectory();
            mSize = getAvailableMemorySize(path.getPath());
        } else {
            // ERROR (-1) signals that the primary storage is unmounted, distinct from the 0
            // returned for a StatFs failure.
            mSize = ERROR;
        }
        return mSize;
    }

    /**
     * 获取总内部存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getTotalInternalStorageMemorySize() {
        final long mSize;
        if (internalStorageAvailable()) {
            final File path = Environment.getExternalStorageDirectory();
            mSize = getTotalMemorySize(path.getPath());
        } else {
            mSize = ERROR;
        }
        return mSize;
    }

    /**
     * 获取可用外部存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getAvailableExternalStorageMemorySize() {
        // Goes through getExternalSDCardPath, so it may block up to about a second before init
        // finishes, and returns 0 when there is no removable volume.
        String externalStoragePath = DevStorageInfo.getInstance().getExternalSDCardPath();
        final long mSize;
        mSize = getAvailableMemorySize(externalStoragePath);
        return mSize;
    }

    /**
     * 获取总外部存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getTotalExternalStorageMemorySize() {
        String externalStoragePath = DevStorageInfo.getInstance().getExternalSDCardPath();
        final long mSize;
        mSize = getTotalMemorySize(externalStoragePath);
        return mSize;
    }

    /**
     * 获取可用存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getAvailableMemorySize(String path) {
        long mSize = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                StatFs stat = new StatFs(path);
                //然后查看当前有多少可用的block数量
                final long availableBlocks = stat.getAvailableBlocks();
                //size of a block, in bytes
                final long blockSize = stat.getBlockSize();
                // Both factors are long, e.g. 4096-byte blocks × 250,000 free blocks =
                // 1,024,000,000 bytes; an empty path or a StatFs exception leaves 0.
                mSize = blockSize * availableBlocks;
            }
        } catch ( Exception e ) {
            Log.e( TAG, "getAvailableMemorySize异常：" , e);
        }

        return mSize;
    }

    /**
     * 获取总存储空间大小
     *
     * @return 单位 ： byte
     */
    public long getTotalMemorySize(String path) {
        long mSize = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                StatFs stat = new StatFs(path);
                //获取总的block数量
                final long totalBlocks = stat.getBlockCount();
                //size of a block, in bytes
                final long blockSize = stat.getBlockSize();
                // Same product with the total block count, e.g. 4096 × 1,000,000 = 4,096,000,000
                // bytes.
                mSize = blockSize * totalBlocks;
            }
        } catch ( Exception e ) {
            Log.e( TAG, "getTotalMemorySize异常：" , e);
        }

        return mSize;
    }

    /**
     * True only when internal storage is under INNERSD_MAX_SIZE (33) GB, an external path exists,
     * and its total exceeds EXTSD_MIN_SIZE (6) GB; e.g. 27.94 GB internal with a 14.84 GB card
     * gives true, 64 GB internal gives false.
     */
    public boolean isInstallToExtSd(){
        boolean result = false;
        boolean isInternalStorageLess32G = false;
        if(internalStorageSize < INNERSD_MAX_SIZE){
            isInternalStorageLess32G = true;
        }

        boolean isHasExtSd = false;
        String externalSdPath = getExternalSDCardPath();
        if(!TextUtils.isEmpty(externalSdPath)){
            isHasExtSd = true;
        }

        boolean isExtSdOver32G = false;
        if(totalExtSdSize > EXTSD_MIN_SIZE){
            isExtSdOver32G = true;
        }
        result = isInternalStorageLess32G  && isHasExtSd && isExtSdOver32G;

        return result;
    }

    public double getFreeSpace() {
        // The default 1,000,000.0 is returned when the primary storage is unmounted, the chosen
        // path is null, there is no Scan folder under it, or StatFs throws.
        double result = 1000000.0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // isSaveInternalSdcard, true by default, picks the internal queue head; otherwise the
            // external getter is used, which may wait for init.
            String sdcardPath = isSaveInternalSdcard ? getInternalSDCardPath() : getExternalSDCardPath();
            if(sdcardPath == null){
                return result;
            }
            File sdcardDir = new File(sdcardPath);
            Log.e("tag", "sdcardDir="+sdcardDir);
            File scanFile = new File(sdcardDir.getAbsolutePath() + "/Scan");
            if(scanFile.exists()){
                // Free bytes as a double, e.g. 4096 × 1000 = 4,096,000.0.
                try {
                    //measuring how much space available
                    StatFs sf = new StatFs(sdcardDir.toString());
                    //First, find the size of a single block:
                    long blockSize = sf.getBlockSize();
                    //Second find the number of available blocks:
                    double availBlocks = sf.getAvailableBlocks();
                    //Now we can calculate the available memory in bytes:
                    result = (blockSize * availBlocks);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}
