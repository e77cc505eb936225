/*
 * Receives either the unwrapped response data or an ApiException from ResponseSubscriber.
 */
package com.sdk.arksdk.http.api;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onError(ApiException response);
}
