/*
 * Tracks the visible time window of a graph's X axis and turns pinch and drag gestures into new
 * window bounds. setXTimeValue must supply the timebase table first, and
 * setSelectMainTimebaseIndex must run before the other methods, because it sets the base window,
 * the data limit and the tick array. A zoom needs startZoomHorizontalGraph to fix an anchor time,
 * then zoomHorizontalGraph for each touch update, then endZoomHorizontalGraph. Each change to the
 * window ends in calculateXCoor, which rebuilds the eleven tick values the getters return.
 */
package com.Ixteto.maxi.scope.UI.graph.logic;

import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.util.ScopeUtil;

public class Coordinate_X
{
	/**
	 * Eleven ticks bound ten equal divisions.
	 */
	public static final int maxXCount = 10 + 1;
	
	/**
	 * X轴坐标值
	 */
	private long[] xCoordinates;
	
	private long maxReallyCoorX;
	
	private long minReallyCoorX;
	
	/**
	 * 当前显示的最大值
	 */
	private long maxShowCoorX;
	
	/**
	 * 当前显示的最小值
	 */
	private long minShowCoorX;
	
	/**
	 * 时基字典中的值
	 */
	private long[] mainTimebaseValue;
	
	private int mainTimebaseIndex;
	
	private int coordWidth = 1024;
	
	private long maxAllDataCoorX = 0;
	
	/**
	 * Lock shared by index selection and dragging; zoomHorizontalGraph and the two reset methods
	 * do not take it.
	 */
	private Object zoomMoveObj = new Object();

	private float mZoomRate = 0;
	
	/**
	 * -1 marks that no zoom is in progress, as tested by hasZoomHorizontal.
	 */
	private long startZoomPointMinTime = -1;
	
	/**
	 * 根据频率算出来的两个点直接的最小时间间隔，时间间隔小于这个时间，不允许放大
	 */
	private int minLimitTimeSapce = 0;
	
	/**
	 * The argument is not stored; the table comes only from setXTimeValue.
	 */
	public Coordinate_X(long[] timebaseValue) 
	{
		
	}
	
	public void setXTimeValue(long[] timebaseValue)
	{
		int len = timebaseValue.length;
		mainTimebaseValue = new long[len];
		// The table is copied, so later changes to the caller's array do not affect the axis.
		System.arraycopy(timebaseValue, 0, mainTimebaseValue, 0, len);
	}
	
	public void changeCoordWidth(int coordWidth)
	{
		this.coordWidth = coordWidth;
	}
	
	/**
	 * 设置X轴最大值所对应的字典中的索引
	 */
	public void setSelectMainTimebaseIndex(int selectIndex,int maxCachePage)
	{
		synchronized (zoomMoveObj) 
		{
			mainTimebaseIndex = selectIndex;
			long xSpace = mainTimebaseValue[mainTimebaseIndex];
			
			minShowCoorX = 0;
			// View model 1 spans one timebase value across the axis; other models span ten, e.g. a
			// value of 200 gives a window of 0 to 2000.
			if (ScopeConfig.viewModel == 1)
			{
				maxShowCoorX = xSpace;
			}
			else
			{
				maxShowCoorX = mainTimebaseValue[mainTimebaseIndex]*10;
			}
			minReallyCoorX = minShowCoorX;
			maxReallyCoorX = maxShowCoorX;
			endZoomHorizontalGraph();
			mZoomRate = 1;
			// The data limit is the base window times the number of cached pages, e.g. 2000 × 5
			// pages = 10000. Zooming out may reach this limit when allowed.
			maxAllDataCoorX = (long) maxShowCoorX*maxCachePage;
			
			float sampleTimeSapce = ScopeConfig.getSampleTimeSapce(selectIndex, false);
			// Indices below 19 round the sample spacing up directly; higher indices scale it by
			// 100 first. The result is the smallest window a zoom may reach.
			if (selectIndex < 19)
			{
				minLimitTimeSapce = (int) Math.ceil(sampleTimeSapce);
			}
			else
			{
				minLimitTimeSapce = (int) Math.ceil(sampleTimeSapce*100);
			}
			
			calculateXCoor();
		}
	}
	
