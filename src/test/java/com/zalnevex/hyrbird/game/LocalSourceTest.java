/*
 * Covers the shell's local resource store in two ways. The first test launches the game, finds the
 * service's table made but nothing installed, then runs an update check against the game server
 * stub and waits for the game's web view to reload with the new files in place. The second test
 * works on the file helpers alone, unzipping an in-memory archive and copying into a missing
 * folder.
 */
package com.zalnevex.hyrbird.game;

import static com.zalnevex.hyrbird.game.ShellTestSupport.lastLoaded;
import static com.zalnevex.hyrbird.game.ShellTestSupport.launch;
import static com.zalnevex.hyrbird.game.ShellTestSupport.systemWebView;
import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static com.zalnevex.hyrbird.game.ShellTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zenteno.taldedor.pywhybrid.localsource.ILocalSourceService;
import com.zenteno.taldedor.pywhybrid.localsource.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game's local resources: checked when the game view starts, updated from the game server. */
@RunWith(RobolectricTestRunner.class)
public class LocalSourceTest extends ShellTestSupport {

    @Test
    public void startChecksTheResourcesAndAnUpdateIsPostedFetchedAndKept() throws Exception {
        MainActivity activity = launch(true).get();
        waitFor(() -> lastLoaded(activity) != null);
        ILocalSourceService sources = ILocalSourceService.Builder.getLocalSourceService(activity, "");
        // at start: the resource table is made, nothing is installed yet (no packed resources)
        assertTrue(activity.getDatabasePath("h5_source.db").exists());
        // Version "0" with no resource folder on disk is the state before any update has been
        // installed.
        assertEquals("0", sources.getSourceConfig().getSourceVersionCode());
        assertFalse(new File(sources.getSourcePath()).exists());

        // a listener that leaves when told, before the view, which is handed the service again
        sources.registerUpdateListener(new ILocalSourceService.OnSourceUpdatedCallback() {
            @Override
            public void onUpdateSuccess() {
                sources.removeUpdateListener(this);
            }

            @Override
            public void onUpdateFaild() {
            }
        });
        webView(activity).setLocalsourceService(sources);
        // External storage is reported mounted before the check starts, so it reads as mounted
        // while the update runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sources.checkSourceUpdate(server.baseUrl() + "source/check", "1");
        ShadowWebView game = systemWebView(webView(activity));
        // The update completes asynchronously; one reload of the game's web view signals it is
        // done, and only then are the files and version checked.
        waitFor(() -> game.getReloadInvocations() == 1);

        // The trailing 1 in the logged request matches the second argument passed to
        // checkSourceUpdate above.
        assertTrue(server.requests().contains("POST /source/check 1"));
        assertTrue(new File(sources.getSourcePath(), "game.html").isFile());
        assertEquals("2", sources.getSourceConfig().getSourceVersionCode());
        assertEquals(sources.getSourcePath(), sources.getSourceConfig().getSourcePath());
    }

    @Test
    public void unzipMakesNestedFoldersAndAFailedCopyKeepsTheSource() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Only a file entry is written, with no entries for a/ or a/b/, so unzipFiles must create
        // both parent folders itself.
        zip.putNextEntry(new ZipEntry("a/b/c.txt"));
        zip.write("c".getBytes());
        zip.close();
        FileUtils.unzipFiles(new ByteArrayInputStream(bytes.toByteArray()), new File(dir, "out").getPath());
        File from = new File(dir, "out/a/b/c.txt");
        assertTrue(from.isFile());

        // The folder none/ is never made, so this copy has nowhere to write; it must neither throw
        // nor remove the source file.
        FileUtils.copyFile(from, new File(dir, "none/c.txt"));
        assertTrue(from.isFile());
    }
}
