/*
 * Drives the time gate through its three states with a five-minute interval: open before any pass
 * is stored, shut right after one is saved, and open again only once the stored time is older than
 * the interval.
 */
package com.taldedor.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.taldedor.sdk.data.AppContext;
import com.taldedor.sdk.storage.TimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {

    @Test
    public void gateOpensOnlyOnceTheIntervalHasPassed() {
        Utils.init(RuntimeEnvironment.getApplication());
        Throttle.setIntervalMinutes("5");
        assertTrue("never passed before", Throttle.isAllowed());

        Throttle.saveCurrentTime();
        assertFalse(Throttle.isAllowed());

        long now = System.currentTimeMillis();
        TimeStore.saveLastTime(AppContext.getTimeStoreKey(), now - 4 * 60_000L);
        assertFalse(Throttle.isAllowed());
        // 5 × 60 000 + 1 000 = 301 000 ms back is past the 300 000 ms interval, while the 4 × 60
        // 000 = 240 000 ms above fell short of it; the extra second keeps the check clear of the
        // exact boundary.
        TimeStore.saveLastTime(AppContext.getTimeStoreKey(), now - 5 * 60_000L - 1000L);
        assertTrue(Throttle.isAllowed());
    }
}
