/*
 * Wraps the platform Instrumentation so that activity launches can be pointed at one fixed class
 * and the requested class is still what gets created. redirectStartActivity builds an explicit
 * intent for targetClass in packageName, copies across only the extras, and forwards the intent
 * through the wrapped instrumentation's execStartActivity by reflection. newActivity reverses the
 * swap by using the class that ActivityRedirector recorded. Only newActivity overrides a framework
 * method; other Instrumentation calls use this object's inherited code, not baseInstrumentation.
 */
package com.sdk.arksdk.utils.launch;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;

public class RedirectInstrumentation extends Instrumentation {
    private Instrumentation baseInstrumentation;
    private Class<?> targetClass;
    private String packageName;

    public RedirectInstrumentation(Instrumentation baseInstrumentation, String packageName, Class<?> targetClass) {
        this.baseInstrumentation = baseInstrumentation;
        this.targetClass = targetClass;
        this.packageName = packageName;
    }

    /**
     * Of the original intent only the extras carry over; action, data and flags are dropped, and
     * NEW_TASK is set. Returns null when the reflective call fails.
     */
    public ActivityResult redirectStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        Intent redirectIntent = new Intent();
        redirectIntent.setComponent(new ComponentName(packageName, targetClass.getName()));
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent != null && intent.getExtras() != null) {
            redirectIntent.putExtras(intent.getExtras());
        }

        try {
            Method execStartActivityMethod = Instrumentation.class.getDeclaredMethod("execStartActivity",
                    Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class,
                    int.class, Bundle.class);
            // Invoked on baseInstrumentation, so the launch runs through the original
            // instrumentation's state, not through this wrapper.
            return (ActivityResult) execStartActivityMethod.invoke(baseInstrumentation, who, contextThread,
                    token, target, redirectIntent, requestCode, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException
            , IllegalAccessException, ClassNotFoundException {
        // Only a start redirected to the target class is swapped for the class that was asked for.
        Class<Activity> aClass = (Class<Activity>) cl.loadClass(targetClass.getName().equals(className)
                ? ActivityRedirector.getInstance().getStartedClass().getName() : className);
        // newInstance needs a public no-argument constructor; a request for the target class name
        // creates the started class, and any other name is loaded unchanged.
        return aClass.newInstance();
    }

}
