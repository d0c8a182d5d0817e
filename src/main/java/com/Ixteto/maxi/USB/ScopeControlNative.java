/*
 * Bridges Java to the native ScopeControlNative library: the native instance methods drive the
 * device, and the static methods act as callbacks from the native layer that pass results on to
 * listeners. Listeners live in static fields filled by instance setters, so they must be
 * registered before native code calls back, and most callbacks use them without a null check. Data
 * frames are packed into the ScopeAllData instance and handed to the IDataCallBack. saveData keeps
 * a rolling history of copied channel arrays. A lazily created single instance comes from
 * getInstance.
 */
package com.Ixteto.maxi.USB;

import android.util.Log;

import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.originality.IInstallCallBack;
import com.Ixteto.maxi.scope.data.usbData.MeasureData;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.data.usbData.UsbScopeMathData;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;
import com.Ixteto.maxi.scope.serialdecoding.entity.DecodeFieldResult;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.util.ArrayList;

public class ScopeControlNative {

    static {
        // Runs when the class is first initialized, so every native method below can resolve; if
        // the library cannot be loaded, an UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("ScopeControlNative");
    }

    private static String TAG = "ScopeControlNative";
    boolean isPause = false;

    public native boolean Execute(int type);

    public native void Initialize();

    public native boolean IsExist();

    public native void SetParamControl(Object scopeParamEntity, int paramType);

    public native void UnInitialize();

    public native void closeReferenceData();

    public native int closeUsbDevice();

    public native void openReferenceDataParam(byte[] mFileName, float mStartTime, float mEndTime, int mSampleRate, int pointNum, int m_nChannelNumber, int mXTimeBase, ProbeInfo probeInfo);

    public native void openSaveDataParam(int channelNum, byte[][] bytes, float[] xTimeBases, float[] yVolTimeBases);

    public native int openUsbDevice(String eUsbConnType);

    public native String readBinVersion();

    public native String readLibVersion();

    public native void readReferenceDataParam(byte[][] bytes, Float startTime, Float endTime, int mXTimeBase1);

    public native void readSaveDataParam(int channelNum, byte[][] bytes, float[] xTimeBases, float[] yVolTimeBases);

    public native String readUSBBinVersion();

    public native void sendCloseUsbMsg(int value);

    public native void setSleepTime(int value);

    public native void setTimeStartEnd(double start, double end, int value);

    public native void updateBin(String path, int value);

    /**
     * These are static so the static callbacks can reach a listener that was set through an
     * instance; each setter replaces the previous listener.
     */
    private static AutoScaleSetOverListener autoSetListener;
    private static IInstallCallBack iInstallCallBack;
    private static IDataCallBack iDataCallBack;


    //region 底层回调java层方法
    public void setUpdateBin(String path, int value, IInstallCallBack lsn) {
        // The listener is stored before the native update starts, so progress and status callbacks
        // that arrive during updateBin find it.
        iInstallCallBack = lsn;
        ScopeControlNative.this.updateBin(path, value);
    }

    private static int cruProgress = 0;
    /**
     * Forwards only odd values that differ from the last value forwarded, which halves the
     * callback rate. For example, after 3, a second 3 is dropped and 4 is dropped as even, while 5
     * is forwarded; even values never update cruProgress.
     */
    public static void sendUpdateProgress(int value){
        if(cruProgress != value){
            if(value % 2 != 0){
                cruProgress = value;
                iInstallCallBack.installProgress(value);
            }
        }
    }
    public static void sendUpdateStatus(int value){
        Log.e(TAG,"callBackReferenceData status=="+value);
        iInstallCallBack.installStatus(value);
    }

    public void setDataCallBack(IDataCallBack dataCallBack) {
        iDataCallBack = dataCallBack;
    }

    public static void callBackReferenceData(UsbScopeData scopeData) {
        Log.e(TAG,"callBackReferenceData getData=="+scopeData.getData().length);
        Log.e(TAG,"callBackReferenceData getPtNum=="+scopeData.getPtNum());
        Log.e(TAG,"callBackReferenceData getTotal=="+scopeData.getTotal());
        // Requires setDataCallBack to have been called first, since iDataCallBack is used without
        // a null check.
        iDataCallBack.callBackReferenceData(scopeData);
    }

    public static void callBackUsbStatus(int connectStatus) {
    }

    /**
     *  分页数据回调
     * @param nPageRecord 页码
     * @param pageScopeDatas 数据
     */
    public static void SendDataPage(int nPageRecord, ArrayList<UsbScopeData> pageScopeDatas) {
        iDataCallBack.onReceiveDataPage(nPageRecord, pageScopeDatas);
    }

    /**
     * Rolling history written by saveData; getArrayList returns this same list, not a copy.
     */
    static ArrayList<float[]> arrayList = new ArrayList<float[]>();
    /**
     * Stays one more than the number of stored arrays until it reaches 33, then stays fixed while
     * the list holds 32 entries.
     */
    static int length = 1;
    /**
     * 保存通道数据的副本
     */
    public static void saveData(UsbScopeData scopeData) {
        float[] floats = scopeData.getData();
        // Each entry is a fresh copy, so later reuse of the source array does not change the
        // stored history.
        float[] tempFloat = new float[floats.length];
        if(length < 33){
            System.arraycopy(floats, 0, tempFloat, 0, floats.length);
            arrayList.add(tempFloat);
            length++;
        }else if(length >= 33){
            arrayList.remove(0);
            System.arraycopy(floats, 0, tempFloat, 0, floats.length);
            arrayList.add(tempFloat);
        }
    }
    static int ptNumText = 0;
    static float priFloat = 0;
    static long timestart = 0;
    static long num = 0;
    public static ArrayList<float[]> getArrayList(){

        return arrayList;
    }


