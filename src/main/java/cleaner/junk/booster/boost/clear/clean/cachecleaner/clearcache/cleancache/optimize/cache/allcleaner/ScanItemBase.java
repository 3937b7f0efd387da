/*
 * Base class for one row of a scan screen. Each row inflates a layout, binds its icon, name,
 * progress, size and count views, and runs its subclass's doWork through an AsyncTask on an
 * executor the caller supplies. It then shows the resulting ScanResult. In startLoading,
 * onPreExecute or doInBackground calls doWork depending on isActive; onPostExecute applies
 * progressData, marks the row finished, hides progress and, for most subclasses, posts the row to
 * MainActivity2. Clicking a finished row with a nonzero count opens the activity given by
 * getTargetActivity. startScan clears the shown result, reports the old size to the
 * ProgressListener and counts the size text down with CountUpThread. The view fields are shared
 * mutable state filled by bindViews, so createView must run before any result is applied.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.blurry.ui.BlurryPhotoCleanFragment;
import app.blurry.ui.ScreenshotCard;
import app.bigfile.list.BaseFileListFragment;
import app.bigfile.list.ClipboardCard;
import app.bigfile.list.ThumbnailCleanConfig;
import app.cache.ui.CacheCard;
import app.storage.FormatUtils;
import selection.ItemSelector;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.telnetra.cacheclean.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class ScanItemBase {

    public static int[] unsetMarkers=new int[] {
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
    };
    /**
     * Set only in onPostExecute when progressData is non-null; onItemClick ignores clicks until it
     * is true.
     */
    public boolean finished;
    public ExecutorService executor;
    /**
     * Result currently shown by the row; doWork can set it through setProgressData, setChildren
     * replaces it, and startScan swaps in an empty result.
     */
    public BigFileItem.ScanResult progressData;
    public ViewGroup infoLayout;
    public ViewGroup parentLayout;
    public Context context;
    public int iconResId;
    public int nameResId;
    public int[] colors=new int[] {
            -765666,
            -39373,
            -11309570,
            -688361,
            -5552196,
            -9920712,
            -10066177,
            -8497214,
            -415707,
            -13395457,
            -44462,
            -1092784,
    };



    public AsyncTask loadTask;
    public boolean visible;
    public ProgressBar spinner;
    public CircularProgressBar progressBar;
    public ImageView iconView;
    public ImageView newDot;
    public ImageView successIcon;
    public TextView sizeText;
    public TextView numText;
    public boolean checked;
    /**
     * Items given to setChildren; openDetail passes them to the selector's listener.
     */
    public List<BigFileItem> children = new ArrayList<>();
    public ProgressListener listener;
    public int position;
    public ItemSelector selector;
    public View itemView;
    /**
     * Stores only the context and resource ids; no views exist until bindViews runs.
     */
    public ScanItemBase(Context context, int iconRes, int nameRes) {
        this.iconResId=iconRes;
        this.context=context;
        nameResId=nameRes;
    }
    /**
     * Example: count 3 and size 0 put "3" in numText, hide the size text and show the info layout;
     * count 0 instead hides the info layout and shows the success icon.
     */
    public void applyData(BigFileItem.ScanResult scanResult) {
        if (numText!=null)
            numText.setText(""+scanResult.getCount());
        // For ThumbnailCleanConfig the count is overwritten with how many of primaryFound and
        // secondaryFound are true, so it ranges from 0 to 2.
        if (this instanceof ThumbnailCleanConfig)
            numText.setText(""+((((ThumbnailCleanConfig)this).primaryFound? 1:0)+(((ThumbnailCleanConfig)this).secondaryFound? 1:0)));
        // ClipboardCard puts the item count in the size text instead of a formatted byte size.
        if (!(this instanceof ClipboardCard))
        {
            // A zero size hides the size text rather than showing a formatted zero.
            if (scanResult.getSize()==0)
            {
                sizeText.setVisibility(View.GONE);
            }
            else
            {
                sizeText.setVisibility(View.VISIBLE);
                sizeText.setText(FormatUtils.formatFileSize(context,scanResult.getSize()));
            }
        }else{
            sizeText.setText(""+scanResult.getCount());
        }
        if (infoLayout != null)
            infoLayout.setVisibility(View.VISIBLE);
        // Runs after the info layout was made visible, so an empty result ends with the info block
        // invisible and the success icon shown instead.
        if (scanResult.getCount() == 0) {
            if (infoLayout != null)
                infoLayout.setVisibility(View.INVISIBLE);
            successIcon.setVisibility(View.VISIBLE);
            if (this instanceof CacheCard)
            {
                sizeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works like applyData, but the size text counts from the old size to the new one on a
     * CountUpThread, and an empty result plays the success icon's show animation.
     */
    public void animateData(BigFileItem.ScanResult oldResult, BigFileItem.ScanResult newResult) {
        if (numText!=null)
            numText.setText("" + newResult.getCount());
        if (this instanceof ThumbnailCleanConfig)
            numText.setText(""+((((ThumbnailCleanConfig)this).primaryFound? 1:0)+(((ThumbnailCleanConfig)this).secondaryFound? 1:0)));
        CountUpThread t = new CountUpThread(context, getSizeText(),oldResult.getSize(), newResult.getSize());
        // CacheCard still animates the count, but the thread then clears and hides the text after
        // posting the final value.
        if (this instanceof  CacheCard)
        {
            t.setCancelled(true);
        }
        t.start();
        if (infoLayout != null)
            infoLayout.setVisibility(View.VISIBLE);
        if (newResult.getCount() == 0) {
            if (infoLayout != null)
                infoLayout.setVisibility(View.INVISIBLE);
            playShowAnimation();
        }
    }

    /**
     * Reports a freed size to the listener.
     */
    public void notifyProgress(long size) {
        // With no listener set, the reported size is dropped.
        if (listener != null) listener.onProgress(size);
    }
    /**
     * Keeps the executor for doWork and the started task in loadTask; all three AsyncTask
     * callbacks except doInBackground run on the UI thread.
     */
    public void startLoading(final ExecutorService executor) {
        this.executor = executor;
        final AsyncTask task = new AsyncTask<Void, Integer, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // doWork runs here only for inactive items; the matching call in onPreExecute
                // covers active ones, so each load runs doWork once while isActive keeps the same
                // answer. onLoadFinished runs on the background thread in both cases.
                if (!isActive())
                    ScanItemBase.this.doWork(executor);
                onLoadFinished();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // If doWork left progressData null, the row stays unfinished and clicks do
                // nothing, but the progress views are still hidden.
                if (progressData != null) {
                    applyData(progressData);
                    ScanItemBase.this.finished=true;
                }
                hideProgress();
                // These three kinds are not posted to MainActivity2 when their load ends.
                if (!( ScanItemBase.this instanceof BaseFileListFragment) && !( ScanItemBase.this instanceof ScreenshotCard) && !( ScanItemBase.this instanceof BlurryPhotoCleanFragment))
                    notifyMainActivity();
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Guards against an empty varargs array before reading the first progress value.
                if (values != null && values.length > 0) {
                    progressBar.setProgress(values[0]);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Items that load while active start their work on the UI thread
                if (isActive())
                    ScanItemBase.this.doWork(executor);


            }
        }.executeOnExecutor(executor);
        this.loadTask = task;
    }

    public boolean isSupported() {
        return true;
    }

    public void setParentLayout(ViewGroup parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (spinner != null)
            spinner.setVisibility(View.GONE);
    }

    public void onLoadFinished() {
    }


    public boolean isLoading() {
        return false;
    }

    public ScanItemBase setPosition(int pos) {
        this.position = pos;
        return this;
    }

    public abstract void doWork(ExecutorService executor);

    public void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    public void setSpinner(ProgressBar spinner) {
        this.spinner = spinner;
    }

    public void setInfoLayout(ViewGroup infoLayout) {
        this.infoLayout = infoLayout;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setNewDot(ImageView newDot) {
        this.newDot = newDot;
    }

    public void setNumText(TextView numText) {
        this.numText = numText;
    }

    public void setProgressData(BigFileItem.ScanResult progressData) {
        this.progressData = progressData;
    }

    public void setProgressBar(CircularProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Can be called from any thread because it posts to the UI thread; requires the context to be
     * an Activity.
     */
    public void updateProgress(final float progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }

    public void setChildren(List<BigFileItem> children) {
        this.children = children;
        // Builds a ScanResult from the new children, stores it as progressData and shows it at
        // once, so the views must already be bound.
        applyData(progressData= new BigFileItem.ScanResult(children));
    }

    public void setSizeText(TextView sizeText) {
        this.sizeText = sizeText;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setSuccessIcon(ImageView success) {
        this.successIcon = success;
    }

    /**
     * Each view is looked up by id, and a missing id leaves that field null. progressBar, spinner
     * and infoLayout are null-checked where used, while applyData and createView use sizeText and
     * successIcon directly, so layouts need the size and succ views.
     */
    public void bindViews(View convertView) {
        ImageView iv = convertView.findViewById(R.id.typeicon);
        if (iv != null)
            iv.setImageResource(iconResId);
        TextView tv = convertView.findViewById(R.id.name);
        if (tv != null) {
            tv.setText(nameResId);
        }
        setProgressBar((CircularProgressBar) convertView.findViewById(R.id.progress));
        if (progressBar != null)
            progressBar.setProgress(0);
        setSizeText((TextView) convertView.findViewById(R.id.size));
        setNumText((TextView) convertView.findViewById(R.id.num));
        setInfoLayout((ViewGroup) convertView.findViewById(R.id.info));
        setIconView((ImageView) convertView.findViewById(R.id.icon));
        setSuccessIcon((ImageView) convertView.findViewById(R.id.succ));
        setSpinner((ProgressBar) convertView.findViewById(R.id.infiniteprogress));
        setNewDot((ImageView) convertView.findViewById(R.id.newdot));
        if (getIconView() != null) {
            // If setting the icon throws, the icon is hidden and cleared; a second failure is
            // ignored.
            try {
                getIconView().setImageResource(iconResId);
            } catch (Exception e1) {
                try {
                    getIconView().setVisibility(View.INVISIBLE);
                    getIconView().setImageDrawable(null);
                } catch (Exception e2) {
                }
            }
        }


    }

    /**
     * Example: a result of 4 items and 5,000,000 bytes sends 5,000,000 to the listener, then the
     * size text counts down to zero over about 700 ms and the success icon animates. The old
     * result is read before setProgressData replaces it; reversing that order would report zero.
     */
    public void startScan() {
        playShowAnimation();
        BigFileItem.ScanResult newResult = new BigFileItem.ScanResult(0, 0L);
        long freedSize = getProgressData().getSize();
        if (freedSize > 0)
            notifyProgress(freedSize);
        animateData(getProgressData(), newResult);
        setProgressData(newResult);
    }

    public ViewGroup getParentLayout() {
        return parentLayout;
    }

    public void showIcon() {
        if (getIconView() != null)
            getIconView().setVisibility(View.VISIBLE);
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Loads a fresh animation on each call; nothing happens if no success icon is bound.
     */
    public void playShowAnimation() {
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.show);
        if (getSuccessIcon() != null) {
            getSuccessIcon().setVisibility(View.VISIBLE);
            getSuccessIcon().startAnimation(showAnim);
        }
    }


    public ImageView getIconView() {
        return iconView;
    }


    /**
     * In the base class this is isLoading, which returns false, so base rows run doWork on the
     * background thread.
     */
    public boolean isActive() {
        return isLoading();
    }

    public ProgressBar getSpinner() {
        return spinner;
    }

    public ImageView getNewDot() {
        return newDot;
    }

    public BigFileItem.ScanResult getProgressData() {
        return progressData;
    }

    public CircularProgressBar getProgressBar() {
        return progressBar;
    }

    public abstract void prepareIntent();

    public TextView getSizeText() {
        return sizeText;
    }

    public int getNameRes() {
        return nameResId;
    }

    public boolean isVisible() {
        return visible;
    }

    public ImageView getSuccessIcon() {
        return successIcon;
    }

    public boolean canSelect() {
        return false;
    }

    public boolean canDelete() {
        return false;
    }

    public boolean hasResults() {
        return false;
    }

    public boolean isEnabledForScan() {
        return true;
    }

    public boolean skipHiddenFiles() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public void onReset() {
    }

    /**
     * prepareIntent takes no arguments, so it sets up subclass state rather than the Intent i. For
     * ShowBigFileActivity the row is stored in the static cleanerState before the start so that
     * activity can read it; the selector listener is notified only if markSelected has created a
     * selector.
     */
    public void openDetail() {
        if (getNewDot() != null)
            getNewDot().setVisibility(View.INVISIBLE);
        Intent i = new Intent();
        i.setClass(context, getTargetActivity());
        prepareIntent();
        if (getTargetActivity().equals(ShowBigFileActivity.class))
            ShowBigFileActivity.cleanerState = this;
        context.startActivity(i);
        if (selector != null)
            selector.notifyListener(children);

    }

    /**
     * Inflates this item's row, binds it and adds it to the parent layout.
     *
     * @param taskCallback
     * @return the inflated row
     */
    public ViewGroup createView(MainActivity2.TaskCallback taskCallback) {
        // Inflating with a null root means the layout params are supplied at addView. The context
        // must be an AppCompatActivity, and setParentLayout must have been called first.
        View convertView = ((AppCompatActivity) context).getLayoutInflater().inflate(getLayoutRes(), null);
        bindViews(convertView);
        bindLayout((ViewGroup) convertView);
        final ViewGroup view = (ViewGroup) convertView;
        itemView = view;
        // onAction runs after every click, whether or not onItemClick opened the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
                taskCallback.onAction();
            }

        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows start with info hidden and the success icon gone, then either the spinner or the
        // circular bar is shown depending on showsSpinner.
        parentLayout.addView(convertView, params);
        if (infoLayout != null)
            infoLayout.setVisibility(View.INVISIBLE);
        successIcon.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        if (spinner != null)
            spinner.setVisibility(View.INVISIBLE);

        if (showsSpinner()) {
            if (spinner != null)
                spinner.setVisibility(View.VISIBLE);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (spinner != null)
                spinner.setVisibility(View.INVISIBLE);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }
        refresh();
        return view;
    }

    public synchronized void refresh() {

    }

    public abstract Class getTargetActivity();

    public abstract void bindLayout(ViewGroup viewGroup);

    public boolean isFinishedState() {
        return false;
    }

    public abstract void collectPaths(List<String> paths);

    public abstract int getLayoutRes();

    /**
     * Creates the selector on first use, then checks every child the selector accepts. Returns
     * true if at least one was accepted; a null or empty list returns false.
     */
    public boolean markSelected(List<BigFileItem> checked) {
        if (selector == null)
            selector = new ItemSelector(context, this);
        boolean hasSelected = false;
        if (checked != null)
            for (BigFileItem child : checked) {
                if (selector.select(child)) {
                    child.setChecked(true);
                    hasSelected = true;
                }
            }
        return hasSelected;
    }

    /**
     * Rows hosted in any other activity are not posted anywhere.
     */
    public void notifyMainActivity() {
        if (context instanceof MainActivity2) {
            ((MainActivity2) context).postScanResult(ScanItemBase.this);
        }
    }

    /**
     * A click does nothing until loading has finished with a non-null result whose count is above
     * zero.
     */
    public void onItemClick() {
        if (finished) {
            if (progressData!=null&&progressData.getCount() > 0)
                openDetail();
        }
    }

    public boolean showsSpinner() {
        return isLoading();
    }

    public boolean isBusy() {
        return false;
    }

    public abstract void setChecked(boolean checked);

    /**
     * Compares without subtraction, so long values cannot overflow; for example (3, 7) gives -1
     * and (7, 7) gives 0.
     */
    public int compareSize(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    /**
     * Receives the byte size passed to notifyProgress; startScan passes the size of the result it
     * clears.
     */
    public interface ProgressListener {
        void onProgress(long size);
    }

    /**
     * Counts a TextView from startValue to endValue as a formatted file size, posting a new value
     * about every 50 ms for duration milliseconds.
     */
    public static class CountUpThread extends Thread {
        public TextView textView;
        public Context context;
        public long startValue;
        public long endValue;
        /**
         * Setting this to true ends the loop early; the final value is still posted afterwards.
         */
        public boolean finished;
        public long startTime;
        public long duration = 700;
        public String prefix = "";
        public boolean cancelled;

        public CountUpThread(Context context, TextView textView, long startValue, long endValue) {
            this.textView = textView;
            this.context = context;
            this.startValue = startValue;
            this.endValue = endValue;
        }

        public CountUpThread(Context context, TextView textView, long startValue, long endValue, String prefix) {
            this.textView = textView;
            this.context = context;
            this.startValue = startValue;
            this.endValue = endValue;
            this.prefix = prefix;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            startTime = System.currentTimeMillis();

            while (!finished) {
                // Breaking before the fraction passes 1 keeps the intermediate values from
                // overshooting endValue.
                if (System.currentTimeMillis() - startTime > duration)
                    break;
                // Linear interpolation that also works when counting down: with start 5000, end 0
                // and 350 ms elapsed, the fraction is 0.5 and the value is 2500.
                double fraction = (double) (System.currentTimeMillis() - startTime) / duration;
                final long value = (long) (startValue + (endValue - startValue) * fraction);
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(prefix + FormatUtils.formatFileSize(context, value));
                    }
                });
                try {
                    // With 700 ms and 50 ms sleeps, the text changes roughly fourteen times.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loop can stop short of the target, so the exact endValue is written
                    // last; an end of zero hides the view.
                    textView.setText(prefix + FormatUtils.formatFileSize(context, endValue));
                    if (endValue==0)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
            });
            // Posted after the final-value runnable and from the same thread, so the clearing runs
            // after it on the UI thread.
            if (cancelled)
            {
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("");
                        textView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
