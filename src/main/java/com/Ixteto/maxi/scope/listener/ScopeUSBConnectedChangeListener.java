/*
 * USB lifecycle callbacks; attaching and connecting are reported as separate events.
 */
package com.Ixteto.maxi.scope.listener;

public interface ScopeUSBConnectedChangeListener {
    /**
     * USB插入
     */
    public void onAttach();
    
    /**
     *   USB连接
     */
    public void onConnected();
    
    /**
     *   USB拔出
     */
    public void onDetached();

}
