/*
 * Static helpers for Android view setup that build frame, linear and relative layout params,
 * attach new or existing views to a parent with wrap-content or match-parent sizing, swap one view
 * for another in place, and apply backgrounds, colors, HTML text and compound-drawable bounds. The
 * attach helpers pick the params class from the parent's type, so they handle only FrameLayout and
 * LinearLayout parents. Drawable lookups go through the activity held by the ArkSdk singleton.
 * Argument checks use Check.d, which throws only while its debug switch is on; otherwise the
 * methods carry on with their normal code.
 */
package com.sdk.arksdk.ui.widget.floatview.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.ui.widget.floatview.util.base.Check;
import com.sdk.arksdk.utils.ScreenMetrics;

import java.lang.reflect.Field;

/**
 * Helpers for building layout params, adding views to frame or linear layouts
 * and adjusting view backgrounds, colors and compound drawables.
 */
public class ViewHelper {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    /**
     * Integer division gives 16 ms, about one frame at 60 frames per second, because the fraction
     * of 16.67 is dropped.
     */
    public static final long FRAME_DURATION = 1000 / 60;
    // frameLayout methods
    public static FrameLayout.LayoutParams frameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static Drawable getDrawable(int resId) {
        // Resources are resolved through the activity that ArkSdk.getInstance() returns, so this
        // method and the two setters below depend on that activity.
        return ArkSdk.getInstance().getActivity().getResources().getDrawable(resId);
    }

    public static void setImageViewDrawable(ImageView view, int resId) {
        view.setImageDrawable(ArkSdk.getInstance().getActivity().getResources().getDrawable(resId));
    }

    public static void setBackgroundDrawable(View view, int resId) {
        view.setBackgroundDrawable(ArkSdk.getInstance().getActivity().getResources().getDrawable(resId));
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Only params that carry margins can be changed; a view with no params or with plain
        // ViewGroup.LayoutParams is left as it is.
        if (view.getLayoutParams() instanceof  ViewGroup.MarginLayoutParams){
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // The params object is changed in place, which does not start a layout pass by itself,
            // so one is requested.
            view.requestLayout();
        }
    }

