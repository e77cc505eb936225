/*
 * Checks that a SdkEventForwarder, used as the SDK's event listener, hands each event's code and
 * extras to the callback set on the class, and drops events once that callback is cleared.
 */
package com.zalnevex.event;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.taldedor.sdk.open.ISDKEventCode;
import com.taldedor.sdk.open.OnSDKEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkEventForwarderTest {

    @Test
    public void eventsReachTheCallback() {
        List<Object[]> got = new ArrayList<>();
        // The callback is set through a static method rather than passed to the constructor, so it
        // is not tied to one forwarder.
        SdkEventForwarder.setCallback((type, extras) -> got.add(new Object[]{type, extras}));
        OnSDKEventListener listener = new SdkEventForwarder(RuntimeEnvironment.getApplication());
        Bundle extras = new Bundle();
        extras.putString("uid", "42");

        listener.onEvent(ISDKEventCode.CODE_LOGIN_SUCCESS, extras);
        SdkEventForwarder.setCallback(null);
        // With no callback, onEvent must return without throwing even for null extras; the size
        // check below shows the logout was not recorded.
        listener.onEvent(ISDKEventCode.CODE_LOGOUT, null);

        assertEquals(1, got.size());
        assertEquals(ISDKEventCode.CODE_LOGIN_SUCCESS, got.get(0)[0]);
        assertEquals("42", ((Bundle) got.get(0)[1]).getString("uid"));
    }
}
