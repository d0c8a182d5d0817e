/*
 * Holds the visible Y range of one graph in value units and updates it for pinch zoom and vertical
 * drag. setGraphLimitValue resets the range to the limits, with FFT limits replacing them in view
 * model 1, and clears any zoom. A zoom needs startZoomVerticalGraph to fix the value under the
 * upper finger, then zoomVerticalGraph for each touch update, then endZoomVerticalGraph. After
 * each change the midpoint and a band of 0.8% of the span are recomputed, and the two
 * DirectnessToZero checks compare the midpoint against that band.
 */
package com.Ixteto.maxi.scope.UI.graph.logic;

import android.util.Log;

import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.unit.prefix.PreFix;

public class GraphCoordInfo
{
	private float minShowCoorY;
	private float maxShowCoorY;
	/**
	 * 最大值
	 */
	private float mLimitValue;
	/**
	 * 最小值
	 */
	private float mMinValue;
	
	private float midShowCoorY;
	
	private float baseCoorY;
	
	private boolean isHavemove=false;
	
	/**
	 * Fraction of the visible span treated as close to zero, e.g. a span of 10 gives a band of
	 * 0.08.
	 */
	private final float DIRECTNESS_TO_ZERO_PERCENT = 0.008f;
	
	private ScopeConstant.GraphType graphType;
	private int coordHeight = 0;
	
	private Object zoomMoveObj = new Object();
	
	/**
	 * Float.MAX_VALUE marks that no vertical zoom is in progress.
	 */
	private float startZoomPointMaxVol = Float.MAX_VALUE;
	
	private float directnessToZeroValue = 0;
	
	public GraphCoordInfo(ScopeConstant.GraphType graphType,float limitValue,float minValue,int height,float...FFTMaxMin)
	{
		this.graphType = graphType;
		this.coordHeight = height;
		setGraphLimitValue(limitValue,minValue,FFTMaxMin);
	}
	
	public int getCoordHeight()
	{
		return coordHeight;
	}
	
	public void setCoordHeight(int height)
	{
		coordHeight = height;
	}
	
	/**
	 * 设置坐标上下限
	 * @param limitValue 最大值
	 * @param minValue   最小值
	 * @param FFTMaxMin  如果是FFT模式下，频域最大值与最小值可能比上下限小或者大
	 */
	public void setGraphLimitValue(float limitValue,float minValue,float[] FFTMaxMin)
	{
		synchronized(zoomMoveObj)
		{
			this.mLimitValue = limitValue;
			this.minShowCoorY = minValue;
			
			/** FFT 模式下  上下限会根据波形的最大与最小值变化	*/
			this.mMinValue = minValue;
			maxShowCoorY= limitValue;
			// The FFT maximum and minimum replace only the shown range and mLimitValue. mMinValue
			// keeps minValue, so the grid step in moveBaseCoorY still uses it.
			if (ScopeConfig.viewModel==1 && FFTMaxMin!=null && FFTMaxMin.length>1)
			{
				this.mLimitValue = FFTMaxMin[0];
				this.minShowCoorY = FFTMaxMin[1];
				maxShowCoorY = FFTMaxMin[0];
			}
			
			baseCoorY = 0;
			directnessToZeroValue = (maxShowCoorY-minShowCoorY)*DIRECTNESS_TO_ZERO_PERCENT;
			
			midShowCoorY = (maxShowCoorY+minShowCoorY)/2;
			
			endZoomVerticalGraph();
		}			
	}	
	
	public float getYLimitValue()
	{
		return mLimitValue;
	}
	
	/**
	 * 开始垂直缩放
	 */
	public void startZoomVerticalGraph(float yDown1, float yDown2)
	{
		float xMaxPosition = Math.min(yDown1, yDown2);
		
		float pressVolLen = maxShowCoorY - minShowCoorY;
		// The anchor offset keeps its fraction, so small spans anchor correctly.
		float touchVolSpace = (pressVolLen*xMaxPosition)/coordHeight;
		// Screen y grows downward, so the anchor is measured down from the top: max 5, min -5,
		// height 500 and y 100 give an anchor of 3.
		this.startZoomPointMaxVol =  maxShowCoorY - touchVolSpace;
	}
	
	/**
	 * 结束垂直缩放
	 */
	public void endZoomVerticalGraph()
	{
		startZoomPointMaxVol = Float.MAX_VALUE;
	}
	
	/**
	 * 是否进行了垂直时间缩放
	 *
	 */
	public boolean hasZoomVertical()
	{
		return startZoomPointMaxVol != Float.MAX_VALUE; 
	}
	
