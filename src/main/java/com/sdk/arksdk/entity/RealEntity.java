/*
 * Carries the single isTan string that isRealNameOpen returns as its data.
 */
package com.sdk.arksdk.entity;

public class RealEntity {

    private String isTan;

    public String getIsTan() {
        return isTan;
    }

    public void setIsTan(String isTan) {
        this.isTan = isTan;
    }
}
