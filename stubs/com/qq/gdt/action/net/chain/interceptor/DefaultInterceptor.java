package com.qq.gdt.action.net.chain.interceptor;

import com.qq.gdt.action.chain.Response2;

/**
 * Stand-in for the GDT action SDK's last interceptor (ad-tracking SDK, not available): answers the
 * request instead of sending it anywhere.
 */
public class DefaultInterceptor implements Interceptor {

    @Override
    public Response2 intercept(RealChain chain) {
        return new Response2(chain.request());
    }
}
