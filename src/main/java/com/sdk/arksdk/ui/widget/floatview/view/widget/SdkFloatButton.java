/*
 * Shows a floating logo button in an activity's window and runs its drag, click and auto-hide
 * behaviour. The button is a FrameLayout holding one ImageView, and its position is an offset from
 * the screen center taken from a cached GameConfig position. After show, a Timer waits 3 s and
 * then fires every second, posting a message to a Handler that, if hiding is still allowed and no
 * drag is active, swaps in a half logo for the current side and makes it translucent. Drag events
 * restore the full logo, and on drop either hide it at once or restart the timer.
 * cleanUpBeforeDestroy cancels the Timer and drops the activity reference.
 */
package com.sdk.arksdk.ui.widget.floatview.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.sdk.arksdk.config.GameConfig;
import com.sdk.arksdk.ui.widget.floatview.util.ui.ViewHelper;
import com.sdk.arksdk.ui.widget.floatview.view.AttachViewController;
import com.sdk.arksdk.utils.ArkLog;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.ScreenMetrics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮按钮
 */
public class SdkFloatButton extends ActivityFloatView {
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True from DRAG_START until DRAG_DROP or DRAG_CANCEL; blocks both the auto-hide and clicks.
     */
    private boolean mDragging;
    /**
     * Logo width and height in pixels, equal to 48 dp.
     */
    private final int sizeLogo;
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final int mScreenHalfWidth;
    private final int mScreenHalfHeight;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private FloatView floatButton;
    /**
     * Set when a hide is scheduled and cleared when the hide runs, so the repeating timer changes
     * the logo only once per schedule.
     */
    private boolean mCanHide;
    /**
     * Side the button last sat on, refreshed on every drag event and used to pick the half logo.
     */
    private boolean mIsRight;
    private AttachViewController controller;
    private Activity activity;

    /**
     * Uses the activity given to the constructor, and falls back to the parent lookup once
     * cleanUpBeforeDestroy has set it to null.
     */
    @Override
    protected Activity getTopActivity() {
        if (activity != null) {
            return activity;
        } else {
            return super.getTopActivity();
        }
    }

    /**
     * fullscreenDecor is ignored; the same FloatView is kept in floatButton for the rest of the
     * class.
     */
    @Override
    protected View generateContentView(Context context, boolean fullscreenDecor) {
        floatButton = new FloatView(context);
        return floatButton;
    }

