package com.qq.gdt.action.chain;

/**
 * Stand-in for the GDT action SDK's response (ad-tracking SDK, not available): the answer to a request.
 */
public class Response2 {

    private final Request request;

    public Response2(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }
}
