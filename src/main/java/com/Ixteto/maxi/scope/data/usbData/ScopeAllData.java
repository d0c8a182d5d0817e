/*
 * Lazily created shared instance that holds scope sample data, math data, measurement results and
 * nested decode results. Each list has a getter and a setter. The setters store the reference they
 * are given and do not copy it, so callers share the same list objects.
 */
package com.Ixteto.maxi.scope.data.usbData;

import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.serialdecoding.entity.DecodeFieldResult;

import java.util.ArrayList;

public class ScopeAllData {

    ArrayList<UsbScopeData> usbScopeDatas;
    ArrayList<UsbScopeMathData> usbScopeMathDatas;
    ArrayList<MeasureData> measureDataArrayList;
    /**
     * Three levels of nesting; it starts as null rather than empty, so readers must check for null
     * before iterating.
     */
    ArrayList<ArrayList<ArrayList<DecodeFieldResult>>> decodeList;

    private static ScopeAllData scopeAllData;

    /**
     * Creates the instance on the first call and then returns that same object, unless
     * setScopeAllData has replaced it.
     */
    public static ScopeAllData getScopeAllDataInstance() {
        if(scopeAllData == null) {
            scopeAllData = new ScopeAllData();
        }
        return scopeAllData;
    }

    private ScopeAllData() {
        usbScopeDatas = new ArrayList<UsbScopeData>();
        usbScopeMathDatas = new ArrayList<UsbScopeMathData>();
        measureDataArrayList = new ArrayList<MeasureData>();
        decodeList = null;
    }

    public ArrayList<MeasureData> getMeasureDataArrayList() {
        return measureDataArrayList;
    }

    public void setMeasureDataArrayList(ArrayList<MeasureData> measureDataArrayList) {
        this.measureDataArrayList = measureDataArrayList;
    }

    public ArrayList<UsbScopeData> getUsbScopeDatas() {
        return usbScopeDatas;
    }

    public void setUsbScopeDatas(ArrayList<UsbScopeData> usbScopeDatas) {
        this.usbScopeDatas = usbScopeDatas;
    }

    public ArrayList<UsbScopeMathData> getUsbScopeMathDatas() {
        return usbScopeMathDatas;
    }

    public void setUsbScopeMathDatas(ArrayList<UsbScopeMathData> usbScopeMathDatas) {
        this.usbScopeMathDatas = usbScopeMathDatas;
    }

    public ArrayList<ArrayList<ArrayList<DecodeFieldResult>>> getDecodeList() {
        return decodeList;
    }

    public void setDecodeList(ArrayList<ArrayList<ArrayList<DecodeFieldResult>>> DecodeList) {
        this.decodeList = DecodeList;
    }

    /**
     * Unlike getScopeAllDataInstance, this creates nothing, so it returns null until an instance
     * has been created or set.
     */
    public static ScopeAllData getScopeAllData() {
        return scopeAllData;
    }

    public static void setScopeAllData(ScopeAllData scopeAllData) {
        ScopeAllData.scopeAllData = scopeAllData;
    }
}
