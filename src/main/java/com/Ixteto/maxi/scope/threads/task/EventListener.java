/*
 * Callback that receives one result of type T through onCallBack.
 */
package com.Ixteto.maxi.scope.threads.task;

/**
 * EventListener
 * 回调listener
 */
public interface EventListener<T> {
	void onCallBack(T object);
}
