/*
 * Renders one oscilloscope waveform as a custom Android View, drawing line segments on the canvas
 * from samples held in a lazily created GraphData. Callers pass samples through the setGraphData…
 * setters or the math methods (product, quotient, sum, difference, negation). These store the
 * result in that GraphData and request a redraw. onDraw shifts the canvas by triggerOffsetX
 * (except in view mode 1), and drawSeries then picks a renderer from ScopeConfig.viewModel and the
 * stored read mode. The vertical scale comes from the Y window given to setLastYValue, and
 * setDistanceOfTriggerToGraph moves the waveform so that its trigger-voltage crossing lines up
 * with the trigger time.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;

import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.graph.logic.GraphData;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTDataSampleManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;

public class ScopeGraph extends View
{

    //单个波形的坐标值
    private float currentMaxY, currentMinY;
    /**
     * Horizontal extent given by setLastXValue; drawSeries passes only the maximum and the
     * difference (max minus min) to the FFT renderer, and the vertical window fields above scale
     * every renderer.
     */
    private long currentMaxX, currentMinX;

    /**
     * Added to the divisor in getSpace; at zero, n samples span n-1 equal gaps across the width.
     */
    public static final int ADDPOINTCOUNT = 0;

	//画笔属性
	private Path seriesPath;  //连续波形
	/**
	 * One stroke paint is shared by every renderer; setGraphSelected switches its width between
	 * selectedWidth and normalWidth.
	 */
	private Paint seriesPaint;
	/**
	 * Both widths are overwritten in the constructor with the same dimension resource value.
	 */
	private float selectedWidth = 1;
	private float normalWidth = 1;
    /**
     * Horizontal canvas shift in pixels, applied in onDraw outside view mode 1; set directly by
     * setOffset or computed by setDistanceOfTriggerToGraph.
     */
    private float triggerOffsetX = 0;

    private ScopeConstant.GraphType graphType;

    /**
     * Stays null until the first data or math setter creates it; onDraw draws nothing while it is
     * null.
     */
    private GraphData graph; //已经保存上一次的波形数据和对应点的位置

    /**
     * Output buffer for the math methods, reallocated only when the input length changes and
     * otherwise overwritten in place on each call.
     */
    float[] complexList = null;

    public boolean isSelected = false;

    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative, so until
     * setRealityMaxValue supplies a pair the max and min start at these sentinel extremes.
     */
    private float realityMaxValue = Float.MIN_VALUE;

    private float realityMinValue = Float.MAX_VALUE;

	public ScopeGraph(Context context, ScopeConstant.GraphType graphType, int graphColor)
	{
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		selectedWidth = getResources().getDimension(R.dimen.pixel_density_1_dp);

		normalWidth   = getResources().getDimension(R.dimen.pixel_density_1_dp);

		// STROKE style outlines paths instead of filling them, which matters for
		// drawOnePointEveryPx, which draws a Path.
		seriesPaint = new Paint();
		seriesPaint.setStyle(Paint.Style.STROKE);
		seriesPaint.setStrokeWidth(normalWidth);
		seriesPaint.setAntiAlias(true);
		seriesPaint.setColor(graphColor);
		seriesPath = new Path();
		this.graphType = graphType;
	}
	
   /**
    * Takes effect on the next draw only; unlike the other setters it does not call invalidate.
    */
   public void setOffset(float x)
   { 
	   triggerOffsetX = x;
   }
		
	/**
	 * 设置当前波形的选中状态 设置粗细
	 * 
	 * @param isSelected
	 */
	public void setGraphSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
		seriesPaint.setStrokeWidth(this.isSelected ? selectedWidth:normalWidth);
		reDrawGraph();
	}
	
	
	/**
	 * Expects min at index 0 and max at index 1; null keeps the previous pair, and an array
	 * shorter than two elements throws.
	 */
	public void setRealityMaxValue(float[] minMaxValue)
	{
		if (minMaxValue != null)
		{
			realityMaxValue = minMaxValue[1];
			realityMinValue  = minMaxValue[0];
		}
	}
	
	public float getRealityAbsMaxValue()
	{
		// Returns the larger magnitude of the two, e.g. max 3 and min -5 give 5.
		return Math.abs(realityMaxValue) > Math.abs(realityMinValue) ? Math.abs(realityMaxValue) : Math.abs(realityMinValue);
	}
	
	public float getMaxValue()
	{
		return realityMaxValue;
	}
	
	public float getMinValue()
	{
		return realityMinValue;
	}
	
	/**
	 * 获取当前波形的选中状态
	 * 
	 * @return
	 */
	public boolean getGraphSelectedStatus()
	{
		return this.isSelected;
	}

	/**
	 * Continuous mode: read model 1 with no X array, page count 0 and pixel width 0; totalNum
	 * becomes the max sum that the two-point renderer uses as the sample count for spacing.
	 */
	public void setGraphDataFromContinuous(float[] floatData, int totalNum)
	{
		if (graph == null)
		{
			graph = new GraphData();
		}
		graph.setMaxSum(totalNum);  //最大个数
		graph.setGraphData(null, floatData, 1, false, 0, (short) 0); //是连续模式
		reDrawGraph();
	}
	
	
	public void setGraphDataFromReadModelNormalSample(float[] floatDataX, float[] floatDataY, int readModel, boolean isNoSample, int everyPageValidCount, short dataPxWidth, int viewMode)
	{
		// A null Y array is ignored entirely, with no redraw; otherwise the max sum is the Y
		// length.
		if (floatDataY != null)
		{
			if (graph == null)
			{
				graph = new GraphData();
			}
			graph.setMaxSum(floatDataY.length);
			graph.setViewMode(viewMode);
			graph.setGraphData(floatDataX, floatDataY, readModel, isNoSample, everyPageValidCount, dataPxWidth);
			reDrawGraph();
		}
	}
	
	public void setGraphDataFromReferenceData(UsbScopeData usbData, int readModel, boolean isNoSample, short dataPxWidth, double timeMutile)
	{
		if (graph == null)
		{
			graph = new GraphData();
		}
		
		// usbData must be non-null, since its samples are read without a check.
		float[] floatDatay = usbData.getData();
		
		// Fewer than two samples are replaced by two zeros so the pairwise renderer still has one
		// pair to draw.
		if (floatDatay.length < 2)  ///如果不足两点,直接创建0,0坐标点
		{
			floatDatay = new float[2];
			floatDatay[0] = 0;
			floatDatay[1] = 0;
		}
			
		graph.setMaxSum(floatDatay.length);
		graph.setGraphData(null, floatDatay, readModel, isNoSample, 0, dataPxWidth);

		// The reference flag makes drawTwoPointEveryPxForBack2 and drawLineForNormalMaxMin space
		// points by getTotalNum instead of the array length.
		graph.setReferenceData(true);
		
		graph.setTotalNum(usbData.getTotal());

		reDrawGraph();
	}

	private void reDrawGraph()
	{
		// invalidate only schedules onDraw; on Android it must be called on the UI thread.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float graphWidth = getWidth();
		float graphHeight = getHeight();

		if (graph != null)
		{
			// save/restore limits the translation to this draw, so offsets do not pile up across
			// frames.
			canvas.save();
			if (ScopeConfig.viewModel != 1)
			{
				canvas.translate(triggerOffsetX, 0);
			}
			drawSeries(canvas, graph, graphWidth, graphHeight);
			canvas.restore();
		}
	}
	
	/**
	 * 画将当前波形画出来
	 * 
	 * @param canvas
	 * @param graph
	 *            波形数据
	 * @param graphWidth
	 *            波形宽
	 * @param graphHeight
	 *            波形高
	 */
	private void drawSeries(Canvas canvas, GraphData graph, float graphWidth, float graphHeight)
	{
		float[] graphData = graph.getGraphData();
		float[] datax = graph.getDataX();

		// These spans turn values into pixels: each renderer divides the view height by diffY.
		float diffY = currentMaxY - currentMinY;
		long valueX = currentMaxX - currentMinX;
        
		if (graphData != null && graphData.length > 0)
		{
			boolean everyLineDrawTwoPoint = true;
			// 获取当前波形的采集模式
			int nDataFromType = graph.getReadModel();
			// Only read model 0 with the no-sample flag uses max/min decimation; every other
			// non-FFT case draws sample pairs.
			if (nDataFromType == 0)
			{
				if (graph.isNoSampleByReadModelNormalSample())
				{
					everyLineDrawTwoPoint = false;
				}
			}

			// The view-mode test comes first, so FFT view overrides the read-mode choice.
			if (ScopeConfig.viewModel == 1)
	        {
				this.drawOnePointEveryPxFFT(canvas,datax,graphData,graphWidth,currentMaxX,currentMaxY,valueX,diffY,graphHeight, graph.getEveryPageValidCount());
	        }
			else if (everyLineDrawTwoPoint)
			{
				// The read-model test becomes the isGraphDataFormNormal flag, which caps the
				// sample count and enforces the recorded pixel width.
				drawTwoPointEveryPxForBack2(canvas, graphData, graphWidth, currentMaxY, diffY, graphHeight, (nDataFromType == 0), graph.getDataPxWidth(), graph.isReferenceData(), graph.getMaxSum(),graph);
			}
			else
			{
				drawLineForNormalMaxMin(canvas, graphData, graphWidth, currentMaxY, diffY, graphHeight, graph.getEveryPageValidCount(), graph);
			}
		}
	}

	
	public float setDistanceOfTriggerToGraph(float triggerTime, float triggerVotage, float totalTime, boolean isRising, int dataMaxSum)
	{
		// graph must already exist; this reads its samples without a null check.
		float[] gdData = graph.getGraphData();
		float spaceX = getSpace(dataMaxSum,getWidth());
		// Trigger time as a screen x, e.g. width 1000, triggerTime 5 and totalTime 10 give baseX
		// 500.
		float baseX = (getWidth() * triggerTime) / totalTime;  //触发点基于屏幕的X值
		
		float distance = 0;
		
		//送参的是数据的个数
		int triggerPointCount = getAccordTriggerVotagePoint(triggerTime,triggerVotage,baseX,isRising,dataMaxSum);

		//只考虑找到点的情况
		if (triggerPointCount >= 0)
		{
			
			/**
			 * 根据屏幕上总的电压值，计算出每个单位电压的像素值
			 */
			float maxValue = currentMaxY;
			float minValue = currentMinY;
			float diffY = maxValue - minValue;
			// Pixels per unit of value: height 500 over a window of 10 gives 50.
			float heightPerValue = getHeight() / diffY;
        
			// Screen x of the crossing's left sample: index 40 with spaceX 10 gives 400.
			float wantFind = triggerPointCount * spaceX; //个数-》单位x;
			 
			// Screen y grows downward, so each y is measured from currentMaxY.
			float point1Y = (maxValue - gdData[triggerPointCount]) * heightPerValue;
			float point2Y = (maxValue - gdData[triggerPointCount + 1]) * heightPerValue;
					
			float voatgeY = (maxValue - triggerVotage) * heightPerValue;
			
			// Linear interpolation between the two samples: with point1Y 100, point2Y 60 and
			// voatgeY 80, x is 10/(-40)*(-20)+400 = 405, so distance is 500-405 = 95 pixels.
			float findThePointX = spaceX / (point2Y - point1Y) * (voatgeY - point1Y) + wantFind;
			
			// The shift is stored as triggerOffsetX and redrawn; when no crossing is found the
			// offset is left alone and 0 is returned.
			distance = baseX - findThePointX;
			triggerOffsetX = distance;
			reDrawGraph();
		}
		
		return distance;

	}
	
	//dataCount参数是数据的个数；
	private int getAccordTriggerVotagePoint(float triggerTime, float triggerVotage, float baseX, boolean isRising, int dataCount)
	{
		
		// Scans every adjacent pair for a crossing of triggerVotage in the chosen direction and
		// keeps the one whose x (i*spaceX) is nearest baseX. The starting -1 stands for x =
		// -spaceX, so a crossing replaces it only when it is nearer to baseX than that. Example:
		// baseX 500, spaceX 10, crossings at 20 and 48 give 48. Empty data or no crossing returns
		// -1.
		float []gdData = graph.getGraphData();

		int findPointXCount = -1;

		// X变成单位数据
		float spaceX = getSpace(dataCount,getWidth());
		
		if (gdData != null && gdData.length > 0)
		{
			// 找到数据集合中Y值满足条件的点
			for (int i = 0; i < gdData.length - 1; i++)
			{
				
				// 判断跟触发条件(电压大小相关联)
				if (isRising)
				{

					// Rising edge: this sample is at or below the level and the next is strictly
					// above.
					if (gdData[i] <= triggerVotage && gdData[i + 1] > triggerVotage)
					{

						// 找到跟此刻时间最接近的那个点
						float nowX = i * spaceX;
						if (Math.abs(baseX - nowX) < Math.abs(baseX - findPointXCount * spaceX))
						{
							findPointXCount = i;

							// 这里是找到时间最接近的。我们有可能找不到，因为均没有满足 gData[i] <= triggerVotage && gData[i+1] > triggerVotage

						}
					}
				}
				else
				{
					// 找到二去绝对值最小的
					if (gdData[i] >= triggerVotage && gdData[i + 1] < triggerVotage)
					{
						// Falling edge uses the mirrored test and the same nearest-to-baseX rule.
						float nowX = i * spaceX;
						if (Math.abs(baseX - nowX) < Math.abs(baseX - findPointXCount * spaceX))
						{
							findPointXCount = i;
						}

					}

				}
			}
		}

		// 返回x坐标的个数,基于x=0的;
		return findPointXCount;
	}

	   private float getSpace(int dataCount,float width)
       {
    	   // n samples have n-1 gaps: 101 samples on 1000 px give 10 px. The division is in float,
    	   // so a count of 0 gives Infinity rather than an exception.
    	   int count = dataCount - 1 + ADDPOINTCOUNT;
    	   return width / count;
       }
	
	private void drawOnePointEveryPx2(Canvas canvas,float[]graphData, float graphWidth, float currentMaxY, float diffY, float graphHeight, int dataMaxSum)
	{
		
		// Walks the samples one step apart, skipping a sample whose y and x are both within 2 px
		// of the last drawn point, except the first and last. It stops once x passes the width
		// plus one step.
		int total = graphData.length;

		// Raising 1 to 2 keeps the getSpace divisor nonzero; 0 means the array length is used.
		if (dataMaxSum == 1)
		{
			dataMaxSum = 2;
		}
		
		LogTool.LogFor("scope_trace", "scope_trace handle33333=" + graphData[0]);
		
		int nDrawLines = (dataMaxSum == 0 ? graphData.length : dataMaxSum);
		
		float space = getSpace(nDrawLines,graphWidth);

		// Pixels per value unit; y is measured down from currentMaxY, so larger values draw
		// higher.
		float ratioY = graphHeight / diffY;

		float x = 0;

		//有时线会跑到外面去
		final float XMAXVALUE = graphWidth + space;
		
		float y = 0;

		float yPreviousPoint = 0;
		float xPreviousPoint = 0;

		boolean Ysampe = false;
		boolean Xsampe = false;

		float result = 0.0f;

		// 保证有数数据画
		if (total != 0)
		{
			for (int i = 0; i < total; i++)
			{
				if (x > XMAXVALUE)
				{
					break;
				}

				Ysampe = false;
				Xsampe = false;

				y = (currentMaxY - graphData[i]) * ratioY;

				result = Math.abs(y - yPreviousPoint);
				// The first and last samples are never counted as close, so they are always drawn.
				if (result <= 2 && i != total - 1 && i != 0)
				{
					Ysampe = true;

				}
				else
				{
					Ysampe = false;
				}

				result = Math.abs(x - xPreviousPoint);
				if (result <= 2)
				{
					Xsampe = true;
				}
				else
				{
					Xsampe = false;
				}

				if (Xsampe && Ysampe)
				{
					x += space;

					continue;
				}

				// Always Draw the First Point and last point

				canvas.drawLine(xPreviousPoint, yPreviousPoint, x, y, seriesPaint);

				// 单点时,划一条把整个波形画完的线
				if (total == 1)
				{
					canvas.drawLine(x, y, graphWidth, y, seriesPaint);
				}

					yPreviousPoint = y;
					xPreviousPoint = x;
					
					x += space;
			}
		}
	}

	
    private void drawLineForNormalMaxMin(Canvas canvas,float[]graphData, float graphWidth, float maxY, float diffY, float graphHeight, int everyPageValidCount, GraphData graphXX)
    {
        // Max/min decimation: x advances spaceX per sample, and while samples fall within `point`
        // px of the last drawn x their highest and lowest screen y are tracked. At the next far
        // sample the run is drawn as one segment to one extreme plus a vertical line to the other;
        // otherwise a plain segment is drawn.
        if (graphData == null)
        {
        	return;
        }
     
        LogTool.LogFor("scope_trace", "scope_trace handle33333=" + graphData[0]);
       
        int dataLen = graphData.length;

        // For reference data, spacing follows the recorded total rather than the array length.
        if (graphXX.isReferenceData())
        { 
        	dataLen = graphXX.getTotalNum();
        }
        
        float spaceY = (graphHeight / diffY);
        float spaceX = getSpace(dataLen,graphWidth);
        
        float x = 0;
        float y = 0;
        float x1 = 0;
        float y1 = 0;
        
        float upValue = 0;
        float downValue = 0;
        
        boolean down = true;
        //线条聚在一起的时，出现的个数;
        float pointCount = 1;
        
        // Samples closer than 0.4 px, or 0.8 px on views wider than 1000 px, are merged into one
        // vertical stroke.
        final float  BASEVALUE = 0.4f;
        
        float point = BASEVALUE;
        
        if (graphWidth > 1000)
        {
           point = 0.8f;
        }
        
        int add = 1;
        
        // One sample is drawn as a horizontal line across the whole width.
        if (graphData.length == 1)
        {
            y = (maxY - graphData[0]) * spaceY - 1;
            
            //画满
            canvas.drawLine(x, y, graphWidth, y, seriesPaint);   
        }
        
        for (int i = 0; i < graphData.length - 1; i += add)
        {
        	//画布上的坐标一定要右移。
        	x += spaceX;
        	// Each y is shifted up one pixel from the scaled value.
        	y = (maxY - graphData[i]) * spaceY - 1;

        	// On the first pass x is reset to 0, so sample i lands at i*spaceX.
        	if (i == 0)
        	{   
        		upValue = y;
        		
        		downValue = y;
        		
        		y1 = y;
        		
        		x1 = 0;
        		
        		x = 0;
        	}
    	
        	float x2 = x + spaceX;
        	
        	float y2 =  (maxY - graphData[i+1]) * spaceY;
        	
        	// upValue holds the largest screen y (lowest on screen) and downValue the smallest;
        	// `down` records which extreme changed last.
        	if (y > upValue)
        	{
        		down = false;
        		upValue = y;
        	}
        	
        	if (y < downValue)
        	{
        		down = true;
        		downValue = y;
        	}
        
        	//离的太近
        	if (x - x1 <= point && i != 0)
        	{ 
        		pointCount++;
        	}
        	else
        	{
        		if (pointCount > 1)
                {
                	// When the last change was a new minimum y, the stroke goes to upValue, then
                	// vertically to downValue, and the pen stays there; the else branch mirrors
                	// this.
                	if (down)
                	{
                           canvas.drawLine(x1, y1, x, upValue, seriesPaint);
                           canvas.drawLine(x, upValue, x, downValue, seriesPaint);
                           
                            y1 = downValue;
                            x1 = x;
                	}
                	 else
                	 {
                     	 canvas.drawLine(x1, y1, x, downValue, seriesPaint);
                     	 canvas.drawLine(x, downValue, x, upValue, seriesPaint);
                            y1 = upValue;
                            x1 = x;
                     }
                	
            	    // The counter resets to 0, so a later run is collapsed only once it exceeds
            	    // one.
            	    pointCount = 0;
            	}   
                else
            	{
            		canvas.drawLine(x1, y1, x, y, seriesPaint);  
            		y1 = y;
            		x1 = x;
            	}

        		//最后一点
        		if (i == graphData.length - 2)
        		{
        			canvas.drawLine(x1, y1, x2, y2, seriesPaint);
        		}

        		// Extremes restart from the next sample's y after every drawn step.
        		upValue = y2;
        		downValue = y2;
        	}
        }
    }
	
	private  void  drawOnePointEveryPxFFT(Canvas canvas,float[]datax,float[]graphData , float graphWidth, float maxX, float currentMaxY, long valueX, float diffY, float graphHeight, int dataMaxSum)
	{
		  // The scale is handed to the FFT sample manager singleton before the null check, so it
		  // is updated even when nothing is drawn.
		  FFTDataSampleManager.getInstance().setParameter(graphWidth, maxX, currentMaxY, valueX, diffY,
			        graphHeight); 
		
        if (datax == null || graphData == null)
        {
        	return;
        }
     
        LogTool.LogFor("scope_trace", "scope_trace handle33333=" + graphData[0]);
       
        // Spacing uses the X array's length, but the X values are not used for positions.
        int dataLen = datax.length;
        
        float spaceY = (graphHeight / diffY);
        float spaceX = getSpace(datax.length,graphWidth);
        
        float x = 0;
        float y = 0;
        float x1 = 0;
        float y1 = 0;
        
        float upValue = 0;
        float downValue = 0;
        
        //线条聚在一起的时，出现的个数;
        float pointCount = 1;
        
        // The merge threshold is 1 px, or 2 px on views wider than 1000 px.
        int point = graphWidth > 1000 ? 2 : 1;
        
        int add = 1;
        
        // Nothing is drawn unless the Y array is at least as long as the X array.
        for (int i = 0; i < dataLen - 1 && dataLen <= graphData.length && dataLen <= datax.length ; i += add)
        {
        	//画布上的坐标一定要右移。
        	x += spaceX;
        	y = (currentMaxY - graphData[i]) * spaceY;

        	if (i == 0)
        	{   
        		upValue = y;
        		
        		downValue = y;
        		
        		y1 = y;
        		
        		x1 = 0;
        		
        		x = 0;
        	}
    	
        	float x2 = x + spaceX;
        	
        	float y2 =  (currentMaxY - graphData[i+1]) * spaceY;
        	
        	if (y > upValue)
        	{
        		upValue = y;
        	}
        	
        	if (y < downValue)
        	{
        		downValue = y;
        	}
        
        	//离的太近
        	if (x - x1 <= point && i != 0)
        	{ 
        		pointCount++;
        	}
        	else
        	{
        		if (pointCount > 1)
                {
                     	 // Collapsed runs are always drawn to the smallest y and then up to the
                     	 // largest, with no direction tracking.
                     	 canvas.drawLine(x1, y1, x, downValue, seriesPaint);
                     	 canvas.drawLine(x, downValue, x, upValue, seriesPaint);
                            y1 = upValue;
                            x1 = x;
    		        pointCount = 0;
            	}   
                else
            	{
                		canvas.drawLine(x1, y1, x, y, seriesPaint);  
                		y1 = y;
                		x1 = x;
                	}

        		//最后一点
        		if (i == dataLen - 2)
        		{
        			canvas.drawLine(x1, y1, x2, y2, seriesPaint);
        		}

        		upValue = y2;
        		downValue = y2;
        	}
        }
    }

	private void drawOnePointEveryPx(Canvas canvas,float[] graphData, float graphWidth, float maxY, float diffY, float graphHeight, int dataMaxSum)
	{
		// Builds seriesPath from x = triggerOffsetX, one step per sample, skipping non-last
		// samples within 0.3 px of the previous y and stopping past the width plus one step.
		int total = graphData.length;

		if (dataMaxSum == 1)
		{
			dataMaxSum = 2;
		}
      
		int nDrawLines = (dataMaxSum == 0 ? graphData.length : dataMaxSum);       
		
		float space = getSpace(nDrawLines,graphWidth);  
		
		float ratioY = graphHeight / diffY;

		float x = triggerOffsetX;

		//最后一个点需要多画一点。
		final float XMAXVALUE = graphWidth + space;
		
		float y = 0;

		float yPreviousPoint = 0;

		// 保证有数数据画
		if (total != 0)
		{
			for (int i = 0; i < total; i++)
			{
				if (x > XMAXVALUE)
				{
					break;
				}

				y = (maxY - graphData[i]) * ratioY;
				 
				 if (i != total - 1)
				 {
	        	    float dif = Math.abs(y - yPreviousPoint);

	        		if (dif < 0.3)
	        		{    
	        			// The reference y moves even on a skip, so each sample is compared to its
	        			// direct neighbour, not the last drawn one.
	        			yPreviousPoint = y;
	        			x += space;
	        			
							continue;
	        		}
				}
				
				 yPreviousPoint = y; 
	        	    
				// 从头位置开始画
				if (i == 0)
				{
					// rewind clears the previous frame's path while keeping its allocated storage.
					seriesPath.rewind();
					seriesPath.moveTo(x, y);
				}
				else
				{
					seriesPath.lineTo(x, y);   
				}
				
				//坐标点加
				x += space;
			}
		}

		canvas.drawPath(seriesPath, seriesPaint);
	}

	
	
