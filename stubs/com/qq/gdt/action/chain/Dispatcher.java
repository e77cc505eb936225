package com.qq.gdt.action.chain;

import java.util.concurrent.Executor;

/**
 * Stand-in for the GDT action SDK's dispatcher (ad-tracking SDK, not available): the executor chains run on.
 */
public interface Dispatcher {
    Executor executor();
}
