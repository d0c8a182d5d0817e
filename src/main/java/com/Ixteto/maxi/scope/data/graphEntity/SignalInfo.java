/*
 * Holds one channel's settings: a fixed identity (graph type, color, index, zero-marker resource
 * id), on/off and auto flags, the selected range index and value with their mode, and the attached
 * probe. The coupling flag is derived from the mode: initCouplingMode recomputes it in the
 * constructor and whenever setModel, setVoltage or setFrequency changes the mode. Range-index
 * changes go through setValueIndex, which forwards the index to the probe once one is attached;
 * setVoltage and setFrequency also copy the index into the input-area field.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.io.Serializable;

/**
 * 保存通道基本信息的类
 */

public class SignalInfo implements Serializable {
				
	private static final long serialVersionUID = 6465380035366480949L;
	// 记录通道的颜色
	private int color;
	private ScopeConstant.GraphType graphType; // 要显示信号对应的通道
	private int position =5;  
	private boolean isOpen =false;
	private float value;
	private String channelName; 
	private ProbeInfo mProbeInfo;
	private boolean isAuto = true;
	private int resZeroImg = -1;
	public static final int MODEL_AC = 0;
	public static final int MODEL_DC = 1;
	public static final int MODEL_FREQUENCY = 2;
	private float valueMaxProbeInfo;
	private float valueMinProbeInfo;
	/**
	 * Starts in AC mode, so the constructor's call to initCouplingMode sets the coupling flag to
	 * true.
	 */
	private int model  = MODEL_AC;	//模式
	
	private int valueIndex = 0;
	/**
	 * Copy of the attached probe's index, refreshed by both probe setters.
	 */
	private int vlSpy = 0;
	private int index =-1;
	private boolean probeInfoIsChange = false;   //探头是否有变化
	private String valueUnitMax;
	private String valueUnitMin;
	
	private boolean eCouplingMode;
	private int eInputArea;
	private int iCollectTime;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * An index of 0 to 3 names the channel A to D; any other index leaves the name null until
	 * setChannelName(String) is called.
	 */
	public SignalInfo(ScopeConstant.GraphType list, int color, int index,int zeroResId)
	{
		this.graphType = list;
		this.color = color;
		this.index = index;
		resZeroImg = zeroResId;
		setChannelName(index);
		initCouplingMode();
	}
	
	public boolean isProbeInfoIsChange() {
		return probeInfoIsChange;
	}

	public void setProbeInfoIsChange(boolean probeInfoIsChange) {
		this.probeInfoIsChange = probeInfoIsChange;
	}
	
	public float getValueMaxProbeInfo() {
		return valueMaxProbeInfo;
	}

	public void setValueMaxProbeInfo(double valueMaxProbeInfo) {
		// The double argument is narrowed to float, so extra precision is lost.
		this.valueMaxProbeInfo = (float)valueMaxProbeInfo;
	}

	public float getValueMinProbeInfo() {
		return valueMinProbeInfo;
	}

	public void setValueMinProbeInfo(double valueMinProbeInfo) {
		this.valueMinProbeInfo = (float)valueMinProbeInfo;
	}

	public String getValueUnitMax() {
		return valueUnitMax;
	}

	public void setValueUnitMax(String valueUnitMax) {
		this.valueUnitMax = valueUnitMax;
	}

	public String getValueUnitMin() {
		return valueUnitMin;
	}

	public void setValueUnitMin(String valueUnitMin) {
		this.valueUnitMin = valueUnitMin;
	}


	public boolean getECouplingMode() {		
		return eCouplingMode;	
	}

	public void initCouplingMode(){	
		eCouplingMode = false;
		// True only for AC; DC and frequency modes leave it false.
		if(SignalInfo.MODEL_AC == model){
			eCouplingMode = true;	
		}
	}
	
	public int geteInputArea() {		
		return eInputArea;
	}

	public void seteInputArea(int eInputArea) {
		this.eInputArea = eInputArea;
	}

	public int getiCollectTime() {
		return iCollectTime;
	}

	public void setiCollectTime(int iCollectTime) {
		this.iCollectTime = iCollectTime;
	}
	
	/**
	 * 设置通道的开关状态
	 * @param isOpen true为打开，false为关闭
	 */
	public void setOpenStatus(boolean isOpen) {
		this.isOpen = isOpen;
				
	}
	
