/*
 * Each test drives the result screen after two apps, Alpha with 5000 bytes and Zed with 40000, are
 * installed and MainScreenTest.start has run. It then clicks one control and checks the rows
 * shown, the dialog or toast text, the values saved in w.prefs or the intent started.
 */
package com.telnetra.cacheclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** WorkActivity, the oldest result screen, over the apps main's scan found. */
@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {
    /**
     * Rebuilt by scanThenOpen before every test, so each test starts from a new activity.
     */
    WorkActivity w;

    @Before
    public void scanThenOpen() throws Exception {
        // Installed smallest first, so size order differs from the scan's.
        MainScreenTest.install("com.example.alpha", "Alpha", 5000);
        MainScreenTest.install("com.example.zed", "Zed", 40000);
        MainScreenTest.start(28);
        // setup() takes the activity through create, start and resume, so its views and adapters
        // exist when a test begins.
        w = Robolectric.buildActivity(WorkActivity.class).setup().get();
    }

    String name(int i) {
        // Index 0 is the top row in the order now chosen, so after a sort click the same index
        // names another app.
        return (String) ((Map<?, ?>) w.shownApps.get(i)).get("name");
    }

    String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsTheScannedAppsLargestFirstAndTellsTheTotal() {
        ListView list = w.getListView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.pglayout).getVisibility());
        assertEquals(View.VISIBLE, ((View) w.findViewById(R.id.sort2).getParent()).getVisibility());
        // Asking the adapter for row 0 builds its view directly, so its texts can be read without
        // laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Zed", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(Formatter.formatFileSize(w, 40000), ((TextView) row.findViewById(R.id.size)).getText().toString());
        assertEquals("Alpha", name(1));
        // The main looper is run 1500 ms ahead before the summary dialog is read, letting delayed
        // work on that thread run.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The total is 5000 + 40000 = 45000 bytes over 2 apps.
        assertEquals("There Are " + Formatter.formatFileSize(w, 45000) + " Cache files Of 2 apps.", message());
    }

    @Test
    public void sortSwitchesBetweenNameAndSize() {
        // Size order comes first, with Zed above Alpha. One click switches to name order, shows a
        // toast and saves 1 under "sort", and a second click puts Zed back on top.
        w.findViewById(R.id.sort2).performClick();
        assertEquals("Alpha", name(0));
        assertEquals("Sort By App Name", ShadowToast.getTextOfLatestToast());
        assertEquals(1, w.prefs.getInt("sort", 0));
        w.findViewById(R.id.sort2).performClick();
        assertEquals("Zed", name(0));
    }

    @Test
    public void styleSwitchesBetweenListAndGrid() {
        w.findViewById(R.id.style2).performClick();
        assertEquals(View.VISIBLE, w.findViewById(R.id.grid).getVisibility());
        assertEquals(View.GONE, w.getListView().getVisibility());
        // The grid holds the same 2 apps as the list, and "style" is saved as 1.
        assertEquals(2, w.gridView.getAdapter().getCount());
        assertEquals(1, w.prefs.getInt("style", 0));
        // A clean empties the grid too.
        w.findViewById(R.id.clear).performClick();
        assertEquals(0, w.gridView.getCount());
        w.findViewById(R.id.style2).performClick();
        assertEquals(View.VISIBLE, w.getListView().getVisibility());
    }

    @Test
    public void clearFreesEveryCacheAndReportsIt() {
        w.findViewById(R.id.clear).performClick();
        // The dialog reports 45000 bytes over 2 apps, the list empties and a positive "last" is
        // saved. A second clean, with nothing left, gives the toast instead.
        assertEquals(Formatter.formatFileSize(w, 45000) + " Cache files Of 2 Apps Have Been Cleaned.", message());
        assertEquals(0, w.shownApps.size());
        assertTrue(w.prefs.getLong("last", 0) > 0);
        w.findViewById(R.id.clear).performClick();
        assertEquals("No Cache Files Need Clean", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterShowsAllAppsOrOnlyThoseWithCache() {
        // Cleaning first leaves both apps without cache, so the filter that shows all apps lists 2
        // rows whose "size" is the string "0", and a second click lists none.
        w.findViewById(R.id.clear).performClick();
        w.findViewById(R.id.filter2).performClick();
        assertEquals(2, w.getListView().getAdapter().getCount());
        assertEquals("0", ((Map<?, ?>) w.shownApps.get(0)).get("size"));
        assertEquals(0, w.prefs.getInt("filter", 1));
        w.findViewById(R.id.filter2).performClick();
        assertEquals(0, w.getListView().getAdapter().getCount());
    }

    @Test
    public void rescanGoesBackToMain() {
        w.findViewById(R.id.rescan).performClick();
        assertEquals(main.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    @Test
    public void reminderChoiceStoresTheIntervalAndRearmsTheReminder() {
        // Sent broadcasts are cleared so that index 0 below is the one the reminder choice sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        w.findViewById(R.id.alarm).performClick();
        // Item 1 stores 12 hours in milliseconds: 12 × 3,600,000 = 43,200,000.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(12 * 3600000L, w.prefs.getLong("time", 0));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertTrue(sent.getAction().endsWith("noti.alarmSetter"));
    }

    @Test
    public void rowOpensTheAppsDetailsPage() {
        // Position 1 is Alpha, since Zed's 40000 bytes put Zed first, so the details page opens
        // for com.example.alpha.
        w.getListView().performItemClick(null, 1, 0);
        Intent open = shadowOf(w).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:com.example.alpha", open.getDataString());
    }
}