	/**
	 * 开始水平缩放
	 */
	public void startZoomHorizontalGraph(float xDown1, float xDown2)
	{
		float xMin = Math.min(xDown1, xDown2);
		
		long pressTimeLen = maxShowCoorX - minShowCoorX;
		// Converts the left finger's pixel to a time, e.g. a window of 2000 with x at 256 of 1024
		// pixels gives 500 past the window start.
		long minCoorTime = (long) ((pressTimeLen*xMin)/coordWidth);
		this.startZoomPointMinTime = (long) minShowCoorX + minCoorTime;
	}
	
	/**
	 * 结束水平缩放
	 */
	public void endZoomHorizontalGraph()
	{
		startZoomPointMinTime = -1;
	}
	
	/**
	 * 是否进行了水平时间缩放
	 *
	 */
	public boolean hasZoomHorizontal()
	{
		return startZoomPointMinTime != -1; 
	}
	
	
	/**
	 * 图形水平方向缩放
	 * @param xLast1 上次触屏点的x坐标1
	 * @param xLast2 上次触屏点的x坐标2
	 * @param x1 当前触屏点的x坐标1
	 * @param x2 当前触屏点的x坐标2
	 */
	public void zoomHorizontalGraph(float xLast1, float xLast2, float x1, float x2, boolean canZoomOutOriginally)
	{
		if (hasZoomHorizontal())
		{
			float preMove = Math.abs(xLast1 - xLast2);
			float thisMove = Math.abs(x1 - x2);
		
			long pressTimeLen = maxShowCoorX - minShowCoorX;
		
			if (preMove != thisMove)
			{
				// 放大时控制，显示时间不能小于最小时间间隔
				if (preMove < thisMove && pressTimeLen <= minLimitTimeSapce)
 				{
					return;
				}
				
				/**
				 * 新的显示区域范围 
				 * 从前一个指头点分开触控点再到另一场触控点分开
				 * 当前图形所占长度是上次的多少倍
				 */
				long newTimeLen = (long) (pressTimeLen*preMove/thisMove);
				// Spreading the fingers shrinks the window: window 2000, previous gap 100 and
				// current gap 200 give 1000. The result is floored at the minimum window.
				newTimeLen = Math.max(newTimeLen, minLimitTimeSapce);

				// The bounds are the whole cached data when zooming out past the base window is
				// allowed, otherwise the base window.
				long zoomMaxTime = canZoomOutOriginally ? maxAllDataCoorX : maxReallyCoorX;
				long zoomMinTime = canZoomOutOriginally ? 0 : minReallyCoorX;
				
				if (newTimeLen >= zoomMaxTime-zoomMinTime)
				{
					minShowCoorX = zoomMinTime;
					maxShowCoorX = zoomMaxTime;
					mZoomRate = 1;
					calculateXCoor();
				}
				else
				{
					float xMin = Math.min(x1, x2);
					long minCoorTime = (long) ((newTimeLen*xMin)/coordWidth);				
					// Places the window so the anchor time stays under the left finger. It then
					// clamps the window to the bounds, keeping its length wherever it fits.
					minShowCoorX = startZoomPointMinTime - minCoorTime;
					if (minShowCoorX < zoomMinTime)
					{
						minShowCoorX = zoomMinTime;
					}
				
					maxShowCoorX = minShowCoorX + newTimeLen;
					if (maxShowCoorX > zoomMaxTime)
					{
						maxShowCoorX = zoomMaxTime;
						minShowCoorX = Math.max(maxShowCoorX - newTimeLen, zoomMinTime);	
					}
					
					// The zoom rate is the shown length over the base length, e.g. 1000/2000 =
					// 0.5; resetZoom checks it against 1.
					mZoomRate = (float) (maxShowCoorX-minShowCoorX)/(maxReallyCoorX-minReallyCoorX);
					
					calculateXCoor();
				}
			}
		}
		
	}
	
