/*
 * Shows one content view as its own window through WindowManager, either over the current top
 * Activity or from an Application context, and keeps it positioned. Showing goes through
 * innerShow: it builds the view with the subclass's generateContentView when needed, adds it with
 * addView and sets isAttached. Hiding goes through innerHide, which removes the view and clears
 * the flag. The position helpers read and write the x and y of the view's
 * WindowManager.LayoutParams and convert between gravity-relative offsets and screen coordinates.
 * While always-on-top is enabled and the view is attached, an ActivityDetector listener forwards
 * activity switches to performActivityChanged.
 */
package com.sdk.arksdk.ui.widget.floatview.view.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sdk.arksdk.ui.widget.floatview.looper.UIHandler;
import com.sdk.arksdk.ui.widget.floatview.util.activity.ActivityDetector;
import com.sdk.arksdk.ui.widget.floatview.util.base.Check;
import com.sdk.arksdk.utils.AppContextProvider;
import com.sdk.arksdk.utils.ArkLog;

import java.lang.reflect.Field;

/**
 * 悬浮展示
 *
 */
public abstract class ActivityWindowView {

    /**
     * Counts runs of the retry task: reset to 0 each time showOnTopActivity defers, and
     * incremented by recordTaskCycleTimes.
     */
    private int taskCycleTimes;
    /**
     * Its LayoutParams are cast to WindowManager.LayoutParams by the position getters and setPos,
     * so the view must have been added through a WindowManager.
     */
    protected View attachView;
    private boolean isAlwaysTopOnActivity = false;
    /**
     * Non-null only while registered with ActivityDetector.
     */
    private ActivityDetector.ActivityChangedListener activityChangedListener;
    /**
     * Retry posted by showOnTopActivity; innerHide cancels it if the view is not attached.
     */
    private Runnable showViewTask;
    private boolean isAttached = false;
    /**
     * Starts true, becomes false after addView and true again after removal; innerShow reuses an
     * existing view only while this is true.
     */
    private boolean isViewDetached = true;

    /**
     * @return TRUE if this view is attached to a window.
     */
    public boolean isAttached() {
        return isAttached;
    }

    /**
     * Writes the position of the center of the view on the screen into the given array.
     */
    public void getCenterPosOnScreen(int[] position) {
        if (null == attachView) {
            Check.d(false);
            return;
        }

        // getLocationOnScreen gives the top-left corner; adding half the size moves it to the
        // centre, e.g. (100,200) with size 60x40 becomes (130,220).
        attachView.getLocationOnScreen(position);
        position[0] += attachView.getWidth() / 2;
        position[1] += attachView.getHeight() / 2;
    }


    public int getPosX() {
        if (null != attachView && null != attachView.getLayoutParams()) {
            return ((WindowManager.LayoutParams) attachView.getLayoutParams()).x;
        } else {
            return 0;
        }
    }


    public int getPosY() {
        if (null != attachView && null != attachView.getLayoutParams()) {
            return ((WindowManager.LayoutParams) attachView.getLayoutParams()).y;
        } else {
            return 0;
        }
    }


    public int getGravity() {
        if (null != attachView && null != attachView.getLayoutParams()) {
            return ((WindowManager.LayoutParams) attachView.getLayoutParams()).gravity;
        } else {
            // This default makes getPosInWindow and getPosInScreen return positions unchanged.
            return Gravity.TOP | Gravity.LEFT;
        }
    }

    public Point getScreenSize() {
        Point size = new Point();
        WindowManager wm = getAttachedWindowManager();

        // Measures the default display of the window manager that owns the view; below API 13 it
        // uses the older width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);
        } else {
            size.set(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        }
        return size;
    }


    public Point getAbsolutePos() {
        return getPosInScreen(getRelativePos());
    }

    /**
     * 获取相对锚点的坐标
     */
    public Point getRelativePos() {
        return new Point(getPosX(), getPosY());
    }


