/*
 * Lazily created singleton that hands UI-side work to a ThreadManager selected by this class's
 * name and posts results back through a Handler on the main Looper.
 */
package com.Ixteto.maxi.scope.threads.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.Ixteto.maxi.scope.threads.ThreadManager;

/**
 * @ClassName:  TaskManager   
 * 
 * @PackageName:   com.Ixteto.maxi.scope.threads.task 
 *   
 * @Description:  任务管理器, 负责将ui界面的任务交由ThreadManager管理  
 *   
 */
public class TaskManager {
	private static TaskManager instanceDataManager;
	/**
	 * 主线程hanler
	 */
	private Handler mHandler = null;
	private TaskManager(Activity activity){
		//获取主线程handler
		mHandler = new Handler(Looper.getMainLooper());
	}
	/**
	 * 获取TaskManager实例
	 * @param activity
	 * @return
	 */
	public static TaskManager getInstance(Activity activity){
		if(instanceDataManager == null){
			instanceDataManager = new TaskManager(activity);
		}
		return instanceDataManager;
	}
	
	/**
	 * 查询测试数据
	 * @param client
	 */
	public void queryData(EventListener client){
		String className  = TaskManager.class.getName();
		ThreadManager.getInstance(className).startTask(new Runnable() {

			@Override
			public void run() {
				// A task that is interrupted before it runs returns at once without posting
				// anything to the main thread.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				
				// Posting through mHandler makes the inner runnable run on the main (UI) thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						
					}
				});
				
			}
		});
	}
	/**
	 * 结束任务
	 * @param taskId
	 */
	public void onDestroy(long taskId){
		// This resolves to the same class name that queryData passes, so both calls give
		// ThreadManager.getInstance the same name.
		String className  = getClass().getName();
		ThreadManager.getInstance(className).onDestroy();
	}
}
