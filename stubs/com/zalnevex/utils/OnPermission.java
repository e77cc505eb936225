package com.zalnevex.utils;

import java.util.List;

/**
 * Stand-in for the permission library's result callback (XXPermissions' OnPermission, renamed
 * package; not served by any registry here).
 */
public interface OnPermission {

    /**
     * @param isAll whether every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param quick whether a denied permission is denied for good (no more asking)
     */
    void noPermission(List<String> denied, boolean quick);
}
