package com.taldedor.sdk.open;

import android.os.Bundle;

/**
 * Receives the SDK's events; the codes are those of ISDKEventCode.
 */
public interface OnSDKEventListener {
	/**
	 * One call per event: its code and a Bundle of extras.
	 */
	void onEvent(int eventType, Bundle eventExtras);
}
