/*
 * Variant of AppTask that lists non-system apps, other than this one, that are absent from the
 * launcher package list. It inverts matchesFilter and also narrows the scanned packages to that
 * same set, so only these packages are sized and counted by the latch. Their detail screen opens
 * with showOpenFile off.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.storage.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ExcludedAppTask extends AppTask {
    public ExcludedAppTask(Context context, int iconRes, int nameRes, List<PackageInfo> packages, ExecutorService cacheExecutor) {
        super(context, iconRes, nameRes, packages, cacheExecutor);
    }

    @Override
    public boolean matchesFilter(boolean installed) {
        return !installed;
    }

    @Override
    public void prepareIntent() {
        ShowAppActivity2.setData(apps, this);
        ShowAppActivity2.showOpenFile = false;
    }

    @Override
    public List<PackageInfo> filterPackages(List<PackageInfo> pkgs) {
        List<String> categoryLaunchers = FormatUtils.getLauncherPackageNames(context);

        List<PackageInfo> ws = new ArrayList<PackageInfo>();
        for (PackageInfo pi : pkgs) {
            ApplicationInfo appInfo = pi.applicationInfo;
            if (appInfo == null) {
                continue;
            }
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                continue;
            }

            if (context.getPackageName().equals(pi.packageName)) {
                continue;
            }

            if (categoryLaunchers == null || !matchesFilter(categoryLaunchers.contains(pi.packageName))) {
                continue;
            }

            ws.add(pi);
        }

        return ws;
    }
}
