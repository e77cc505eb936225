/*
 * Keeps one shared Buffer per name and compression flag in a static map and creates each on its
 * first request. Lookups read the concurrent map without locking. Only a miss takes the class lock
 * and checks again, so concurrent callers for one key get the same instance.
 */
package com.qq.gdt.action.buffer;

import com.qq.gdt.action.util.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BufferPool
{
    // global managed buffer objects
    static private final Map<String, Buffer> buffers = new ConcurrentHashMap<String, Buffer>();

    static public <T extends BufferSpec> Buffer getBuffer(final String name, final Class<T> bufferSpecClass,
            final boolean compressible)
    {
        // The suffix keeps the two kinds apart: name "events" maps to keys "events_c" and
        // "events_n".
        final String bufferName = name + (compressible ? "_c" : "_n");
        Buffer buffer = buffers.get(bufferName);
        if (buffer == null)
        {
            synchronized (BufferPool.class)
            {
                // Checked again under the lock because another thread may have stored the buffer
                // after the first check.
                buffer = buffers.get(bufferName);
                if (buffer == null)
                {
                    try
                    {
                        buffer = compressible ? new CompressedBuffer<T>(bufferName, bufferSpecClass)
                                : new Buffer<T>(bufferName, bufferSpecClass);
                        buffers.put(bufferName, buffer);
                    }
                    catch (IOException e)
                    {
                        Logger.error("construct buffer: " + bufferName + " failed !", e);
                    }
                    catch (NullPointerException e)
                    {
                        Logger.error("construct buffer: " + bufferName + " failed !", e);
                    }
                }
            }
        }
        // Null if construction threw; nothing was cached then, so a later call tries again.
        return buffer;
    }
}
