package com.zenteno.taldedor.pywhybrid.service;

import android.content.Context;

import com.zenteno.taldedor.pywhybrid.localsource.IResourceManager;

/**
 * Instances are made by NativeService.requestService through Class.newInstance, so each needs a
 * no-argument constructor reachable from this package.
 */
public interface IHService {

    /**
     * 交互事件类接口定义方法
     *
     * @param context the context
     * @param param the param
     * @param callback the callback
     * @param delegate the delegate
     */
    void onHybridService(Context context, String param, NativeService.ICallback callback,
                         IResourceManager delegate) throws Throwable;
}
