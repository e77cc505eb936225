package com.sdk.arksdk.utils;

import com.blankj.utilcode.util.EncryptUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

/**
 * Request signature: lower-case MD5 hex of the serialized params followed by the configured ArkSign.
 */
public class ArkSignUtils {

    public static String sign(String serializedParams) {
        // The text is the params followed by the sign, not the other way round. The server has to
        // build the same text from the same params.
        return EncryptUtils.encryptMD5ToString(serializedParams + UserInfoStore.getSign()).toLowerCase();
    }
}
