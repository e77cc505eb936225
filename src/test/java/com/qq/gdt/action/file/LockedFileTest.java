/*
 * Under Robolectric, writes a file to external storage and checks LockedFile's open, read and
 * close order.
 */
package com.qq.gdt.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LockedFileTest {

    @Test
    public void opensReadsAndCloses() throws Exception {
        // LockedFile("gdt", "uid") is expected to resolve to this directory and file under
        // external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "gdt");
        dir.mkdirs();
        Files.write(new File(dir, "uid").toPath(), "device-42".getBytes(StandardCharsets.UTF_8));

        LockedFile file = new LockedFile("gdt", "uid");
        assertTrue(file.open());
        // A second open while already open must fail.
        assertFalse("opened twice", file.open());
        assertEquals("device-42", file.read(100));
        file.close();
        // After close, a read gives null rather than the content.
        assertNull(file.read(100));
    }
}
