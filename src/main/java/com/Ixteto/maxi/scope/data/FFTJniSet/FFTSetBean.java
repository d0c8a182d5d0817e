/*
 * Holds one set of FFT display settings. The TableName and TableColumn annotations map the fields
 * to columns of the fft_table table. The bean can also be passed between Android components as a
 * Parcelable, which writes the twelve column fields in a fixed order. A new bean starts with bins
 * 3, winFun 1, resistance 600, volt 774 and unit name "dbV"; the other int fields start at 0.
 */
package com.Ixteto.maxi.scope.data.FFTJniSet;

import android.os.Parcel;
import android.os.Parcelable;

import com.Ixteto.maxi.scope.store.db.annotation.TableColumn;
import com.Ixteto.maxi.scope.store.db.annotation.TableName;

import java.io.Serializable;

@TableName(name = "fft_table")
public class FFTSetBean implements Serializable,Parcelable{
	
	
	@TableColumn(name = "range")
	private int range = 0; 
	@TableColumn(name = "bins")
	private int bins = 3;
	@TableColumn(name = "winFun")
	private int winFun = 1;
	@TableColumn(name = "yDisplayMode")
	private int yDisplayMode = 0;
	@TableColumn(name = "yScale")
	private int yScale = 0;
	@TableColumn(name = "yUnit")
	private int yUnit = 0;
	@TableColumn(name = "resistance")
	private float resistance = 600; 
	@TableColumn(name = "volt")
	private float volt = 774; 
	@TableColumn(name = "xScale")
	private int xScale = 0;
	@TableColumn(name = "unitName")
	private String unitName = "dbV";
	/**
	 * This field has no initializer, so it is 0 until it is set.
	 */
	@TableColumn(name = "SAVEDATA_ID")
	private int saveDataID;
	@TableColumn(name = "fileName")
	private String fileName;


	/**
	 * These fields have no column annotation and are not written to the parcel. A copy rebuilt by
	 * CREATOR therefore has isWorking false and empty strings here, whatever the source held.
	 */
	private boolean isWorking = false; 
	private String winFunName = "";    
	private String binsName = "";
	private String timeDoor = "";
	private String BinW = "";
	
	public String getWinFunName() {
		return winFunName;
	}
	public void setWinFunName(String winFunName) {
		this.winFunName = winFunName;
	}
	public String getBinsName() {
		return binsName;
	}
	public void setBinsName(String binsName) {
		this.binsName = binsName;
	}
	public String getTimeDoor() {
		return timeDoor;
	}
	public void setTimeDoor(String timeDoor) {
		this.timeDoor = timeDoor;
	}
	public String getBinW() {
		return BinW;
	}
	public void setBinW(String binW) {
		BinW = binW;
	}
	public int getRange() {
		return range;
	}
	public void setRange(int range) {
		this.range = range;
	}
	public int getBins() {
		return bins;
	}
	public void setBins(int bins) {
		this.bins = bins;
	}
	public int getWinFun() {
		return winFun;
	}
	public void setWinFun(int winFun) {
		this.winFun = winFun;
	}
	
	public int getyDisplayMode() {
		return yDisplayMode;
	}
	public void setyDisplayMode(int yDisplayMode) {
		this.yDisplayMode = yDisplayMode;
	}
	public int getyScale() {
		return yScale;
	}
	public void setyScale(int yScale) {
		this.yScale = yScale;
	}
	public int getyUnit() {
		return yUnit;
	}
	public void setyUnit(int yUnit) {
		this.yUnit = yUnit;
	}
	public int getxScale() {
		return xScale;
	}
	public void setxScale(int xScale) {
		this.xScale = xScale;
	}
	
	public float getResistance() {
		return resistance;
	}
	public void setResistance(float resistance) {
		this.resistance = resistance;
	}
	public float getVolt() {
		return volt;
	}
	public void setVolt(float volt) {
		this.volt = volt;
	}
	public boolean isWorking() {
		return isWorking;
	}
	public void setWorking(boolean isWorking) {
		this.isWorking = isWorking;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String name) {
		this.fileName = name;
	}
	public int getSaveDataID() {
		return saveDataID;
	}
	public void setSaveDataID(int saveDataID) {
		this.saveDataID = saveDataID;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts a null fileName, and readString gives null back on the reading side.
		dest.writeString(fileName);
		dest.writeInt(saveDataID);
		dest.writeInt(range);
		dest.writeInt(bins);
		dest.writeInt(winFun);
		dest.writeInt(yDisplayMode);
		dest.writeInt(yScale);
		dest.writeInt(yUnit);
		dest.writeFloat(resistance);
		dest.writeFloat(volt);
		dest.writeInt(xScale);
		dest.writeString(unitName);
	}
	/**
	 * Android finds this field by the name CREATOR when it rebuilds a bean from a Parcel, so it
	 * must stay public, static and named this way.
	 */
	public static final Parcelable.Creator<FFTSetBean> CREATOR = new Parcelable.Creator<FFTSetBean>() {
		@Override
		public FFTSetBean[] newArray(int size) {
			return new FFTSetBean[size];
		}

		@Override
		public FFTSetBean createFromParcel(Parcel in) {
			// The new bean starts from the field defaults. Every parcelled field is then
			// overwritten, but unparcelled fields such as isWorking keep their defaults.
			FFTSetBean info = new FFTSetBean();
			// must match the write order in writeToParcel
			info.setFileName(in.readString());
			info.setSaveDataID(in.readInt());
			info.setRange(in.readInt());
			info.setBins(in.readInt());
			info.setWinFun(in.readInt());
			info.setyDisplayMode(in.readInt());
			info.setyScale(in.readInt());
			info.setyUnit(in.readInt());
			info.setResistance(in.readFloat());
			info.setVolt(in.readFloat());
			info.setxScale(in.readInt());
			info.setUnitName(in.readString());
			return info;
		}
	};
}
