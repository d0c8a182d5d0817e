/*
 * Runs a background HandlerThread whose messages go to one Handler.Callback. createHandlerThread
 * starts the thread and then binds a Handler to its Looper. The send, obtain and remove methods
 * forward to that Handler, so each message is handled on this thread.
 */
package com.Ixteto.maxi.scope.threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * @ClassName: MyHandlerThread
 * 
 * @PackageName:com.Ixteto.maxi.scope.threads
 * 
 * @Description: 自定义的含有handler的Thread类，
 *               所有消息都交给该thread的handler处理
 * 
 */
public class MyHandlerThread extends HandlerThread {

	/**
	 * handler counterpart
	 */
	private Handler subHandler = null;

	/**
	 * The constructors are private, so instances come only from createHandlerThread, which binds
	 * the Handler before returning.
	 */
	private MyHandlerThread(String name) {

		super(name);
	}

	private MyHandlerThread(String name, int priority) {

		super(name, priority);
	}

	/**
	 * Static inital method to renew a HandlerThread
	 * 
	 * @param callback
	 *            the CallBack of the Handler
	 * @param threadName
	 *            thread name
	 * @return new HandlerThread
	 */
	public static MyHandlerThread createHandlerThread(Handler.Callback callback,
			String threadName) {

		MyHandlerThread newHandlerThread = new MyHandlerThread(threadName);
		// start must come before getLooper, because HandlerThread prepares its Looper in run;
		// getLooper returns null for a thread not yet started and otherwise blocks until the
		// Looper exists.
		newHandlerThread.start();
		newHandlerThread.subHandler = new Handler(newHandlerThread.getLooper(),
				callback);

		return newHandlerThread;
	}

	/**
	 * Renew similar methods to new Handler so that the new handlerThread can be
	 * used like original handler
	 * 
	 * @param msg
	 */
	public void sendMessage(Message msg) {

		// When no Handler is bound, the message is silently dropped; each send method repeats this
		// check.
		if (null == subHandler) {

			return;
		}
		subHandler.sendMessage(msg);
	}

	public void sendEmptyMessage(int what) {

		if (null == subHandler) {

			return;
		}
		subHandler.sendEmptyMessage(what);
	}

	public void sendEmptyMessageAtTime(int what, long uptimeMillis) {

		if (null == subHandler) {

			return;
		}
		subHandler.sendEmptyMessageAtTime(what, uptimeMillis);
	}

	public void sendEmptyMessageDelayed(int what, long delayMillis) {

		if (null == subHandler) {

			return;
		}
		subHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendMessageAtFrontOfQueue(Message msg) {

		if (null == subHandler) {

			return;
		}
		subHandler.sendMessageAtFrontOfQueue(msg);
	}

	public void sendMessageAtTime(Message msg, long uptimeMillis) {

		if (null == subHandler) {

			return;
		}
		subHandler.sendMessageAtTime(msg, uptimeMillis);
	}

	public void sendMessageDelayed(Message msg, long delayMillis) {

		if (null == subHandler) {

			return;
		}
		subHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Unlike the send methods, the obtain methods and removeWhatMessage have no null check and
	 * depend on the factory having bound the Handler.
	 */
	public Message obtainMessage() {

		return subHandler.obtainMessage();
	}

	public Message obtainMessage(int what) {

		return subHandler.obtainMessage(what);
	}

	public Message obtainMessage(int what, Object obj) {

		return subHandler.obtainMessage(what, obj);
	}

	public Message obtainMessage(int what, int arg1, int arg2) {

		return subHandler.obtainMessage(what, arg1, arg2);
	}

	public Message obtainMessage(int what, int arg1, int arg2,
			Object obj) {

		return subHandler.obtainMessage(what, arg1, arg2,
				obj);
	}

	/**
	 * removeWhatMessage
	 * 
	 * @param what
	 */
	public void removeWhatMessage(int what) {

		// Removes every pending message with this what code from this thread's queue; a message
		// already being handled is not affected.
		subHandler.removeMessages(what);
	}
}
