/*
 * Reports screen size in pixels and converts the fixed dialog width from dp.
 */
package com.sdk.arksdk.utils;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

/**
 * Screen size and the width of the SDK's dialogs (270dp).
 */
public class ScreenMetrics {

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static int getDialogWidth() {
        // At density 2, 270dp gives 540 pixels.
        return SizeUtils.dp2px(270);
    }

    /**
     * Currently the same width as getDialogWidth.
     */
    public static int getMessageDialogWidth() {
        return SizeUtils.dp2px(270);
    }
}
