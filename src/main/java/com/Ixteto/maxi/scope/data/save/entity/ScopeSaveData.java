/*
 * Describes one saved waveform review: capture settings and a folder name mapped to
 * SCOPE_SAVE_DATA. It also carries a list of channel settings and an FFT settings bean, both of
 * which travel through the Android Parcel. The folder name drives getRootPath, which holds the
 * sampling and original data folders and is based here on FileUtil's review directory rather than
 * the reference one. writeToParcel and CREATOR.createFromParcel share one positional field order,
 * ending with the channel list and the FFT bean.
 */
package com.Ixteto.maxi.scope.data.save.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.store.db.annotation.TableColumn;
import com.Ixteto.maxi.scope.store.db.annotation.TableName;
import com.Ixteto.maxi.scope.store.db.annotation.Transient;
import com.Ixteto.maxi.scope.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

@TableName(name = "SCOPE_SAVE_DATA")
public class ScopeSaveData implements Parcelable {
    @Transient
    private static final long serialVersionUID = 8549882787390407637L;
    /**
     * A plain column here, not declared as a primary key the way the id fields of the other two
     * entities are.
     */
    @TableColumn(name = "SAVEDATA_ID")
    private int saveDataID;//波形保存ID
    @TableColumn(name = "FILE_NAME")
    private String fileName;
    @TableColumn(name = "TIME_BASE_INDEX")
    private int timeBaseIndex;//时间基础下标index
    /**
     * An int here, parcelled with writeInt and readInt, whereas the field of the same column in
     * ScopeReferenceData is a long.
     */
    @TableColumn(name = "SAMPLE_TIME_SPAN")
    private int sampleTimeSpan;//采样时间跨度
    @TableColumn(name = "CONTINUUM_MODEL")
    private int continuumModel;//触发状态
    @TableColumn(name = "SAVE_TIME")
    private String saveTime;//保存时间
    @TableColumn(name = "MULTIPLEXING_CHANNEL")
    private int multiplexingChannel;//复用通道
    @TableColumn(name = "MAX_SAMPLE_LENGTH")
    private int cacheMaxMinLengthByte;//最大采样长度（byte）
    @TableColumn(name = "DESCRIPTION")
    private String description;//备注
    @Transient
    private List<ScopeChannelInfo> channelInfos;//通道信息
    @Transient
    private FFTSetBean fftSetBean;

    public int getSaveDataID() {
        return saveDataID;
    }

    public void setSaveDataID(int saveDataID) {
        this.saveDataID = saveDataID;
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

    public int getSampleTimeSpan() {
        return sampleTimeSpan;
    }

    public void setSampleTimeSpan(int sampleTimeSpan) {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ScopeChannelInfo> getChannelInfos() {
        return channelInfos;
    }

    public void setChannelInfos(List<ScopeChannelInfo> channelInfos) {
        this.channelInfos = channelInfos;
    }

    /**
     * 获取Sampling路径
     */
    public String getSamplingFilePath() {
        // Appends SAMPLING_DATA/ to getRootPath; with fileName rec1 this gives the review
        // directory followed by rec1/SAMPLING_DATA/.
        return getRootPath() + "SAMPLING_DATA/";
    }

    /**
     * 获取original路径
     */
    public String getOriginalFilePath() {
        // Returns ORIGINAL_DATA/ under the same root as the sampling folder.
        return getRootPath() + "ORIGINAL_DATA/";
    }

    /**
     * 获取文件根路径
     *
     * @return
     */
    public String getRootPath() {
        // Recomputed on every call from FileUtil's review directory and fileName, so the path
        // follows any later setFileName.
        return FileUtil.getScopeReviewDir() + fileName + "/";
    }


    public static final Creator<ScopeSaveData> CREATOR = new Creator<ScopeSaveData>() {
        @Override
        public ScopeSaveData createFromParcel(Parcel in) {
            ScopeSaveData scopeSaveData = new ScopeSaveData();
            scopeSaveData.setSaveDataID(in.readInt());
            scopeSaveData.setFileName(in.readString());
            scopeSaveData.setTimeBaseIndex(in.readInt());
            scopeSaveData.setSampleTimeSpan(in.readInt());
            scopeSaveData.setContinuumModel(in.readInt());
            scopeSaveData.setSaveTime(in.readString());
            scopeSaveData.setMultiplexingChannel(in.readInt());
            scopeSaveData.setCacheMaxMinLengthByte(in.readInt());
            scopeSaveData.setDescription(in.readString());
            // A new ArrayList is always handed in and then set, so getChannelInfos is never null
            // after unparcelling; elements are resolved with the class loader of this anonymous
            // Creator.
            List<ScopeChannelInfo> list = new ArrayList<>();
            in.readList(list, getClass().getClassLoader());
            scopeSaveData.setChannelInfos(list);
            // Read last, matching the final writeParcelable in writeToParcel.
            scopeSaveData.setFftSetBean(in.readParcelable(FFTSetBean.class.getClassLoader()));
            return scopeSaveData;
        }

        @Override
        public ScopeSaveData[] newArray(int size) {
            return new ScopeSaveData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public FFTSetBean getFftSetBean() {
        return fftSetBean;
    }

    public void setFftSetBean(FFTSetBean fftSetBean) {
        this.fftSetBean = fftSetBean;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror createFromParcel field by field, since the parcel is read back
        // purely by position.
        dest.writeInt(saveDataID);
        dest.writeString(fileName);
        dest.writeInt(timeBaseIndex);
        dest.writeInt(sampleTimeSpan);
        dest.writeInt(continuumModel);
        dest.writeString(saveTime);
        dest.writeInt(multiplexingChannel);
        dest.writeInt(cacheMaxMinLengthByte);
        dest.writeString(description);
        // Writes the list with writeList, which records each ScopeChannelInfo as a tagged value,
        // so readList can rebuild it through that class's CREATOR.
        dest.writeList(channelInfos);
        // Passes 0 as the flags for the FFT bean rather than the flags given to this method.
        dest.writeParcelable(fftSetBean, 0);
    }
}
