/*
 * Base for animation listeners that need only the end callback: start and repeat are empty no-ops,
 * and subclasses must implement onAnimationEnd.
 */
package com.sdk.arksdk.ui.widget.floatview.util.ui;

import android.view.animation.Animation;

/**
 * Override only   onAnimationEnd method and ignore another   Animation.AnimationListener    callbacks.
 */
public abstract class SimpleEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animation animation);
}
