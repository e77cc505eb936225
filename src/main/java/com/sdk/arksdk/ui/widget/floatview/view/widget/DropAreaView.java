/*
 * Provides the drop target shown across the bottom of an activity, with a hide icon and a hint
 * label. A drag handler calls pointInView with screen coordinates, which are tested against a
 * 200x88 dp rectangle centred at the bottom of the screen. The same call sets the pressed state
 * and gives haptic feedback on each change. show attaches the window on first use through
 * showOnTopActivity; hide makes the view invisible, removes the window and drops the activity
 * reference.
 */
package com.sdk.arksdk.ui.widget.floatview.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.sdk.arksdk.ui.widget.floatview.util.ui.ViewHelper;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.ScreenMetrics;

public class DropAreaView extends ActivityWindowView {

    private final int areaWidth = SizeUtils.dp2px(200);
    private final int areaHeight = SizeUtils.dp2px(88);
    private int mScreenWidth;
    private int mScreenHeight;

    private ImageView ivHidden;
    private TextView tvHidden;
    /**
     * Cached drop rectangle; it is null until first use and is cleared on every configuration
     * change.
     */
    private Rect areaRect;

    /**
     * Used as the host for showOnTopActivity and for resources; cleanUpBeforeDestroy clears it.
     */
    private Activity activity;

    /**
     * The screen size is captured here and read again whenever the drop area is recomputed, so
     * the area follows a rotation.
     */
    public DropAreaView(Activity topActivity) {
        this.activity = topActivity;
        mScreenWidth = ScreenMetrics.getScreenWidth();
        mScreenHeight = ScreenMetrics.getScreenHeight();
        // Building the view eagerly means the first innerShow reuses it, because isViewDetached
        // starts true.
        setContentView(generateContentView(topActivity, false));
    }

    @Override
    public void cleanUpBeforeDestroy() {
        super.cleanUpBeforeDestroy();
        activity = null;
    }

    @Override
    protected Activity getTopActivity() {
        if (null != activity) {
            return activity;
        }
        // After cleanUpBeforeDestroy the host comes from ActivityDetector instead.
        return super.getTopActivity();
    }

    @Override
    protected WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams params = super.generateLayoutParams();
        // Anchored bottom-left at offset 0 and full width, so the panel spans the bottom edge.
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.type = 11;
        params.x = 0;
        params.y = 0;
        return params;
    }

    @Override
    protected View generateContentView(Context context, boolean isLayoutChange) {
        View contentView = getContentView();
        int originVisibility = View.VISIBLE;
        // Keeps the old view's visibility when rebuilding, so an invisible area stays invisible.
        if (isLayoutChange && contentView != null) {
            originVisibility = contentView.getVisibility();
        }
        LinearLayout viewGroup = new LinearLayout(context) {
            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);

                // Clearing the cache makes the next getAreaRect use the new screen size after a
                // rotation.
                areaRect = null;
            }
        };
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        viewGroup.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        ViewHelper.setBackgroundDrawable(viewGroup, ResourceUtils.getDrawable(activity, "float_hide_bg"));

        ivHidden = new ImageView(context);
        int ivHiddenSize = SizeUtils.dp2px(30);
        ivHidden.setLayoutParams(ViewHelper.linearLayoutParams(ivHiddenSize, ivHiddenSize));
        ViewHelper.setBackgroundDrawable(ivHidden, ResourceUtils.getIconDrawable(activity, "ic_floater_hidden_icon"));

        tvHidden = new TextView(context);
        tvHidden.setText("拖动到此处隐藏");
        tvHidden.setTextColor(activity.getResources().getColor(ResourceUtils.getColorId(activity, "selector_text_color_floater_hidden")));
        tvHidden.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams paramsTvHidden = ViewHelper.linearParamsWrapContent();
        paramsTvHidden.setMargins(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(12));
        tvHidden.setLayoutParams(paramsTvHidden);

        viewGroup.addView(ivHidden);
        viewGroup.addView(tvHidden);

        useSoftwareLayer(viewGroup);

        // A first build is VISIBLE.
        viewGroup.setVisibility(originVisibility);
        return viewGroup;
    }

    public void checkInit() {
        if (!super.isAttached()) {
            // Only the first call, or the first after hide, adds the window.
            super.showOnTopActivity();
        }
    }

    public boolean show() {
        checkInit();
        View contentView = getContentView();
        // Returns true only when it makes a non-visible view visible, so the first show of a new
        // view returns false.
        if (contentView != null && contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            contentView.postInvalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean hide() {
        View contentView = getContentView();
        if (contentView == null) {
            return false;
        }
        contentView.setVisibility(View.INVISIBLE);
        // The view is kept with INVISIBLE, and a later show re-adds it and makes it visible again.
        cleanUpBeforeDestroy();
        return true;
    }

    public boolean isVisible() {
        View contentView = getContentView();
        if (contentView == null || contentView.getVisibility() != View.VISIBLE) {
            return false;
        }
        return super.isAttached();
    }

    public void setPressed(boolean isPressed) {
        if (ivHidden == null) {
            return;
        }
        // Acting only on a change means the haptic pulse fires once when entering or leaving the
        // area, not on every move.
        if (ivHidden.isPressed() != isPressed) {
            ivHidden.setPressed(isPressed);
            tvHidden.setPressed(isPressed);
            ivHidden.setHapticFeedbackEnabled(true);
            if (ivHidden.isHapticFeedbackEnabled()) {
                ivHidden.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }

    public boolean pointInView(float x, float y) {
        Rect rect = getAreaRect();
        // Coordinates are truncated to int and must be screen pixels, matching ScreenMetrics.
        boolean inView = rect.contains((int) x, (int) y);
        setPressed(inView);
        return inView;
    }

    public Rect getAreaRect() {
        if (null == areaRect) {
            mScreenWidth = ScreenMetrics.getScreenWidth();
            mScreenHeight = ScreenMetrics.getScreenHeight();
            // Example: width 1080 and areaWidth 600 (200 dp at density 3) give xMargin 240, so the
            // rect spans 240 to 840 and the bottom 264 pixels.
            int xMargin = (mScreenWidth - areaWidth) / 2;
            areaRect = new Rect(xMargin, mScreenHeight - areaHeight, mScreenWidth - xMargin, mScreenHeight);
        }
        return areaRect;
    }


    private void useSoftwareLayer(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Exceptions from this call are ignored, so the view keeps its default layer.
                if (view.isHardwareAccelerated()) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }

    }
}
