/*
 * Stores the reminder interval and the last-clean time in the "settings" preferences, then sends
 * an explicit broadcast to alarmSetter, which schedules the cache alarm. onReceive runs this with
 * the default interval of 3 × 3,600,000 + 30 × 60,000 = 12,600,000 ms, which is three and a half
 * hours.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Returns the saved "inteval" value, or the same 12,600,000 ms default when nothing has been
     * saved yet.
     */
    public static long getAlarmInterval(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        long interval = preferences.getLong("inteval", 60 * 60 * 1000 * 3 + 30 * 60 * 1000);
        Log.d("aaa", "getAlarmInteval=" + interval);
        return interval;
    }

    public static void sendAlarmBroadcast(Context context, long triggerAt, long intervalMillis) {
        Thread.dumpStack();
        Log.d("aaa", "sendBroadcast");
        Intent i = new Intent("cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.alarmSetter");
        // The explicit component sends the broadcast only to this app's alarmSetter receiver,
        // which does the actual alarm scheduling.
        i.setComponent(new ComponentName(context.getPackageName(), "cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.alarmSetter"));
        context.sendBroadcast(i);
    }

    public static void setAlarmInterval(Context context, long interval) {
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("inteval", interval);
        Log.d("aaa", "set inteval=" + interval);
        editor.putLong("lastclean", System.currentTimeMillis());
        editor.apply();

        // apply() updates the in-memory preferences at once, so this read returns the time written
        // just above, even before the disk write has finished.
        long lastClean = preferences.getLong("lastclean", -1);
        sendAlarmBroadcast(context, lastClean + interval, interval);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("ppp", "boot");
            setAlarmInterval(context, 60 * 60 * 1000 * 3 + 30 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error er) {

        }
    }
}
