package com.qq.gdt.action.chain;

import com.qq.gdt.action.net.chain.interceptor.Interceptor;

import java.util.Collection;

/**
 * Stand-in for the GDT action SDK's interceptor provider (ad-tracking SDK, not available).
 */
public interface InterceptorProvider {
    Collection<? extends Interceptor> interceptors();
}
