/*
 * Restyles registered views for a theme mode kept in SharedPreferences, where mode 0 selects the
 * light values and any other mode the alternate ones. Each add method wraps one or more views in a
 * Target, styles them at once when applyImmediately is set, and stores the target in targets when
 * isRecording is set. notifyThemeChanged then walks every stored target so each restyles its views
 * for the new mode. ThemeToggleButton ties this together: a click flips the stored mode between 0
 * and 1, notifies targets, saves the mode, applies a style to the activity theme and animates the
 * icon swap.
 */
package app.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.storage.AppLogger;

import com.telnetra.cacheclean.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps registered views in step with the saved theme mode (0 = light, 1 = dark).
 */
public class ThemeManager {
    /**
     * Mode returned by getThemeMode when the preferences hold no "themenew" entry.
     */
    public int defaultTheme = 0;

    public int blackColor=(0xFF000000);
    public int whiteColor=(0xFFFFFFFF);

    public int lightColor=(0xFFEEEEEE);
    public int darkColor=(0xFFDDDDDD);
    public int lightColorAlt=(0xFFCCCCCC);
    public int darkColorAlt=(0xFF777777);
    public int darkSurfaceColor=(0xFF222222);
    public int darkBlueColor=(0xFF282828);
    public int darkGrayColor=(0xFF353535);
    public int lightPinkColor=(0xFFF4671E);

    public int nightIcon=R.drawable.night;
    public int dayIcon=R.drawable.day;
    public int blackText=(0xFF000000);
    public int whiteText=(0xFFFFFFFF);

    /**
     * These pairs are copied from the base colors when the object is built, in declaration order,
     * so the base fields must stay declared above them; reassigning a base color later leaves
     * these copies unchanged.
     */
    public int textColorLight=darkBlueColor;
    public int textColorDark=lightColorAlt;

    public int backgroundLight=whiteText;
    public int backgroundDark=darkBlueColor;

    public int imageTintLight=blackText;
    public int imageTintDark=whiteText;

    public int themeLightColor=lightPinkColor;
    public int themeDarkColor=whiteColor;

    public int progressLightColor=lightPinkColor;
    public int progressDarkColor=whiteColor;

    public int dividerLightColor=lightColorAlt;
    public int dividerDarkColor=darkBlueColor;

    /**
     * addIconAndTextTargets gives the icon view cardTextLight/cardTextDark and the text view the
     * two Alt colors.
     */
    public int cardTextLight=0xFF202020;
    public int cardTextAltLight=lightColorAlt;
    public int cardTextDark=0xFF151515;
    public int cardTextAltDark=0xFF393939;

    /**
     * ColorTarget paints every CardView with this pair, whatever colors the target itself was
     * given.
     */
    public int cardLight=0xFFFFFFFF;
    public int cardDark=0xFF303030;

    /**
     * Visited in insertion order by notifyThemeChanged. No method in this class removes an entry,
     * so a view registered twice is restyled twice per change.
     */
    public List<Target> targets =new ArrayList<>();

    /**
     * applyImmediately makes each add call style its views for the current mode at once. isRecording
     * keeps the target so it follows later changes. Both start true.
     */
    public boolean applyImmediately=true;
    public boolean isRecording=true;
    public Activity activity;
    public SharedPreferences pref;

    /**
     * The activity is kept for view lookups, drawables, animations and its theme, besides opening
     * the preferences below.
     */
    public ThemeManager(Activity activity) {
        this.activity=activity;
        // The file "set" is opened in private mode; the mode itself is stored under the key
        // "themenew".
        pref = activity.getSharedPreferences("set", Context.MODE_PRIVATE);
    }

    /**
     * Used by the toggle's click handler; the listener passed here is attached to the fade-in
     * only.
     */
    public static void swapImage(ThemeManager themeManager,ImageView image,int toSwapImageResourceId,Animation.AnimationListener listener){
        themeManager.animateImageSwap(image,toSwapImageResourceId,listener);

    }
    /**
     * Only restyles views; the mode is neither read nor saved here, so a change that should
     * persist also needs saveThemeMode, as the toggle does right after notifying.
     */
    public void notifyThemeChanged(int newThemeMode){
        AppLogger.log("change");
        for (Target target : targets) {
            target.notifyChanged(newThemeMode);
        }
    }

