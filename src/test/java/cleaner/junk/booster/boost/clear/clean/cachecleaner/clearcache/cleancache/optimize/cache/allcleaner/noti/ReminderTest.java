/*
 * Tests the cache reminder: that opening the app from the launcher or a boot broadcast leaves one
 * alarm aimed at notifyAlarm, and that firing that alarm re-arms it and posts the cache
 * notification. Robolectric registers no manifest receivers here, so SystemStandIn.deliver hands
 * recorded broadcasts to them and SystemStandIn.runJobs runs queued work synchronously. The alarm
 * tests force SDK_INT to 28 or 25, or leave it unset. That picks the work path: a queued job, a
 * started service measuring through PackageStats, or posting at once. The notification is checked
 * by inflating its RemoteViews and reading the size and count texts.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnetra.cacheclean.R;
import com.telnetra.cacheclean.checkpermision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The cache reminder: its alarm, notification, launcher badge and boot re-arm. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = SystemStandIn.app();

    @Before
    public void setUp() {
        // Clears JobIntentService's static enqueuer map so this test does not reuse the previous
        // test's JobScheduler, and allows exact alarms again.
        SystemStandIn.reset();
    }

    /**
     * Class names of the receivers that the pending alarms' PendingIntents point to, in the
     * shadow's order; comparing with a one-element list also fails on a duplicate alarm.
     */
    private List<String> alarmTargets() {
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            targets.add(SystemStandIn.target(a.operation));
        return targets;
    }

    private Notification posted() {
        // Notification id 0 as the shadow recorded it; if nothing was posted, shown() fails on the
        // missing notification.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    /** Size and count the posted notification shows. */
    private String shown() {
        // The RemoteViews are inflated into a throwaway FrameLayout so their TextViews can be read
        // like ordinary views.
        View v = posted().contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.size)).getText() + " " + ((TextView) v.findViewById(R.id.num)).getText();
    }

    /**
     * Exactly one pending alarm, targeting the notifyAlarm receiver.
     */
    private final List<String> reminderAlarm = Collections.singletonList(notifyAlarm.class.getName());

    @Test
    public void launcherArmsTheReminder() throws Exception {
        // Gives the environment an external storage directory before the launcher activity starts.
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        // Started with the package's own launch intent, as a launcher tap would; setup() runs
        // create, start and resume.
        Robolectric.buildActivity(checkpermision.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Broadcasts sent during start-up reach the manifest receivers only here, so the alarm is
        // checked after this call.
        SystemStandIn.deliver();
        assertEquals(reminderAlarm, alarmTargets());
    }

    @Test
    public void bootReArmsTheReminder() throws Exception {
        // sendBroadcast only records the intent; the following deliver() runs the manifest's boot
        // receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        SystemStandIn.deliver();
        assertEquals(reminderAlarm, alarmTargets());
    }

    @Test
    public void alarmBeforeAndroid11MeasuresTheCachesThenPostsAndSetsTheBadge() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // Two other apps with 4096 and 8192 bytes of cache, so the notification should show 12288
        // bytes and a count of 2.
        SystemStandIn.appWithCache("com.example.a", 4096);
        SystemStandIn.appWithCache("com.example.b", 8192);
        ResolveInfo launcherBadge = new ResolveInfo();
        launcherBadge.activityInfo = new ActivityInfo();
        launcherBadge.activityInfo.packageName = launcherBadge.resolvePackageName = "com.example.launcher";
        launcherBadge.activityInfo.name = "Badge";
        // Another package resolves the badge action, so the badge broadcast has a receiver;
        // deliver() skips it because its package differs, but still returns the intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcherBadge);

        // An explicit intent to notifyAlarm stands for the alarm going off.
        app.sendBroadcast(new Intent(app, notifyAlarm.class));
        SystemStandIn.deliver();
        // Handling the alarm schedules the next one, leaving still exactly one.
        assertEquals(reminderAlarm, alarmTargets());
        // The work was queued as a myservice_oreo job; runJobs cancels it and calls onHandleWork
        // on this thread.
        assertEquals(Collections.singletonList(notifyAlarm.myservice_oreo.class.getName()), SystemStandIn.runJobs());

        assertEquals(Formatter.formatFileSize(app, 4096 + 8192) + " 2", shown());
        int badge = -1;
        // The second deliver() returns the broadcasts the job sent, among them the badge update;
        // the last badge_count seen wins.
        for (Intent i : SystemStandIn.deliver())
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                badge = i.getIntExtra("badge_count", -1);
        assertEquals(2, badge);
    }

    @Test
    public void alarmBeforeAndroid8MeasuresThroughPackageSizesAndSkipsTinyCaches() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        for (String pkg : new String[] {"com.example.a", "com.example.b"}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            PackageStats stats = new PackageStats(pkg);
            // App a has 26624 bytes of cache and b has 100000; the expected "1" count shows a is
            // left out as too small.
            stats.cacheSize = pkg.endsWith("a") ? 26624 : 100000;
            shadowOf(app.getPackageManager()).installPackage(pi);
            // The shadow package manager supplies these PackageStats when the service asks for
            // package sizes.
            shadowOf(app.getPackageManager()).addPackage(pi, stats);
        }
        app.sendBroadcast(new Intent(app, notifyAlarm.class));
        SystemStandIn.deliver();
        // The alarm only started the service; the test takes its intent and runs the work itself.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(notifyAlarm.myservice.class.getName(), work.getComponent().getClassName());
        notifyAlarm.myservice service = Robolectric.buildService(notifyAlarm.myservice.class, work).create().get();
        // the sizes arrive on the main thread while the service's worker waits for them
        Thread worker = new Thread(() -> service.onHandleIntent(work));
        worker.start();
        // At most 500 rounds of running queued main-thread callbacks, then waiting 10 ms for the
        // worker, about 5 seconds in all.
        for (int i = 0; i < 500 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertFalse("the measuring waits forever", worker.isAlive());
        assertEquals(Formatter.formatFileSize(app, 100000) + " 1", shown());
    }

    @Test
    public void alarmOnAndroid11PostsAtOnceAndTheTapOpensTheLauncher() throws Exception {
        // With no SDK_INT override the runner's configured SDK decides the path.
        app.sendBroadcast(new Intent(app, notifyAlarm.class));
        SystemStandIn.deliver();
        assertEquals(reminderAlarm, alarmTargets());
        assertEquals(R.layout.cache_noti12, posted().contentView.getLayoutId());
        // Sending the tap's PendingIntent records the activity it starts.
        posted().contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), started.getComponent());
        // The launch is marked with the boolean extra "noti".
        assertTrue(started.getBooleanExtra("noti", false));
    }
}
