/*
 * Handles a pick in the reminder interval dialog. The chosen row's index selects both the stored
 * interval and its label from two parallel arrays. The reminder is then scheduled from the stored
 * lastTime.
 */
package com.telnetra.cacheclean;

import android.content.DialogInterface;
import android.widget.Toast;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.BootReceiver;

/**
 * A choice in WorkActivity's reminder dialog: stores the interval under "time" and re-arms the
 * reminder the way onCreate does. 0 and -1 schedule nothing.
 */
class NotificationChoiceListener implements DialogInterface.OnClickListener {
    private WorkActivity activity;
    private String[] intervals;
    private long[] values;

    NotificationChoiceListener(WorkActivity activity, String[] intervals, long[] values) {
        this.activity = activity;
        this.intervals = intervals;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // intervals and values must be the same length and in the same order, because which
        // indexes both.
        activity.interval = values[which];
        activity.prefs.edit().putLong("time", activity.interval).commit();
        if (activity.interval > 0) {
            // The first alarm is due one interval after lastTime, then repeats every interval. For
            // example, lastTime 1,000,000 with interval 3,600,000 fires first at 4,600,000.
            BootReceiver.sendAlarmBroadcast(activity, activity.lastTime + activity.interval, activity.interval);
        }
        Toast.makeText(activity, intervals[which], Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
