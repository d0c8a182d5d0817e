/*
 * Callback telling whether auto scaling succeeded, with Y-axis division arrays.
 */
package com.Ixteto.maxi.scope.listener;

public interface AutoScaleSetOverListener {

	// 自动缩放精确设置结束， setOver为true表示设置成功
	public void autoScaleSetOver(boolean setOver, int showType, float[][] YAxisDivArray);
}
