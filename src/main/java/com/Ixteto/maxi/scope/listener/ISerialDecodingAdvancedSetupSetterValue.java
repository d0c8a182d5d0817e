/*
 * Applies an Object value, which implementations must cast, to one advanced decoding setting.
 */
package com.Ixteto.maxi.scope.listener;

import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialAdvancedSettingInfo;

public interface ISerialDecodingAdvancedSetupSetterValue {
	public void setValue(SerialAdvancedSettingInfo info, Object settingValue, int actionType);
	
}
