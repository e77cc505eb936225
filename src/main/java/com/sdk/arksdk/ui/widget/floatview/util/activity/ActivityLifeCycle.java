/*
 * Lists Activity lifecycle stages; ActivityDetector records only resume, pause and destroy.
 */
package com.sdk.arksdk.ui.widget.floatview.util.activity;

/**
 * Activity生命周期
 */
public enum ActivityLifeCycle {
	LIFE_ON_CREATE, LIFE_ON_START, LIFE_ON_RESTART, LIFE_ON_RESUME, LIFE_ON_PAUSE, LIFE_ON_STOP, LIFE_ON_DESTROY, LIFE_ON_NEW_INTENT
}
