/*
 * Keeps a static list of AppItem entries, sorted largest cache first, and uses it for both the
 * card's totals and its row of up to six app-icon previews. setApps replaces and sorts the list.
 * doWork and setChecked sum its cacheSize values into a BigFileItem.ScanResult holding the app
 * count and total bytes. refreshPreviewIcons and hideProgress redraw the previews and the dot from
 * the same list. Both the list and the instance field are static, so every card reads the same
 * apps, and getInstance returns whichever card was built last.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import com.telnetra.cacheclean.MainActivityNew;
import com.telnetra.cacheclean.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class AppCacheCard extends ScanItemBase {
    /**
     * Set by every constructor call, so it holds the card built most recently, or null before any
     * card exists.
     */
    public static AppCacheCard instance;
    public static AppCacheCard getInstance() {
        return instance;
    }
    public AppCacheCard(final Context context, final int iconRes, final int nameRes) {
        super(context, iconRes, nameRes);
        instance=this;
    }

    /**
     * Shared by all instances and read by setChecked, doWork and the preview code. setApps
     * replaces the reference rather than copying into it.
     */
    public static List<AppItem> apps = new ArrayList<AppItem>();
    public HashSet<String> selectedPackages = new HashSet<String>();

    /**
     * Stores the caller's list itself and sorts it in place, largest cacheSize first. A null list
     * is stored as an empty one.
     */
    public static void setApps(List<AppItem> list){
        apps = list == null ? new ArrayList<AppItem>() : list;
        if (apps!=null) {
            // Negating Long.compare is safe because it only returns -1, 0 or 1. For cacheSize
            // values 10, 50 and 30 the list becomes 50, 30, 10, so the biggest apps land in the
            // first preview slots.
            Collections.sort(apps, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem m1, AppItem m2) {
                    // Compare in reverse order for descending order
                    return -Long.compare(m1.cacheSize, m2.cacheSize);

                }
            });
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        if (getNewDot() != null) {
            getNewDot().setVisibility(View.VISIBLE);
        }

        // The card's own icon stays hidden while the dot shows; hideProgress brings it back
        // through showIcon.
        getIconView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void setChecked(boolean animate) {
        // The totals are recomputed from the current list instead of read from the stored progress
        // data, so a list replaced through setApps is picked up here.
        long totalCache=0;
        for (AppItem app:apps){
            totalCache+=app.cacheSize;
        }
        BigFileItem.ScanResult newdata = new BigFileItem.ScanResult(apps.size(), totalCache);
        if (animate) {
            // Only a drop in size is reported. With 500 bytes shown before and 300 now, diff is
            // 200 and notifyProgress(200) runs; if the size grew, diff is negative and nothing is
            // reported.
            long diff = getProgressData().getSize() - totalCache;
            if (diff > 0) {
                notifyProgress(diff);
            }
            // The animation starts from the old progress data, so it must run before
            // setProgressData overwrites that data.
            animateData(getProgressData(), newdata);
            setProgressData(newdata);
        } else {
            applyData(newdata);
            setProgressData(newdata);
        }
        refreshPreviewIcons();
    }


    @Override
    public void startScan() {
        // After the base scan setup, the preview card's children are removed and the dot is
        // hidden; hideProgress later decides whether to show the dot again.
        super.startScan();
        ((ViewGroup)parentLayout.findViewById(R.id.screenshotpreviewcard)).removeAllViews();

        if (getNewDot() != null) {
            getNewDot().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Class getTargetActivity() {
        return MainActivityNew.class;
    }

    @Override
    public void doWork(ExecutorService es) {
        // Computes the same sum as setChecked but only stores the result and touches no views. The
        // executor is not used for it.
        long totalCache=0;
        for (AppItem app:apps){
            totalCache+=app.cacheSize;
        }
        setProgressData(new BigFileItem.ScanResult(apps.size(), totalCache));
    }

    public void bindAppView(View view, AppItem app, final TextView sizeView, boolean description,long size) {

        final ImageView appiconview = view.findViewById(R.id.appicon);
        // Previews show only the icon, so the size label is hidden in every slot that gets bound.
        sizeView.setVisibility(View.GONE);
        ImageLoader.loadIcon(context, appiconview, app.getAppInfo());
    }

    @Override
    public void prepareIntent() {

    }

    @Override
    public void collectPaths(List<String> recyclableCollector) {

    }

    @Override
    public void bindLayout(ViewGroup minilayout) {

    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.appcard;
    }

    public void refreshPreviewIcons() {
        // The six slots app1 to app6 are filled in order, so slot n takes the n-th largest app.
        List<View> previews = new ArrayList<View>();
        final View image1=parentLayout.findViewById(R.id.app1);
        final View image2=parentLayout.findViewById(R.id.app2);
        final View image3=parentLayout.findViewById(R.id.app3);
        final View image4=parentLayout.findViewById(R.id.app4);
        final View image5=parentLayout.findViewById(R.id.app5);
        final View image6=parentLayout.findViewById(R.id.app6);

        previews.add(image1);
        previews.add(image2);
        previews.add(image3);
        previews.add(image4);
        previews.add(image5);
        previews.add(image6);

        if (apps!=null){
            // shown ends with at most six apps. With six or more apps the loop stops at six;
            // otherwise it takes the whole shorter list.
            List<AppItem> shown=new ArrayList<>();
            for (AppItem app : apps) {
                shown.add(app);
                if (apps.size() >= 6) {
                    if (shown.size() >= 6) {
                        break;
                    }
                }
            }
            int n = 0;
            for (View preview : previews) {
                if (n < 6) {
                    // With three apps, slots 0 to 2 are made visible and bound, and slots 3 to 5
                    // are made invisible.
                    if (n < shown.size()) {
                        previews.get(n).setVisibility(View.VISIBLE);
                        this.bindAppView(previews.get(n), shown.get(n), (TextView) previews.get(n).findViewById(R.id.appsize),n < 5, shown.get(n).getSize());
                    } else {
                        previews.get(n).setVisibility(View.INVISIBLE);
                    }
                }
                n++;
            }

            parentLayout.findViewById(R.id.screenshotpreviewcard).setVisibility((this.apps.size() >= 1) ? View.VISIBLE : View.INVISIBLE);
            // The count label appears only from seven apps up and reads the app count minus five,
            // so ten apps show "+5".
            parentLayout.findViewById(R.id.screenshotnum).setVisibility((this.apps.size() >= 7) ? View.VISIBLE : View.INVISIBLE);

            if (this.apps.size() >= 7) {
                ((TextView) parentLayout.findViewById(R.id.screenshotnum)).setText("+" + (this.apps.size() - 5));
            }
        }
    }


    @Override
    public void openDetail() {
        super.openDetail();

    }

    @Override
    public void onItemClick() {
        super.onItemClick();

    }

    @Override
    public void hideProgress() {
        super.hideProgress();

        this.showIcon();

        refreshPreviewIcons();

        if (getNewDot() != null) {
            // The dot is shown only while the list holds at least one app; an empty list hides it.
            if (apps!=null&&apps.size()>0) {
                getNewDot().setVisibility(View.VISIBLE);
            } else {
                getNewDot().setVisibility(View.INVISIBLE);
            }
        }
    }

}
