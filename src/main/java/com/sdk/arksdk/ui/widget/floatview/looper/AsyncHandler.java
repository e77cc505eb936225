/*
 * Runs tasks on one shared background HandlerThread that the static initializer starts. post,
 * postDelayed and removeCallbacks go through its Handler and silently do nothing once destroy has
 * cleared it.
 */
package com.sdk.arksdk.ui.widget.floatview.looper;

import android.os.Handler;
import android.os.HandlerThread;

import com.sdk.arksdk.ui.widget.floatview.util.base.Check;

/**
 * 独立线程的异步handler
 */
public class AsyncHandler  {
	// 独立的检测线程
	private static HandlerThread operatorThread = new HandlerThread("HandlerThread");

	public static Handler getHandler() {
		return operatorHandler;
	}

	// 检测线程执行Handler
	private static Handler operatorHandler;

	static {
		init();
	}

	public static void init() {
		// The thread is started while this thread holds its monitor, so the HandlerThread's own
		// locked step that sets the Looper and notifies cannot run until wait releases the lock;
		// the wake-up is therefore not missed.
		synchronized (operatorThread) {
			operatorThread.start();
			try{
				// 同步等待线程的Looper准备好
				operatorThread.wait();
				operatorHandler = new Handler(operatorThread.getLooper());
			}catch (Exception e) {
				e.printStackTrace();
				Check.d(e);
			}
		}
	}

	public static void destroy() {
		synchronized (AsyncHandler.class) {
			if (operatorThread != null) {
				operatorThread.quit();
				operatorThread = null;
				operatorHandler = null;
			}
		}
	}

	public static void post(Runnable task) {
		// The field is read once into a local so the null check and the call use the same Handler
		// even if destroy clears the field in between.
		Handler handler = operatorHandler;
		if (handler != null) {
			handler.post(task);
		}
	}

	public static void postDelayed(Runnable task,long time) {
		Handler handler = operatorHandler;
		if (handler != null) {
			handler.postDelayed(task, time);
		}
	}

	public static void removeCallbacks(Runnable task) {
		Handler handler = operatorHandler;
		if (handler != null) {
			handler.removeCallbacks(task);
		}
	}
	
}
