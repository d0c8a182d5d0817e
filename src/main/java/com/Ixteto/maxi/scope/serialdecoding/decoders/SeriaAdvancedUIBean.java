/*
 * Holds four arrays for an advanced-settings screen; its setters store and its getters return the
 * array references unchanged, and each array starts null. The fields are package-private, so
 * classes in this package can also read and replace them directly.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

public class SeriaAdvancedUIBean  {
	
	String[] contentLeft = null;
	int[] contentLeftType = null;
	String[][] promptPopu = null;
	int[] popuSelectIndex = null;
	
	public String[] getContentLeft() {
		return contentLeft;
	}
	public void setContentLeft(String[] contentLeft) {
		this.contentLeft = contentLeft;
	}
	public int[] getContentLeftType() {
		return contentLeftType;
	}
	public void setContentLeftType(int[] contentLeftType) {
		this.contentLeftType = contentLeftType;
	}
	public String[][] getPromptPopu() {
		return promptPopu;
	}
	public void setPromptPopu(String[][] promptPopu) {
		this.promptPopu = promptPopu;
	}
	public int[] getPopuSelectIndex() {
		return popuSelectIndex;
	}
	public void setPopuSelectIndex(int[] popuSelectIndex) {
		this.popuSelectIndex = popuSelectIndex;
	}
	
}
