/*
 * Receives the alarm set by CacheWidget.scheduleUpdate, starts the same background measurement
 * onUpdate uses, then re-arms the alarm.
 */
package com.telnetra.cacheclean.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.storage.FormatUtils;

public class WidgetUpdateAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            Log.d("aaa", " widget update by alarm");
            if (FormatUtils.isAtLeastOreo()) {
                CacheWidget.widget_service_oreo.enqueue(context,new Intent(context, CacheWidget.widget_service_oreo.class));
            }else {
                context.startService(new Intent(context, CacheWidget.widget_service.class));
            }
            // scheduleUpdate cancels and re-arms the alarm 12,600,000 ms from now, so each
            // delivery keeps the chain going.
            CacheWidget.scheduleUpdate(context, System.currentTimeMillis() + 1 * 15 * 60 * 1000);

    }
}
