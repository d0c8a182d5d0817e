/*
 * Parameterless callback, so implementers get no detail about the missing configuration.
 */
package com.Ixteto.maxi.scope.listener;

/**
 * 用于通知采样配置还没有设置,改通知由USB通信返回
 *
 */
public interface RcvSmapleConfigNoSetListener {
    
    public void rcvSmapleConfigNoSet();
}
