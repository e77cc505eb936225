/*
 * Tracks the app's current Activity and its lifecycle state and passes changes on to registered
 * listeners. When the platform offers Application lifecycle callbacks it hooks them; otherwise it
 * polls the top Activity every second through UIHandler. An inner detector separately polls
 * whether the app is in the foreground every second and reports only transitions. Registering a
 * listener starts tracking, and removing the last one stops it and forgets the current Activity.
 * The top Activity comes from the SDK when it has one, else from reflecting over the framework's
 * activity records.
 */
package com.sdk.arksdk.ui.widget.floatview.util.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.Utils;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.TopActivity;
import com.sdk.arksdk.ui.widget.floatview.looper.UIHandler;
import com.sdk.arksdk.ui.widget.floatview.util.base.Check;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity监测类,作用1.通知注册者当前Activity生命周期的变化,2.获取当前Activity是发生改变
 *
 */
public class ActivityDetector {

	/**
	 * 注册Activity变化的监听
	 *
	 */
	public interface ActivityChangedListener {
		/**
		 * 当前Activity变化
		 *
		 * @param lastActivity    之前的Activity,有可能是null
		 * @param currentActivity 当前的Activity,有可能是null
		 */
		void onChanged(Activity lastActivity,Activity currentActivity);

		/**
		 * 进入后台
		 *
		 * @param activity Activity当前handler,有可能是null
		 */
		void onPaused(Activity activity);
		/**
		 * 前台变化
		 *
		 * @param isForeGround 前台
		 * @param activity     Activity当前handler,有可能是null
		 */
		void onForegroundChanged(boolean isForeGround, Activity activity);

		/**
		 * 结束
		 *
		 * @param activity Activity当前handler,有可能是null
		 */
		void onDestroy(Activity activity);
	}

	// 通知时遍历副本,回调中可安全增删监听
	private List<ActivityChangedListener> holdingListener = new ArrayList<ActivityChangedListener>();
	private List<ActivityChangedListener> runningListener = new ArrayList<ActivityChangedListener>();

	/**
	 * Built on the first getInstance call; the constructor already looks up the top Activity and
	 * samples foreground state.
	 */
	private static class SingletonHolder {
		private static ActivityDetector instance = new ActivityDetector();
	}

	// 前后台侦测
	private ForegroundDetector foregroundDetector;

	// 当前Activity
	private Activity currentActivity;

	// 当前Activity生命周期状态
	private ActivityLifeCycle currentLifeCycle;

	/**
	 * 获取实例
	 */
	public static ActivityDetector getInstance() {
		return SingletonHolder.instance;
	}

	private void syncAllListener() {
		runningListener.clear();
		runningListener.addAll(holdingListener);
	}

	private void signalOnChanged(Activity last, Activity current) {
		syncAllListener();
		for (ActivityChangedListener l : runningListener) {
			l.onChanged(last,current);
		}
	}

	private void signalOnDestroy(Activity activity) {
		syncAllListener();
		for (ActivityChangedListener l : runningListener) {
			l.onDestroy(activity);
		}
	}

	private void signalOnPaused(Activity activity) {
		// Pausing is the only step that sets LIFE_ON_PAUSE here; onChanged and onDestroy leave
		// currentLifeCycle as it was.
		currentLifeCycle = ActivityLifeCycle.LIFE_ON_PAUSE;
		syncAllListener();
		for (ActivityChangedListener l : runningListener) {
			l.onPaused(activity);
		}
	}

	private void signalOnForegroundChanged(boolean isForeGround, Activity activity) {
		syncAllListener();
		for (ActivityChangedListener l : runningListener) {
			l.onForegroundChanged(isForeGround, activity);
		}
	}

	/**
	 * A different Activity only replaces currentActivity and fires onChanged; the lifecycle state
	 * is set on a repeat call with the same Activity. Example: after A pauses,
	 * onActivityStarted(B) fires onChanged(A, B) and the state stays LIFE_ON_PAUSE;
	 * onActivityResumed(B) then finds B current and sets LIFE_ON_RESUME.
	 */
	private void refreshCurrentActivity(Activity activity) {
		if (currentActivity != activity) {
			Activity last = currentActivity;
			setCurrentActivity(activity);
			signalOnChanged(last, activity);
		} else {
			checkActivityExist(activity);
		}
	}
	private Application.ActivityLifecycleCallbacks activityCallback;

