/*
 * Callback given an int that identifies the view that became current.
 */
package com.Ixteto.maxi.scope.listener;

public interface OnViewChangeListener {
    /**
     *
     * @param view 当前view
     */
    public void OnViewChange(int view);
}
