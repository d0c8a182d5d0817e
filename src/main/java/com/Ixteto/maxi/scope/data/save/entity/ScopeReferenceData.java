/*
 * Describes one stored reference waveform: capture settings, a folder name and the channel it came
 * from. Annotations map it to the SCOPE_REFERENCE_DATA table, and it can pass as an Android Parcel
 * or through Java serialization. The folder name feeds a chain of path helpers, with getRootPath
 * as the base for the sampling and original data folders. Parcelling is positional: writeToParcel
 * and CREATOR.createFromParcel walk the same field order, with the channel nested as a
 * ScopeChannelInfo parcelable.
 */
package com.Ixteto.maxi.scope.data.save.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.Ixteto.maxi.scope.store.db.annotation.PrimaryKey;
import com.Ixteto.maxi.scope.store.db.annotation.TableColumn;
import com.Ixteto.maxi.scope.store.db.annotation.TableName;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.util.FileUtil;

import java.io.Serializable;

@TableName(name = "SCOPE_REFERENCE_DATA")
public class ScopeReferenceData implements Serializable, Parcelable {
    @Transient
    private static final long serialVersionUID = -3433310399214729398L;
    /**
     * Declared as an auto-increment primary key; it holds the int default 0 until
     * setReferenceDataId or unparcelling assigns it.
     */
    @PrimaryKey(name = "REFERENCE_DATA_ID", autoIncrement = true)
    private int referenceDataId;
    @TableColumn(name = "FILE_NAME")
    private String fileName;
    @TableColumn(name = "TIME_BASE_INDEX")
    private int timeBaseIndex;//时间基础下标index
    /**
     * Kept as a long and parcelled with writeLong and readLong; both sides must keep using the
     * long calls, or every following field shifts.
     */
    @TableColumn(name = "SAMPLE_TIME_SPAN")
    private long sampleTimeSpan;//采样时间跨度
    @TableColumn(name = "CONTINUUM_MODEL")
    private int continuumModel;//触发状态
    @TableColumn(name = "SAVE_TIME")
    private String saveTime;//保存时间
    @TableColumn(name = "MULTIPLEXING_CHANNEL")
    private int multiplexingChannel;//复用通道
    @TableColumn(name = "MAX_SAMPLE_LENGTH")
    private int cacheMaxMinLengthByte;//最大采样长度（byte）
    @TableColumn(name = "REFERENCE_STATUS")
    private int referenceStatus;//状态
    @TableColumn(name = "DESCRIPTION")
    private String description;//备注
    /**
     * Holds the whole channel object under a column named as an id; it is parcelled last as a
     * nested ScopeChannelInfo.
     */
    @TableColumn(name = "CHANNEL_ID")
    private ScopeChannelInfo channelInfo;

    public int getReferenceDataId() {
        return referenceDataId;
    }

    public void setReferenceDataId(int referenceDataId) {
        this.referenceDataId = referenceDataId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTimeBaseIndex() {
        return timeBaseIndex;
    }

    public void setTimeBaseIndex(int timeBaseIndex) {
        this.timeBaseIndex = timeBaseIndex;
    }

    public long getSampleTimeSpan() {
        return sampleTimeSpan;
    }

    public void setSampleTimeSpan(long sampleTimeSpan) {
        this.sampleTimeSpan = sampleTimeSpan;
    }

    public int getContinuumModel() {
        return continuumModel;
    }

    public void setContinuumModel(int continuumModel) {
        this.continuumModel = continuumModel;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public int getMultiplexingChannel() {
        return multiplexingChannel;
    }

    public void setMultiplexingChannel(int multiplexingChannel) {
        this.multiplexingChannel = multiplexingChannel;
    }

    public int getCacheMaxMinLengthByte() {
        return cacheMaxMinLengthByte;
    }

    public void setCacheMaxMinLengthByte(int cacheMaxMinLengthByte) {
        this.cacheMaxMinLengthByte = cacheMaxMinLengthByte;
    }

    public int getReferenceStatus() {
        return referenceStatus;
    }

    public void setReferenceStatus(int referenceStatus) {
        this.referenceStatus = referenceStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ScopeChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ScopeChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * 获取Sampling路径
     */
    public String getSamplingFilePath() {
        // Appends a fixed subfolder to getRootPath; with a fileName of ref1 the result is the
        // reference directory followed by ref1/SAMPLING_DATA/.
        return getRootPath() + "SAMPLING_DATA/";
    }

    /**
     * 获取original路径
     */
    public String getOriginalFilePath() {
        // Uses the same base as getSamplingFilePath with ORIGINAL_DATA/ instead, so both folders
        // sit side by side under one root.
        return getRootPath() + "ORIGINAL_DATA/";
    }

    /**
     * 获取文件根路径
     *
     * @return
     */
    public String getRootPath() {
        // Built fresh on each call from FileUtil's reference directory and fileName, so changing
        // fileName moves every derived path; a null fileName is concatenated as the text null.
        return FileUtil.getScopeReferenceFileDir() + fileName + "/";
    }


    public static final Creator<ScopeReferenceData> CREATOR = new Creator<ScopeReferenceData>() {
        @Override
        public ScopeReferenceData createFromParcel(Parcel in) {
            // Reads in the exact order writeToParcel writes; sampleTimeSpan must stay a readLong
            // to match the writeLong on the other side.
            ScopeReferenceData scopeSaveData = new ScopeReferenceData();
            scopeSaveData.setReferenceDataId(in.readInt());
            scopeSaveData.setFileName(in.readString());
            scopeSaveData.setTimeBaseIndex(in.readInt());
            scopeSaveData.setSampleTimeSpan(in.readLong());
            scopeSaveData.setContinuumModel(in.readInt());
            scopeSaveData.setSaveTime(in.readString());
            scopeSaveData.setMultiplexingChannel(in.readInt());
            scopeSaveData.setCacheMaxMinLengthByte(in.readInt());
            scopeSaveData.setReferenceStatus(in.readInt());
            scopeSaveData.setDescription(in.readString());
            // Uses ScopeChannelInfo's class loader to rebuild the nested channel, whose own
            // CREATOR then reads its fields, probe included, from the same parcel.
            scopeSaveData.setChannelInfo((ScopeChannelInfo) in.readParcelable(ScopeChannelInfo.class.getClassLoader()));
            return scopeSaveData;
        }

        @Override
        public ScopeReferenceData[] newArray(int size) {
            return new ScopeReferenceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(referenceDataId);
        dest.writeString(fileName);
        dest.writeInt(timeBaseIndex);
        dest.writeLong(sampleTimeSpan);
        dest.writeInt(continuumModel);
        dest.writeString(saveTime);
        dest.writeInt(multiplexingChannel);
        dest.writeInt(cacheMaxMinLengthByte);
        dest.writeInt(referenceStatus);
        dest.writeString(description);
        // Writes the channel last with the incoming flags, so its fields follow this object's in
        // the parcel stream.
        dest.writeParcelable(channelInfo, flags);
    }
}
