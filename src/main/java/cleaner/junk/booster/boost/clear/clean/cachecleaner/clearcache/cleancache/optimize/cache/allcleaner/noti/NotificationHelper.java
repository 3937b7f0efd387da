/*
 * Builds and posts the app's custom-layout cache reminder on the "Reminder" channel. Tapping it
 * opens the checkpermision activity with a "noti" extra. The constructor prepares the channel and
 * the NotificationManager, so it must run before show or cancel. show picks a layout by platform
 * version and posts under one of two ids: 0 for the dismissible reminder, which it cancels and
 * reposts, and 1 for the ongoing one.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.telnetra.cacheclean.DeviceUtils;
import com.telnetra.cacheclean.R;
import com.telnetra.cacheclean.checkpermision;

import app.storage.AppLogger;

public class NotificationHelper {
    public Context context;
    public NotificationManager notificationManager;

    public NotificationHelper(Context c) {
        context = c;
        // Notification channels exist only from Android O on, so older versions just fetch the
        // manager through the string service name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //set up the notification channel
            NotificationChannel notificationChannel =
                    new NotificationChannel("Reminder", "Reminder",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Reminder");
            notificationManager = c.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            notificationManager = (NotificationManager) c.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Removes only the id-0 notification; an ongoing id-1 notification posted with noti12 set
     * stays on screen.
     */
    public void cancel() {
        notificationManager.cancel(0);
    }

    /**
     * noti12 chooses between an ongoing, non-auto-cancel notification under id 1 and an
     * auto-cancelling one under id 0 that disappears when tapped.
     */
    public void show(CharSequence size, boolean noti12, int count) {
        int layoutId;
        int pendingCode = 0;
        if (DeviceUtils.isAndroid11OrLater()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                layoutId = R.layout.cache_noti12;
            else
                layoutId = R.layout.cache_noti11;
            RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
            Intent intent = new Intent(context, checkpermision.class);
            intent.putExtra("noti",true);
            // From Android S on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // used there; below S the flags stay 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingCode = PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingCode);
            else
                pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingCode);

            AppLogger.log("show");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Reminder")
                    .setSmallIcon(R.drawable.cache_noti_icon)
                    .setAutoCancel(!noti12)
                    .setOngoing(noti12)
                    .setContent(views)
                    .setContentIntent(pendingIntent);
            if (noti12)
                notificationManager.notify(1, builder.build());
            else {
                // Cancelling id 0 before notifying replaces an earlier reminder, such as one left
                // from the previous alarm, with a freshly posted one.
                notificationManager.cancel(0);
                notificationManager.notify(0, builder.build());
            }
        } else {
            // Before Android 11 the single cache_noti layout is used, and its size and num views
            // are filled from the arguments, with count turned into text (12 becomes "12").
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cache_noti);
            Intent intent = new Intent(context, checkpermision.class);
            intent.putExtra("noti",true);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingCode);

            views.setTextViewText(R.id.size, size);
            views.setTextViewText(R.id.num, count + "");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Reminder")
                    .setSmallIcon(R.drawable.cache_noti_icon)
                    .setAutoCancel(!noti12)
                    .setOngoing(noti12)
                    .setContent(views)
                    .setContentIntent(pendingIntent);
            if (noti12)
                notificationManager.notify(1, builder.build());
            else {
                notificationManager.cancel(0);
                notificationManager.notify(0, builder.build());
            }
        }

    }
}
