/*
 * Handles the periodic cache alarm. Each time it fires, onReceive sets the next exact alarm
 * 12,600,000 ms ahead, then either posts the reminder at once or hands a cache scan to a
 * background service. The services run SizeGetter.getCacheSize. When the total is positive, they
 * post the formatted size with SizeGetter.cachedPackageCount through showNotification, which also
 * sets the launcher badge. The static notificationManager is shared: the cancel helpers create it
 * lazily, and onReceive overwrites it.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.JobIntentService;

import badge.BadgeUtils;
import app.storage.AppLogger;
import app.storage.FormatUtils;

import com.telnetra.cacheclean.DeviceUtils;

public class notifyAlarm extends BroadcastReceiver {
    public Context context;
    public static NotificationManager notificationManager;

    /**
     * Cancels id 0, the auto-cancelling reminder that NotificationHelper posts when noti12 is
     * false.
     */
    public static void cancelMainNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(0);
    }

    /**
     * Cancels id 1, the ongoing notification that NotificationHelper posts when noti12 is true.
     */
    public static void cancelWarningNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(1);
    }

    /**
     * Posts through the id-0 path by passing noti12 as false, then sets the badge to count. Badge
     * failures are ignored, so they cannot undo the notification already posted.
     */
    public static void showNotification(Context context, String size, String color, int count) {
        NotificationHelper helper = new NotificationHelper(context);
        helper.show(size, false, count);
        try {
            BadgeUtils.setCount(context, count);
        } catch (Exception e) {

        }
    }

    /**
     * Mutable accumulator shared by all StatsObserver callbacks of one reflective scan; writers
     * lock on the instance itself.
     */
    public static class SizeHolder {
        public long size;
    }

    @Override
    public void onReceive(Context con, Intent intent) {
        // On Android 11 and later no scan runs: the reminder is posted with an empty size and
        // count 1, and the alarm is re-armed before returning.
        if (DeviceUtils.isAndroid11OrLater()) {
            showNotification(con, "", "", 1);
            final PendingIntent pendingIntent;
            int pendingCode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingCode = PendingIntent.FLAG_IMMUTABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getBroadcast(con, 0, new Intent(con, notifyAlarm.class), pendingCode);
            else
                pendingIntent = PendingIntent.getBroadcast(con, 0, new Intent(con, notifyAlarm.class), pendingCode);
            //repeate
            AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
            // Exact alarms fire once, so each receipt sets the next one. Below KitKat no alarm is
            // set here; the repeating alarm from alarmSetter keeps firing instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12600000L, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12600000L, pendingIntent);
            }
            return;
        }

        final PendingIntent pendingIntent;
        // Same request code and target as alarmSetter's PendingIntent, so setting this alarm
        // replaces the pending one rather than adding a second.
        pendingIntent = PendingIntent.getBroadcast(con, 0, new Intent(con, notifyAlarm.class), 0);
        //repeate
        AlarmManager am = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12600000L, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12600000L, pendingIntent);
        }
        context = con;
        notificationManager = (NotificationManager) con.getSystemService(
                Context.NOTIFICATION_SERVICE);
        AppLogger.log("receive");
        // From Oreo on, apps cannot freely start background services, so the scan goes through a
        // JobIntentService; older versions start the plain IntentService.
        if (FormatUtils.isAtLeastOreo()) {
            myservice_oreo.enqueueWork(con, new Intent(con, myservice_oreo.class));
        } else {
            con.startService(new Intent(con, myservice.class));
        }
    }

    /**
     * Runs the scan on the IntentService worker thread, away from the main thread where onReceive
     * runs.
     */
    public static class myservice extends IntentService {
        public myservice() {
            super("myservice");
        }

        @Override
        public void onHandleIntent(Intent work) {
            Log.d("aaa", "t start");
            long size = 0;
            try {
                size = new SizeGetter().getCacheSize(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("aaa", "size=" + size);
            // A negative total is treated as 0, and nothing is posted unless some cache was found.
            if (size < 0)
                size = 0;
            if (size > 0) {
                try {
                    String color = "#E84E40";
                    Log.d("aaa", "color=" + color);
                    BootReceiver.getAlarmInterval(this);
                    // cachedPackageCount is read right after getCacheSize on the same thread, so
                    // it reflects this scan; three packages with cache give a count and badge of
                    // 3.
                    notifyAlarm.showNotification(this, Formatter.formatFileSize(this, size), color, SizeGetter.cachedPackageCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class myservice_oreo extends JobIntentService {
        public final Handler handler = new Handler();
        public static void enqueueWork(Context context, Intent intent) {
            // JobIntentService needs a fixed job id for each service class, so 1000 is used for
            // every enqueue.
            enqueueWork(context, myservice_oreo.class, 1000, intent);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onHandleWork(Intent work) {
            Log.i("SimpleJobIntentService", "Executing work: " + work);
            long size = 0;
            try {
                size = new SizeGetter().getCacheSize(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (size < 0)
                size = 0;
            if (size > 0) {
                try {
                    String color = "#E84E40";
                    Log.d("aaa", "color=" + color);
                    notifyAlarm.showNotification(this, Formatter.formatFileSize(this, size), color, SizeGetter.cachedPackageCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
