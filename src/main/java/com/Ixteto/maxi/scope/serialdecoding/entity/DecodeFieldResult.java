/*
 * Plain mutable holder of four package-private String fields, each with a getter and setter; every
 * field starts null, setters store what they are given without checks or conversion, and classes
 * in this package can also read and write the fields directly.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

public class DecodeFieldResult {

	String strFieldName;
	String strFieldBit;
	String strFieldFlip;
	String strFieldHex;
	public String getStrFieldName() {
		return strFieldName;
	}
	public void setStrFieldName(String strFieldName) {
		this.strFieldName = strFieldName;
	}
	public String getStrFieldBit() {
		return strFieldBit;
	}
	public void setStrFieldBit(String strFieldBit) {
		this.strFieldBit = strFieldBit;
	}
	public String getStrFieldFlip() {
		return strFieldFlip;
	}
	public void setStrFieldFlip(String strFieldFlip) {
		this.strFieldFlip = strFieldFlip;
	}
	public String getStrFieldHex() {
		return strFieldHex;
	}
	public void setStrFieldHex(String strFieldHex) {
		this.strFieldHex = strFieldHex;
	}
	
	
}
