package com.qq.gdt.action.buffer;

import java.io.IOException;

/**
 * Stand-in for the GDT action SDK's compressed buffer (ad-tracking SDK, not available).
 */
public class CompressedBuffer<T extends BufferSpec> extends Buffer<T> {

    public CompressedBuffer(String name, Class<T> specClass) throws IOException {
        super(name, specClass);
    }
}
