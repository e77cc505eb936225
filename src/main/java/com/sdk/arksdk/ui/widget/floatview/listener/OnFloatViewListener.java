package com.sdk.arksdk.ui.widget.floatview.listener;

/**
 * 悬浮窗回调
 */
public interface OnFloatViewListener {

    /**
     * 点击
     */
    void onClick();
}
