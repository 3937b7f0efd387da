/*
 * Reads APK archives found by an "apk" name selection and keeps only some of them. When items
 * load, onItemsLoaded runs parseApkInfo on each one to fill in its version code, label and
 * installState. It then filters the list in place through isUpToDate, so a subclass changes which
 * archives survive by overriding that one method. The remaining overrides return fixed answers.
 */
package app.bigfile.list;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import app.query.ArrayJoiner;

import java.util.ArrayList;
import java.util.List;

public class ApkCard extends BaseFileListFragment {
    public ApkCard(Context ctx, int lid, int img) {
        super(ctx, lid, img);
    }

    

    @Override
    public void prepareIntent() {
        // Base preparation runs first; the deleting flag is then set statically on
        // ShowBigFileActivity rather than passed in an intent.
        super.prepareIntent();
        ShowBigFileActivity.setDeleting(true);
    }

    @Override
    public String getSelectionClause() {
        return ArrayJoiner.buildNameSelection("apk");
    }

    // sets installState: 1 = not installed, 2 = newer than installed, 3 = same or older than installed
    public static String parseApkInfo(Context ctx, BigFileItem info, String path){
        // Always returns null, and results go into the passed item. An unparsable archive makes
        // getPackageArchiveInfo return null, which leaves the item untouched. Any exception inside
        // the outer try is swallowed, so fields set before it stay as they are.
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                ApplicationInfo appInfo = pi.applicationInfo;
                // Pointing both source paths at the archive lets getApplicationLabel read the
                // label from the APK file itself.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                String pkgName = appInfo.packageName;
                int code = pi.versionCode;
                info.setVersionCode(code);
                // Any label text, styled or plain, is kept as a plain string.
                String name = pm.getApplicationLabel(appInfo).toString();
                if (!TextUtils.isEmpty(name)) {
                        info.setLabel(name);
                } else {//no label, use the item's own name
                    info.setLabel(info.getName());
                }
                try {
                    // Example: archive version 12 against installed 10 gives 2, and 10 against 10
                    // or 9 against 10 gives 3. A package that is not installed throws
                    // NameNotFoundException and gives 1.
                    int curCode = pm.getPackageInfo(pkgName, 0).versionCode;
                    if (code > curCode) {
                        info.installState=2;
                    } else {
                        info.installState=3;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                        info.installState=1;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onItemsLoaded(List<BigFileItem> cachedResult) {
        // A null list is ignored. Every item is parsed before filtering starts.
        if(cachedResult!=null) {
            for (BigFileItem info:cachedResult) {
                parseApkInfo(context,info, info.getPath());
            }
            List<BigFileItem> ret = new ArrayList<BigFileItem>();
            for (BigFileItem info:cachedResult) {
                if (isUpToDate(info.installState)) {
                    ret.add(info);
                }
            }
            // The caller's list object is cleared and refilled rather than replaced, so any holder
            // of that reference sees only the kept items, in their original order.
            cachedResult.clear();
            cachedResult.addAll(ret);
        }
    }

    /**
     * The base filter keeps only state 3; ApkInstallerCard overrides it to keep states 1 and 2
     * instead.
     */
    public boolean isUpToDate(int type) {
        return type==3;
    }


    @Override
    public boolean canSelect() {
        return false;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public boolean hasResults() {
        return false;
    }

    @Override
    public boolean isEnabledForScan() {
        return true;
    }

    @Override
    public boolean isFinishedState() {
        return false;
    }

    @Override
    public boolean shouldKeepSelection() {
        return true;
    }

    @Override
    public boolean isPreviewMode() {
        return true;
    }

    @Override
    public boolean hasPendingResults() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
