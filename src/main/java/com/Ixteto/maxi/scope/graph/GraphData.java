/*
 * Holds the values of one trace for drawing, together with the source type, a no-sample flag, a
 * per-page valid count, the pixel width and a reference flag. setGraphData copies incoming values
 * into an internal buffer and reuses it while the length stays the same. getMinY and getMaxY scan
 * that buffer.
 */
package com.Ixteto.maxi.scope.graph;

public class GraphData {
	private float[] graphDataList;
	private boolean mReferenceData;
	private int     readFromType = 0;
	private boolean isNoSample = false;
	private int everyPageValidCount = 0;
	private short dataPxWidth = 0;

	public  float[] getGraphData(){
		// Never returns null. When data is present it returns the internal buffer, not a copy.
		return graphDataList == null ? new float[0] : graphDataList;
	}

	public  int getDataFromType() {
		return readFromType;
	}

	public boolean isNoSampleByReadModelNormalSample(){
		return isNoSample;
	}

	public void setGraphData(float[] dataList, int type,boolean isNoSample,int everyPageValidCount,short dataPxWidth){
		// Null input clears the data but updates only the type and isNoSample; everyPageValidCount
		// and dataPxWidth keep their earlier values.
		if(dataList == null){
			graphDataList = null;
			this.readFromType = type;
			this.isNoSample = isNoSample;
		}
		else{
			int len = dataList.length;

			// The existing buffer is reused when the length matches, and the copy below overwrites
			// all of it.
			if(graphDataList == null || graphDataList.length != len){
				graphDataList = null;
				graphDataList = new float[len];
			}

			System.arraycopy(dataList, 0, graphDataList, 0, len);

			this.readFromType = type;
			this.isNoSample = isNoSample;
			this.everyPageValidCount = everyPageValidCount;
			this.dataPxWidth = dataPxWidth;
		}
	}

	public void setReferenceData(boolean referenceData){
		this.mReferenceData = referenceData;
	}

	public boolean isReferenceData(){
		return mReferenceData;
	}

	public short getDataPxWidth() {
		return dataPxWidth;
	}

	/**
	 * Returns Float.MAX_VALUE for null or empty data, because the loop never runs. Math.min
	 * propagates NaN, so a single NaN value makes the result NaN.
	 */
	public float getMinY(){
		float  minY = Float.MAX_VALUE;

		if(graphDataList != null){
			for (int i=0; i<graphDataList.length; i++){
				float temp =  graphDataList[i];
				minY =  Math.min(temp,minY);
			}
			return minY;
		}
        return minY;
	}

	/**
	 * For null or empty data the result is Float.MIN_VALUE, the initial value.
	 */
	public float getMaxY(){
		float maxY = Float.MIN_VALUE;

		if(graphDataList != null && graphDataList.length > 0){
			// Float.MIN_VALUE is the smallest positive float, so start from the most negative one
			maxY = -Float.MAX_VALUE;
			for (int i=0; i<graphDataList.length; i++){
				float temp = graphDataList[i];
				maxY = Math.max(temp,maxY);
			}
			return maxY;
		}
		return maxY;
	}

	public int getEveryPageValidCount() {
		return everyPageValidCount;
	}
}