    /** A set of views that is restyled whenever the theme mode changes. */
    public abstract class Target{
        /**
         * Entries may be null, since id lookups return null for missing views.
         */
        public List<View>targetViews=new ArrayList<>();
        /**
         * Each view is logged before the null check, so null entries still produce a log line but
         * are never styled.
         */
        public void notifyChanged(int themeMode){
            for (View targetView : targetViews) {
                AppLogger.log("change"+themeMode+targetView);
                if(targetView==null)continue;
                applyColor(themeMode,targetView);
            }
        }

        public abstract void applyColor(int themeMode, View targetView);
    }
    /**
     * Mode 0 shows each view when visibleOnDefault is true, any other mode uses visibleOnOther; a
     * hidden view is set GONE, so it also gives up its layout space.
     */
    public class VisibilityTarget extends Target {
        public boolean visibleOnDefault;
        public boolean visibleOnOther;

        /**
         * The list is stored as given, not copied, so later edits to it change which views are
         * styled.
         */
        public VisibilityTarget(boolean visibleOnDefault, boolean visibleOnOther, List<View> targetViews) {
            this.visibleOnDefault = visibleOnDefault;
            this.visibleOnOther = visibleOnOther;
            this.targetViews = targetViews;
        }

        @Override
        public void applyColor(int themeMode, View targetView) {
            if (targetView != null) {
                targetView.setVisibility(  (themeMode == 0 ? visibleOnDefault : visibleOnOther) ? View.VISIBLE : View.GONE);
            }
        }
    }
    /**
     * With explicit colors, mode 0 takes colorDefault and any other mode colorOther; with
     * useThemeColors, each view kind takes its own pair from the manager's fields.
     */
    public class ColorTarget extends Target {
        public int colorDefault;
        public int colorOther;
        public boolean  useThemeColors;

        public ColorTarget(int colorDefault, int colorOther, List<View> targetViews) {
            this.colorDefault = colorDefault;
            this.colorOther = colorOther;
            this.targetViews = targetViews;
            useThemeColors =false;
        }

        /**
         * colorDefault and colorOther stay 0 here, and no branch reads them while useThemeColors
         * is true.
         */
        public ColorTarget(List<View> targetViews) {
            this.targetViews = targetViews;
            useThemeColors =true;
        }

