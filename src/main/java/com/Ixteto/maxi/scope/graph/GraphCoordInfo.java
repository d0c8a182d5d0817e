/*
 * Maps the vertical value axis of one graph. The visible range starts at ±limit; a pinch anchored
 * under the upper finger rescales it, and panning shifts both bounds together. After each of these
 * changes the midpoint and a snap threshold of 0.8% of the range are recomputed.
 * canDownDirectnessToZero and canUpDirectnessToZero report whether the midpoint lies just below or
 * just above zero, within that threshold. The shared lock covers setting the limit and panning.
 */
package com.Ixteto.maxi.scope.graph;

import com.Ixteto.maxi.scope.util.ScopeConstant;

public class GraphCoordInfo {
	/**
	 * Sums the pixel offsets passed to moveBaseCoorY and is reset to 0 by setGraphLimitValue.
	 */
	private float baseCoorY;
	private float minShowCoorY;
	private float maxShowCoorY;
	private float midShowCoorY;
	
	private float mLimitValue;
	private final float DIRECTNESS_TO_ZERO_PERCENT = 0.008f;
	private int coordHeight = 0;
	private ScopeConstant.GraphType graphType;
	private Object zoomMoveObj = new Object();
	/**
	 * Float.MAX_VALUE means no pinch is in progress.
	 */
	private float  startZoomPointMaxVol = Float.MAX_VALUE;
	private float directnessToZeroValue = 0;
	
	public  GraphCoordInfo(ScopeConstant.GraphType graphType,float limitValue,int coordHeight){
		this.graphType = graphType;
		this.coordHeight = coordHeight;
		
		setGraphLimitValue(limitValue);
	}
	
	public int getCoordHeight() {
		return coordHeight;
	}

	/**
	 * Used as the divisor in every pixel-to-value conversion. With 0, float division gives
	 * infinity or NaN.
	 */
	public void setCoordHeight(int coordHeight) {
		this.coordHeight = coordHeight;
	}

	/**
	 * Example: a limit of 5 gives the range -5..5, midpoint 0 and snap threshold 0.08. Any pinch
	 * in progress is cancelled.
	 */
	public void setGraphLimitValue(float limitValue){
		synchronized (zoomMoveObj) {
			mLimitValue = limitValue;
			minShowCoorY = -limitValue;
			maxShowCoorY = limitValue;
			baseCoorY = 0;
			
			directnessToZeroValue = DIRECTNESS_TO_ZERO_PERCENT*(maxShowCoorY - minShowCoorY);
			midShowCoorY = (maxShowCoorY + minShowCoorY)/2;
			
			endZoomVerticalGraph();
		}
	}
	
	public float getYLimitValue(){
		return mLimitValue;
	}
	
	/**
	 * Anchors on the topmost finger (smaller y). With a range of -5..5, a height of 500 and a
	 * finger at y=100, the offset is 2 and the anchor is 3.
	 */
	public void startZoomVerticalGraph(float y1Last,float y2Last){
		float xMaxPosition = Math.min(y1Last, y2Last);
		
		float pressVolLen = maxShowCoorY - minShowCoorY;
		//按压点距最大纵坐标值的相对纵坐标距离
		float touchVolSpace = xMaxPosition*pressVolLen/coordHeight;
		startZoomPointMaxVol = maxShowCoorY - touchVolSpace;
	}
	
	public void endZoomVerticalGraph(){
		startZoomPointMaxVol = Float.MAX_VALUE;
	}
	
	public boolean hasZoomVertical(){
		return startZoomPointMaxVol != Float.MAX_VALUE;
	}
	
	public void zoomVerticalGraph(float y1Last,float y2Last,float y1Cur,float y2Cur){	
		if(hasZoomVertical()){
			float dyLast = Math.abs(y1Last - y2Last);
			float dyCur = Math.abs(y1Cur - y2Cur);
			if(dyLast != dyCur){
				float pressVolLen = maxShowCoorY - minShowCoorY;
				// The new range is the old range times the old finger gap over the new one.
				float newVolLen = pressVolLen*dyLast/dyCur;
				
				// Keeps the anchor value under the topmost finger. Continuing the example, a gap
				// going from 100 to 200 gives a range of 5; the finger at 100 gives an offset of
				// 1, so the range becomes -1..4. No limit is placed on the range size.
				float xMaxPosition = Math.min(y1Cur, y2Cur);
				//按压点距最大纵坐标值的相对纵坐标距离
				float touchVolSpace = xMaxPosition*newVolLen/coordHeight;
				
				maxShowCoorY = startZoomPointMaxVol + touchVolSpace;
				minShowCoorY = maxShowCoorY - newVolLen;
				directnessToZeroValue = DIRECTNESS_TO_ZERO_PERCENT*(maxShowCoorY - minShowCoorY);
				midShowCoorY = (minShowCoorY + maxShowCoorY)/2;
			}
		}
	}

	/**
	 * A positive offset raises both bounds. With a range of -5..5, a height of 500 and an offset
	 * of 50, the shift is 1, so the range becomes -4..6 with midpoint 1.
	 */
	public void moveBaseCoorY(float yMoveOffset) {		
		synchronized (zoomMoveObj) {
			baseCoorY += yMoveOffset;
			
			float len = maxShowCoorY - minShowCoorY;
			float ml = yMoveOffset*len/coordHeight;
			minShowCoorY += ml;
			maxShowCoorY += ml;	
			
			directnessToZeroValue = DIRECTNESS_TO_ZERO_PERCENT*(maxShowCoorY - minShowCoorY);
			midShowCoorY = (minShowCoorY + maxShowCoorY)/2;
		}
	}

	public ScopeConstant.GraphType getGraphType() {
		return graphType;
	}

	public void setGraphType(ScopeConstant.GraphType graphType) {
		this.graphType = graphType;
	}

	public float getMinShowCoorY() {
		return minShowCoorY;
	}

	public float getMaxShowCoorY() {
		return maxShowCoorY;
	}
	
	public float getMiddleShowCoorY() {
		return midShowCoorY;
	}
	
	public float getBaseCoorY() {
		return baseCoorY;
	}
	
	/**
	 * True only when the midpoint is below zero and within the threshold: with a threshold of
	 * 0.08, a midpoint of -0.05 gives true, while -0.1 or 0 gives false. Each call also prints to
	 * standard output.
	 */
	public boolean canDownDirectnessToZero(){
		System.out.println("canDownDirectnessToZero midShowCoorY:"+midShowCoorY+" dir:"+directnessToZeroValue+" can:"+(midShowCoorY< 0 && midShowCoorY>= -directnessToZeroValue));
		return midShowCoorY< 0 && midShowCoorY>= -directnessToZeroValue;
	}
	
	/**
	 * Mirror of the check above for a midpoint just above zero, e.g. 0.05 against a threshold of
	 * 0.08.
	 */
	public boolean canUpDirectnessToZero(){
		System.out.println("canUpDirectnessToZero midShowCoorY:"+midShowCoorY+" dir:"+directnessToZeroValue+" can:"+(midShowCoorY>0 && midShowCoorY<=directnessToZeroValue));
		return midShowCoorY>0 && midShowCoorY <= directnessToZeroValue;
	}
}
