/*
 * Drives a home-screen widget that shows a formatted size and a count; tapping it opens the
 * checkpermision activity. SizeGetter.measure runs off the main thread in widget_service before
 * Oreo and in widget_service_oreo from Oreo on, and both draw their result through createViews.
 * Values sent with sendNotifyBroadcast are saved to the "widgetsp" preferences with a timestamp,
 * and the update broadcast that follows makes onUpdate redraw from them if they are under 10
 * seconds old. Otherwise onUpdate shows the zero state, starts a measurement and arms an alarm to
 * WidgetUpdateAlarm, which repeats the cycle.
 */
package com.telnetra.cacheclean.widgetnight;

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

import app.storage.FormatUtils;

import com.telnetra.cacheclean.R;
import com.telnetra.cacheclean.checkpermision;
import com.telnetra.cacheclean.widget.SizeGetter;

import java.util.Date;

public class CacheWidgetNight extends AppWidgetProvider {
    /**
     * Builds the complete layout for one state. A positive size shows the clean icon, the colored
     * title and num. Zero or less shows the cleaned icon, hides the title and num, and writes "0"
     * to the size view. Example: size 5,000,000 and num 12 give the title "5MB" in #f4511e and
     * "12".
     */
    public static RemoteViews createViews(Context context,long size, int num) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
            R.layout.widget_word2);
        views.setViewVisibility(R.id.word_title,View.VISIBLE);
        views.setTextViewText(R.id.word_title, Html.fromHtml(colorText(size,formatSize(size, true))));
        if (size > 0) {
            views.setImageViewResource(R.id.icon, R.drawable.clean);
            views.setViewVisibility(R.id.num,View.VISIBLE);
            views.setTextViewText(R.id.num,num+"");
        } else {
            views.setImageViewResource(R.id.icon, R.drawable.cleaned);
            views.setViewVisibility(R.id.word_title,View.GONE);
            views.setViewVisibility(R.id.num,View.GONE);
            views.setTextViewText(R.id.size,"0");
        }
        // From API 31 (VERSION_CODES.S) a PendingIntent must state its mutability, so
        // FLAG_IMMUTABLE is set there.
        int version = Build.VERSION.SDK_INT;
        if (version  >=  Build.VERSION_CODES.S) {
            views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0,
                    new Intent(context, checkpermision.class), PendingIntent.FLAG_IMMUTABLE));
        }else {
            views.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0,
                    new Intent(context, checkpermision.class), 0));
        }
        return views;
    }

    public static String colorText(long size,String sizeText) {
        String textColor = "#ffffff";
        if (size > 0) {
            textColor = "#f4511e";
        }
        return "<font color='"+textColor+"'>"+sizeText+"</font>";
    }

    /**
     * Anything under 1024 bytes returns "0" with no suffix. Above that, each quotient over 900
     * moves up one unit, so a value can appear as a fraction of the larger unit. fromWidget only
     * drops the decimals for MB.
     */
    public static String formatSize(long sizeInBytes, boolean fromWidget) {
        String size;
        float kb = 1024;
        float sizeFloat = sizeInBytes;
        if (sizeFloat < kb) {
            return "0";
        }
        int unitStep = 1024;
        // This first division turns bytes into KB without raising unitIndex, because index 0 means
        // KB; for example, 2048 bytes becomes 2.0, formatted as "2KB".
        if (sizeFloat > 900) {
            sizeFloat /= unitStep;
        }
        int unitIndex = 0;
        // Example: 5,000,000 bytes is 4882.8 KB, which is over 900, so it becomes 4.77 with
        // unitIndex 1. That gives "5MB" for the widget and "4.77MB" otherwise.
        if (sizeFloat > 900) {
            sizeFloat /= unitStep;
            unitIndex = 1;
        }
        if (sizeFloat > 900) {
            sizeFloat /= unitStep;
            unitIndex = 2;
        }
        // A value below 1 comes only from stepping up out of a quotient over 900: 972,800 bytes is
        // 950 KB, which becomes 0.93 and is shown as "0.93MB".
        if (sizeFloat < 1) {
            size = String.format("%.2f", sizeFloat);
        }
        else {
            if (unitIndex == 0) {
                size = String.format("%.0f", sizeFloat);
            }
            else  size = "";
            if (unitIndex >= 2) {
                size = String.format("%.2f", sizeFloat);
            }
            if (unitIndex == 1) {
                size = String.format(fromWidget?"%.0f":"%.2f", sizeFloat);
            }
        }
        String suffix = "";
        switch (unitIndex) {
            case 0:
                suffix = "KB";
                break;
            case 1:
                suffix = "MB";
                break;
            case 2:
                suffix = "GB";
                break;
        }
        // Strips a ".00" fraction, so 2,147,483,648 bytes gives "2GB" rather than "2.00GB".
        return size.replace(".00", "") + suffix;
    }

    public static Class getWidgetClass() {
        return CacheWidgetNight.class;
    }

    /**
     * onUpdate treats these values as current only while lastwidget is under 10,000 ms old. apply
     * updates the in-memory preferences at once, so the onUpdate triggered by the broadcast
     * already sees them.
     */
    public static void saveWidgetData(Context context,long size, int num) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("widgetsp",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("lastwidget", System.currentTimeMillis());
        editor.putLong("widgetsize", size);
        editor.putInt("widgetnum",num);
        editor.apply();
        sendUpdateBroadcast(context);
    }


    /**
     * The trigger is 15 × 840,000 = 12,600,000 ms (3.5 hours) from now. The same request code and
     * explicit intent make each call replace the previous alarm, and they let onDisabled build an
     * equal PendingIntent to cancel it.
     */
    public static void scheduleUpdate(Context context,long time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int version = Build.VERSION.SDK_INT;
        PendingIntent pending;
        if (version >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, WidgetUpdateAlarm.class), PendingIntent.FLAG_IMMUTABLE);
        } else {
            pending = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, WidgetUpdateAlarm.class), 0);
        }
        // setExactAndAllowWhileIdle can fire during Doze on API 23+. It and setExact are one-shot,
        // so onUpdate and WidgetUpdateAlarm re-arm the alarm; only setRepeating below KitKat
        // repeats by itself.
        if (version >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + (15 * 840000), pending);

        } else if (version >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC, System.currentTimeMillis() + (15 * 840000), pending);
        } else {
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (15 * 840000), 15 * 840000, pending);
        }

        Log.d("aaa", "widget schedule at"+new Date(System.currentTimeMillis() + (15 * 840000)));
}

    /**
     * Sends ACTION_APPWIDGET_UPDATE to this provider with all of its widget ids.
     * AppWidgetProvider.onReceive turns this into an onUpdate call when the array is not empty.
     */
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, CacheWidgetNight.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, CacheWidgetNight.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    public static void sendNotifyBroadcast(Context context, long totalSize,int num) {
        Intent intent = new Intent(context, CacheWidgetNight.class);
        intent.setAction("notify.widget.action");
        intent.putExtra("size",totalSize);
        intent.putExtra("num",num);
        int[] appWidgetIds = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, CacheWidgetNight.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    /**
     * Runs when the last widget is removed. It rebuilds the PendingIntent as scheduleUpdate does
     * so that cancel matches the pending alarm.
     */
    @Override
    public void onDisabled(Context context) {
        PendingIntent sender;
        try {
            // Instantiate the Alarm Manager variable
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(context, 0,
                        new Intent(context, WidgetUpdateAlarm.class), PendingIntent.FLAG_IMMUTABLE);
            } else {
                sender = PendingIntent.getBroadcast(context, 0,
                        new Intent(context, WidgetUpdateAlarm.class), 0);
            }
            am.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // The custom action only saves the values. super.onReceive still runs for every action and
        // dispatches the standard widget broadcasts to onUpdate and the other callbacks.
        if (intent.getAction().equals("notify.widget.action")) {

            saveWidgetData(context,intent.getLongExtra("size",0),intent.getIntExtra("num",0));

        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            Log.d("aaa","widget update by system");
        try {
            // Draws the zero state first, then redraws at once if fresh saved values exist. Each
            // update targets the provider's ComponentName, so every instance gets the same views
            // whatever appWidgetIds holds.
            RemoteViews views = createViews(context, 0,0);
            final ComponentName widgetComponent = new ComponentName(context, getWidgetClass());
            AppWidgetManager appWidgetManagerInstance = AppWidgetManager.getInstance(context);
            appWidgetManagerInstance.updateAppWidget(widgetComponent, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("widgetsp",Context.MODE_PRIVATE);
        long lastwidgetUpdate = sharedPreferences.getLong("lastwidget", -1);
        // Under 10 seconds since saveWidgetData means this update carries a fresh result: it is
        // shown, and the method returns without starting a measurement or alarm. With no saved
        // time, the default of -1 makes the gap huge.
        if ((System.currentTimeMillis()- lastwidgetUpdate)<10000) {

            long widgetsize = sharedPreferences.getLong("widgetsize", 0);
            int widgetnum = sharedPreferences.getInt("widgetnum",0);
            try {
                RemoteViews views = createViews(context, widgetsize,widgetnum);
                final ComponentName widgetComponent = new ComponentName(context, getWidgetClass());
                AppWidgetManager appWidgetManagerInstance = AppWidgetManager.getInstance(context);
                appWidgetManagerInstance.updateAppWidget(widgetComponent, views);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                }catch (Exception e2){e2.printStackTrace();

                }
            }
            return;
        }

        // From Oreo on, background services cannot be started freely, so work goes through
        // JobIntentService there. The alarm is re-armed afterwards because scheduleUpdate's alarms
        // are one-shot from KitKat.
        if (FormatUtils.isAtLeastOreo()) {
            widget_service_oreo.enqueue(context,
                    new Intent(context, widget_service_oreo.class));

        } else {
            Intent intent = new Intent(context,widget_service.class);
            context.startService(intent);
        }
        CacheWidgetNight.scheduleUpdate(context,System.currentTimeMillis());
    }
    public static class widget_service extends IntentService {

        public  widget_service() {
            super("myservice");
        }

        @Override
        public void onHandleIntent(Intent intent) {

            try {
            SizeGetter sg= new SizeGetter();
            SizeGetter.SizeResult sizeResult = new SizeGetter.SizeResult();
            sizeResult = sg.measure(this, sizeResult);
                // A negative total is clamped to 0, and only a positive total redraws, so a zero
                // result leaves whatever the widget last showed.
                if (sizeResult.totalSize < 0) {
                    sizeResult.totalSize = 0;
                }
            if (sizeResult.totalSize > 0) {
                try {
                    RemoteViews views = createViews(this, sizeResult.totalSize, sizeResult.count);
                    final ComponentName widgetComponent = new ComponentName(this, getWidgetClass());
                    AppWidgetManager appWidgetManagerInstance = AppWidgetManager.getInstance(this);
                    appWidgetManagerInstance.updateAppWidget(widgetComponent, views);
                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                }
            }
            } catch (SecurityException e) {
                // Failures from measuring end the call here and skip System.gc and stopSelf;
                // drawing failures are already caught inside.
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;

            }  catch (Exception e) {e.printStackTrace(); return;}
                try {
                    System.gc();
                    stopSelf();
                } catch (Exception e) {
                } catch (Error e) {
                }

        }
    }
    /**
     * Works the same way as widget_service. enqueue always passes job id 1001, and
     * JobIntentService requires the same id for every enqueue of a given class.
     */
    public static class widget_service_oreo extends JobIntentService  {
        public final Handler handler;
        public widget_service_oreo() {
            handler = new Handler();

        }
        public static void enqueue(Context context, Intent work) {
            JobIntentService.enqueueWork(context, CacheWidgetNight.widget_service_oreo.class, 1001, work);
        }
        @Override
        public void onHandleWork(Intent intent) {
            try {
                SizeGetter sg = new SizeGetter();
                SizeGetter.SizeResult sizeResult = new SizeGetter.SizeResult();
                sizeResult = sg.measure(this, sizeResult);
                if (sizeResult.totalSize < 0) {
                    sizeResult.totalSize = 0;
                }
                if (sizeResult.totalSize>0) {
                    try {
                        RemoteViews views = createViews(this, sizeResult.totalSize, sizeResult.count);
                        final ComponentName widgetComponent = new ComponentName(this, getWidgetClass());
                        AppWidgetManager appWidgetManagerInstance = AppWidgetManager.getInstance(this);
                        appWidgetManagerInstance.updateAppWidget(widgetComponent, views);
                    }catch (Exception e){
                        try {
                            e.printStackTrace();
                        }catch (Exception e2){
                            e2.printStackTrace();
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                System.gc();
                stopSelf();
            } catch (Exception e) {
            } catch (Error e) {
            }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
