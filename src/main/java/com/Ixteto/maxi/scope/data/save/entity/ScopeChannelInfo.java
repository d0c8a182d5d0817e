/*
 * Holds one oscilloscope channel's settings as a bean. Annotations map it to the
 * SCOPE_CHANNEL_INFO table, and it can travel through Java serialization or as an Android Parcel.
 * Most fields are plain getter and setter pairs. The exceptions are offset and increment, whose
 * setters also overwrite offsetValue and plusValue, so each pair stays equal until its own setter
 * is called afterwards. Parcelling is positional: writeToParcel and CREATOR.createFromParcel walk
 * the fields in the same order, so a field added to one must be added to the other at the same
 * position.
 */
package com.Ixteto.maxi.scope.data.save.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.annotation.PrimaryKey;
import com.Ixteto.maxi.scope.store.db.annotation.TableColumn;
import com.Ixteto.maxi.scope.store.db.annotation.TableName;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;

import java.io.Serializable;

@TableName(name = "SCOPE_CHANNEL_INFO")
public class ScopeChannelInfo implements Serializable, Parcelable {
    @Transient
    private static final long serialVersionUID = 3894263301547282387L;
    /**
     * Declared as an auto-increment primary key; a freshly built object keeps the int default 0
     * here until setChannelID or unparcelling assigns a value.
     */
    @PrimaryKey(name = "CHANNEL_ID", autoIncrement = true)
    private int channelID;//通道ID 自增
    @TableColumn(name = "CHANNEL_NAME")
    private String channelName;//通道名字
    @TableColumn(name = "CHANNEL_INDEX")
    private int channelIndex;//通道序号
    @TableColumn(name = "PLUS_VALUE")
    private float plusValue;//放大倍数数值
    @TableColumn(name = "PLUS_INDEX")
    private int plusIndex;
    @TableColumn(name = "VOLTAGE_RANGE_VALUE")
    private float voltageRangeValue;//电压范围
    @TableColumn(name = "VOLTAGE_RANGE_INDEX")
    private int voltageRangeIndex;
    @TableColumn(name = "OFFSET_VALUE")
    private float offsetValue;//偏移值
    @TableColumn(name = "CHANNEL_MODEL")
    private int channelModel;//耦合类型
    @TableColumn(name = "CHANNEL_OPEN_STATUS")
    private int channelOpen;//通道状态
    @TableColumn(name = "SAVE_DATA_FILE_NAME")
    private String saveDataFileName;//波形保存文件
    /**
     * Holds a whole ProbeInfo object under a column named as an id; it is parcelled as a nested
     * Parcelable right after saveDataFileName.
     */
    @TableColumn(name = "PROBE_INFO_ID")
    private ProbeInfo probeInfo;//探头
    /**
     * Starts at 1 rather than 0, so a channel that never calls setOffset still reports 1 from
     * getOffset while offsetValue starts at 0; the two differ until setOffset runs.
     */
    @TableColumn(name = "OFFSET")
    private float offset = 1f;//偏移值
    /**
     * Also starts at 1 while plusValue starts at 0; setIncrement is the only shown method that
     * sets both to the same value.
     */
    @TableColumn(name = "INCREMENT")
    private float increment = 1;//增值

    public int getChannelID() {
        return channelID;
    }

    /**
     * ChannelID
     *
     * @param channelID
     */
    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    /**
     * 通道名字
     *
     * @return channel name
     */
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 通道序号
     *
     * @return channel index
     */
    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    /**
     * 放大倍数
     *
     * @return
     */
    public float getPlusValue() {
        return plusValue;
    }

    public void setPlusValue(float plusValue) {
        this.plusValue = plusValue;
    }

    public int getPlusIndex() {
        return plusIndex;
    }

    /**
     * 下标
     *
     * @param plusIndex
     */
    public void setPlusIndex(int plusIndex) {
        this.plusIndex = plusIndex;
    }

    /**
     * 电压范围数值
     *
     * @return
     */
    public float getVoltageRangeValue() {
        return voltageRangeValue;
    }

    public void setVoltageRangeValue(float voltageRangeValue) {
        this.voltageRangeValue = voltageRangeValue;
    }

    public int getVoltageRangeIndex() {
        return voltageRangeIndex;
    }

    /**
     * 下标
     *
     * @param voltageRangeIndex
     */
    public void setVoltageRangeIndex(int voltageRangeIndex) {
        this.voltageRangeIndex = voltageRangeIndex;
    }

