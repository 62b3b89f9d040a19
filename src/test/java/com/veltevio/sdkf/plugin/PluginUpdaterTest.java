/*
 * Robolectric tests for how PluginUpdater and PluginUpdaterV2 choose the plugin path from stored
 * records: promoting an update, passing over one that is not a zip, restoring or rolling back a
 * broken current, reading the built-in version and rewriting files. The plugin and broken helpers
 * write the test files, and setUp builds a PluginTask only so that settings and paths get
 * initialised.
 */
package com.veltevio.sdkf.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltevio.sdkf.core.PluginConfig;
import com.veltevio.sdkf.state.PluginState;
import com.veltevio.sdkf.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdaterTest {

    /** Writes a valid plugin zip at path and returns the path. */
    static String plugin(String path) throws IOException {
        // FileOutputStream does not create missing directories, so the parents are made first.
        new File(path).getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path))) {
            // One empty entry named after the info file is enough, since isValidPlugin only checks
            // that the file opens as a zip.
            out.putNextEntry(new ZipEntry(PluginConfig.infoFileName));
        }
        return path;
    }

    /** Writes a file that is not a zip at path and returns the path. */
    static String broken(String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), "not a zip".getBytes());
        return path;
    }

    @Before
    public void setUp() {
        new PluginTask(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pluginUpdaterPromotesRegisteredUpdate() throws IOException {
        String current = plugin(PluginUpdaterV2.buildPluginPath("1.0.0"));
        String update = plugin(PluginUpdaterV2.buildPluginPath("1.1.0"));
        PluginUpdater.saveCurrentInfo("1.0.0", current);
        PluginUpdater.saveNewInfo("1.1.0", update);

        // Resolving must return the update path and promote it: 1.1.0 becomes current, the old
        // 1.0.0 path becomes last, and the new record is cleared.
        assertEquals(update, new PluginUpdater().resolvePluginPath());
        assertEquals("1.1.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertEquals(current, SettingsStore.getString("PLUGIN_INFO_LAST_PATH"));
        assertFalse(PluginState.hasNewInfo());
    }

    @Test
    public void updateThatIsNotAZipIsPassedOver() throws IOException {
        String current = plugin(PluginUpdaterV2.buildPluginPath("1.0.0"));
        PluginUpdaterV2.saveCurrentInfo("1.0.0", current);
        PluginUpdaterV2.saveNewInfo("1.1.0", broken(PluginUpdaterV2.buildPluginPath("1.1.0")));

        // The 1.1.0 update is not a zip, so resolving must keep 1.0.0 as current.
        assertEquals(current, new PluginUpdaterV2().resolvePluginPath());
        assertEquals("1.0.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
    }

    @Test
    public void brokenCurrentIsRestoredFromBackup() throws IOException {
        String current = broken(PluginUpdaterV2.buildPluginPath("1.1.0"));
        // A valid zip at the backup path for 1.1.0 is expected to be put over the broken current,
        // so the same path comes back and is now valid.
        plugin(PluginUpdaterV2.buildBackupPath("1.1.0"));
        PluginUpdaterV2.saveCurrentInfo("1.1.0", current);

        assertEquals(current, new PluginUpdaterV2().resolvePluginPath());
        assertTrue(PluginState.isValidPlugin(current));
    }

    @Test
    public void brokenCurrentRollsBackToLastThenToBuiltIn() throws IOException {
        String current = broken(PluginUpdaterV2.buildPluginPath("1.1.0"));
        String last = plugin(PluginUpdaterV2.buildPluginPath("0.9.0"));
        PluginUpdaterV2.saveCurrentInfo("1.1.0", current);
        PluginUpdaterV2.saveLastInfo("0.9.0", last);

        // The first round falls back to last 0.9.0 and uses up the last record; once the current
        // and a fresh last are both broken, the second round falls through to the built-in 1.0.0.
        assertEquals(last, new PluginUpdaterV2().resolvePluginPath());
        assertEquals("0.9.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertFalse(PluginState.hasLastInfo());

        broken(last);
        PluginUpdaterV2.saveLastInfo("0.8.0", broken(PluginUpdaterV2.buildPluginPath("0.8.0")));
        String builtIn = PluginUpdaterV2.buildPluginPath("1.0.0");
        assertEquals(builtIn, new PluginUpdaterV2().resolvePluginPath());
        assertEquals("1.0.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertTrue(PluginState.isValidPlugin(builtIn));
    }

    @Test
    public void readPluginVersionReadsTheBuiltInPlugin() {
        assertEquals("1.0.0", PluginUpdaterV2.readPluginVersion());
    }

    @Test
    public void replaceFileRewritesOnlyFilesThatAreNotZips() throws IOException {
        String text = broken(PluginUpdaterV2.buildPluginPath("1.1.0"));
        // The file that is not a zip must keep the same bytes and leave no path plus "_temp" file
        // behind.
        PluginUpdaterV2.replaceFile(text);
        assertArrayEquals("not a zip".getBytes(), Files.readAllBytes(new File(text).toPath()));
        assertFalse(new File(text + "_temp").exists());

        File zip = new File(plugin(PluginUpdaterV2.buildPluginPath("1.0.0")));
        // A fixed modification time shows whether replaceFile rewrote the zip; an unchanged time
        // means it was left alone.
        zip.setLastModified(1000000000000L);
        PluginUpdaterV2.replaceFile(zip.getPath());
        assertEquals(1000000000000L, zip.lastModified());
    }
}
