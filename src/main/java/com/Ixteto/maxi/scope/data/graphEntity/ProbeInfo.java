/*
 * Describes one probe: its scaling value, unit, offset and original index. It maps to a row of
 * SCOPE_PROBE_INFO through the table annotations, crosses components as a Parcelable, and can be
 * duplicated by the copy constructor, copyProbeInfo or clone. From these settings it builds a
 * table of selectable voltage ranges: voltStrs holds one label per range and probeRangeInfos holds
 * the matching ProbeRangeInfo, with index 0 kept for the automatic setting. The table is built
 * lazily, the first time getProbeRangeInfos finds the list empty. probeIndex decides whether the
 * labels come from ScopeManager's table for the probe name or are computed from
 * ScopeConstant.voltBase, probeValue and probeOffset.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

import android.os.Parcel;
import android.os.Parcelable;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.store.db.annotation.PrimaryKey;
import com.Ixteto.maxi.scope.store.db.annotation.TableColumn;
import com.Ixteto.maxi.scope.store.db.annotation.TableName;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

@TableName(name = "SCOPE_PROBE_INFO")
public class ProbeInfo implements Serializable, Parcelable, Cloneable {

    @Transient
    private static final long serialVersionUID = -4370308160568596048L;

    /**
     * 类型 0 默认 1、新增 2、保存
     */
    public static final int type_static = 0,
            type_new = 1,
            type_save = 2;

    @PrimaryKey(autoIncrement = true, name = "PROBE_ID")
    private long probeID;

    @TableColumn(name = "PROBE_NAME")
    private String probeName;

    /**
     * Multiplier applied to each ScopeConstant.voltBase entry when ranges are computed for
     * probeIndex 8 and above. isSameProbeInfo compares it with exact float equality.
     */
    @TableColumn(name = "PROBE_SCALING_VALUE")
    private float probeValue;

    /**
     * Unit text appended to every computed range label; in the table branch it is also passed to
     * ScopeUtil.getValueFromUnit to read each label back as a number.
     */
    @TableColumn(name = "PROBE_UNIT_SAMPLE_NAME")
    private String probeUnit;

    @TableColumn(name = "PROBE_UNIT_FULL_NAME")
    private String probeUnitFullName;

    //探头原始下标
    @TableColumn(name = "PROBE_INDEX")
    private int probeIndex;

    @TableColumn(name = "PROBE_DESCRIBE")
    private String probeDescribe;

    //探头偏移量
    @TableColumn(name = "PROBE_OFFSET")
    private float probeOffset;

    @TableColumn(name = "PROBE_TYPE")
    private int probeType = type_static;

    @TableColumn(name = "SAVE_FILE_NAME")
    private String saveFileName;
    /**
     * 数学通道单位
     */
    private String mathUnit = "";
    /**
     * 数学通道最大值
     */
    private float cruMathValueMax = 1;

    /**
     * 数学通道最小值
     */
    private float cruMathValueMin = 1;


    /**
     * Range labels built by initProbeData, null until that runs. Index 0 holds the localized auto
     * label; computed labels have the form min text + "\n~" + max text.
     */
    private String[] voltStrs = null;

    /**
     * 当前单位值
     */
    private int cruValueIndex = 1;

    @TableColumn(name = "PROBE_BACK1")
    private String probeBack1;

    @TableColumn(name = "PROBE_BACK2")
    private String probeBack2;

    @TableColumn(name = "PROBE_BACK3")
    private String probeBack3;


    /**
     * Raised by one on each copyProbeInfo call; it is neither a table column nor written to the
     * Parcel.
     */
    public int changeFlag = 0;

    /**
     * Entry i describes label i of voltStrs. The list starts empty, so the first
     * getProbeRangeInfos call fills it.
     */
    private ArrayList<ProbeRangeInfo> probeRangeInfos = new ArrayList<ProbeRangeInfo>();


    public ProbeInfo() {

    }

    /**
     * Field-by-field copy of the source. Strings are copied only when non-empty, so a null or
     * empty source string leaves the field null. probeOffset, probeType, saveFileName, the back
     * fields and the math-channel values keep their defaults.
     */
    public ProbeInfo(ProbeInfo copyProbeInfo,boolean isMathChannel) {
        this.probeID = copyProbeInfo.getProbeID();
        if (!StringUtils.isEmpty(copyProbeInfo.getProbeName())) {
            // The literal suffix "isMathChannel" is appended, so the copy's name differs from the
            // source's and isSameProbeInfo reports the two as different.
            this.probeName = String.copyValueOf(copyProbeInfo.getProbeName().toCharArray())+"isMathChannel";
        }
        this.probeValue = copyProbeInfo.getProbeValue();
        if (!StringUtils.isEmpty(copyProbeInfo.getProbeUnit())) {
            this.probeUnit = String.copyValueOf(copyProbeInfo.getProbeUnit()
                    .toCharArray());
        }
        if (!StringUtils.isEmpty(copyProbeInfo.getProbeUnitFullName())) {
            this.probeUnitFullName = String.copyValueOf(copyProbeInfo
                    .getProbeUnitFullName().toCharArray());
        }
        this.probeIndex = copyProbeInfo.getProbeIndex();
        if (!StringUtils.isEmpty(copyProbeInfo.getProbeDescribe())) {
            this.probeDescribe = String.copyValueOf(copyProbeInfo
                    .getProbeDescribe().toCharArray());
        }
        // Calling the getter can first build the source's own range table if that table is still
        // empty.
        ArrayList<ProbeRangeInfo> probeRangeInfos = copyProbeInfo
                .getProbeRangeInfos();
        if (probeRangeInfos != null) {
            for (ProbeRangeInfo probeRangeInfo : probeRangeInfos) {
                try {
                    // Each range is cloned, so editing the copy's ranges does not touch the
                    // source's. The fields are primitives and Strings, so the shallow Object.clone
                    // gives an independent entry.
                    this.probeRangeInfos.add((ProbeRangeInfo) probeRangeInfo
                            .clone());
                } catch (Exception e) {
                    // A range whose clone fails is logged and skipped, which leaves the copy with
                    // fewer ranges than the source.
                    LogTool.e("ProbeInfo", "clone e=" + e);
                }
            }
        }
        // The final probeUnit is the source's own reference, including a null or empty one.
        this.probeUnit = copyProbeInfo.getProbeUnit();
    }

    /**
     * Rebuilds voltStrs and probeRangeInfos from the current probeIndex, probeName, probeValue,
     * probeOffset and probeUnit. Call it again after changing any of these if a table was already
     * built.
     */
    public void initProbeData() {

        // Twelve slots for the computed branch, so ScopeConstant.voltBase must have at least 12
        // entries; initProbeData8 replaces this array with the table row.
        voltStrs = new String[12];
        // Clearing first makes a rebuild replace the earlier entries instead of appending to them.
        probeRangeInfos.clear();
        if (probeIndex < 8) {
            initProbeData8();

        } else {
            for (int i = 0; i < 12; i++) {
                ProbeRangeInfo probeRangeInfo = new ProbeRangeInfo();
                probeRangeInfo.setIndex(i);
                // The auto entry keeps ProbeRangeInfo's defaults: zero bounds, empty units, zoom 1
                // and null texts.
                if (i == 0) {
                    voltStrs[0] = ScopeApplication.getInstance().getString(R.string.auto);
                    probeRangeInfos.add(probeRangeInfo);

                } else {
                    float probeOffsetDoulb = 1;
                    try {
                        probeOffsetDoulb = probeOffset;
                    } catch (Exception e) {
                    }
                    // The range is centred on the offset. For example, a base of 0.5, probeValue
                    // 10 and offset 2 give value1 = -3 and value2 = 7.
                    float value1 = -ScopeConstant.voltBase[i] * probeValue
                            + probeOffsetDoulb;

                    float value2 = ScopeConstant.voltBase[i] * probeValue
                            + probeOffsetDoulb;

                    // Formatting works on magnitudes, and a minus sign is prepended afterwards to
                    // each negative bound; in the example above the label becomes "-" + text for 3
                    // + unit, "\n~", then text for 7 + unit.
                    float absValue1 = Math.abs(value1);
                    float absValue2 = Math.abs(value2);

                    String unitValue1 = ScopeUtil
                            .getUnitValueFromValue(absValue1) + probeUnit;
                    String unitValue2 = ScopeUtil
                            .getUnitValueFromValue(absValue2) + probeUnit;

                    if (value1 < 0) {

                        unitValue1 = "-" + unitValue1;
                    }
                    if (value2 < 0) {

                        unitValue2 = "-" + unitValue2;
                    }
                    voltStrs[i] = unitValue1 + "\n~" + unitValue2;


                    // The upper bound (value2) feeds the max fields and the lower bound (value1)
                    // the min fields. Each gets its own display unit and zoom, so the two ends can
                    // show different units.
                    float valueMax = ScopeUtil.getZoomValueFromValue(absValue2);
                    float valueMin = ScopeUtil.getZoomValueFromValue(absValue1);

                    String valueMaxUnit = ScopeUtil.getUnitFromValue(absValue2);
                    String valueMinUnit = ScopeUtil.getUnitFromValue(absValue1);

                    float valueMaxUnitZoom = ScopeUtil
                            .getZoomFromUnit(valueMaxUnit);
                    float valueMinUnitZoom = ScopeUtil
                            .getZoomFromUnit(valueMinUnit);

                    // The unscaled bounds keep their sign as computed, unlike the zoomed values
                    // set next.
                    probeRangeInfo.setValueMaxNoUnit(value2);
                    probeRangeInfo.setValueMinNoUnit(value1);

                    probeRangeInfo.setValueMax(valueMax);
                    probeRangeInfo.setValueMin(valueMin);
                    // The zoomed values are computed from the absolute values, so they are negated
                    // again to keep the sign.
                    if (value1 < 0) {

                        probeRangeInfo.setValueMin(-valueMin);
                    }
                    if (value2 < 0) {

                        probeRangeInfo.setValueMax(-valueMax);
                    }
                    probeRangeInfo.setValueMaxUnit(valueMaxUnit);
                    probeRangeInfo.setValueMinUnit(valueMinUnit);

                    probeRangeInfo.setValueMaxUnitZoom(valueMaxUnitZoom);
                    probeRangeInfo.setValueMinUnitZoom(valueMinUnitZoom);

                    // Splitting the label built above recovers its two texts, sign and unit
                    // included: element 0 is the min, element 1 the max.
                    String rangeVoltStrs[] = voltStrs[i].split("\n~");

                    if (rangeVoltStrs.length > 1) {
                        probeRangeInfo.setValueMaxUnitValue(rangeVoltStrs[1]);
                        probeRangeInfo.setValueMinUnitValue(rangeVoltStrs[0]);
                    }

                    probeRangeInfos.add(probeRangeInfo);


                }
            }
        }
    }

    private void initProbeData8() {

        // Only the first row of the channel voltage table for this probe name is used, and its
        // length sets the number of ranges.
        voltStrs = ScopeManager.getChannelVoltageValues(probeName)[0];
        for (int i = 0; i < voltStrs.length; i++) {
            ProbeRangeInfo probeRangeInfo = new ProbeRangeInfo();
            probeRangeInfo.setIndex(i);
            if (i == 0) {
                // Slot 0 of the row is overwritten with the localized auto label before any
                // parsing, so only indexes from 1 onwards are read as values.
                voltStrs[0] = ScopeApplication.getInstance().getString(R.string.auto);
                probeRangeInfos.add(probeRangeInfo);

            } else {

                // Each label is parsed back into a number with probeUnit; this branch never
                // applies probeOffset, so every range is symmetric about zero.
                float absValue2 = ScopeUtil.getValueFromUnit(voltStrs[i],probeUnit);

                float valueMax = ScopeUtil.getZoomValueFromValue(absValue2);

                String valueMaxUnit = ScopeUtil.getUnitFromValue(absValue2);

                float valueMaxUnitZoom = ScopeUtil
                        .getZoomFromUnit(valueMaxUnit);

                probeRangeInfo.setValueMax(valueMax);
                // Min mirrors max: same unit and zoom, negated value.
                probeRangeInfo.setValueMin(-valueMax);

                probeRangeInfo.setValueMaxUnit(valueMaxUnit);
                probeRangeInfo.setValueMinUnit(valueMaxUnit);

                probeRangeInfo.setValueMaxUnitZoom(valueMaxUnitZoom);
                probeRangeInfo.setValueMinUnitZoom(valueMaxUnitZoom);

                probeRangeInfo.setValueMaxUnitValue(voltStrs[i]);
                // Both texts are the unsigned table label, so the min text carries no minus sign,
                // unlike the computed branch.
                probeRangeInfo.setValueMinUnitValue(voltStrs[i]);

                probeRangeInfo.setValueMaxNoUnit(absValue2);
                probeRangeInfo.setValueMinNoUnit(-absValue2);

                probeRangeInfos.add(probeRangeInfo);

            }
        }

    }

    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void setSaveFileName(String saveFileName) {
        this.saveFileName = saveFileName;
    }

    public int getCruValueIndex() {
        return cruValueIndex;
    }

    public void setCruValueIndex(int cruValueIndex) {
        this.cruValueIndex = cruValueIndex;
    }

    /**
     * Null until initProbeData has run. A list supplied through setProbeRangeInfos stops the lazy
     * build, so this can stay null even after getProbeRangeInfos.
     */
    public String[] getVoltStrs() {
        return voltStrs;
    }

    public String getMathUnit() {
        return mathUnit;
    }

    /**
     * A null or empty list triggers initProbeData, which also refreshes voltStrs; a non-empty list
     * is returned as is, even if probe settings have changed since.
     */
    public ArrayList<ProbeRangeInfo> getProbeRangeInfos() {
        if (probeRangeInfos == null || probeRangeInfos.size() < 1) {
            initProbeData();
        }

        return probeRangeInfos;
    }

    /**
     * The list is stored by reference, and a non-empty one prevents the lazy rebuild in
     * getProbeRangeInfos.
     */
    public void setProbeRangeInfos(ArrayList<ProbeRangeInfo> probeRangeInfos) {
        this.probeRangeInfos = probeRangeInfos;
    }

    public void setProbeOffset(float probeOffset) {
        this.probeOffset = probeOffset;
    }

    public void setProbeBack1(String probeBack1) {
        this.probeBack1 = probeBack1;
    }

    public void setProbeBack2(String probeBack2) {
        this.probeBack2 = probeBack2;
    }

    public void setProbeBack3(String probeBack3) {
        this.probeBack3 = probeBack3;
    }

    public float getProbeOffset() {
        return probeOffset;
    }

    public String getProbeBack1() {
        return probeBack1;
    }

    public String getProbeBack2() {
        return probeBack2;
    }

    public String getProbeBack3() {
        return probeBack3;
    }

    public long getProbeID() {
        return probeID;
    }

    public void setProbeID(long probeID) {
        this.probeID = probeID;
    }

    public String getProbeName() {
        return probeName;
    }

    public void setProbeName(String probeName) {
        this.probeName = probeName;
    }

    public float getProbeValue() {
        return probeValue;
    }

    public void setProbeValue(float probeValue) {
        this.probeValue = probeValue;
    }

    public String getProbeUnit() {
        return probeUnit;
    }

    public void setMathUnit(String unit) {
        this.mathUnit = unit;
    }

    public void setProbeUnit(String probeUnit) {
        this.probeUnit = probeUnit;
    }

    public String getProbeUnitFullName() {
        return probeUnitFullName;
    }

    public void setProbeUnitFullName(String probeUnitFullName) {
        this.probeUnitFullName = probeUnitFullName;
    }

    public int getProbeIndex() {
        return probeIndex;
    }

    public void setProbeIndex(int probeIndex) {
        this.probeIndex = probeIndex;
    }

    public String getProbeDescribe() {
        return probeDescribe;
    }

    public void setProbeDescribe(String probeDescribe) {
        this.probeDescribe = probeDescribe;
    }

    public float getCruMathValueMax() {
        return cruMathValueMax;
    }

    public void setCruMathValueMax(float cruMathValueMax) {
        this.cruMathValueMax = cruMathValueMax;
    }

    public float getCruMathValueMin() {
        return cruMathValueMin;
    }

    public void setCruMathValueMin(float cruMathValueMin) {
        this.cruMathValueMin = cruMathValueMin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Only the persisted fields are written. createFromParcel must read them in exactly this
        // order and with the same types, or every later field shifts.
        dest.writeLong(probeID);
        dest.writeString(probeName);
        dest.writeFloat(probeValue);
        dest.writeString(probeUnit);
        dest.writeString(probeUnitFullName);
        dest.writeInt(probeIndex);
        dest.writeString(probeDescribe);
        dest.writeFloat(probeOffset);
        dest.writeInt(probeType);
        dest.writeString(saveFileName);
        dest.writeString(probeBack1);
        dest.writeString(probeBack2);
        dest.writeString(probeBack3);
    }

    public static final Parcelable.Creator<ProbeInfo> CREATOR = new Parcelable.Creator<ProbeInfo>() {

        @Override
        public ProbeInfo createFromParcel(Parcel in) {

            // The new object starts with an empty range list and null voltStrs, so its ranges are
            // rebuilt from the parceled settings on the first getProbeRangeInfos call.
            ProbeInfo pbi = new ProbeInfo();

            pbi.setProbeID(in.readLong());
            pbi.setProbeName(in.readString());
            pbi.setProbeValue(in.readFloat());
            pbi.setProbeUnit(in.readString());
            pbi.setProbeUnitFullName(in.readString());
            pbi.setProbeIndex(in.readInt());
            pbi.setProbeDescribe(in.readString());
            pbi.setProbeOffset(in.readFloat());
            pbi.setProbeType(in.readInt());
            pbi.setSaveFileName(in.readString());
            pbi.setProbeBack1(in.readString());
            pbi.setProbeBack2(in.readString());
            pbi.setProbeBack3(in.readString());

            return pbi;
        }

        @Override
        public ProbeInfo[] newArray(int size) {
            return new ProbeInfo[size];
        }

    };


    public int getChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(int changeFlag) {
        this.changeFlag = changeFlag;
    }

    /**
     * Compares name, index, scaling value, offset and unit, and stops at the first difference.
     * This object's probeName and probeUnit must be non-null, and floats are compared exactly.
     */
    public boolean isSameProbeInfo(ProbeInfo probeInfo) {
        boolean isSame = true;
        if (!this.probeName.equals(probeInfo.getProbeName())) {
            isSame = false;

        } else if (this.probeIndex != probeInfo.getProbeIndex()) {
            isSame = false;

        } else if (this.probeValue != probeInfo.getProbeValue()) {
            isSame = false;


        } else if (this.probeOffset != probeInfo.getProbeOffset()) {
            isSame = false;


        } else if (!this.probeUnit.equals(probeInfo.getProbeUnit())) {
            isSame = false;

        }


        return isSame;
    }


    /**
     * Copies the user-editable settings but not probeID, probeIndex, probeType or saveFileName, so
     * the target keeps its identity and slot.
     */
    public void copyProbeInfo(ProbeInfo probeInfoCopySrc) {

        this.setProbeName(probeInfoCopySrc.getProbeName());
        this.setProbeValue(probeInfoCopySrc.getProbeValue());
        this.setProbeUnit(probeInfoCopySrc.getProbeUnit());
        this.setProbeOffset(probeInfoCopySrc.getProbeOffset());
        this.setProbeBack1(probeInfoCopySrc.getProbeBack1());
        this.setProbeBack2(probeInfoCopySrc.getProbeBack2());
        this.setProbeBack3(probeInfoCopySrc.getProbeBack3());
        this.setProbeDescribe(probeInfoCopySrc.getProbeDescribe());
        this.setProbeUnitFullName(probeInfoCopySrc.getProbeUnitFullName());
        this.setCruMathValueMax(probeInfoCopySrc.getCruMathValueMax());
        this.setCruMathValueMin(probeInfoCopySrc.getCruMathValueMin());
        this.setCruValueIndex(probeInfoCopySrc.getCruValueIndex());
        // The source's list object is shared, not copied, so later edits through either probe show
        // in both. The getter may first build the source's table.
        this.setProbeRangeInfos(probeInfoCopySrc.getProbeRangeInfos());
        // Incrementing on every call gives each copy a new changeFlag value, even when nothing
        // differed.
        this.setChangeFlag(changeFlag + 1);

    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow: the copy shares the probeRangeInfos list and the voltStrs array
        // with this object.
        return super.clone();
    }
}
