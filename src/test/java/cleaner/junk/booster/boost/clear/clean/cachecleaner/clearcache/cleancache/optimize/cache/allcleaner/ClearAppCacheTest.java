/*
 * Registers a primary storage volume with a random filesystem UUID, so the storage stats shadow
 * can report free bytes for it before the hub is set up. Tapping the system cache card is expected
 * to start CLEAR_APP_CACHE for a result with request code 11. Free space then rises from 5 GB to 7
 * GB before RESULT_OK is delivered, so increasedBytes should become the 2 GB difference. The card
 * should then show its done state and a saved clean time, and any later tap, including one on a
 * newly built hub, should start nothing.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ImageView;

import com.telnetra.cacheclean.R;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class ClearAppCacheTest {
    /**
     * 2^30 = 1073741824 bytes.
     */
    private static final long GB = 1L << 30;

    @Test
    public void cacheCardAsksSystemToClearThenShowsFreedSpaceAndKeepsTheTime() {
        Context app = RuntimeEnvironment.getApplication();
        UUID disk = UUID.randomUUID();
        // The volume sits on the data directory and carries disk as its fsUuid; the free and total
        // figures below are keyed by the same UUID, so the two must match.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                new StorageVolumeBuilder("primary", Environment.getDataDirectory(), "Internal",
                        Process.myUserHandle(), Environment.MEDIA_MOUNTED).setFsUuid(disk.toString()).build());
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class);
        MainActivity2 hub = controller.get();
        StorageStatsManager stats = (StorageStatsManager) hub.getSystemService(Context.STORAGE_STATS_SERVICE);
        // Set before setup, so the hub's first reading sees 5 GB free of 64 GB.
        shadowOf(stats).setStorageDeviceFreeAndTotalBytes(disk, 5 * GB, 64 * GB);
        controller.setup();

        hub.findViewById(R.id.contenttainer111).performClick();
        ShadowActivity.IntentForResult request = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals("android.os.storage.action.CLEAR_APP_CACHE", request.intent.getAction());
        assertEquals(11, request.requestCode);

        // Changed after the request but before the result, so the gain read afterwards is 7 GB - 5
        // GB = 2 GB.
        shadowOf(stats).setStorageDeviceFreeAndTotalBytes(disk, 7 * GB, 64 * GB);
        // Taken just before the result, so the saved clean time must be at or after this moment.
        long before = System.currentTimeMillis();
        shadowOf(hub).receiveResult(request.intent, Activity.RESULT_OK, null);
        // Runs main-looper work due within the next two seconds of clock time, such as posted
        // display updates.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2 * GB, hub.increasedBytes);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.increasebar).getVisibility());
        View card = hub.findViewById(R.id.contenttainer111);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.newdot).getVisibility());
        assertEquals(R.drawable.succfor11, shadowOf(((ImageView) card.findViewById(R.id.succ)).getDrawable()).getCreatedFromResId());
        assertTrue(hub.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getLong(MainActivity2.lastCleanKey, 0) >= before);

        // The card is done: a tap asks nothing, and a new hub keeps the done state from the saved time.
        card.performClick();
        // Null means the tap on the finished card started no new activity for a result.
        assertNull(shadowOf(hub).getNextStartedActivityForResult());
        // A fresh hub can only know the card is done from the time saved in preferences.
        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
        again.findViewById(R.id.contenttainer111).performClick();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.contenttainer111).findViewById(R.id.newdot).getVisibility());
    }
}
