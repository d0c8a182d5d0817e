package com.Ixteto.maxi.scope.car.measure;

/**
 * Each measurement reads data from start to end, spaced sampleTimeSpace apart, and returns the
 * value before it is converted to display units.
 */
public interface MeasureMathListener {
	
	/**
	 * 进行测量，计算结构，之后进行单位转换处理
	 * @param std 标准误差
	 * @param start 截取数据的开始位置
	 * @param end 截取数据的结束位置
	 * @param data 采样数据
	 * @param sampleTimeSpace 采样间隔
	 * @param maxAndMin 最大值最小值
	 * @return 测量值
	 */
	public abstract float measureMath(float std, int start, int end, float[] data, 
			float sampleTimeSpace, float[] maxAndMin);

}
