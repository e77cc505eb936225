package com.qq.gdt.action.net.chain.interceptor;

import com.qq.gdt.action.chain.Response2;

import java.io.IOException;

/**
 * Stand-in for the GDT action SDK's interceptor (ad-tracking SDK, not available): handles the chain's
 * request, usually by passing it on with chain.proceed.
 */
public interface Interceptor {
    Response2 intercept(RealChain chain) throws IOException;
}