    /**
     * 偏移值
     *
     * @return
     */
    public float getOffsetValue() {
        return offsetValue;
    }

    public void setOffsetValue(float offsetValue) {
        this.offsetValue = offsetValue;
    }

    /**
     * 模式
     *
     * @return
     */
    public int getChannelModel() {
        return channelModel;
    }

    public void setChannelModel(int channelModel) {
        this.channelModel = channelModel;
    }

    /**
     * 是否打开
     *
     * @return
     */
    public int getChannelOpen() {
        return channelOpen;
    }

    public void setChannelOpen(int channelOpen) {
        this.channelOpen = channelOpen;
    }


    /**
     * 探头
     *
     * @return
     */
    public ProbeInfo getProbeInfo() {
        return probeInfo;
    }

    public void setProbeInfo(ProbeInfo probeInfo) {
        this.probeInfo = probeInfo;
    }

    /**
     * 保存文件名
     *
     * @return
     */
    public String getSaveDataFileName() {
        return saveDataFileName;
    }

    public void setSaveDataFileName(String saveDataFileName) {
        this.saveDataFileName = saveDataFileName;
    }


    public static final Creator<ScopeChannelInfo> CREATOR = new Creator<ScopeChannelInfo>() {
        @Override
        public ScopeChannelInfo createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel writes them; a Parcel carries no
            // field names, so any mismatch shifts every later value into the wrong field.
            ScopeChannelInfo scopeChannelInfo = new ScopeChannelInfo();
            scopeChannelInfo.setChannelID(in.readInt());
            scopeChannelInfo.setChannelName(in.readString());
            scopeChannelInfo.setChannelIndex(in.readInt());
            // This value survives: increment is assigned directly below, so plusValue is not
            // overwritten with the parcelled increment.
            scopeChannelInfo.setPlusValue(in.readFloat());
            scopeChannelInfo.setPlusIndex(in.readInt());
            scopeChannelInfo.setVoltageRangeValue(in.readFloat());
            scopeChannelInfo.setVoltageRangeIndex(in.readInt());
            // This value survives: offset is assigned directly a few lines below, so offsetValue is
            // not overwritten with the parcelled offset.
            scopeChannelInfo.setOffsetValue(in.readFloat());
            scopeChannelInfo.setChannelModel(in.readInt());
            scopeChannelInfo.setChannelOpen(in.readInt());
            scopeChannelInfo.setSaveDataFileName(in.readString());
            // Uses ProbeInfo's class loader so the nested probe can be rebuilt from the same
            // parcel stream; a null written by writeParcelable comes back as null.
            scopeChannelInfo.setProbeInfo((ProbeInfo) in.readParcelable(ProbeInfo.class.getClassLoader()));
            scopeChannelInfo.offset = in.readFloat();
            scopeChannelInfo.increment = in.readFloat();
            return scopeChannelInfo;
        }

        @Override
        public ScopeChannelInfo[] newArray(int size) {
            return new ScopeChannelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that would call for the
        // CONTENTS_FILE_DESCRIPTOR flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors createFromParcel field by field; offset and increment go last, after the probe.
        dest.writeInt(channelID);
        dest.writeString(channelName);
        dest.writeInt(channelIndex);
        dest.writeFloat(plusValue);
        dest.writeInt(plusIndex);
        dest.writeFloat(voltageRangeValue);
        dest.writeInt(voltageRangeIndex);
        dest.writeFloat(offsetValue);
        dest.writeInt(channelModel);
        dest.writeInt(channelOpen);
        dest.writeString(saveDataFileName);
        // Passes the incoming flags on, so the probe is written under the same context as this
        // channel.
        dest.writeParcelable(probeInfo, flags);
        dest.writeFloat(offset);
        dest.writeFloat(increment);
    }

    public float getOffset() {
        return offset;
    }

    /**
     * Sets offset and offsetValue together: setOffset(2.5f) leaves both at 2.5, but a later
     * setOffsetValue(3f) changes only offsetValue, so getOffset still returns 2.5.
     */
    public void setOffset(float offset) {
        this.offsetValue = offset;
        this.offset = offset;
    }

    public float getIncrement() {
        return increment;
    }

    /**
     * Sets increment and plusValue together; for example setIncrement(10f) makes both getPlusValue
     * and getIncrement return 10, while setPlusValue alone leaves increment unchanged.
     */
    public void setIncrement(float increment) {
        this.plusValue = increment;
        this.increment = increment;
    }
}