	/**
	 * 是否打开
	 * @return 是否为打开状态
	 */
	public boolean isOpen()
	{
		return isOpen;
	}
	/**
	 * 返回通道模式
	 */
	public int getModel(){
		return model;
	}
	
	public void setModel(int model){
		this.model = model;
		initCouplingMode();
		
	}
	
	public int getValueIndex(){
		return valueIndex;
	}
	
	public void setValueIndex(int valueIndex){
		this.valueIndex = valueIndex;
		// Before a probe is attached, only the local index changes; attaching a probe later does
		// not push the current index into it.
		if(mProbeInfo !=null){
			mProbeInfo.setCruValueIndex(valueIndex);
		}
	}
	
	public float getValue()
	{
		return value;
	}
	/**
	 * 获取类型
	 * @return 信号属于Ａ、Ｂ、Ｃ、Ｄ通道的哪一个
	 */
	public ScopeConstant.GraphType getGraphType()
	{
		
		return graphType;
	}
	/**
	 * 获取信号对应的颜色
	 * @return 信号对应的颜色
	 */
	public int getColor()
	{
		return color;
	}
	/**
	 * 设置通道名称
	 * @param channelId 当前通道ID
	 */
	private void  setChannelName(int channelId)
	{
		if(channelId == 0)
		{
			channelName = "A";
		}
		else if(channelId == 1)
		{
			channelName = "B";
		}
		else if(channelId == 2)
		{
			channelName = "C";
		}
		else if(channelId == 3)
		{
			channelName = "D";
		}
	}
	
	/**
	 * 获取通道名称
	 * @return 通道名称
	 */
	public String getChannelName()
	{	
		return channelName;
	}
	
	public void setChannelName(String channelName){
		this.channelName = channelName;
	}

	/**
	 * 设置通道电压值
	 * @param index 电压档位序号
	 */
	public void setVoltage( int model, int index, double voltage)
	{
		
		// The mode is stored before initCouplingMode so the flag matches the new mode; e.g.
		// setVoltage(MODEL_DC, 3, 0.5) gives coupling false, valueIndex and eInputArea 3, and
		// value 0.5f.
		this.model = model;
		setValueIndex(index);
		value = (float)voltage;
		initCouplingMode();
		seteInputArea(this.valueIndex);
	
		

	}
	
	public void setFrequency(int index, float frequency)
	{
		// Frequency mode is forced here, so coupling always ends up false.
		model = MODEL_FREQUENCY;
		setValueIndex(index);
		value = frequency;
		initCouplingMode();
		seteInputArea(this.valueIndex);
		
	}
	/**
	 * 获取通道的序号
	 * @return 通道的序号
	 */
	public int getChannelIndex(){
		return index;
	}
	
	 public boolean isAutoReacting(){
		return isAuto;
	}
	
	public void setAutoReacting(boolean isAuto){
		this.isAuto = isAuto;
	}
		
	/**
	 * 获取归零背景
	 * @return 归零背景的资源id
	 */
	public int getResZeroImg(){
		return resZeroImg;
	}
		
	/**
	 * 获取探头信息
	 * @return 探头信息
	 */
	public ProbeInfo getProbeInfo(){
		return mProbeInfo;
	}
	
	/**
	 * 获取探头信息ID
	 * @return 探头信息ID
	 */
	public int getProbeInfoId(){
		// Returns 100 whatever probe is attached.
		return 100;
	}
	
	/**
	 * 将扫描的信息设置到通道上
	 * @param mProbeProbeInfo 扫描的信息
	 */
	public void setProbeInfoAndInit(ProbeInfo mProbeProbeInfo){
		vlSpy = mProbeProbeInfo.getProbeIndex();
		// The probe's data is initialised before it is stored; setProbeInfo stores the probe
		// without this step.
		mProbeProbeInfo.initProbeData();
		mProbeInfo = mProbeProbeInfo;
	}
		
	/**
	 * 将扫描的信息设置到通道上
	 * @param mProbeProbeInfo 扫描的信息
	 */
	public void setProbeInfo(ProbeInfo mProbeProbeInfo){
		vlSpy = mProbeProbeInfo.getProbeIndex();
		mProbeInfo = mProbeProbeInfo;
	}
	
}
