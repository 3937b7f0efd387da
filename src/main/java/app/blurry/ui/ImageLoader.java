package app.blurry.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.storage.AppLogger;

public class ImageLoader {
    /**
     * Global switch read on each loadImage call to pick white or black for the placeholder.
     */
    public static boolean useLightPlaceholder = true;

    public static void loadImage(Context context, ImageView target, String path) {
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop());

        if (useLightPlaceholder) {
            options.placeholder(android.R.color.white);
        } else {
            options.placeholder(android.R.color.black);
        }

        // Glide.with(context) ties this request to that context's lifecycle.
        Glide.with(context)
                .load("file://" + path)
                .apply(options)
                .into(target);
    }

    /**
     * -1 until the first loadThumbnail call reads the display width; the value is then kept in
     * this static for the life of the process.
     */
    public static int screenWidth = -1;
    public static void loadThumbnail(Context context, ImageView imageView, String filePathOrUrl, int spanCount) {
        if (screenWidth == -1) {
            // 获取屏幕宽度
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. RoundedCorners(20) applies
        // a 20-pixel radius after the crop.
        RequestOptions options = new RequestOptions()
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(20)
                )
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (screenWidth != -1 && spanCount != 0) {
            int itemWidth = screenWidth / spanCount;
        }
        AppLogger.log("loadicon "+filePathOrUrl);
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load("file://"+filePathOrUrl) // 文件路径 / URL / Uri
                .apply(options)
                .into(imageView);
    }
    public static void loadIcon(Context context, ImageView imageView, String filePathOrUrl, int position) {
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        AppLogger.log("loadicon "+filePathOrUrl);
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load("file://"+filePathOrUrl) // 文件路径 / URL / Uri
                .apply(options)
                .into(imageView);
    }

}
