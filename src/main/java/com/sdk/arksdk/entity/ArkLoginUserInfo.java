/*
 * Plain holder for a user ID and login token. toString prints both fields, token included, and an
 * unset field prints as null.
 */
package com.sdk.arksdk.entity;

public class ArkLoginUserInfo {
    private String user_id;
    private String token;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "ArkLoginUserInfo{" +
                "user_id='" + user_id + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