    /**
     *   频谱回调
     * @param usbScopeDatas 通道数据
     * @param usbScopeMathDatas 频谱数据
     * @param measureDataList 测量数据
     */
    public static void SendDataFFT(ArrayList<UsbScopeData> usbScopeDatas, ArrayList<UsbScopeMathData> usbScopeMathDatas, ArrayList<MeasureData> measureDataList) {
        // Spectrum frames take the same path as normal data, but carry no decode list.
        sendDataCallBack(usbScopeDatas, usbScopeMathDatas, measureDataList);
    }

    public static void sendDataCallBack(ArrayList<UsbScopeData> usbScopeDatas, ArrayList<UsbScopeMathData> usbScopeMathDatas, ArrayList<MeasureData> measureDataArrayList) {
        ScopeAllData scopeDataAll = ScopeAllData.getScopeAllDataInstance();
        scopeDataAll.setUsbScopeDatas(usbScopeDatas);
        // A null list skips its setter, so that field of the ScopeAllData instance is not
        // overwritten.
        if(usbScopeMathDatas != null){
            scopeDataAll.setUsbScopeMathDatas(usbScopeMathDatas);
        }

        if(measureDataArrayList != null){
            scopeDataAll.setMeasureDataArrayList(measureDataArrayList);
        }
        if(iDataCallBack != null){
            iDataCallBack.onReceiveDataCallBack(scopeDataAll);
        }
    }

    /**
     *
     * @param usbScopeDatas  通道数据
     * @param usbScopeMathDatas 频谱数据
     * @param measureDataArrayList 测量模式deta
     * @param decodeListAll 解码数据
     */
    public static void SendData(ArrayList<UsbScopeData> usbScopeDatas, ArrayList<UsbScopeMathData> usbScopeMathDatas,
                                ArrayList<MeasureData> measureDataArrayList, ArrayList<ArrayList<ArrayList<DecodeFieldResult>>> decodeListAll) {
        ScopeAllData scopeDataAll = ScopeAllData.getScopeAllDataInstance();
        scopeDataAll.setUsbScopeDatas(usbScopeDatas);
        if(usbScopeMathDatas != null){
            scopeDataAll.setUsbScopeMathDatas(usbScopeMathDatas);
        }
        if(measureDataArrayList != null){
            scopeDataAll.setMeasureDataArrayList(measureDataArrayList);
        }
        // As with the math and measure lists, a null decode list leaves the stored decode data
        // untouched.
        if(decodeListAll != null){
            scopeDataAll.setDecodeList(decodeListAll);
        }
        if(iDataCallBack != null){
            iDataCallBack.onReceiveDataCallBack(scopeDataAll);
        }

    }

    /**
     * 参数发送回调
     */
    public static void SetSamplingParam(int freq_random,int points){
        iDataCallBack.callBackDetailData(freq_random, points);
    }

    /**
     * 自动设置完成回调
     */
    public static void SetParamUI(boolean isNormal, int timeBase, float[] maxMinV) {
        LogTool.LogNotFor(TAG, "SetParamUI="+isNormal+"/"+timeBase+"/"+maxMinV);
        // Always four rows of [min, max]. Each row i below both 4 and maxMinV.length becomes [-v,
        // v]; any remaining rows stay [0, 0]. For example, maxMinV {2.5, 1} gives [-2.5, 2.5],
        // [-1, 1], [0, 0], [0, 0].
        float[][] floatTemps = new float[4][2];
        for(int i = 0; i < floatTemps.length && i < maxMinV.length; i++){
            floatTemps[i][0] = -maxMinV[i];
            floatTemps[i][1] = maxMinV[i];
        }
        if(autoSetListener != null){
            autoSetListener.autoScaleSetOver(isNormal,timeBase, floatTemps);
        }

    }

    /**
     * scope整体控制
     * @param pause 是否暂停
     */
    public void pauseTestData(boolean pause){
        // Only records the flag; no native call is made here.
        isPause = pause;
    }

    public void sendCallBackData() {

    }

    public void setAutoOverListener(AutoScaleSetOverListener l) {
        autoSetListener = l;
    }

    public boolean ExecuteScope(final int type) {
        boolean result = false;
        // In callback-test mode the native Execute is skipped and success is reported.
        if (ScopeConstant.isCallbackTest) {
            result = true;
        } else {
            LogTool.LogNotFor("cmd", "dev jniset ExecuteScope 打开，暂停，停止type=" + type + "/");
            result = Execute(type);
            LogTool.LogNotFor("cmd", "dev jniset ExecuteScope 打开，暂停，停止type=" + type + "/" + result);
        }
        return result;
    }

    private static ScopeControlNative instance;
    private ScopeControlNative(){}
    /**
     * Created on the first call and reused afterwards; the private constructor leaves this as the
     * only way to get an instance.
     */
    public static ScopeControlNative getInstance(){
        if(null == instance){
            instance = new ScopeControlNative();
        }
        return instance;
    }


}
