/*
 * Holds the advanced serial-decoding options as integer codes and one boolean, each starting from
 * the default given in its field declaration. Every setter writes a log line with the new value
 * through LogTool.LogNotFor before storing it, and no setter checks the range of the value. The
 * getters return the stored values as they are.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.util.LogTool;

import java.io.Serializable;

public class SerialAdvancedSetJniInfo implements Serializable {
	
	
	/**
	 * Log tag for every setter's message.
	 */
	private static final String TAG = "SerialAdvancedSetJniInfo";
	private int decode_advanced_order = 0;//高级设置——排序
	/**
	 * Defaults to true while the order code above defaults to 0; the two are set independently.
	 */
	private boolean decode_advanced_reversal = true;//排序(反序)
	private int decode_advanced_edge = 1;//高级设置——边沿极性
	private int decode_advanced_edge_clock = 1;//高级设置——边沿触发时钟
	private int decode_advanced_ic_select = 2;//高级设置——IC位选择
	/**
	 * Defaults to 4, and its setter accepts any int.
	 */
	private int decode_advanced__data = 4;
	
	private int decode_advanced_check = 0;//高级设置——校验
	private int decode_advanced_stop = 1;//高级设置——停止位
	
	/**
	 * Keeps every field at its declared default.
	 */
	public SerialAdvancedSetJniInfo() {
		super();
	}
	public int getDecode_advanced_order() {
		return decode_advanced_order;
	}
	public void setDecode_advanced_order(int decode_advanced_order) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced_order="+decode_advanced_order);
		this.decode_advanced_order = decode_advanced_order;
	}
	public boolean isDecode_advanced_reversal() {
		return decode_advanced_reversal;
	}
	public void setDecode_advanced_reversal(boolean decode_advanced_reversal) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced_reversal="+decode_advanced_reversal);
		this.decode_advanced_reversal = decode_advanced_reversal;
	}
	public int getDecode_advanced_edge() {
		return decode_advanced_edge;
	}
	public void setDecode_advanced_edge(int decode_advanced_edge) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced_edge="+decode_advanced_edge);
		this.decode_advanced_edge = decode_advanced_edge;
	}
	public int getDecode_advanced_edge_clock() {
		return decode_advanced_edge_clock;
	}
	public void setDecode_advanced_edge_clock(int decode_advanced_edge_clock) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced_edge_clock="+decode_advanced_edge_clock);
		this.decode_advanced_edge_clock = decode_advanced_edge_clock;
	}
	public int getDecode_advanced_ic_select() {
		return decode_advanced_ic_select;
	}
	public void setDecode_advanced_ic_select(int decode_advanced_ic_select) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced_ic_select="+decode_advanced_ic_select);
		this.decode_advanced_ic_select = decode_advanced_ic_select;
	}
	public int getDecode_advanced__data() {
		return decode_advanced__data;
	}
	public void setDecode_advanced__data(int decode_advanced__data) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced__data="+decode_advanced__data);
		this.decode_advanced__data = decode_advanced__data;
	}
	public int getDecode_advanced_check() {
		return decode_advanced_check;
	}
	public void setDecode_advanced_check(int decode_advanced_check) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced_check="+decode_advanced_check);
		this.decode_advanced_check = decode_advanced_check;
	}
	public int getDecode_advanced_stop() {
		return decode_advanced_stop;
	}
	public void setDecode_advanced_stop(int decode_advanced_stop) {
		LogTool.LogNotFor(TAG, "onClick= decoder AdvancedSet decode_advanced_stop="+decode_advanced_stop);
		this.decode_advanced_stop = decode_advanced_stop;
	}
	
}
