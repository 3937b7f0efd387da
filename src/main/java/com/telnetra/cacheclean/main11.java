/*
 * Screen that opens the system clear-app-cache request as soon as it is created and, once that
 * request returns, re-reads free storage every second while the activity lives. computeTotalBytes
 * sums free bytes over all storage volumes and writes each figure to the log; scheduleRefresh
 * drives it through readTotalBytes. The free-space read runs only on API 26 and later, where
 * StorageStatsManager exists.
 */
package com.telnetra.cacheclean;

import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;
import android.util.Log;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import java.util.UUID;

public class main11 extends MyActivity {

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mainitem;
    }

    public void openClearCacheSettings() {
        Intent intent = new Intent();
        // This action exists only from API 30; before that nothing opens. Its result comes back
        // with request code 1.
        intent.setAction("android.os.storage.action.CLEAR_APP_CACHE");
        try {
            // If no activity handles the action, the exception is swallowed and onActivityResult
            // never fires, so no refresh starts.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
        }
    }

    // Re-reads free storage every second
    public void scheduleRefresh() {
        // Handler() binds to the calling thread's looper, here the main thread via
        // onActivityResult. Each run posts the next only on API 26+ while the activity lives;
        // otherwise the chain ends after one run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !main11.this.isDestroyed()) {
                    main11.readTotalBytes(main11.this);
                    main11.this.scheduleRefresh();
                }
            }
        }, 1000);
    }

    /**
     * Static path used by the Runnable in scheduleRefresh; it returns computeTotalBytes unchanged.
     */
    public static long readTotalBytes(main11 activity) {
        return activity.computeTotalBytes();
    }

    /**
     * Returns 0 when either service is missing or every volume fails. Example: an internal volume
     * with 8 GB free plus a card whose id is in UUID form with 2 GB free gives 10 GB.
     */
    public final long computeTotalBytes() {
        long freeBytes = 0;
        StorageStatsManager statsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null && statsManager != null) {
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                try {
                    String uuidStr = volume.getUuid();
                    // A card's short volume id is no UUID, so that volume is left out too.
                    UUID uuid = uuidStr == null
                            ? StorageManager.UUID_DEFAULT
                            : UUID.fromString(uuidStr);
                    Log.d("AppLog", "storage:" + uuid + " : " + volume.getDescription(this) + " : " + volume.getState());
                    Log.d("AppLog", "getFreeBytes:" + Formatter.formatShortFileSize(this, statsManager.getFreeBytes(uuid)));
                    Log.d("AppLog", "getTotalBytes:" + Formatter.formatShortFileSize(this, statsManager.getTotalBytes(uuid)));
                    // getFreeBytes can throw IOException; the empty catch then drops that volume
                    // from the sum.
                    freeBytes += statsManager.getFreeBytes(uuid);
                } catch (Exception e) {
                }
            }
            Log.d("AppLog", "TotalBytes:" + Formatter.formatShortFileSize(this, freeBytes));
        }
        return freeBytes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of openClearCacheSettings (code 1) starts the refresh, and each such
        // result starts a new chain.
        if (requestCode == 1) {
            scheduleRefresh();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // StorageStatsManager exists only from API 26, so the first read is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            computeTotalBytes();
        }
        openClearCacheSettings();
    }
}
