/*
 * Lists the four screen orientations the SDK can lock to and looks one up from a configured
 * integer.
 */
package com.sdk.arksdk.bean;

public enum UCOrientation {

    Portrait,
    Landscape,
    SensorPortrait,
    SensorLandscape;

    /**
     * Maps 1, 2 and 3 to Landscape, SensorLandscape and SensorPortrait; 0 and any other number
     * fall back to Portrait.
     */
    public static UCOrientation valueOf(int value) {
        switch (value) {
            case 1:
                return Landscape;
            case 2:
                return SensorLandscape;
            case 3:
                return SensorPortrait;
            default:
                return Portrait;
        }
    }
}
