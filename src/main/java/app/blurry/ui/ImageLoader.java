package app.blurry.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import app.bitmap.i_2;
import app.bitmap.x_2;
import app.storage.AppLogger;

public class ImageLoader {
    /**
     * Global switch read on each loadImage call to pick white or black for options.V.
     */
    public static boolean useLightPlaceholder = true;

    public static void loadImage(Context context, ImageView target, String path) {
        y3.a_2 options = new y3.g_2()
                .j0(new i_2());

        if (useLightPlaceholder) {
            options.V(android.R.color.white);
        } else {
            options.V(android.R.color.black);
        }

        com.bumptech.glide.c_2.t(context)
                .q("file://" + path)
                .a(options)
                .x0(target);
    }

    /**
     * -1 means the width has not been measured yet. It is set once on the first loadThumbnail call
     * and never refreshed, so a later rotation keeps the old width.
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

        y3.g_2 options = new y3.g_2()
                .j0(
                        new i_2(),
                        new x_2(20)
                )
                .g(g3.b_2.PREFER_RGB_565)
                .e(i3.j_2.e);

        if (screenWidth != -1 && spanCount != 0) {
            int itemWidth = screenWidth / spanCount;
        }
        AppLogger.log("loadicon "+filePathOrUrl);
        // Uses the application context, so the request is tied to the application's lifetime
        // rather than to the calling screen's.
        com.bumptech.glide.c_2.t(context.getApplicationContext())
                .j()
                .A0("file://"+filePathOrUrl) // 文件路径 / URL / Uri
                .a(options)
                .x0(imageView);
    }
    public static void loadIcon(Context context, ImageView imageView, String filePathOrUrl, int position) {
        y3.g_2 options = new y3.g_2()
                .j0(new i_2())
                .g(g3.b_2.PREFER_RGB_565)
                .e(i3.j_2.e);

        AppLogger.log("loadicon "+filePathOrUrl);
        com.bumptech.glide.c_2.t(context.getApplicationContext())
                .j()
                .A0("file://"+filePathOrUrl) // 文件路径 / URL / Uri
                .a(options)
                .x0(imageView);
    }

}
