/*
 * Lists installed apps from a static list handed in through setData, and lets the user sort,
 * search, tick apps and uninstall them one at a time through the system uninstall screen. setData
 * must run before the activity is created, because onCreate builds the main list from appList and
 * reads its title from appTask. Ticking rows fills selected; the bottom card copies selected into
 * deleteQueue, and deleteNext starts one uninstall request per item, with onActivityResult
 * chaining to the next. An app leaves the lists only once the package manager no longer finds it.
 * Tapping a row slides up a detail panel, which back press or the dim layer hides.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAd;
import app.storage.FormatUtils;

import ui.recycler.BaseViewHolder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.telnetra.cacheclean.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import image.ImageLoader;

import badge.Badge;
import badge.BadgeBuilder;

import sorting.SortController;
import sorting.SortListener;

import ui.adapter.SimpleAutoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowAppActivity2 extends MyActivity {
    /**
     * Apps whose checkbox is ticked, kept across both the main and search lists; entries leave it
     * only when unticked or confirmed uninstalled by removeApp.
     */
    public List<AppItem> selected = new ArrayList<>();
    public Badge badge;
    /**
     * Created on the thread that builds the activity, normally the main thread.
     */
    public Handler handler = new Handler();
    /**
     * True while the detail panel is up; onBackPressed checks it first so back closes the panel
     * before the search or the activity.
     */
    public boolean bottomInfoShown;
    /**
     * The app whose uninstall screen was launched last; onActivityResult reads it to decide what
     * to remove, so it must be set before startActivityForResult.
     */
    public AppItem pendingApp;
    /**
     * Running total of item.size for every app removeApp confirmed as gone.
     */
    public long freedSize;

    /**
     * Static flag read by showBottomInfo to show or hide the launch button in the detail panel.
     */
    public static boolean showOpenFile;

    /**
     * Shared static list that sorting, searching and removal all act on in place, so changes are
     * visible to whatever else holds the same list.
     */
    public static List<AppItem> appList;
    /**
     * Apps still waiting for their uninstall screen; deleteNext takes them from the front, one per
     * round trip through onActivityResult.
     */
    public List<AppItem> deleteQueue = new ArrayList<>();
    public RecyclerView recycleView;
    public SimpleAutoAdapter mainAdapter;
    public SimpleAutoAdapter searchAdapter;
    public boolean searching;
    /**
     * Replaced by a new list in each openSearch and then cleared and refilled by filterApps on
     * every keystroke.
     */
    public List<AppItem> searchResults = new ArrayList<>();
    public SimpleAutoAdapter appAdapter;
    public static AppTask appTask;
    public SortController sortController;

    /**
     * Must be called before the activity starts; both values are static, so they stay set for
     * later instances too.
     */
    public static void setData(List<AppItem> list, AppTask task) {
        appList = list;
        appTask = task;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    /**
     * After the base setup, registers the detail panel's views with styler, giving each group two
     * colour values, so that the panel follows the theme.
     */
    @Override
    public void showResultView() {
        super.showResultView();
        setupViews();
        styler.addRootChildren(R.id.bottomversion, R.id.bottomname);
        styler.addChildTargets(null, 0xFFFFFFFF, 0xFF252525, R.id.bottominfoback1);
        styler.addChildTargets(null, 0xFF222222, 0xFFEEEEEE, R.id.bottomsize, R.id.bottomdate, R.id.bottompath);
    }

    /**
     * Opens the system uninstall screen for the app's package; the request code comes back in
     * onActivityResult. On failure the exception is only printed, but pendingApp stays set.
     */
    public void uninstallApp(AppItem item, int request) {
        try {
            pendingApp = item;
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.getPackageName()));
            startActivityForResult(uninstallIntent, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The uninstall screen's result code is only logged; removeApp itself checks whether the
     * package is still installed, so a cancel leaves the lists unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                Log.d("p", "ok");
            } else if (resultCode == RESULT_CANCELED) {
                Log.d("p", "cancel");
            }

            final AppItem appItem = pendingApp;
            if (appItem != null) {
                removeApp(appItem);
            }
        } else if (requestCode == 2) {
            final AppItem item = pendingApp;
            if (item != null) {
                removeApp(item);
            }
            updateBadge();
            if (deleteQueue.size() > 0) {
                deleteNext();
            }
        }
    }

    /**
     * Restores the main list and title bar. Clearing both text fields fires filterApps with empty
     * text, which empties searchResults.
     */
    public final void closeSearch() {
        findViewById(R.id.recyclecontainer).setVisibility(View.VISIBLE);
        findViewById(R.id.searchrecycle).setVisibility(View.GONE);
        searching = false;
        final EditText editText = findViewById(R.id.searchedittext);
        editText.setText("");
        editText.setEnabled(false);
        final EditText blackEditText = findViewById(R.id.searchedittext_black);
        blackEditText.setText("");
        blackEditText.setEnabled(false);
        findViewById(R.id.searchbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (bottomInfoShown) {
            hideBottomInfo();
        } else if (searching) {
            closeSearch();
        } else {
            finish();
        }
    }

    /**
     * Removes the app from every list only if the package lookup fails. getPackageInfo throws for
     * an unknown package, and that exception is caught and printed, so control reaches the removal
     * only for uninstalled apps; a still-installed app returns early.
     */
    public final void removeApp(final AppItem item) {
        //check package is deleted
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(item.getPackageName(), 0);
            if (packageInfo != null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyChanged(true);
        freedSize += item.size;
        if (searchResults != null) {
            searchResults.remove(item);
        }
        // appList is the static shared list, so the removal also shows in whatever supplied it
        // through setData.
        appList.remove(item);
        selected.remove(item);
        appAdapter.notifyDataSetChanged();
        // Tells the task that its data changed; called for every removal.
        appTask.setVisible(true);
        if (((RecyclerView) findViewById(R.id.searchrecycle)).getAdapter() != null) {
            ((RecyclerView) findViewById(R.id.searchrecycle)).getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Does nothing in this class; being public and non-final, an override receives the calls made
     * on removal, sort changes and search typing.
     */
    public void notifyChanged(boolean deleted){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appTask may not be set; the failure is caught so that the rest of the screen still
        // builds.
        try {
            final TextView title = findViewById(R.id.title);
            title.setText(appTask.getNameRes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        recycleView = findViewById(R.id.recycleview);
        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom card starts a batch uninstall only when something is ticked, which
                // keeps deleteNext from running on an empty queue.
                if (selected != null && selected.size() > 0) {
                    queueSelected();
                }
            }
        });
        findViewById(R.id.searchbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.cancelsearchbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        // Only the field for the current theme mode gets the text listener; openSearch enables and
        // focuses that same field.
        final EditText editText = findViewById(styler.getThemeMode() == 0 ? R.id.searchedittext : R.id.searchedittext_black);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterApps(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    notifyChanged(true);
                }
            }
        });
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.result).setVisibility(View.INVISIBLE);
                findViewById(R.id.result).setClickable(false);
            }
        });
        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        sortController = new SortController();
        // The controller stores its choice under the "apps_sort" key; each change re-sorts appList
        // in place and refreshes the list.
        sortController.setup(this, R.id.sort, "apps_sort", 0, new SortListener() {
            @Override
            public void onSortChanged(int sort) {
                notifyChanged(true);
                sortApps(sort);
            }
        }, R.string.sortbysizedown2, R.string.sortbysizeup2, R.string.sortbydatedown2, R.string.sortbydateup2, R.string.sortbynamedown2, R.string.sortbynameup2);
        // The parameter is not read: loadApps binds the static appList.
        loadApps(appList);
        // Applies ordering 2 at start-up, which sortList maps to the negated lastUpdate
        // comparison.
        sortApps(2);

        loadAds();
    }

    /**
     * Starts the Mobile Ads SDK after a 50 ms post to the handler, mutes ad audio, and loads a
     * banner into the parent of the main RecyclerView.
     */
    public final void loadAds() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(ShowAppActivity2.this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {

                    }
                });
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0.0f);
                final BannerAd bannerAd = new BannerAd(ShowAppActivity2.this, "ca-app-pub-0000000000000000/0000000000", R.id.subbottomad, AdSize.SMART_BANNER, (ViewGroup) findViewById(R.id.recycleview).getParent(), true);
                bannerAd.load();
            }
        }, 50);// show ad delay 50ms
    }

    /**
     * Swaps the main list for the search list and brings up the keyboard. Each call makes a fresh
     * searchResults list and adapter, so filterApps must write into the list the adapter now
     * holds.
     */
    public final void openSearch() {
        searching = true;
        findViewById(R.id.recyclecontainer).setVisibility(View.GONE);
        findViewById(R.id.searchrecycle).setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar).setVisibility(View.INVISIBLE);
        findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
        final EditText editView;
        if (styler.getThemeMode() == 0) {
            editView = findViewById(R.id.searchedittext);
        } else {
            editView = findViewById(R.id.searchedittext_black);
        }
        editView.setFocusable(true);
        editView.setEnabled(true);
        editView.setFocusableInTouchMode(true);
        editView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so it
        // relies on the keyboard being hidden when search opens.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        searchResults = new ArrayList<>();
        searchAdapter = new SimpleAutoAdapter<AppItem>(this, searchResults) {
            @Override
            public void bindData(int position, BaseViewHolder holder, AppItem appItem) {
                // In the search list, a tick refreshes the main adapter (mainAdapterNotify true)
                // but not the search adapter, so the other list shows the same selection.
                bindAppItem(holder, appItem, true, true, false);
            }

            @Override
            public int getLayoutId(int dataItemType) {
                return R.layout.app_item;
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }
        };
        ((RecyclerView) findViewById(R.id.searchrecycle)).setLayoutManager(new ShowBigFileActivity.WrapContentLinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.searchrecycle)).setAdapter(searchAdapter);
    }

    /**
     * Finds apps whose lowercased name contains the lowercased query and stores the match index in
     * item.rank. Results sort by rank, then by name. For query "ca", "Calc" gets rank 0 and
     * "Arcade" rank 2, so Calc comes first. Empty text or a null appList leaves the results empty.
     */
    public final void filterApps(final CharSequence s) {
        searchResults.clear();
        if (!TextUtils.isEmpty(s) && appList != null) {
            for (final AppItem item : appList) {
                // rank is written on the shared AppItem objects, so it holds the last query's
                // value; -1 means no match.
                item.rank = item.getAppName().toLowerCase().indexOf(s.toString().toLowerCase());
                if (item.rank >= 0) {
                    searchResults.add(item);
                }
            }
            Collections.sort(searchResults, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem a, AppItem b) {
                    int diff = a.rank - b.rank;
                    if (diff == 0) {
                        // Ties on match position fall back to a case-sensitive name comparison.
                        diff = a.getAppName().compareTo(b.getAppName());
                    }
                    return diff;
                }
            });
        }
        if (findViewById(R.id.searchrecycle) != null) {
            try {
                ((RecyclerView) findViewById(R.id.searchrecycle)).scrollToPosition(0);
            } catch (Exception ex) {
            }
        }
        // Refreshes the search list only when an adapter is attached, which is true only after
        // openSearch has run.
        if (((RecyclerView) findViewById(R.id.searchrecycle)).getAdapter() != null) {
            ((RecyclerView) findViewById(R.id.searchrecycle)).getAdapter().notifyDataSetChanged();
        }
    }

    public void loadApps(List<AppItem> apps) {
        mainAdapter = this.setupList(appList, (RecyclerView) findViewById(R.id.recycleview), new int[]{0});
    }

    public void sortApps(int sort) {
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        sortAndRefresh(appList, recyclerView, sort);
    }

    /**
     * Builds the main list's adapter over items and attaches it; appAdapter is the field that
     * removeApp and the checkbox listeners refresh.
     */
    public SimpleAutoAdapter setupList(List<AppItem> items, RecyclerView recyclerView, int[] attrs) {
        appAdapter = new SimpleAutoAdapter<AppItem>(this, items) {
            @Override
            public void bindData(int position, BaseViewHolder holder, AppItem appItem) {
                // In the main list, a tick refreshes the search adapter rather than this one
                // (searchNotify true), so the search list shows the same selection.
                bindAppItem(holder, appItem, true, false, true);
            }

            @Override
            public int getLayoutId(int dataItemType) {
                return R.layout.app_item;
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }
        };
        ((RecyclerView) findViewById(R.id.recycleview)).setLayoutManager(new ShowBigFileActivity.WrapContentLinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.recycleview)).setAdapter(appAdapter);
        return appAdapter;
    }

    /**
     * Fills a recycled row from item and wires its checkbox and tap area. The two notify flags
     * choose which other adapter refreshes when the checkbox changes.
     */
    public void bindAppItem(BaseViewHolder holder, final AppItem item, boolean withCheckbox, final boolean mainAdapterNotify, final boolean searchNotify) {
        TextView textView = holder.getView(R.id.name);
        if (textView != null) {
            textView.setText(item.getAppName());
        }
        textView = holder.getView(R.id.size);
        if (textView != null) {
            textView.setText(item.getSizeText());
        }
        textView = holder.getView(R.id.date);
        if (textView != null) {
            textView.setText(item.lastUpdateText);
        }
        ImageView imageView = holder.getView(R.id.icon);
        if (imageView != null) {
            // Clearing the bitmap first keeps a recycled row from showing the previous app's icon
            // while the new one loads.
            imageView.setImageBitmap(null);
            ImageLoader.loadIcon(this, imageView, item.getAppInfo());
        }
        imageView = holder.getView(R.id.newdot);
        if (imageView != null) {
            imageView.setVisibility(item.flagged ? View.VISIBLE : View.INVISIBLE);
        }
        final CheckBox checkbox = holder.getView(R.id.check);
        final View checkboxClick = holder.getView(R.id.checkclick);
        if (checkbox != null) {
            if (withCheckbox) {
                checkbox.setVisibility(View.VISIBLE);
                // A no-op listener is installed before setChecked, so that the previous item's
                // listener on a recycled row does not fire and change selected for the wrong app.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });
                // The checkbox state comes from selected, not from the view, so rows stay correct
                // after recycling and across both lists.
                checkbox.setChecked(selected.contains(item));
                if (checkboxClick != null) {
                    checkboxClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkbox.setChecked(!checkbox.isChecked());
                        }
                    });
                }
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // contains guards against adding the same app twice when both lists
                            // bind it.
                            if (!selected.contains(item)) {
                                selected.add(item);
                            }
                            animateClean();
                        } else {
                            selected.remove(item);
                        }
                        updateBadge();
                        if (mainAdapterNotify) {
                            appAdapter.notifyDataSetChanged();
                        }
                        if (searchNotify && ((RecyclerView) findViewById(R.id.searchrecycle)).getAdapter() != null) {
                            ((RecyclerView) findViewById(R.id.searchrecycle)).getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            } else {
                checkbox.setVisibility(View.GONE);
            }
        }
        View clickableArea = holder.getView(R.id.clickablearea);
        if (clickableArea != null) {
            clickableArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showBottomInfo(item);
                }
            });
        }
        ViewGroup layout = holder.getView(R.id.all2);
        // Applies the current theme to the row's root group on every bind.
        styler.applyToGroup(layout);
    }

    /**
     * Pulses the clean button to 1.2x its size and back over 550 ms each time an app is ticked.
     */
    public void animateClean() {
        PropertyValuesHolder pvholderx = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1f);
        PropertyValuesHolder pvholdery = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1f);
        ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.cleanbutton), pvholderx, pvholdery).setDuration(550).start();
    }

    /**
     * Sorts appList, not the items argument, then jumps to the top and refreshes the RecyclerView
     * if it has an adapter.
     */
    public void sortAndRefresh(List<AppItem> items, RecyclerView recyclerView, int sort) {
        sortList(sort);
        if (recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception ex) {
            }
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts appList in place: 0 size descending, 1 size ascending, 2 lastUpdate negated, 3
     * lastUpdate ascending, 4 name ascending, 5 name descending. Any other value compares all
     * items as equal, and since Collections.sort is stable the order stays as it was.
     */
    public void sortList(final int sort) {
        if (appList != null) {
            Collections.sort(appList, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem a, AppItem b) {
                    switch (sort) {
                        case 0:
                            // Negating the compareSizes result reverses the order; the same
                            // applies to cases 2 and 5.
                            return -compareSizes(a.size, b.size);
                        case 1:
                            return compareSizes(a.size, b.size);
                        case 2:
                            return -compareSizes(a.lastUpdate, b.lastUpdate);
                        case 3:
                            return compareSizes(a.lastUpdate, b.lastUpdate);
                        case 4:
                            return a.appName.compareTo(b.appName);
                        case 5:
                            return -a.appName.compareTo(b.appName);
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Fills and slides up the detail panel for item, and dims the screen behind it.
     */
    public void showBottomInfo(final AppItem item) {
        bottomInfoShown = true;
        findViewById(R.id.openfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null for apps with no launcher entry; the
                    // resulting exception is swallowed, so the tap does nothing.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(item.getPackageName());
                    startActivity(launchIntent);
                } catch (Exception ex) {
                }
            }
        });
        findViewById(R.id.openfile).setVisibility(showOpenFile ? View.VISIBLE : View.INVISIBLE);

        ImageView imageView = findViewById(R.id.bottomicon);
        if (imageView != null) {
            ImageLoader.loadIcon(this, imageView, item.getAppInfo());
        }

        final View blackLayer = findViewById(R.id.blacklayer);
        // Fades the dim layer from transparent to 35 percent opacity over 300 ms; tapping it
        // closes the panel.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("alpha", 0f, 0.35f);
        ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.blacklayer), pvh).setDuration(300).start();
        blackLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomInfo();
            }
        });

        final View bottomInfo = findViewById(R.id.bottominfo);
        setTextValue(R.id.bottomname, item.getAppName());
        setTextValue(R.id.bottomdate, FormatUtils.formatDate(item.lastUpdate));
        setTextValue(R.id.bottompath, item.getPackageName());
        setTextValue(R.id.bottomsize, item.getSizeText());
        setTextValue(R.id.bottomversion, "Ver " + item.getVersionName());

        // Starts the panel its own measured height below its place and moves it up with an
        // overshoot. If the panel has not been laid out yet, its height is 0 and it appears
        // without sliding.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationY", bottomInfo.getHeight(), 0);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.bottominfo), pvh1).setDuration(500);
        anim.setInterpolator(new OvershootInterpolator(1.5f));
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set when the animation starts, so the panel is already offset when
                // it first shows.
                bottomInfo.setVisibility(View.VISIBLE);
                blackLayer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();

        // Fourteen alpha keyframes over 800 ms split the animation into 13 equal steps: the bottom
        // card fades out during the first, stays hidden for the next 11, and fades back in during
        // the last.
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f
        );
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.bottomcard), pvh2).setDuration(800);
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim2.start();
    }

    /**
     * Slides the panel down by its height and fades the dim layer only if the panel is shown; both
     * views become invisible once the slide ends. The flag is cleared either way.
     */
    public void hideBottomInfo() {
        if (bottomInfoShown) {
            final View blackLayer = findViewById(R.id.blacklayer);
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("alpha", 0.35f, 0f);
            ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.blacklayer), pvh).setDuration(300).start();

            final View bottomInfo = findViewById(R.id.bottominfo);
            PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationY", 0f, bottomInfo.getHeight());
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.bottominfo), pvh1).setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomInfo.setVisibility(View.INVISIBLE);
                    blackLayer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
        }
        bottomInfoShown = false;
    }

    /**
     * selected is copied, not cleared; an app leaves selected only when removeApp confirms its
     * uninstall.
     */
    public void queueSelected() {
        deleteQueue.addAll(selected);
        deleteNext();
    }

    /**
     * Needs a non-empty deleteQueue, because remove(0) throws on an empty list; both callers check
     * for this first. Request code 2 brings control back to onActivityResult, which continues the
     * chain.
     */
    public void deleteNext() {
        pendingApp = deleteQueue.remove(0);
        uninstallApp(pendingApp, 2);
    }

    /**
     * Shows the selection count on the badge and the delete label while anything is ticked, and
     * hides both at zero.
     */
    public final void updateBadge() {
        if (selected != null) {
            if (selected.size() > 0) {
                setBadgeCount(selected.size());
                findViewById(R.id.deletetext).setVisibility(View.VISIBLE);
            } else {
                setBadgeCount(0);
                findViewById(R.id.deletetext).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the badge on first use and attaches it to the badge container. A zero count hides it
     * and sets its colour to transparent.
     */
    public final void setBadgeCount(int count) {
        if (badge == null) {
            badge = new BadgeBuilder(this);
            badge.setAnimated(true);
            badge.setVisible(false);
            badge.setGravity(Gravity.START | Gravity.BOTTOM);
            badge.setOffset(0, 0, true);
            badge.attachTo(this.findViewById(R.id.badgecontainer));
        }
        if (count != 0) {
            badge.setVisible(true);
            badge.setColor(0xFFF4671E);
            badge.setNumber(count);
        } else {
            badge.setVisible(false);
            badge.setText("");
            badge.setColor(0x00FFFFFF);
        }
    }
}
