/*
 * Maps the horizontal time axis of the graph. setSelectMainTimebaseIndex sets the visible window
 * to ten divisions of the chosen timebase value, the full data span to cachePageCount such
 * windows, and the smallest zoom span. A pinch works in three steps: startZoomHorizontalGraph
 * records the time under the left finger, zoomHorizontalGraph rescales the window around that
 * time, and endZoomHorizontalGraph clears it. moveBaseX pans within 0..maxAllDataCoorX. Each
 * change to the window ends in calculateXCoor, which rebuilds the 11 tick values read by
 * getAllXShowCoor.
 */
package com.Ixteto.maxi.scope.graph;

import com.Ixteto.maxi.scope.data.graph.ScopeConfig;
import com.Ixteto.maxi.scope.util.ScopeUtil;

public class Coordinate_X {
	/**
	 * The unzoomed window, set only by setSelectMainTimebaseIndex to 0..10 times the timebase
	 * value.
	 */
	private long maxReallyCoorX;
	private long minReallyCoorX;
	
	/**
	 * Currently visible window in time units; zoom and pan move these two values.
	 */
	private long maxShowCoorX;
	private long minShowCoorX;
	/**
	 * Sums the negated pixel offsets passed to moveBaseX and is reset to 0 when the timebase
	 * changes.
	 */
	private float baseCoorX;
	
	public static  final int maxXCount = 11;//横坐标的个数
	private long[] xCoordinates;
	private long[] mainTimebaseValue;
	private int mainTimebaseIndex;
	/**
	 * Pixel width of the axis, used to turn finger positions and drag offsets into time.
	 */
	private int coordWidth = 1024;
	/**
	 * End of all cached data; panning and a full zoom-out can reach this far.
	 */
	private long maxAllDataCoorX = 0;
	
	private Object zoomMoveObj = new Object();
	/**
	 * Visible span divided by the unzoomed span; 1 means not zoomed.
	 */
	private float mZoomRate = 0;
	
	
	/**
	 * -1 means no pinch is in progress.
	 */
	private long startZoomPointMinTime = -1;//当前两个缩放点左边那个点对应的时间值
	/**
	 * Smallest span that zooming in may reach.
	 */
	private int minLimitTimeSapce = 0;
	
	/**
	 * Copies the table, so later changes to the caller's array do not affect the axis.
	 * xCoordinates stays null until setSelectMainTimebaseIndex runs, so that method must be called
	 * before getAllXShowCoor.
	 */
	public  Coordinate_X(long[] mainTimebaseValue){
		int len = mainTimebaseValue.length;
		this.mainTimebaseValue = new long[len];
		System.arraycopy(mainTimebaseValue, 0, this.mainTimebaseValue, 0, len);
	}

	public void changeCoordWidth(int coordWidth){
		this.coordWidth = coordWidth;
	}
	
	/**
	 * Example: with a timebase value of 100 and cachePageCount 5, both windows become 0..1000 and
	 * the data end becomes 5000. Any pinch in progress is dropped, because its anchor refers to
	 * the old window.
	 */
	public void setSelectMainTimebaseIndex(int mainTimebaseIndex,int cachePageCount){
		synchronized (zoomMoveObj) {
			this.mainTimebaseIndex = mainTimebaseIndex;
			long xSpace = mainTimebaseValue[this.mainTimebaseIndex];	
			baseCoorX = 0;
			minShowCoorX = 0;
			maxShowCoorX = (maxXCount-1)*xSpace;
			minReallyCoorX = minShowCoorX;
			maxReallyCoorX = maxShowCoorX;
			
			endZoomHorizontalGraph();
			mZoomRate = 1f;
			
			maxAllDataCoorX = maxShowCoorX*cachePageCount;
			
			float sampleTimeSapce = ScopeConfig.getSampleTimeSapce(mainTimebaseIndex, false);
			// Below index 19 the minimum span is the ceiling of the sample spacing; from 19 up the
			// spacing is multiplied by 100 first. A spacing of 2.5 gives 3 or 250.
			if(mainTimebaseIndex < 19){
				minLimitTimeSapce = (int)Math.ceil(sampleTimeSapce);
			}
			else{
				minLimitTimeSapce = (int)Math.ceil(sampleTimeSapce*100);
			}
			calculateXCoor();
		}
		
	}
	
