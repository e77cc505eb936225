/*
 * Checks that ApiUrls builds its login and pay addresses as the override base followed by
 * /CommonSdkApi/login and /CommonSdkApi/pay.
 */
package com.zalnevex.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @Test
    public void overrideReplacesTheBaseUrl() {
        // read once, when ApiUrls loads: set before its first use
        com.taldedor.sdk.entity.ApiBaseUrl.override = "http://127.0.0.1:8080";
        // Both fields are compared whole, so a doubled or missing slash at the join would fail
        // here.
        assertEquals("http://127.0.0.1:8080/CommonSdkApi/login", ApiUrls.loginUrl);
        assertEquals("http://127.0.0.1:8080/CommonSdkApi/pay", ApiUrls.payUrl);
    }
}
