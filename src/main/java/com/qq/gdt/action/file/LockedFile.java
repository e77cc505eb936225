/*
 * Opens one file under a directory in external storage for reading and writing and holds an
 * exclusive lock on it until it is closed. open must succeed before read returns text. close must
 * run before open can succeed again, because open refuses while a handle or lock is held. Errors
 * are logged and returned as false or null instead of being thrown.
 */
package com.qq.gdt.action.file;

import android.os.Environment;
import android.text.TextUtils;

import com.qq.gdt.action.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

final class LockedFile
{
    private String directory;

    private String fileName;

    private RandomAccessFile file;

    private FileLock lock;

    public LockedFile(String dir, String fileName)
    {
        this.directory = dir;
        this.fileName = fileName;
    }

    private boolean isConfigured()
    {
        return !TextUtils.isEmpty(this.directory) && !TextUtils.isEmpty(this .fileName);
    }

    public String read(int length)
    {
        if (!this.isConfigured() || this.file == null || this.lock == null)
        {
            return null;
        }
        try
        {
            // Clamps the request to the file size: asking for 100 bytes of a 40-byte file reads
            // 40, and an empty file gives 0 and so returns null.
            length = this.file.length() > length ? length : Long.valueOf(this.file.length()).intValue();

            if (length <= 0)
            {
                return null;
            }
            byte[] buffer = new byte[length];
            // A short read returns null rather than partial text; reading starts at the current
            // file position.
            if (this.file.read(buffer, 0, length) == length)
            {
                return new String(buffer, 0, length, "UTF-8");
            }
        }
        catch (Throwable e)
        {
            Logger.log("read", new Object[] { e });
        }
        return null;
    }

    public boolean open()
    {
        if (!this.isConfigured())
        {
            return false;
        }

        if (this.file != null || this.lock != null)
        {
            return false;
        }

        try
        {
            File dir = new File(Environment.getExternalStorageDirectory(), this.directory);
            File f = new File(dir, this.fileName);
            if (!dir.exists() && !dir.mkdirs())
            {
                return false;
            }
            // Mode "rwd" creates the file if it is absent and writes content changes synchronously
            // to storage.
            this.file = new RandomAccessFile(f, "rwd");

            // Blocks until an exclusive lock on the whole file can be taken.
            this.lock = this.file.getChannel().lock();

            if (!f.isFile())
            {
                this.close();
                return false;
            }

            return true;
        }
        catch (Throwable e)
        {
            Logger.log("open", new Object[] { e });
        }
        this.close();
        return false;
    }

    public void close()
    {
        try
        {
            // Release the lock and close the file
            if (this.lock != null)
            {
                this.lock.release();
                this.lock = null;
            }
        }
        catch (Throwable e)
        {
            Logger.log("close", new Object[] { e });
        }

        // Kept in its own try so the file is still closed when releasing the lock fails.
        try
        {
            if (this.file != null)
            {
                this.file.close();
                this.file = null;
            }
        }
        catch (Throwable e)
        {
            Logger.log("close", new Object[] { e });
        }
    }
}
