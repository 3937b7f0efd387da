/*
 * Lists running launcher apps, leaving out this app, as a card of app icons, with each app's
 * resident memory summed over its processes. doWork narrows the supplied packages to launcher
 * entries and walks the running processes. It merges the processes of one package into a single
 * CacheItem that holds their pids, sorts the items largest first, and posts one icon per item to
 * the flex container on the UI thread. bindLayout must run first, since doWork, setChecked and
 * addCacheItem use the container it sets. prepareIntent hands the item list and the card itself to
 * ShowProcessActivity through static members, and shouldShow stops new items for a while after a
 * stored clean time.
 */
package app.cache.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer.ShowProcessActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import app.storage.AppLogger;
import app.storage.FormatUtils;

import com.telnetra.cacheclean.R;
import com.google.android.flexbox.FlexboxLayout;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import processes.AndroidProcesses;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CacheCard extends ScanItemBase {

  /**
   * Flex layout holding one icon view per item; it is null until bindLayout sets it.
   */
  public FlexboxLayout container;
  public boolean noCache;

  public ArrayList<AppItem> apps = new ArrayList<>();
  /**
   * Every package passed in; each run of doWork narrows a local copy of it to launcher apps.
   */
  public List<PackageInfo> packages;
  /**
   * The "uninstaller" preferences file, read and written by shouldShow under the key
   * lastcleansuccmem.
   */
  public SharedPreferences prefs;

  public CacheCard(Context c, int title, int icon, List<PackageInfo> packages) {
    super(c, title, icon);
    prefs= c.getSharedPreferences("uninstaller",Context.MODE_PRIVATE);
    this.packages = packages;
  }

  @Override
  public boolean isBusy() {
    return false;
  }

  @Override
  public boolean isActive() {
    return true;
  }

  /**
   * One entry per package, sorted by size at the end of doWork; prepareIntent passes this list to
   * ShowProcessActivity.
   */
  public List<CacheItem> cacheItems = new ArrayList<>();

  @Override
  public void prepareIntent() {
    ShowProcessActivity.setCacheItems(cacheItems);
    ShowProcessActivity.cacheCard = this;
  }

  @Override
  public void refresh() {
    super.refresh();
    if (getNewDot() != null)
      getNewDot().setVisibility(View.INVISIBLE);
    getIconView().setVisibility(View.INVISIBLE);
  }

  @Override
  public void setChecked(boolean checked) {
    // The checked value is not used; the container is rebuilt from cacheItems, one icon per item
    // in list order.
    container.removeAllViews();
    for (final CacheItem item : cacheItems) {
      addCacheItem(item);
    }
  }

  @Override
  public void startScan() {
    super.startScan();
    getContainer().setVisibility(View.GONE);
    playShowAnimation();
    // An empty result of zero items and zero size resets the display, but only when progress data
    // already exists.
    BigFileItem.ScanResult result = new BigFileItem.ScanResult(0, 0);
    if (getProgressData() != null) {
      getSizeText().setText("");
      setProgressData(result);
    }
  }

  @Override
  public Class getTargetActivity() {
    return ShowProcessActivity.class;
  }

  @Override
  public int getLayoutRes() {
    return R.layout.cachecard;
  }

  @Override
  public void collectPaths(List<String> list) {

  }

  @Override
  public void doWork(ExecutorService executor) {
    // A rescan starts from an empty list and container instead of adding to the last scan's.
    cacheItems.clear();
    container.removeAllViews();
    // If this is null, every package is skipped below and the scan ends with no items.
    List<String> packageList = FormatUtils.getLauncherPackageNames(context);
    List<PackageInfo> packages = new ArrayList<>();
    for (PackageInfo p : this.packages) {
      if (p.applicationInfo != null) {
        if (context.getPackageName().equals(p.packageName)) continue;
        if (packageList == null) continue;
        if (packageList.contains(p.packageName)) packages.add(p);
      }
    }


    List<AndroidAppProcess> processes = AndroidProcesses.listProcesses();

    for (AndroidAppProcess process : processes) {
      String name = process.name;

      try {
        // stat and statm read the process's proc entries; an IOException or any other failure
        // skips only that process.
        final int pid = process.stat().getPid();
        final long memory = process.statm().getResidentSetSize();
        PackageInfo pi;
        try {
          // A process whose name is not an installed package throws NameNotFoundException and is
          // skipped.
          pi = process.getPackageInfo(context, 0);
          String packageName = pi.packageName;
          if (packageName == null)
            continue;
          // Only the launcher apps kept above are listed, so this app is left out too.
          boolean listed = false;
          // Every kept package is checked; listed ends true if any name matches.
          for (PackageInfo p : packages) listed |= packageName.equals(p.packageName);
          if (!listed) continue;
          boolean toContinue = false;
          // a process of an already listed package only adds its memory and pid
          for (final CacheItem cacheItem : cacheItems) {
            if (packageName.equals(cacheItem.packageName)) {
              toContinue = true;
              // Example: two processes of one package with resident sizes 40 and 25 give one item
              // of size 65 that holds both pids.
              cacheItem.size = cacheItem.size + memory;
              cacheItem.setSizeText(FormatUtils.formatFileSize(context, cacheItem.size));
              cacheItem.ids.add(pid);
              break;
            }
          }
          if (toContinue) continue;

          String label = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();

          Drawable icon = pi.applicationInfo.loadIcon(context.getPackageManager());
          // This is checked for each process whose package has no item yet; while it returns false
          // nothing is added, so the scan ends empty.
          if (shouldShow()) {
            CacheItem cacheItem = new CacheItem(label, memory,
                FormatUtils.formatFileSize(context, memory),
                pi.packageName, pid, pi.applicationInfo, pi, icon);
            cacheItems.add(cacheItem);
          }

        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    Collections.sort(cacheItems, new Comparator<CacheItem>() {
      @Override
      public int compare(CacheItem lhs, CacheItem rhs) {

        // Negating Long.compare sorts in descending order: for sizes 20 and 50, the 50 item comes
        // first.
        return -Long.compare(lhs.getSize(), rhs.getSize());
      }
    });
    long total = 0;
    for (final CacheItem cacheItem : cacheItems) {
      addCacheItem(cacheItem);
      total += cacheItem.size;
    }
    // Reports the count and the summed size; for example, items of 50 and 20 give ScanResult(2,
    // 70).
    setProgressData(new BigFileItem.ScanResult(cacheItems.size(), total));

    // noCache is set here only, when the scan found nothing.
    if (cacheItems.size() == 0)
      setNoCache(true);
  }

  /**
   * View work is posted to the UI thread, so this can be called off it; context must be an
   * AppCompatActivity or the cast throws ClassCastException.
   */
  public void addCacheItem(final CacheItem item) {
    ((AppCompatActivity) context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        View itemView = item.createView(context);
        container.addView(itemView);
      }
    });
  }

  public FlexboxLayout getContainer() {
    return container;
  }

  public void setContainer(FlexboxLayout container) {
    this.container = container;
  }

  public void setNoCache(boolean noCache) {
    this.noCache = noCache;
  }

  // hidden for five minutes after the last successful memory clean
  public boolean shouldShow() {
    // A stored time later than now is replaced by now minus 2,000,000 ms, which is past the
    // 300,000 ms window, so items show again; with the default of -1 the gap also exceeds the
    // window.
    if (System.currentTimeMillis() < prefs.getLong("lastcleansuccmem",-1)){
      prefs.edit().putLong("lastcleansuccmem",System.currentTimeMillis()-2000000L).apply();
      AppLogger.log("resett");

    }
    // Example: a clean stored 120,000 ms ago gives a gap under 300,000, so this returns false.
    if (System.currentTimeMillis() - prefs.getLong("lastcleansuccmem",-1) < 300000) {
      AppLogger.log("cachetask should not Show");
      return false;
    } else {
      AppLogger.log("cachetask shouldShow");
      return true;
    }
  }

  @Override
  public void bindLayout(ViewGroup itemView) {
    itemView.setVisibility(View.VISIBLE);
    // The ids come from R.layout.cachecard, the layout that getLayoutRes names.
    setContainer((FlexboxLayout) itemView.findViewById(R.id.cache_scroll));
    container.setVisibility(View.VISIBLE);
    getIconView().setVisibility(View.INVISIBLE);
    setProgressBar((CircularProgressBar) itemView.findViewById(R.id.progress));

    setSizeText((TextView) itemView.findViewById(R.id.cache_size));
    setSuccessIcon((ImageView) itemView.findViewById(R.id.cache_succ));
  }

  @Override
  public void hideProgress() {
    super.hideProgress();

    AppLogger.log("cachetask onRunCompleted");

    showIcon();
    if (cacheItems != null) {
      if (cacheItems.size() > 0) {
        // The new-dot marks a scan that found items; refresh hides it again.
        getNewDot().setVisibility(View.VISIBLE);
      }
    }
  }

}