	/**
	 * 移动X轴
	 * @param move 移动距离
	 */	
	public boolean moveBaseX(float move, boolean isOverMax)
	{
		if (move == 0)
		{
			return false;
		}
		
		synchronized(zoomMoveObj)
		{
			// 移动限制，不能超过当前缩放率所显示的 最大和最小范围
			move = -move;
			if (minShowCoorX <= 0 && (move<0))
			{
				return false;
			}
			else if (maxShowCoorX >= getMaxReallyCoorX() && move>0)
			{
				return false;
			}				

			long len = maxShowCoorX - minShowCoorX;
			// Converts pixels to time: in a window of 1000 on a width of 1024, a move of -102.4
			// becomes 102.4 and shifts the window 100 later.
			float moveGraphX = len * move/coordWidth;
			// isOverMax blocks shifts toward later times.
			if (isOverMax && moveGraphX>=0)
			{
				return false;
			}
			else
			{
				if (moveGraphX < 0)
				{
					float oldMinShowCoorX = minShowCoorX;
					minShowCoorX = (long) (minShowCoorX + moveGraphX);
					// When the start would fall below 0, the shift is cut to the distance actually
					// moved, so both ends move equally and the window length is kept.
					if (minShowCoorX < 0)
					{
						minShowCoorX = 0;
						moveGraphX = minShowCoorX - oldMinShowCoorX;
					}				
					maxShowCoorX =(long)(maxShowCoorX + moveGraphX);	
				}
				else
				{
					float oldMaxShowCoorX = maxShowCoorX;
					maxShowCoorX = (long) (maxShowCoorX + moveGraphX);
					// Same cut at the upper limit, so the start moves exactly as far as the end.
					if (maxShowCoorX >= getMaxReallyCoorX())
					{
						maxShowCoorX = getMaxReallyCoorX();
						moveGraphX = maxShowCoorX - oldMaxShowCoorX;
					}
					minShowCoorX = (long) (minShowCoorX + moveGraphX);
				}
				
				calculateXCoor();
				return true;
			}
			
		}
	}
	
	public void resetMoveBase()
	{
		// Slides the window back to start at 0 without changing its length.
		if (minShowCoorX > 0)
		{
			long tmp = -minShowCoorX;
			minShowCoorX = 0;
			maxShowCoorX += tmp ;
			calculateXCoor();
		}
	}
	
	public void resetZoom()
	{
		if (mZoomRate != 1)
		{
			mZoomRate = 1;
			long baseLen = maxReallyCoorX - minReallyCoorX;
			minShowCoorX = 0;
			maxShowCoorX = minShowCoorX + baseLen;
			calculateXCoor();
		}
	}
	
	/**
	 * 获取X坐标显示的所有值
	 */
	public String[] getAllXShowCoor()
	{
		String[] value = new String[maxXCount];
		// One time level, picked from the last and largest tick, formats every label so all labels
		// share a unit; the last label is flagged separately.
		int type = ScopeUtil.getTimeLevel(xCoordinates[maxXCount-1]);
		for (int i = 0; i < value.length; i++)
		{
			value[i] = ScopeUtil.getStringCoor(xCoordinates[i], i==maxXCount-1, type);
		}
		return value;
	}

	public long[] getAllXCoorValue()
	{
		return xCoordinates;
	}

	/**
	 * 根据移动或是缩放，计算X坐标最新的值。
	 */
	private void calculateXCoor()
	{
		xCoordinates = null;
		xCoordinates = new long[maxXCount];

		// Integer division may leave a remainder, so the last tick is set to the exact maximum,
		// e.g. 0 to 1005 gives ticks 0, 100, …, 900, 1005.
		long space = (maxShowCoorX-minShowCoorX) / (maxXCount-1);
		for (int i = 0; i < maxXCount; i++)
		{
			if (i == maxXCount-1)
			{
				xCoordinates[i] = maxShowCoorX;
			}
			else
			{
				xCoordinates[i] = minShowCoorX + i * space;
			}
		}
	}

	public long getMinShowCoorX()
	{
		return minShowCoorX;
	}

	public long getMaxShowCoorX()
	{
		return maxShowCoorX;
	}
	
	public long getMinReallyCoorX()
	{
		return 0;
	}
	
	public long getMaxReallyCoorX()
	{
		return mainTimebaseValue[mainTimebaseIndex]*10;
	}	

	public int getCurTimeBaseIndex()
	{
		return mainTimebaseIndex;
	}	
	
	public long getAllDataTime()
	{
		return  maxAllDataCoorX;
	}
	
}
