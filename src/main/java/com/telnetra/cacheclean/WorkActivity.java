/*
 * Shows the per-app cache sizes gathered in main.appCacheInfos as a list or a grid, lets the user
 * sort, filter and switch layout, and frees app caches through a hidden PackageManager method
 * reached by reflection. onCreate reads saved settings, builds row maps with loadApps, and binds
 * one shared shownApps list to both the list and grid adapters. It then reports the scan result
 * and schedules a reminder alarm. Later actions change that same shownApps object in place, notify
 * the adapters and redraw through showLayout, while settings and the last clean time live in the
 * "set" preferences file.
 */
package com.telnetra.cacheclean;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.BootReceiver;

import com.google.ads.AdView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WorkActivity extends ListActivity {

    private int[] lightColors = new int[12];
    private int[] darkColors = new int[12];
    SharedPreferences prefs;
    /**
     * 1 shows the grid and hides the list; any other value shows the list.
     */
    int style = 0;
    /**
     * 0 orders rows by cache size and any other value by app name; saved under "sort".
     */
    int sortMode = 0;
    /**
     * 0 shows every app and any other value only apps whose cache is above zero; saved under
     * "filter".
     */
    int filterMode = 0;
    GridView gridView;
    protected boolean export;
    /**
     * Reminder period in milliseconds as picked in dialog 1, where 0 and -1 are special choices;
     * only a positive value schedules an alarm in onCreate.
     */
    long interval;
    /**
     * Epoch milliseconds of the last scan or clean, used as the base time for the next alarm.
     */
    long lastTime;
    boolean rated;
    boolean piano;
    boolean drum;
    int pendingCount;
    SimpleAdapter listAdapter;
    /**
     * Row maps built by loadApps: allApps holds every app and cacheApps only those with cacheSize
     * above 0, and the same map objects appear in both lists.
     */
    List allApps;
    List cacheApps;
    /**
     * The list both adapters display; once they exist it is changed only in place with clear,
     * addAll and sort, never replaced.
     */
    List shownApps;
    /**
     * Sum of cacheSize over the loaded apps in bytes; a value of 0 makes freeStorage stop with a
     * toast.
     */
    private long totalCacheSize;
    /**
     * The sort toast currently on screen, kept so cancelToast can dismiss it before the next one
     * appears.
     */
    Toast toast;
    /**
     * Bytes and app count captured just before a clean zeroes the totals, so dialog 2 can still
     * report them.
     */
    private long cleanedSize;
    private int cleanedAppCount;
    /**
     * Text for dialog 0, set in onCreate before that dialog opens or the scan-end runnable is
     * posted.
     */
    private CharSequence scanMessage;
    private Handler handler = new Handler();
    /**
     * Nine entries alternating between two colour sets; loadApps draws one at random for each row.
     */
    private main.ThemeColors[] schemes = {
            new main.ThemeColors(0xff860541, 0xfff8afd2, 0xffe771a9,
                    0xffc4397f),
            new main.ThemeColors(0xff314f8c, 0xff8aa6db, 0xff6580b4,
                    0xff3c5b9e),
            new main.ThemeColors(0xff860541, 0xfff8afd2, 0xffe771a9,
                    0xffc4397f),
            new main.ThemeColors(0xff314f8c, 0xff8aa6db, 0xff6580b4,
                    0xff3c5b9e),
            new main.ThemeColors(0xff860541, 0xfff8afd2, 0xffe771a9,
                    0xffc4397f),
            new main.ThemeColors(0xff314f8c, 0xff8aa6db, 0xff6580b4,
                    0xff3c5b9e),
            new main.ThemeColors(0xff860541, 0xfff8afd2, 0xffe771a9,
                    0xffc4397f),
            new main.ThemeColors(0xff314f8c, 0xff8aa6db, 0xff6580b4,
                    0xff3c5b9e),
            new main.ThemeColors(0xff860541, 0xfff8afd2, 0xffe771a9,
                    0xffc4397f),
    };

    private SimpleAdapter gridAdapter;
    private Random random;

    /**
     * Fills the twelve light and dark colour slots index by index and creates the Random that
     * loadApps uses to pick schemes.
     */
    public WorkActivity() {
        lightColors[0] = 0xffeeffca;
        darkColors[0] = 0xffa2ce3b;
        lightColors[1] = 0xffc5deff;
        darkColors[1] = 0xff397dcd;
        lightColors[2] = 0xffc5ffe6;
        darkColors[2] = 0xff49b28b;
        lightColors[3] = 0xffffb3d5;
        darkColors[3] = 0xffeb2481;
        lightColors[4] = 0xffffc4fb;
        darkColors[4] = 0xffce3bc7;
        lightColors[5] = 0xffcdf2ff;
        darkColors[5] = 0xff41aed5;
        lightColors[6] = 0xffdeffc6;
        darkColors[6] = 0xff7dad4e;
        lightColors[7] = 0xffffffc5;
        darkColors[7] = 0xffd1cf6f;
        lightColors[8] = 0xffffc5ee;
        darkColors[8] = 0xffce41a4;
        lightColors[9] = 0xffb2d5ff;
        darkColors[9] = 0xff2883e6;
        lightColors[10] = 0xffffb2b5;
        darkColors[10] = 0xffe2636b;
        lightColors[11] = 0xffefffc8;
        darkColors[11] = 0xffb9ee41;

        random = new Random();
    }

    /**
     * Makes one of the grid and the list visible according to style, refreshes that view's adapter
     * and sets its entry animation; callers change shownApps before calling this.
     */
    void showLayout() {
        if (style == 1) {
            getListView().setVisibility(View.GONE);
            gridAdapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.wave_scale);
            gridView.setLayoutAnimation(new GridLayoutAnimationController(animation));
            gridView.startLayoutAnimation();
        } else {
            gridView.setVisibility(View.GONE);
            // Rows fade in over 50 ms while sliding over 300 ms from one view height above their
            // place, since RELATIVE_TO_SELF -1.0 means an offset equal to the row's own height.
            AnimationSet set = new AnimationSet(true);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(50);
            set.addAnimation(animation);
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            animation.setDuration(300);
            set.addAnimation(animation);

            // The 0.5 delay starts each row half the set's duration after the previous one, so
            // with the 300 ms slide that is about 150 ms per row.
            LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
            getListView().setLayoutAnimation(controller);
            listAdapter.notifyDataSetChanged();
            getListView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns each main.appCacheInfos entry into a row map keyed for the adapters and sorts allApps
     * and cacheApps by sortMode. It then fills a fresh shownApps from one of them according to
     * filterMode and returns it. totalCacheSize is added to and not reset, so the sum builds on
     * whatever the field held before.
     */
    private List loadApps() {
        List appList = new ArrayList();
        int size = 0;
        // This local shadows the cacheApps field until it is stored at the end.
        List cacheApps = new ArrayList();
        shownApps = new ArrayList();
        size = main.appCacheInfos.size();
        for (int i = 0; i < size; i++) {
            AppCacheInfo item = (AppCacheInfo) main.appCacheInfos.get(i);
            // "size" carries the display text and "sizen" the byte count, and freeStorage later
            // overwrites both keys in these same maps.
            Map m = new HashMap();
            m.put("name", item.appName);
            m.put("icon", item.icon);
            m.put("size", item.sizeText);
            m.put("sizen", item.cacheSize);
            m.put("package", item.packageName);
            main.ThemeColors scheme = schemes[random.nextInt(schemes.length)];
            // c1 is always opaque black; c2 and c3 both take the scheme's primary colour.
            m.put("c1", 0xff000000);
            m.put("c2", scheme.colorPrimary);
            m.put("c3", scheme.colorPrimary);
            appList.add(m);
            // Example: three apps with 0, 2048 and 4096 bytes add 6144 to totalCacheSize and put
            // two rows into cacheApps.
            totalCacheSize += item.cacheSize;
            if (item.cacheSize > 0) {
                cacheApps.add(m);
            }
        }

        if (sortMode == 0) {
            // default : size
            Collections.sort(appList, new SizeComparator());
            Collections.sort(cacheApps, new SizeComparator());
        } else {
            Collections.sort(appList, new NameComparator());
            Collections.sort(cacheApps, new NameComparator());
        }

        this.allApps = appList;
        this.cacheApps = cacheApps;
        // The returned list is the shownApps field itself, so an adapter built on it sees later
        // in-place changes.
        if (filterMode == 0) {
            this.shownApps.addAll(allApps);
            return shownApps;
        } else {
            this.shownApps.addAll(this.cacheApps);
            return shownApps;
        }
    }

    final void cancelToast() {
        if (toast != null)
            toast.cancel();
    }

    /**
     * Asks the system to free space through the hidden method, then marks every row as holding
     * zero cache and rebuilds shownApps. Afterwards it redraws, records the clean time and opens
     * dialog 2. The cleaned figures come from the last scan as soon as the call returns, since the
     * observer passed in only logs.
     */
    public final synchronized void freeStorage(final Context context) {
        if (totalCacheSize == 0) {
            Toast.makeText(this, "No Cache Files Need Clean", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // freeStorageAndNotify is a hidden PackageManager method, so it is called through reflection
            Class cls = Class.forName("android.content.pm.PackageManager");
            Class cArgs[] = new Class[2];
            cArgs[0] = Long.TYPE;
            cArgs[1] = IPackageDataObserver.class;
            Method m = cls.getMethod("freeStorageAndNotify", cArgs);

            // Requests free space equal to the whole data partition, for example 1,000,000 blocks
            // of 4096 bytes gives 4,096,000,000 bytes. A total of 1024 bytes or less is sent as 0,
            // and the long cast keeps the product from overflowing int.
            long desiredFreeStorage = 0;
            File filesDir = Environment.getDataDirectory();
            if (filesDir != null) {
                String fsPath = filesDir.getPath();
                StatFs sFs = new StatFs(fsPath);
                desiredFreeStorage = (long) sFs.getBlockCount()
                        * sFs.getBlockSize();
                if (desiredFreeStorage <= 1024) {
                    desiredFreeStorage = 0;
                }
            }
            Object[] args = new Object[2];
            args[0] = desiredFreeStorage;
            args[1] = new PackageDataObserver(this);

            // All state changes below follow this call, so an exception from the method lookup or
            // from this invoke goes to the catch and leaves lists and totals as they were.
            m.invoke(context.getPackageManager(), args);

            cleanedSize = totalCacheSize;
            cleanedAppCount = cacheApps.size();
            totalCacheSize = 0;
            cacheApps.clear();
            // The row maps are shared by allApps, cacheApps and shownApps, so zeroing them here
            // updates every list; "size" becomes the text "0".
            for (Object o : allApps) {
                HashMap map = (HashMap) o;
                map.put("size", "0");
                map.put("sizen", 0L);
            }
            // With filterMode 0 every app is shown again at zero size; otherwise shownApps stays
            // empty, because cacheApps was just cleared.
            shownApps.clear();

            if (filterMode == 0) {
                shownApps.addAll(allApps);
            }
            showLayout();

            // This "last" value is what onCreate reads back as lastTime.
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("last", System.currentTimeMillis());
            edit.commit();
            // Dialog 2 builds its message from cleanedSize and cleanedAppCount, which were set
            // above.
            showDialog(2);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the system settings page for one package: from Gingerbread on it uses the public
     * details action with a package: URI, and before that it targets the settings details activity
     * with an extra whose key depends on the API level.
     */
    public final void openAppDetails(final String packageName) {
        final int apiLevel = Build.VERSION.SDK_INT;
        final Intent intent = new Intent();
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            startActivity(new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + packageName))
            );
        } else {
            // Froyo gets the extra key "pkg", and older levels get the fully qualified key.
            final String appPkgName = apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
                    : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
            startActivity(intent);
        }
    }


    /**
     * Flips sortMode between 0 (size) and 1 (name), saves it under "sort", re-sorts shownApps in
     * place and can show a toast. It replays both the list and grid animations whichever layout is
     * visible. Only shownApps is re-sorted, so allApps and cacheApps keep the order loadApps gave
     * them.
     */
    public final void toggleSort(boolean showToast) {
        if (sortMode == 0) {
            sortMode = 1;
        } else {
            sortMode = 0;
        }
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("sort", sortMode);
        edit.commit();
        if (sortMode == 0) {
            Collections.sort(shownApps, new SizeComparator());
            if (showToast) {
                // Cancelling the previous toast first keeps rapid taps from queuing toasts one
                // after another.
                cancelToast();
                toast = Toast.makeText(this, "Sort By Cache Size", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Collections.sort(shownApps, new NameComparator());
            if (showToast) {
                cancelToast();
                toast = Toast.makeText(this, "Sort By App Name", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(300);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        getListView().setLayoutAnimation(controller);

        // Both adapters share shownApps, so both are notified.
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();

        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        gridView.setLayoutAnimation(new GridLayoutAnimationController(animation2));
        gridView.startLayoutAnimation();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        // main2 is shared with main: main's scan panel stays hidden here and the word buttons show.
        findViewById(R.id.pglayout).setVisibility(View.GONE);
        ((View) findViewById(R.id.sort2).getParent()).setVisibility(View.VISIBLE);

        // Defaults when a key is absent are sort 0, filter 1, style 0, a one-day reminder, and -1
        // for the last time, which is then replaced by the current time.
        prefs = getSharedPreferences("set", Context.MODE_PRIVATE);
        sortMode = prefs.getInt("sort", 0);
        filterMode = prefs.getInt("filter", 1);
        style = prefs.getInt("style", 0);

        interval = prefs.getLong("time", AlarmManager.INTERVAL_DAY);
        lastTime = prefs.getLong("last", -1);
        if (lastTime == -1) {
            lastTime = System.currentTimeMillis();
        }

        rated = prefs.getBoolean("rate", false);
        piano = prefs.getBoolean("piano", false);
        drum = prefs.getBoolean("drum", false);
        export = prefs.getBoolean("export", false);

        // The saved sort and filter values read above are replaced here, so each start sorts by
        // size and lists only apps with cache.
        sortMode = 0;
        filterMode = 1;
        // loadApps must run before the adapters are built, because both bind the shownApps list it
        // returns.
        final List apps = loadApps();

        // Keys pair in order with view ids: icon, name and size go to their views and c1 to c3 go
        // to the three border views, with DrawableViewBinder given the first chance to bind each
        // value.
        final String[] from = {"icon", "name", "size", "c1", "c2", "c3"};
        final int[] to = {R.id.icon, R.id.name, R.id.size,
                R.id.border1, R.id.border2, R.id.border3};
        listAdapter = new SimpleAdapter(WorkActivity.this,
                apps, R.layout.item, from, to);
        listAdapter.setViewBinder(new DrawableViewBinder());
        setListAdapter(listAdapter);

        // 添加项单击监听
        getListView().setOnItemClickListener(new ListItemClickListener(this));

        // 添加动画显示
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        getListView().setLayoutAnimation(controller);

        // handle head
        TextView tv = findViewById(R.id.sort2);
        tv.setClickable(true);
        tv.setOnClickListener(new SortClickListener(this));

        tv = findViewById(R.id.filter2);
        tv.setClickable(true);
        tv.setOnClickListener(new FilterClickListener(this));


        tv = findViewById(R.id.style2);
        tv.setClickable(true);
        tv.setOnClickListener(new StyleClickListener(this));

        tv = findViewById(R.id.clear);
        tv.setClickable(true);
        tv.setOnClickListener(new ClearClickListener(this));

        tv = findViewById(R.id.rescan);
        tv.setClickable(true);
        tv.setOnClickListener(new RescanClickListener(this));

        tv = findViewById(R.id.alarm);
        tv.setClickable(true);
        tv.setOnClickListener(new AlarmClickListener(this));

        gridView = findViewById(R.id.grid);
        // The grid adapter is built on the same shownApps object that listAdapter received as
        // apps, so in-place changes reach both layouts.
        gridAdapter = new SimpleAdapter(WorkActivity.this, shownApps, R.layout.item2, new String[]{"icon", "size"}, new int[]{R.id.icon, R.id.size});
        gridView.setAdapter(gridAdapter);
        gridAdapter.setViewBinder(new DrawableViewBinder());

        gridView.setOnItemClickListener(new ListItemClickListener(this));

        // With no cache, dialog 0 opens at once. Otherwise, for example with 6144 bytes in 2 apps,
        // the message is the formatted size followed by " Cache files Of 2 apps.", and
        // ScanEndRunnable is posted to run 1.5 s later.
        if (cacheApps.size() == 0) {
            scanMessage = "No Cache File Need To Be Cleaned In Your Phone.";
            showDialog(0);
        } else {
            scanMessage = "There Are " + Formatter.formatFileSize(this, totalCacheSize)
                    + " Cache files Of " + cacheApps.size() + " apps.";
            handler.postDelayed(new ScanEndRunnable(this), 1500);
        }


        showLayout();

        // Saving the scan time as "last" also restarts the reminder period from now.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last", System.currentTimeMillis());
        editor.commit();

        lastTime = System.currentTimeMillis();

        // Only a positive interval schedules; 0 and -1 skip. For example, INTERVAL_DAY (86,400,000
        // ms) with lastTime T sets the first alarm at T + 86,400,000 and passes the same interval
        // along.
        if (interval > 0) {
            BootReceiver.sendAlarmBroadcast(WorkActivity.this, lastTime + interval, interval);
            Log.d("p", "scheduleAlarm at" + new Date(lastTime + interval).toString());
        }
    }

    /**
     * Builds the dialog for each id given to showDialog: 0 for the scan result, 1 for the reminder
     * choice, 2 for the clean result, and 123, 234, 345 and 456 for prompts with inflated layouts.
     * Any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            return new AlertDialog.Builder(WorkActivity.this).setTitle("Scan End")
                    .setMessage(scanMessage)
                    .setIcon(R.drawable.scan)
                    .setPositiveButton("ok", null)
                    .create();
        } else if (id == 1) {
            final String[] intervals = new String[]{
                    "When Phone Boost",
                    "Last Clean > 12 Hours",
                    "Last Clean > 1 Day",
                    "Last Clean > 2 Days",
                    "Last Clean > 3 Days",
                    "Last Clean > 1 Week",
                    "No Reminder"
            };
            final long[] values = new long[7];
            values[0] = 0;
            values[1] = AlarmManager.INTERVAL_HOUR * 12;
            values[2] = AlarmManager.INTERVAL_DAY;
            values[3] = AlarmManager.INTERVAL_DAY * 2;
            values[4] = AlarmManager.INTERVAL_DAY * 3;
            values[5] = AlarmManager.INTERVAL_DAY * 7;
            values[6] = -1;

            // Preselects the option whose value equals interval and falls back to index 2 (one
            // day) when none matches; an interval of three days selects index 4.
            int checkedItem = 2;
            for (int i = 0; i < values.length; i++) {
                if (values[i] == interval) {
                    checkedItem = i;
                }
            }

            // NotificationChoiceListener receives both the labels and the values array together
            // with the activity.
            return new AlertDialog.Builder(WorkActivity.this).setTitle("Notification Settings").setIcon(R.drawable.notify)
                    .setSingleChoiceItems(intervals, checkedItem, new NotificationChoiceListener(this, intervals, values))
                    .create();
        } else if (id == 2) {
            // Uses the figures freeStorage stores just before it calls showDialog(2).
            final String message = new StringBuilder()
                    .append(Formatter.formatFileSize(this, cleanedSize))
                    .append(" Cache files Of ").append(cleanedAppCount).append(" Apps ").append("Have Been Cleaned.").toString();
            return new AlertDialog.Builder(WorkActivity.this).setTitle("Clean Successful").setIcon(R.drawable.clean).setMessage(message)
                    .setPositiveButton("OK", null).create();
        } else if (id == 123) {
            View alertDialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, null);
            return new AlertDialog.Builder(WorkActivity.this).setView(alertDialogView)
                    .setTitle("Please Give A Rate")
                    .setPositiveButton("Rate", new RateListener(this))
                    .setNegativeButton("Not now", null)
                    .create();
        } else if (id == 234) {
            // Dialogs 234, 345 and 456 differ only in the layout they inflate and use the same
            // download listener type.
            View v = LayoutInflater.from(this).inflate(R.layout.newapp, null);
            return new AlertDialog.Builder(WorkActivity.this).setView(v)
                    .setTitle("New App Of Mine")
                    .setPositiveButton("Free Download", new NewAppDownloadListener(this))
                    .setNegativeButton("Not Now", null)
                    .create();
        } else if (id == 345) {
            View v = LayoutInflater.from(this).inflate(R.layout.newapp2, null);
            return new AlertDialog.Builder(WorkActivity.this).setView(v)
                    .setTitle("New App Of Mine")
                    .setPositiveButton("Free Download", new NewAppDownloadListener(this))
                    .setNegativeButton("Not Now", null)
                    .create();
        } else if (id == 456) {
            View v = LayoutInflater.from(this).inflate(R.layout.drum, null);
            return new AlertDialog.Builder(WorkActivity.this).setView(v)
                    .setTitle("New App Of Mine")
                    .setPositiveButton("Free Download", new NewAppDownloadListener(this))
                    .setNegativeButton("Not Now", null)
                    .create();
        }
        return null;
    }

    /**
     * After the superclass teardown, destroys the ad view if the layout contains one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdView adView = (AdView) findViewById(R.id.adView);
        if (adView != null)
            adView.destroy();
    }
}
