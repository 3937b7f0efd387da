/*
 * Shows a set of large files found by a scan and lets the user pick files and delete them from
 * disk and from the MediaStore. Files come either from the static allFiles list handed over
 * through setAllFiles or from a fresh BigFileScanner run, and end up in onResult. onResult groups
 * them with FileCategorizer into pages (new, all, type, directory, extension) inside a ViewPager.
 * Opening a group pushes a NavEntry and shows a sub list, and back navigation pops it. Every list
 * shares selectedFiles, which drives the badge, the size text and the delete flow in
 * confirmDelete.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import config.AdConfig;

import app.ads.AdCacheManager;
import app.ads.BannerAd;
import app.ads.NativeAdCard;

import app.bigfile.list.BigFileScan;

import ui.recycler.BaseViewHolder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telnetra.cacheclean.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import ui.adapter.SimpleAutoAdapter;

import app.blurry.ui.ImageInfo;

import app.storage.AppLogger;
import app.storage.FormatUtils;
import app.storage.ScanConfig;

import thumbnail.ImageLoader;
import thumbnail.ThumbnailCallback;

import badge.Badge;
import badge.BadgeBuilder;

import filecolors.FileTypeColors;

import app.bigfile.scan.BigFileScanner;
import app.bigfile.scan.ScanCallback;
import app.bigfile.scan.ScanProgress;

import app.blurry.ui.GridDividerDecoration;
import sorting.SortController;
import sorting.SortListener;

import ui.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ShowBigFileActivity extends MyActivity_WithREADWRITE_Permission implements ScanCallback<BigFileItem> {
	/**
	 * Consumed once in onCreate: true means allFiles already holds results and no scan is needed;
	 * it is then reset so a later creation scans again.
	 */
	public static boolean dataReady;//data ready
	public static boolean deleting;
	/**
	 * gridMode forces the three-column grid layout for every file list; rowMode picks the row
	 * layout when the grid is not in use.
	 */
	public static boolean gridMode, rowMode;
	/**
	 * Tab and page lists are both built from these flags, so they control which pages exist as
	 * well as which titles appear.
	 */
	public static boolean showTypeTab = true, showDirTab = true, showExtensionTab = true;//should show tabs
	/**
	 * checkAllVisible decides whether the check-all box shows on the root pages; checkAllChecked
	 * ticks it once after the first binding, which selects every file.
	 */
	public static boolean checkAllVisible, checkAllChecked;
	/**
	 * The "new" page is shown only when this is set and the categorizer's selectedGroup is not
	 * empty.
	 */
	public static boolean showNewTab;
	public static boolean pathClickable;//path可以点击
	/**
	 * Required together with allFiles for onCreate to build the screen; its isBusy result picks
	 * between the confirm screen and direct deletion.
	 */
	public static ScanItemBase cleanerState;
	/**
	 * Shared with the adapters as their backing list; entries are removed in place after a delete
	 * so the adapters see the change.
	 */
	public static List<BigFileItem> allFiles = new ArrayList<BigFileItem>();

	/**
	 * Number of open sub pages; openGroup raises it and goBackOneLevel lowers it, in step with
	 * navStack.
	 */
	public int navDepth;
	/**
	 * The group last opened by openGroup; its check-all listener adds or removes this group's
	 * items.
	 */
	public FileCategorizer.FileGroup selectedCategory;
	public boolean categoryChecked;
	/**
	 * Group shown in the sub list (category tap); kept so deletes and sorts also update that list.
	 */
	public FileCategorizer.FileGroup subCategory;
	/**
	 * Group shown in the file sub list (path tap from the info sheet); kept for the same reason as
	 * subCategory.
	 */
	public FileCategorizer.FileGroup typeCategory;
	public boolean tabsVisible;
	/**
	 * Title captured when a path group opens, restored when the sub page closes.
	 */
	public CharSequence savedTitle;
	public FileCategorizer categories;
	public ViewPager viewPager;
	public RecyclerView extensionList, typeList, allList, subList, fileSubList, dirList, newFileList;
	public SlidingTabLayout tabLayout;
	public SimpleAutoAdapter allAdapter, newFileAdapter, fileSubAdapter, subAdapter, selectedAdapter;
	public Badge badge;
	/**
	 * True while the bottom info sheet is up; handleBack closes the sheet first.
	 */
	public boolean bottomInfoShown;
	public boolean loadStarted;//开始加载
	public NativeAdCard nativeAd;
	public SortController sortMenu;
	public boolean inConfirmMode;
	public boolean inSubPage;
	public boolean checkState;
	public boolean autoLoad = true;
	/**
	 * Stack of opened groups, top at the end; each entry keeps the list, adapter and check state
	 * needed to restore check-all on the way back.
	 */
	public List<NavEntry> navStack = new ArrayList<NavEntry>();

	/**
	 * Colours for the type page cards, picked by adapter position.
	 */
	public int[] palette = new int[]{
			0xfff4511e, 0xff6666ff, 0xffff5252, 0xfff57f17, 0xff689f38, 0xff3399ff, 0xff7e57c2
	};
	/**
	 * Files the user picked; additions check contains first, so a file appears at most once.
	 */
	public List<BigFileItem> selectedFiles = new ArrayList<BigFileItem>();
	/**
	 * Written by DurationLoader on background threads and read while binding on the main thread,
	 * hence a concurrent map.
	 */
	public ConcurrentHashMap<BigFileItem, Long> durationCache = new ConcurrentHashMap<>();
	/**
	 * Main-thread handler passed to ImageLoader for thumbnail callbacks.
	 */
	public Handler handler = new Handler();

	public static void goBack(ShowBigFileActivity activity) {
		activity.handleBack();
	}

	public static void updateSelection(ShowBigFileActivity activity) {
		activity.refreshSelection();
	}

	@Override
	public int getLayoutId() {
		return R.layout.bigfile_showfiles;
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override
	public void onPermissionDenied() {
	}

	@Override
	public void onPermissionRationale() {
	}

	/**
	 * Registers the bottom sheet views with the styler so theme changes recolour them: root
	 * children first, then background colours, then text colours.
	 */
	@Override
	public void showResultView() {
		super.showResultView();
		setupViews();

		styler.addRootChildren(R.id.bottomversion, R.id.bottomname);
		styler.addChildTargets(null, Color.WHITE, 0xff252525, R.id.bottominfoback1);

		//textviews
		styler.addChildTargets(null, 0xff222222, 0xffeeeeee,
				R.id.bottomsize
				, R.id.bottomdate,
				R.id.bottompath
		);
	}

	/**
	 * Needs cleanerState and allFiles set before launch; without them the screen has nothing to
	 * show and goes to MainActivity2 instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (cleanerState != null && allFiles != null) {
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goBack(ShowBigFileActivity.this);
				}
			});
			CheckBox checkall = findViewById(R.id.checkall);
			// Check-all stays hidden until onResult or openGroup decides it applies.
			checkall.setVisibility(View.GONE);
			findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With an empty selection the button does nothing.
					if (selectedFiles != null && selectedFiles.size() > 0) {
						if (cleanerState.isBusy()) {//confirm mode
							enterConfirmMode();
						} else {//delete directly
							confirmDelete();
						}

					}
				}
			});

			findViewById(R.id.cancelconfirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					exitConfirmMode();
				}
			});

			// Dismisses the result overlay; when no files remain there is nothing left to show, so
			// the screen goes back.
			findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					findViewById(R.id.result).setVisibility(View.INVISIBLE);
					findViewById(R.id.result).setClickable(false);
					if (allFiles.size() <= 0) {
						goBack(ShowBigFileActivity.this);
					}
				}
			});

			findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
			findViewById(R.id.doconfirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete();
				}
			});

			// The six string resources are the sort options in menu order; the chosen type reaches
			// sortLists.
			sortMenu = new SortController();
			sortMenu.setup(this, R.id.sort, "bigfile_sort", 0, new SortListener() {
				@Override
				public void onSortChanged(int type) {
					sortLists(type);
				}
			}, R.string.sortbysizedown, R.string.sortbysizeup,
					R.string.sortbydatedown, R.string.sortbydateup,
					R.string.sortbynamedown, R.string.sortbynameup
			);

			// Uses handed-over results when dataReady is set, otherwise starts permission and
			// scan.
			if (!dataReady) {
				loadFiles();
			} else {
				if (allFiles != null) {
					onResult(allFiles);
				}
			}
			dataReady = false;

			if (cleanerState != null) {
				this.setTitleRes(cleanerState.getNameRes());
			}
			loadAds();

		} else {
			startActivity(new Intent(this, MainActivity2.class));
			finish();
		}

	}

	/**
	 * Runs deleteSelectedFiles off the main thread, then on the main thread removes the deleted
	 * files from every list, regroups, refreshes adapters and reveals the result view. Files that
	 * could not be deleted were already dropped from selectedFiles by then, so removeAll leaves
	 * them in the lists.
	 */
	public void confirmDelete() {
		AdCacheManager.reset();
		new AsyncTask<Void, Void, Void>() {

			@Override
			public void onPreExecute() {
				super.onPreExecute();

				((LottieAnimationView) findViewById(R.id.lottieviewresult)).setVisibility(View.INVISIBLE);

				findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);//还在删除文件

				findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);

				findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);


			}

			@Override
			public Void doInBackground(Void... voids) {
				// The card is flagged for its recount before any file is removed.
				cleanerState.setVisible(true);
				deleteSelectedFiles();
				return null;
			}

			@Override
			public void onPostExecute(Void aVoid) {
				// The lists feed adapters, so they change on the main thread.
				allFiles.removeAll(selectedFiles);
				if (isFinishing()) {
					return;
				}

				// Regrouping rebuilds the type, extension and directory groups from what remains.
				refreshAfterDelete(allFiles);
				allAdapter.notifyDataSetChanged();

				// The new-files group is trimmed separately because its list backs newFileAdapter.
				if (categories.selectedGroup.count > 0) {
					categories.selectedGroup.items.removeAll(selectedFiles);
					if (newFileAdapter != null) {
						newFileAdapter.notifyDataSetChanged();
					}

				}

				if (typeCategory != null) {
					typeCategory.items.removeAll(selectedFiles);
					if (fileSubList != null && fileSubList.getAdapter() != null) {
						fileSubList.getAdapter().notifyDataSetChanged();
					}
				}

				if (subCategory != null) {
					subCategory.items.removeAll(selectedFiles);
					if (subList != null && subList.getAdapter() != null) {
						subList.getAdapter().notifyDataSetChanged();
					}
				}

				// Clearing before refreshSelection makes the badge hide and the size text
				// disappear.
				selectedFiles.clear();
				refreshSelection();

				// 清理空目录
				if (navStack != null) {
					// Walks the stack from the top; each entry whose group is now empty causes one
					// goBackOneLevel, which pops the top entry and closes its page.
					for (int i = navStack.size() - 1; i >= 0; --i) {
						NavEntry navEntry = navStack.get(i);
						if (navEntry != null && navEntry.category != null) {
							if (navEntry.category.items.size() == 0) {
								goBackOneLevel();
							}
						}
					}
				}

				revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						// On API 22 and lower the native ad view is hidden during the reveal and
						// shown again when it ends.
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
							findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);

						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {

						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
							findViewById(R.id.adviewresult).setVisibility(View.VISIBLE);

						}

						findViewById(R.id.deleteprogress).setVisibility(View.GONE);

						LottieAnimationView lottieView = findViewById(R.id.lottieviewresult);

						lottieView.setVisibility(View.VISIBLE);

						// Without a loaded native ad, the animation is sized to a centred 300 dp
						// square to fill the space.
						if (nativeAd == null || !nativeAd.isLoaded()) {
							int adSize = FormatUtils.dpToPx(300.0f, ShowBigFileActivity.this);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adSize, adSize);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							lottieView.setLayoutParams(params);
						}

						lottieView.setSpeed(1.7f);
						lottieView.playAnimation();

						// Returns the normal layout behind the result view so it is ready after
						// the overlay is dismissed.
						exitConfirmMode();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});

			}
		}.execute();
	}


	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * Back closes layers in a fixed order: info sheet, then confirm screen, then one sub page per
	 * press, and only then finishes.
	 */
	public final void handleBack() {
		if (bottomInfoShown) {
			hideBottomInfo();
		} else if (inConfirmMode) {
			exitConfirmMode();
		} else {
			if (navDepth > 0) {
				goBackOneLevel();
			} else {
				finish();
			}
		}
	}

	/**
	 * One opened group on the navigation stack.
	 */
	public class NavEntry {
		public NavEntry(boolean checked, FileCategorizer.FileGroup category, RecyclerView list, SimpleAutoAdapter adapter) {
			this.checked = checked;
			this.category = category;
			this.list = list;
			this.adapter = adapter;
		}

		public boolean checked;//标志是否选中的标志位

		/**
		 * recyclerview的显示的list对应的type节点的tree
		 */
		public FileCategorizer.FileGroup category;

		public RecyclerView list;

		public SimpleAutoAdapter adapter;
	}

	/**
	 * Pulses the clean button to 1.2 times its size and back over 550 ms.
	 */
	public void animateCleanButton() {
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f);

		ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.cleanbutton), pvhX, pvhY).setDuration(550).start();
	}

	/**
	 * Tab titles must be added in the same order and under the same conditions as the pages in
	 * setupViewPager, or titles and pages drift apart. The "all files" tab is selected by looking
	 * up its title, so its index is 0 without the new tab and 1 with it.
	 */
	public void setupTabs() {
		tabLayout = findViewById(R.id.tl_3);
		tabLayout.setTextSelectColor(styler.getCurrentThemeColor());
		tabLayout.setTextUnselectColor(0xffc8c3c2);
		tabLayout.setIndicatorCornerRadius(5);
		tabLayout.setIndicatorHeight(3);
		tabLayout.setTextsize(16);
		tabLayout.setIndicatorColor(styler.getCurrentThemeColor());

		tabLayout.setTextBold(1);

		List<String> tabmenus = new ArrayList<String>();
		if (categories.selectedGroup.count > 0 && showNewTab) {
			tabmenus.add((String) getText(R.string.newfile));
		}
		tabmenus.add((String) getText(R.string.allfiles));
		if (showTypeTab) {
			tabmenus.add((String) getText(R.string.type));
		}
		if (showDirTab) {
			tabmenus.add((String) getText(R.string.dir));
		}
		if (showExtensionTab) {
			tabmenus.add((String) getText(R.string.extension));
		}

		tabLayout.setViewPager(viewPager, tabmenus.toArray(new String[0]));
		tabLayout.setCurrentTab(tabmenus.indexOf((String) getText(R.string.allfiles)));
		try {
			// Shows the new-file count as a badge on tab 0; margins widen with digits, for example
			// 150 uses (15, 5), 42 uses (12, 5) and 7 keeps the default.
			if (categories.selectedGroup.count > 0 && showNewTab) {
				tabLayout.showMsg(0, categories.selectedGroup.count);

				if (categories.selectedGroup.count >= 100) {
					tabLayout.setMsgMargin(0, 15, 5);
				} else if (categories.selectedGroup.count >= 10) {
					tabLayout.setMsgMargin(0, 12, 5);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Each page is a RecyclerView inflated from the same layout; the page added to the pager is
	 * its parent, which lets the adapter add and remove whole pages.
	 */
	public void setupViewPager() {
		viewPager = findViewById(R.id.viewpager);
		LayoutInflater inflater = this.getLayoutInflater();

		allList = inflater.inflate(R.layout.recyclerview, null).findViewById(R.id.recyclerView);
		ViewUtils.attachTitleDivider(this, R.id.titlebarc, allList, R.id.titlediv);

		typeList = inflater.inflate(R.layout.recyclerview, null).findViewById(R.id.recyclerView);

		newFileList = inflater.inflate(R.layout.recyclerview, null).findViewById(R.id.recyclerView);

		extensionList = inflater.inflate(R.layout.recyclerview, null).findViewById(R.id.recyclerView);

		dirList = inflater.inflate(R.layout.recyclerview, null).findViewById(R.id.recyclerView);

		final List<ViewGroup> pages = new ArrayList<ViewGroup>();
		if (categories.selectedGroup.count > 0 && showNewTab) {
			styler.addView(newFileList);
			pages.add((ViewGroup) newFileList.getParent());
		}
		styler.addView(allList);
		pages.add((ViewGroup) allList.getParent());

		if (showTypeTab) {
			styler.addView(typeList);
			pages.add((ViewGroup) typeList.getParent());
		}

		if (showDirTab) {
			styler.addView(dirList);
			pages.add((ViewGroup) dirList.getParent());
		}

		if (showExtensionTab) {
			styler.addView(extensionList);
			pages.add((ViewGroup) extensionList.getParent());
		}


		// Pages are created once and only added to or removed from the container, so each list
		// keeps its adapter and scroll state.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}
		};
		viewPager.setAdapter(pagerAdapter);

	}

	/**
	 * Regroups the remaining files and refreshes the group pages; the caller handles the file
	 * lists.
	 */
	public void refreshAfterDelete(List<BigFileItem> allFiles) {
		categories.categorizeFiles(this, allFiles);
		if (typeList != null && typeList.getAdapter() != null) {
			typeList.getAdapter().notifyDataSetChanged();
		}

		if (extensionList != null && extensionList.getAdapter() != null) {
			extensionList.getAdapter().notifyDataSetChanged();
		}

		if (dirList != null && dirList.getAdapter() != null) {
			dirList.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Swallows IndexOutOfBoundsException during layout, so a layout pass that hits a position past
	 * the current data is logged instead of crashing.
	 */
	public static class WrapContentLinearLayoutManager extends LinearLayoutManager {


		public WrapContentLinearLayoutManager(Context context) {
			super(context);
		}

		public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			super(context, attrs, defStyleAttr, defStyleRes);
		}

		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
				Log.e("TAG", "meet a IOOBE in RecyclerView");
			}
		}
	}

	/**
	 * Grid counterpart of WrapContentLinearLayoutManager with the same exception handling.
	 */
	public static class WrapContenGridLayoutManager extends GridLayoutManager {

		public WrapContenGridLayoutManager(Context context, int spanCount) {
			super(context, spanCount);
		}

		public WrapContenGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			super(context, attrs, defStyleAttr, defStyleRes);
		}

		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
				Log.e("TAG", "meet a IOOBE in RecyclerView");
			}
		}
	}

	/**
	 * Sorts every list in place with the chosen type. The new-files list always uses type 2
	 * regardless of the menu choice. Group pages are re-sorted by the categorizer and then
	 * refreshed.
	 */
	public void sortLists(int sortType) {
		sortAndRefresh(allFiles, allList, sortType);
		if (categories != null && categories.selectedGroup.count > 0) {
			sortAndRefresh(categories.selectedGroup.items, newFileList, 2);
		}
		if (categories != null) {
			categories.sortGroups(sortType);
		}
		if (typeCategory != null) {
			sortAndRefresh(typeCategory.items, fileSubList, sortType);
		}
		if (subCategory != null) {
			sortAndRefresh(subCategory.items, subList, sortType);
		}

		refreshAdapter(typeList);
		refreshAdapter(extensionList);
		refreshAdapter(dirList);
	}

	/**
	 * Sorts the list in place and scrolls back to the top so the new first items are visible; a
	 * null RecyclerView only skips the refresh.
	 */
	public void sortAndRefresh(List<BigFileItem> items, RecyclerView recyclerView, int sortType) {
		BigFileItem.sort(items, sortType);
		if (recyclerView != null) {
			try {
				recyclerView.scrollToPosition(0);
			} catch (Exception e) {
			}

			if (recyclerView.getAdapter() != null) {
				recyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Ad setup is posted 50 ms later, after onCreate returns; ads are muted. The banner gets the
	 * all-files page as its container when that page exists, and any exception from it is ignored.
	 */
	public final void loadAds() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MobileAds.initialize(ShowBigFileActivity.this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
					}
				});
				MobileAds.setAppMuted(true);
				MobileAds.setAppVolume(0.0f);

				nativeAd = new NativeAdCard(ShowBigFileActivity.this, R.id.adviewresult, NativeAdCard.getAdUnitId(AdConfig.getInstance(), 1), R.layout.nativeadbig, new NativeAdCard.NativeAdListener() {
				});
				nativeAd.load();

				try {
					new BannerAd(ShowBigFileActivity.this, "ca-app-pub-0000000000000000/0000000000", R.id.bbottomad, AdSize.SMART_BANNER, allList == null ? null : (ViewGroup) allList.getParent(), true).load();
				} catch (Exception e) {
				}
			}
		}, 50);

	}

	@Override
	public void startScan() {
		if (loadStarted) {
			return;
		}
		loadStarted = true;
		new BigFileScanner(ShowBigFileActivity.this, new ScanProgress(ShowBigFileActivity.this, 0) {
			@Override
			public void onStarted() {
				ShowBigFileActivity.this.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinished() {
				ShowBigFileActivity.this.findViewById(R.id.loading).setVisibility(View.GONE);

			}
		}, ShowBigFileActivity.this).execute();

	}

	@Override
	public void onResult(List<BigFileItem> items) {
		findViewById(R.id.loading).setVisibility(View.GONE);
		allFiles = items;
		if (categories == null) {
			categories = new FileCategorizer();
			categories.categorizeFiles(this, items);

			setupViewPager();

			// The tab strip is hidden when only the all-files page (plus possibly the new page)
			// would be shown.
			if (showTypeTab || showExtensionTab || showDirTab) {
				setupTabs();
				tabsVisible = true;
			} else {
				tabLayout = findViewById(R.id.tl_3);
				tabLayout.setVisibility(View.GONE);
			}


			// The refresh codes name the other list to update when a box is ticked: the all list
			// refreshes the new list (code 0) and the new list refreshes the all list (code 1).
			allAdapter = bindFileList(allFiles, allList, new int[]{0}, false);
			if (categories.selectedGroup.count > 0) {
				newFileAdapter = bindFileList(categories.selectedGroup.items, newFileList, new int[]{1}, false);
			}

			if (showExtensionTab) {//显示扩展名
				bindCategoryList(categories.getExtensionGroups(), extensionList, true, R.layout.extension_item);
			}

			if (showDirTab) {
				bindCategoryList(categories.pathGroups, dirList, false, R.layout.bigfile_dir_item_new);
			}

			if (showTypeTab) {
				bindCategoryList(categories.getTypeGroups(), typeList, true, R.layout.type_item_new);
			}

			final CheckBox checkall = ((CheckBox) findViewById(R.id.checkall));
			checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (!isChecked) {
						// Unticking removes every file in allFiles from the selection, including
						// ones picked inside groups.
						selectedFiles.removeAll(allFiles);
					} else {
						addToSelected(allFiles);
					}

					updateSelection(ShowBigFileActivity.this);
					animateCleanButton();
					allList.getAdapter().notifyDataSetChanged();
				}
			});


			if (checkAllChecked) {
				checkall.setChecked(true);
			}

			if (checkAllVisible) {
				checkall.setVisibility(View.VISIBLE);
			}

		}

		// Applies the saved sort type on every result, including the first.
		int sortType = sortMenu.getSortType(this);
		sortLists(sortType);
		if (allFiles != null) {
			for (BigFileItem item : allFiles) {
				AppLogger.log("\n\n" + item);
			}
		}
	}

	public void addToSelected(List<BigFileItem> list) {
		for (BigFileItem item : list) {
			if (!selectedFiles.contains(item)) {
				selectedFiles.add(item);
			}
		}

	}

	/**
	 * Binds a file list with either the three-column grid (forced by gridMode or the grid
	 * argument) or the linear layout, and returns the adapter so callers can keep it for
	 * refreshes.
	 */
	public SimpleAutoAdapter bindFileList(List<BigFileItem> bigFileItems, RecyclerView listView, final int[] refresh, final boolean grid) {
		final SimpleAutoAdapter<BigFileItem> listAdapter = new SimpleAutoAdapter<BigFileItem>(this, bigFileItems) {
			@Override
			public int getItemType(int position) {
				return 1;
			}

			@Override
			public void bindData(int position, BaseViewHolder viewHolder, BigFileItem item) {
				bindFileItem(viewHolder, item, true, refresh, grid);
			}


			@Override
			public int getLayoutId(int viewType) {
				if (gridMode || grid) {
					return R.layout.video_item_grid;
				} else if (rowMode) {
					return R.layout.video_item_row;
				} else {
					return R.layout.bigfile_item;
				}
			}
		};

		if (gridMode || grid) {
			WrapContenGridLayoutManager contenGridLayoutManager = new WrapContenGridLayoutManager(this, 3);
			listView.setLayoutManager(contenGridLayoutManager);
			// The decoration is added only when none exists, so binding the same list again does
			// not stack dividers.
			if (listView.getItemDecorationCount() == 0) {
				listView.addItemDecoration(new GridDividerDecoration(this, 3, Color.BLACK));
			}
		} else {
			WrapContentLinearLayoutManager listLayout = new WrapContentLinearLayoutManager(this);
			listView.setLayoutManager(listLayout);
			int itemDecorationCount = listView.getItemDecorationCount();
			for (int i = 0; i < itemDecorationCount; i++) {
				listView.removeItemDecorationAt(i);
			}

		}

		listView.setAdapter(listAdapter);
		return listAdapter;
	}

	/**
	 * Fills one file row or grid cell. Views are looked up by id and skipped when the layout lacks
	 * them, so the same method serves the list, row and grid layouts. Because holders are
	 * recycled, every visibility and listener is reset here before being set for the new item.
	 */
	public void bindFileItem(BaseViewHolder viewHolder, final BigFileItem item, boolean showCheckbox, final int[] refresh, final boolean grid) {
		//name view
		TextView nameView = viewHolder.getView(R.id.name);
		TextView date = viewHolder.getView(R.id.date);

		if (nameView != null) {
			// APK files show their label rather than the file name.
			if ("apk".equals(item.getExtension())) {//apk
				nameView.setText(item.getLabel());
			} else {
				nameView.setText(item.getName());
			}
		}
		TextView sizeView = viewHolder.getView(R.id.size);
		if (sizeView != null) {
			sizeView.setText(item.getSizeText(this) + "");
		}

		if (date != null) {
			if ("apk".equals(item.getExtension())) {//apk
				// Other installState values leave the text as it was set before.
				switch (item.installState) {

					case 1: {
						date.setText(R.string.notinstalled);
						break;
					}
					case 2: {
						date.setText(R.string.newversion);
						break;
					}
					case 3: {
						date.setText(R.string.installed);
						break;
					}
				}
			} else {
				date.setText(item.getDateText());
			}
		}
		final ImageView thumb = viewHolder.getView(R.id.icon);
		final View extension = viewHolder.getView(R.id.extention);
		if (extension != null) {
			extension.setVisibility(View.VISIBLE);
		}
		final TextView extensionView = viewHolder.getView(R.id.fileextension);
		if (extensionView != null) {
			String extensionName = item.getExtension();
			extensionView.setText(extensionName);
			extensionView.setVisibility(View.VISIBLE);

			GradientDrawable bgDraw = new GradientDrawable();
			int color = FileTypeColors.getColor(ShowBigFileActivity.this, item.getExtension());
			bgDraw.setColor(color);
			bgDraw.setCornerRadius(10f);
			extensionView.setBackground(bgDraw);

		}

		final TextView durationView = viewHolder.getView(R.id.videolength);
		// The duration view is tagged with its item so a DurationLoader finishing after the holder
		// was recycled can tell the row now shows another file.
		if (durationView != null) {
			durationView.setVisibility(View.INVISIBLE);
			durationView.setTag(item);
			Long duration = durationCache.get(item);
			if (duration == null) {
				// Only video and audio files are probed; a cached 0 means no usable duration and
				// keeps the view hidden.
				if (item.getType() == BigFileItem.TYPE_VIDEO || item.getType() == BigFileItem.TYPE_AUDIO) {
					new DurationLoader(durationView, item).execute();
				}
			} else {
				if (duration != 0) {
					try {
						durationView.setText(FormatUtils.formatDuration(duration));
						durationView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}


				}

			}

		}
		final View brokenThumb = viewHolder.getView(R.id.brokenthumb);
		if (brokenThumb != null) {
			brokenThumb.setVisibility(View.INVISIBLE);
		}

		if (thumb != null) {
			// Clears the old bitmap so a recycled holder does not show the previous file's
			// thumbnail while loading.
			thumb.setImageBitmap(null);//ui thread
			if (!item.hasThumbnail()) {
				thumb.setVisibility(View.INVISIBLE);
			}
			if (extension != null) {
				extension.setVisibility(View.INVISIBLE);
			}

			// In grid cells the thumbnail area stays visible and a failed load shows the
			// broken-thumbnail marker; in lists the extension tag is shown instead.
			if (gridMode || grid) {
				thumb.setVisibility(View.VISIBLE);
				ImageLoader.loadThumbnail(ShowBigFileActivity.this, thumb, gridMode || grid, item, !(gridMode || grid) ? 10 : 0, new ThumbnailCallback() {
					@Override
					public void onFailed() {
						if (extension != null) {
							extension.setVisibility(View.VISIBLE);
						}
						if (thumb != null) {
							thumb.setVisibility(View.INVISIBLE);
						}
						item.setThumbFailed(true);
						if (brokenThumb != null) {
							brokenThumb.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoaded() {
						if (thumb != null) {
							thumb.setVisibility(View.VISIBLE);
						}
						if (extension != null) {
							extension.setVisibility(View.INVISIBLE);
						}
						item.setThumbLoaded(true);
						if (brokenThumb != null) {
							brokenThumb.setVisibility(View.INVISIBLE);
						}
					}
				}, handler);
			} else {
				ImageLoader.loadThumbnail(ShowBigFileActivity.this, thumb, gridMode || grid, item, !(gridMode || grid) ? 10 : 0, new ThumbnailCallback() {
					@Override
					public void onFailed() {
						if (extension != null) {
							extension.setVisibility(View.VISIBLE);
						}

						item.setThumbFailed(true);
					}

					@Override
					public void onLoaded() {
						if (thumb != null) {
							thumb.setVisibility(View.VISIBLE);
						}
						if (extension != null) {
							extension.setVisibility(View.INVISIBLE);
						}
						item.setThumbLoaded(true);
					}
				}, handler);
			}


		}

		final CheckBox check = viewHolder.getView(R.id.check);
		View checkClickable = viewHolder.getView(R.id.checkclick);
		if (check != null) {
			if (showCheckbox) {
				check.setVisibility(View.VISIBLE);
				// A no-op listener is set before setChecked, so restoring the box for a recycled
				// holder does not fire the previous item's listener and change the selection.
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					}
				});
				check.setChecked(selectedFiles.contains(item));
				if (checkClickable != null) {
					checkClickable.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							check.setChecked(!check.isChecked());
						}
					});
				}
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						if (isChecked) {
							if (!selectedFiles.contains(item)) {
								selectedFiles.add(item);
							}

							animateCleanButton();
						} else {
							selectedFiles.remove(item);
						}
						updateSelection(ShowBigFileActivity.this);
						// Each code refreshes one other list so its boxes match the shared
						// selection: 0 the new list, 1 the all list, 2 the file sub list.
						for (int code : refresh) {
							if (code == 0) {
								if (newFileAdapter != null) {
									newFileAdapter.notifyDataSetChanged();
								}
							}
							if (code == 1) {//刷新all list
								if (allAdapter != null) {
									allAdapter.notifyDataSetChanged();
								}
							}
							if (code == 2) {
								if (fileSubAdapter != null) {
									fileSubAdapter.notifyDataSetChanged();
								}
							}

						}
					}

				});
			} else {
				check.setVisibility(View.INVISIBLE);
			}
		}

		View clickarea = viewHolder.getView(R.id.clickablearea);
		if (clickarea != null) {

			clickarea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In lists a tap opens the info sheet; in grids it opens the full-screen
					// preview.
					if (!gridMode && !grid) {
						showBottomInfo(item);
					} else {
						openImagePreview(item);
					}

				}
			});

		}

		ViewGroup allview = viewHolder.getView(R.id.all2);
		styler.applyToGroup(allview);
	}

	/**
	 * Hands the preview screen every file in allFiles, not just the current group, through its
	 * static fields; the tapped file becomes initialItem and the check marks come from
	 * ScanConfig.isSelected.
	 */
	public void openImagePreview(BigFileItem file) {
		List<ImageInfo> previewItems = new ArrayList<ImageInfo>();
		for (BigFileItem item : allFiles) {
			ImageInfo imageInfo = new ImageInfo(item.getPath());
			previewItems.add(imageInfo);
			imageInfo.bigFileItem = item;
			imageInfo.id = item.getId();
			imageInfo.setVideo(item.getType() == BigFileItem.TYPE_VIDEO);
			if (ScanConfig.isSelected(item)) {
				imageInfo.setChecked(true);
			}
			if (file.equals(item)) {
				ImagePreviewActivity.initialItem = imageInfo;
			}
		}
		ImagePreviewActivity.launched = false;
		ImagePreviewActivity.photoList = previewItems;
		Intent intent = new Intent();
		intent.setClass(this, ImagePreviewActivity.class);
		startActivity(intent);
	}

	/**
	 * Binds the confirm screen list of selected files with the checkbox hidden and no refresh
	 * codes, so items there can't be ticked.
	 */
	public void bindSelectedList(List<BigFileItem> listItems, final RecyclerView recyclerView) {
		final SimpleAutoAdapter<BigFileItem> listAdapter = new SimpleAutoAdapter<BigFileItem>(ShowBigFileActivity.this, listItems) {
			@Override
			public int getItemType(int position) {
				return 1;
			}

			@Override
			public void bindData(int position, BaseViewHolder viewHolder, BigFileItem item) {
				bindFileItem(viewHolder, item, false, new int[]{}, false);
			}

			@Override
			public int getLayoutId(int viewType) {
				return gridMode ? R.layout.video_item_grid : rowMode ? R.layout.video_item_row : R.layout.bigfile_item;
			}
		};
		selectedAdapter = listAdapter;
		if (!gridMode) {
			WrapContentLinearLayoutManager listLayout = new WrapContentLinearLayoutManager(this);
			recyclerView.setLayoutManager(listLayout);
			int itemDecorationCount = recyclerView.getItemDecorationCount();
			for (int i = 0; i < itemDecorationCount; i++) {
				recyclerView.removeItemDecorationAt(i);
			}
		} else {
			WrapContenGridLayoutManager contenGridLayoutManager = new WrapContenGridLayoutManager(this, 3);
			recyclerView.setLayoutManager(contenGridLayoutManager);
			if (recyclerView.getItemDecorationCount() == 0) {
				recyclerView.addItemDecoration(new GridDividerDecoration(ShowBigFileActivity.this, 3, Color.BLACK));
			}
		}

		recyclerView.setAdapter(listAdapter);

	}

	public final void refreshAdapter(RecyclerView recyclerView) {
		if (recyclerView != null && recyclerView.getAdapter() != null) {
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Creates the badge on first use and attaches it to the badge container; a count of 0 hides it
	 * and clears its text.
	 */
	public final void updateBadge(int count) {
		if (badge == null) {
			badge = new BadgeBuilder(ShowBigFileActivity.this);
			badge.setExactMode(true);
			badge.setVisible(false);
			badge.setGravity(Gravity.START | Gravity.BOTTOM);
			badge.setOffset(0, 0, true);
			badge.attachTo(findViewById(R.id.badgecontainer));
		}

		if (count != 0) {
			badge.setVisible(true);
			badge.setColor(0xfff4671e);

			badge.setNumber(count);
		} else {
			badge.setVisible(false);
			badge.setText("");
			badge.setColor(0xffffff);
		}
	}


	/**
	 * Binds a list of groups (type, extension or directory cards) with a three-column grid or a
	 * linear layout; tapping a card opens that group's files through openGroup.
	 */
	public void bindCategoryList(List<FileCategorizer.FileGroup> categoryGroups, RecyclerView listView, boolean isGrid, final int layout) {
		final SimpleAutoAdapter<FileCategorizer.FileGroup> listAdapter = new SimpleAutoAdapter<FileCategorizer.FileGroup>(ShowBigFileActivity.this, categoryGroups) {
			@Override
			public int getItemType(int position) {
				return 1;
			}

			@Override
			public void bindData(int position, BaseViewHolder viewHolder, final FileCategorizer.FileGroup group) {
				if (group.typeId != 0) {
					View iconview = viewHolder.getView(R.id.icon);
					if (iconview != null) {
						viewHolder.setImageResource(R.id.icon, group.typeId);
					}
				}

				// Groups without a name use order as a string resource id.
				if (group.name == null) {
					viewHolder.setTextRes(R.id.name, group.order);
				} else {
					viewHolder.setText(R.id.name, group.name);
				}

				viewHolder.setText(R.id.num, group.count + "");
				viewHolder.setText(R.id.size, FormatUtils.formatFileSize(ShowBigFileActivity.this, group.totalSize()));

				TextView pathView = viewHolder.getView(R.id.path);
				if (pathView != null) {
					pathView.setText(group.getPath());

					// For this scan type the "/download" part of the path is highlighted. For
					// "/storage/emulated/0/Download/x" the lowercase match is at the slash, so
					// start is "/storage/emulated/0/", matched is the 8 letters "Download" in
					// their own case, and end is "/x".
					if (cleanerState instanceof BigFileScan) {
						try {
							int index = group.getPath().toLowerCase().indexOf("/download");
							if (index != -1) {
								String start = group.getPath().substring(0, index + 1);
								String matched = group.getPath().substring(index + 1, index + 9);
								String end = "";
								try {//常规无法异常
									end = group.getPath().substring(index + 9);
								} catch (Exception e) {
								}
								pathView.setText(highlightKeyword(start, matched, end));

							}
						} catch (Exception e) {
						}
					}


				}

				if (layout == R.layout.type_item_new) {
					View topColor = viewHolder.getView(R.id.topcolor);
					if (topColor != null) {
						topColor.setBackgroundColor(palette[position]);
					}
				}

				ImageView typeIcon = viewHolder.getView(R.id.typeicon);
				if (typeIcon != null) {
					typeIcon.setImageResource(group.typeId);
				}

				viewHolder.getView(R.id.clickablearea).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openGroup(group, false);
					}
				});

				// Extension cards take their colour from the extension name, matching the tags on
				// file rows.
				if (layout == R.layout.extension_item) {
					View topColor = viewHolder.getView(R.id.topcolor);
					int color = FileTypeColors.getColor(ShowBigFileActivity.this, group.name);
					topColor.setBackgroundColor(color);
				}

				ViewGroup all = viewHolder.getView(R.id.all);
				// Directory cards are registered with the styler with recording turned off around
				// the calls and back on afterwards.
				if (layout == R.layout.bigfile_dir_item_new) {//adjust layout
					styler.setRecording(false);
					styler.addChildrenById(all, R.id.name);
					styler.addPathTarget(all, R.id.path);
					styler.addVisibilityTargetIn(true, false, all, R.id.div);
					styler.setRecording(true);
				}
				if (viewHolder.getView(R.id.clickablearea) instanceof CardView) {
					styler.addChildrenById(all, R.id.clickablearea);
				}

			}


			@Override
			public int getLayoutId(int viewType) {
				return layout;
			}
		};

		if (isGrid) {
			WrapContenGridLayoutManager contenGridLayoutManager = new WrapContenGridLayoutManager(ShowBigFileActivity.this, 3);
			listView.setLayoutManager(contenGridLayoutManager);
		} else {
			WrapContentLinearLayoutManager listLayout = new WrapContentLinearLayoutManager(ShowBigFileActivity.this);
			listView.setLayoutManager(listLayout);
		}
		listView.setAdapter(listAdapter);

	}

	/**
	 * Opens a group as a sub page and pushes it onto navStack. With path set it uses the file sub
	 * list (reached from a path tap); otherwise it uses the sub list. Tabs are hidden, check-all
	 * is rebound to this group, and the title becomes the group's name or string resource.
	 */
	public void openGroup(FileCategorizer.FileGroup group, boolean path) {
		selectedCategory = group;
		categoryChecked = false;
		inSubPage = true;
		navDepth++;
		RecyclerView newList = null;
		NavEntry navEntry = null;
		if (path) {
			fileSubList = findViewById(R.id.file_sub_recycleview);

			// Ticking here refreshes the new list, the all list and this list itself.
			fileSubAdapter = bindFileList(group.items, fileSubList, new int[]{0, 1, 2}, false);

			newList = fileSubList;
			navEntry = new NavEntry(false, group, newList, fileSubAdapter);

			typeCategory = group;
			savedTitle = ((TextView) findViewById(R.id.title)).getText();
		} else {
			subList = findViewById(R.id.sub_recycleview);

			// Video and image groups are shown as a grid.
			boolean grid = group.key() == BigFileItem.TYPE_VIDEO || group.key() == BigFileItem.TYPE_IMAGE;
			subAdapter = bindFileList(group.items, subList, new int[]{0, 1}, grid);

			newList = subList;
			navEntry = new NavEntry(false, group, newList, subAdapter);

			subCategory = group;
		}

		tabLayout.setVisibility(View.GONE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		final NavEntry openedEntry = navEntry;
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack(ShowBigFileActivity.this);
			}
		});
		navStack.add(openedEntry);
		final RecyclerView finalNewList = newList;
		CheckBox checkall = findViewById(R.id.checkall);
		checkall.setVisibility(View.VISIBLE);
		checkState = categoryChecked;
		// The listener is detached before the box is cleared so the previous listener does not
		// remove its group's files from the selection.
		checkall.setOnCheckedChangeListener(null);
		checkall.setChecked(false);//to set

		checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				openedEntry.checked = isChecked;
				if (!isChecked) {
					selectedFiles.removeAll(selectedCategory.items);
				} else {
					addToSelected(selectedCategory.items);
				}
				updateSelection(ShowBigFileActivity.this);
				animateCleanButton();
				finalNewList.getAdapter().notifyDataSetChanged();
			}
		});

		((ViewGroup) newList.getParent()).setVisibility(View.VISIBLE);
		TextView title = findViewById(R.id.title);
		if (group.order != 0) {
			title.setText(group.order);
		} else {
			title.setText(group.name);
		}
	}

	/**
	 * Shows the normal list, tab strip (when tabs are in use), title bar and delete button again,
	 * and hides the confirm list and bar.
	 */
	public void exitConfirmMode() {

		if (tabLayout != null && tabsVisible) {
			tabLayout.setVisibility(View.VISIBLE);
		}
		inConfirmMode = false;
		findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);

		((ViewGroup) findViewById(R.id.selected_confirm_recycleview).getParent()).setVisibility(View.GONE);

		findViewById(R.id.bottomcard).setVisibility(View.VISIBLE);

		findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);

		findViewById(R.id.titlebar).setVisibility(View.VISIBLE);

		findViewById(R.id.confirmbar).setVisibility(View.INVISIBLE);
	}

	/**
	 * Replaces the normal view with the list of selected files and their total size. For example 1
	 * MB, 2 MB and 500 KB selected give 3.5 MB formatted by formatFileSize. The confirm list is
	 * bound on first use and refreshed after that.
	 */
	public void enterConfirmMode() {
		inConfirmMode = true;
		if (tabLayout != null) {
			tabLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.recyclerView).setVisibility(View.GONE);

		((ViewGroup) findViewById(R.id.selected_confirm_recycleview).getParent()).setVisibility(View.VISIBLE);

		findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);

		findViewById(R.id.confirmbottom).setVisibility(View.VISIBLE);

		findViewById(R.id.titlebar).setVisibility(View.INVISIBLE);

		findViewById(R.id.confirmbar).setVisibility(View.VISIBLE);
		TextView sizeView = findViewById(R.id.confirmbarsize);
		long result = 0;
		if (selectedFiles != null) {

			for (BigFileItem fileItem : selectedFiles) {
				if (fileItem != null) {
					result += fileItem.getSize();
				}

			}
		}
		sizeView.setText(FormatUtils.formatFileSize(ShowBigFileActivity.this, result));

		if (selectedAdapter == null) {
			bindSelectedList(selectedFiles, (RecyclerView) findViewById(R.id.selected_confirm_recycleview));
		} else {
			selectedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pops the top navStack entry and hides whichever sub page is visible, checking the file sub
	 * page first. When both pages are gone the root tabs, title and all-files check-all come back.
	 */
	public void goBackOneLevel() {
		TextView title = findViewById(R.id.title);

		inSubPage = false;
		navDepth--;
		navStack.remove(navStack.size() - 1);
		ViewGroup fileSubPage = (ViewGroup) findViewById(R.id.file_sub_recycleview).getParent();
		ViewGroup subPage = (ViewGroup) findViewById(R.id.sub_recycleview).getParent();
		if (fileSubPage.getVisibility() == View.VISIBLE) {
			fileSubPage.setVisibility(View.GONE);
			// With one entry left, the sub page below is still open, so check-all and the title
			// are restored from that entry's saved state.
			if (navStack.size() == 1) {
				final NavEntry firstEntry = navStack.get(0);
				final FileCategorizer.FileGroup backCategory = firstEntry.category;
				CheckBox checkall = findViewById(R.id.checkall);
				checkall.setVisibility(View.VISIBLE);
				// Detached first so restoring the saved tick does not add or remove files.
				checkall.setOnCheckedChangeListener(null);
				checkall.setChecked(firstEntry.checked);
				checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						firstEntry.checked = isChecked;
						if (!isChecked) {
							selectedFiles.removeAll(firstEntry.category.items);
						} else {
							addToSelected(firstEntry.category.items);
						}
						updateSelection(ShowBigFileActivity.this);
						animateCleanButton();
						firstEntry.adapter.notifyDataSetChanged();
					}
				});
				if (backCategory.order != 0) {
					title.setText(backCategory.order);
				} else {
					title.setText(backCategory.name);
				}
			}


		} else if (subPage.getVisibility() == View.VISIBLE) {

			subPage.setVisibility(View.GONE);

			((TextView) findViewById(R.id.title)).setText(savedTitle);

		}

		if (fileSubPage.getVisibility() == View.GONE && subPage.getVisibility() == View.GONE) {
			CheckBox checkall = findViewById(R.id.checkall);
			if (checkAllVisible) {
				checkall.setVisibility(View.VISIBLE);
			} else {
				checkall.setVisibility(View.GONE);
			}

			title.setText(pageTitle);
			tabLayout.setVisibility(View.VISIBLE);

			checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					if (!isChecked) {
						selectedFiles.removeAll(allFiles);
					} else {
						addToSelected(allFiles);
					}

					updateSelection(ShowBigFileActivity.this);
					animateCleanButton();
					allList.getAdapter().notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Reads a media file's duration off the main thread, caches it and shows it if the target view
	 * still belongs to the same file.
	 */
	public class DurationLoader extends AsyncTask<Void, Void, Long> {

		public TextView view;
		public BigFileItem file;

		public DurationLoader(TextView view, BigFileItem file) {
			this.view = view;
			this.file = file;
		}

		@Override
		public Long doInBackground(Void... voids) {

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			// Stays 0 when the path is null or the metadata can't be read or parsed; only a parsed
			// value is cached, so failed files are probed again on the next bind.
			long duration = 0;
			try {
				String path = file.getPath();
				if (path != null) {
					retriever.setDataSource(path);
				}
				String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				duration = Long.parseLong(time);
				durationCache.put(file, duration);
			} catch (Exception e) {
			} finally {
				try {
					// Released in finally so the retriever's resources are freed on every path.
					retriever.release();
				} catch (Exception e) {
				}
			}
			return duration;
		}


		@Override
		public void onPostExecute(Long duration) {
			//匹配
			if (view.getTag() == this.file && duration != 0) {
				try {
					view.setVisibility(View.VISIBLE);
					view.setText(FormatUtils.formatDuration(duration));
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Fills and slides up the info sheet for one file and dims the screen behind it. The icon card
	 * stays hidden until the thumbnail loads or fails, so it does not flash empty.
	 */
	public void showBottomInfo(final BigFileItem file) {
		bottomInfoShown = true;
		final View card = findViewById(R.id.bottomiconcard);
		// The empty listener stops taps on the card from reaching the dim layer below and closing
		// the sheet.
		card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		findViewById(R.id.openfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				hideBottomInfo();

				ScanConfig.openFile(ShowBigFileActivity.this, file);


			}
		});
		card.setVisibility(View.INVISIBLE);
		final ImageView icon = findViewById(R.id.bottomicon);
		final View extension = findViewById(R.id.bottomextension);
		if (extension != null) {
			extension.setVisibility(View.INVISIBLE);
		}

		final TextView extensionview = findViewById(R.id.buttomfileextension);
		if (extensionview != null) {
			String extensionname = file.getExtension();
			extensionview.setText(extensionname);
			extensionview.setVisibility(View.VISIBLE);

			GradientDrawable bgdraw = new GradientDrawable();
			int color = FileTypeColors.getColor(ShowBigFileActivity.this, file.getExtension());
			bgdraw.setColor(color);
			bgdraw.setCornerRadius(10f);
			extensionview.setBackground(bgdraw);

		}


		if (icon != null) {
			icon.setImageBitmap(null);
			icon.setVisibility(View.GONE);
			ImageLoader.loadThumbnail(ShowBigFileActivity.this, icon, false,
					file, 10, new ThumbnailCallback() {
						@Override
						public void onFailed() {
							card.setVisibility(View.VISIBLE);
							extension.setVisibility(View.VISIBLE);

							file.setThumbFailed(true);
						}

						@Override
						public void onLoaded() {
							card.setVisibility(View.VISIBLE);
							if (icon != null) {
								icon.setVisibility(View.VISIBLE);
							}
							if (extension != null) {
								extension.setVisibility(View.GONE);
							}
						}
					}, handler);
		}
		final View blackLayer = findViewById(R.id.blacklayer);
		// Dims the screen from 0 to 0.35 alpha over 300 ms; tapping the dim layer closes the
		// sheet.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.35f);
		ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.blacklayer), pvhX).setDuration(300).start();
		blackLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideBottomInfo();

			}
		});
		final View bottomInfo = findViewById(R.id.bottominfo);
		setTextValue(R.id.bottomname, file.getName());
		setSizeText(R.id.bottomsize, file.getSize());
		setTextValue(R.id.bottomdate, file.getDateText());

		//path
		if (pathClickable) {
			((TextView) findViewById(R.id.bottompath)).setText(Html.fromHtml("<u>" + file.getPathText() + "</u>"));
		} else {
			((TextView) findViewById(R.id.bottompath)).setText(Html.fromHtml(file.getPathText()));

		}
		// When paths are clickable, a tap closes the sheet and opens the file's parent group as a
		// file sub page.
		findViewById(R.id.bottompath).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pathClickable) {
					hideBottomInfo();

					openGroup(file.getParentGroup(), true);
				}
			}
		});

		// Starts one sheet height below its place and overshoots into position over 500 ms.
		pvhX = PropertyValuesHolder.ofFloat("translationY", bottomInfo.getHeight(), 0);
		ObjectAnimator slideIn = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.bottominfo), pvhX).setDuration(500);
		slideIn.setInterpolator(new OvershootInterpolator(1.5f));
		slideIn.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				bottomInfo.setVisibility(View.VISIBLE);
				blackLayer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		slideIn.start();

		// Twelve key values over 800 ms give 11 steps of about 73 ms, so the delete button fades
		// out in the first step, stays hidden and fades back in the last.
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1f);
		ObjectAnimator cardFade = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.bottomcard), pvhY).setDuration(800);
		cardFade.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		cardFade.start();

	}

	/**
	 * Animates the sheet and dim layer away only if the sheet is shown; views become invisible
	 * when the slide ends. The flag is cleared in either case.
	 */
	public void hideBottomInfo() {

		if (bottomInfoShown) {
			final View blacklayer = findViewById(R.id.blacklayer);
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 0.35f, 0f);
			ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.blacklayer), pvhX).setDuration(100).start();

			final View bottomInfo = findViewById(R.id.bottominfo);
			float from = 0;
			float to = bottomInfo.getHeight();
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", from, to);
			ObjectAnimator slideOut = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.bottominfo), pvhY).setDuration(300);
			slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
			slideOut.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					bottomInfo.setVisibility(View.INVISIBLE);
					blacklayer.setVisibility(View.INVISIBLE);

				}

				@Override
				public void onAnimationCancel(Animator animator) {


				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			slideOut.start();
		}

		bottomInfoShown = false;
	}

	public void loadFiles() {
		requestPermissionAndScan();
	}

	/**
	 * Hands over results before the activity starts, so its next onCreate shows them without
	 * scanning.
	 */
	public static void setAllFiles(List<BigFileItem> all) {
		allFiles = all;
		dataReady = true;
		AppLogger.logList("b", all);
	}

	public static void setDeleting(boolean isDeleting) {
		deleting = isDeleting;
	}

	/**
	 * Runs on the background thread from confirmDelete. Files on disk are deleted first, then the
	 * matching MediaStore rows. A file that is still there afterwards keeps its row and leaves the
	 * selection, so the caller keeps it in the lists.
	 */
	public void deleteSelectedFiles() {
		if (selectedFiles != null) {

			ArrayList<BigFileItem> item2Remove = new ArrayList<BigFileItem>();
			// Works on a copy, so changes to selectedFiles made on the main thread do not disturb
			// this loop.
			item2Remove.addAll(selectedFiles);
			final ArrayList<BigFileItem> failed = new ArrayList<BigFileItem>();

			for (BigFileItem f : item2Remove) {

				//delete files
				if (f != null) {
					File deleteFile = new File(f.getPath());
					try {
						// A file counts as failed only if delete returns false and it still
						// exists, so a file already gone counts as deleted.
						if (!deleteFile.delete() && deleteFile.exists()) {
							failed.add(f);
						}
					} catch (Exception e) {
					}
				}

				AppLogger.log("delete file=" + f);
			}
			item2Remove.removeAll(failed);
			MainActivity2.addDeletedPaths(item2Remove);
			// Posted before the task's result, so it runs ahead of onPostExecute.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					selectedFiles.removeAll(failed);
				}
			});

			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (BigFileItem item : item2Remove) {
				// Only files with a real MediaStore id get a delete; ids 0 and -1 and files
				// outside the MediaStore are skipped.
				if (item != null && item.getId() != 0 && item.getId() != -1 && item.isInMediaStore()) {//delete records in the database
					ContentProviderOperation operation = ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external")).withSelection("_id " + "=? ", new String[]{item.getId() + ""}).build();
					operations.add(operation);
				}
			}
			try {
				getContentResolver().applyBatch(MediaStore.AUTHORITY, operations);
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * Shows the selection count on the badge and the total size on the delete text, or hides both
	 * when nothing is selected. It also refreshes the new-tab message with the new group's current
	 * size.
	 */
	public final void refreshSelection() {
		if (selectedFiles != null) {
			if (selectedFiles.size() > 0) {

				updateBadge(selectedFiles.size());
				long totalSize = 0;
				for (BigFileItem file : selectedFiles) {
					totalSize += file.getSize();
				}

				setSizeText(R.id.deletetext, totalSize);
			} else {

				updateBadge(0);
				findViewById(R.id.deletetext).setVisibility(View.GONE);
			}

		}
		if (categories.selectedGroup.items.size() > 0 && showNewTab) {

			try {
				tabLayout.showMsg(0, categories.selectedGroup.items.size());

				if (categories.selectedGroup.items.size() >= 100) {
					tabLayout.setMsgMargin(0, 15, 5);
				} else if (categories.selectedGroup.items.size() >= 10) {
					tabLayout.setMsgMargin(0, 12, 5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Wraps the keyword in bold coloured HTML between the two plain parts and parses it for a
	 * TextView.
	 */
	public static CharSequence highlightKeyword(String before, String keyword, String after) {
		return Html.fromHtml(before + "<b>" + "<font color='#536DFE'>" + keyword + "</font>" + "</b>" + after);
	}
}