        /**
         * SwitchCompat and AppCompatCheckBox are TextView subclasses, so they are tested first to
         * keep them out of the text branch; CardView is a ViewGroup, so it is tested before the
         * group branch. A view matching no branch is left unchanged.
         */
        @Override
        public void applyColor(int themeMode, View targetView) {
            if (targetView instanceof SwitchCompat) {
                // Switches keep their own styling.
            } 
            else if (targetView instanceof AppCompatCheckBox) {
                // Checkboxes change only on theme-color targets and only on Lollipop or later;
                // explicit-color targets leave them as they are.
                if( useThemeColors) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((AppCompatCheckBox) targetView).setButtonDrawable(themeMode == 0 ?
                                activity.getResources().getDrawable(R.drawable.checkboxall, null) : activity.getResources().getDrawable(R.drawable.checkbox_b, null));
                    }
                }
            } else {
                if (targetView instanceof TextView) {
                    // Example: a theme-color target gets blackText in mode 0 and whiteText in mode
                    // 1, while an explicit target gets colorOther in mode 1.
                    if( useThemeColors)
                        ((TextView) targetView).setTextColor((themeMode == 0 )  ? blackText : whiteText);
                    else
                        ((TextView) targetView).setTextColor((themeMode == 0) ? colorDefault : colorOther);
                } else if (targetView instanceof CardView) {
                    ((CardView) targetView).setCardBackgroundColor((themeMode == 0) ? cardLight : cardDark);
                } else if (targetView instanceof ViewGroup) {
                    // Only the group's own background changes, not its children.
                    if( useThemeColors)
                        ((ViewGroup) targetView).setBackgroundColor((themeMode == 0) ? backgroundLight : backgroundDark);
                    else
                        ((ViewGroup) targetView).setBackgroundColor((themeMode == 0) ? colorDefault : colorOther);

                } else if (targetView instanceof ImageView) {
                    // Image tint lists exist from Lollipop on; on older versions images keep their
                    // untinted look.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if( useThemeColors)
                            ((ImageView) targetView).setImageTintList(ColorStateList.valueOf((themeMode == 0) ? imageTintLight : imageTintDark));
                        else
                            ((ImageView) targetView).setImageTintList(ColorStateList.valueOf((themeMode == 0) ? colorDefault : colorOther));
                    }
                } else if (targetView instanceof ProgressBar) {

                    // Only the indeterminate drawable is tinted, and only on Lollipop or later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if( useThemeColors)
                            ((ProgressBar) targetView).setIndeterminateTintList(ColorStateList.valueOf((themeMode == 0) ? progressLightColor : progressDarkColor));
                        else
                            ((ProgressBar) targetView).setIndeterminateTintList(ColorStateList.valueOf((themeMode == 0) ? colorDefault : colorOther));
                    }
                } else if (targetView instanceof CircularProgressBar) {
                    // Unlike the image and progress branches, this call has no version check.
                    if( useThemeColors)
                        ((CircularProgressBar) targetView).setColor((themeMode == 0 ? progressLightColor : progressDarkColor));
                    else
                        ((CircularProgressBar) targetView).setColor((themeMode == 0 ? colorDefault : colorOther));
                }
            }
        }
    }

    /** Fades the image out, switches its resource, then fades it back in. */
    public final void animateImageSwap(final ImageView image,final int resId,Animation.AnimationListener animationListener){
            Animation dismiss = AnimationUtils.loadAnimation(activity,R.anim.dismiss);
            final Animation show = AnimationUtils.loadAnimation(activity,R.anim.show);
            dismiss.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The resource changes only after the fade-out ends, so the old image fades
                    // fully before the switch.
                    image.setImageResource(resId);
                    // The caller's listener sees only the fade-in, so its end callback marks the
                    // end of the whole swap.
                    show.setAnimationListener(animationListener);

                    image.startAnimation(show);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Returns at once; the resource switch and the fade-in follow later from the
            // fade-out's end callback.
            image.startAnimation(dismiss);
    }

    /**
     * Styles this group's views once without registering them, so they will not follow later theme
     * changes. Recording is set back to true afterwards, even if it was off before the call.
     * Nothing is styled while applyImmediately is false.
     */
    public void applyToGroup(ViewGroup group) {
        setRecording(false);

        // Lookups search only inside group: name uses the theme palette, size and date the text
        // pair, the group the background pair, and div the divider pair.
        addChildrenById( group,R.id.name);
        addTextTargets(group,R.id.size,R.id.date);
        addGroupTarget(group,backgroundLight,backgroundDark);
        addSingleTarget( group,R.id.div);
        setRecording(true);
        

    }
    /**
     * Reads the stored mode on each call, so it follows saveThemeMode without a restart.
     */
    public int getCurrentThemeColor(){
        return (getThemeMode() == 0) ? themeLightColor : themeDarkColor;
    }
    public int getThemeMode(){
        // SharedPreferences serves values from memory, so a mode written with apply is seen here
        // at once.
        return pref.getInt("themenew", defaultTheme);
    }
    /**
     * A null parent searches the whole activity layout; a missing id yields null, which targets
     * later skip.
     */
    public final View findChildView(ViewGroup parent,int viewId){
        if (parent == null){
            return activity.findViewById(viewId);
        }
        else
            return parent.findViewById(viewId);
    }
    public void saveThemeMode(int newThemeMode){
        // apply updates the in-memory value at once and writes to disk in the background.
        pref.edit().putInt("themenew", newThemeMode).apply();
    }
    public void setRecording(boolean recording){
        this.isRecording=recording;
    }
    /**
     * A plain View matches no ColorTarget branch, so only the listed kinds, such as groups, text
     * and images, actually change color.
     */
    public ThemeManager addView(View view){
        addViewTarget(view,backgroundLight,backgroundDark);
        return this;
    }
    /**
     * Every add method follows this order: style now if applyImmediately, then record if
     * isRecording; with both false the call has no effect.
     */
    public ThemeManager addViewTarget(View view, int colorLight, int colorDark) {
        List<View> list=new ArrayList<>();
        list.add(view);
        Target target = new ColorTarget( colorLight,colorDark,list);
        if(applyImmediately)
            target.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target);

        return this;
    }

    /**
     * The group itself gets the color, not the views inside it.
     */
    public ThemeManager addGroupTarget(ViewGroup parent, int colorLight, int colorDark) {
        List<View> list=new ArrayList<>();
        list.add(parent);
        Target target = new ColorTarget( colorLight,colorDark,list);
        if(applyImmediately)
            target.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target);

        return this;
    }

    /**
     * All found views share one target; ids that are not found add null entries, which styling
     * skips.
     */
    public ThemeManager addChildTargets(ViewGroup parent, int colorLight, int colorDark, int... ids) {
        List<View> list=new ArrayList<>();
        for (int id : ids) {
            View v;
            if (parent == null)
                v=  activity.findViewById(id);
            else
                v = parent.findViewById(id);

            list.add(v);
        }
        Target target = new ColorTarget( colorLight,colorDark,list);
        if(applyImmediately)
            target.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target);
        return this;
    }
    /**
     * All views share one theme-palette target, so each is colored by its kind rather than by a
     * given pair.
     */
    public ThemeManager addChildrenById(ViewGroup parent, int... ids){
        List<View> views =new ArrayList<>();
        for(int id:ids){
            views.add(findChildView(parent,id));
        }
        return addViews(views.toArray(new View[]{}));
    }
    /**
     * Searches the whole activity layout, as findChildView does for a null parent.
     */
    public ThemeManager addRootChildren(int... ids){
        return addChildrenById(null,ids);
    }
    /**
     * The array is copied into a fresh list, so the caller may reuse it afterwards.
     */
    public ThemeManager addViews(View... views) {
        List<View> list=new ArrayList<>();
        for (View view : views) {
            list.add(view);
       }
        Target target = new ColorTarget(  list);
        if(applyImmediately)
            target.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target);
        return this;
    }
    /**
     * Registers two separate targets, so the icon and the text can be colored by different pairs.
     */
    public ThemeManager addIconAndTextTargets(ViewGroup parent,int iconViewId,int textViewId){
        List<View> list=new ArrayList<>();
        list.add(findChildView(parent,iconViewId));
        Target target = new ColorTarget( cardTextLight,cardTextDark,list);
        if(applyImmediately)
            target.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target);

        List<View> list2=new ArrayList<>();
        list2.add(findChildView(parent,textViewId));
        Target target2 = new ColorTarget( cardTextAltLight,cardTextAltDark,list2);
        if(applyImmediately)
            target2.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target2);
        return this;
    }
    /**
     * Uses a fixed color pair rather than the palette fields, so changing those fields never
     * affects it; nothing is returned for chaining.
     */
    public void addPathTarget(ViewGroup parent,int imageViewId){
        addChildTargets(parent,0xFFBBBBBB, 0xFFAAAAAA,imageViewId);
    }
    /**
     * The view takes the divider pair.
     */
    public ThemeManager addSingleTarget(ViewGroup parent,int viewId){
        List<View> list=new ArrayList<>();
        list.add(findChildView(parent,viewId));
        Target target = new ColorTarget( dividerLightColor,dividerDarkColor,list);
        if(applyImmediately)
            target.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target);
        return this;
    }
    /**
     * Example: addTextTargets(parent, a, b) colors both views with textColorLight in mode 0 and
     * textColorDark otherwise.
     */
    public ThemeManager addTextTargets(ViewGroup parent,int... ids) {

        addChildTargets(parent,textColorLight,textColorDark,ids);

        return this;
    }

    /**
     * The id must resolve in the activity's layout, since bindClick calls methods on the found
     * image. The button object is not kept; it stays reachable through the click listener it sets.
     */
    public void bindImageToggle(int imageViewId) {
        new ThemeToggleButton(nightIcon,dayIcon,(ImageView) activity.findViewById(imageViewId));
    }
    /**
     * The extra listener runs after the new mode is saved, so it reads the new value through
     * getThemeMode.
     */
    public void bindImageToggleWithListener(int imageViewId, View.OnClickListener extraListener) {
        new ThemeToggleButton(nightIcon,dayIcon,(ImageView) activity.findViewById(imageViewId),extraListener);
    }
    /** An image that shows the current theme mode and switches it when clicked. */
    public class ThemeToggleButton {
        /**
         * Both constructors overwrite these defaults with their arguments.
         */
        public int firstIcon=nightIcon;
        public int secondIcon=dayIcon;

        public ImageView imageView;
        public View.OnClickListener clickListener;

        public ThemeToggleButton(int themeImageDefault, int themeImageOther, ImageView imageView) {
            this.firstIcon = themeImageDefault;
            this.secondIcon = themeImageOther;
            this.imageView = imageView;
            bindClick();
        }

        /**
         * Mode 0 shows firstIcon and mode 1 secondIcon; any other stored mode leaves the current
         * image.
         */
        public void bindClick() {
            int currentTheme = getThemeMode();

            if (currentTheme == 0) {
                imageView.setImageResource(firstIcon);
            } else if (currentTheme == 1) {
                imageView.setImageResource(secondIcon);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reread at click time instead of captured, so changes made elsewhere are
                    // honored. Example: a stored 0 yields 1, a stored 1 or any other value yields
                    // 0.
                    int currentTheme = getThemeMode();
                    int newThemeMode=currentTheme == 0 ? 1 : 0;
                    // Targets are restyled before the save, so until the next line getThemeMode
                    // still returns the old mode.
                    notifyThemeChanged(newThemeMode);
                    saveThemeMode(newThemeMode);
                    // The style is chosen from the old mode: 0 leads to AppTheme2, any other to
                    // AppTheme_black.
                    activity.getTheme().applyStyle(currentTheme == 0 ? R.style.AppTheme2 : R.style.AppTheme_black, true);
                    if(clickListener!=null){
                        clickListener.onClick(imageView);
                    }
                    // From an old mode 0 this fades to secondIcon, matching what bindClick shows
                    // for mode 1.
                    swapImage(ThemeManager.this, imageView, currentTheme == 0 ? secondIcon : firstIcon, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
        }

        /**
         * clickListener is set before bindClick, so the handler finds it on the first click.
         */
        public ThemeToggleButton(int firstIcon, int secondIcon, ImageView imageView, View.OnClickListener clickListener) {
            this.firstIcon = firstIcon;
            this.secondIcon = secondIcon;
            this.imageView = imageView;
            this.clickListener=clickListener;
            bindClick();
        }
    }
    

    /**
     * Affects only add calls made afterwards; targets already added are not restyled.
     */
    public void setApplyImmediately(boolean applyImmediately) {
        this.applyImmediately=applyImmediately;
    }

    /**
     * Looks the view up in the whole activity layout.
     */
    public ThemeManager addVisibilityTarget(boolean visibleOnFirst,boolean visibleOnSecond,  int viewId) {
        return   addVisibilityTargetIn(visibleOnFirst,visibleOnSecond,null,viewId);
    }
    /**
     * Example: (true, false) keeps the view visible in mode 0 and sets it GONE in any other mode.
     */
    public ThemeManager addVisibilityTargetIn(boolean visibleOnFirst,boolean visibleOnSecond, ViewGroup parent, int viewId) {

        List<View> list=new ArrayList<>();
        list.add(findChildView(parent,viewId));
        Target target = new VisibilityTarget( visibleOnFirst,visibleOnSecond,list);
        if(applyImmediately)
            target.notifyChanged(getThemeMode());
        if(isRecording)
            targets.add(target);
        return this;
    }
}
