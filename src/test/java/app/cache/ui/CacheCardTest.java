/*
 * Drives the memory card with real Linux processes. startApp runs cat under a package name and
 * creates /data/data/<package>, and the test installs matching packages in the shadow package
 * manager. After the card scans, the test checks the grouping by package and the sizes against
 * memory, which reads resident set sizes through the same library. It then opens
 * ShowProcessActivity, cleans, and checks the card's state after the hub restarts. SDK_INT, the
 * started processes and the created folders are shared state that restore puts back after each
 * test.
 */
package app.cache.ui;

import static com.telnetra.cacheclean.MainActivityNewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import badge.BadgeBuilder;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppManagerTest;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer.ShowProcessActivity;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.telnetra.cacheclean.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The hub's memory card (below N) lists running apps from /proc through android-processes and hands
 * them to ShowProcessActivity, which kills them. The library takes a /proc entry for an app process
 * when its whole cmdline is a package name and /data/data/<package> exists, so the test starts such
 * processes and makes those directories.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheCardTest {
    /**
     * The real SDK level, captured before the test forces it to M, so that restore can put it
     * back.
     */
    final int sdk = Build.VERSION.SDK_INT;
    final List<Process> started = new ArrayList<>();
    final List<File> made = new ArrayList<>();

    @After
    public void restore() throws Exception {
        // SDK_INT is a static field, so leaving it at M would carry into later tests in the same
        // JVM.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        for (Process p : started) {
            p.destroy();
            // Waiting after destroy makes sure each process has ended before the next test reads
            // /proc.
            p.waitFor();
        }
        // Deletes in reverse order of creation, so /data/data/<package> goes before /data/data and
        // /data; File.delete fails on a folder that still has entries.
        for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
    }

    /** Starts a process whose cmdline is the package name; cat waits on its open stdin. */
    int startApp(String pkg) throws Exception {
        for (File dir : new File[] {new File("/data"), new File("/data/data"), new File("/data/data", pkg)}) {
            // mkdir returns true only when it created the folder, so only folders this test made
            // are recorded and later deleted.
            if (dir.mkdir()) made.add(dir);
        }
        // exec -a replaces bash with cat and sets its argv[0] to the package name, so /proc shows
        // that name. cat then blocks reading the open stdin pipe, which keeps the process alive.
        Process p = new ProcessBuilder("bash", "-c", "exec -a " + pkg + " cat").start();
        started.add(p);
        File cmdline = new File("/proc/" + p.pid() + "/cmdline");
        waitFor(() -> {
            try {
                // cmdline holds NUL-terminated arguments, and trim strips the trailing NUL because
                // it removes every char at or below a space. A read that fails before the entry is
                // ready counts as not yet.
                return new String(Files.readAllBytes(cmdline.toPath())).trim().equals(pkg);
            } catch (Exception e) {
                return false;
            }
        });
        return (int) p.pid();
    }

    static long memory(int... pids) throws Exception {
        long sum = 0;
        // Sums the resident set size the library reads for each pid; the test uses this as the
        // card's expected size.
        for (int pid : pids) sum += new AndroidAppProcess(pid).statm().getResidentSetSize();
        return sum;
    }

    @Test
    public void scanListsRunningAppsAndTheCleanKillsThem() throws Exception {
        // Forces a level below N so the card lists processes from /proc.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        int chat = startApp("com.example.chat");
        int game1 = startApp("com.example.game");
        // Two processes under one package, which the card merges into a single entry.
        int game2 = startApp("com.example.game");
        // Neither an app without a launcher entry nor this app itself is listed.
        startApp("com.example.service");
        startApp(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String pkg : new String[] {"com.example.chat", "com.example.game", "com.example.service"}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            shadowOf(pm).installPackage(pi);
            // com.example.service gets no launcher entry, which keeps it out of the list.
            if (!pkg.endsWith("service")) AppManagerTest.addLauncherEntry(pm, pkg);
        }
        ActivityController<MainActivity2> hub = Robolectric.buildActivity(MainActivity2.class).setup();
        CacheCard card = null;
        for (ScanItemBase c : hub.get().cards) if (c instanceof CacheCard) card = (CacheCard) c;
        // Started as the hub's delayed start does; the clock stays short of that start, whose
        // pre-O AppTask waits on the main thread for size callbacks Robolectric posts to it.
        card.startLoading(hub.get().executor);
        final CacheCard scanned = card;
        waitFor(() -> scanned.finished);
        // One entry per package, largest first: the game's two processes are summed.
        assertEquals(2, card.getProgressData().getCount());
        assertEquals(memory(chat, game1, game2), card.getProgressData().getSize());
        assertEquals("com.example.game", card.cacheItems.get(0).packageName);
        assertEquals(memory(game1, game2), card.cacheItems.get(0).size);
        // ids holds both game pids.
        assertEquals(new HashSet<>(Arrays.asList(game1, game2)), card.cacheItems.get(0).ids);
        assertEquals(memory(chat), card.cacheItems.get(1).size);
        assertEquals(2, card.getContainer().getChildCount());
        // A rescan of the same card lists the same apps once.
        card.doWork(hub.get().executor);
        assertEquals(2, card.cacheItems.size());
        assertEquals(memory(game1, game2), card.cacheItems.get(0).size);
        assertEquals(2, card.getContainer().getChildCount());

        card.openDetail();
        // The hub is paused and stopped before the screen is built, as it would be behind a newly
        // opened activity.
        hub.pause().stop();
        ShowProcessActivity screen = Robolectric.buildActivity(ShowProcessActivity.class,
                shadowOf(hub.get()).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        assertEquals("com.example.game", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The badge shows the entry count, 2.
        assertEquals("2", ((BadgeBuilder) screen.badge).badgeView.getText().toString());

        screen.findViewById(R.id.bottomcard).performClick();
        waitFor(() -> screen.findViewById(R.id.bigfileresult).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lottieviewresult).getVisibility());
        // The shadow ActivityManager keeps the last package passed to killBackgroundProcesses;
        // chat, listed second, is the last one killed.
        assertEquals("com.example.chat", shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertTrue(card.cacheItems.isEmpty());
        assertTrue(card.checked);
        // After the clean the card holds no items, is marked checked and reports that it should
        // not be shown.
        assertFalse(card.shouldShow());

        screen.finish();
        // After the hub restarts, checked is cleared again, the card's container is hidden and its
        // success icon shows.
        hub.restart().start().resume();
        assertFalse(card.checked);
        assertEquals(View.GONE, card.getContainer().getVisibility());
        assertEquals(View.VISIBLE, card.getSuccessIcon().getVisibility());
    }
}