    @Override
    protected WindowManager.LayoutParams generateLayoutParams() {
        // With CENTER gravity, x and y are offsets from the screen center, not from the top-left
        // corner.
        WindowManager.LayoutParams params = super.generateLayoutParams();
        params.gravity = Gravity.CENTER;
        params.type = 13;
        // If the view already has window params, its current offset is kept, so rebuilding the
        // params does not move the button.
        if (getContentView() != null) {
            WindowManager.LayoutParams contentLp = (WindowManager.LayoutParams) getContentView().getLayoutParams();
            if (contentLp != null) {
                params.x = contentLp.x;
                params.y = contentLp.y;
            } else {
                int cacheFloatButtonX = GameConfig.floatButtonX;
                int cacheFloatButtonY = GameConfig.floatButtonY;
                // offsets relative to the screen center, clamped by the cached position
                int x = cacheFloatButtonX - mScreenHalfWidth;
                int y = cacheFloatButtonY - mScreenHalfHeight;
                // Example on a 1080x1920 screen (half 540x960): cached (300, 2000) gives x = 300 -
                // 540 = -240, and y is clamped to 960 because 2000 > 1920.
                if (cacheFloatButtonX < 0) {
                    x = -mScreenHalfWidth;
                }
                if (cacheFloatButtonY < 0) {
                    y = -mScreenHalfHeight;
                }
                if (cacheFloatButtonX > mScreenWidth) {
                    x = mScreenHalfWidth;
                }
                if (cacheFloatButtonY > mScreenHeight) {
                    y = mScreenHalfHeight;
                }
                params.x = x;
                params.y = y;
            }
        }
        return params;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object, and the Timer thread's messages change views there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != HANDLER_TYPE_HIDE_LOGO) {
                super.handleMessage(msg);
                return;
            }
            // Messages that arrive during a drag, or after a hide already ran, leave the logo as
            // it is.
            if (mCanHide && !mDragging) {
                mCanHide = false;
                floatButton.hideBackground(mIsRight);
                floatButton.toggleAlpha(true);
            }
        }
    };

    public SdkFloatButton(AttachViewController controller, Activity activity) {
        super(true);
        this.controller = controller;
        // Screen size is read once here, so the clamping and edge checks use the size at
        // construction time.
        sizeLogo = SizeUtils.dp2px(48);
        mScreenWidth = ScreenMetrics.getScreenWidth();
        mScreenHeight = ScreenMetrics.getScreenHeight();
        mScreenHalfWidth = mScreenWidth / 2;
        mScreenHalfHeight = mScreenHeight / 2;
        this.activity = activity;
        enablePullOver(false);
        setOnDragListener(new InnerOnDragListener());
        enablePullOver(true);
        setContentView(generateContentView(activity, false));
        // A single Timer serves the object's whole life; each schedule adds a new TimerTask to it.
        mTimer = new Timer();
    }

    /**
     * Attaches the button if needed, then restarts the hide timer and plays the fade and scale
     * entrance; returns false only when no content view exists.
     */
    public boolean show() {
        if (!super.isAttached()) {
            super.showOnTopActivity();
        }
        View contentView = getContentView();
        if (contentView == null) {
            return false;
        }
        contentView.setVisibility(View.VISIBLE);
        startTimerForHide();
        if (floatButton != null) {
            floatButton.showBackground();
            floatButton.playShowAnimate();
        }
        contentView.postInvalidate();
        onShown();
        return true;
    }

    @Override
    public boolean hide() {
        View contentView = getContentView();
        if (contentView == null || contentView.getVisibility() != View.VISIBLE) {
            return false;
        }
        enablePullOver(false);
        getContentView().clearAnimation();
        removeTimerForHide();
        contentView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean hide(boolean replaceBackKey) {
        enablePullOver(false);
        getContentView().clearAnimation();
        removeTimerForHide();
        return super.hide(replaceBackKey);
    }

    private void startTimerForHide() {
        ArkLog.log("ArkSdkFloatButton", "startTimerForHide");
        mCanHide = true;
        // Cancels any earlier task and queued message first, so only one hide schedule is active;
        // a cancelled TimerTask cannot be scheduled again, so a new one is built.
        removeTimerForHide();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTimerHandler.sendEmptyMessage(HANDLER_TYPE_HIDE_LOGO);
            }
        };
        // mTimer is null after cleanUpBeforeDestroy, and then nothing is scheduled.
        if (mCanHide && mTimerTask != null && mTimer != null) {
            ArkLog.log("ArkSdkFloatButton", "schedule");
            mTimer.schedule(mTimerTask, 3 * 1000, 1 * 1000);
        }
    }

    /**
     * Stops the pending hide without cancelling the Timer, so startTimerForHide can still use it.
     */
    private void removeTimerForHide() {
        if (floatButton != null) {
            floatButton.clearAnimation();
        }
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public boolean isVisible() {
        View contentView = getContentView();
        // True only when the view exists, is VISIBLE and is attached.
        return !(contentView == null || contentView.getVisibility() != View.VISIBLE) && super.isAttached();
    }

    @Override
    public void cleanUpBeforeDestroy() {
        super.cleanUpBeforeDestroy();
        removeTimerForHide();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        activity = null;
    }

    private class InnerOnDragListener implements ActivityFloatView.OnDragListener {
        /**
         * Starts true on DRAG_START and turns false the first time the drag leaves the edge band;
         * once false it stays false for that drag.
         */
        private boolean isMovingAtEdge;

        private void initEdge() {
            isMovingAtEdge = true;
        }

        private void setMovingAtEdge(boolean move) {
            if (isMovingAtEdge) {
                isMovingAtEdge = move;
            }
        }

        /**
         * True only if the whole drag stayed in the edge band, moved vertically by no more than
         * the button height, and ended further toward the button's current side than it started.
         */
        private boolean isMoveToEdge(DragEvent event, boolean isRight) {
            if (!isMovingAtEdge) {
                return false;
            }
            if (Math.abs(event.getPosY() - event.getStartY()) > floatButton.getHeight()) {
                return false;
            }
            return isRight ? event.getPosX() > event.getStartX() : event.getPosX() < event.getStartX();
        }

        @Override
        public void onDrag(View v, DragEvent event) {
            // Recomputed on each event, so DRAG_DROP uses the side the button is on at drop time.
            mIsRight = currentSide() == Gravity.RIGHT;
            switch (event.getAction()) {
                case DRAG_START:
                    mDragging = true;
                    removeTimerForHide();
                    floatButton.showBackground();
                    floatButton.toggleAlpha(false);
                    floatButton.toggleHighlight(true);
                    initEdge();
                    setMovingAtEdge(floatButton.isEdge(event));
                    controller.showDropArea();
                    break;
                case DRAG_MOVE:
                    mDragging = true;
                    setMovingAtEdge(floatButton.isEdge(event));
                    break;
                case DRAG_DROP:
                case DRAG_CANCEL:
                    mDragging = false;
                    floatButton.toggleHighlight(false);
                    floatButton.refreshFloatGravity(mIsRight);
                    setMovingAtEdge(floatButton.isEdge(event));
                    // A push outward along the edge hides the logo at once through the handler;
                    // any other drop restarts the 3 s delay.
                    if (isMoveToEdge(event, mIsRight)) {
                        enablePullOver(false);
                        mCanHide = true;
                        Message message = mTimerHandler.obtainMessage();
                        message.what = HANDLER_TYPE_HIDE_LOGO;
                        mTimerHandler.sendMessage(message);
                    } else {
                        startTimerForHide();
                    }
                    break;
                // Any other action asks the controller to hide the float view.
                default:
                    controller.hideFloatView();
                    break;
            }
        }
    }

    private class FloatView extends FrameLayout implements View.OnClickListener {
        private ImageView ivLogo;
        private boolean isHidden = false;

        public FloatView(Context context) {
            super(context);
            ivLogo = new ImageView(context);
            ivLogo.setScaleType(ImageView.ScaleType.FIT_START);
            ViewHelper.setImageViewDrawable(ivLogo, ResourceUtils.getDrawable(getContext(), "logo_float_bg"));
            FrameLayout.LayoutParams params = ViewHelper.frameLayoutParams(sizeLogo, sizeLogo);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            addView(ivLogo, params);
            toggleHighlight(false);
            setOnClickListener(this);
        }

        public void toggleHighlight(boolean b) {
        }

        /**
         * Edge band is one view width from either side: with a 1080 px screen and a 144 px view, x
         * > 936 or x < 144 counts as edge.
         */
        public boolean isEdge(DragEvent event) {
            return event.getPosX() > mScreenWidth - getWidth()
                    || event.getPosX() < getWidth();
        }

        @Override
        public void onClick(View v) {
            if (mDragging) {
                return;
            }
            // The tag holds the time of the last accepted click; another click within 1000 ms, or
            // any click during a drag, is dropped.
            Object tagTime = v.getTag();
            final long nowTime = System.currentTimeMillis();
            if (tagTime != null && nowTime - (long) tagTime <= 1 * 1000) {
                return;
            }
            v.setTag(nowTime);
            // A click restarts the hide delay before the listener is told.
            startTimerForHide();
            if (controller.getFloatViewListener() != null) {
                controller.getFloatViewListener().onClick();
            }
        }

        public void showBackground() {
            isHidden = false;
            ViewHelper.setImageViewDrawable(ivLogo, ResourceUtils.getDrawable(getContext(), "logo_float_bg"));
            enablePullOver(true);
        }

        /**
         * Shows the half logo facing the given side and turns pull-over off while the logo is
         * hidden.
         */
        public void hideBackground(boolean isRight) {
            isHidden = true;
            if (isRight) {
                ViewHelper.setImageViewDrawable(ivLogo, ResourceUtils.getDrawable(getContext(), "logo_float_half_right"));
            } else {
                ViewHelper.setImageViewDrawable(ivLogo, ResourceUtils.getDrawable(getContext(), "logo_float_half"));
            }
            enablePullOver(false);
        }

        public void toggleAlpha(boolean translucent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setAlpha(translucent ? 0.6f : 1f);
            } else {
                Drawable background = ivLogo.getBackground();
                // 153 is 0.6 × 255, matching the alpha used in the other branch.
                background.setAlpha(translucent ? 153 : 255);
            }
        }

        public void refreshFloatGravity(boolean isRight) {
            // FIT_END aligns the image to the right edge of the view, FIT_START to the left.
            ivLogo.setScaleType(isRight ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
        }

        public void playShowAnimate() {
            AnimationSet animationSet = new AnimationSet(true);
            // Fill-after keeps the view at full opacity and scale once the 200 ms animation ends.
            animationSet.setFillAfter(true);
            animationSet.setDuration(200L);
            animationSet.addAnimation(new AlphaAnimation(0, 1));
            animationSet.addAnimation(new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f));
            animationSet.setInterpolator(new AccelerateInterpolator());
            startAnimation(animationSet);
        }

        /**
         * Returns {0, 0} when there is no logo view; otherwise the array ends up holding screen
         * coordinates, because getLocationOnScreen writes last.
         */
        public int[] getLogoLocation() {
            if (ivLogo == null) {
                return new int[]{0, 0};
            }
            int[] location = new int[2];
            ivLogo.getLocationInWindow(location);
            ivLogo.getLocationOnScreen(location);
            return location;
        }
    }

    public int[] getLogoLocation() {
        return floatButton.getLogoLocation();
    }

    /**
     * Returns the fixed 48 dp size in pixels, not the measured size of the view.
     */
    public int getIvLogoSize() {
        return sizeLogo;
    }

}
