package com.yy.and.ysjxjdzd;

import android.app.Application;

import com.sdk.arksdk.ArkClubSdkApi;
import com.sdk.arksdk.bean.UCOrientation;
import com.taldedor.sdk.utils.AppForegroundTracker;

/**
 * The app's Application: sets up the Ark SDK before any screen starts.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity, so the SDK is set up and portrait before the first screen.
        ArkClubSdkApi.getInstance().initApplication(this, UCOrientation.Portrait);
        // Registered here so foreground and background changes are seen from the first activity
        // on.
        AppForegroundTracker.init(this);
    }
}
