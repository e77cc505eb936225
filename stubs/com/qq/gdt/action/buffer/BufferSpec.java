package com.qq.gdt.action.buffer;

/**
 * Stand-in for the GDT action SDK's buffer spec type (ad-tracking SDK, not available): the kind of
 * record a buffer holds.
 */
public interface BufferSpec {
}
