/*
 * Checks that BufferPool hands out one cached buffer per name and compression flag.
 */
package com.qq.gdt.action.buffer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BufferPoolTest {

    static class Event implements BufferSpec {
    }

    @Test
    public void oneBufferPerNameAndMode() {
        // The same name with the other flag must give a distinct buffer, and only the true flag
        // gives a CompressedBuffer.
        Buffer compressed = BufferPool.getBuffer("events", Event.class, true);
        Buffer plain = BufferPool.getBuffer("events", Event.class, false);

        assertSame(compressed, BufferPool.getBuffer("events", Event.class, true));
        assertSame(plain, BufferPool.getBuffer("events", Event.class, false));
        assertNotSame(compressed, plain);
        assertTrue(compressed instanceof CompressedBuffer);
        assertFalse(plain instanceof CompressedBuffer);
    }
}
