/*
 * Scans one or two directory trees for a junk category, collects the files as BigFileItem
 * children, and shows them in a list row that can carry up to six thumbnail previews. doWork first
 * checks shouldShowScan, a five-minute limit kept in the "setting" preferences under a
 * per-category key. It then walks the primary and optional secondary directory, sums the sizes and
 * sorts the children. bindLayout creates the Handler that the thumbnail callbacks run on, and
 * hideProgress later draws the previews and the new-item dot from children. Subclasses supply the
 * directories, the hidden-file rule, the category key and whether the row shows previews.
 */
package app.bigfile.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnetra.cacheclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import filecolors.FileTypeColors;
import app.storage.AppLogger;
import app.storage.FormatUtils;
import thumbnail.ImageLoader;
import thumbnail.ThumbnailCallback;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

public abstract class BaseJunkPreview extends ScanItemBase {
  /**
   * Set by doWork when the primary directory added at least one item; secondaryFound does the same
   * for the secondary directory.
   */
  public boolean primaryFound;
  public boolean secondaryFound;
  public Handler handler;

  public BaseJunkPreview(Context context, int title, int drawable) {
    super(context, title, drawable);
  }

  abstract public String getPrimaryDirPath();

  abstract public boolean skipHiddenFiles();

  abstract public String getCategoryKey();

  /**
   * Null means only the primary directory is scanned.
   */
  public String getSecondaryDirPath() {
    return null;
  }

