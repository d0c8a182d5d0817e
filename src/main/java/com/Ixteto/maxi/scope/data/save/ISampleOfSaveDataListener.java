package com.Ixteto.maxi.scope.data.save;

import java.io.Serializable;

public interface ISampleOfSaveDataListener extends Serializable {
	/**
	 * @Title: getSampleOfSaveData
	 * @param startTime
	 *            采集开始纳秒
	 * @param endTime
	 *            采集结束纳秒
	 * @param channelIndex
	 *            通道
	 * @param drawScreenWidth
	 *            绘图宽度
	 * @param calPlusValues
	 *            已经计算好的倍率
	 * @param offsetChannel
	 *            偏移电压
	 * @return 采集源文件的数据
	 */
	public float[] getSampleOfSaveData(long startTime, long endTime,
			int channelIndex, int drawScreenWidth, float calPlusValues,
			float offsetChannel);
	/**
	 * Returns the last sampled data.
	 */
	public float[] getSampleData();

	/**
	 * @Title: realDrawWidth
	 * @return 绘图的真正宽度
	 */
	public short realDrawWidth();

	/**
	 * @Title: getSampleStepLength
	 * @return 采集源文件的绘图数据的间距
	 */
	public float getSampleStepLength();

	/**
	 * @Title: isSample
	 * @return 是否为采集之后的绘图数据
	 */
	public boolean isSample();
}
