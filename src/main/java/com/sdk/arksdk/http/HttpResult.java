/*
 * Generic response envelope holding an integer code, a message and a typed data payload.
 * ResponseSubscriber treats code 0 as success and passes on only the data; any other code becomes
 * an ApiException that carries the message.
 */
package com.sdk.arksdk.http;

public class HttpResult<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The message is printed under the label msg, not message.
        return "HttpResult{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
