/*
 * Reports a selected graph type, with a flag telling whether it is being added.
 */
package com.Ixteto.maxi.scope.listener;

import com.Ixteto.maxi.scope.util.ScopeConstant;

/**
 * Y坐标轴选择监听器
 */
public interface YCoordinateSelectedListener {

    public void selectedCoordinate(ScopeConstant.GraphType graphType, boolean isAdd);
}
