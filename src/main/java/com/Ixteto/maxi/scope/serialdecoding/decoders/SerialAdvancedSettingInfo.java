/*
 * Holds the description of one advanced setup control: the field it edits, the kind of view to
 * show, its enum choices, a resource id, the object that applies the value and a prompt. The
 * constructor sets every value. Afterwards only the prompt can change, through SetPromptText.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.listener.ISerialDecodingAdvancedSetupSetterValue;
import com.Ixteto.maxi.scope.serialdecoding.enums.AdvancedSetupViewType;

import java.io.Serializable;

public class SerialAdvancedSettingInfo implements Serializable{
	private static final long serialVersionUID = -1180323058170287155L;
	private String objField;
	private AdvancedSetupViewType controlType;
	private Enum<?>[] values;
	private int resId;
	private ISerialDecodingAdvancedSetupSetterValue objReference;
	/**
	 * Typed as Object, so it can carry whatever prompt form the caller supplies, and the getter
	 * returns it unconverted.
	 */
	private Object promptText;
	
	public SerialAdvancedSettingInfo(String fieldName,
			Object promptText,
			ISerialDecodingAdvancedSetupSetterValue objReference,
			int resId, Enum<?>[] values, AdvancedSetupViewType controlType)
	{
		this.objField = fieldName;
		this.controlType = controlType;
		this.values = values;
		this.resId=resId;
		this.objReference=objReference;
		this.promptText=promptText;
	}
	public String getObjField() {
		return objField;
	}
	public AdvancedSetupViewType getControlType() {
		return controlType;
	}
	public Enum<?>[] getValues() {
		return values;
	}
	public Object getPromptText(){
		return promptText;
	}
	public void SetPromptText(Object promptText){
		this.promptText = promptText;
	}
	public int getResId()
	{
		return resId;
	}
	public ISerialDecodingAdvancedSetupSetterValue getObjReference()
	{
		return objReference;
	}
}
