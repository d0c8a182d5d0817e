/*
 * Gesture callbacks for the scope surface: vertical and horizontal gestures each have start, zoom
 * and end calls, X and Y moves pass deltas, and moveYGraph returns a boolean.
 */
package com.Ixteto.maxi.scope.listener;

public interface ScopeSurfaceViewListener {
	public void startVerticalGraph(float x, float y);
	public void startHorizontalGraph(float x, float y);
	public void zoomVerticalGraph(float spanX,float spanY,float startX, float translateY,boolean can);
	public void zoomHorizontalGraph(float spanX,float spanY,float startX, float translateY);
	public void moveXGraph(float deltaX);
	public boolean moveYGraph(float deltaY);
	public void endVerticalGraph();
	public void endHorizontalGraph();
	public void remeasureCoordnate();
}
