package com.sdk.arksdk.listener;

/**
 * Callback with no arguments, fired when an event happens.
 */
public interface EventListener {

    /**
     * Callback receiving method
     */
    void onEvent();

}
