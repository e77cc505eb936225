/*
 * Drives InterceptorChain with recording interceptors and a callback that logs into one list, so
 * each test checks the order of steps and what reached the callback.
 */
package com.qq.gdt.action.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qq.gdt.action.net.chain.interceptor.Interceptor;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterceptorChainTest {

    /**
     * Runs each task at once on the calling thread, so execute has finished before the assertions
     * read seen.
     */
    private final Dispatcher direct = () -> Runnable::run;
    private final List<Object> seen = new ArrayList<>();

    private Interceptor step(String name) {
        return chain -> {
            seen.add(name);
            return chain.proceed(chain.request());
        };
    }

    private final Callback record = new Callback() {
        @Override
        public void onResponse(Response2 response) {
            seen.add(response);
        }

        @Override
        public void onFailure(Throwable t) {
            seen.add(t);
        }
    };

    @Test
    public void interceptorsRunInOrderThenTheDefaultAnswers() {
        Request request = new Request();
        new InterceptorChain(direct, request, () -> Arrays.asList(step("a"), step("b"))).execute(record);

        assertEquals(Arrays.asList("a", "b"), seen.subList(0, 2));
        // After the last interceptor the chain answers by itself, with a response that carries the
        // request it was given.
        assertSame(request, ((Response2) seen.get(2)).request());
    }

    @Test
    public void aFailureReachesTheCallbackWrapped() {
        IOException cause = new IOException("down");
        Interceptor failing = chain -> {
            throw cause;
        };
        new InterceptorChain(direct, new Request(), () -> Arrays.asList(step("a"), failing)).execute(record);

        assertEquals("a", seen.get(0));
        assertTrue(seen.get(1) instanceof IOException);
        // The thrown exception reaches onFailure wrapped in another IOException, not as itself.
        assertSame(cause, ((IOException) seen.get(1)).getCause());
    }
}
