/*
 * Robolectric tests for main11. Starting it sends the clear-app-cache request for a result with
 * code 1. After RESULT_OK, it repeatedly reads free bytes for the volumes whose fsUuid is a UUID
 * and logs them under tag AppLog as "TotalBytes:" plus the short formatted size. Destroying the
 * screen stops the reading. A second test shows the screen stays open when no activity resolves
 * the request.
 */
package com.telnetra.cacheclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

/** main11 asks the system to clear all app caches and reads the free space once it answers. */
@RunWith(RobolectricTestRunner.class)
public class Main11Test {

    @Test
    public void sendsTheClearCacheRequestAndReadsFreeSpaceAfterTheAnswer() {
        UUID volume = UUID.randomUUID();
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // The primary volume gets a real UUID as fsUuid, which is what the free-space lookup is
        // keyed by.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", new File("/storage"), "Internal", Process.myUserHandle(), "mounted")
                .setFsUuid(volume.toString()).build());
        // A FAT card's short volume id, which is no UUID, is left out of the sum.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("card", new File("/storage/1234-ABCD"), "Card", Process.myUserHandle(), "mounted")
                .setFsUuid("1234-ABCD").build());
        ActivityController<main11> screen = Robolectric.buildActivity(main11.class).setup();
        main11 m = screen.get();
        ShadowActivity.IntentForResult sent = shadowOf(m).getNextStartedActivityForResult();
        assertEquals("android.os.storage.action.CLEAR_APP_CACHE", sent.intent.getAction());
        // Request code 1 ties the system's answer to this request.
        assertEquals(1, sent.requestCode);

        // After the system cleared the caches, the volume has 3 GB free.
        shadowOf(m.getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(volume, 3000000000L, 64000000000L);
        // Delivers the system's OK to onActivityResult.
        shadowOf(m).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // Advances the main looper by a second so the posted reading runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppLog");
        // Only the newest AppLog entry is checked; it is 3000000000 bytes in short form.
        assertEquals("TotalBytes:" + Formatter.formatShortFileSize(m, 3000000000L), logs.get(logs.size() - 1).msg);

        // The reading stops once the screen is gone.
        screen.pause().stop().destroy();
        // The log count is taken after destroy and compared after three more seconds; any reading
        // still scheduled would add entries.
        int read = ShadowLog.getLogsForTag("AppLog").size();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(read, ShadowLog.getLogsForTag("AppLog").size());
    }

    @Test
    public void opensWhereNoScreenClearsAllCaches() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException; main11 must survive that and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(Robolectric.buildActivity(main11.class).setup().get().isFinishing());
    }
}
