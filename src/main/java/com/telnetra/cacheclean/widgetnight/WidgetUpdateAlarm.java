/*
 * Receives the alarm armed by CacheWidgetNight.scheduleUpdate and starts a new measurement,
 * through widget_service_oreo from Oreo on and widget_service before. It then re-arms the alarm so
 * the cycle continues.
 */
package com.telnetra.cacheclean.widgetnight;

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
            CacheWidgetNight.widget_service_oreo.enqueue(context,
                    new Intent(context, CacheWidgetNight.widget_service_oreo.class));

        } else {
            Intent serviceIntent = new Intent(context,CacheWidgetNight.widget_service.class);
            context.startService(serviceIntent);
        }
    CacheWidgetNight.scheduleUpdate(context,System.currentTimeMillis()+(15*60000));

    }
}