    /**
     * Turns a screen position into an offset from the gravity anchor: the distance from the right
     * or bottom edge for RIGHT or BOTTOM, otherwise an offset from the screen centre. Example:
     * screen 1080x1920, gravity RIGHT|BOTTOM, pos (1000,1800) gives (80,120).
     */
    protected Point getPosInWindow(Point pos) {
        int gravity = getGravity();
        if ((gravity & Gravity.LEFT) == Gravity.LEFT
                && ((gravity & Gravity.TOP) == Gravity.TOP)) {
            return pos;
        }

        Point ret = new Point();
        Point size = getScreenSize();
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            ret.x = size.x - pos.x;
        } else {
            ret.x = pos.x - size.x / 2;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            ret.y = size.y - pos.y;
        } else {
            ret.y = pos.y - size.y / 2;
        }
        return ret;
    }


    /**
     * Inverse of getPosInWindow. Example: 1080 wide, no RIGHT bit, x offset -40 gives 540 - 40 =
     * 500.
     */
    protected Point getPosInScreen(Point pos) {
        int gravity = getGravity();
        if ((gravity & Gravity.LEFT) == Gravity.LEFT
                && ((gravity & Gravity.TOP) == Gravity.TOP)) {
            return pos;
        }

        Point ret = new Point();
        Point size = getScreenSize();
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            ret.x = size.x - pos.x;
        } else {
            ret.x = size.x / 2 + pos.x;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            ret.y = size.y - pos.y;
        } else {
            ret.y = size.y / 2 + pos.y;
        }

        return ret;
    }


    protected void setPos(int x, int y) {
        try {
            // Any exception from the move is printed and swallowed; assureInScreen is true, so
            // nothing moves unless the view is attached.
            setPos(x, y, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setPos(int x, int y, boolean assureInScreen) {
        // assureInScreen only checks that the view is attached; it does not clamp the coordinates
        // to the screen.
        if (assureInScreen && !isAttached()) {
            return;
        }
        if (null != attachView && null != attachView.getLayoutParams()) {
            WindowManager.LayoutParams containerLayoutParams = (WindowManager.LayoutParams) attachView
                    .getLayoutParams();
            // When the position is unchanged, updateViewLayout and onUpdatePos are both skipped.
            if (containerLayoutParams.x != x || containerLayoutParams.y != y) {
                containerLayoutParams.x = x;
                containerLayoutParams.y = y;
                getAttachedWindowManager().updateViewLayout(
                        attachView, containerLayoutParams);
                onUpdatePos(x, y, containerLayoutParams.gravity);
            }
        }
    }

    protected void onUpdatePos(int x, int y, int gravity) {

    }


    /**
     * Uses the Activity's window manager when the view was built with an Activity context, so
     * updates and removal go through the manager that matches the view's context. Otherwise, or
     * when there is no view, it uses AppContextProvider's.
     */
    protected WindowManager getAttachedWindowManager() {
        WindowManager wm = null;
        try {
            if (null != attachView) {
                Context context = attachView.getContext();
                if (context instanceof Activity) {
                    wm = ((Activity) context).getWindowManager();
                } else {
                    wm = AppContextProvider.getWindowManager();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Also covers a failed lookup, because the exception above leaves wm null.
        if (null == wm) {
            return AppContextProvider.getWindowManager();
        }
        Log.i("windowManager_02:", wm.toString());
        return wm;
    }


    /**
     * Defaults are an application window type inside checkLayoutType's range, and not focusable
     * and not touch-modal, so touches outside the view reach the windows behind. The size wraps
     * the content; subclasses adjust these values.
     */
    protected WindowManager.LayoutParams generateLayoutParams() {
        final WindowManager.LayoutParams win = new WindowManager.LayoutParams();
        win.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        win.format = PixelFormat.RGBA_8888;
        win.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        win.width = WindowManager.LayoutParams.WRAP_CONTENT;
        win.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        return win;
    }


    /**
     * innerShow passes its isLayoutChange flag through, so an implementation can tell a rebuild
     * from a first build.
     */
    protected abstract View generateContentView(Context context, boolean isLayoutChange);

    protected void onEnterInner() {
    }

    protected void onEnterHome() {
    }


    protected void onEnterOther(String fromPkg, String toPkg) {
    }

    protected void onReAttach(Activity activity) {
    }


    protected void setContentView(View view) {
        attachView = view;
    }


    protected Activity getTopActivity() {
        return ActivityDetector.getTopActivityByReflection();
    }

    public View getContentView() {
        return attachView;
    }

    public Context getContext() {
        return null != attachView ? attachView.getContext() : null;
    }

    /**
     * innerShow copies FLAG_FULLSCREEN from the host Activity's window, so the overlay follows the
     * host's status-bar state.
     */
    private boolean isHostFullscreen() {
        Context context = getContext();
        return context instanceof Activity
                && 0 != (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void setAlwaysTopOnActivity(boolean isAlwaysTop) {
        // Turning the option on registers the listener only when the view is already attached;
        // otherwise innerShow registers it on the next successful show.
        if (isAlwaysTop != this.isAlwaysTopOnActivity) {
            if (isAlwaysTop && isAttached) {
                registerActivityChangedListener();
            } else if (!isAlwaysTop) {
                unregisterActivityChangedListener();
            }

            this.isAlwaysTopOnActivity = isAlwaysTop;
        }
    }


    public boolean alwaysTopOnActivity() {
        return isAlwaysTopOnActivity;
    }


    private void registerActivityChangedListener() {
        // Created lazily, and the null check keeps the same instance from being registered twice;
        // only onChanged does anything.
        if (null == activityChangedListener) {
            activityChangedListener = new ActivityDetector.ActivityChangedListener() {

                @Override
                public void onChanged(Activity oldActivity, Activity newActivity) {
                    performActivityChanged(oldActivity, newActivity);
                }

                @Override
                public void onPaused(Activity pausedActivity) {
                }

                @Override
                public void onForegroundChanged(final boolean inForeground, Activity foregroundActivity) {
                }

                @Override
                public void onDestroy(Activity destroyActivity) {
                }
            };
            ActivityDetector.getInstance().registerActivityChangedListener(activityChangedListener);
        }
    }


    private void unregisterActivityChangedListener() {
        if (null != activityChangedListener) {
            ActivityDetector.getInstance().unregisterActivityChangedListener(activityChangedListener);
            // Clearing the field lets registerActivityChangedListener register again later.
            activityChangedListener = null;
        }
    }

    protected void performActivityChanged(Activity oldActivity, Activity newActivity) {
    }


    public boolean hide() {
        return hide(false);
    }


    public boolean hide(boolean force) {
        return innerHide(force, false);
    }

    private boolean innerHide(boolean force, boolean needFlash) {
        // A view that is not attached has nothing to remove, but a pending retry from
        // showOnTopActivity is cancelled so it cannot attach the view after a hide.
        if (!isAttached()) {
            if (null != showViewTask) {
                UIHandler.removeCallbacks(showViewTask);
                showViewTask = null;
            }
            return false;
        }

        WindowManager wm = getAttachedWindowManager();
        if (null != wm) {
            if (force) {
                try {
                    ArkLog.log("ActivityWindowView", "浮点隐藏了：" + attachView);
                    // removeViewImmediate removes the view synchronously, while removeView below
                    // may finish later.
                    wm.removeViewImmediate(attachView);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Dropping the view makes the next innerShow build a fresh one.
                    attachView = null;
                }
            } else {
                wm.removeView(attachView);
            }
            isViewDetached = true;
        }

        // hide passes false here, so the listener is dropped and onHide runs; with true both are
        // skipped.
        if (!needFlash) {
            if (alwaysTopOnActivity()) {
                unregisterActivityChangedListener();
            }
            onHide();
        }
        isAttached = false;
        return true;
    }

    protected void onHide() {
    }

    /**
     * Uses reflection to OR the PRIVATE_FLAG_NO_MOVE_ANIMATION value into privateFlags. Any
     * failure, such as a missing field, leaves the params unchanged.
     */
    private void reflectSetPrivateField(WindowManager.LayoutParams vl) {
        try {
            Class<?> c = Class.forName("android.view.WindowManager$LayoutParams");
            Field field = c.getField("privateFlags");
            int privateFlags = field.getInt(vl);

            Field f2 = c.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int noMoveAnim = f2.getInt(vl);
            field.setInt(vl, privateFlags | noMoveAnim);
        } catch (Exception e) {
        }
    }


    public boolean show(Context context) {
        // Check reports a non-Application context but does not stop the show.
        Check.d(context != null && context instanceof Application,
                "如果要显示在activity上,请调用showOnTopActivity");
        return innerShow(context, generateLayoutParams(), false);
    }


    public boolean showOnTopActivity() {
        return showOnTopActivity(generateLayoutParams());
    }


    public boolean showOnTopActivity(final WindowManager.LayoutParams vl) {
        // With no top activity yet, the method returns false at once; the result of the later
        // deferred show is not reported to the caller.
        Activity topActivity = getTopActivity();
        if (null != topActivity) {
            return innerShow(topActivity, vl, false);
        } else {
            taskCycleTimes = 0;
            // Retry every 10ms, at most 100 times, until a top activity is available
            showViewTask = new Runnable() {
                @Override
                public void run() {
                    recordTaskCycleTimes(ActivityWindowView.this);
                    Activity someActivity = getTopActivity();
                    if (null != someActivity) {
                        innerShow(someActivity, vl, false);
                        showViewTask = null;
                    } else {

                        // After the cap, the task is not reposted but showViewTask stays set, so
                        // innerHide can still remove its callbacks.
                        if (taskCycleTimes < 100) {
                            UIHandler.postDelayed(this, 10);
                        }
                    }
                }
            };
            UIHandler.postDelayed(this.showViewTask, 10, true);
            return false;
        }
    }

    private static int recordTaskCycleTimes(ActivityWindowView windowView) {
        windowView.taskCycleTimes = windowView.taskCycleTimes + 1;
        return windowView.taskCycleTimes;
    }

    private boolean innerShow(Context context, WindowManager.LayoutParams vl, boolean isLayoutChange) {
        return innerShow(context, vl, isLayoutChange, true);
    }

    private boolean innerShow(Context context, WindowManager.LayoutParams vl, boolean isLayoutChange, boolean needRetry) {

        // A type outside the application-window range is only reported; showing goes on.
        if (!checkLayoutType(vl.type)) {
            Check.d(false);
        }

        if (null == context) {
            Check.d(false);
            return false;
        }

        // When the view is already attached, nothing changes and the method returns true.
        if (!isAttached) {
            // The view is rebuilt when none exists, when the layout changed, or when it is not
            // marked as detached.
            if (null == attachView || isLayoutChange || !isViewDetached) {
                attachView = generateContentView(context, isLayoutChange);
                setContentView(attachView);
            }
            if (isHostFullscreen()) {
                vl.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }

            // Masking with CENTER requires both centre bits, so the flag is set only for gravity
            // centred on both axes.
            if ((vl.gravity & Gravity.CENTER) == Gravity.CENTER) {
                reflectSetPrivateField(vl);
            }
            try {
                WindowManager wm = getAttachedWindowManager();
                wm.addView(attachView, vl);

                // Re-adding for a layout change skips listener registration and onShown, since the
                // view was already shown.
                if (!isLayoutChange) {
                    if (alwaysTopOnActivity()) {
                        registerActivityChangedListener();
                    }
                    onShown();
                }
                isViewDetached = false;
                isAttached = true;
            } catch (Exception e) {
                // With attachView cleared, the single retry builds a new view before trying
                // addView again; a second failure is only printed.
                attachView = null;
                if (needRetry) {
                    return innerShow(context, vl, isLayoutChange, false);
                } else {
                    e.printStackTrace();
                }
            }
        }
        return isAttached;
    }


    protected void onShown() {

    }

    /**
     * 在销毁前进行清理
     */
    public void cleanUpBeforeDestroy() {
        // Force mode removes the window synchronously.
        hide(true); // 确保移除window
    }

    private boolean checkLayoutType(int type) {
        return type >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW && type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
    }
}
