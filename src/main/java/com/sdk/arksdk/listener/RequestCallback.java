package com.sdk.arksdk.listener;

import com.sdk.arksdk.http.api.ApiException;

/**
 * Generic callback for an API request: the parsed result or an ApiException.
 */
public interface RequestCallback<T> {

    /**
     * Returns result
     *
     * @param baseResult Api返回结果
     */
    void onSuccess(T baseResult);

    /**
     * Returns an exception
     *
     * @param apiException Api返回失败异常信息
     */
    void onFailure(ApiException apiException);
}
