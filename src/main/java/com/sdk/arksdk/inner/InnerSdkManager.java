/*
 * Thin facade that checks and logs each call, then hands it to the ArkSdk or SdkCore singleton.
 * Application setup and debug toggling run synchronously on the caller's thread. Every other
 * method wraps its work in a Runnable and queues it on mainHandler through runMainThread. Because
 * Handler.post always enqueues rather than running inline, that work happens after the caller
 * returns, even on the main thread, and posts from one thread run in the order they were made. A
 * null Activity or Application throws RuntimeException at once, before anything is logged or
 * queued.
 */
package com.sdk.arksdk.inner;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.bean.UCOrientation;
import com.sdk.arksdk.listener.ArkAuthenticationListener;
import com.sdk.arksdk.listener.ArkInitListener;
import com.sdk.arksdk.listener.ArkLoginListener;
import com.sdk.arksdk.listener.ArkLogoutListener;
import com.sdk.arksdk.listener.ArkPayListener;
import com.sdk.arksdk.manager.SdkCore;

/**
 * Forwards each SDK entry point to ArkSdk (logout and account switch to SdkCore), posting most
 * calls to the main thread through mainHandler.
 */
public class InnerSdkManager {
    /**
     * Bound to the main looper in the constructor, so every Runnable given to runMainThread runs
     * on the UI thread; each manager instance has its own handler.
     */
    public Handler mainHandler;

    public InnerSdkManager() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                }
            }
        };
    }

    public void initAppliction(
            final Application application,
            final UCOrientation screenOrientation
    ) {
        // Checked on the calling thread, so a null Application fails at once instead of inside
        // ArkSdk.
        if (application == null) {
            throw new RuntimeException("No Appliction was obtained！");
        }
        Log.d("ArkClubSDK", "Execute function：initAppliction--->Application：" + application.getClass().getName());

        // Called directly rather than posted, so ArkSdk is set up before this method returns.
        ArkSdk.getInstance().init(application, screenOrientation);
    }

    public void openDebug(Boolean isDebug) {
        Log.d("ArkClubSDK", "Execute function：openDebug：" + isDebug);
        // Applied immediately on the calling thread, not through mainHandler.
        ArkSdk.getInstance().setLogEnabled(isDebug);
    }

    public void initSdk(final Activity activity, final ArkInitListener listener) {
        // Checked before posting, so the error surfaces on the caller's thread; the captured
        // activity and listener are held until the queued initialize runs.
        if (activity == null) {
            throw new RuntimeException("No MainActivity was obtained！");
        }
        Log.d("ArkClubSDK", "Execute function：create--->Activity：" + activity.getClass().getName());
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().initialize(activity, listener);
            }
        });
    }

    public void onResuem(final Activity activity) {
        if (activity == null) {
            throw new RuntimeException("No MainActivity was obtained！");
        }
        Log.d("ArkClubSDK", "Execute function：onResuem--->Activity：" + activity.getClass().getName());
        // The lifecycle forwards all follow this pattern: when called from the Activity's own
        // callback on the main thread, ArkSdk sees the event only after that callback has
        // returned.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().onActivityResumed(activity);
            }
        });
    }

    public void onStart(final Activity activity) {
        if (activity == null) {
            throw new RuntimeException("No MainActivity was obtained！");
        }
        Log.d("ArkClubSDK", "Execute function：onStart--->Activity：" + activity.getClass().getName());
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().onActivityStarted(activity);
            }
        });
    }


    public void onPause(final Activity activity) {
        if (activity == null) {
            throw new RuntimeException("No MainActivity was obtained！");
        }
        Log.d("ArkClubSDK", "Execute function：onPause--->Activity：" + activity.getClass().getName());
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().onActivityPaused(activity);
            }
        });
    }

    public void onStop(final Activity activity) {
        if (activity == null) {
            throw new RuntimeException("No MainActivity was obtained！");
        }
        Log.d("ArkClubSDK", "Execute function：onStop--->Activity：" + activity.getClass().getName());
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().onActivityStopped(activity);
            }
        });
    }


    /**
     * Posts ArkSdk.login, which picks account or device login.
     */
    public void login() {
        Log.d("ArkClubSDK", "Execute function：login");
        // Queued behind any listener registration posted earlier from the same thread, so
        // setLoginListener has already run when ArkSdk.login starts.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().login();
            }
        });
    }

    public void addLoginListener(final ArkLoginListener listener) {
        Log.d("ArkClubSDK", "Execute function：addLoginListener");
        // Registration is deferred to the main thread, so it is not yet in place when this method
        // returns.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().setLoginListener(listener);
            }
        });
    }

    public void addLogoutListener(final ArkLogoutListener listener) {
        Log.d("ArkClubSDK", "Execute function：addLogoutListener");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().setLogoutListener(listener);
            }
        });
    }

    public void addPayListener(final ArkPayListener listener) {
        Log.d("ArkClubSDK", "Execute function：ArkPayListener");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().setPayListener(listener);
            }
        });
    }

    public void addAuthenticationListener(final ArkAuthenticationListener listener) {
        Log.d("ArkClubSDK", "Execute function：addAuthenticationListener");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().setAuthenticationListener(listener);
            }
        });
    }

    public void pay(final ArkPayParam param) {
        Log.d("ArkClubSDK", "Execute function：pay");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                // The param object is passed by reference and only read when the queued call runs,
                // so changing it after pay returns can alter what ArkSdk.pay receives.
                ArkSdk.getInstance().pay(param);
            }
        });
    }


    public void accountInfo() {
        Log.d("ArkClubSDK", "Execute function：accountInfo");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().openUserCenter();
            }
        });
    }

    public void setRole(final ArkRoleInfo roleInfo) {
        Log.d("ArkClubSDK", "Execute function：setRole");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ArkSdk.getInstance().setRoleInfo(roleInfo);
            }
        });
    }

    public void onDestory() {
        Log.d("ArkClubSDK", "Execute function：onDestory");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                // Queued like the rest, so destroy runs after any earlier posted calls, such as a
                // pending pay or login.
                ArkSdk.getInstance().destroy();
            }
        });
    }

    public void logout() {
        Log.d("ArkClubSDK", "Execute function：logout");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                SdkCore.getInstance().logout();
            }
        });
    }

    public void switchAccount() {
        Log.d("ArkClubSDK", "Execute function：switchAccount");
        runMainThread(new Runnable() {
            @Override
            public void run() {
                SdkCore.getInstance().openLoginPage();
            }
        });
    }

    public void runMainThread(Runnable runnable) {
        // The boolean from post is ignored, and the Runnable runs later, never inline, so callers
        // get no return value, and any exception it throws surfaces on the main thread, not here.
        mainHandler.post(runnable);
    }

}
