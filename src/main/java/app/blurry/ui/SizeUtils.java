/*
 * Helpers for showing byte counts as text and for reading the screen width in pixels.
 */
package app.blurry.ui;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.widget.TextView;

public class SizeUtils {

    /**
     * 将文件大小格式化为易读的字符串，如 KB、MB、GB
     *
     * @param context 上下文，用于格式化
     * @param size    大小，单位字节
     * @return 格式化后的大小字符串
     */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 设置显示大小的 TextView
     *
     * @param context  上下文
     * @param textView 要设置文本的控件
     * @param size     文件大小，单位字节
     */
    public static void setSizeText(Context context, TextView textView, long size) {
        // Zero is shown as a bare 0 instead of going through formatSize.
        if (size == 0) {
            textView.setText("0");
        } else {
            textView.setText(formatSize(context, size));
        }
    }
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the width comes from the resources' display metrics.
        if (wm == null) return context.getResources().getDisplayMetrics().widthPixels;

        Point point = new Point();
        // getRealSize, available from API 17, reports the full display including system bars;
        // getSize on older versions may leave out system decoration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }
}