	/**
	 * 垂直方向缩放
	 * @param yLast1 上次触屏点的y坐标1
	 * @param yLast2 上次触屏点的y坐标2
	 * @param y1 当前触屏点的y坐标1
	 * @param y2 当前触屏点的y坐标2
	 */
	public void zoomVerticalGraph(float yLast1, float yLast2, float y1, float y2)
	{
		if (hasZoomVertical())
		{
			float preMove = Math.abs(yLast1 - yLast2);
			float thisMove = Math.abs(y1 - y2);
			
			if (preMove != thisMove)
			{
				// Works in the scaled units of the prefix chosen for the current maximum: values
				// are multiplied by mInvScale and divided back at the end.
				PreFix preFix = PreFix.creatPreFixByValue(maxShowCoorY);
				// 当前显示电压长度
				float pressVolLen = (float) ((maxShowCoorY-minShowCoorY)*preFix.mInvScale);

				/**
				 * 新的显示区域范围 
				 * 从前一个指头点分开触控点再到另一场触控点分开
				 * 当前图形所占长度是上次的多少倍
				 */				
				float newVolLen = preMove*pressVolLen/thisMove;					

				// Spreading the fingers shrinks the range, e.g. range 10 with gaps of 100 then 200
				// gives 5. The anchor value stays under the upper finger, and the range is not
				// clamped.
				float xMaxPosition = Math.min(y1, y2);
				float touchVolSpace = (newVolLen*xMaxPosition)/coordHeight;
				float max = (float) (startZoomPointMaxVol*preFix.mInvScale + touchVolSpace);
				maxShowCoorY = (float) (max/preFix.mInvScale);
				minShowCoorY = (float) ((max-newVolLen)/preFix.mInvScale);
				
				directnessToZeroValue= (maxShowCoorY-minShowCoorY)*DIRECTNESS_TO_ZERO_PERCENT;
				
				midShowCoorY = (maxShowCoorY+minShowCoorY)/2;
			}
		}
	}
	
	/**
	 * 移动Y轴
	 * @param moveCoorY 移动距离
	 */
	public void moveBaseCoorY(float moveCoorY)
	{
		synchronized(zoomMoveObj)
		{
			// baseCoorY sums the raw pixel moves, separately from the value range.
			baseCoorY = baseCoorY+moveCoorY;
			
			float len = maxShowCoorY - minShowCoorY;
			// Converts pixels to value: a range of 20 over 500 pixels, moved 25 pixels, shifts
			// both ends by 1.
			float ml = moveCoorY*len/coordHeight;
			minShowCoorY += ml;
			maxShowCoorY += ml;
			
			/** 坐标切换到其他度量单位时，最小值与最大值可能不能被10整除，故滑动屏幕坐标时需要调整 */
			float flag =(float) maxShowCoorY/((mLimitValue-mMinValue)/10);
			Log.e("GraphCoo", "flag1="+flag);
			Log.e("GraphCoo", "flag2="+(int) (flag*10)%10);
			Log.e("GraphCoo", "flag3="+(int)(flag*10)%10);
			int beishu=0;
			float mValue=Math.abs((mLimitValue-mMinValue)-(maxShowCoorY-minShowCoorY));
			// flag is the maximum counted in tenths of the full range, and the tested digit is its
			// first decimal. Snapping happens only when the visible range equals the full range.
			// Example: range 20, step 2, max 10.1 gives flag 5.05 and digit 0, so max snaps to 10
			// and min to -10; digit 9 snaps up the same way.
			if (mValue<0.001)
			{
				if (Math.abs((int)(flag*10)%10)==9) 
				{
					beishu=Math.round(flag);
					maxShowCoorY=beishu*((mLimitValue-mMinValue)/10);
					minShowCoorY=maxShowCoorY-(mLimitValue-mMinValue);
				}
				if (Math.abs((int)(flag*10)%10)<1)
				{
					beishu=Math.round(flag);
					maxShowCoorY=beishu*((mLimitValue-mMinValue)/10);
					minShowCoorY=maxShowCoorY-(mLimitValue-mMinValue);
				}				
			}
			
			Log.e("GraphCoo", "flag4="+beishu);
			
			directnessToZeroValue= (maxShowCoorY-minShowCoorY)*DIRECTNESS_TO_ZERO_PERCENT;
			midShowCoorY = (maxShowCoorY+minShowCoorY)/2;
			
			// Stays set until a caller clears it with setHavemove(false).
			isHavemove=true;
		}
	}

	
	public boolean isHavemove() {
		return isHavemove;
	}

	public void setHavemove(boolean isHavemove) {
		this.isHavemove = isHavemove;
	}

	public ScopeConstant.GraphType getGraphType()
	{
		return graphType;
	}
	
	public void setGraphType(ScopeConstant.GraphType graphType)
	{
		this.graphType = graphType;
	}
	
	public float getMinShowCoorY()
	{
		return minShowCoorY;
	}

	public float getMaxShowCoorY()
	{

		return maxShowCoorY;
	}	
	
	public float getMiddleShowCoorY()
	{
		return midShowCoorY;
	}

	public float getBaseCoorY()
	{
		return baseCoorY;
	}
	
	
	/**
	 * 输入为零没有负电压
	 */
	public boolean canDownDirectnessToZero()
	{
		System.out.println("canDownDirectnessToZero midShowCoorY:"+midShowCoorY+" dir:"+directnessToZeroValue+" can:"+(midShowCoorY<0 && midShowCoorY>=-directnessToZeroValue));
		// True when the midpoint sits below zero but within the band, e.g. band 0.08 and midpoint
		// -0.05.
		return midShowCoorY<0 && midShowCoorY>=-directnessToZeroValue;
	}
	
	/**
	 * 输入为零则会有负电压
	 */
	public boolean canUpDirectnessToZero()
	{
		System.out.println("canUpDirectnessToZero midShowCoorY:"+midShowCoorY+" dir:"+directnessToZeroValue+" can:"+(midShowCoorY>0 && midShowCoorY<=directnessToZeroValue));
		// Mirror of the check above, for a midpoint just above zero.
		return midShowCoorY>0 && midShowCoorY<=directnessToZeroValue;
	}
}
