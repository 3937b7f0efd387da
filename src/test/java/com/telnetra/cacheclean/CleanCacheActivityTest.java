/*
 * Robolectric tests for CleanCacheActivity over the caches found by the hub's scan in the @Before
 * method. Each test then calls open() with an SDK level and waits for the row count it expects.
 * Tests cover the list filtered by the cachemin threshold, the settings dialog dropping it to 0,
 * the per-app details page with the freed bytes credited on return, the clear-all request on a
 * recent SDK, and the "cleaned" intent extra. systemReports changes what StorageStatsManager's
 * shadow returns, so the screen's next read sees a smaller cache.
 */
package com.telnetra.cacheclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.FormatUtils;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.AppCacheCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CleanManager;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * CleanCacheActivity over the app caches the hub's scan found (Android 8 to 10 fill that list): a 3
 * MB and a 500 KB cache, under the 1 MB threshold by default.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanCacheActivityTest {
    ActivityController<CleanCacheActivity> c;
    CleanCacheActivity s;
    RecyclerView rows;

    @Before
    public void hubScans() throws Exception {
        // API 28 is set during the hub's scan so the app-cache list gets filled.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // 3 << 20 is 3145728 bytes (3 MB); 500 << 10 is 512000 bytes (500 KB).
        MainScreenTest.install("com.example.big", "Big", 3 << 20);
        MainScreenTest.install("com.example.small", "Small", 500 << 10);
        Robolectric.buildActivity(MainActivity2.class).setup();
        // Runs five seconds of queued main-looper work, then waits for the card's scan to report
        // finished.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainActivityNewTest.waitFor(() -> AppCacheCard.getInstance() != null && AppCacheCard.getInstance().finished);
    }

    void open(int sdk, int rowCount) throws Exception {
        // The level is set before the activity is built, so the screen takes that level's path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        c = Robolectric.buildActivity(CleanCacheActivity.class).setup();
        s = c.get();
        rows = s.findViewById(R.id.recycleview);
        // Counts laid-out rows, so it waits until the list has been filled and drawn.
        MainActivityNewTest.waitFor(() -> rows.getChildCount() == rowCount);
    }

    String text(int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** What the system reports for the app's cache now. */
    void systemReports(String pkg, long cacheBytes) {
        StorageStats st = new StorageStats();
        st.cacheBytes = cacheBytes;
        // Keyed by the default volume, the package and the current user, as the screen queries it.
        shadowOf(s.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), st);
    }

    @Test
    public void listsTheAppsOverTheThreshold() throws Exception {
        // Only Big (3 MB) passes the 1 MB default, so there is one row.
        open(28, 1);
        assertEquals("Big", text(0, R.id.name));
        assertEquals(FormatUtils.formatFileSize(s, 3 << 20), text(0, R.id.size));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.decreasesize).getVisibility());
        // At API 28 the clear-all bottom card is hidden; it is tested at 35 below.
        assertEquals(View.GONE, s.findViewById(R.id.bottomcard).getVisibility());
    }

    @Test
    public void settingsDialogDropsTheThreshold() throws Exception {
        open(28, 1);
        s.findViewById(R.id.setting2).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        CheckBox min = d.findViewById(R.id.switch2);
        // The threshold box starts checked; unchecking it and pressing OK stores 0.
        assertTrue(min.isChecked());
        min.performClick();
        d.findViewById(R.id.cache_ok).performClick();
        // The -1 default tells a missing key apart from a stored 0.
        assertEquals(0, s.prefs.getLong("cachemin", -1));
        MainActivityNewTest.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Small", text(1, R.id.name));
    }

    @Test
    public void rowOpensTheAppsDetailsAndCreditsWhatWasFreedOnReturn() throws Exception {
        open(28, 1);
        // The first tap shows a teaching dialog before the details page opens.
        rows.getChildAt(0).findViewById(R.id.all2).performClick();
        Dialog teach = ShadowDialog.getLatestDialog();
        assertEquals(s.getText(R.string.storage_label).toString(), ((TextView) teach.findViewById(R.id.clearcachetext)).getText().toString());
        teach.findViewById(R.id.cache_ok).performClick();
        // Runs the start that the OK button posted.
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.big", details.getDataString());

        // The user cleared the app's cache there, down to 1 MB.
        long before = CleanManager.totalCleanedSize;
        // The cache is now 1 MB, down from 3 MB.
        systemReports("com.example.big", 1 << 20);
        // Returning to the screen makes it read the sizes again.
        c.pause().stop().restart().start().resume();
        MainActivityNewTest.waitFor(() -> rows.getChildAt(0).findViewById(R.id.decreasesize).getVisibility() == View.VISIBLE);
        // Freed is 3 MB − 1 MB = 2 MB (2097152 bytes), shown with a minus sign.
        assertEquals("-" + FormatUtils.formatFileSize(s, 2 << 20), text(0, R.id.decreasesize));
        assertEquals(FormatUtils.formatFileSize(s, 1 << 20), text(0, R.id.size));
        // The same 2 MB is added to the running total.
        assertEquals(2 << 20, CleanManager.totalCleanedSize - before);

        // Taught once: the next tap goes straight to the details page.
        rows.getChildAt(0).findViewById(R.id.all2).performClick();
        // No dialog this time: the next started intent is the details page for the same package.
        assertEquals(details.getDataString(), shadowOf(s).getNextStartedActivity().getDataString());
    }

    @Test
    public void bottomCardAsksTheSystemToClearAllAndRescans() throws Exception {
        open(35, 1);
        // commit writes synchronously, so the rescan after the result already uses threshold 0.
        s.prefs.edit().putLong("cachemin", 0).commit();
        s.findViewById(R.id.bottomcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cache_ok).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult asked = shadowOf(s).getNextStartedActivityForResult();
        // The string is the platform's clear-app-cache action, asked for a result.
        assertEquals("android.os.storage.action.CLEAR_APP_CACHE", asked.intent.getAction());

        systemReports("com.example.big", 0);
        systemReports("com.example.small", 0);
        // RESULT_OK for that request makes the screen rescan and show the success view.
        shadowOf(s).receiveResult(asked.intent, Activity.RESULT_OK, null);
        MainActivityNewTest.waitFor(() -> s.findViewById(R.id.cleansucc2).getVisibility() == View.VISIBLE);
        MainActivityNewTest.waitFor(() -> rows.getChildCount() == 2);
        // Each app's row shows its whole former cache as freed, since both now report 0.
        assertEquals("-" + FormatUtils.formatFileSize(s, 3 << 20), text(0, R.id.decreasesize));
        assertEquals("-" + FormatUtils.formatFileSize(s, 500 << 10), text(1, R.id.decreasesize));
    }

    @Test
    public void cleanedIntentShowsTheResult() throws Exception {
        open(28, 1);
        long before = System.currentTimeMillis();
        // A new intent with cleaned=true shows the result view without a rescan.
        c.newIntent(new Intent(s, CleanCacheActivity.class).putExtra("cleaned", true));
        assertEquals(View.VISIBLE, s.findViewById(R.id.bigfileresult).getVisibility());
        // The last-clean time is stamped with the current time, so it is at least the time taken
        // before the call.
        assertTrue(s.getSharedPreferences("settings", 0).getLong(AppTask.LAST_CACHE_KEY, 0) >= before);
        assertTrue(s.prefs.getBoolean("autosucc", false));
    }
}
