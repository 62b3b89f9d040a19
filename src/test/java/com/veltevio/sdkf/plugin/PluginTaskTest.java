/*
 * Robolectric tests that drive the whole startup path through PluginTask.start and join, then
 * check the current, last and new records in settings and the files on disk. setUp builds a fresh
 * PluginTask, which initialises settings and paths again from the test application.
 */
package com.veltevio.sdkf.plugin;

import static com.veltevio.sdkf.plugin.PluginUpdaterTest.plugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.state.PluginState;
import com.veltevio.sdkf.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PluginTaskTest {

    private PluginTask task;

    @Before
    public void setUp() {
        task = new PluginTask(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freshStartInstallsAndLoadsBuiltInPlugin() throws InterruptedException {
        // join waits for the startup thread so its settings writes are visible; with no stored
        // records the built-in asset must end up as version 1.0.0 at buildPluginPath("1.0.0").
        task.start().join();

        String path = PluginUpdaterV2.buildPluginPath("1.0.0");
        assertEquals("1.0.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertEquals(path, SettingsStore.getString("PLUGIN_INFO_CUR_PATH"));
        assertTrue(PluginState.isValidPlugin(path));
        // Loading is confirmed only through the log line PluginManager writes after creating the
        // class loader.
        assertTrue(ShadowLog.getLogsForTag("GPApi").stream().anyMatch(log -> log.msg.equals("插件已加载：" + path)));
    }

    @Test
    public void startKeepsNewerCurrentAndReplacesOlder() throws IOException, InterruptedException {
        // A stored current of 1.1.0 is newer than the built-in 1.0.0, so it must stay current and
        // stay on disk.
        String newer = plugin(PluginUpdaterV2.buildPluginPath("1.1.0"));
        PluginUpdaterV2.saveCurrentInfo("1.1.0", newer);
        task.start().join();
        assertEquals("1.1.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertTrue(new File(newer).exists());

        // An older current 0.9.0, a last record and a leftover temp directory must give way to the
        // built-in 1.0.0, with the old file, backup and temp directories deleted.
        String older = plugin(PluginUpdaterV2.buildPluginPath("0.9.0"));
        PluginUpdaterV2.saveCurrentInfo("0.9.0", older);
        PluginUpdaterV2.saveLastInfo("0.8.0", plugin(PluginUpdaterV2.buildPluginPath("0.8.0")));
        assertTrue(new File(PathConfig.tempDir).mkdirs());
        task.start().join();
        assertFalse(new File(PathConfig.backupDir).exists());
        assertFalse(new File(PathConfig.tempDir).exists());
        assertFalse(new File(older).exists());
        assertEquals("1.0.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
    }

    @Test
    public void startWithoutExternalStorageInstallsBuiltInPlugin() throws InterruptedException {
        // getExternalFilesDir returning null puts backupDir under baseDir, and the built-in plugin
        // must still install.
        new PluginTask(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        }).start().join();
        assertEquals("1.0.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
    }

    @Test
    public void registeredUpdateIsTakenAtNextStart() throws IOException, InterruptedException {
        // The first start installs 1.0.0; the update registered afterwards must become current on
        // the second start, with 1.0.0 moved to the last record and the new record cleared.
        task.start().join();
        String update = plugin(PluginUpdaterV2.buildPluginPath("1.1.0"));
        PluginUpdaterV2.saveNewInfo("1.1.0", update);
        task.start().join();

        assertEquals("1.1.0", SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
        assertEquals(update, SettingsStore.getString("PLUGIN_INFO_CUR_PATH"));
        assertEquals("1.0.0", SettingsStore.getString("PLUGIN_INFO_LAST_VERSION"));
        assertTrue(PluginState.isValidPlugin(SettingsStore.getString("PLUGIN_INFO_LAST_PATH")));
        assertFalse(PluginState.hasNewInfo());
    }
}
