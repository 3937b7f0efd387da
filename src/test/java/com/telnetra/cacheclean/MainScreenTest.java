/*
 * Robolectric tests of the main screen on each Android version path: scanning, the list and grid,
 * cleaning, the menu, theme, permission dialogs and re-delivered intents. install fakes another
 * app: a package entry whose stats report a cache size, plus a real cache folder of that length.
 * start forces the version, grants storage access, builds main and waits until the progress layout
 * is gone. Scans from Oreo on and below it read these two sources, and the tests check each.
 * Android 11 and later scans nothing and hands over to the hub.
 */
package com.telnetra.cacheclean;

import static com.telnetra.cacheclean.MainActivityNewTest.settings;
import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.notifyAlarm;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** main, the earlier cache scan and clean screen, started by intent on each Android version path. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Installs another app whose cache folder holds bytes (sparse) and whose package stats report them. */
    public static File install(String pkg, String label, long bytes) throws Exception {
        // The Robolectric application supplies both the shadowed package manager and the data
        // directory next to which the fake app's folder is made.
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED and the default volume's UUID make the entry look like an ordinary app
        // installed on internal storage.
        pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        pi.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        // The fake app's data folder sits under a "data" folder in the parent of this app's own
        // data directory, and install returns its cache folder so tests can check that it was
        // emptied.
        pi.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), "data/" + pkg).getPath();
        PackageStats stats = new PackageStats(pkg);
        // The same byte count goes into PackageStats and into the file, so the package-stats path
        // used below Oreo and the folder path used from Oreo report the same size.
        stats.cacheSize = bytes;
        shadowOf(app.getPackageManager()).addPackage(pi, stats);
        File cache = new File(pi.applicationInfo.dataDir, "cache");
        cache.mkdirs();
        // setLength gives the file its full length without writing data, so even the 3 GiB case is
        // only a length setting. try-with-resources closes the handle before the scan starts.
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "c.bin"), "rw")) { f.setLength(bytes); }
        return cache;
    }

    /** Starts main on the given Android version with storage access and waits for its scan. */
    public static ActivityController<main> start(int sdk) throws Exception {
        // The version must be set before setup, since main chooses its scan path while it starts.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // pglayout going GONE is taken as the end of the scan. Waiting on it keeps every later
        // assertion after the background scan.
        waitFor(() -> c.get().findViewById(R.id.pglayout).getVisibility() == View.GONE);
        return c;
    }

    static String text(main m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    /**
     * Each list and grid item is a Map with a "size" entry that holds the already formatted
     * string, so tests compare it to Formatter output, not to raw bytes.
     */
    static String rowSize(Adapter a, int i) {
        return (String) ((Map<?, ?>) a.getItem(i)).get("size");
    }

    /**
     * The stored themenew of 1 makes main start dark. The posted notification must be gone
     * afterwards. The launch counter usettt goes from 0 to 1. Two alarms get scheduled. The stored
     * interval is 5 × 3,600,000 = 18,000,000 ms, five hours.
     */
    @Test
    public void startAppliesTheThemeKeepsScreenOnCountsLaunchAndSchedulesWidgetsAndReminder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("set", 0).edit().putInt("themenew", 1).commit();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.notify(0, new Notification());
        // The static manager in notifyAlarm is cleared, so the screen has to obtain a fresh one
        // during this test instead of reusing one left from another test.
        ReflectionHelpers.setStaticField(notifyAlarm.class, "notificationManager", null);
        main m = start(28).get();
        assertEquals(ThemeStyle.darkTheme, m.currentTheme);
        assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(1, m.getSharedPreferences("set", 0).getInt("usettt", 0));
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertEquals(5 * 3600000L, app.getSharedPreferences("settings", 0).getLong("inteval", 0));
    }

    /**
     * Three caches: 3 × 2^30 = 3,221,225,472 bytes, 5000 and 500. Only the first two are listed,
     * largest first. Total: 3,221,230,472, above Integer.MAX_VALUE (2,147,483,647), so the sum
     * only comes out right when it is kept in a long.
     */
    @Test
    public void scanFromOreoListsFolderCachesLargestFirstInTheGrid() throws Exception {
        // A package name with capitals and a cache past 2 GiB.
        install("com.Example.Big", "Big", 3L << 30);
        // The 500-byte app is installed only to show that a very small cache is left out of the
        // grid.
        install("com.example.small", "Small", 5000);
        install("com.example.tiny", "Tiny", 500);
        main m = start(28).get();
        Adapter grid = m.gridView.getAdapter();
        assertEquals(View.VISIBLE, m.findViewById(R.id.gridcontainer).getVisibility());
        assertEquals(2, grid.getCount());
        assertEquals(Formatter.formatFileSize(m, 3L << 30), rowSize(grid, 0));
        assertEquals(Formatter.formatFileSize(m, 5000), rowSize(grid, 1));
        assertEquals("Big", ((Map<?, ?>) grid.getItem(0)).get("name"));
        String total = Formatter.formatFileSize(m, (3L << 30) + 5000);
        assertEquals(total, text(m, R.id.cachesize));
        // The progress text ends at 100% and the clear button repeats the same total in brackets,
        // so both are checked against one formatted string.
        assertTrue(text(m, R.id.loading_num).endsWith("100%"));
        assertTrue(text(m, R.id.cleartext).endsWith("(" + total + ")"));
    }

    /**
     * On Android 7.1 the sizes come from package stats. With 40000 and 20000 bytes, only One, the
     * 40000-byte app, is listed.
     */
    @Test
    public void scanBelowOreoReadsPackageSizes() throws Exception {
        install("com.example.one", "One", 40000);
        install("com.example.two", "Two", 20000);
        main m = start(25).get();
        Adapter grid = m.gridView.getAdapter();
        assertEquals(1, grid.getCount());
        assertEquals("One", ((Map<?, ?>) grid.getItem(0)).get("name"));
        assertEquals(Formatter.formatFileSize(m, 40000), rowSize(grid, 0));
    }

    /**
     * On Android 15 an installed cache is ignored: the list stays empty, the nothing-to-clean
     * message shows, and after about a second main starts the hub and finishes itself.
     */
    @Test
    public void android11ScansNothingAndForwardsToTheHub() throws Exception {
        install("com.example.one", "One", 40000);
        main m = start(35).get();
        assertEquals(0, m.displayedItems.size());
        assertEquals(View.VISIBLE, m.findViewById(R.id.cleansucclayout).getVisibility());
        assertEquals(m.getText(R.string.nocacheneedclean).toString(), text(m, R.id.cleansucctext2));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity2.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    /**
     * With style 0 stored, main starts in list mode. Each click on layout_style swaps the two
     * views and stores the new mode: 1, then 0.
     */
    @Test
    public void styleButtonTogglesListAndGrid() throws Exception {
        install("com.example.one", "One", 40000);
        RuntimeEnvironment.getApplication().getSharedPreferences("set", 0).edit().putInt("style", 0).commit();
        main m = start(28).get();
        ListView list = m.findViewById(R.id.mylist);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.gridcontainer).getVisibility());
        // The ListView's adapter counts header views as items, so the first real row is at
        // getHeaderViewsCount().
        assertEquals(Formatter.formatFileSize(m, 40000), rowSize(list.getAdapter(), list.getHeaderViewsCount()));
        m.findViewById(R.id.layout_style).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.gridcontainer).getVisibility());
        assertEquals(1, m.getSharedPreferences("set", 0).getInt("style", 0));
        m.findViewById(R.id.layout_style).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The default of 1 in this read means a result of 0 can only come from a stored value, so
        // the second click really wrote the setting.
        assertEquals(0, m.getSharedPreferences("set", 0).getInt("style", 1));
    }

    /**
     * From Oreo the clean deletes the listed folders' contents: both cache folders end up empty,
     * the result panel shows, lastcleansucc is stamped, and about three seconds later main opens
     * the hub and finishes.
     */
    @Test
    public void cleanFromOreoDeletesTheListedFoldersAndReturnsToTheHub() throws Exception {
        File one = install("com.example.one", "One", 40000);
        File two = install("com.example.two", "Two", 5000);
        main m = start(28).get();
        long before = System.currentTimeMillis();
        m.findViewById(R.id.clear).performClick();
        waitFor(() -> m.resultShown);
        assertEquals(0, one.list().length);
        assertEquals(0, two.list().length);
        assertEquals(View.VISIBLE, m.findViewById(R.id.bigfileresult).getVisibility());
        assertTrue(m.getSharedPreferences("set", 0).getLong("lastcleansucc", 0) >= before);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent hub = shadowOf(m).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), hub.getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    /**
     * Same accessibility route as on the list screen: the teach dialog's OK opens accessibility
     * settings, and once the switch reads as on, main opens storage settings itself with Service
     * armed. No app is installed, since the route does not depend on the list.
     */
    @Test
    public void cleanOnAndroid6And7GoesThroughAccessibilityAndStorageSettings() throws Exception {
        main m = start(24).get();
        settings(m, false);
        m.findViewById(R.id.clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cache_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());
        // Taken after the dialog and before Service is switched on, so lastResetTime has to be
        // stamped only once main notices the switch.
        long before = System.currentTimeMillis();
        settings(m, true);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(m).getNextStartedActivity().getAction());
        assertTrue(Service.serviceActive && Service.lastResetTime >= before);
    }

    /**
     * On Android 5.1 the clean asks the system to free storage rather than deleting folders, so
     * only the result panel and the timestamp are checked, not the folder contents.
     */
    @Test
    public void cleanBelowAndroid6AsksTheSystemToFreeStorage() throws Exception {
        install("com.example.one", "One", 40000);
        main m = start(22).get();
        long before = System.currentTimeMillis();
        m.findViewById(R.id.clear).performClick();
        waitFor(() -> m.resultShown);
        assertEquals(View.VISIBLE, m.findViewById(R.id.bigfileresult).getVisibility());
        assertTrue(m.getSharedPreferences("set", 0).getLong("lastcleansucc", 0) >= before);
    }

    /**
     * The menu's rate entry opens the store page for this package and stores rate as true. The
     * about entry starts help with the zoomin animation. Building help from that intent shows
     * help_text as the first view in its content.
     */
    @Test
    public void menuRatesTheAppAndAboutShowsHelp() throws Exception {
        main m = start(28).get();
        m.findViewById(R.id.pop).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + m.getPackageName()), shadowOf(m).getNextStartedActivity().getData());
        assertTrue(m.getSharedPreferences("set", 0).getBoolean("rate", false));
        menu.getContentView().findViewById(R.id.about).performClick();
        Intent about = shadowOf(m).getNextStartedActivity();
        assertEquals(R.anim.zoomin, shadowOf(m).getPendingTransitionEnterAnimationResourceId());
        help h = Robolectric.buildActivity(help.class, about).setup().get();
        TextView shown = (TextView) ((android.view.ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(h.getText(R.string.help_text).toString(), shown.getText().toString());
    }

    /**
     * The theme button sets mode 1 and the dark theme. A grid cell then comes from item2_black and
     * still carries the 40000-byte size.
     */
    @Test
    public void themeButtonSwitchesToDark() throws Exception {
        install("com.example.one", "One", 40000);
        main m = start(28).get();
        m.findViewById(R.id.theme22).performClick();
        assertEquals(1, m.styler.getThemeMode());
        assertEquals(ThemeStyle.darkTheme, m.currentTheme);
        // A null convertView makes the adapter inflate a new cell from the current item layout
        // instead of reusing one drawn before the theme change.
        View cell = m.gridView.getAdapter().getView(0, null, m.gridView);
        assertEquals(R.layout.item2_black, m.gridItemLayout);
        assertEquals(Formatter.formatFileSize(m, 40000), ((TextView) cell.findViewById(R.id.size)).getText().toString());
    }

    /**
     * main is built without a grant, so it asks for storage access with request code 2. Each
     * denial below passes -1, PackageManager.PERMISSION_DENIED, for both permissions.
     */
    @Test
    public void deniedStorageAccessShowsTheDialogs() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        main m = Robolectric.buildActivity(main.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowActivity.PermissionsRequest asked = shadowOf(m).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        int[] denied = {-1, -1};
        // Denied once: the reason, then asked again.
        shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // With rationale allowed, a denial shows the needpermission message, and its positive
        // button asks again, which gives a new request object.
        m.onRequestPermissionsResult(2, MainPermissionHelper.storagePermissions, denied);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(m.getText(R.string.needpermission).toString(), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(asked, shadowOf(m).getLastRequestedPermission());
        // Denied for good: the way to the app's settings.
        shadowOf(m.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // With rationale off, the dialog shows help_content instead. Its positive button opens
        // this app's details page through a package: URI and finishes main.
        m.onRequestPermissionsResult(2, MainPermissionHelper.storagePermissions, denied);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(m.getText(R.string.help_content).toString(), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Earlier started intents are dropped first, so the intent read after the click is the one
        // that button sent.
        shadowOf(m).clearNextStartedActivities();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:" + m.getPackageName(), open.getDataString());
        assertTrue(m.isFinishing());
    }

    /**
     * A new intent with noti set makes main recreate itself, so the controller returns a different
     * activity instance afterwards.
     */
    @Test
    public void notificationTapRebuildsTheScreen() throws Exception {
        ActivityController<main> c = start(28);
        main first = c.get();
        c.newIntent(new Intent(first, main.class).putExtra("noti", true));
        ShadowLooper.idleMainLooper();
        assertNotSame(first, c.get());
    }

    /**
     * A new intent with cleaned set runs the clean straight away: the cache folder is emptied, the
     * result shows, and autosucc is stored as true in the set preferences.
     */
    @Test
    public void cleanedIntentRunsTheCleanAndShowsTheResult() throws Exception {
        File one = install("com.example.one", "One", 40000);
        ActivityController<main> c = start(28);
        main m = c.get();
        c.newIntent(new Intent(m, main.class).putExtra("cleaned", true));
        waitFor(() -> m.resultShown);
        assertEquals(0, one.list().length);
        assertEquals(View.VISIBLE, m.findViewById(R.id.bigfileresult).getVisibility());
        assertTrue(m.getSharedPreferences("set", 0).getBoolean("autosucc", false));
    }
}
