/*
 * Formatting and lookup helpers: short date-time and default-pattern dates, dp-to-pixel
 * conversion, hh:mm:ss durations, file sizes, the packages that have launcher activities, and
 * string resources read from the system settings package.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatUtils {
  
  /**
   * Locale.getDefault() is read once when the class loads, so later locale changes do not affect
   * this formatter.
   */
  public static DateFormat DATE_TIME_FORMAT =
    SimpleDateFormat.getDateTimeInstance(
    SimpleDateFormat.SHORT, SimpleDateFormat.SHORT,Locale.getDefault());

  /**
   * To date time.
   *
   * @param timestamp the timestamp
   * @return the string
   */
  public static String formatDateTime(long timestamp){
    // The long is boxed to a Long, which DateFormat.format(Object) treats as epoch milliseconds.
    return DATE_TIME_FORMAT.format(timestamp);
  }

  public static int dpToPx(float dp, Context context){
    // Scales by densityDpi/160, for example 8 dp at 480 dpi gives 8 * 3 = 24 px; the cast
    // truncates any fraction.
    float px = dp * (context.getResources().getDisplayMetrics().densityDpi /
      ((float)DisplayMetrics.DENSITY_DEFAULT));
    return (int)px;
  }

  public static String formatDate(long timeMillis) {
    // 出力フォーマットを指定
    SimpleDateFormat sdf = new SimpleDateFormat();
    // 出力
    return sdf.format(new Date(timeMillis));
  }

  public static String formatDuration(long time ) {
    System.out.println( "time="+time);

    // Each field is padded by prefixing "0" and keeping the last two characters. For example,
    // 3,725,000 ms gives 1 h, 2 min and 5 s, which formats as "01:02:05".
    long hours = time / (60*60*1000);
    String hh = hours + "";
    hh = "0"+hh;
    hh = hh.substring(hh.length()-2, hh.length());
    time = time - hours*60*60*1000;
    long minutes = time/(60*1000);
    String mm = minutes+"";
    mm = "0"+mm;
    mm = mm.substring(mm.length()-2, mm.length());
    time = time - minutes*60*1000;
    String ss =time/1000+"";
    ss = "0"+ss;
    ss = ss.substring(ss.length()-2, ss.length());

    String  strTime = hh + ":" + mm + ":" + ss;
    // A zero hour field is dropped, so 65,000 ms gives "01:05".
    if (strTime.startsWith("00:"))
      strTime = strTime.substring(3);
    // Anything under one second would read "00:00" and is shown as "00:01" instead.
    if( strTime.trim().equalsIgnoreCase( "00:00") )
      strTime = "00:01";

    return strTime;


  }

  public static String formatFileSize( Context context, long size) {
    // A size of zero returns "0" directly rather than going through Formatter.
    if( size ==0)
      return "0";
    return Formatter.formatFileSize(context, size);
  }

  public static List<String> getLauncherPackageNames(Context context) {
    //查询带有启动器入口的 Activity
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    // Every MAIN/LAUNCHER activity gives one entry, so a package with several such activities
    // appears more than once; duplicates are not removed.
    List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);

    List<String> names = new ArrayList<>();
    for (ResolveInfo resolveInfo : apps) {
      if (resolveInfo != null && resolveInfo.activityInfo != null) {
        String pkgName = resolveInfo.activityInfo.packageName;
        if (pkgName != null) {
          names.add(pkgName);
        }
      }
    }
    return names;
  }


  public static boolean isAtLeastOreo() {
    return Build.VERSION.SDK_INT>=Build.VERSION_CODES.O;
  }

  /**
   * 設定アプリの文字列リソースを取得する。取得できない場合はnullを返す。
   * @param name
   * @return
   */
  public static String getSettingsString(Context ctx, String name) {
    String str = null;
    try {
      Context settingsContext = ctx.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
      Resources settingsResources = settingsContext.getResources();
      // getIdentifier returns 0 for an unknown name, which makes getString throw; the catch then
      // leaves str as null. A missing settings package is handled the same way.
      int resId = settingsResources.getIdentifier(name, "string", "com.android.settings");
      str = settingsResources.getString(resId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }



}
