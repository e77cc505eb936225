package com.qq.gdt.action.chain;

/**
 * Stand-in for the GDT action SDK's chain callback (ad-tracking SDK, not available).
 */
public interface Callback {
    void onResponse(Response2 response);

    void onFailure(Throwable t);
}
