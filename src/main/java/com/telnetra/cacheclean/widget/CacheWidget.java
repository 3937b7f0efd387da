/*
 * Shows the total app-cache size and the number of packages holding cache in a home-screen widget,
 * and keeps it refreshed. An update reaches onUpdate, which paints the cleaned state and then
 * either repaints from values saved in the last ten seconds or starts a background service that
 * measures with SizeGetter and pushes a new view. Fresh values arrive through broadcastNotify,
 * whose broadcast onReceive stores via saveAndRefresh before asking for an update. scheduleUpdate
 * arms an alarm to WidgetUpdateAlarm, which remeasures and re-arms it, and onDisabled cancels it.
 */
package com.telnetra.cacheclean.widget;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import com.telnetra.cacheclean.R;
import com.telnetra.cacheclean.checkpermision;

import java.util.Date;

import app.storage.FormatUtils;


public class CacheWidget extends AppWidgetProvider {

    /**
     * Background worker used where FormatUtils.isAtLeastOreo() is true, started through enqueue;
     * JobIntentService runs onHandleWork off the main thread.
     */
    public static class widget_service_oreo extends JobIntentService {
        public final Handler handler = new Handler();

        @Override
        public void onHandleWork(Intent intent) {
            try {
                SizeGetter.SizeResult sizeResult = new SizeGetter().measure(widget_service_oreo.this, new SizeGetter.SizeResult());
                if (sizeResult.totalSize < 0) {
                    sizeResult.totalSize = 0L;
                }
                if (sizeResult.totalSize > 0) {
                    try {
                        RemoteViews rv = buildViews(widget_service_oreo.this, sizeResult.totalSize, sizeResult.count);
                        // A ComponentName for the provider class makes updateAppWidget replace the
                        // view on every placed instance of this widget at once.
                        ComponentName me = new ComponentName(widget_service_oreo.this, CacheWidget.getWidgetClass());
                        AppWidgetManager.getInstance(widget_service_oreo.this).updateAppWidget(me, rv);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
                return;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            try {
                System.gc();
                stopSelf();
            }catch (Exception ex){

            } catch (Error er){

            }

        }

        @Override
        public void onDestroy(){
            super.onDestroy();
        }
        /**
         * Unique job ID for this service.
         */
        private static final int JOB_ID = 1002;

        /**
         * Convenience method for enqueuing work in to this service.
         */
        public static void enqueue(Context context, Intent intent) {
            // Every enqueue uses JOB_ID 1002. JobIntentService needs one fixed ID per service
            // class.
            enqueueWork(context, widget_service_oreo.class, JOB_ID, intent);
        }
    }

    /**
     * Pre-Oreo counterpart of widget_service_oreo, started with startService; IntentService runs
     * onHandleIntent on a worker thread named by the string given to super.
     */
    public static class widget_service extends IntentService {

        public widget_service() {
            super("myservice");
        }

        @Override
        public void onHandleIntent(Intent intent) {
            // Same steps as onHandleWork: measure, clamp below zero, push a view only for a
            // positive total.
            try {
                SizeGetter.SizeResult sizeResult = new SizeGetter().measure(widget_service.this, new SizeGetter.SizeResult());
                if (sizeResult.totalSize < 0) {
                    sizeResult.totalSize = 0L;
                }
                if (sizeResult.totalSize > 0) {
                    try {
                        RemoteViews rv = buildViews(widget_service.this, sizeResult.totalSize, sizeResult.count);
                        ComponentName me = new ComponentName(widget_service.this, CacheWidget.getWidgetClass());
                        AppWidgetManager.getInstance(widget_service.this).updateAppWidget(me, rv);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
                return;
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            try {
                System.gc();
                stopSelf();
            }catch (Exception ex){

            } catch (Error er){

            }

        }
    }

    /**
     * size is in bytes and count is how many packages had cache. A positive size shows the
     * clean icon, the size and the count. Zero shows the cleaned icon and hides the title and
     * count. Tapping the widget opens checkpermision.
     */
    public static RemoteViews buildViews(Context context, long size, int count) {

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_word);
        // For a positive size the title shows the colored size text, e.g. 5,000,000 bytes becomes
        // "5MB" in orange-red; the zero branch hides it again.
        rv.setViewVisibility(R.id.word_title, View.VISIBLE);
        rv.setTextViewText(R.id.word_title, Html.fromHtml(colorize(size, formatSize(size, true))));
        if (size > 0) {
            rv.setImageViewResource(R.id.icon, R.drawable.clean);
            rv.setViewVisibility(R.id.num, View.VISIBLE);
            rv.setTextViewText(R.id.num, count+"");
        } else {
            rv.setImageViewResource(R.id.icon, R.drawable.cleaned);
            rv.setViewVisibility(R.id.word_title, View.GONE);
            rv.setViewVisibility(R.id.num, View.GONE);
            rv.setTextViewText(R.id.size, "0");
        }
        Intent clickIntent = new Intent(context, checkpermision.class);
        PendingIntent clickPI = null;
        // Request code 0 with FLAG_UPDATE_CURRENT makes each rebuild reuse one PendingIntent for
        // checkpermision; Android 12 (S) and later require a mutability flag such as
        // FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            clickPI = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            clickPI = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        rv.setOnClickPendingIntent(R.id.widget, clickPI);
        return rv;
    }

    /**
     * Wraps text in a font tag that Html.fromHtml turns into color: #f4511e for a positive size,
     * #333333 otherwise.
     */
    public static String colorize(long size, String text) {
        return "<font color='" + (size > 0 ? "#f4511e" : "#333333") + "'>" + text + "</font>";
    }

    /**
     * Any size below 1024 bytes, including zero and negatives, gives "0" with no unit. isnormal
     * only matters in the MB range, where true rounds to a whole number and false keeps two
     * decimals.
     */
    public static String formatSize(long size, boolean isnormal) {

        float filesize = size;

        if (filesize < 1024) {
            return "0";
        }
        int loopcount = 0;
        String unit = "";
        // bytes to KB; the unit index starts counting from KB
        if (filesize > 900) {
            filesize /= 1024;
        }

        // Each step past 900 divides again and moves one unit up: 5,000,000 bytes is 4882.8 KB,
        // above 900, so 4.77 MB with loopcount 1.
        if (filesize > 900) {
            filesize /= 1024;
            loopcount++;
        }

        // Last step: 2,000,000,000 bytes is 1907.3 MB, so 1.86 GB with loopcount 2. Nothing goes
        // past GB, so larger sizes stay in GB above 900.
        if (filesize > 900) {
            filesize /= 1024;
            loopcount++;
        }

        String text = "";
        // A value below 1 only follows a step: 972,800 bytes is 950 KB, then 0.93 MB, shown as
        // "0.93MB".
        if (filesize < 1) {
            text = String.format("%.2f", filesize);
        } else {
            if (loopcount == 0)
                text = String.format("%.0f", filesize);

            if (loopcount >= 2)
                text = String.format("%.2f", filesize);

            if (loopcount == 1)
                text = String.format((isnormal ? "%.0f" : "%.2f"), filesize);
        }
        if (loopcount == 0) {
            unit = "KB";
        }
        if (loopcount == 1) {
            unit = "MB";
        }
        if (loopcount == 2) {
            unit = "GB";
        }
        // Dropping ".00" removes empty decimals: 2,147,483,648 bytes formats as "2.00" GB and
        // comes out as "2GB".
        text = text.replace(".00", "") + unit;
        return text;

    }

    public static Class getWidgetClass() {
        return CacheWidget.class;
    }

    /**
     * onUpdate treats values saved less than 10,000 ms earlier as fresh and shows them instead of
     * measuring. apply updates the in-memory preferences at once, so the update requested next
     * already sees them.
     */
    public static void saveAndRefresh(Context context, long size, int count) {
        SharedPreferences sp = context.getSharedPreferences("widgetsp", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_editor = sp.edit();
        sp_editor.putLong("lastwidget", System.currentTimeMillis());
        sp_editor.putLong("widgetsize", size);
        sp_editor.putInt("widgetnum", count);
        sp_editor.apply();
        requestUpdate(context);
    }

    /**
     * Arms one alarm to WidgetUpdateAlarm 3*60*60*1000 + 30*60*1000 = 12,600,000 ms (three and a
     * half hours) after the current clock. Request code 0 and the same target intent match
     * onDisabled, so cancel finds this alarm; cancelling first leaves only one pending.
     */
    public static void scheduleUpdate(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, WidgetUpdateAlarm.class),
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, WidgetUpdateAlarm.class),
                    0);
        }

        alarmManager.cancel(alarmIntent);
        // From M, setExactAndAllowWhileIdle lets it fire during Doze; KitKat to L uses setExact;
        // older versions use setRepeating with the same 12,600,000 ms period. RTC does not wake a
        // sleeping device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 3 * 60 * 60 * 1000 + 30 * 60 * 1000, alarmIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 3 * 60 * 60 * 1000 + 30 * 60 * 1000, alarmIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 3 * 60 * 60 * 1000 + 30 * 60 * 1000, 3 * 60 * 60 * 1000 + 30 * 60 * 1000, alarmIntent);
            }
        }
        Log.d("aaa", "widget schedule at" + new Date(System.currentTimeMillis() + 3 * 60 * 60 * 1000 + 30 * 60 * 1000));
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with the IDs of all placed widgets;
     * AppWidgetProvider.onReceive passes it on to onUpdate.
     */
    public static void requestUpdate(Context context) {
        Intent intent = new Intent(context, CacheWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CacheWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * The "notify.widget.action" broadcast carries size and num extras, which onReceive saves
     * through saveAndRefresh before the widget redraws from them.
     */
    public static void broadcastNotify(Context context, long size, int count) {
        Intent intent = new Intent(context, CacheWidget.class);
        intent.setAction("notify.widget.action");
        intent.putExtra("size", size);
        intent.putExtra("num", count);
        int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CacheWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * Runs when the last widget is removed. The PendingIntent is rebuilt with the request code,
     * target and flags of scheduleUpdate so cancel matches the armed alarm.
     */
    @Override
    public void onDisabled(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(context, WidgetUpdateAlarm.class),
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0,
                        new Intent(context, WidgetUpdateAlarm.class),
                        0);

            }
                alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The custom action is stored first, which also sends an update broadcast; super.onReceive
     * then does the standard AppWidgetProvider dispatch.
     */
    @Override
    public void onReceive(Context context,Intent intent){
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (intent.getAction().equals("notify.widget.action")){
            saveAndRefresh(context, intent.getLongExtra("size",0), intent.getIntExtra("num",0));
        }
        super.onReceive(context, intent);
    }
    /**
     * Paints the cleaned state, then picks its source by the time saved in "widgetsp"; a missing
     * time reads as -1, so the measuring path runs.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            RemoteViews rv = buildViews(context,0,0);
            ComponentName me = new ComponentName(context, getWidgetClass());
            AppWidgetManager.getInstance(context).updateAppWidget(me, rv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SharedPreferences sp = context.getSharedPreferences("widgetsp", Context.MODE_PRIVATE);
        long widgetlastupdate = sp.getLong("lastwidget",-1);
        // Example: saved at t, updated at t + 3,000 ms gives 3,000 < 10,000, so the stored size
        // and count are shown and no service or alarm is started.
        if (System.currentTimeMillis() - widgetlastupdate < 10000){
            long size = sp.getLong("widgetsize", 0);
            int num = sp.getInt("widgetnum", 0);
            try {
                RemoteViews rv = buildViews(context,size, num);
                ComponentName me = new ComponentName(context, getWidgetClass());
                AppWidgetManager.getInstance(context).updateAppWidget(me, rv);
            }catch (Exception ex) {
                try{
                    ex.printStackTrace();
                }catch (Exception ex1){
                    ex1.printStackTrace();
                }
            }
            return;
        }else {
            Log.d("aaa", "widget update by system");
            // The service pushes its own view only for a positive total; the alarm is re-armed
            // either way.
            if (FormatUtils.isAtLeastOreo()) {
                widget_service_oreo.enqueue(context,new Intent(context, widget_service_oreo.class));
            }else {
                context.startService(new Intent(context, widget_service.class));
            }
            scheduleUpdate(context, System.currentTimeMillis());
        }
    }

}
