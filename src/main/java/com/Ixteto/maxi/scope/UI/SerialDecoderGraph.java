/*
 * Draws one decoded serial-bus lane as a row of hexagon-shaped packet frames on a horizontal
 * baseline, coloured by packet validity and clipped to the current time window. Callers give the
 * voltage range through setLastYValue, the time window through setLastXValue and the packets
 * through setGraphData. onDraw maps time to x with width/(maxTime-minTime) and the lane level
 * pointY to a centre y, then draws either a status message or the frames. getPacketFieldDecoder
 * maps a tap back to a time, stores the hit packet number that drawGraphData highlights, and
 * passes it to the listener; getContent builds text lines for a packet. Nothing is drawn while
 * listener is null, and only the seven-argument constructor sets it.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SerialDecoderGraph extends View {

	private String mTitle;
	private TextPaint mTextPaint = null;
	private float selectedWidth = 2;
	private float normalWidth = 1;
	/**
	 * Keyed by packet number; drawGraphData reads keys 1..effectiveLength in order, and a missing
	 * key is skipped.
	 */
	private ConcurrentHashMap<Integer, PacketFieldDecoder> listData = new ConcurrentHashMap<Integer, PacketFieldDecoder>();
	private SerialDecoderDisplayProcessListener listener;
	private float screenWidth;
	private float screenHight;
	private float mMaxVoltage;
	private float mMinVoltage;
	private float voltagePxRatio;
	private float timePxRatio;
	/**
	 * Packet number of the highlighted frame, or -1 for none; setGraphData, setSelected(false) and
	 * every hit-test reset it.
	 */
	private int curSelectedPacket = -1;
	private long mShowMaxTime;
	private long mShowMinTime;
	private PacketFieldDecoder mFieldDecoder = null;
	private int packetNo = 1;
	private boolean isSelected;
	private float currentFrameTimeSpan;
	private String currentFrameText;
	/**
	 * Horizontal width of each slanted end of a frame, recomputed per packet in drawGraphData.
	 */
	private float conusTimeSpan = 20;
	private float textPoinyY;
	private Paint backgroundPaint;
	private float textStartPoint;
	private float graphYPoint;
	private float graphYMaxH;
	private float graphTriangle;
	private float graphMinWidth;
	private float textYPoint;
	private float pointY;
	/**
	 * Centre y of the lane; pointYTop and pointYBottom sit graphTriangle above and below it.
	 */
	private float voltagePointY;
	private float pointYBottom;
	private float pointYTop;
	private Paint seriesPaint;
	private Path seriesPath;
	private String serialNotEnoughDataStr;
	private String processingProgress;
	private String serialDecodingDoesNotSupport;
	private ScopeConstant.GraphType graphType;
	private DecoderSettings mDecoderSettings;
	private DashPathEffect mDashPathEffect;
	/**
	 * Highest packet key that drawGraphData draws; zero shows the not-enough-data message.
	 */
	private int effectiveLength;

	public SerialDecoderGraph(Context mContext, AttributeSet attrs, int defStyle) {
		super(mContext, attrs, defStyle);
	}

	public SerialDecoderGraph(Context mContext, AttributeSet attrs) {
		this(mContext, attrs, 0);
	}

	public SerialDecoderGraph(Context mContext) {
		this(mContext, null);
	}

	/**
	 * Paints, strings and dimensions are set up only here, so draws through the other constructors
	 * end at the null listener check.
	 */
	public SerialDecoderGraph(DecoderSettings mDecoderSettings, Context c, String title,
							  float pointY, ScopeConstant.GraphType graphType, int graphColor,
							  SerialDecoderDisplayProcessListener listener) {
		this(c);
		this.pointY = pointY;
		this.listener = listener;
		this.mDecoderSettings = mDecoderSettings;
		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextSize(getResources().getDimension(
				R.dimen.text_size_scaled_pixel_12_sp));
		mTextPaint.setColor(graphColor);
		this.mTitle = title;
		serialNotEnoughDataStr = getResources().getString(
				R.string.serial_not_enough_data);
		processingProgress=getResources().getString(R.string.processing_progress);
		serialDecodingDoesNotSupport=getResources().getString(R.string.serial_decoding_does_not_support);
		seriesPaint = new Paint();
		seriesPaint.setStyle(Paint.Style.STROKE);
		seriesPaint.setStrokeWidth(normalWidth);
		seriesPaint.setAntiAlias(true);
		
		this.graphType = graphType;
		seriesPath = new Path();
		// Two-pixel dash pattern with phase 1, used only for the status box outline in drawRect.
		mDashPathEffect = new DashPathEffect(new float[] { 2, 2, 2, 2 }, 1);
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(getResources().getColor(
				R.color.serial_graph_bg_color));
		graphTriangle = getResources().getDimension(
				R.dimen.pixel_density_20_dp);
		graphMinWidth = getResources().getDimension(
				R.dimen.pixel_density_40_dp);
		textYPoint = getResources().getDimension(R.dimen.pixel_density_4_dp);
	
		textStartPoint = getResources().getDimension(R.dimen.pixel_density_3_dp);
		graphYPoint = getResources().getDimension(R.dimen.pixel_density_22_dp);
		graphYMaxH = getResources().getDimension(R.dimen.pixel_density_32_dp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (listener != null) {
			screenWidth = getWidth();
			screenHight = getHeight();
			// With a range of -5..5 and a height of 200 px the ratio is 20 px per unit, so pointY
			// 0 gives a centre of graphYPoint + 100.
			voltagePxRatio = screenHight / (mMaxVoltage - mMinVoltage);
			voltagePointY = graphYPoint + (mMaxVoltage - pointY)
					* voltagePxRatio;
			// Keeps the lane band of half-height graphTriangle inside the view: with height 200
			// and graphTriangle 20, a centre of 190 moves up to 180.
			if (voltagePointY + graphTriangle > screenHight) {
				voltagePointY = voltagePointY
						- ((voltagePointY + graphTriangle) - screenHight);
			} else if (voltagePointY - graphTriangle < 0) {
				// This reduces to voltagePointY = graphTriangle, putting the band top at 0.
				voltagePointY = voltagePointY - (voltagePointY - graphTriangle);
			}
			pointYBottom = voltagePointY + graphTriangle;
			pointYTop = voltagePointY - graphTriangle;
			textPoinyY = voltagePointY + textYPoint;
			timePxRatio = screenWidth / (mShowMaxTime - mShowMinTime);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mTitle, textStartPoint, voltagePointY+graphYMaxH, mTextPaint);
			// Priority: the read-mode message, then the progress message while decoding is
			// unfinished and the scope runs, then the frames when data exists, else the
			// not-enough-data message.
			if(listener.checkReadModel()){
				drawRect(canvas, serialDecodingDoesNotSupport, screenWidth);
			}else if(!mDecoderSettings.isProcessOver()&&listener.checkScopeRunning()){
				drawRect(canvas, processingProgress, screenWidth);
			}else if(listData != null && effectiveLength > 0
					&& listData.size()>0){
				drawGraphData(canvas, timePxRatio, screenWidth);
			}else{
				drawRect(canvas, serialNotEnoughDataStr, screenWidth);
			}
		}
	}

	/**
	 * Sets a dash effect on seriesPaint; drawGraphData clears it before drawing frames.
	 */
	private void drawRect(Canvas canvas, String message, float xWidth){
		seriesPaint.setColor(Color.BLACK);
		seriesPaint.setStyle(Paint.Style.STROKE);
		seriesPaint.setPathEffect(mDashPathEffect);
		canvas.drawRect(0, pointYTop, xWidth, pointYBottom, seriesPaint);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(message, xWidth / 2, textPoinyY,mTextPaint);
	}

	/**
	 * set graph data
	 * 
	 * @param data
	 *            listData
	 * @param contentSize
	 *            listData valid value
	 */
	public void setGraphData(boolean isShow,
			ConcurrentHashMap<Integer, PacketFieldDecoder> data, int contentSize) {
		// Stores the caller's map itself, not a copy, so later changes to it show on the next
		// draw.
		curSelectedPacket = -1;
		this.isSelected = isShow;
		this.effectiveLength = contentSize;
		listData = data;
	}

	public void clearGraph() {
		// Empties that same caller-owned map in place.
		listData.clear();
		reDrawGraph();
	}

	public PacketFieldDecoder getPacketFieldDecoder(float mX, float mY) {
		PacketFieldDecoder tempField = null;
		if (listData != null && listData.size() > 0) {
			this.curSelectedPacket = -1;
			float currentWidth = getWidth();
			float currentHeight = getHeight();
			// Lane levels below the minimum are clamped to it before mapping to y.
			float currentPoint = pointY < mMinVoltage ? mMinVoltage : pointY;
			float currentVoltPxRatio = currentHeight
					/ (mMaxVoltage - mMinVoltage);
			// pointYm - graphTriangle is (max - level) * ratio, so the tap band runs from there
			// down 2 * graphTriangle pixels.
			float pointYm = (mMaxVoltage - currentPoint) * currentVoltPxRatio
					+ graphTriangle;
			float currentTimePxRatio = currentWidth
					/ (mShowMaxTime - mShowMinTime);
			// With a window of 0..1000 over 500 px the ratio is 0.5 px per unit, so a tap at x =
			// 250 maps to time 500.
			float currentTimeTemp = (mShowMinTime + (mX / currentTimePxRatio));
			float y1 = pointYm - graphTriangle;
			float y2 = pointYm + graphTriangle;
			if (mY > y1 && mY < y2) {
				int i = 0;
				Set<Map.Entry<Integer, PacketFieldDecoder>> entrys = listData
						.entrySet();
				// Walks entries in map iteration order, not key order, and stops after
				// effectiveLength + 1 entries; the first packet whose start and end strictly
				// enclose the tap time wins.
				for (Iterator<Map.Entry<Integer, PacketFieldDecoder>> it = entrys
						.iterator(); it.hasNext();) {
					if (i > effectiveLength) {
						break;
					}
					tempField = it.next().getValue();
					if (tempField != null
							&& currentTimeTemp > tempField.getStartTime()
							&& currentTimeTemp < tempField.getEndTime()) {
						// Records the hit, lets the listener sync its table, and redraws with the
						// highlight.
						curSelectedPacket = tempField.getPacketNo();
						this.listener.graphSelectedToTable(curSelectedPacket);
						reDrawGraph();
						return tempField;
					}
					i++;
				}
			}
			// A miss leaves the selection at -1 from the reset above, so redrawing removes any old
			// highlight.
			if (curSelectedPacket == -1) {
				reDrawGraph();
			}
			tempField = null;
		}
		return tempField;
	}

	/**
	 * A null packet gives an empty array. Otherwise the lines are the packet number with the raw
	 * text of its "Packet" entry, one "name:value" per field flagged for graph display, then the
	 * start and end times.
	 */
	public String[] getContent(PacketFieldDecoder tempField) {
		ArrayList<String> textArray = new ArrayList<String>();
		if (tempField == null) {
			return textArray.toArray(new String[textArray.size()]);
		}
		textArray.add("Packet # "
				+ tempField.getPacketNo()
				+ " : "
				+ ((ProtocolDecodedField) tempField.getProtocolDecodedWholeField().get("Packet"))
						.getRaw());
		for (ProtocolPacketField current : tempField.getNextPacketType()
				.getProtocolPacketFields()) {
			if (current.isDisplayInGraph()) {
				String text = current.getFieldName() + ":";
				text += tempField.getCurrentField(current.getFieldName(), true,
						true, tempField.getDisplayFormat());
				textArray.add(text);
			}
		}
		StringBuilder sb = new StringBuilder();
		MeasureUtil.getShowTime(tempField.getStartTime(), sb, false, 1);
		textArray.add("Start Time:" + sb.toString());
		// Resets the reused builder so the end time is not appended after the start time.
		sb.setLength(0);
		MeasureUtil.getShowTime(tempField.getEndTime(), sb, false, 1);
		textArray.add("End Time:" + sb.toString());
		return textArray.toArray(new String[textArray.size()]);
	}

	public void reDrawGraph() {
		this.invalidate();
	}

	/**
	 * Keys are visited in numeric order, so baselines join neighbouring packets; packetNo is a
	 * field and advances at the bottom of the loop.
	 */
	private void drawGraphData(Canvas canvas, float timyPxRatio, float x) {
		float startTime;
		float endTime;
		float startXPosition;
		float endXPosition;
		int curDrawNo = 0;
		boolean notData = true;
		seriesPaint.setPathEffect(null);
		for (packetNo = 1; packetNo <= effectiveLength;) {
			seriesPaint.setColor(Color.BLACK);
			seriesPaint.setStrokeWidth(normalWidth);
			mFieldDecoder = listData.get(packetNo);
			if (mFieldDecoder != null) {
				startTime = mFieldDecoder.getStartTime();
				endTime = mFieldDecoder.getEndTime();
				// A packet is drawn when its start lies in the window, its end lies in the window,
				// or it covers the whole window.
				if ((startTime >= mShowMinTime && startTime < mShowMaxTime)
						|| (endTime > mShowMinTime && endTime <= mShowMaxTime)
						|| (mShowMinTime > startTime && mShowMaxTime < endTime)) {
					notData = false;
					curDrawNo++;
					currentFrameTimeSpan = mFieldDecoder.getPacketTime()
							* timyPxRatio;
					seriesPath.rewind();
					startXPosition = (startTime - mShowMinTime) * timyPxRatio;
					endXPosition = (endTime - mShowMinTime) * timyPxRatio;
					// Slant is 20% of the frame width capped at graphTriangle: with graphTriangle
					// 20, a 150 px frame gets 20 and a 50 px frame gets 10.
					if ((currentFrameTimeSpan * 0.2) >= (graphTriangle)) {
						this.conusTimeSpan = (graphTriangle);
					} else {
						this.conusTimeSpan = (float) (currentFrameTimeSpan * 0.2);
					}
					// A packet starting before the window gets a vertical left edge at x = 0
					// instead of a point.
					if (startTime < mShowMinTime) {
						startXPosition = 0;
						seriesPath.moveTo(startXPosition, pointYTop);
						seriesPath.lineTo(startXPosition, pointYBottom);
					} else {
						// up
						seriesPath
								.moveTo(conusTimeSpan + startXPosition, pointYTop);
						// start
						seriesPath.lineTo(startXPosition, voltagePointY);
						// down
						seriesPath.lineTo(conusTimeSpan + startXPosition,
								pointYBottom);
					}
					// A packet running past the window gets a vertical right edge at the window
					// end instead of a point.
					if (endTime >= mShowMaxTime) {
						endXPosition = (mShowMaxTime - mShowMinTime)
								* timyPxRatio;
						// down
						seriesPath.lineTo(endXPosition, pointYBottom);
						// up
						seriesPath.lineTo(endXPosition, pointYTop);
					} else {
						// down
						seriesPath.lineTo(endXPosition - conusTimeSpan,
								pointYBottom);
						// end
						seriesPath.lineTo(endXPosition, voltagePointY);
						// up
						seriesPath.lineTo(endXPosition - conusTimeSpan, pointYTop);
					}
					// Closing joins the top right back to the top left, completing the hexagon
					// outline.
					seriesPath.close();
					// The first frame drawn, when it starts inside the window, gets a baseline
					// from the left edge to its start.
					if ((curDrawNo == 1 || packetNo == 1)
							&& startTime > mShowMinTime) {
						canvas.drawLine(0, voltagePointY, (mFieldDecoder
								.getStartTime() - mShowMinTime) * timyPxRatio,
								voltagePointY, seriesPaint);
					}
					float curPacketNextStartTime = mShowMaxTime;
					// Baseline to the next packet's start, or to the window end for the last one
					// or when key packetNo + 1 is missing from the map.
					if ((packetNo + 1) <= effectiveLength) {
						PacketFieldDecoder nextField = listData.get(packetNo + 1);
						if (nextField != null) {
							curPacketNextStartTime = nextField.getStartTime();
						}
					}
					// draw the baseline up to the next packet
					canvas.drawLine(
							(mFieldDecoder.getEndTime() - mShowMinTime)
									* timyPxRatio,
							voltagePointY,
							(curPacketNextStartTime - mShowMinTime)
									* timyPxRatio, voltagePointY, seriesPaint);
					// draw current signal line
					if (curSelectedPacket == mFieldDecoder.getPacketNo()) {
						canvas.drawPath(seriesPath, backgroundPaint);
						seriesPaint.setStrokeWidth(selectedWidth);
					}
					seriesPaint.setColor(getPaintColor(mFieldDecoder
							.getSerialPacketValidity()));
					canvas.drawPath(seriesPath, seriesPaint);
					if (currentFrameTimeSpan > x) {
						currentFrameTimeSpan = x;
					}
					currentFrameText = mFieldDecoder
							.getDataShowInGraph();
					// Text room is the frame width minus both slants: start 100, end 300 and slant
					// 20 leave 160 px.
					float drawTextWidth = ((endXPosition - (conusTimeSpan * 2)) - startXPosition);
					if (startXPosition < 0) {
						drawTextWidth += graphTriangle;
					}
					// Text is drawn only when the room is wider than its first character, then cut
					// to fit by subString.
					if (drawTextWidth > this.measureText(currentFrameText
							.substring(0, 1))) {
						currentFrameText = subString(currentFrameText,
								drawTextWidth);
						mTextPaint.setTextAlign(Paint.Align.CENTER);
						// With graphMinWidth 40 and graphTriangle 20, a frame from 100 to 300
						// gives timeSpan 160 and text x = 80 + 100 + 20 = 200, its midpoint.
						float timeSpan = (endXPosition - graphMinWidth)
								- startXPosition;
						if (startXPosition < 0) {
							timeSpan += graphTriangle;
						}
						canvas.drawText(currentFrameText,
								(timeSpan / 2) + (startXPosition)
										+ graphTriangle, textPoinyY,
								mTextPaint);
					}
				}
			}
			packetNo++;
		}
		// No packet overlapped the window, so only a plain baseline across the width is drawn.
		if (notData) {
			seriesPaint.setColor(Color.BLACK);
			seriesPaint.setStrokeWidth(normalWidth);
			canvas.drawLine(0, voltagePointY, x, voltagePointY, seriesPaint);
		}
	}

	/**
	 * Returns "" when the width is zero, negative or not more than the ellipsis, the whole string
	 * when it fits, else a prefix plus "…". With 10 px characters and ellipsis, a 45 px limit and
	 * five characters: the prefix reaches 40 after four characters, 40 + 10 >= 45, so four
	 * characters plus "…" are kept.
	 */
	private String subString(String str, float frameTimeSpan) {
		float pointWidth = measureText("…");
		if (StringUtils.isEmpty(str) || frameTimeSpan <= 0
				|| frameTimeSpan <= pointWidth) {
			return "";
		}
		if (frameTimeSpan >= measureText(str)) {
			return str;
		}
		char[] textCharArray = str.toCharArray();
		float drawedWidth = 0;
		float textWidth;
		for (int i = 0; i < textCharArray.length; i++) {
			textWidth = measureText(textCharArray[i] + "");
			if (drawedWidth + pointWidth >= frameTimeSpan) {
				str = str.substring(0, i) + "…";
				break;
			}
			drawedWidth += textWidth;
		}
		return str;
	}

	private float measureText(String s) {
		return mTextPaint.measureText(s);
	}

	private int getPaintColor(SerialPacketValidity serialPacketValidity) {
		int color;
		// Error, Invalid and PossibleError draw red, Success green, any other value black.
		switch (serialPacketValidity) {
		case Error:
		case Invalid:
		case PossibleError:
			color = Color.RED;
			break;
		case Success:
			color = Color.GREEN;
			break;
		default:
			color = Color.BLACK;
			break;
		}
		return color;
	}

	/**
	 * set the last cursor y value
	 * 
	 * @param lastMinY
	 */
	public void setLastYValue(float lastMinY, float lastMaxY, boolean isDraw) {
		mMaxVoltage = lastMaxY;
		mMinVoltage = lastMinY;
		if (isDraw)
			reDrawGraph();
	}

	/**
	 * set the last cursor x value
	 * 
	 * @param lastMinX
	 */
	public void setLastXValue(long lastMinX, long lastMaxX, boolean isDraw) {
		mShowMaxTime = lastMaxX;
		mShowMinTime = lastMinX;
		if (isDraw)
			reDrawGraph();
	}

	public boolean isExistGraph(ScopeConstant.GraphType graphType) {
		return this.graphType == graphType;
	}

	public ScopeConstant.GraphType getGraphType() {
		return this.graphType;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public void setSelected(boolean selected) {
		// Deselecting drops the highlighted packet and redraws; selecting keeps the current
		// highlight.
		isSelected = selected;
		if (!selected) {
			curSelectedPacket = -1;
			reDrawGraph();
		}
	}

	public void setTiltle(String title){
		mTitle = title;
	}

	public void setPoint(float y){
		// Takes effect on the next draw, since no redraw is requested here.
		pointY = y;
	}

}
