/*
 * Turns activity pause and resume callbacks into app-level foreground and background events for
 * registered listeners. init registers one tracker with the Application, and it must run before
 * getInstance, which otherwise throws. A resume marks the app foreground at once and notifies
 * listeners only when it was in the background. A pause schedules a check 500 ms later that
 * reports background only if no activity resumed in the meantime. The isForeground and isPaused
 * flags and the pendingCheck runnable are shared between these callbacks and the handler.
 */
package com.taldedor.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

	public static final String TAG=AppForegroundTracker.class.getName();
	private static AppForegroundTracker instance;
	/**
	 * Copy-on-write list, so a listener can be added while a notification loop is iterating over
	 * it.
	 */
	private List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
	public interface ForegroundListener {
		void onBecameForeground();

		void onBecameBackground();
	}
	
	private boolean isForeground = false, isPaused = true;
	/**
	 * new Handler() binds to the looper of the thread that creates the tracker, so the delayed
	 * check runs on that thread.
	 */
	private Handler handler = new Handler();

	public static AppForegroundTracker init(Application application) {
		// A second init call returns the existing tracker without registering callbacks again, so
		// events are not doubled.
		if (instance == null) {
			instance = new AppForegroundTracker();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public static AppForegroundTracker getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Foreground is not initialised - invoke "
					+ "at least once with parameterised init/get");
		}
		return instance;
	}

	public void addListener(ForegroundListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public void onActivityResumed(Activity activity) {
		isPaused = false;
		boolean wasBackground = !isForeground;
		isForeground = true;

		// Cancelling the pending check means a switch between activities (pause of one, resume of
		// another within 500 ms) is not reported as background.
		if (pendingCheck != null)
			handler.removeCallbacks(pendingCheck);

		if (wasBackground) {
			for (ForegroundListener l : listeners) {
				// Each listener is called in its own try, so one throwing listener does not stop
				// the others.
				try {
					l.onBecameForeground();
				} catch (Exception exc) {
					Log.e(TAG, "Listener threw exception!", exc);
				}
			}
		}
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		isPaused = true;

		if (pendingCheck != null)
			handler.removeCallbacks(pendingCheck);

		// report background only if no activity resumed within the delay
		handler.postDelayed(pendingCheck = new Runnable() {
			@Override
			public void run() {
				// Checked again at run time: if any activity resumed after the pause, isPaused is
				// false and nothing is reported.
				if (isForeground && isPaused) {
					isForeground = false;
					for (ForegroundListener l : listeners) {
						try {
							l.onBecameBackground();
						} catch (Exception exc) {
							Log.e(TAG, "Listener threw exception!", exc);
						}
					}
				}
			}
		}, 500);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	private Runnable pendingCheck;
}
