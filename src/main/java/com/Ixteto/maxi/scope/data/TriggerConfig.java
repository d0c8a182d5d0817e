/*
 * Holds a scope's trigger settings: kind, mode, level, condition, thresholds, hysteresis, times
 * with their units, and horizontal position. The nested enums supply the integer codes that the
 * int fields store. getTriggerLevel turns the trigger voltage into an integer level using a
 * per-channel gain and caches that gain, which getDefaultTriggerLevel then reuses.
 */
package com.Ixteto.maxi.scope.data;

import android.util.Log;

import com.Ixteto.maxi.scope.util.ScopeVoltageOffsetCal;

import java.io.Serializable;

public class TriggerConfig implements Serializable {

	private static final long serialVersionUID = 4572753688790885794L;
	/**
	 * 触发全开关
	 */
	private int openFlag;
	/**
	 * 触发开关
	 */
	private byte triggerEnale;
	/**
	 * 最大值
	 */
	private float maxValue;
	private float minValue;

	/**
	 * Only getTriggerLevel reads this field, to look up the gain. getChannelId and geteChannelID
	 * both return eChannelID instead.
	 */
	private int channelId;
	/**
	 * 上升沿还是下降沿
	 */
	private byte lendingOrTrailing;

	/**
	 * 起使值
	 */
	private float triggerVoltage;

	/**
	 * This is 0 until getTriggerLevel or setLastSetCalPlusValue runs, so getDefaultTriggerLevel
	 * returns 0 before then.
	 */
	private float lastSetCalPlusValue = 0f;

	/**
	 * 是否自动触发
	 */
	private boolean isAutoTrigger = false;

	/**
	 * 触发通道id
	 */
	private int eChannelID = 0;

	/**
	 * 触发模式
	 */
	private int eTriggerMode = ETRIGMODE.AUTOTRIG.value;

	/**
	 * 触发类型
	 */
	private int eTriggerKind = TriggerKinds.SIMPLEBORDER.value;

	/**
	 * 触发脉冲
	 */
	private int eTriLevel = TriggerLevel.DROP_LEVEL.value;

	/**
	 * 条件（内，外）
	 */
	private int eCondition;

	/**
	 * 阈值右
	 */
	private float fThresholdValue;

	/**
	 * 阈值起始左
	 */
	private float fStartValue;
	/**
	 * 阈值终点右
	 */
	private float fEndValue;

	/**
	 * 阈值1的时间单位
	 */
	private int ifUnit = TimeUnit.s.value;

	/**
	 * 阈值结束时间单位
	 */
	private int ifEndUnit = TimeUnit.s.value;

	/**
	 * 触发阈值磁滞
	 */
	private float fHysteresis = 0f;
	/**
	 * 触发时间1
	 */
	private float iTime = 0;
	/**
	 * 触发时间2
	 */
	private float iTime2 = 0;

	/**
	 * tUnit and tUnit2 hold TimeUnit codes; s, code 0, is the default.
	 */
	private int tUnit = TimeUnit.s.value;

	private int tUnit2 = TimeUnit.s.value;

	/**
	 * 水平触发位置范围0-1
	 */
	private float TriggerPercent = 0.5f;

	/**
	 * Logs at error level under the tag "trigger". It leaves out fStartValue, the time units and
	 * the voltage fields.
	 */
	public void printLog() {
		Log.e("trigger", "触发类型（如边缘0，窗口2）=" + eTriggerKind);
		Log.e("trigger", "触发模式（如：无，自动，重复）=" + eTriggerMode);
		Log.e("trigger", "触发通道=" + eChannelID);
		Log.e("trigger", "触发脉冲（上升，范围内外等）=" + eTriLevel);
		Log.e("trigger", "触发条件（大于小于）=" + eCondition);
		Log.e("trigger", "触发阀值1=" + fThresholdValue);
		Log.e("trigger", "触发阀值2=" + fEndValue);
		Log.e("trigger", "触发磁滞=" + fHysteresis);
		Log.e("trigger", "触发时间1=" + iTime);
		Log.e("trigger", "触发时间2=" + iTime2);
		Log.e("trigger", "触发水平百分比=" + TriggerPercent);
	}

	/**
	 * The int fields store each constant's value, from -1 to 9. No shown code maps an int back to
	 * a constant, so codes must match wherever they are read.
	 */
	public enum TriggerLevel {
		NO_LEVEL(-1), DROP_LEVEL(0), RAISE_LEVEL(1), RAISE_DROP_LEVEL(2), ENTERING(
				3), EXITING(4), ENTER_EXIT(5), POS_PULSE(6), MINUS_PULSE(7),SCOPE_INER(8), SCOPE_OUT(9);

		public int value;

		TriggerLevel(int value) {
			this.value = value;
		}
	}

	public enum TriggerKinds {
		TRI_CLOSE(-1), SIMPLEBORDER(0), ADVANCEBORDER(1), WINDOM(2), PULSEWIDTH(
				3), GAP(4), WINPLUSEWIDTH(5), LEVELDIS(6), WINDIS(7), SHORTPULSE(
				8);
		public int value;

		TriggerKinds(int value) {
			this.value = value;
		}
	}

	public enum CONDITION {
		UN_KNOW(-1), GREATER(0), LESS(1), TIMEINNER(2), TIMEOUT(3);
		public int value;

		CONDITION(int value) {
			this.value = value;
		}
	}

