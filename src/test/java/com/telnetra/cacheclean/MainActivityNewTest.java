/*
 * Robolectric tests that open MainActivityNew from the hub's cache card and check how the listed
 * app caches are cleaned. openCacheList runs the hub on Android 9, waits for the shared
 * AppCacheCard to finish scanning, clicks the card and starts the list with the intent the hub
 * sent. It leaves that hub in the static hubc, so a test can go back to it later. settings fakes a
 * storage screen in Settings and the accessibility switch, for the older-Android paths. waitFor
 * drives the main looper while background work runs.
 */
package com.telnetra.cacheclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.storage.FormatUtils;
import badge.BadgeBuilder;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.AppCacheCard;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {
    /**
     * Filled by each openCacheList call, so a test that gets only the list's controller can still
     * reach the hub behind it, as the first test does when it cycles the hub at the end.
     */
    static ActivityController<MainActivity2> hubc;

    /** Runs the main looper until done holds (asked once a round), at most 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before any looping, so an already true condition returns at
        // once. After that it is checked once after every idle-and-sleep round: 1200 rounds of 25
        // ms is the 30 s ceiling.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 1200 && !ok; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            ok = done.getAsBoolean();
        }
        // Fails the calling test when the limit runs out with the condition still false, rather
        // than letting it go on with half-finished state.
        assertTrue(ok);
    }

    /** The hub scans (Android 9), then its cache card opens the list. */
    static ActivityController<MainActivityNew> openCacheList() throws InterruptedException {
        // The version is forced through reflection before the hub is built, because the hub reads
        // it while it sets up and scans. Tests that need an older path lower it only after the
        // list is open.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        hubc = Robolectric.buildActivity(MainActivity2.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // AppCacheCard is a single shared instance, so the card checked here is the same object
        // the first test later reads for its count, size and progress.
        waitFor(() -> AppCacheCard.getInstance().finished);
        ((ViewGroup) hubc.get().findViewById(R.id.cachecard)).getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent. Any later check on the hub's started
        // activities sees only what comes after this click.
        Intent open = shadowOf(hubc.get()).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), open.getComponent().getClassName());
        // Building the list from the hub's own intent hands it whatever extras the hub put there,
        // just as a real launch would.
        return Robolectric.buildActivity(MainActivityNew.class, open).setup();
    }

    /** Settings has a storage screen, and the user has (or has not yet) switched Service on. */
    static void settings(Context c, boolean serviceOn) {
        ResolveInfo storage = new ResolveInfo();
        storage.activityInfo = new ActivityInfo();
        storage.activityInfo.packageName = "com.android.settings";
        storage.activityInfo.name = "com.android.settings.StorageSettings";
        // The fake resolve entry makes the storage-settings intent resolvable, so code that first
        // asks the package manager whether anything handles that action will find the Settings
        // screen.
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), storage);
        // The switch is stored as 1 or 0. The service list always names this app's Service after
        // another entry, separated by a colon, so matching only the whole string would not find
        // it.
        Settings.Secure.putInt(c.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, serviceOn ? 1 : 0);
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.A:" + c.getPackageName() + "/" + Service.class.getName());
    }

    /**
     * Two apps with 3000 and 5000 bytes of cache: the card shows 2 apps and 3000 + 5000 = 8000
     * bytes. The list puts the larger, Two, in row 0 and One's 3000 bytes in row 1.
     */
    @Test
    public void hubCacheCardListsAppCachesAndCleanDeletesThem() throws Exception {
        File one = MainScreenTest.install("com.example.one", "One", 3000);
        File two = MainScreenTest.install("com.example.two", "Two", 5000);
        MainActivityNew list = openCacheList().get();
        MainActivity2 hub = hubc.get();
        AppCacheCard card = AppCacheCard.getInstance();
        assertEquals("2", ((TextView) card.getParentLayout().findViewById(R.id.num)).getText().toString());
        assertEquals(FormatUtils.formatFileSize(hub, 8000), card.getSizeText().getText().toString());

        RecyclerView rows = list.findViewById(R.id.recycleview);
        // Row icons arrive later than the rows, so the wait also needs row 1's ImageView to hold a
        // drawable before the text checks run.
        waitFor(() -> rows.getChildCount() == 2 && ((ImageView) rows.getChildAt(1).findViewById(R.id.icon)).getDrawable() != null);
        assertEquals("Two", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(FormatUtils.formatFileSize(list, 3000), ((TextView) rows.getChildAt(1).findViewById(R.id.size)).getText().toString());
        assertEquals("2", ((BadgeBuilder) list.badgeView).badgeView.getText().toString());

        // Taken just before the click, so the stored last-clean time can be checked as not earlier
        // than this run.
        long before = System.currentTimeMillis();
        list.findViewById(R.id.bottomcard).performClick();
        waitFor(() -> list.cleanFinished);
        assertEquals(0, one.list().length);
        assertEquals(0, two.list().length);
        assertEquals(View.VISIBLE, list.findViewById(R.id.bigfileresult).getVisibility());
        assertTrue(list.getSharedPreferences("settings", Context.MODE_PRIVATE).getLong(AppTask.LAST_CACHE_KEY, 0) >= before);

        // Back on the hub the card drops to zero and the freed size is shown.
        list.findViewById(R.id.result_ok).performClick();
        // Cycling the hub through stop and restart makes it run its resume path again, which is
        // where the card is expected to pick up the finished clean: progress size 0, success icon
        // shown and increasedBytes equal to the 8000 freed.
        hubc.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, card.getProgressData().getSize());
        assertEquals(View.VISIBLE, card.getSuccessIcon().getVisibility());
        assertEquals(8000, hub.increasedBytes);
    }

    @Test
    public void belowOreoCleanGoesThroughAccessibilityOrTheHiddenCall() throws Exception {
        MainScreenTest.install("com.example.one", "One", 3000);
        MainActivityNew list = openCacheList().get();
        // Done while the version is still 28, so the storage screen resolves and the service is
        // still off when the Android 7 click comes.
        settings(list, false);

        // Android 7: Service is off, so the teach dialog leads to accessibility settings; once the
        // user turns Service on, the storage screen opens with Service armed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        // The time is read before the click, because arming Service records lastResetTime
        // somewhere between the click and the storage screen opening.
        long before = System.currentTimeMillis();
        list.findViewById(R.id.bottomcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cache_ok).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        settings(list, true);
        // No click happens here: once the switch flips, the list is expected to notice by itself
        // and open storage settings, so the test drives the looper until an intent is queued.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadowOf(list).getNextStartedActivity().getAction());
        assertTrue(Service.serviceActive && Service.lastResetTime >= before);
        // The accessibility path only opens Settings, so the list is still not finished at this
        // point.
        assertTrue(!list.cleanFinished);

        // Android 5: the hidden freeStorageAndNotify runs and the result shows at once.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        // On Android 5 the click finishes the clean within the same call, so no waiting is needed.
        // No activity is started, unlike the accessibility path.
        list.findViewById(R.id.bottomcard).performClick();
        assertTrue(list.cleanFinished);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
