/*
 * Manages the single SDK floating button through a lazily created instance. Showing is allowed
 * only when the stored account id is non-empty; otherwise the button is hidden. The nested record
 * builds the button on first access from the top activity that ActivityDetector returns, passing
 * this controller in, and logo queries are forwarded to it. Each controller registers itself as an
 * accelerometer listener when built, and cleanUpBeforeDestroy unregisters it and tears the button
 * down.
 */
package com.sdk.arksdk.ui.widget.floatview.view;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.sdk.arksdk.ui.widget.floatview.listener.OnFloatViewListener;
import com.sdk.arksdk.ui.widget.floatview.util.activity.ActivityDetector;
import com.sdk.arksdk.ui.widget.floatview.view.widget.SdkFloatButton;
import com.sdk.arksdk.utils.AppContextProvider;
import com.sdk.arksdk.utils.storage.UserInfoStore;

public class AttachViewController implements SensorEventListener {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AttachViewController instance;

    private long lastFaceDownNanoTime;
    private long lastCatchEventNanoTime;
    private int eventOccurred;
    /**
     * Built together with the controller, so the record itself exists from construction on; only
     * the button inside it is created later.
     */
    private WindowViewRecord record = new WindowViewRecord(this);

    private boolean isFloatShow;
    private OnFloatViewListener mFloatViewListener;

    public static AttachViewController getInstance() {
        if (instance == null) {
            synchronized (AttachViewController.class) {
                if (instance == null) {
                    instance = new AttachViewController();
                }
            }
        }
        return instance;
    }

    public AttachViewController() {
        SensorManager sensorManager = AppContextProvider.getSensorManager();
        // SENSOR_DELAY_UI sets how often onSensorChanged is delivered; this registration stays
        // active until cleanUpBeforeDestroy unregisters it.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        eventOccurred = 0;
    }


    public void showFloatView() {
        // TextUtils.isEmpty treats both null and "" as empty, so without an account id the call
        // takes the hide branch and the flag is cleared as well.
        if (!TextUtils.isEmpty(UserInfoStore.getAccountId())) {
            record.getFloatView().show();
            isFloatShow = true;
        } else {
            hideFloatView();
        }
    }

    public void hideFloatView() {
        // getFloatView builds the button if none exists yet, so hiding before any show still
        // creates one from the current top activity.
        if (record != null && null !=record.getFloatView()) {
            record.getFloatView().hide();
        }

        isFloatShow = false;
    }

    public boolean isFloatShow() {
        // Reports true only when the local flag and the button's own visibility agree; like
        // hideFloatView, this call creates the button if it is absent.
        return isFloatShow && record.getFloatView().isVisible();
    }

    public void cleanUpBeforeDestroy() {
        AppContextProvider.getSensorManager().unregisterListener(this);
        // The record only hides and releases a button if one was ever created.
        record.cleanUpBeforeDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    public void setOnFloatViewListener(OnFloatViewListener l) {
        mFloatViewListener = l;
    }

    public OnFloatViewListener getFloatViewListener() {
        return mFloatViewListener;
    }

    private void onFaceDown(SensorEvent event) {
        lastFaceDownNanoTime = event.timestamp;

    }

    public void showDropArea() {

    }

    public void hideDropArea() {
    }

    public boolean refreshDropAreaState(float x, float y) {
        return false;
    }

    public int[] getLogoLocation() {
        return record.getLogoLocation();
    }

    public int getIvLogoSize() {
        return record.getIvLogoSize();
    }

    private static class WindowViewRecord {
        private SdkFloatButton floatView;
        private AttachViewController controller;

        public WindowViewRecord(AttachViewController controller) {
            this.controller = controller;
        }

        public SdkFloatButton getFloatView() {
            if (floatView == null) {
                floatView = new SdkFloatButton(controller, ActivityDetector.getTopActivityByReflection());
            }
            return floatView;
        }

        public void cleanUpBeforeDestroy() {
            if (floatView != null) {
                floatView.hide();
                floatView.cleanUpBeforeDestroy();
            }
        }

        /**
         * Reads floatView directly instead of through getFloatView, so it relies on an earlier
         * show, hide or isFloatShow call having created the button.
         */
        public int[] getLogoLocation() {
            return floatView.getLogoLocation();
        }

        public int getIvLogoSize() {
            return floatView.getIvLogoSize();
        }
    }
}
