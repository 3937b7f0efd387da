/*
 * Reads text from the system clipboard and shows how many entries it holds on a card. doWork reads
 * the clipboard on the UI thread into clipTexts and updates the progress data, size text, dot and
 * success icon from the count. prepareIntent hands the same clipTexts list and this card to
 * ShowClipBoardActivity through static fields. bindLayout registers the card's views with the base
 * class.
 */
package app.bigfile.list;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ScanItemBase;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ShowClipBoardActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.BigFileItem;

import com.telnetra.cacheclean.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ClipboardCard extends ScanItemBase {

    /**
     * Replaced as a whole by each doWork pass. prepareIntent shares this exact list object with
     * ShowClipBoardActivity.
     */
    public List<CharSequence> clipTexts = new ArrayList<>();


    public ClipboardCard(Context ctx, int lid, int img) {
        super(ctx, lid, img);
    }

    private List<CharSequence> readClipboard() {
        // A null primary clip gives an empty list, so the result is never null.
        ClipboardManager cm = (ClipboardManager)context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        List<CharSequence> ret = new ArrayList<>();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                try {
                    // Each item is coerced to text. Empty results and items that throw are
                    // skipped, so one bad item does not lose the others.
                    CharSequence str = clip.getItemAt(i).coerceToText(context);
                    if (!TextUtils.isEmpty(str)) {
                        ret.add(str);
                    }
                } catch (Exception e) {

                }
            }
        }

        return ret;
    }

    @Override
    public void prepareIntent() {
        // The activity receives references, not copies, so it sees the list held at this moment.
        ShowClipBoardActivity.clipTexts = clipTexts;
        ShowClipBoardActivity.mainInstance=this;
    }

    @Override
    public synchronized void refresh() {
        super.refresh();
    }


    @Override
    public void setChecked(boolean checked) {
        // The checked argument is not used; the card is redrawn from the current count. Example:
        // three texts give ScanResult(3, 1) and the label "3", while none give ScanResult(0, 0), a
        // hidden label, the show animation and a hidden dot.
        if (clipTexts != null) {
            if (clipTexts.size() > 0) {
                this.setProgressData(new BigFileItem.ScanResult(clipTexts.size(), 1));
                this.getSizeText().setText("" + clipTexts.size());
            } else {
                this.setProgressData(new BigFileItem.ScanResult(0,0));
                this.getSizeText().setVisibility(View.GONE);

                this.playShowAnimation();
                this.getNewDot().setVisibility(View.INVISIBLE);
            }
        } else {
            this.setProgressData(new BigFileItem.ScanResult(0, 0));
            this.getSizeText().setVisibility(View.GONE);

            this.playShowAnimation();
            this.getNewDot().setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public Class getTargetActivity(){
        return ShowClipBoardActivity.class;
    }



    @Override
    public void doWork(ExecutorService executor) {
        // the clipboard is read on the UI thread
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If reading throws, clipTexts keeps the list from the previous pass.
                    clipTexts = readClipboard();

                } catch (Exception e) {

                }

                if (clipTexts != null) {
                    if (clipTexts.size() > 0) {
                        ClipboardCard.this.setProgressData(new BigFileItem.ScanResult(clipTexts.size(), 1));

                        // Unlike setChecked, this path also makes the size text visible and hides
                        // the success icon.
                        ClipboardCard.this.getSizeText().setText("" + clipTexts.size());
                        ClipboardCard.this.getSizeText().setVisibility(View.VISIBLE);
                        ClipboardCard.this.getSuccessIcon().setVisibility(View.INVISIBLE);

                    } else {
                        ClipboardCard.this.setProgressData(new BigFileItem.ScanResult(0,0));
                        ClipboardCard.this.getSizeText().setVisibility(View.GONE);

                        ClipboardCard.this.playShowAnimation();
                        // GONE here, whereas setChecked uses INVISIBLE, which still reserves the
                        // dot's space.
                        ClipboardCard.this.getNewDot().setVisibility(View.GONE);

                    }
                } else {
                    ClipboardCard.this.setProgressData(new BigFileItem.ScanResult(0,0));
                    ClipboardCard.this.getSizeText().setVisibility(View.GONE);

                    ClipboardCard.this.playShowAnimation();
                    ClipboardCard.this.getNewDot().setVisibility(View.GONE);

                }

            }
        });
    }



    @Override
    public int getLayoutRes() {
        return R.layout.clipcard;
    }


    @Override
    public void bindLayout(ViewGroup view) {
        view.setVisibility(View.VISIBLE);
        // Views come from R.layout.clipcard, and the success icon starts hidden until another path
        // shows it.
        this.setProgressBar(((CircularProgressBar)view.findViewById(R.id.progress)));
        this.setSizeText(((TextView)view.findViewById(R.id.size)));
        this.setIconView(((ImageView)view.findViewById(R.id.icon)));
        this.setSuccessIcon(((ImageView)view.findViewById(R.id.succ)));
        this.getSuccessIcon().setVisibility(View.INVISIBLE);
    }


    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void collectPaths(List<String> paths) {

    }

    @Override
    public boolean isActive() {
        return true;
    }




}
