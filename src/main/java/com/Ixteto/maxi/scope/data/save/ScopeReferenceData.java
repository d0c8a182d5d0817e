/*
 * Describes one saved reference waveform: file name, save time, remark, timebase, the index
 * settings, data source type, calibration and offset values, multi flag and reference channel id,
 * plus a database id and a cache length. setScopeReferenceData fills almost everything in one call
 * and resets the cache length to 0. setCacheMaxMinLengthByte therefore has to come after it. The
 * two path methods build folder paths under ScopeUtil's reference directory from fileName.
 */
package com.Ixteto.maxi.scope.data.save;

import com.Ixteto.maxi.scope.util.ScopeUtil;

public class ScopeReferenceData implements InfSaveData{
	private long id;
	private String fileName;
	private String saveTime;
	private String remark;
	private int timeBase;
	private int plusValueIndex;
	private int probeIndex;
	private int voltageMode;
	private int votageValueIndex;
	private int dataFromType;
	private float calPlusValues;
	private float offsetChannel;
	private int isMulti;
	private int cacheMaxMinLengthByte;
	/**
	 * Stays 0 until setScopeReferenceData assigns it.
	 */
	private int mReferenceChannelId = 0;

	/**
	 * Overwrites every field except id. It also resets cacheMaxMinLengthByte to 0, so a length set
	 * before this call is lost.
	 */
	public void setScopeReferenceData(String fileName, String saveTime, String fileRemark,
			int timeBase, int plusValueIndex, int probeIndex, int voltageMode, int votageValueIndex, 
			int dataFromType, float calPlusValues, float offsetChannel, int isMulti, int referenceChannelId){
		this.fileName = fileName;
		this.saveTime = saveTime;
		this.remark = fileRemark;
		this.timeBase = timeBase;
		this.plusValueIndex = plusValueIndex;
		this.probeIndex = probeIndex;
		this.voltageMode = voltageMode;
		this.votageValueIndex = votageValueIndex;
		this.cacheMaxMinLengthByte = 0;
		this.dataFromType = dataFromType;
		this.calPlusValues = calPlusValues;
		this.offsetChannel = offsetChannel;
		this.isMulti = isMulti;
		this.mReferenceChannelId = referenceChannelId;
	}
	
	/**
	 * The int argument is widened into the long id field.
	 */
	public void setSaveDataBaseId(int id){
		this.id = id;
	}
	
	/**
	 * Takes effect only when dataFromType is 1; for any other type the call is ignored and the
	 * length stays 0. Because of this check, dataFromType must already be set through
	 * setScopeReferenceData.
	 */
	public void setCacheMaxMinLengthByte(int cacheMaxMinLengthByte){
		if(this.dataFromType == 1){
			this.cacheMaxMinLengthByte = cacheMaxMinLengthByte;
		}
	}
	
	public long getId(){
		return this.id;
	}
	
	public String getFileName(){
		return this.fileName;
	}
	
	public String getSaveTime(){
		return this.saveTime;
	}
	
	public String getRemark(){
		return this.remark;
	}
	
	public int getTimeBase(){
		return this.timeBase;
	}
	
	public int getPlusValueIndex(){
		return this.plusValueIndex;
	}
	
	public int getProbeIndex(){
		return this.probeIndex;
	}
	
	public int getVoltageMode(){
		return this.voltageMode;
	}
	
	public int getVotageValueIndex(){
		return this.votageValueIndex;
	}
	
	public int getDataFromType(){
		return this.dataFromType;
	}
	
	public float getCalPlusValues(){
		return this.calPlusValues;
	}
	
	public float getOffsetChannel(){
		return this.offsetChannel;
	}
	
	public int getIsMulti(){
		return this.isMulti;
	}
	
	public int getCacheMaxMinLengthByte(){
		return this.cacheMaxMinLengthByte;
	}

	public int getReferenceChannelId() {
		return mReferenceChannelId;
	}

    /**
     * Returns a directory, not a file. With fileName "ref1" it gives the reference directory
     * followed by ref1/SAMPLING_DATA/, with a trailing slash so a file name can be appended
     * directly. If fileName was never set, string concatenation inserts the text null.
     */
    public String getSamplingFileName()	{
        return ScopeUtil.getScopeReferenceFileDir() + fileName +"/"+"SAMPLING_DATA"+"/";
    }

    /**
     * Same layout as getSamplingFileName, but with the ORIGINAL_DATA subfolder.
     */
    public String getOriginalFileName()	{
        return ScopeUtil.getScopeReferenceFileDir() + fileName +"/"+ "ORIGINAL_DATA"+"/";
    }
}
