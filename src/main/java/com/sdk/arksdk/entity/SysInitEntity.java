/*
 * Carries the two URL strings, horizontal and vertical, that fetchSysInit returns as its data;
 * neither field is checked or given a default.
 */
package com.sdk.arksdk.entity;

public class SysInitEntity {

    private String horizontalUrl;
    private String verticalUrl;

    public String getHorizontalUrl() {
        return horizontalUrl;
    }

    public void setHorizontalUrl(String horizontalUrl) {
        this.horizontalUrl = horizontalUrl;
    }

    public String getVerticalUrl() {
        return verticalUrl;
    }

    public void setVerticalUrl(String verticalUrl) {
        this.verticalUrl = verticalUrl;
    }
}
