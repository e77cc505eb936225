/*
 * Runs one request through a newly built list: the provider's interceptors in their order, then a
 * new DefaultInterceptor. The list goes to a RealChain that starts at index 0 and also gets the
 * dispatcher and this object. execute2 does this on the calling thread, while execute runs the
 * same work on the dispatcher's executor and reports to a callback.
 */
package com.qq.gdt.action.chain;

import com.qq.gdt.action.net.chain.interceptor.DefaultInterceptor;
import com.qq.gdt.action.net.chain.interceptor.Interceptor;
import com.qq.gdt.action.net.chain.interceptor.RealChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a request through the provided interceptors followed by the default one.
 */

public class InterceptorChain {

    private final Dispatcher dispatcher;

    private final Request request;

    private InterceptorProvider interceptorProvider;

    /*package*/ InterceptorChain(Dispatcher dispatcher, Request request,
                                 InterceptorProvider interceptorProvider) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.interceptorProvider = interceptorProvider;
    }

    private Response2 proceed() throws IOException {
        // The interceptors are copied into a new list, so appending the default interceptor never
        // changes the provider's own list.
        List<Interceptor> interceptorList = new ArrayList<>();
        interceptorList.addAll(interceptorProvider.interceptors());
        DefaultInterceptor interceptor = new DefaultInterceptor();
        interceptorList.add(interceptor);
        RealChain chain = new RealChain(dispatcher, interceptorList, 0, request, this);
        // 跑拦截链
        return chain.proceed(request);
    }

    public Response2 execute2() throws IOException {
        try {
            return proceed();
        } catch (IOException e) {
            // The original exception becomes the cause of the one thrown.
            throw new IOException(e);
        }
    }

    public void execute(final Callback callback) {
        dispatcher.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response2 response = execute2();
                    if (callback != null)
                        callback.onResponse(response);
                } catch (Throwable e) {
                    // Any Throwable ends up here, including one thrown by onResponse itself, which
                    // is then reported again through onFailure. With a null callback both outcomes
                    // are dropped.
                    if (callback != null)
                        callback.onFailure(e);
                }
            }
        });
    }

}
