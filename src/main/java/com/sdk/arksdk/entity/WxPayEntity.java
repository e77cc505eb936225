package com.sdk.arksdk.entity;

/**
 * Server reply to pay/Wxpay: the H5 pay page.
 */
public class WxPayEntity {
    /**
     * Address of the H5 pay page, exactly as the server gives it.
     */
    private String mweb_url;

    public String getMweb_url() {
        return mweb_url;
    }
}
