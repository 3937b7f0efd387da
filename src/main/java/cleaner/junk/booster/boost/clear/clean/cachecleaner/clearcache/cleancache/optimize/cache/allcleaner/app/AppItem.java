/*
 * Holds one installed app's label, package, version, install time and size figures for the app and
 * cache scans. AppTask creates each item and fills it in. The size comes either from StorageStats
 * through setSize or from a PackageStats snapshot through setSizeStats followed by refreshSize.
 * Both paths rewrite size and sizeText together, so the formatted text always matches the byte
 * count.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import app.storage.FormatUtils;

import java.lang.reflect.Field;
import java.util.HashSet;

public class AppItem {

    public String appName;
    public long size;
    public String sizeText;
    public long cacheSize;
    /* cache found by the scan and the part of it cleared since, kept by CleanCacheActivity */
    public long originalCacheSize;
    public long clearedSize;
    /**
     * Absolute path of the cache directory chosen by AppTask.resolveCacheDir; it stays null when
     * no directory under the package's own data path was found.
     */
    public String cacheDir;
    /**
     * Set by AppTask only when its excludedPackages set is non-empty and does not contain this
     * package; AppTask.hideProgress shows the new dot when any item is flagged.
     */
    public boolean flagged;
    public String packageName;
    public boolean installedOnSd;
    public long lastUpdate;
    public int versionCode;
    public String lastUpdateText;
    public String versionName;
    public int rank;
    public ApplicationInfo appInfo;
    public PackageStats sizeStats;

    /**
     * Recomputes size from the PackageStats snapshot by reflection. It reads every public
     * PackageStats field whose name is in sizeFieldNames and adds only positive Long values. For
     * example, codeSize 10 MB, dataSize 5 MB and externalDataSize 0 give 15 MB, formatted by
     * Formatter. With no snapshot, the fields are left unchanged.
     */
    public void refreshSize(Context context) {
        try {
            if (sizeStats != null) {
                Field[] fields = PackageStats.class.getFields();
                long totalSize = 0;
                for (Field field : fields) {
                    if (sizeFieldNames.contains(field.getName())) {
                        Object value;
                        try {
                            value = field.get(sizeStats);
                            if (value instanceof Long && (Long) value > 0) {
                                totalSize += (Long) value;
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only positive values were added, so this holds unless the sum overflows; a total
                // of zero still replaces an earlier size.
                if (totalSize >= 0) {
                    size = totalSize;
                    sizeText = Formatter.formatFileSize(context, totalSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon argument is not stored. lastUpdate holds whatever time the caller passes; AppTask
     * passes the first-install time.
     */
    public AppItem(String appName, long size, String sizeText, Drawable icon, String packageName, long lastUpdate,
            ApplicationInfo appInfo, String versionName) {
        super();
        this.appName = appName;
        this.size = size;
        this.sizeText = sizeText;
        this.packageName = packageName;
        this.lastUpdate = lastUpdate;
        this.appInfo = appInfo;
        this.versionName = versionName;
        // A zero time leaves lastUpdateText null rather than formatting zero as a date.
        if (lastUpdate != 0) {
            this.lastUpdateText = FormatUtils.formatDate(lastUpdate);
        }

    }

    /**
     * Names of the PackageStats fields counted by refreshSize; the cache fields are not included,
     * so cache bytes are kept out of the total.
     */
    public static String[] SIZE_FIELD_NAMES = {
            "codeSize", "dataSize", "externalCodeSize", "externalDataSize",
            "externalMediaSize", "externalObbSize",
    };

    /* PackageStats fields summed into the total size */
    public static HashSet<String> sizeFieldNames = new HashSet<String>();

    static {
        // Static initializers run in source order, so SIZE_FIELD_NAMES is already filled when this
        // block copies it into the lookup set.
        for (int i = 0; i < SIZE_FIELD_NAMES.length; i++) {
            sizeFieldNames.add(SIZE_FIELD_NAMES[i]);
        }
    }

    @Override
    public String toString() {
        return "App [appname=" + appName + ", size=" + size + ", SizeText="
                + sizeText + ", packageName=" + packageName
                + ", lastupdate=" + lastUpdate + ", installOnSD="
                + installedOnSd + ", LastUpdateText=" + lastUpdateText + ", vercode=" + versionCode + ", sizeInfo="
                + sizeStats + "]";
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setSizeStats(PackageStats pStats) {
        this.sizeStats = pStats;
    }

    /**
     * A negative byte count is ignored, and both size and sizeText keep their previous values.
     */
    public void setSize(Context context, long storageBytes) {
        if (storageBytes >= 0) {
            this.size = storageBytes;
            sizeText = Formatter.formatFileSize(context, storageBytes);
        }
    }

    public String getVersionName() {
        return versionName;
    }

    /* represent cache dir that needs to be cleared */
    public String getCacheDir() {
        return cacheDir;
    }
}
