/*
 * Looks up resource ids by name through getIdentifier in the running app's package, with several
 * aliases for the same lookups.
 */
package com.sdk.arksdk.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app package.
 */
public class ResourceUtils {

    private static int find(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A drawable, or the art of that name under mipmap.
     */
    private static int findDrawable(Context context, String name) {
        int id = find(context, name, "drawable");
        // Example: for "icon" with no drawable of that name, the mipmap is tried next; if neither
        // exists, the result is 0.
        return id != 0 ? id : find(context, name, "mipmap");
    }

    /**
     * Returned boxed as Integer; the value comes from an int lookup, so it is never null.
     */
    public static Integer getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    /**
     * Alias of getId.
     */
    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return find(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return findDrawable(context, name);
    }

    /**
     * getDrawable and getIconDrawable return the same id as getDrawableId.
     */
    public static int getDrawable(Context context, String name) {
        return findDrawable(context, name);
    }

    public static int getIconDrawable(Context context, String name) {
        return findDrawable(context, name);
    }
}
