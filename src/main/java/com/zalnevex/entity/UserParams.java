/*
 * Carries a channel login's outcome as plain fields set one by one: the channel user id, its token
 * and a success flag.
 */
package com.zalnevex.entity;

/**
 * A channel login's result for the game.
 */
public class UserParams {

    private String sdkUserID;
    private String token;
    private boolean suc;

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }
}
