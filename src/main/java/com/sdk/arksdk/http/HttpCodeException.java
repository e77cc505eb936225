/*
 * Checked exception whose message is the given integer code turned into text, with an optional
 * cause.
 */
package com.sdk.arksdk.http;

public class HttpCodeException extends Exception {
    public HttpCodeException(int code) {
        super(code + "");
    }

    public HttpCodeException(int code, Throwable throwable) {
        super(code + "", throwable);
    }
}
