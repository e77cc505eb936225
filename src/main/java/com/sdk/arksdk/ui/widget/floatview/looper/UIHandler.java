package com.sdk.arksdk.ui.widget.floatview.looper;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler: window and view work posted here runs on the UI thread.
 */
public class UIHandler {
	/**
	 * Bound to the main looper, so tasks run on the UI thread whichever thread posts them.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void postDelayed(Runnable task, long time) {
		mainHandler.postDelayed(task, time);
	}

	/**
	 * With removePending, copies of the task still waiting are dropped first, so it runs once.
	 */
	public static void postDelayed(Runnable task, long time, boolean removePending) {
		if (removePending) {
			// removeCallbacks matches by Runnable instance, so a task posted as a new object each
			// time is not removed.
			mainHandler.removeCallbacks(task);
		}
		mainHandler.postDelayed(task, time);
	}

	public static void removeCallbacks(Runnable task) {
		mainHandler.removeCallbacks(task);
	}
}