	/**
	 * Records the time under the leftmost finger. With a window of 0..1000, coordWidth 1024 and a
	 * finger at x=512, the anchor is 500.
	 */
	public void startZoomHorizontalGraph(float x1Last,float x2Last){
		float minPressX = Math.min(x1Last, x2Last);
		long pressTimeLen = maxShowCoorX - minShowCoorX;
		
		//按压点相对最小时间
		long minCoorTime = (long)(pressTimeLen*minPressX/coordWidth);
		startZoomPointMinTime = minShowCoorX + minCoorTime;
	}
	
	public void endZoomHorizontalGraph(){
		startZoomPointMinTime = -1;
	}
	
	public boolean hasZoomHorizontal(){
		return startZoomPointMinTime != -1;
	}
	
	/**
	 * Only acts after startZoomHorizontalGraph has set an anchor. canZoomOriginally lets the
	 * window reach all cached data (0..maxAllDataCoorX) instead of staying inside the unzoomed
	 * window.
	 */
	public void zoomHorizontalGraph(float x1Last,float x2Last,float x1Cur,float x2Cur,boolean canZoomOriginally){	
		if(hasZoomHorizontal()){			
			float dxLast = Math.abs(x1Last - x2Last);
			float dxCur = Math.abs(x1Cur - x2Cur);
			
			long pressTimeLen = maxShowCoorX - minShowCoorX;
			
			// Skips the step when the finger gap is unchanged. Zooming in (gap growing) stops once
			// the span is at or below minLimitTimeSapce; zooming out is always allowed.
			if( (dxLast != dxCur) && 
					(!(dxLast < dxCur) || (pressTimeLen > minLimitTimeSapce) ) ){
				// Fingers moving apart shrink the span. With a span of 1000 and a gap going from
				// 100 to 200, the new span is 500.
				long newTimeLen = (long)(pressTimeLen*dxLast/dxCur);
				newTimeLen = Math.max(newTimeLen, minLimitTimeSapce);
				
				long zoomMaxTime = canZoomOriginally ? maxAllDataCoorX : maxReallyCoorX;
				long zoomMinTime = canZoomOriginally ? 0 : minReallyCoorX;
				
				
				
				// If the new span covers the whole allowed range, the full range is shown and
				// treated as unzoomed.
				if(newTimeLen >= zoomMaxTime - zoomMinTime){
					minShowCoorX = zoomMinTime;
					maxShowCoorX = zoomMaxTime;
					mZoomRate = 1;
					calculateXCoor();
				}
				else{
					float minPressLastX = Math.min(x1Cur, x2Cur);
					//按压点相对最小时间
					long minCoorTime = (long)(newTimeLen*minPressLastX/coordWidth);
					minShowCoorX = startZoomPointMinTime - minCoorTime;
					if(minShowCoorX < zoomMinTime){
						minShowCoorX = zoomMinTime;
					}
					maxShowCoorX = minShowCoorX + newTimeLen;
					// On overrunning the right end, the window shifts left to keep its span, but
					// not past zoomMinTime.
					if(maxShowCoorX > zoomMaxTime){
						maxShowCoorX = zoomMaxTime;
						minShowCoorX = Math.max(maxShowCoorX - newTimeLen, zoomMinTime);
					}
					// Relative to the unzoomed window, so with canZoomOriginally this can exceed
					// 1.
					mZoomRate = (float)(maxShowCoorX-minShowCoorX)/(float)(maxReallyCoorX-minReallyCoorX);
					calculateXCoor();
				}
			}
		}
	}
	
