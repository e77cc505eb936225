/*
 * Checked exception carrying a string error code, which is also its base message.
 * ResponseSubscriber wraps the server text as the cause, so getMessage can return that text
 * instead of the code.
 */
package com.sdk.arksdk.http.api;

public class ApiException extends Exception {

    private String errorCode;

    public ApiException(String errorCode) {
        super(errorCode + "");
        this.errorCode = errorCode;
    }

    public ApiException(String errorCode, Throwable throwable) {
        super(errorCode + "", throwable);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * If a cause is present but its message is null, this returns null, not the error code.
     */
    @Override
    public String getMessage() {
        // 没有 cause 时返回错误码本身
        return getCause() != null ? getCause().getMessage() : super.getMessage();
    }

}
