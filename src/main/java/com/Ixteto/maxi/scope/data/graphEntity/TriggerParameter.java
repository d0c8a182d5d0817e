/*
 * Carries trigger settings as public fields: condition type, target channel, the ciZhi value, and
 * upper, middle and lower voltages, all read and written by direct field access.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

/**
 * 保存触发参数的类，用于绘图
 */

public class TriggerParameter {
	public int conditionType; // 触发条件
	public int type1; // 指定的通道
	public float ciZhi; // 磁滞
	public float voltageUp; // 上电压
	public float voltageMid; // 介于之间电压
	public float voltageBottom; // 下电压

	public void setParameter(int type1, int conditionType, float voltage1, float voltage2, float ciZhi) {

	}
}
