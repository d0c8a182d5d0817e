/*
 * Callback that reports whether a scope parameter setting succeeded or failed, with no payload.
 */
package com.Ixteto.maxi.scope.Communication;

public interface IScopeParamSettingResult {
	
	public void onScopeParamSettingSuccess();
	
	public void onScopeParamSettingFailed();
}
