/*
 * Drives Service with handmade accessibility events and node trees that stand in for Settings
 * screens. It checks that Service acts only after MainActivityNew arms it, then clicks internal
 * storage, Cached data and the dialog's OK. When the detail screen returns, Service sends the user
 * back to the list, and later events start nothing. node and row build the trees, show sends one
 * window-state event, and clicked reads the clicks recorded on a node.
 */
package com.telnetra.cacheclean;

import static com.telnetra.cacheclean.MainScreenTest.install;
import static com.telnetra.cacheclean.MainActivityNewTest.openCacheList;
import static com.telnetra.cacheclean.MainActivityNewTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * A node is attached under its parent only when one is given, so node(null, ...) makes the
     * root of a new tree.
     */
    static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String text, boolean clickable) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setText(text);
        n.setClickable(clickable);
        if (parent != null) shadowOf(parent).addChild(n);
        return n;
    }

    /** A Settings screen: a scrollable list with one clickable row that holds a label. */
    static AccessibilityNodeInfo row(AccessibilityNodeInfo list, String label) {
        // The clickable row has no text of its own. Its label lives in a child that cannot be
        // clicked, so a walker has to match on the child and click the row.
        AccessibilityNodeInfo row = node(list, null, true);
        node(row, label, false);
        return row;
    }

    /**
     * Each event claims to come from the Settings package with the given window class and uses
     * root as its source node. It is passed straight to onAccessibilityEvent, with no system in
     * between.
     */
    static void show(Service service, String className, AccessibilityNodeInfo root) {
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName("com.android.settings");
        e.setClassName(className);
        shadowOf(e).setSourceNode(root);
        service.onAccessibilityEvent(e);
    }

    static boolean clicked(AccessibilityNodeInfo n) {
        return shadowOf(n).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * The list must be singleTask, so Service's intent back reaches this same instance.
     * listc.newIntent below stands in for that delivery, after which the list reports the clean
     * finished and autosucc is true in the setting preferences.
     */
    @Test
    public void serviceClearsCachedDataInSettingsAndReturnsToTheListWithCleaned() throws Exception {
        install("com.example.one", "One", 3000);
        ActivityController<MainActivityNew> listc = openCacheList();
        MainActivityNew list = listc.get();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, list.getPackageManager()
                .getActivityInfo(new ComponentName(list, MainActivityNew.class), 0).launchMode);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        settings(list, true);
        Service service = Robolectric.setupService(Service.class);

        // Not armed yet: Settings events are ignored.
        AccessibilityNodeInfo storageList = node(null, null, false);
        // The storage list is scrollable, and Service is expected to scroll it forward as well as
        // click the Internal storage row.
        storageList.setScrollable(true);
        AccessibilityNodeInfo internal = row(storageList, "Internal storage");
        // Service keeps its progress in static fields, so it is reset here to make sure no earlier
        // test left it armed.
        Service.resetState();
        show(service, "com.android.settings.Settings", storageList);
        assertTrue(!clicked(internal));

        // With Android 7 and the switch already on, the click skips the teach dialog and goes
        // straight to storage settings, arming Service on the way.
        list.findViewById(R.id.bottomcard).performClick();
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(list).getNextStartedActivity().getAction());
        show(service, "com.android.settings.Settings", storageList);
        assertTrue(clicked(internal));
        assertTrue(shadowOf(storageList).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD));

        AccessibilityNodeInfo detail = node(null, null, false);
        detail.setScrollable(true);
        row(detail, "Apps");
        AccessibilityNodeInfo cached = row(detail, "Cached data");
        // On the SubSettings detail screen only the Cached data row is clicked, not the Apps row
        // above it.
        show(service, "com.android.settings.SubSettings", detail);
        assertTrue(clicked(cached));

        AccessibilityNodeInfo dialog = node(null, null, false);
        node(dialog, "Cancel", true);
        // The OK button is found by the platform's own OK label, so its text is read from
        // android.R.string.ok instead of being typed in.
        AccessibilityNodeInfo ok = node(dialog, service.getString(android.R.string.ok), true);
        show(service, "android.app.AlertDialog", dialog);
        assertTrue(clicked(ok));

        // Showing the detail screen again after the confirmation is what makes Service start
        // MainActivityNew.
        show(service, "com.android.settings.SubSettings", detail);
        Intent back = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), back.getComponent().getClassName());
        listc.newIntent(back);
        assertTrue(list.cleanFinished);
        assertTrue(list.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("autosucc", false));

        // The walk has ended: a later Settings event leads nowhere.
        show(service, "com.android.settings.SubSettings", detail);
        assertNull(shadowOf(service).getNextStartedActivity());
    }
}
