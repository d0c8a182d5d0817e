/*
 * Holds one batch of waveform samples together with the values needed to draw them. setGraphData
 * sets the samples, read model and no-sample flag together. It takes the X values, FFT valid count
 * and pixel width only when the samples are non-null. The other values change only through their
 * own setters.
 */
package com.Ixteto.maxi.scope.UI.graph.logic;

public class GraphData
{
	private float [] graphDataList;
	
	private int readModel = 0;
	
	private boolean isNoSample = false;
	
	/**  FFT 模式下   ，二维数组中每行尾数据截断前的实际数据的个数 */
	private int everyPageValidCount = 0;
	
	/** FFT 模式下  数据的像素宽度  */
	private short dataPxWidth=0;
	
	private int maxNum=0;
	
	private int totalNum=0;
	
	private int viewMode=0;
	
	/**
	 * 是否是参考波形数据
	 */
	private boolean mReferenceData;
	
	/** 坐标序列值		*/
	private float[] graphDataX;
	
	private float[] dataX;
	
	
	public float[] getGraphData()
	{
		// Callers get an empty array rather than null.
		return graphDataList == null ? new float[0] : graphDataList;
	}
	
	public int getReadModel()
	{
		return readModel;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	
	public boolean isNoSampleByReadModelNormalSample()
	{
		return isNoSample;
	}
	
	public void setGraphData(float[] dataX, float[] dataList, int model,boolean isNoSample,int everyPageValidCount,short  dataPxWidth)
	{
		// Null samples clear the sample array but keep the previous X values, valid count and
		// pixel width.
		if (dataList == null)
		{
			this.graphDataList = null;
			readModel = model;
			this.isNoSample = isNoSample;
		}
		else
		{
			this.graphDataList = dataList;
			this.dataX = dataX;
			readModel = model;
			this.isNoSample = isNoSample;
			this.everyPageValidCount = everyPageValidCount;
			this.dataPxWidth = dataPxWidth;
		}
		
	}
	
	/**
	 * 此坐标为一个像素点对应的纵坐标数量
	 * @param num
	 */
	public void setMaxSum(int num)
	{
		maxNum=num;
	}
	
	public int getMaxSum()
	{
		return maxNum;
	}
	public int getTotalNum()
	{
		return totalNum;
	}
	
	public void setTotalNum(int num)
	{
		totalNum=num;
	}
	
	public void setReferenceData(boolean reference)
	{
		mReferenceData =reference;
	}
	
	public boolean isReferenceData()
	{
		return mReferenceData;
	}
	
	public short getDataPxWidth()
	{
		return dataPxWidth;
	}

	public int getEveryPageValidCount()
	{
		return everyPageValidCount;
	}
	
	public float[] getGraphDataX()
	{
		return graphDataX;
	}

	public void setGraphDataX(float[] graphDataX)
	{
		this.graphDataX = graphDataX;
	}

	public float[] getDataX()
	{
		return dataX;
	}

	public void setDataX(float[] dataX)
	{
		this.dataX = dataX;
	}

	
	
	
}
