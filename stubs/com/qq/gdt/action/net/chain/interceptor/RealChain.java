package com.qq.gdt.action.net.chain.interceptor;

import com.qq.gdt.action.chain.Dispatcher;
import com.qq.gdt.action.chain.InterceptorChain;
import com.qq.gdt.action.chain.Request;
import com.qq.gdt.action.chain.Response2;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the GDT action SDK's chain step (ad-tracking SDK, not available): hands the request to
 * the interceptor at its index, with the chain from the next index.
 */
public class RealChain {

    private final Dispatcher dispatcher;

    private final List<Interceptor> interceptors;

    private final int index;

    private final Request request;

    private final InterceptorChain call;

    public RealChain(Dispatcher dispatcher, List<Interceptor> interceptors, int index, Request request,
                     InterceptorChain call) {
        this.dispatcher = dispatcher;
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
    }

    public Request request() {
        return request;
    }

    public Response2 proceed(Request request) throws IOException {
        return interceptors.get(index).intercept(new RealChain(dispatcher, interceptors, index + 1, request, call));
    }
}
