package com.Ixteto.maxi.scope.listener;

/**
 * 示波器采样配置改变时通知界面的响应
 */
public interface ScopeSampleConfigChangeListener {

	/**
	 * The values 0 to 5 are passed as showType; 0 means the change type is unknown.
	 */
	int SAMPLE_CONFIG_CHANGE_TYPE_UNKNOWN = 0;
	int SAMPLE_CONFIG_CHANGE_TYPE_MOVE = 1;
	int SAMPLE_CONFIG_CHANGE_TYPE_ZOOM = 2;
	int SAMPLE_CONFIG_CHANGE_TYPE_TIME_BASE = 3;
	int SAMPLE_CONFIG_CHANGE_TYPE_WIDTH_CHANGE = 4;
	/**
	 * Move and zoom can also be reported together, as one combined type.
	 */
	int SAMPLE_CONFIG_CHANGE_TYPE_MOVE_ZOOM = 5;

	/**
	 * 
	 * @param timeScale
	 * @param castTime
	 * @param showType
	 *            值请参照SelectHorScaleIncrease SAMPLE_CONFIG_CHANGE_TYPE_* 值
	 * @param operationType
	 *            值请参照 ScopeConstant DrawIncreaseOperation 对应的值
	 */
	void scopeSampleConfigChange(long timeScale, long castTime, int showType, int operationType);
}