	/**
	 * Unlike TriggerLevel, this value field has no public modifier, so only code in this package
	 * can read it.
	 */
	public enum ETRIGMODE {
		NOTRIG(0), AUTOTRIG(1), REPEATTRIG(2), SINGLETRIG(3);
		int value;

		ETRIGMODE(int value) {
			this.value = value;
		}
	}

	/**
	 * The codes run s 0, ms 1, us 2, ns 3. ifUnit, ifEndUnit, tUnit and tUnit2 store these codes.
	 */
	public enum TimeUnit {
		s(0), ms(1), us(2), ns(3);
		int value;

		TimeUnit(int value) {
			this.value = value;
		}

	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	/**
	 * Looks up the gain for channelId and plusValueIndex and stores it in lastSetCalPlusValue. It
	 * then computes volts × 1000 × gain / 0.488, and the cast truncates toward zero. For example,
	 * 0.5 V with gain 1.0 gives 1024.59, which becomes 1024; -0.5 V gives -1024.
	 */
	public int getTriggerLevel(int plusValueIndex) {
		lastSetCalPlusValue = ScopeVoltageOffsetCal.getVoltagePlus(channelId,
				plusValueIndex);
		return (int) (triggerVoltage * 1000 * lastSetCalPlusValue / 0.488f);
	}

	/**
	 * Uses the same formula but with the cached gain, with no new lookup.
	 */
	public int getDefaultTriggerLevel() {
		return (int) (triggerVoltage * 1000 * lastSetCalPlusValue / 0.488f);
	}

	public int getChannelId() {
		return eChannelID;
	}

	public byte getTriggerEnale() {
		return triggerEnale;
	}

	public void setTriggerEnale(byte triggerEnale) {
		this.triggerEnale = triggerEnale;
	}

	public byte getLendingOrTrailing() {
		return lendingOrTrailing;
	}

	public void setLendingOrTrailing(byte lendingOrTrailing) {
		this.lendingOrTrailing = lendingOrTrailing;
	}

	public void setTriggerVoltage(float triggerVoltage) {
		this.triggerVoltage = triggerVoltage;
	}

	public boolean isAutoTrigger() {
		return isAutoTrigger;
	}

	public void setAutoTrigger(boolean isAutoTrigger) {
		this.isAutoTrigger = isAutoTrigger;
	}

	public float getLastSetCalPlusValue() {
		return lastSetCalPlusValue;
	}

	public void setLastSetCalPlusValue(float lastSetCalPlusValue) {
		this.lastSetCalPlusValue = lastSetCalPlusValue;
	}

	public int geteChannelID() {
		return eChannelID;
	}

	public void seteChannelID(int eChannelID) {
		this.eChannelID = eChannelID;
	}

	public int geteTriggerMode() {
		return eTriggerMode;
	}

	public void seteTriggerMode(int eTriggerMode) {
		this.eTriggerMode = eTriggerMode;
	}

	public int geteTriggerKind() {
		return eTriggerKind;
	}

	public void seteTriggerKind(int eTriggerKind) {
		this.eTriggerKind = eTriggerKind;
	}

	public float getfThresholdValue() {
		return fThresholdValue;
	}

	public void setfThresholdValue(float fThresholdValue) {
		this.fThresholdValue = fThresholdValue;
	}

	public float getfStartValue() {
		return fStartValue;
	}

	public void setfStartValue(float fStartValue) {
		this.fStartValue = fStartValue;
	}

	public float getfEndValue() {
		return fEndValue;
	}

	public void setfEndValue(float fEndValue) {
		this.fEndValue = fEndValue;
	}

	public int getIfUnit() {
		return ifUnit;
	}

	public void setIfUnit(int ifUnit) {
		this.ifUnit = ifUnit;
	}

	public int getIfEndUnit() {
		return ifEndUnit;
	}

	public void setIfEndUnit(int ifEndUnit) {
		this.ifEndUnit = ifEndUnit;
	}

	public float getfHysteresis() {
		return fHysteresis;
	}

	public void setfHysteresis(float fHysteresis) {
		this.fHysteresis = fHysteresis;
	}

	public float getiTime() {
		return iTime;
	}

	public void setiTime(float iTime) {
		this.iTime = iTime;
	}

	public float getiTime2() {
		return iTime2;
	}

	public void setiTime2(float iTime2) {
		this.iTime2 = iTime2;
	}

	public int gettUnit() {
		return tUnit;
	}

	public void settUnit(int tUnit) {
		this.tUnit = tUnit;
	}

	public int gettUnit2() {
		return tUnit2;
	}

	public void settUnit2(int tUnit2) {
		this.tUnit2 = tUnit2;
	}

	public int geteCondition() {
		return eCondition;
	}

	public void seteCondition(int eCondition) {
		this.eCondition = eCondition;
	}

	public int geteTriLevel() {
		return eTriLevel;
	}

	public void seteTriLevel(int eTriLevel) {
		this.eTriLevel = eTriLevel;
	}

	public float getTriggerPercent() {
		return TriggerPercent;
	}

	/**
	 * No range is enforced here; the value is stored as given.
	 */
	public void setTriggerPercent(float triggerPercent) {
		TriggerPercent = triggerPercent;
	}

	/**
	 * This static getter returns the serialization id constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public float getTriggerVoltage() {
		return triggerVoltage;
	}

	public int getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(int openFlag) {
		this.openFlag = openFlag;
	}
}
