/*
 * Looks up the component at the top of the front running task and reads the lock-screen state,
 * using system services from AppContextProvider. getTopActivityName relies on getTopActivity and
 * returns null whenever it does.
 */
package com.sdk.arksdk;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.sdk.arksdk.utils.AppContextProvider;

import java.util.List;

public class TopActivity {

    /**
     * 获取正在运行的任务栈中最上面的Activity
     *
     * @return 顶部Activity的ComponentName
     */
    public static ComponentName getTopActivity() {
        try {
            // Asks for at most one task, the front one; on recent Android versions this list is
            // limited to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = AppContextProvider.getActivityManager().getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                return runningTaskInfo == null ? null : runningTaskInfo.topActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取顶级Activity的名称
     *
     * @return String :app的顶级activity的名字。
     */
    public static String getTopActivityName() {
        ComponentName componentName = getTopActivity();
        if (componentName != null) {
            return componentName.getClassName();
        }

        return null;
    }


    /**
     * 判断是否处于锁屏状态
     *
     * @return true：是  false：否
     */
    public static boolean isKeyguardLocked() {
        // True while the lock screen is showing or input is otherwise restricted by the keyguard.
        return AppContextProvider.getKeyguardManager().inKeyguardRestrictedInputMode();
    }


}
