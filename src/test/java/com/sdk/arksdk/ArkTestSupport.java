package com.sdk.arksdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.sdk.arksdk.bean.UCOrientation;
import com.sdk.arksdk.http.HttpClient;
import com.sdk.arksdk.manager.ArkServerApi;
import com.sdk.arksdk.manager.CallbackManager;
import com.sdk.arksdk.manager.SdkCore;
import com.sdk.arksdk.ui.widget.floatview.view.AttachViewController;
import com.sdk.arksdk.utils.ArkLog;
import com.sdk.arksdk.utils.dialog.TipsDialogManager;
import com.sdk.arksdk.utils.storage.SpUtils;
import com.yy.and.ysjxjdzd.stub.ArkServerStub;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK server stand-in and puts the SDK's singletons back to a fresh process, then runs
 * the app's own start (GameApplication.onCreate) against the stand-in.
 */
public final class ArkTestSupport {

    private ArkTestSupport() {
    }

    /**
     * The game is registered with the id and sign from the bundled config, so the SDK's signed
     * requests match; trim drops stray spaces in the file.
     */
    public static ArkServerStub startServer() throws Exception {
        ArkServerStub server = ArkServerStub.start();
        Properties config = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("arksdk/arkconfig.properties")) {
            config.load(in);
        }
        server.addGame(config.getProperty("ArkGameID").trim(), config.getProperty("ArkSign").trim());
        // The server address is passed as a system property and must be set before the SDK builds
        // its HTTP client.
        System.setProperty("ark.api.url", server.baseUrl());
        // Granted up front so that reading the device number and storage run without prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Clears the SDK's process state, as a new process would have it, without starting it. */
    public static void resetSdk() throws Exception {
        // The timer is cancelled first: once fresh() clears the field it can no longer be reached,
        // yet it would still fire.
        if (SdkCore.getInstance().realNameTimer != null) {
            SdkCore.getInstance().realNameTimer.cancel();
        }
        // Singletons are dropped by setting their static fields to null.
        setStatic(ArkSdk.class, "instance", null);
        setStatic(HttpClient.class, "instance", null);
        AttachViewController floats = (AttachViewController) getStatic(AttachViewController.class, "instance");
        if (floats != null) {
            // the float button's hide timer runs on its own thread: stop it with the button
            floats.cleanUpBeforeDestroy();
        }
        setStatic(AttachViewController.class, "instance", null);
        setStatic(TipsDialogManager.class, "instance", null);
        // initNotified is static, and fresh() skips static fields.
        setStatic(CallbackManager.class, "initNotified", false);
        ((Map<?, ?>) getStatic(SpUtils.class, "instances")).clear();
        ArkLog.setEnabled(false);
        // These three keep their instances; their instance fields are reset in place.
        fresh(SdkCore.getInstance(), SdkCore.class);
        fresh(CallbackManager.getInstance(), CallbackManager.class);
        fresh(ArkServerApi.getInstance(), ArkServerApi.class);
    }

    /** resetSdk, then the app's start: GameApplication.onCreate → ArkClubSdkApi.initApplication. */
    public static void startApp() throws Exception {
        resetSdk();
        RuntimeEnvironment.getApplication().onCreate();
    }

    public static void initApplication() {
        ArkClubSdkApi.getInstance().initApplication(RuntimeEnvironment.getApplication(), UCOrientation.Portrait);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, since idleFor moves only the looper's clock; the sleep
        // gives background threads time to answer.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A last idle runs the tasks posted by the final step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started with this component class or action, others skipped; waits up to 10 s. */
    public static Intent nextStarted(String classOrAction) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Started intents are taken off the queue; ones that don't match are dropped and a
            // later call will not see them.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (classOrAction.equals(i.getAction())
                        || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets pending requests and main-thread work run for a while (for checks that nothing happens). */
    public static void settle() throws InterruptedException {
        // 10 × 100 ms = 1 s of looper time, with 10 × 30 ms = 300 ms of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Fields of a singleton back to their defaults: false, 0, null; the retry counter to 1. */
    private static void fresh(Object target, Class<?> type) throws Exception {
        // A blank instance, built once and only when first needed, supplies each field's
        // constructor default.
        Object blank = null;
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            if (type == SdkCore.class) {
                // SdkCore's constructor shows a dialog; its fields are cleared one by one.
                Class<?> t = field.getType();
                // Only boolean, enum and reference fields are handled; setting null on another
                // primitive field throws IllegalArgumentException.
                field.set(target, t == boolean.class ? (Object) false : t.isEnum() ? field.get(target) : null);
                continue;
            }
            if (blank == null) {
                constructor.setAccessible(true);
                blank = constructor.newInstance();
            }
            field.set(target, field.get(blank));
        }
        if (type == SdkCore.class) {
            // Orientation is set back to Portrait, the value initApplication passes in this suite.
            SdkCore.getInstance().setOrientation(UCOrientation.Portrait);
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
