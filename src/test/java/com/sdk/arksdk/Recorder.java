/*
 * Implements every game-facing listener, so one object can receive all SDK callbacks. Each call
 * becomes one space-separated line, kept in call order, and tests compare these lines or count
 * them by prefix.
 */
package com.sdk.arksdk;

import com.sdk.arksdk.entity.ArkLoginUserInfo;
import com.sdk.arksdk.listener.ArkAuthenticationListener;
import com.sdk.arksdk.listener.ArkInitListener;
import com.sdk.arksdk.listener.ArkLoginListener;
import com.sdk.arksdk.listener.ArkLogoutListener;
import com.sdk.arksdk.listener.ArkPayListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game's side: every SDK callback, written down as a line of text. */
public class Recorder implements ArkInitListener, ArkLoginListener, ArkLogoutListener, ArkPayListener,
        ArkAuthenticationListener {
    /**
     * The list is synchronized because callbacks write it while tests read it. Iterating still
     * needs a copy, which count takes.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Counts lines by prefix, so "loginSuccess " + id matches every token and code for that user.
     * An empty prefix counts every line.
     */
    public int count(String prefix) {
        int n = 0;
        for (String e : new ArrayList<>(events)) {
            n += e.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Override
    public void initSuccess() {
        events.add("initSuccess");
    }

    @Override
    public void initFailed(String errorMessage) {
        events.add("initFailed " + errorMessage);
    }

    @Override
    public void loginError(String errorMessage, int code) {
        events.add("loginError " + errorMessage + " " + code);
    }

    @Override
    public void loginSuccess(ArkLoginUserInfo userInfo, int code) {
        // Fields are user id, token and code, separated by single spaces. A null token prints as
        // null.
        events.add("loginSuccess " + userInfo.getUser_id() + " " + userInfo.getToken() + " " + code);
    }

    @Override
    public void logoutSuccess() {
        events.add("logoutSuccess");
    }

    @Override
    public void logoutError(String msg) {
        events.add("logoutError " + msg);
    }

    @Override
    public void paySuccess() {
        events.add("paySuccess");
    }

    @Override
    public void payFailed(String msg) {
        events.add("payFailed " + msg);
    }

    @Override
    public void authenticationSuccess() {
        events.add("authenticationSuccess");
    }

    @Override
    public void forceAuthentication() {
        events.add("forceAuthentication");
    }
}