	private void registerActivityCallback() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Started and resumed both feed refreshCurrentActivity, so the second call of the pair
			// settles the lifecycle state; created, stopped and saved-state events are ignored.
			activityCallback = new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
					refreshCurrentActivity(activity);
				}

				@Override
				public void onActivityResumed(Activity activity) {
					refreshCurrentActivity(activity);
				}

				@Override
				public void onActivityPaused(Activity activity) {
					signalOnPaused(activity);
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					signalOnDestroy(activity);
				}
			};
			Utils.getApp().registerActivityLifecycleCallbacks(activityCallback);
			// start and stop read this flag to decide whether there is anything to register or
			// undo.
			applicationCallbackSet = (activityCallback != null);
		}
	}

	private void unregisterActivityCallback() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Check.d(activityCallback != null, "必须先调用registerCallback");
			Utils.getApp().unregisterActivityLifecycleCallbacks(activityCallback);
			activityCallback = null;
			applicationCallbackSet = false;
		}
	}

	private boolean applicationCallbackSet;
	private Runnable applicationCallbackTrick;

	// 低版本没有生命周期回调时,定时轮询顶层Activity
	private void initActivityCallbackBackward() {
		// Each run reschedules itself one second later while applicationCallbackTrick is non-null,
		// so stop ends the loop by clearing the field as well as removing the pending callback.
		applicationCallbackTrick = new Runnable() {
			@Override
			public void run() {
				final Activity top = getTopActivityByReflection();
				if (top != null) {
					refreshCurrentActivity(top);
				} else if (currentActivity != null) {
					if(currentActivity.isFinishing()){
						signalOnDestroy(currentActivity);
					}else{
						signalOnPaused(currentActivity);
					}
				}
				if (applicationCallbackTrick != null) {
					UIHandler.postDelayed(applicationCallbackTrick, 1000L);
				}
			}
		};
	}

	private void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	private void checkActivityExist(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			currentLifeCycle = ActivityLifeCycle.LIFE_ON_DESTROY;
		} else {
			currentLifeCycle = ActivityLifeCycle.LIFE_ON_RESUME;
		}
	}

	/**
	 * Does nothing while applicationCallbackSet is true. Otherwise it registers lifecycle
	 * callbacks when the platform has them, or else schedules the polling task to run at once. In
	 * both cases it restarts the foreground poller.
	 */
	public void start() {
		if (!applicationCallbackSet) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && activityCallback == null) {
				registerActivityCallback();
			} else if (applicationCallbackTrick == null) {
				initActivityCallbackBackward();
				UIHandler.postDelayed(applicationCallbackTrick, 0);
				applicationCallbackSet = true;
			}
			foregroundDetector.start();
		}

	}

	/**
	 * Undoes start and drops the cached Activity, so getTop must look it up again;
	 * currentLifeCycle and the foreground flag keep their last values.
	 */
	public void stop() {
		if (applicationCallbackSet) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				unregisterActivityCallback();
			} else {
				if (applicationCallbackTrick != null) {
					UIHandler.removeCallbacks(applicationCallbackTrick);
					applicationCallbackTrick = null;
				}
			}
			foregroundDetector.stop();
			applicationCallbackSet = false;
			currentActivity = null;
		}
	}

	/**
	 * Seeding currentActivity lets getTop answer before any lifecycle event. currentLifeCycle
	 * stays null until the first refresh, and tracking begins only when a listener registers.
	 */
	public ActivityDetector() {
		setCurrentActivity(getTopActivityByReflection());
		foregroundDetector = new ForegroundDetector(this);
	}

	/**
	 * 注册Activity变化监听
	 *
	 * @param listener 监听者
	 */
	public void registerActivityChangedListener(ActivityChangedListener listener) {
		// A listener already present is ignored. Each newly added one calls start, which is a
		// no-op once tracking runs.
		if (listener == null) {
			Check.d(false);
		} else if (!holdingListener.contains(listener)) {
			holdingListener.add(listener);
			start();
		}
	}

	/**
	 * 注销Activity变化监听
	 *
	 * @param listener 监听者
	 */
	public void unregisterActivityChangedListener(ActivityChangedListener listener) {
		// Removing the last listener stops all tracking; a listener that was never added changes
		// nothing.
		if (listener == null) {
			Check.d(false);
		} else if (holdingListener.contains(listener)) {
			holdingListener.remove(listener);
			if (holdingListener.isEmpty()) {
				stop();
			}
		}
	}

	/**
	 * 检测应用是否位于前台
	 */
	public boolean isForegroundRunning() {
		// Both must hold: the last lifecycle step recorded was a resume, and the latest foreground
		// poll saw the app in front. Before the first refresh currentLifeCycle is null, so the
		// result is false.
		return (currentLifeCycle == ActivityLifeCycle.LIFE_ON_RESUME) && foregroundDetector.isForeGround();
	}

	/**
	 * 检测应用是否位于前台并未锁屏
	 */
	public boolean isForegroundRunningExceptScreenLocked() {
		return isForegroundRunning() && !TopActivity.isKeyguardLocked();
	}

	/**
	 * 获取当前Activity,有可能是null
	 */
	public Activity getTop() {
		// A fresh lookup happens only when nothing is cached; a cached Activity is returned as it
		// is.
		ensureCurrentActivity();
		Check.d(currentActivity != null);
		return currentActivity;
	}

	private void ensureCurrentActivity() {
		if (currentActivity == null) {
			currentActivity = getTopActivityByReflection();
		}
	}

	/**
	 * 是否在白名单里
	 *
	 * @param topActivity
	 * @return 始终为false
	 */
	public boolean isInWhiteList(ComponentName topActivity) {
		return false;
	}


	/**
	 * 反射获取
	 */
	public static Activity getTopActivityByReflection() {

		// 优先使用SDK传入的Activity
		if(null != ArkSdk.getInstance().getCurrentActivity()){
			return ArkSdk.getInstance().getCurrentActivity();
		}

		// The reflection path needs the top Activity's class name to match against; without one it
		// returns null.
		String topActivityClassName = TopActivity.getTopActivityName();
		if (TextUtils.isEmpty(topActivityClassName)) {
			return null;
		}
		// The framework's current ActivityThread and its mActivities map of activity records are
		// reached by reflection. Each record's intent component class name is compared with the
		// top name, and the activity field of the first match is returned.
		Object activityThread = ReflectUtils.reflect("android.app.ActivityThread")
				.method("currentActivityThread")
				.get();
		if (activityThread == null) {
			return null;
		}
		Map activities = (Map) ReflectUtils.reflect(activityThread)
				.field("mActivities")
				.get();
		if(activities == null) {
			return null;
		}
		for (Object activityRecord : activities.values()) {
			Intent intent = (Intent) ReflectUtils.reflect(activityRecord)
					.field("intent")
					.get();
			if (intent != null) {
				if (topActivityClassName.equals(intent.getComponent().getClassName())) {
					return (Activity) ReflectUtils.reflect(activityRecord)
							.field("activity")
							.get();
				}
			}
		}
		// No record matched the top class name.
		return null;
	}


	/**
	 * 前台侦测器
	 *
	 */
	private class ForegroundDetector {
		/**
		 * Set from AppUtils in the constructor and afterwards changed only by the polling task
		 * when the answer flips.
		 */
		private boolean isForeground;
		private Runnable detectorTask;
		private final ActivityDetector parentDetector;


		public boolean isForeGround() {
			return isForeground;
		}

		private ForegroundDetector(ActivityDetector detector) {
			parentDetector = detector;
			isForeground = AppUtils.isAppForeground();
		}

		/**
		 * 检测是否在前台
		 */
		public void start() {
			// Removing the previous task first keeps a single polling chain alive when start runs
			// again.
			if (detectorTask != null) {
				UIHandler.removeCallbacks(detectorTask);
			}
			// The first check runs after one second, and each run reschedules itself while
			// detectorTask is non-null. Listeners hear only changes, together with the top
			// Activity ActivityUtils reports at that moment.
			UIHandler.postDelayed(detectorTask = new Runnable() {
				@Override
				public void run() {
					boolean lastForeground = isForeground;
					boolean currentForeground = AppUtils.isAppForeground();
					if (currentForeground != lastForeground) {
						isForeground = currentForeground;
						parentDetector.signalOnForegroundChanged(isForeground, ActivityUtils.getTopActivity());
					}


					if(detectorTask != null) {
						UIHandler.postDelayed(detectorTask, 1000L);
					}
				}
			}, 1000L);
		}

		/**
		 * 注销
		 */
		public void stop() {
			if (detectorTask != null) {
				// Clearing detectorTask also makes a run already in progress skip its reschedule.
				UIHandler.removeCallbacks(detectorTask);
				detectorTask = null;
			}
		}
	}
}
