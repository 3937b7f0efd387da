/*
 * Keeps shared static cache settings: a list of process names, a 40 MB size limit and a directory
 * name. It also offers helpers that check usage-stats access and the running Android API level.
 */
package app.cache;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;

public class CacheConfig {
    /**
     * Static and mutable, so names added at runtime are seen by every user of the class.
     */
    public static ArrayList<String> protectedProcesses = new ArrayList<>();

    static {
        protectedProcesses.add("com.android.inputmethod");
        protectedProcesses.add("system");
        protectedProcesses.add("com.android.phone");
        protectedProcesses.add("android.process.acore");
        protectedProcesses.add("com.android.alarmclock");
        protectedProcesses.add("android.process.media");
        protectedProcesses.add("com.android.bluetooth");
        protectedProcesses.add("com.android.inputmethod");
        protectedProcesses.add("com.sec.android.widgetapp.favoriteswidget");
    }

    /**
     * 40 × 1024 × 1024 = 41,943,040 bytes.
     */
    public static int maxCacheSize = 40 * 1024 * 1024;
    public static String cacheDirName = "cache";
    public static boolean hasUsageStatsPermission(Context context)
    {
        // checkOpNoThrow reports the app-op mode for this app's own uid and package, returning a
        // mode rather than throwing a SecurityException.
        AppOpsManager appOpsManager=(AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode=appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),context.getPackageName());
        // The answer then rests on whether PACKAGE_USAGE_STATS is granted.
        if(mode==AppOpsManager.MODE_DEFAULT){
            if(context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)==PackageManager.PERMISSION_GRANTED){
                return true;
            }
            return false;
        }
        // Every other mode counts as no access.
        if(mode==AppOpsManager.MODE_ALLOWED){
            return true;
        }
        return false;
    }

    public static boolean isAtLeastN(){
        // N is API level 24.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastO(){
        // O is API level 26.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastR(){
        // R is API level 30.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.R;
    }

}
