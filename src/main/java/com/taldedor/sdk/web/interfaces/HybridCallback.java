package com.taldedor.sdk.web.interfaces;

/**
 * What the platform asks of the screen that hosts the game.
 */
public interface HybridCallback {

    void showAppFloatView();

    void noWarning();

    void showWarning(String msg);

    /**
     * The player logged out or switched account in the channel: the game starts over.
     */
    void onLogout();

    void showMask();
}