/*  方法名：drawTwoPointEveryPx    
	 *  功能:将每一条线划时划成两条。
	 */
    private void drawTwoPointEveryPx(Canvas canvas,float[] graphData, float graphWidth, float currentMaxY, float diffY, float graphHeight, boolean isGraphDataFormNormal, short graphDataPxWidth, boolean isReference)
    {

        // Treats the samples as pairs, one pair per pixel column at x = pair index. Each pair is
        // joined from the previous pair's second value, then a vertical line is drawn between its
        // two values.
        int total = graphData.length;

        //最多画成两个点
       	int local = (int) (graphWidth * 2);
       	
        if (isGraphDataFormNormal && !isReference)
        { 
        	total = Math.min(total, local);
            
            // For normal data, a nonzero recorded pixel width that differs from the view width
            // draws nothing.
            if (graphDataPxWidth != 0 && graphWidth != graphDataPxWidth)
            {
                return;
            }
        }

        float ratioY = graphHeight / diffY;

        //坐标
        float preX = 0;
        float preY = Float.NaN;
        
        //实际y值
        float y1 = 0;
        float y2 = 0;

        // 保证有数数据画
        if (total != 0)
        {
        	int times = 0;
        	for (int i = 0; i + 1 < total; i = i + 2)
            {
        	    y1 = (currentMaxY - graphData[i]) * ratioY;
            	y2 = (currentMaxY - graphData[i+1]) * ratioY;

				// 从头位置开始画
				if (preY == Float.NaN)
				{
					canvas.drawLine(times, y1, times, y2, seriesPaint);

				}
				else
				{ 
					canvas.drawLine(preX, preY, times, y1, seriesPaint);
					
					//需要画两个点,原点可以理解为一个点
					canvas.drawLine(times, y1, times, y2, seriesPaint);

				}
				
				preY = y2;
				preX = times;
				times++;
            }

        }
    }
    
    /*  方法名：drawTwoPointEveryPxForBack 
    *  功能:将每一条线划时划成两条。 和 drawTwoPointEveryPx非常的类似
    */ 
   private void drawTwoPointEveryPxForBack(Canvas canvas,float[] graphData, float graphWidth, float currentMaxY, float diffY, float graphHeight, boolean isGraphDataFormNormal, short graphDataPxWidth, boolean isReference, int maxNum)
   {

       // Same pairing as drawTwoPointEveryPx, but x advances (2*width)/maxNum per pair so maxNum
       // samples span the width; width 500 with maxNum 1000 gives 1 px per pair.
       int total = graphData.length;

       //最多画成两个点
      	int local = (int) (graphWidth * 2);
       
        int dataCount = maxNum;
      	float spaceX = (graphWidth * 2) / dataCount;
       	
        if (isGraphDataFormNormal && !isReference)
        { 
        	total = Math.min(total, local);
           
            if (graphDataPxWidth != 0 && graphWidth != graphDataPxWidth)
            {
                return;
            }
        }   
       
       float ratioY = graphHeight / diffY;

       //坐标
       float preX = 0;
       float x1 = 0;
       
       float preY = Float.NaN;
       
       //实际y值
       float y1 = 0;
       float y2 = 0;

       // 保证有数数据画
       if (total != 0)
       {
       	for (int i = 0; i + 1 < total; i = i + 2)
           {
       	    y1 = (currentMaxY - graphData[i]) * ratioY;
           	y2 = (currentMaxY - graphData[i+1]) * ratioY;

				// 从头位置开始画
				if (preY == Float.NaN)
				{
					canvas.drawLine(x1, y1, x1, y2, seriesPaint);
				}
				else
				{
					canvas.drawLine(preX, preY, x1, y1, seriesPaint);
					
					canvas.drawLine(x1, y1, x1, y2, seriesPaint);
				}
				
				preY = y2;
				preX = x1;
				x1 = x1 + spaceX;
           }

       }
   }
   
   /*  方法名：drawTwoPointEveryPxForBack2 
   *  功能:将每一条线划时划成两条。 和 drawTwoPointEveryPx非常的类似
   */ 
  private void drawTwoPointEveryPxForBack2(Canvas canvas,float[] graphData, float graphWidth, float currentMaxY, float diffY, float graphHeight, boolean isGraphDataFormNormal, short graphDataPxWidth, boolean isReference, long maxNum, GraphData graph)
  {

      // Draws the samples as a polyline, two per iteration, with spacing width/(maxNum-1). Sample
      // k lands at (k+1)*spaceX after a flat lead-in from x=0 at sample 0's height. Example: width
      // 900 and maxNum 10 give spaceX 100, so samples 0-3 sit at 100, 200, 300 and 400. With an
      // odd count the last unpaired sample is skipped.
      int total = graphData.length;

      if (graph.isReferenceData())
      { 
      	maxNum = graph.getTotalNum();
      }

     	int local = (int) (graphWidth);
      
    	//当出现一个点时的重新处理
       	maxNum = (maxNum == 1) ? 2 : maxNum;
       	
       	float spaceX = graphWidth / (maxNum - 1);
       	
        if (isGraphDataFormNormal && !isReference)
        { 
        	// Normal data is capped at one sample per pixel here, unlike the 2*width cap in the
        	// other pair renderers.
        	total = Math.min(total, local);
           
            if (graphDataPxWidth != 0 && graphWidth != graphDataPxWidth)
            {
                return;
            }
        }   
       
       float ratioY = graphHeight / diffY;

       //坐标
       float x1 = 0;
       
       float preY = 0;
       
       //实际y值
       float y1 = 0;
       float y2 = 0;
       
       float indexX = 0;

       // 保证有数数据画
       if (total != 0)
       {
       	for (int i = 0; i + 1 < total; i = i + 2)
           {
       		if (i == 0)
       		{
       			y1 = (currentMaxY - graphData[0]) * ratioY;
       			preY = y1;
       			
       			indexX = spaceX;
       			
       			y2 = (currentMaxY - graphData[i + 1]) * ratioY;
       		}
       		else
       		{
      			 y1 = (currentMaxY - graphData[i]) * ratioY;
           	     y2 = (currentMaxY - graphData[i + 1]) * ratioY;
       		}

			// Joins the previous pair's end (or x=0 on the first pass) to this pair's first
			// sample.
			canvas.drawLine(x1, preY, indexX, y1, seriesPaint);
			
			float nextX = indexX + spaceX;
					
			canvas.drawLine(indexX, y1, nextX, y2, seriesPaint);
			
			preY = y2;
			x1 = nextX;
			indexX = spaceX + nextX;
           }

       }
       
   }
  
	public GraphData getGraph()
	{
		return graph;
	}
  
    /**
     * a*b
     */
    public   void graphAMultiplyB(float[] dataListA,float[] dataListB,int readModel, boolean isNoSample, int everyPageValidCount, float aZoomLevel,float bZoomLevel,short dataPxWidth)
    {
    	   // The math methods share one pattern: create graph if needed, and fill complexList only
    	   // when both inputs are non-null and equal in length. If the inputs fail that test, any
    	   // earlier complexList is drawn again unchanged. The max sum is left as it was. Example
    	   // product: 2*3 with 0.5*4 gives 12.
    	   if (graph == null)
           {
               graph = new GraphData();  
           }  
    	   
    	   if (dataListA != null && dataListB != null && dataListA.length == dataListB.length)
    	   {    
	            // A new buffer is needed only on a length change; every slot is rewritten by the
	            // loop below.
	            if (complexList == null || (complexList != null && complexList.length != dataListA.length))
	    	    {
	    	    	complexList = new float[dataListA.length];
	    	    }
	    	       	   
	    	   for(int i = 0 ; i < dataListA.length; i++)
	    	   { 
	    		   complexList[i] = aZoomLevel * dataListA[i] * (bZoomLevel * dataListB[i]);   
	    	   }  
			}
    	   
    	   if (complexList != null)
    	   {  
    		   graph.setGraphData(null, complexList, readModel, isNoSample, everyPageValidCount, dataPxWidth);
    		   reDrawGraph();      
    	   }
    }
    
    public   void graphADivideB(float[] dataListA,float[] dataListB,int readModel, boolean isNoSample, int everyPageValidCount, float aZoomLevel,float bZoomLevel,short dataPxWidth)
    {
    	   if (graph == null)
           {
               graph = new GraphData();  
           }  
    	   
    	   if (dataListA != null && dataListB != null && dataListA.length == dataListB.length)
    	   {    
	            if (complexList == null || (complexList != null && complexList.length != dataListA.length))
	    	    {
	    	    	complexList = new float[dataListA.length];  //只需要新建后也不用归零。因为直接进行了相应的点数赋值
	    	    }
	    	       	   
	    	   for(int i = 0 ; i < dataListA.length; i++)
	    	   { 
	    		   // A zero sample in B yields 0 instead of a division; e.g. 1*6 over 2*1.5 gives
	    		   // 2.
	    		   if (dataListB[i] != 0)
	    		   {
	    			   complexList[i] = (aZoomLevel * dataListA[i]) / (bZoomLevel * dataListB[i]);  
	    		   }
	    		   else
	    		   {
	    			   complexList[i] = 0;
	    		   }
	    	   }  
			}
    	   
    	   if (complexList != null)
    	   {  
    		   graph.setGraphData(null, complexList, readModel, isNoSample, everyPageValidCount, dataPxWidth);
    		   reDrawGraph();      
    	   }
    }
    
    public   void graphAdd(float[] dataListA,float[] dataListB,int readModel, boolean isNoSample, int everyPageValidCount, float aZoomLevel,float bZoomLevel,short dataPxWidth)
    {
    	   if (graph == null)
           {
               graph = new GraphData();  
           }  
    	   
    	   if (dataListA != null && dataListB != null && dataListA.length == dataListB.length)
    	   {    
	            if (complexList == null || (complexList != null && complexList.length != dataListA.length))
	    	    {
	    	    	complexList = new float[dataListA.length];
	    	    }
	    	       	   
	    	   for(int i = 0 ; i < dataListA.length; i++)
	    	   { 
	    		   // Scaled sum: 2*1 plus 3*(-1) gives -1.
	    		   complexList[i] = (aZoomLevel * dataListA[i]) + (bZoomLevel * dataListB[i]);   
	    	   }  
			}
    	   
    	   if (complexList != null)
    	   {  
    		   graph.setGraphData(null, complexList, readModel, isNoSample, everyPageValidCount, dataPxWidth);
    		   reDrawGraph();      
    	   }
    }
    
    public   void graphSubtract(float[] dataListA,float[] dataListB,int readModel, boolean isNoSample, int everyPageValidCount, float aZoomLevel,float bZoomLevel,short dataPxWidth)
    {
    	   if (graph == null)
           {
               graph = new GraphData();  
           }  
    	   
    	   if (dataListA != null && dataListB != null && dataListA.length == dataListB.length)
    	   {    
	            if (complexList == null || (complexList != null && complexList.length != dataListA.length))
	    	    {
	    	    	complexList = new float[dataListA.length];
	    	    }
	    	       	   
	    	   for(int i = 0 ; i < dataListA.length; i++)
	    	   { 
	    		   // Scaled difference, A minus B, element by element.
	    		   complexList[i] = (aZoomLevel * dataListA[i]) - (bZoomLevel * dataListB[i]);   
	    	   }  
			}
    	   
    	   if (complexList != null)
    	   {  
    		   graph.setGraphData(null, complexList, readModel, isNoSample, everyPageValidCount, dataPxWidth);
    		   reDrawGraph();      
    	   }
    }
    
    public   void graphMathCallBackType(float[] floatMathDatax , float[] floatMathData,int readModel, boolean isNoSample, int everyPageValidCount, short dataPxWidth,int total)
    {
    	   if (graph == null)
           {
               graph = new GraphData();  
           }  
    	   
    	   // Unlike the arithmetic methods, this one sets the max sum from total and passes an X
    	   // array through.
    	   if (floatMathData != null)
    	   {    
    		   graph.setMaxSum(total);
    		   graph.setGraphData(floatMathDatax, floatMathData, readModel, isNoSample, everyPageValidCount, dataPxWidth);
    		   reDrawGraph();      
    	   }
    }
     
    public void turnOverGraph(float[] dataListA,int readModel, boolean isNoSample, int everyPageValidCount, float aZoomLevel,short dataPxWidth)
    {
    	   if (graph == null)
           {
               graph = new GraphData();  
           }  
    	   
    	   if (dataListA != null)
    	   {    
	            if (complexList == null || (complexList != null && complexList.length != dataListA.length))
	    	    {
	    	    	complexList = new float[dataListA.length];
	    	    }
	    	       	   
	    	   for(int i = 0 ; i < dataListA.length; i++)               
	    	   { 
	    		   // Negates the scaled samples, flipping the trace about zero: 2 times 1.5
	    		   // becomes -3.
	    		   complexList[i] = -(aZoomLevel * dataListA[i]);     
	    	   }  
			}
    	   
    	   if (complexList != null)
    	   {  
    		   graph.setGraphData(null, complexList, readModel, isNoSample, everyPageValidCount, dataPxWidth);
    		   reDrawGraph();      
    	   }
    }
    
    public void clearGraph()
    {
        if (graph != null)
        {
            // Clearing keeps the GraphData object but nulls its samples, so drawSeries finds no
            // data and draws nothing.
            graph.setGraphData(null, null, 0, false, 0, (short) 0);
        }
        reDrawGraph();
    }

	public void setLastYValue(float lastMinY, float lastMaxY, boolean isRealReDraw)
	{
		   // Vertical window used by every renderer: min -5 and max 5 on a 500 px view give 50 px
		   // per unit, with 5 at y 0 and -5 at y 500.
		   currentMaxY = lastMaxY;
		   currentMinY = lastMinY;

		// Redrawing is optional so callers can set the window and data before a single invalidate.
		if (isRealReDraw)
		{
			reDrawGraph();
		}
	}

	public void setLastXValue(long lastMinX, long lastMaxX)
	{
		// Stored without a redraw; it affects the next draw only.
		currentMaxX = lastMaxX;
		currentMinX = lastMinX;
	}
	
	public boolean isExistGraph(ScopeConstant.GraphType graphType)
	{        
		// Compares by reference, which for enum constants means the same type.
		return this.graphType == graphType;
	}

	public ScopeConstant.GraphType getGraphType()
	{
		return graphType;
	}

}
