/*
 * Shows the static photoList in a swipeable pager, opening at initialItem, so callers must set
 * both statics before launching it. Each page shows a still image in a zoomable subsampling view,
 * or a video or GIF in a plain ImageView loaded through ImageLoader. Selecting a page sets
 * currentItem and the "n / total" title. Delete asks for confirmation, then removes the item from
 * the media store and the list and moves to the nearest page left. A tap on a page toggles full
 * screen, which recolors every page kept in shownViews and switches
 * ImageLoader.useLightPlaceholder.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.blurry.ui.ImageInfo;
import app.blurry.ui.ImageLoader;
import app.storage.AppLogger;
import app.storage.FormatUtils;
import app.storage.ScanConfig;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.telnetra.cacheclean.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import androidx.viewpager.widget.PagerAdapter;

public class ImagePreviewActivity extends MyActivity
{

	public PagerAdapter adapter;
	public ViewPager viewPager;
	public ImageInfo currentItem;
	public TextView titleView;
	/**
	 * Shared by all instances. deleteCurrent removes entries from this same list, so the list the
	 * caller set shrinks as well.
	 */
	public static List<ImageInfo> photoList;
	public static ImageInfo initialItem;
	public boolean fullScreen;
	public boolean infoVisible;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_image_preview;
	}


	/**
	 * Becomes true once any instance has been created and stays true for the life of the process.
	 */
	public static boolean launched;
	public boolean wasLaunched;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Light placeholders go with the white, non-full-screen look the activity starts in.
		ImageLoader.useLightPlaceholder = true;
		// Read before launched is set, so the first instance gets false and later ones get true.
		wasLaunched = launched;
		initViews();
		launched = true;
	}


	@Override
	public boolean hasTitleBar(){
		return false;
	}

	@Override
	public void showResultView(){
		super.showResultView();

	}

	public ViewPager.OnPageChangeListener pageListener;

	/**
	 * Holds the "all" view of each page the pager has created, so full-screen changes can recolor
	 * live pages. destroyItem takes them out again.
	 */
	public HashSet<View> shownViews = new HashSet<View>();
	public final void initViews()
	{
		this.titleView = (TextView)this.findViewById(R.id.title);
		// When initialItem is missing from the list, the title keeps its layout text and
		// currentItem stays null until a page is selected.
		if (initialItem != null && photoList != null && photoList.contains(initialItem))
		{
			updateCounter(photoList.indexOf(initialItem));
		}
		this.findViewById(R.id.infopanel).setVisibility(View.GONE);

		this.viewPager = (ViewPager)findViewById(R.id.gallery_viewpager);
		adapter = new PhotoPagerAdapter();
		this.viewPager.setAdapter(adapter);
		// The page is set after the adapter so the index is valid. showItemAt is called directly
		// because the page listener is only added below and would not hear this change.
		if (initialItem != null && photoList != null && photoList.contains(initialItem))
		{
			int index = photoList.indexOf(initialItem);
			viewPager.setCurrentItem(index);
			showItemAt(index);
		}

		pageListener = new PageChangeListener();
		viewPager.addOnPageChangeListener(pageListener);
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ImagePreviewActivity.this.onBackPressed();
				}
			});
		this.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Shows the dialog only while the activity is alive. isDestroyed exists only
					// from API 17, so older versions rely on isFinishing alone.
					if (!isFinishing() && (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()))
					{
						new androidx.appcompat.app.AlertDialog.Builder(ImagePreviewActivity.this).
							setMessage(R.string.confirmdelete).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,int which)
								{
									deleteCurrent();
								}
							}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,int which)
								{
									dialog.dismiss();
								}
							}).show();
					}
				}
			});
	}

	public class PhotoPagerAdapter extends PagerAdapter
	{

		/**
		 * Removes the page and drops its "all" view from shownViews. Recycle failures are ignored, so
		 * dropping a page never throws.
		 */
		@Override
		public void destroyItem(ViewGroup container,int position,Object object)
		{
			container.removeView((View)object);
			shownViews.remove(((View)object).findViewById(R.id.all));
			try
			{
				((SubsamplingScaleImageView)((View)object).findViewById(R.id.iv_show_image)).recycle();
			}
			catch (Exception e)
			{

			}
		}

		@Override
		public int getCount()
		{
			// A null list gives an empty pager.
			return photoList == null ? 0 : photoList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View pv = View.inflate(ImagePreviewActivity.this, R.layout.preview_image_item, null);

			// Follows the current mode, so a page created while in full screen starts out black.
			pv.setBackgroundColor(fullScreen ? Color.BLACK : Color.TRANSPARENT);

			ImageInfo imageInfo = photoList.get(position);
			final SubsamplingScaleImageView sv = pv.findViewById(R.id.iv_show_image);
			sv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
			ImageView common = pv.findViewById(R.id.iv_show_image_commoniv_forvideoandgif);
			ImageView playBtn = pv.findViewById(R.id.playvideo);
			playBtn.setVisibility(imageInfo.isVideo() ? View.VISIBLE : View.GONE);
			playBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ScanConfig.playVideo(ImagePreviewActivity.this, imageInfo.filePath);
				}
			});
			boolean useCommon = false;
			// Videos and GIFs both use the plain ImageView; only still images go to the
			// subsampling view.
			if (imageInfo.isVideo())
			{
				common.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
				useCommon = true;
			}
			else if (imageInfo.isGif())
			{
				common.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
				useCommon = true;
			}
			else
			{
				common.setVisibility(View.GONE);
				sv.setVisibility(View.VISIBLE);
			}

			if (!useCommon)
			{
				// Rotates the bitmap to match its EXIF orientation tag.
				sv.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
				sv.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener()
					{
						@Override
						public void onReady()
						{
						}
						@Override
						public void onImageLoaded()
						{
						}
						@Override
						public void onPreviewLoadError(Exception e)
						{
						}
						@Override
						public void onImageLoadError(Exception e)
						{
						}

						@Override
						public void onTileLoadError(Exception e)
						{
						}
						@Override
						public void onPreviewReleased()
						{
						}
					});
				sv.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if(!fullScreen)
							{
								requestEnterFullScreen(ImagePreviewActivity.this);
							}
							else
							{
								sv.resetScaleAndCenter();
								requestExitFullScreen(ImagePreviewActivity.this);
								sv.resetScaleAndCenter();
							}
						}
					});
				sv.setImage(ImageSource.uri(imageInfo.getFilePath()));
			}
			else
			{
				common.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							if(!fullScreen)
							{
								requestEnterFullScreen(ImagePreviewActivity.this);
							}
							else
								requestExitFullScreen(ImagePreviewActivity.this);
						}
					});

				ImageLoader.loadImage(ImagePreviewActivity.this, common, imageInfo.getFilePath());
			}

			// The page was inflated without a parent, so it must be attached here before it is
			// returned as the page key.
			container.addView(pv);
			shownViews.add(pv.findViewById(R.id.all));
			// The page itself uses black or transparent, while its "all" child uses black or
			// white.
			pv.findViewById(R.id.all).setBackgroundColor(fullScreen ? Color.BLACK: Color.WHITE);
			AppLogger.log("add" + pv.findViewById(R.id.all));
			return pv;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// The zoom of the checked page is reset on every call the pager makes here, not only
			// when a page is created.
			SubsamplingScaleImageView sv = v.findViewById(R.id.iv_show_image);
			sv.resetScaleAndCenter();
			return v == obj;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so after a
			// delete each page is rebound to its new position.
			return POSITION_NONE;
		}

	}

	public static void requestShowItem(ImagePreviewActivity activity, int position)
	{
		activity.showItemAt(position);
	}
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			requestShowItem(ImagePreviewActivity.this, position);
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
	}

	public void deleteCurrent(){
		if (currentItem != null)
		{
			// The index is taken before removal, so the same slot then shows the next item. For
			// example, with 5 items, deleting index 2 keeps i at 2, which now holds the old fourth
			// item. Deleting index 4 leaves 4 items, so i is clamped to 3.
			int i = photoList.indexOf(currentItem);
			currentItem.deleteFromMediaStore(this);
			photoList.remove(currentItem);
			adapter.notifyDataSetChanged();
			// Once the last item is deleted, the activity closes instead of showing an empty
			// pager.
			if (photoList.size() == 0){
				finish();
				return;
			}
			if (i > photoList.size() - 1)
				i = photoList.size() - 1;
			viewPager.setCurrentItem(i, true);
			// Called directly because setCurrentItem does not report onPageSelected when the index
			// does not change, which is the usual case after a middle item is deleted.
			showItemAt(i);
		}
	}
	/**
	 * There is no bounds check: index must lie inside photoList, and the list must not be null.
	 */
	public final void showItemAt(int index)
	{
		updateCounter(index);
		currentItem = photoList.get(index);
		if (currentItem != null)
		{
			// Reapplies the current panel state so an open panel shows the new item's details.
			showInfoPanel(infoVisible);
		}
	}

	public final void updateCounter(int index)
	{
		if (photoList != null)
		{
			// Displays the index counting from 1, so index 2 of 7 items reads "3 / 7".
			String counter=String.format((index + 1) + " / "
				+ photoList.size());
			titleView.setText(counter);
		}
	}

	public static void requestEnterFullScreen(ImagePreviewActivity activity)
	{
		activity.enterFullScreen();
	}
	public static void requestExitFullScreen(ImagePreviewActivity activity)
	{
		activity.exitFullScreen();
	}

	/**
	 * Turning full screen on also hides the info panel and the title area and paints the pager and
	 * every tracked page black.
	 */
	public final void enterFullScreen()
	{
		fullScreen = true;
		infoVisible = false;
		showInfoPanel(false);
		int uiOptions=getWindow().getDecorView().getSystemUiVisibility();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				uiOptions|=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				uiOptions|=View.SYSTEM_UI_FLAG_FULLSCREEN;

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
				uiOptions|=View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		ImageLoader.useLightPlaceholder = false;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		findViewById(R.id.titlearea).setVisibility(View.GONE);
		viewPager.setBackgroundColor(Color.BLACK);
		// findViewById can return null, so shownViews may contain null entries.
		for (View pv:shownViews)
		{
			if (pv == null)
				continue;
			AppLogger.log("add" + pv);
			pv.setBackgroundColor(Color.BLACK);
			pv.invalidate();
		}
	}

	public final void exitFullScreen()
	{
		fullScreen = false;
		int uiOptions=getWindow().getDecorView().getSystemUiVisibility();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				uiOptions^=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				uiOptions^=View.SYSTEM_UI_FLAG_FULLSCREEN;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
				uiOptions^=View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		ImageLoader.useLightPlaceholder = true;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		findViewById(R.id.titlearea).setVisibility(View.VISIBLE);
		// Exiting does not reopen the info panel, because enterFullScreen set infoVisible to
		// false.
		viewPager.setBackgroundColor(Color.WHITE);

		for (View pv:shownViews)
		{
			if (pv != null)
				pv.setBackgroundColor(Color.WHITE);
			// The try keeps the loop going when a page has no zoom view, or when pv is null and
			// the call throws NullPointerException.
			try
			{
				SubsamplingScaleImageView sv=pv.findViewById(R.id.iv_show_image);
				sv.resetScaleAndCenter();
				sv.animateScale(0.0f);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Showing loads the media info before reading width, height, size and date. The date is passed
	 * to Date, which reads it as milliseconds since the epoch, and is formatted in medium style
	 * for the default locale.
	 */
	public void showInfoPanel(boolean show)
	{
		if (show)
		{
			if (currentItem != null)
			{
				currentItem.loadMediaInfo(this);
				AppLogger.log("info=" + currentItem);
				this.findViewById(R.id.infopanel).setVisibility(View.VISIBLE);
				TextView path = findViewById(R.id.path);
				TextView resolution = findViewById(R.id.resulution);
				TextView filesize = findViewById(R.id.filesize);
				TextView date = findViewById(R.id.date);
				path.setText(currentItem.getFilePath());
				resolution.setText(currentItem.getWidth() + " * " + currentItem.getHeight());
				filesize.setText(FormatUtils.formatFileSize(this, currentItem.getSize()));
				date.setText(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, Locale.getDefault()).format(new Date(currentItem.getDate())));
			}
		}
		else
		{
			this.findViewById(R.id.infopanel).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

}
