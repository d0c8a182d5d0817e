/*
 * Callback for a scope data request: success delivers a two-dimensional byte array, otherwise
 * failure.
 */
package com.Ixteto.maxi.scope.Communication;

public interface IScopeDataGettingResult {
	
	public void onScopeDataGettingSuccess(byte[][] data);
	
	public void onScopeDataGettingFailed();
}
