/*
 * Builds an ArkApi implementation from the Retrofit instance held by the shared HttpClient; each
 * call asks Retrofit for a new proxy.
 */
package com.sdk.arksdk.http.api;

import com.sdk.arksdk.http.HttpClient;

public class ApiFactory {

    public static ArkApi provideApi() {
        return HttpClient.getInstance().getRetrofit().create(ArkApi.class);
    }

}
