/*
 * Finds empty folders on external storage. collectFiles is overridden to add only directories with
 * no entries, skipping folders named cache or files, Android/data, Android/obb and the standard
 * system and public directories. refresh fills those system paths, so it must run before doWork
 * for them to be left out. The found folders go to CommonCleanNoNeedSelectActivity with clean type
 * "empty", the same key the five-minute limit uses, and setChecked recounts the folders that
 * remain after a clean.
 */
package app.bigfile.list;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import java.io.File;
import java.util.ArrayList;

public class ExternalStorageCacheScan extends BaseJunkPreview {
    @Override
    public boolean isPreviewable() {
      return false;
    }

    public ExternalStorageCacheScan(Context context, int title, int drawable) {
      super(context, title, drawable);
    }

    @Override
    public void prepareIntent() {
      // The activity receives this row and the current children; "empty" matches getCategoryKey.
      CommonCleanNoNeedSelectActivity.setFiles(children, this);
      CommonCleanNoNeedSelectActivity.setCleanType("empty");
    }

    @Override
    public boolean skipHiddenFiles() {
      return true;
    }

    /**
     * Filled by addSystemDirs; collectFiles compares against these absolute path strings exactly
     * and with case.
     */
    public ArrayList<File> systemDirs = new ArrayList<File>();
    public ArrayList<String> systemDirPaths = new ArrayList<String>();

    @Override
    public void refresh() {
      super.refresh();
      addSystemDirs();
    }

    @Override
    public Class getTargetActivity() {
      return CommonCleanNoNeedSelectActivity.class;
    }

    @Override
    public String getPrimaryDirPath() {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A directory counts as empty when listFiles returns null or no entries, which includes
     * folders that cannot be listed. Only such leaf directories are added, never files. Example:
     * an empty Foo/Bar is added, while an empty Foo/cache or Android/data is not.
     */
    @Override
    public void collectFiles(File dir, boolean skipHiddenFiles) {
      File[] files = dir.listFiles();
      if (files != null && files.length > 0) {
        for (File file : files) {
          if (file.isDirectory() && (!skipHiddenFiles || (file.getName() == null || !file.getName().startsWith(".")))) {
            collectFiles(file, skipHiddenFiles);
          }
        }
      } else {
        // The name checks ignore case, so Cache and FILES are skipped too.
        if (dir.getName() != null && dir.getName().toLowerCase().equals("cache")) {
          return;
        }
        if (dir.getName() != null && dir.getName().toLowerCase().equals("files")) {
          return;
        }
        if (TextUtils.isEmpty(dir.getAbsolutePath())) {
          return;
        }
        if (dir.getAbsolutePath().toLowerCase().endsWith("/android/data")) {
          return;
        }
        if (dir.getAbsolutePath().toLowerCase().endsWith("/android/obb")) {
          return;
        }
        if (systemDirPaths.contains(dir.getAbsolutePath())) {
          return;
        }
        children.add(new BigFileItem(dir));
      }
    }

  /**
   * Adds the device data, download-cache and root directories, plus the public alarm, DCIM,
   * download, movie, music, notification, picture, podcast and ringtone folders. Null or empty
   * paths are not recorded.
   */
  public void addSystemDirs() {
    systemDirs.add(Environment.getDataDirectory());
    systemDirs.add(Environment.getDownloadCacheDirectory());
    systemDirs.add(Environment.getRootDirectory());
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS));
    systemDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES));

    for (File file : systemDirs) {
      if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
        systemDirPaths.add(file.getAbsolutePath());
      }
    }
  }

  @Override
  public void setChecked(boolean checked) {
    // Recounts the folders that collectPaths left.
    BigFileItem.ScanResult scanResult = new BigFileItem.ScanResult(children);
    setProgressData(scanResult);
    applyData(scanResult);
  }

  @Override
  public String getCategoryKey() {
    return "empty";
  }
}
