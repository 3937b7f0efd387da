/*
 * Static helpers for the rest of the app: a size threshold and a list of package names, both
 * public and mutable and filled once when the class loads; string lookups that read resources from
 * the system Settings app or the framework and fall back to this app's own strings; two API-level
 * checks; and a sum of free space across every storage volume.
 */
package com.telnetra.cacheclean;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Computed in int arithmetic as 2,097,152 × 20 = 41,943,040; a multiplier of 1024 or more
     * would overflow past Integer.MAX_VALUE.
     */
    public static int cacheThreshold = 2097152 * 20;


    /**
     * Filled once by the static block below; being a public ArrayList, any caller can change it,
     * and contains scans it linearly.
     */
    public static ArrayList<String> protectedPackages = new ArrayList<>();

    static {
        protectedPackages.add("com.android.inputmethod");
        protectedPackages.add("system");
        protectedPackages.add("com.android.phone");
        protectedPackages.add("android.process.acore");
        protectedPackages.add("com.android.alarmclock");
        protectedPackages.add("android.process.media");
        protectedPackages.add("com.android.bluetooth");
        protectedPackages.add("com.android.inputmethod");
        protectedPackages.add("com.sec.android.widgetapp.favoriteswidget");
        protectedPackages.add("com.telnetra.cacheclean");


    }

    /**
     * Reads a string by resource name from the system Settings app. It returns null if that app,
     * the name or the string is missing: getIdentifier gives 0, which getString rejects.
     */
    public static String getSettingsString(Context context, String name) {

        try {
            // createPackageContext throws NameNotFoundException when no Settings package is
            // installed, and the catch turns that into null; only the package's resources are read
            // from this context.
            Resources resources = context.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getResources();
            return resources.getString(resources.getIdentifier(name, "string", "com.android.settings"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same lookup, but on failure it falls back to this app's own string resource fallbackResId.
     */
    public static String getSettingsStringOrDefault(Context context, String name, int fallbackResId) {
        try {
            Resources resources = context.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getResources();
            return resources.getString(resources.getIdentifier(name, "string", "com.android.settings"));
        } catch (Exception e) {
            e.printStackTrace();
            // getText may return styled text; toString keeps only the characters.
            return context.getText(fallbackResId).toString();
        }
    }

    /**
     * Looks the name up among framework ("android") strings and falls back to resource
     * fallbackResId.
     */
    public static String getSystemStringOrDefault(Context context, String name, int fallbackResId) {
        try {

            // getIdentifier yields 0 for an unknown name and getString(0) throws
            // Resources.NotFoundException, which lands in the fallback below; framework resource
            // ids resolve through any app context.
            return context.getString(Resources.getSystem().getIdentifier(name, "string", "android"));
        } catch (Exception e) {
            e.printStackTrace();
            return context.getText(fallbackResId).toString();
        }
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    }

    /**
     * Sums StorageStatsManager.getFreeBytes over every volume StorageManager lists, returning 0
     * when either service is unavailable or every volume fails; StorageStatsManager exists only
     * from API 26, which isOreoOrLater tests.
     */
    public static long getTotalFreeBytes(Context context) {
        long freeBytes = 0;

        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null && statsManager != null) {
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                try {
                    String uuidStr = volume.getUuid();
                    // A null id marks the primary shared volume, which StorageStatsManager
                    // addresses as UUID_DEFAULT; any other id not in UUID form makes fromString
                    // throw, and the empty catch skips that volume.
                    UUID uuid = uuidStr == null
                            ? StorageManager.UUID_DEFAULT
                            : UUID.fromString(uuidStr);
                    Log.d("AppLog", "storage:" + uuid + " : " + volume.getDescription(context)
                            + " : " + volume.getState());
                    Log.d("AppLog", "getFreeBytes:" + Formatter.formatShortFileSize(context, statsManager.getFreeBytes(uuid)));
                    Log.d("AppLog", "getTotalBytes:" + Formatter.formatShortFileSize(context, statsManager.getTotalBytes(uuid)));
                    // getFreeBytes is read again here, apart from the logged call; an IOException
                    // from either drops the volume. Example: volumes with 10 GB and 5 GB free give
                    // 15 GB.
                    freeBytes += statsManager.getFreeBytes(uuid);
                } catch (Exception e) {
                }
            }
            Log.d("AppLog", "TotalBytes:" + Formatter.formatShortFileSize(context, freeBytes));
        }
        return freeBytes;
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

    }




}