	/**
	 * The offset is negated, so a positive drag moves the window toward earlier times. Returns
	 * false for a zero offset or when the window already sits at the edge it is dragged toward.
	 * Otherwise it returns true, even when clamping shortens the move.
	 */
	public boolean moveBaseX(float xMoveOffset) {
		if(xMoveOffset == 0){
			return false;
		}
		synchronized (zoomMoveObj) {
			xMoveOffset = - xMoveOffset;
			if(minShowCoorX > 0 || (xMoveOffset >= 0)){
				if(maxShowCoorX < maxAllDataCoorX || (xMoveOffset <= 0)){
					baseCoorX += xMoveOffset;

					long len = maxShowCoorX - minShowCoorX;
					// Example: span 1000, coordWidth 1024 and a negated offset of 512 shift the
					// window by 500. The compound assignments below truncate the float shift into
					// the long fields.
					float moveGraphX = len*xMoveOffset/coordWidth;
					if(moveGraphX < 0){
						float oldMinShowCoorX = minShowCoorX;
						minShowCoorX += moveGraphX;
						// The shift is clamped at 0 and then applied to the max as well, so the
						// span stays the same.
						if(minShowCoorX < 0){
							minShowCoorX = 0;
							moveGraphX = minShowCoorX - oldMinShowCoorX;
						}
						maxShowCoorX += moveGraphX;
					}
					else{
						float oldMaxShowCoorX = maxShowCoorX;
						maxShowCoorX += moveGraphX;
						if(maxShowCoorX >= maxAllDataCoorX){
							maxShowCoorX = maxAllDataCoorX;
							moveGraphX = maxShowCoorX - oldMaxShowCoorX;
						}
						minShowCoorX += moveGraphX;
					}
					calculateXCoor();
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Slides the window back to start at 0 and keeps its span.
	 */
	public void resetMoveBase(){
		if(minShowCoorX > 0){
			long tmp = -minShowCoorX;
			minShowCoorX = 0;
			maxShowCoorX += tmp;
			calculateXCoor();
		}
	}
	
	/**
	 * Restores the unzoomed span, always starting at 0 rather than at the previous window start.
	 */
	public void resetZoom(){
		if(mZoomRate != 1){
			mZoomRate = 1;
			long baseLen = maxReallyCoorX - minReallyCoorX;
			
			minShowCoorX = 0;
			maxShowCoorX = minShowCoorX + baseLen;
			calculateXCoor();
		}
	}
	
	public String[] getAllXShowCoor() {
		String[] value = new String[maxXCount];
		
		// The unit level is taken from the last, largest tick, so all labels share one unit.
		int type = ScopeUtil.getTimeLevel(xCoordinates[maxXCount-1]);
		for (int i = 0; i < maxXCount; i++) {	
			value[i] = ScopeUtil.getStringCoor(xCoordinates[i],i==maxXCount-1,
					type);
		}

		return value;
	}
	
	/**
	 * Returns the internal array itself. calculateXCoor replaces it rather than updating it, so a
	 * held reference keeps the old values.
	 */
	public long[] getAllXCoorValue() {
		return xCoordinates;
	}
	
	private void calculateXCoor(){
		xCoordinates = null;
		xCoordinates = new long[maxXCount];
		// Integer division. The last tick is set to maxShowCoorX directly, so the remainder lands
		// in the last interval: for a window of 0..1005 the ticks are 0..900 in steps of 100, then
		// 1005.
		long space = (maxShowCoorX-minShowCoorX)/(maxXCount-1);
		for (int i = 0; i < maxXCount; i++) {
			if(i==maxXCount-1){
				xCoordinates[i] = maxShowCoorX;
			}
			else{
				xCoordinates[i] = minShowCoorX + i*space;
			}
		}
	}

	public long getMinShowCoorX() {
		return minShowCoorX;
	}

	public long getMaxShowCoorX() {
		return maxShowCoorX;
	}

	public long getMinReallyCoorX() {
		return 0;
	}

	/**
	 * Computed from the timebase table, giving the same value setSelectMainTimebaseIndex stores in
	 * maxReallyCoorX.
	 */
	public long getMaxReallyCoorX() {
		return (maxXCount - 1)*mainTimebaseValue[mainTimebaseIndex];
	}

	public int getCurTimeBaseIndex() {
		return mainTimebaseIndex;
	}
	
	public long getAllDataTime(){
		return maxAllDataCoorX;
	}
}
