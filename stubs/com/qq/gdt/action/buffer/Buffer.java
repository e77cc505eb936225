package com.qq.gdt.action.buffer;

import java.io.IOException;

/**
 * Stand-in for the GDT action SDK's named buffer (ad-tracking SDK, not available): only its
 * constructor is called.
 */
public class Buffer<T extends BufferSpec> {

    public Buffer(String name, Class<T> specClass) throws IOException {
    }
}
