/*
 * Redirects activity launches by swapping the Instrumentation held by the framework's
 * ActivityThread for a RedirectInstrumentation, using reflection. Both start methods record the
 * requested class in startedClass and then launch from the application context;
 * RedirectInstrumentation.newActivity reads that class back to create it in place of the target
 * class. setPackageName and setTargetClass must run before hookInstrumentation, because their
 * values are passed into the RedirectInstrumentation constructor only at hook time.
 */
package com.sdk.arksdk.utils.launch;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityRedirector {


    private String packageName;
    private Class<?> targetClass;
    /**
     * The class from the most recent start call; each call overwrites it, and
     * RedirectInstrumentation reads it through getStartedClass.
     */
    private Class<?> startedClass;

    private static ActivityRedirector instance;

    public static ActivityRedirector getInstance() {
        if (instance == null) {
            synchronized (ActivityRedirector.class) {
                if (instance == null) {
                    instance = new ActivityRedirector();
                }
            }
        }
        return instance;
    }

    private ActivityRedirector() {
    }

    public ActivityRedirector setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public ActivityRedirector setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    /**
     * 启动Activity
     */
    public void startActivity(Context context, Class<?> tClass) {
        startedClass = tClass;
        Context application = context.getApplicationContext();
        Intent intent = new Intent(context, tClass);
        // NEW_TASK is required because the launch goes through the application context and not
        // through an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * When an intent is given, its own component decides what opens, and tClass is only recorded;
     * setFlags replaces any flags the caller had already set.
     */
    public void startActivityWithIntent(Context context, Class<?> tClass, Intent intent) {
        startedClass = tClass;
        Context application = context.getApplicationContext();
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        } else {
            Intent to = new Intent(context, tClass);
            to.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(to);
        }
    }

    /**
     * If any step fails, the exception is printed and the current Instrumentation stays in place;
     * each call wraps whatever instrumentation is current, so a second call wraps the first
     * redirector.
     */
    public void hookInstrumentation() {

        try {
            //获取ActivityThread类
            Class activityThreadClass = Class.forName("android.app.ActivityThread");

            //获取currentActivityThread方法
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so the argument given to invoke is ignored.
            Object activityThread = currentActivityThreadMethod.invoke(activityThreadClass);

            //进行操作前要先取得原始的Instrumentation
            Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            Instrumentation baseInstrumentation = (Instrumentation) instrumentationField.get(activityThread);

            //偷天换日  狸猫换太子
            Instrumentation redirectInstrumentation = new RedirectInstrumentation(baseInstrumentation, packageName, targetClass);
            instrumentationField.set(activityThread, redirectInstrumentation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Class getStartedClass() {
        return startedClass;
    }
}
