/*
 * Receives the explicit broadcast from BootReceiver and replaces any pending notifyAlarm alarm
 * with a new one 12,600,000 ms from now, the same span as BootReceiver's default interval. It then
 * clears both reminder notifications, ids 1 and 0.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Date;

public class alarmSetter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int pendingCode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingCode = PendingIntent.FLAG_IMMUTABLE;
        final PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, notifyAlarm.class), pendingCode);
        else
            pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, notifyAlarm.class), pendingCode);
        // This PendingIntent has request code 0 and targets notifyAlarm, the same as the one
        // notifyAlarm builds when it reschedules itself, so the cancel removes that alarm before
        // the new one is set.
        am.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12600000L, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12600000L, pendingIntent);
        } else {
            // Only this oldest-version branch sets a repeating alarm; the exact alarms above fire
            // once, and notifyAlarm then sets the next one.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 12600000L, 12600000L, pendingIntent);
        }
        Log.d("aaa", "scheduleAlarm at" + new Date(System.currentTimeMillis() + 12600000L).toString());
        notifyAlarm.cancelWarningNotification(context);
        notifyAlarm.cancelMainNotification(context);
    }
}
