package com.sdk.arksdk.utils;

import com.sdk.arksdk.manager.ArkServerApi;

/**
 * Start-up step of initialize: asks the server whether real-name verification is forced
 * (/user/isOpen) for the stored account.
 */
public class SdkStartup {

    public static void start() {
        // The check goes through the shared ArkServerApi instance.
        ArkServerApi.getInstance().checkRealName();
    }
}
