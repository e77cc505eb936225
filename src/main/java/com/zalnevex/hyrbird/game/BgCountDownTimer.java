package com.zalnevex.hyrbird.game;

import android.os.CountDownTimer;

import com.taldedor.sdk.utils.AppForegroundTracker;

/**
 * Counts down while the app is in the background; at the end the callback asks the game whether
 * to exit. Coming back to the foreground stops the count.
 */
public class BgCountDownTimer extends CountDownTimer implements AppForegroundTracker.ForegroundListener {

    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    public static final long BACKGROUND_MILLIS = 5 * 60 * 1000;
    private final ITimerCallback mCallback;

    public BgCountDownTimer(ITimerCallback callback) {
        // Ticks every second, though onTick does nothing.
        super(BACKGROUND_MILLIS, 1000);
        mCallback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Runs on the thread whose Looper the timer was created on.
        mCallback.onCountFinish();
    }

    @Override
    public void onBecameBackground() {
        start();
    }

    @Override
    public void onBecameForeground() {
        // Cancelled before the end, the count never calls onCountFinish.
        cancel();
    }

    public interface ITimerCallback {
        void onCountFinish();
    }
}
