/*
 * setUp installs five packages through install, registering each with the package manager shadow,
 * pre-Oreo PackageStats and Oreo StorageStats, and grants usage access. startHub builds the hub,
 * advances the main looper past the cards' delayed start, and waits for the AppTask and
 * ExcludedAppTask scans. open taps a card and builds the ShowAppActivity2 it starts from the
 * started intent. names, row, find and chooseSort read laid-out rows and drive the sort popup.
 * card and open read the hub field, so startHub or the test must assign it first.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.FormatUtils;
import badge.BadgeBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;

import com.telnetra.cacheclean.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Apps (launcher) and plugins (no launcher) cards on the hub, and the app list screen they open. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * The application context, shared by install, setUsageAccess and the assertions on preferences
     * and formatting.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    PackageManager pm = ctx.getPackageManager();
    /**
     * Null until startHub or a test assigns it; the hub restarts below go through this controller.
     */
    ActivityController<MainActivity2> hubController;
    MainActivity2 hub;

    /**
     * bytes becomes both codeSize and StorageStats.codeBytes. dataSize 100 and cacheSize 99999
     * exist only in the pre-Oreo PackageStats. So the Oreo path sums code bytes alone, while the
     * pre-Oreo test expects data but not cache to be added.
     */
    void install(String pkg, CharSequence label, boolean launcher, int flags, long bytes, long installed) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.firstInstallTime = installed;
        pi.versionName = "1." + bytes;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = flags;
        // Matches the UUID that the StorageStats below are keyed by, so the Oreo lookup finds
        // them.
        pi.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(pm).installPackage(pi);
        PackageStats packageStats = new PackageStats(pkg);
        packageStats.codeSize = bytes;
        packageStats.dataSize = 100;
        packageStats.cacheSize = 99999;
        shadowOf(pm).addPackage(pi, packageStats);
        // Without a launcher entry the package counts as a plugin rather than an app.
        if (launcher) addLauncherEntry(pm, pkg);
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        shadowOf(ctx.getSystemService(StorageStatsManager.class)).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** Gives pkg an activity in the launcher, as an app with a home-screen icon has. */
    public static void addLauncherEntry(PackageManager pm, String pkg) {
        // The activity is named pkg + ".Main", which is the component the open button is expected
        // to launch.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    @Before
    public void setUp() {
        // Orders: size Camera > Scanner > Notes, date Notes > Camera > Scanner, name Camera < Notes < Scanner.
        install("com.a.camera", "Camera", true, 0, 3000, 2000);
        // A styled label, as an app may give.
        install("com.b.notes", new SpannableString("Notes"), true, 0, 1000, 3000);
        install("com.c.scanner", "Scanner", true, 0, 2000, 1000);
        // No launcher entry, so it belongs to the plugins card alone.
        install("com.d.plugin", "Plugin", false, 0, 500, 4000);
        // Has a launcher entry but carries FLAG_SYSTEM, and the card counts below leave it out of
        // both cards.
        install("com.e.system", "System", true, ApplicationInfo.FLAG_SYSTEM, 700, 5000);
        // Granted by default; the usage-access test lowers it first.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    void setUsageAccess(int mode) {
        // Sets the usage-stats op for this app's own uid and package, which is what the hub
        // checks.
        shadowOf(ctx.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), mode);
    }

    static void frame() {
        // Advances the main-looper clock by 100 ms and runs whatever became due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    <T> T card(Class<T> type) {
        // Exact class match, so an AppTask lookup skips its subclasses; returns null when no card
        // has that class.
        for (ScanItemBase c : hub.cards) if (c.getClass() == type) return type.cast(c);
        return null;
    }

    /** The hub, with its cards loaded (they start five seconds after create). */
    void startHub() throws InterruptedException {
        hubController = Robolectric.buildActivity(MainActivity2.class).setup();
        hub = hubController.get();
        // Six seconds covers the five-second delay, then waitFor covers the scans that run off the
        // main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> card(AppTask.class).finished && card(ExcludedAppTask.class).finished);
    }

    /** Taps a card on the hub and starts the screen it opens. */
    ShowAppActivity2 open(Class<? extends AppTask> type) {
        // The card's click is expected to start ShowAppActivity2 directly, so the next started
        // intent is used to build the screen.
        card(type).itemView.performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(ShowAppActivity2.class.getName(), intent.getComponent().getClassName());
        ShowAppActivity2 screen = Robolectric.buildActivity(ShowAppActivity2.class, intent).setup().get();
        frame();
        return screen;
    }

    /**
     * Reads only rows the RecyclerView has laid out as children, after a frame so pending updates
     * are applied.
     */
    static List<String> names(Activity a, int listId) {
        frame();
        RecyclerView list = a.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    static View row(Activity a, int index, int viewId) {
        // index is the child index among the laid-out rows of R.id.recycleview, which matches list
        // position while the short list is unscrolled.
        return ((RecyclerView) a.findViewById(R.id.recycleview)).getChildAt(index).findViewById(viewId);
    }

    /**
     * Depth-first search that returns the first match in child order, or null if the tree holds
     * none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the sort button and picks a label from the popup menu it shows. */
    static void chooseSort(Activity a, int item) {
        a.findViewById(R.id.sort).performClick();
        frame();
        // The popup is expected to be the newest window root, so the last root name is searched
        // for its ListView.
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView menu = find(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]), ListView.class);
        // The position and the id are both the item number.
        menu.performItemClick(null, item, item);
        frame();
    }

    @Test
    public void cardsCountLauncherAppsAndPluginsWithSizes() throws Exception {
        startHub();
        AppTask apps = card(AppTask.class);
        ExcludedAppTask plugins = card(ExcludedAppTask.class);
        // The three launcher, non-system apps add up to 3000 + 2000 + 1000 = 6000 code bytes; the
        // plugin has 500.
        assertEquals(3, apps.getProgressData().getCount());
        assertEquals(6000, apps.getProgressData().getSize());
        assertEquals("3", apps.numText.getText().toString());
        assertEquals(1, plugins.getProgressData().getCount());
        assertEquals(500, plugins.getProgressData().getSize());
        assertEquals("1", plugins.numText.getText().toString());
    }

    @Test
    public void beforeOreoSizesComeFromGetPackageSizeInfoWithoutCache() throws Exception {
        hubController = Robolectric.buildActivity(MainActivity2.class).setup();
        hub = hubController.get();
        final AppTask apps = card(AppTask.class);
        int sdk = Build.VERSION.SDK_INT;
        // Set to N_MR1 (25) for the load only, and restored in finally so the rest of the run
        // keeps the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            // The hub's own package gets empty stats, so the pre-Oreo size lookup has an entry for
            // it too.
            shadowOf(pm).addPackage(pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES), new PackageStats(ctx.getPackageName()));
            // The size callback comes on the main looper, so the card loads from another thread here.
            Thread loader = new Thread(() -> apps.startLoading(hub.executor));
            loader.start();
            waitFor(() -> apps.finished);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(3, apps.getProgressData().getCount());
        // 6000 code bytes + 100 data bytes for each of the three apps = 6300; the 99999 cache
        // sizes are not counted.
        assertEquals(6300, apps.getProgressData().getSize());
    }

    @Test
    public void withoutUsageAccessTheCardAsksForItAndReturnsToTheHubOnceGranted() throws Exception {
        // MODE_DEFAULT is treated as not granted.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        startHub();
        AppTask apps = card(AppTask.class);
        // Without access, the card is expected to hide its size text.
        assertEquals(View.GONE, apps.getSizeText().getVisibility());
        apps.itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.cache_off));
        dialog.findViewById(R.id.cache_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(hub).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals("package:" + ctx.getPackageName(), settings.getDataString());

        // After access is granted, the hub is expected to notice on its own and restart itself
        // with CLEAR_TOP; the one-slot array lets the lambda keep the intent it found.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(MainActivity2.class.getName(), back[0].getComponent().getClassName());
        assertTrue((back[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Resuming is expected to replace the AppTask card with a new object whose counts match
        // the granted case.
        hubController.pause().stop().restart().resume();
        AppTask rebuilt = card(AppTask.class);
        assertNotSame(apps, rebuilt);
        assertEquals(3, rebuilt.getProgressData().getCount());
        assertEquals(6000, rebuilt.getProgressData().getSize());
    }

    @Test
    public void screenListsSearchesAndOpensApps() throws Exception {
        startHub();
        ShowAppActivity2 screen = open(AppTask.class);
        // Newest first, whatever sort was saved.
        assertEquals(Arrays.asList("Notes", "Camera", "Scanner"), names(screen, R.id.recycleview));
        // Row 0 is Notes, so it shows 1000 bytes and install time 3000.
        assertEquals(Formatter.formatFileSize(ctx, 1000), ((TextView) row(screen, 0, R.id.size)).getText().toString());
        assertEquals(FormatUtils.formatDate(3000), ((TextView) row(screen, 0, R.id.date)).getText().toString());
        // The icon is set later, so the test polls for it.
        waitFor(() -> ((ImageView) row(screen, 0, R.id.icon)).getDrawable() != null);

        screen.findViewById(R.id.searchbutton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchrecycle).getVisibility());
        ((EditText) screen.findViewById(screen.styler.getThemeMode() == 0 ? R.id.searchedittext : R.id.searchedittext_black)).setText("CA");
        // "CA" matches Camera and the "ca" inside Scanner but not Notes, so the search is expected
        // to match any part of the name and ignore case.
        assertEquals(Arrays.asList("Camera", "Scanner"), names(screen, R.id.searchrecycle));
        screen.findViewById(R.id.cancelsearchbutton).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.searchrecycle).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.titlebar).getVisibility());

        // Row 2 is Scanner in the newest-first order (Notes 3000, Camera 2000, Scanner 1000).
        row(screen, 2, R.id.clickablearea).performClick();
        frame();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottominfo).getVisibility());
        assertEquals("Scanner", ((TextView) screen.findViewById(R.id.bottomname)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.openfile).getVisibility());
        screen.findViewById(R.id.openfile).performClick();
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals(new ComponentName("com.c.scanner", "com.c.scanner.Main"), launch.getComponent());

        screen.finish();
        ShowAppActivity2 pluginScreen = open(ExcludedAppTask.class);
        assertEquals(Arrays.asList("Plugin"), names(pluginScreen, R.id.recycleview));
        row(pluginScreen, 0, R.id.clickablearea).performClick();
        frame();
        assertEquals("Plugin", ((TextView) pluginScreen.findViewById(R.id.bottomname)).getText().toString());
        // The plugin has no launcher activity, so the open button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, pluginScreen.findViewById(R.id.openfile).getVisibility());
    }

    @Test
    public void sixSortModesAndTheChoiceIsSavedWhileTheScreenOpensNewestFirst() throws Exception {
        startHub();
        ShowAppActivity2 screen = open(AppTask.class);
        // Indexed by sort mode: 0 size largest first (Camera 3000, Scanner 2000, Notes 1000), 1
        // size smallest first, 2 newest first, 3 oldest first, 4 name A to Z, 5 name Z to A.
        List<List<String>> orders = Arrays.asList(
                Arrays.asList("Camera", "Scanner", "Notes"), Arrays.asList("Notes", "Scanner", "Camera"),
                Arrays.asList("Notes", "Camera", "Scanner"), Arrays.asList("Scanner", "Camera", "Notes"),
                Arrays.asList("Camera", "Notes", "Scanner"), Arrays.asList("Scanner", "Notes", "Camera"));
        // Counting down from 5 makes each pick differ from the list already shown, starting from
        // the newest-first order the screen opens with.
        for (int sort = 5; sort >= 0; sort--) {
            chooseSort(screen, sort);
            assertEquals(orders.get(sort), names(screen, R.id.recycleview));
        }
        chooseSort(screen, 3);
        // The choice is saved under "apps_sort" in the "settings" preferences.
        assertEquals(3, ctx.getSharedPreferences("settings", 0).getInt("apps_sort", -1));
        screen.finish();
        // Reopening still shows order 2, newest first, even though mode 3 was saved.
        assertEquals(orders.get(2), names(open(AppTask.class), R.id.recycleview));
    }

    @Test
    public void uninstallsTheSelectionOneByOneAndUpdatesListBadgeAndCard() throws Exception {
        startHub();
        ShowAppActivity2 screen = open(AppTask.class);
        // Rows 0 and 2 are Notes and Scanner in the newest-first order.
        row(screen, 0, R.id.checkclick).performClick();
        row(screen, 2, R.id.checkclick).performClick();
        TextView badge = ((BadgeBuilder) screen.badge).badgeView;
        assertEquals("2", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // One ACTION_DELETE is expected per selected app, one at a time, starting with Notes.
        screen.findViewById(R.id.bottomcard).performClick();
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.b.notes", delete.getDataString());
        // The package is removed from the shadow before the result arrives, as a real uninstall
        // would do.
        shadowOf(pm).removePackage("com.b.notes");
        shadowOf(screen).receiveResult(delete, Activity.RESULT_OK, null);
        frame();
        assertEquals(Arrays.asList("Camera", "Scanner"), names(screen, R.id.recycleview));
        assertEquals("1", badge.getText().toString());

        // The user cancels the second one: it stays listed and selected.
        delete = shadowOf(screen).getNextStartedActivity();
        assertEquals("package:com.c.scanner", delete.getDataString());
        // A cancelled result leaves Scanner listed and still counted in the badge.
        shadowOf(screen).receiveResult(delete, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Camera", "Scanner"), names(screen, R.id.recycleview));
        assertEquals("1", badge.getText().toString());

        screen.finish();
        // The restarted hub is expected to recount: Camera 3000 + Scanner 2000 = 5000 bytes over 2
        // apps.
        hubController.pause().stop().restart().resume();
        AppTask apps = card(AppTask.class);
        assertEquals(2, apps.getProgressData().getCount());
        assertEquals(5000, apps.getProgressData().getSize());
        assertEquals("2", apps.numText.getText().toString());
    }
}
