package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.storage.FormatUtils;
import app.theme.ThemeManager;

import com.telnetra.cacheclean.R;

/**
 * Base of the app's screens: sets getLayoutId() as content view, creates the theme styler and runs
 * the showResultView hook, so subclasses can look up their views right after super.onCreate.
 */
public abstract class MyActivity extends AppCompatActivity {
    public ThemeManager styler;
    /** The title last set through setTitleRes. */
    public CharSequence pageTitle;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        styler = new ThemeManager(this);
        if (usesAppTheme()) {
            setTheme(styler.getThemeMode() == 0 ? R.style.AppTheme_black : R.style.AppTheme2);
        }
        if (!hasTitleBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
        showResultView();
    }

    /** True for screens whose window theme follows the saved light/dark mode. */
    public boolean usesAppTheme() {
        return false;
    }

    /** False for screens that draw their own title bar in their layout. */
    public boolean hasTitleBar() {
        return true;
    }

    /** Hook run once the content view is set; overrides register their views with styler. */
    public void showResultView() {
    }

    /** Registers the shared title bar views with styler. */
    public void setupViews() {
        styler.addRootChildren(R.id.titlebar, R.id.title, R.id.back);
    }

    /**
     * Circular reveal from the bottom-right corner over 800 ms. The target and its parent are made
     * visible; if the reveal cannot run, the listener's onAnimationEnd is called at once.
     */
    public void revealView(View target, Animator.AnimatorListener listener) {
        target.setVisibility(View.VISIBLE);
        target.setClickable(true);
        ((ViewGroup) target.getParent()).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Animator anim = ViewAnimationUtils.createCircularReveal(target, target.getWidth(), target.getHeight(), 0,
                        (float) Math.hypot(target.getWidth(), target.getHeight()));
                anim.setDuration(800);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addListener(listener);
                anim.start();
                return;
            } catch (Exception e) {
            }
        }
        listener.onAnimationEnd(null);
    }

    public int compareSizes(long first, long second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    public void setTitleRes(int stringRes) {
        pageTitle = getText(stringRes);
        ((TextView) findViewById(R.id.title)).setText(pageTitle);
    }

    public void setTextRes(int viewId, int stringRes) {
        ((TextView) findViewById(viewId)).setText(stringRes);
    }

    public void setTextValue(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /** Shows the size formatted for display; the view may have been hidden for an empty size. */
    public void setSizeText(int viewId, long bytes) {
        TextView view = findViewById(viewId);
        view.setText(FormatUtils.formatFileSize(this, bytes));
        view.setVisibility(View.VISIBLE);
    }
}