    public static FrameLayout.LayoutParams frameParamsDialogContent() {
        // Width comes from ScreenMetrics, height wraps the content, and gravity centers the child
        // inside the frame.
        FrameLayout.LayoutParams params = frameLayoutParams(ScreenMetrics.getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public static FrameLayout.LayoutParams frameParamsMessageDialogContent() {
        FrameLayout.LayoutParams params = frameLayoutParams(ScreenMetrics.getMessageDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public static FrameLayout.LayoutParams frameParamsWrapContent() {
        return frameLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static FrameLayout.LayoutParams frameParamsMatchParent() {
        return frameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // linear layout methods
    public static LinearLayout.LayoutParams linearLayoutParams(int gravity) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams linearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams linearParamsWrapContent() {
        return linearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams linearParamsMatchParent() {
        return linearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static FrameLayout frameLayoutWrapContent(Context context, ViewGroup parentView) {
        FrameLayout layout = new FrameLayout(context);
        // The new layout is attached to parentView at once; if parentView is neither a FrameLayout
        // nor a LinearLayout, it is returned unattached.
        addWrapContentViews(parentView, layout);

        return layout;
    }

    public static FrameLayout frameLayoutMatchParent(Context context, ViewGroup parentView) {
        FrameLayout layout = new FrameLayout(context);
        addMatchParentViews(parentView, layout);

        return layout;
    }

    public static LinearLayout linearLayoutWrapContent(Context context, ViewGroup parentView,
                                                       int orientation) {
        LinearLayout layout = new LinearLayout(context);
        return linearLayoutWrapContent(layout, parentView, orientation);
    }

    public static LinearLayout linearLayoutWrapContent(LinearLayout layout,
                                                       ViewGroup parentView, int orientation) {
        // The caller-supplied layout is attached before its orientation is set, and it must not
        // already have a parent.
        addWrapContentViews(parentView, layout);
        layout.setOrientation(orientation);
        return layout;
    }

    public static LinearLayout linearLayoutMatchParent(Context context, ViewGroup parentView,
                                                       int orientation) {
        LinearLayout layout = new LinearLayout(context);
        return linearLayoutMatchParent(layout, parentView, orientation);
    }

    public static LinearLayout linearLayoutMatchParent(LinearLayout layout, ViewGroup parentView,
                                                       int orientation) {
        addMatchParentViews(parentView, layout);
        layout.setOrientation(orientation);
        return layout;
    }

    public static RelativeLayout.LayoutParams relativeParamsWrapContent() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static View addWrapContentView(ViewGroup parentView, View view) {
        addWrapContentViews(parentView, view);
        return view;
    }

    /**
     * Returns the view's params, creating wrap-content params that match the parent's type when
     * none are set. A null view, or a view with neither params nor a parent, yields null. An
     * unsupported parent type also yields null, since nothing is set before getLayoutParams() is
     * read back.
     */
    public static ViewGroup.LayoutParams ensureLayoutParams(View view) {
        if (view == null) {
            Check.d(false);
            return null;
        }

        ViewParent parent = view.getParent();
        ViewGroup.LayoutParams existingParams = view.getLayoutParams();
        if (existingParams != null) {
            // Existing params are returned untouched, even if their class does not match the
            // parent.
            return view.getLayoutParams();
        } else if (parent == null) {
            Check.d(false);
            return null;
        } else if (parent instanceof FrameLayout) {
            view.setLayoutParams(frameParamsWrapContent());
        } else if (parent instanceof LinearLayout) {
            view.setLayoutParams(linearParamsWrapContent());
        } else if (parent instanceof RelativeLayout) {
            view.setLayoutParams(relativeParamsWrapContent());
        } else {
            Check.d(false, "No implement yet.");
        }
        return view.getLayoutParams();
    }

    /**
     * Views are added in argument order, and each one gets a fresh params object, so a later edit
     * to one child's params does not affect the others.
     */
    public static void addWrapContentViews(ViewGroup parentView, View... view) {
        Check.d(view != null);
        if (parentView instanceof FrameLayout) {
            for(View v : view) {
                // With checks off, a view that already has a parent still fails, because Android's
                // addView throws IllegalStateException for it.
                Check.d(v.getParent() == null);
                parentView.addView(v, frameParamsWrapContent());
            }
        } else if (parentView instanceof LinearLayout) {
            for(View v : view) {
                Check.d(v.getParent() == null);
                parentView.addView(v, linearParamsWrapContent());
            }
        } else {
            // With an unsupported parent such as RelativeLayout, nothing is added when checks are
            // off.
            Check.d(false, "not support yet");
        }
    }

    public static View addMatchParentView(ViewGroup parentView, View view) {
        addMatchParentViews(parentView, view);
        return view;
    }

    /**
     * Same flow as addWrapContentViews, but each child fills the parent in both dimensions.
     */
    public static void addMatchParentViews(ViewGroup parentView, View... view) {
        Check.d(view != null);
        if (parentView instanceof FrameLayout) {
            for(View v : view) {
                Check.d(v.getParent() == null);
                parentView.addView(v, frameParamsMatchParent());
            }
        } else if (parentView instanceof LinearLayout) {
            for(View v : view) {
                Check.d(v.getParent() == null);
                parentView.addView(v, linearParamsMatchParent());
            }
        } else {
            Check.d(false, "not support yet");
        }
    }

    /**
     * Puts newView at target's index in target's parent and gives it target's layout params when
     * target had any. If either argument is null, it returns newView without touching the view
     * tree.
     */
    public static View replaceBy(View target, View newView) {
        Check.d(target != null && newView != null);
        if (target == null || newView == null) {
            return newView;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        Check.d(parent != null, "target必须是已经添加进父view的视图");

        // The params and the index are read before removal, because after removeViewAt the target
        // no longer has a parent or an index.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeViewAt(index);
        // When target had no params, newView keeps its own, or addView gives it the parent's
        // defaults.
        if (lp != null) {
            newView.setLayoutParams(lp);
        }
        // Reusing the index keeps sibling order: replacing the child at index 2 of five children
        // leaves newView at index 2 and the other four where they were.
        parent.addView(newView, index);
        return newView;
    }

    public static View setBackground(View view, Drawable drawable) {
        Check.d(view != null);
        // setBackground exists only from API 16 (Jelly Bean); older platforms use
        // setBackgroundDrawable to the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        return view;
    }

    public static View setBackgroundButKeepPadding(View view, Drawable drawable) {
        Check.d(view != null);
        // Padding is saved first because setting a background drawable can replace the view's
        // padding with the drawable's own; it is restored afterwards.
        int l = view.getPaddingLeft();
        int t = view.getPaddingTop();
        int r = view.getPaddingRight();
        int b = view.getPaddingBottom();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setPadding(l, t, r, b);
        return view;
    }

    public static View setBackgroundColor(View layout, String color) {
        Check.d(layout != null);
        Check.d(!TextUtils.isEmpty(color));
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on an unknown string, which is caught and logged, leaving
            // the background unchanged.
            layout.setBackgroundColor(Color.parseColor(color));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * Replaces the vertical scrollbar thumb by reflection: View's private mScrollCache field holds
     * an object whose scrollBar field holds the object that owns mVerticalThumb. Each next field
     * is looked up on the declared type of the previous field.
     */
    public static ListView replaceListViewScrollDrawable(ListView listView, Drawable drawable) {
        try {
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true); // we need to use reflection to get the value of this private field
            Object scrollCache = scrollCacheField.get(listView);

            Field scrollBarField = scrollCacheField.getType().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);

            Field mVerticalThumbField = scrollBarField.getType().getDeclaredField("mVerticalThumb");
            mVerticalThumbField.setAccessible(true);
            mVerticalThumbField.set(scrollBar, drawable);
        } catch (Exception e) {
            // Getting here means a field was missing, inaccessible or reached through a null
            // object; with checks off, the list view is returned with its thumb unchanged.
            Check.d(false);
        }
        return listView;
    }

    public static TextView setTextColor(TextView view, String textColor) {
        Check.d(view != null && textColor != null && textColor.length() > 0);
        try {
            // Same parsing rules as setBackgroundColor: a string that cannot be parsed is logged
            // and the text color stays as it was.
            view.setTextColor(Color.parseColor(textColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }


    public static TextView setHintTextColor(TextView view, String textColor) {
        Check.d(view != null && !TextUtils.isEmpty(textColor));
        try {
            view.setHintTextColor(Color.parseColor(textColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    public static TextView htmlToText(TextView view) {
        // The current text, with any styling dropped, is parsed as HTML, so tags such as <b>
        // become spans; empty text is left as it is.
        String text = view.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            view.setText(Html.fromHtml(text));
        }
        return view;
    }

    /**
     * Maps positions 0 to 3 to left, top, right and bottom, the order getCompoundDrawables
     * returns. The other three sides are set to null, and any other position leaves the view
     * unchanged. setCompoundDrawables draws with each drawable's current bounds, so callers set
     * the bounds first.
     */
    private static TextView setCompoundDrawable(TextView view, Drawable icon, int position) {
        switch (position) {
            case 0:
                view.setCompoundDrawables(icon, null, null, null);
                break;
            case 1:
                view.setCompoundDrawables(null, icon, null, null);
                break;
            case 2:
                view.setCompoundDrawables(null, null, icon, null);
                break;
            case 3:
                view.setCompoundDrawables(null, null, null, icon);
                break;
        }

        return view;
    }

    /**
     * Resizes the drawable at index (0 left to 3 bottom) to w by h and reapplies it, which clears
     * the other three sides; an empty slot leaves the view unchanged, and an index outside 0 to 3
     * throws ArrayIndexOutOfBoundsException.
     */
    public static TextView correctCompoundIcon(TextView view, int index, int w, int h) {
        Check.d(view != null && w > 0 && h > 0);
        Drawable[] drawables = view.getCompoundDrawables();
        Check.d(drawables != null && drawables.length == 4);
        if (drawables != null && drawables[index] != null) {
            Drawable drawable = drawables[index];
            drawable.setBounds(0, 0, w, h);
            setCompoundDrawable(view, drawable, index);
        }
        return view;
    }

    /**
     * Scans left, top, right, bottom and resizes only the first drawable it finds. With icons on
     * top and bottom, for example, the top one is kept at w by h and setCompoundDrawable clears
     * the bottom one.
     */
    public static TextView correctCompoundIcon(TextView view, int w, int h) {
        Check.d(view != null && w > 0 && h > 0);
        Drawable[] drawables = view.getCompoundDrawables();
        Check.d(drawables != null && drawables.length == 4);
        if (drawables != null) {
            for (int i = 0, len = drawables.length; i < len; ++i) {
                Drawable drawable = drawables[i];
                if (drawable != null) {
                    drawable.setBounds(0, 0, w, h);
                    setCompoundDrawable(view, drawable, i);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Walks up child's parent chain until it reaches ancestorView or runs out of parents, and
     * returns true only when ancestorView was found. A view is not counted as its own ancestor,
     * and a null argument gives false.
     */
    public static boolean isAncestor(View ancestorView, View child) {
        if (child == ancestorView) {
            return false;
        }
        if (child != null && ancestorView != null) {
            ViewParent parent = child.getParent();

            while(parent != null && parent != ancestorView) {
                parent = parent.getParent();
            }

            return parent != null;
        }
        Check.d(false, "child or ancestorView cannot be null.");
        return false;
    }
}
