/*
 * Loads an installed app's icon on a two-thread pool and sets it on the main thread. requests maps
 * each ImageView to the ApplicationInfo asked for last. A result is applied only if that entry
 * still matches, so a view rebound to another app keeps the newer icon.
 */
package image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads app icons off the main thread. A recycled ImageView only takes the icon of the last app
 * asked for it.
 */
public class ImageLoader {
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let an ImageView that is no longer referenced drop out of the map.
     */
    public static final Map<ImageView, ApplicationInfo> requests = new WeakHashMap<>();

    public static void loadIcon(Context context, final ImageView imageView, final ApplicationInfo info) {
        final PackageManager pm = context.getPackageManager();
        requests.put(imageView, info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable icon = info.loadIcon(pm);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This compares by identity, so a new ApplicationInfo object for the same
                        // app counts as a different request.
                        if (requests.get(imageView) == info) {
                            imageView.setImageDrawable(icon);
                        }
                    }
                });
            }
        });
    }
}
