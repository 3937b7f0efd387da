/*
 * Both home-screen widget providers are added through a shadowed AppWidgetManager, and
 * SystemStandIn drives cache sizes, broadcasts, alarms and queued jobs. The text each widget shows
 * is read back as "size count". setUp resets SystemStandIn before each test. shown() reads the two
 * ids that addWidgets stores, so tests that check shown() call addWidgets first.
 */
package com.telnetra.cacheclean.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.SystemStandIn;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.notifyAlarm;
import com.telnetra.cacheclean.R;
import com.telnetra.cacheclean.widgetnight.CacheWidgetNight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** The light and the night home-screen widgets, added through the AppWidgetManager shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CacheWidgetTest.WidgetHost.class)
public class CacheWidgetTest {
    /** The widgets push their views by provider; the stock shadow takes them by widget id only. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Every id created for the provider gets the same views, so the light and night
            // widgets each keep their own. A provider with no ids yet gets an empty array and
            // stores nothing.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Created with the test object, before setUp. The same Application serves the widget manager,
     * the alarms and the started activities.
     */
    private final Application app = SystemStandIn.app();
    private ShadowAppWidgetManager host;
    private int light, night;

    @Before
    public void setUp() {
        SystemStandIn.reset();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    private void addWidgets() {
        light = host.createWidget(CacheWidget.class, R.layout.widget_word);
        night = host.createWidget(CacheWidgetNight.class, R.layout.widget_word2);
    }

    /** Size text and count each widget shows. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {light, night}) {
            View v = host.getViewFor(id);
            // Each widget's title and count are joined with a space, so 12288 bytes over 2 apps
            // reads "12KB 2".
            shown.add(((TextView) v.findViewById(R.id.word_title)).getText() + " " + ((TextView) v.findViewById(R.id.num)).getText());
        }
        return shown;
    }

    private void pretendAndroid9() {
        // Overwrites Build.VERSION.SDK_INT through reflection, so version checks in the code under
        // test take the API 28 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    }

    @Test
    public void widgetsShowTheMeasuredCaches() throws Exception {
        pretendAndroid9();
        SystemStandIn.appWithCache("com.example.a", 4096);
        SystemStandIn.appWithCache("com.example.b", 8192);
        addWidgets();
        SystemStandIn.runJobs();
        // 4096 + 8192 = 12288 bytes, shown as 12KB, over 2 apps, and both widgets show the same.
        assertEquals(Arrays.asList("12KB 2", "12KB 2"), shown());
    }

    @Test
    public void scanBroadcastUpdatesTheWidgets() throws Exception {
        addWidgets();
        // 5L << 20 is 5,242,880 bytes, or 5 MB. Each provider sends its own broadcast, and both
        // widgets show the value once it is delivered.
        CacheWidget.broadcastNotify(app, 5L << 20, 7);
        CacheWidgetNight.sendNotifyBroadcast(app, 5L << 20, 7);
        SystemStandIn.deliver();
        assertEquals(Arrays.asList("5MB 7", "5MB 7"), shown());
    }

    @Test
    public void eachWidgetsAlarmRefreshesIt() throws Exception {
        pretendAndroid9();
        addWidgets();
        SystemStandIn.runJobs();
        // The cache is added after the first jobs have run, so the later "4KB 1" shows the refresh
        // that the alarms start.
        SystemStandIn.appWithCache("com.example.a", 4096);
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            targets.add(SystemStandIn.target(a.operation));
            a.operation.send();
        }
        // Sorting makes the check independent of the order the alarms were scheduled in. One alarm
        // is expected for each widget's WidgetUpdateAlarm.
        Collections.sort(targets);
        assertEquals(Arrays.asList(WidgetUpdateAlarm.class.getName(), com.telnetra.cacheclean.widgetnight.WidgetUpdateAlarm.class.getName()), targets);
        SystemStandIn.deliver();
        SystemStandIn.runJobs();
        assertEquals(Arrays.asList("4KB 1", "4KB 1"), shown());
    }

    @Test
    public void tapOpensTheLauncher() throws Exception {
        addWidgets();
        for (int id : new int[] {light, night}) {
            host.getViewFor(id).findViewById(R.id.widget).performClick();
            // The tap must start the app's own launch activity, compared by component.
            assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        }
    }

    @Test
    public void reminderAndLightWidgetWorkStayQueuedTogether() throws Exception {
        pretendAndroid9();
        // The reminder broadcast is delivered before the widget exists. The sorted queue must then
        // hold both the reminder's job and the light widget's job.
        app.sendBroadcast(new android.content.Intent(app, notifyAlarm.class));
        SystemStandIn.deliver();
        host.createWidget(CacheWidget.class, R.layout.widget_word);
        List<String> queued = SystemStandIn.runJobs();
        Collections.sort(queued);
        assertEquals(Arrays.asList(notifyAlarm.myservice_oreo.class.getName(), CacheWidget.widget_service_oreo.class.getName()), queued);
    }
}
