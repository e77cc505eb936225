/*
 * Maps the two login callback kinds to fixed integer codes, which getCode reads back.
 */
package com.sdk.arksdk.bean;

/**
 * 登录回调code码
 */
public enum ArkLoginCodeEnum {
    UserStartUpLogin(1001),//启动游戏登录回调
    UserSwitchAccountLogin(1002);//切换账号登录回调

    ArkLoginCodeEnum(int value) {
        this.value = value;
    }

    private int value;

    public int getCode() {
        return value;
    }
}
