/*
 * Draws an 11-by-11 grid with tick marks along its centre axes, and turns touch gestures into pan
 * and pinch-zoom callbacks on a ScopeSurfaceViewListener. onTouchEvent sends one-pointer events to
 * singleTouch, which locks the gesture to horizontal or vertical panning. It sends events with
 * more pointers to multTouch, which picks a zoom axis once the finger spread changes past a
 * threshold. Both paths share moveOrientation, so a pinch leaves the view in a zoom-only state
 * that later single-pointer events end through endZoomGraph. Vertical pan and zoom reach the
 * listener only after setMoveZoomVertical(true).
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.listener.ScopeSurfaceViewListener;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeUtil;

public class ScopeViewCoor extends View {

	
	private float mLastMoveX;
	private float mLastMoveY;
	private float mLastPressX;
	private float mLastPressY;
	/**
	 * Replaced in the constructor by ScopeUtil.dipFloat(context, 5). It is the dead zone a
	 * two-finger spread must leave before zooming begins.
	 */
	private float mMinMoveSpace = 5;
	private final float MIN_MOVE_DISTANCE = 2;
	private final int rowCount = 11;//纵向网格
	private final int colCount = 11;//横向网格
	/**
	 * Holds one ZOOM_MOVE_* value for the whole gesture: NONE until a direction is chosen,
	 * HORIZONTAL or VERTICAL while panning, ONLY_ZOOM once a pinch starts; only ACTION_DOWN resets
	 * it to NONE.
	 */
	private int moveOrientation;
	private ScopeSurfaceViewListener listener;
	/**
	 * Finger spreads captured when the second pointer goes down; every later move is measured
	 * against these, not against the previous move.
	 */
	private float xFingerDistance;
	private float yFingerDistance;
	private int zoomOrientation = 0;
	private final int ZOOM_MOVE_ORIENTATION_NONE = 0;
	private final int ZOOM_MOVE_ORIENTATION_VERTICAL = 1;
	private final int ZOOM_MOVE_ORIENTATION_HORIZONTAL = 2;
	private final int ZOOM_MOVE_ONLY_ZOOM = 3;
	private float mDashedLineWidth = 0;
	private boolean canMoveZoomVertical = false;
	private float xLastPoint1 = 0;
	private float xLastPoint2 = 0;
	private float yLastPoint1 = 0;
	private float yLastPoint2 = 0;

	
	private Paint mPaintLine;
	private Paint mPaintDashedLine;
	
	public ScopeViewCoor(Context context) {
		super(context);
		Resources res = getResources();
		final int lineColor = res.getColor(R.color.coordinate_line_color);
		mPaintLine = new Paint();
		mPaintLine.setColor(lineColor);
		mPaintDashedLine = new Paint();
		final  int dashedLineColor = res.getColor(R.color.coordinate_dashed_line_color);
		mPaintDashedLine.setColor(dashedLineColor);
		// Half the dimension on each side of the axis, so each tick spans the full dimension.
		mDashedLineWidth = res.getDimension(R.dimen.pixel_density_8_dp) / 2.0f;
		mMinMoveSpace = ScopeUtil.dipFloat(context, mMinMoveSpace);
	}
	
	public void setMoveZoomVertical(boolean canMoveZoom) {
		this.canMoveZoomVertical = canMoveZoom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int bgColor = getResources().getColor(R.color.coordinate_background_color);
		canvas.drawColor(bgColor);
		float width = getWidth();
		// One pixel is taken off so the bottom line at heigth stays inside the view.
		float heigth = getHeight() - 1;
		// Eleven lines give ten gaps; a view height of 501 gives heigth 500 and spaceY 50.
		float spaceY = heigth / (rowCount - 1);
		float spaceX = width / (colCount - 1);
		
		//水平线
		int middleY = rowCount/2;
		for (int i = 0; i < rowCount; i++) {
			// Index 5 is the centre row; it gets the axis line plus tick marks.
			if (i == middleY) {
				canvas.drawLine(0, i * spaceY, width, i * spaceY, mPaintLine);
				drawDashedHorizontal(canvas, spaceX, width, i * spaceY);
			} else if (i == rowCount - 1) {
				//由于最后一个画不到，需要单独处理下
				canvas.drawLine(0, heigth, width, heigth, mPaintLine);
			} else {
				canvas.drawLine(0, i * spaceY, width, i * spaceY, mPaintLine);
			}
		}
		//垂直线
		int middleX = colCount/2;
		for (int i = 0; i < colCount; i++) {
			if (i == middleX) {
				canvas.drawLine(i * spaceX, 0, i * spaceX, heigth, mPaintLine);
				drawDashedVertical(canvas, spaceY, heigth, i * spaceX);
			} else if(i == colCount - 1) {
				//由于最后一个画不到，需要单独处理下
				canvas.drawLine(width - 1, 0, width - 1, heigth, mPaintLine);
			} else {
				canvas.drawLine(i * spaceX, 0, i * spaceX, heigth, mPaintLine);
			}
		}
		super.onDraw(canvas);
	}

	private void drawDashedHorizontal(Canvas canvas, float spaceX, float width, final float startY) {
		// Splits each cell into five steps and skips every fifth tick, where a grid line already
		// sits: with spaceX 100, ticks fall at 20, 40, 60, 80, then 120.
		float tmpSpaceX = spaceX / 5; 
		int idx = 0;
		for (float x = tmpSpaceX; x <= width; x = x + tmpSpaceX) {
			idx++;
			if (idx % 5 != 0) {
				canvas.drawLine(x, startY - mDashedLineWidth, x, startY + mDashedLineWidth, mPaintDashedLine);
			}
		}
	}
	
	private void drawDashedVertical(Canvas canvas, float spaceY, float heigth, final float startX) {
		float tmpSpaceY = spaceY / 5; 
		int idx = 0;
		for (float y = tmpSpaceY; y <= heigth; y = y + tmpSpaceY) {
			idx++;
			if (idx % 5 != 0) {
				canvas.drawLine(startX - mDashedLineWidth, y,  startX + mDashedLineWidth, y, mPaintDashedLine);
			}
		}
	}

	//点的状态。 第一次按下； 一根手指ACTION_MOVE；一根手指ACTION_UP；两根及以上手指按下及移动
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// Pointer count, not action, picks the path; a finger being lifted is still counted during
		// ACTION_POINTER_UP, so the zoom ends on a later one-pointer event.
		if (event.getPointerCount() == 1) {
			// moveOrientation stays ONLY_ZOOM until the next ACTION_DOWN, so endZoomGraph runs on
			// each single-pointer event until then, and those moves match no pan branch in
			// singleTouch.
			if(moveOrientation == ZOOM_MOVE_ONLY_ZOOM) {
				endZoomGraph();
			}
			ret = singleTouch(event);
		} else {
			ret = multTouch(event);
		}
		return ret;
	}

	private boolean multTouch(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		boolean ret =  true;
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// A third finger does not reset the captured points or spreads.
			if(event.getPointerCount() == 2) {	
				xLastPoint1 = event.getX(0);
				xLastPoint2 = event.getX(1);
    			yLastPoint1 = event.getY(0);
    			yLastPoint2 = event.getY(1);	    			
				xFingerDistance = distanceX(event);
				yFingerDistance = distanceY(event);
				zoomOrientation = 0;
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			LogTool.LogNotFor("ScopeViewCoor", "onClickonTouch multTouch=" + moveOrientation);
			float offsetX = Math.abs(distanceX(event) - xFingerDistance);
			float offsetY = Math.abs(distanceY(event) - yFingerDistance);
			// True when the vertical spread has shrunk or stayed equal since the second finger
			// went down, false when it has grown.
			boolean isZoom = (distanceY(event) - yFingerDistance > 0) ? false : true;
			LogTool.LogNotFor("ScopeViewCoor", "onClickonTouch multTouch22=" + distanceY(event) + "//" + yFingerDistance);
			// Inside the dead zone the event is consumed with no callback.
			if (offsetX < mMinMoveSpace && offsetY < mMinMoveSpace) {
				return ret;
			}
			// The first move past the dead zone only starts the zoom and picks its axis; scaling
			// begins on the next move. The +1 favours horizontal: offsetX 6 and offsetY 6.5 give 7
			// > 6.5.
			if (zoomOrientation == ZOOM_MOVE_ORIENTATION_NONE) {
				startZoomGraph();
				if (offsetX + 1 > offsetY) {
					zoomOrientation = ZOOM_MOVE_ORIENTATION_HORIZONTAL;
				} else {
					zoomOrientation = ZOOM_MOVE_ORIENTATION_VERTICAL;
				}
				moveOrientation = ZOOM_MOVE_ONLY_ZOOM;
			} else if (zoomOrientation == ZOOM_MOVE_ORIENTATION_HORIZONTAL) {
				float xPoint1 = event.getX(0);
				float xPoint2 = event.getX(1);
				zoomHorizontal(xPoint1, xPoint2);
				// Stored after the callback so the next step receives this position as its
				// previous one.
				xLastPoint1 = xPoint1;
				xLastPoint2 = xPoint2;
			} else if (zoomOrientation == ZOOM_MOVE_ORIENTATION_VERTICAL) {
				float yPoint1 = event.getY(0);
				float yPoint2 = event.getY(1);
				zoomVertical(yPoint1, yPoint2, isZoom);
				yLastPoint1 = yPoint1;
				yLastPoint2 = yPoint2;
			}
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}
	
	private void startZoomGraph() {
		if(listener != null) {
			// On the first step these are still the points recorded at ACTION_POINTER_DOWN.
			listener.startHorizontalGraph(xLastPoint1, xLastPoint2);
			if (canMoveZoomVertical) {
				listener.startVerticalGraph(yLastPoint1, yLastPoint2);
			}
		}
	}
	
	private void endZoomGraph() {
		if(listener != null) {
			listener.endHorizontalGraph();
			if (canMoveZoomVertical) {
				listener.endVerticalGraph();
			}
		}
	}
	
	private synchronized void zoomVertical(float yPoint1, float yPoint2, boolean isZoom) {
		if(listener != null) {
			if (canMoveZoomVertical) {
				listener.zoomVerticalGraph(yLastPoint1, yLastPoint2, yPoint1, yPoint2, isZoom);
			}
		}
	}
	
	private synchronized void zoomHorizontal(float xPoint1, float xPoint2) {
		if(listener != null) {
			listener.zoomHorizontalGraph(xLastPoint1, xLastPoint2, xPoint1, xPoint2);
		}
	}

	private boolean singleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float mMoveX = 0;
		boolean ret = true;
		// The action is not masked; ACTION_UP falls to default and returns false.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMoveX = x;
			mLastMoveY = y;
			mLastPressX = x;
			mLastPressY = y;
			moveOrientation = ZOOM_MOVE_ORIENTATION_NONE;
			break;
		
		case MotionEvent.ACTION_MOVE:
			LogTool.LogNotFor("ScopeViewCoor", "onClickonTouch singleTouch=" + moveOrientation);
			// The direction locks on the first move beyond MIN_MOVE_DISTANCE, which is raw event
			// units, from the press point. Equal offsets count as vertical, and the locking move
			// sends no callback.
			if (moveOrientation == ZOOM_MOVE_ORIENTATION_NONE) {
				float smpx = Math.abs(x - mLastPressX);
				float smpy = Math.abs(y - mLastPressY);
				if(smpx > MIN_MOVE_DISTANCE || smpy > MIN_MOVE_DISTANCE) {
					if(smpx > smpy) {
						moveOrientation = ZOOM_MOVE_ORIENTATION_HORIZONTAL;
					} else {
						moveOrientation = ZOOM_MOVE_ORIENTATION_VERTICAL;
					}
				}
			} else if(moveOrientation == ZOOM_MOVE_ORIENTATION_HORIZONTAL) {
				// Sends only the change since the previous move; going from x 100 to 112 sends 12.
				mMoveX = x - mLastMoveX;
				mLastMoveX = x;
				if(listener != null) {
					listener.moveXGraph(mMoveX);
				}
			} else if(moveOrientation == ZOOM_MOVE_ORIENTATION_VERTICAL) {
				// In viewModel 1, vertical moves are consumed without updating mLastMoveY.
				if (ScopeConfig.viewModel == 1) {
					return ret;
				}
				mMoveX = y - mLastMoveY;
				mLastMoveY = y;
				moveYGraph(mMoveX);
			}
			break;
		default:
			ret = false;
			break;
		}
		
		return ret;
	}
	
	private void moveYGraph(float mMoveY) {
		// Vertical panning is dropped unless setMoveZoomVertical(true) was called.
		if(listener != null && canMoveZoomVertical) {
			listener.moveYGraph(mMoveY);
		}
	}

	/**
	 * 计算两指间X方向距离
	 */
	private float distanceX(MotionEvent event) 
	{
		float distanceX;
		
		// With fewer than two pointers this returns Float.MAX_VALUE, so callers see a huge spread
		// rather than zero.
		if( event.getPointerCount() < 2 )
			return Float.MAX_VALUE;
		else
			distanceX =  event.getX(0) - event.getX(1);
		
		return Math.abs( distanceX );
	}
	
	private float distanceY(MotionEvent event) 
	{
		float distanceY;
		
		if( event.getPointerCount() < 2 )
			return Float.MAX_VALUE;
		else
			distanceY =  event.getY(0) - event.getY(1);
		
		return Math.abs( distanceY );
	}
	public void setScopeSurfaceViewListener(ScopeSurfaceViewListener l) {
		this.listener = l;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The listener recomputes its coordinates only when size or position changed.
		if (changed && listener != null) {
			listener.remeasureCoordnate();
		}
	}

}
