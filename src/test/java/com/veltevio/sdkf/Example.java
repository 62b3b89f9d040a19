package com.veltevio.sdkf;

import com.veltevio.sdkf.plugin.PluginTask;
import com.veltevio.sdkf.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host app's part, played by Robolectric: start the SDK and show what it installed.
 * Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void start() throws Exception {
        // Sends Log output to stdout so the SDK's log lines appear in the run.
        ShadowLog.stream = System.out;
        // join waits for the background start, so the values printed below are final.
        new PluginTask(RuntimeEnvironment.getApplication()).start().join();
        System.out.println("installed version: " + SettingsStore.getString("PLUGIN_INFO_CUR_VERSION"));
        System.out.println("installed path: " + SettingsStore.getString("PLUGIN_INFO_CUR_PATH"));
    }
}
