/*
 * Holds the bounds of one selectable range in three forms. The first is a scaled display number
 * with its unit and zoom factor. The second is the ready display text, and the third is the
 * unscaled value. ProbeInfo fills one per range label, signs included, and the object is otherwise
 * a plain holder with getters and setters.
 */
package com.Ixteto.maxi.scope.data.graphEntity;

public class ProbeRangeInfo implements Cloneable{
	
	/**
	 * 最大值单位值
	 */
	private float valueMax = 0;
	
	/**
	 * 最小值单位值
	 */
	private float valueMin = 0;
	
	/**
	 * 最大值单位
	 */
	private String valueMaxUnit = "";
	
	/**
	 * 最小值单位
	 */
	private String valueMinUnit = "";
	
	/**
	 * 最大值放大倍数
	 */
	private float valueMaxUnitZoom = 1;
	
	/**
	 * 最小值放大倍数
	 */
	private float valueMinUnitZoom= 1;
	
	/**
	 * 最大值显示文本（带单位）
	 */
	private String valueMaxUnitValue;
	
	/**
	 * 最小值显示文本（带单位）
	 */
	private String valueMinUnitValue;
	
	/**
	 * Position of this entry in its ProbeInfo range list, matching the voltStrs label at the same
	 * index; 0 is the auto entry.
	 */
	private int index = 0;
	
	
	/**
	 * 最大值（无单位换算）
	 */
	private float valueMaxNoUnit = 0;
	
	/**
	 * 最小值（无单位换算）
	 */
	private float valueMinNoUnit = 0;


	public String getValueMaxUnitValue() {
		return valueMaxUnitValue;
	}

	public float getValueMaxNoUnit() {
		return valueMaxNoUnit;
	}

	public void setValueMaxNoUnit(float valueMaxNoUnit) {
		this.valueMaxNoUnit = valueMaxNoUnit;
	}

	public float getValueMinNoUnit() {
		return valueMinNoUnit;
	}

	public void setValueMinNoUnit(float valueMinNoUnit) {
		this.valueMinNoUnit = valueMinNoUnit;
	}

	public void setValueMaxUnitValue(String valueMaxUnitValue) {
		this.valueMaxUnitValue = valueMaxUnitValue;
	}

	public String getValueMinUnitValue() {
		return valueMinUnitValue;
	}

	public void setValueMinUnitValue(String valueMinUnitValue) {
		this.valueMinUnitValue = valueMinUnitValue;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getValueMax() {
		return valueMax;
	}

	public void setValueMax(float valueMax) {
		this.valueMax = valueMax;
	}

	public float getValueMin() {
		return valueMin;
	}

	public void setValueMin(float valueMin) {
		this.valueMin = valueMin;
	}

	public String getValueMaxUnit() {
		return valueMaxUnit;
	}

	public void setValueMaxUnit(String valueMaxUnit) {
		this.valueMaxUnit = valueMaxUnit;
	}

	public String getValueMinUnit() {
		return valueMinUnit;
	}

	public void setValueMinUnit(String valueMinUnit) {
		this.valueMinUnit = valueMinUnit;
	}

	public float getValueMaxUnitZoom() {
		return valueMaxUnitZoom;
	}

	public void setValueMaxUnitZoom(float valueMaxUnitZoom) {
		this.valueMaxUnitZoom = valueMaxUnitZoom;
	}

	public float getValueMinUnitZoom() {
		return valueMinUnitZoom;
	}

	public void setValueMinUnitZoom(float valueMinUnitZoom) {
		this.valueMinUnitZoom = valueMinUnitZoom;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The shallow copy is independent because every field is a primitive or an immutable
		// String; ProbeInfo's copy constructor relies on this for per-probe range lists.
		return super.clone();
	}

}