  /**
   * Walks dir depth-first and appends every non-empty file to children. With skipHiddenFiles,
   * names starting with a dot are neither entered nor added. A dir that cannot be listed gives a
   * null array and adds nothing.
   */
  public void collectFiles(File dir, boolean skipHiddenFiles) {
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (file.isDirectory() && (!skipHiddenFiles || (file.getName() == null || !file.getName().startsWith(".")))) {
          collectFiles(file, skipHiddenFiles);
        } else {
          if (file.exists() && file.length() > 0 && (!skipHiddenFiles || (file.getName() == null || !file.getName().startsWith(".")))) {
            children.add(new BigFileItem(file));
          }
        }
      }
    }
  }

  /**
   * Returns false when the last successful clean for this category was under five minutes ago. A
   * missing key reads as -1, so the first run always scans.
   */
  public boolean shouldShowScan() {
    SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    //记录的时间晚于当前时间时重置
    if (System.currentTimeMillis() < preferences.getLong("lastcleansucc"+getCategoryKey(), -1)) {
      preferences.edit().putLong("lastcleansucc"+getCategoryKey(), System.currentTimeMillis() - 2000000l).apply();

      AppLogger.log("resett");
    }

    long lastCleanTime = preferences.getLong("lastcleansucc"+getCategoryKey(), -1);
    //每5分钟才能清理一次
    if (System.currentTimeMillis() - lastCleanTime < 5l * 60l * 1000) {
      AppLogger.log(getCategoryKey() + "shouldnotshow");
      return false;
    }
      AppLogger.log(getCategoryKey() + "shouldshow");

    return true;
  }

  /**
   * Shows the extension badge coloured by file type and writes sizeSum into sizeText, hidden until
   * the thumbnail loads. The callbacks run through handler and show the size on primary cells.
   */
  public void bindPreviewItem(View cell, final BigFileItem item, final TextView sizeText, final boolean primary, long sizeSum) {
    ImageView icon = (ImageView) cell.findViewById(R.id.icon);

    final View extension = cell.findViewById(R.id.extention);
    if (extension != null) extension.setVisibility(View.VISIBLE);
    sizeText.setVisibility(View.GONE);
    sizeText.setText(FormatUtils.formatFileSize(context, sizeSum));

    TextView extensionText = cell.findViewById(R.id.fileextension);
    if (extensionText != null) {
      extensionText.setText(item.getExtension());
      extensionText.setVisibility(View.VISIBLE);
      GradientDrawable gd = new GradientDrawable();
      gd.setColor(FileTypeColors.getColor(context, item.getExtension()));
      gd.setCornerRadius(10.0f);
      extensionText.setBackground(gd);
    }
    AnimationUtils.loadAnimation(context, R.anim.show_not_bounce);
    if (icon != null) {
      icon.setImageBitmap(null);
      // Non-image items keep their icon invisible while loading; onFailed makes it visible again.
      if (!item.isImage()) {
        icon.setVisibility(View.INVISIBLE);
      }
      // The extension badge is hidden during loading and shown again only by onLoaded.
      if (extension != null) {
        extension.setVisibility(View.INVISIBLE);
      }
      ImageLoader.loadThumbnail(context, icon, false, item, 10, new ThumbnailCallback() {
        @Override
        public void onLoaded() {
          if (extension != null) {
            extension.setVisibility(View.VISIBLE);
          }
          if (primary) {
            sizeText.setVisibility(View.VISIBLE);
          }

          item.setThumbLoaded(true);

          if (!primary) sizeText.setVisibility(View.GONE);
          if (animatedCount < 5) {
            animatedCount ++;
          }
        }

        @Override
        public void onFailed() {
          if (primary) {
            sizeText.setVisibility(View.VISIBLE);
          }
          // On failure the icon comes back but the badge stays hidden, the reverse of what
          // onLoaded does with the badge.
          if (icon != null) {
            icon.setVisibility(View.VISIBLE);
          }
          if (extension != null) {
            extension.setVisibility(View.INVISIBLE);
          }

          item.setThumbFailed(true);
          if (!primary) sizeText.setVisibility(View.GONE);

            if (animatedCount < 5) {
                animatedCount ++;
            }
        }
      }, handler);
    }
  }

  /**
   * Counts finished thumbnail loads and failures across all cells of this row; both callbacks stop
   * it at five.
   */
  public int animatedCount;

  public abstract boolean isPreviewable();

  @Override
  public int getLayoutRes() {
    return isPreviewable() ? R.layout.previewable_item : R.layout.mainitem;
  }

  /**
   * Fills six preview cells from the first six children in list order, hides cells that have no
   * item, and shows a "+N" counter once there are seven or more children.
   */
  public void bindScreenshotPreviews() {
    List<View> cells = new ArrayList<>();

    View cell1 = parentLayout.findViewById(R.id.screenshotpic1);
    View cell2 = parentLayout.findViewById(R.id.screenshotpic2);
    View cell3 = parentLayout.findViewById(R.id.screenshotpic3);
    View cell4 = parentLayout.findViewById(R.id.screenshotpic4);
    View cell5 = parentLayout.findViewById(R.id.screenshotpic5);
    View cell6 = parentLayout.findViewById(R.id.screenshotpic6);
    cells.add(cell1);
    cells.add(cell2);
    cells.add(cell3);
    cells.add(cell4);
    cells.add(cell5);
    cells.add(cell6);
    if (children != null) {
      List<BigFileItem> firstSix = new ArrayList<BigFileItem>();
      for (BigFileItem item : children) {
        firstSix.add(item);
        if (firstSix.size() >= 6) {
          break;
        }
      }
      long firstSixSize = 0;
      // Cells 0 to 4 are primary and use their own size view. Cell 5 uses its parent's othersize
      // view and is then bound again with the total size minus the first six items. Example: a
      // total of 100 MB whose first six items sum to 70 MB labels cell 5 with 30 MB.
      for (int i = 0; i < 6; i++) {
        if (i < firstSix.size()) {
          firstSixSize += children.get(i).getSize();
          bindPreviewItem(cells.get(i), children.get(i), (TextView) (i < 5 ? cells.get(i).findViewById(R.id.size) : ((ViewGroup)cells.get(i).getParent()).findViewById(R.id.othersize)), i < 5, children.get(i).getSize());
          if (i == 5) {
            bindPreviewItem(cells.get(i), children.get(i), (TextView) (i < 5 ? cells.get(i).findViewById(R.id.size) : ((ViewGroup)cells.get(i).getParent()).findViewById(R.id.othersize)), false, this.getProgressData().getSize() - firstSixSize);
          }
        } else {
          cells.get(i).setVisibility(View.INVISIBLE);
        }
      }
      parentLayout.findViewById(R.id.screenshotpreviewcard).setVisibility(children.size() >= 1 ? View.VISIBLE : View.GONE);
      parentLayout.findViewById(R.id.screenshotnum).setVisibility(children.size() >= 7 ? View.VISIBLE : View.INVISIBLE);
      // Example: nine children show "+4", the count beyond the first five cells.
      if (children.size() >= 7) {
        ((TextView) parentLayout.findViewById(R.id.screenshotnum)).setText("+" + (children.size() - 5));
      }
    }
  }


  @Override
  public void refresh() {
    super.refresh();
    // Previewable rows hide the category icon, and the new-item dot starts hidden until
    // hideProgress finds children.
    if (isPreviewable()) {
      getIconView().setVisibility(View.INVISIBLE);

    }
    if (getNewDot() != null) {
      getNewDot().setVisibility(View.INVISIBLE);
    }
  }


  @Override
  public boolean isBusy() {
    return true;
  }

  @Override
  public boolean isActive() {
    return true;
  }

  @Override
  public void collectPaths(List<String> paths) {
    // Only a finished scan is pruned. Matches are collected first and removed together, because
    // removing inside the for-each over children would throw ConcurrentModificationException.
    // setChecked(false) runs only if something was removed.
    if (children != null && finished) {
      List<BigFileItem> remove = new ArrayList<>();
      for (BigFileItem item : children) {
        if (paths.contains(item.getPath())) {
          remove.add(item);
        }
      }
      if (remove.size() > 0) {
        children.removeAll(remove);
        setChecked(false);
      }
    }
  }

  @Override
  public void doWork(ExecutorService executor) {
    AppLogger.log("tttwork");
    // When the scan is blocked, children is replaced by an empty list and a zero result is
    // published, so the row shows nothing.
    if (shouldShowScan()) {
      File dir = new File(getPrimaryDirPath());
      if (dir.exists()) {
        // children is appended to, not cleared, so comparing the size before and after each walk
        // tells whether that directory added anything.
        int sizeBefore = children.size();
        collectFiles(dir, skipHiddenFiles());
        if (children.size() > sizeBefore) {
          primaryFound = true;
        }
      }
      if (getSecondaryDirPath() != null) {
        dir = new File(getSecondaryDirPath());
        if (dir.exists()) {
          int sizeBefore = children.size();
          collectFiles(dir, skipHiddenFiles());
          if (children.size() > sizeBefore) {
            secondaryFound = true;
          }
        }
      }
      long size = 0;
      for (BigFileItem item : children) {
        size += item.getSize();
      }
      AppLogger.log("ttt=" + size);

      // Negating compareSize reverses its order. With an ascending compareSize the largest items
      // come first and fill the previews.
      Collections.sort(children, new Comparator<BigFileItem>() {
        @Override
        public int compare(BigFileItem a, BigFileItem b) {
          return -compareSize(a.getSize(), b.getSize());
        }
      });
      BigFileItem.ScanResult result = new BigFileItem.ScanResult(children.size(), size);
      setProgressData(result);
    } else {
      children = new ArrayList<>();
      BigFileItem.ScanResult result = new BigFileItem.ScanResult(0, 0L);
      setProgressData(result);
    }
  }


  @Override
  public void bindLayout(ViewGroup parent) {
    if (isPreviewable()) {
      // The no-argument Handler binds to the calling thread's Looper and is passed to ImageLoader
      // for the thumbnail callbacks. Rows that are not previewable leave it null.
      handler = new Handler();
    }
  }

  @Override
  public void hideProgress() {
    showIcon();
    if (isPreviewable()) {
      // Previews are bound here, after the scan has filled and sorted children.
      bindScreenshotPreviews();
    }
    if (progressBar != null) {
        progressBar.setVisibility(View.INVISIBLE);
    }
    if (spinner != null) {
      spinner.setVisibility(View.INVISIBLE);
    }
    // The new-item dot shows only when the scan found at least one child.
    if (children != null) {
        if (children.size() > 0) {
          if (getNewDot() != null)
            getNewDot().setVisibility(View.VISIBLE);
        } else if (getNewDot() != null) {
          getNewDot().setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public boolean isLoading() {
    return false;
  }

}
