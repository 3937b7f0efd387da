/*
 * Shows a file's thumbnail in an ImageView and reports success or failure through a
 * ThumbnailCallback. loadThumbnail first records the item as the view's latest request, then takes
 * one of three paths. APK files go to loadApkIcon, which reads the icon from the archive on a
 * background thread. Other files that are neither image nor video fail at once. Pictures and
 * videos load through Glide with a centre crop, and post delivers every reported outcome.
 */
package thumbnail;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

/**
 * Thumbnails of files: Glide for pictures and videos, the package icon for APKs; other files
 * fail. cornerRadius 0 gives square corners. The callback runs through the given handler. APK
 * icons load on the app-icon loader's threads.
 */
public class ImageLoader {
    /**
     * Weak keys let views that are no longer referenced drop out. Only the APK path reads this
     * map, since Glide tracks its own request per view.
     */
    public static final Map<ImageView, BigFileItem> requests = new WeakHashMap<>();

    public static void loadThumbnail(Context context, final ImageView imageView, boolean grid, final BigFileItem item,
                                     int cornerRadius, final ThumbnailCallback callback, final Handler handler) {
        requests.put(imageView, item);
        if (item.isApk()) {
            // Clearing cancels any Glide load still pending on this recycled view, so a late
            // picture cannot replace the APK icon.
            Glide.with(context).clear(imageView);
            loadApkIcon(context, imageView, item, callback, handler);
            return;
        }
        if (item.getType() != BigFileItem.TYPE_IMAGE && item.getType() != BigFileItem.TYPE_VIDEO) {
            // The same clear applies here, so an earlier picture load cannot land in a view now
            // bound to an unsupported file.
            Glide.with(context).clear(imageView);
            // Unsupported types fail without reading the file. With a null handler, the callback
            // runs before loadThumbnail returns.
            post(handler, callback, false);
            return;
        }
        // With a positive radius the image is cropped first and then rounded, so the corners are
        // cut from the cropped square; radius 12 gives 12-pixel corners. A radius of 0 or below
        // gives a plain centre crop.
        RequestOptions options = cornerRadius > 0
                ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                : new RequestOptions().centerCrop();
        Glide.with(context)
                .load(new File(item.getPath()))
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        post(handler, callback, false);
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        post(handler, callback, true);
                        // Returning false lets Glide still put the drawable into the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void loadApkIcon(Context context, final ImageView imageView, final BigFileItem item,
                                   final ThumbnailCallback callback, final Handler handler) {
        final PackageManager pm = context.getPackageManager();
        image.ImageLoader.executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = item.getPath();
                // This returns null when the file cannot be read as a package archive. Flags 0 ask
                // for no extra package details.
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                final Drawable icon;
                if (info != null && info.applicationInfo != null) {
                    // The archive's resources are read through these two paths.
                    info.applicationInfo.sourceDir = path;
                    info.applicationInfo.publicSourceDir = path;
                    icon = info.applicationInfo.loadIcon(pm);
                } else {
                    icon = null;
                }
                image.ImageLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was rebound to another item in the meantime, the stale
                        // result is dropped and neither the icon nor the callback is delivered for
                        // it.
                        if (requests.get(imageView) != item) {
                            return;
                        }
                        // On failure the view keeps whatever drawable it already had, and the
                        // callback reports false.
                        if (icon != null) {
                            imageView.setImageDrawable(icon);
                        }
                        post(handler, callback, icon != null);
                    }
                });
            }
        });
    }

    public static void post(Handler handler, final ThumbnailCallback callback, final boolean loaded) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    callback.onLoaded();
                } else {
                    callback.onFailed();
                }
            }
        };
        // Without a handler, the report runs on whichever thread produced the outcome: the main
        // thread for the APK path, or the caller's thread for unsupported types.
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }
}
