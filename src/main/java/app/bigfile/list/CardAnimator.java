/*
 * Static helpers for the main screen's clean card. The bind methods look up the success icon and
 * new-dot views, choose icon, dot visibility and click action, and register colour targets with a
 * ThemeManager. bindSuccessCard picks its state from isRecentlyScanned, which reads the last-clean
 * time stored in the "settings" preferences. bindCleanedCard switches the card to its done state
 * through animateImageChange.
 */
package app.bigfile.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.theme.ThemeManager;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import com.telnetra.cacheclean.R;

public class CardAnimator {

    public static void animateImageChange(final Context context , final ImageView view , final int nextImageResource ) {

        final Animation animOut = AnimationUtils.loadAnimation(context, R.anim.dismiss);

        final Animation animIn  = AnimationUtils.loadAnimation(context, R.anim.show);

        // The listener is attached before the out animation starts, so the image swap waits for
        // the fade-out to finish.
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {


            }
            @Override public void onAnimationRepeat(Animation animation) {}

            @Override public void onAnimationEnd(Animation animation) {
                // The new image is set first and the in animation starts from it, so the old
                // picture is never animated back in.
                view.setImageResource(nextImageResource);
                view.startAnimation(animIn);
            }
        });

        view.startAnimation(animOut);
    }

    public static void bindSuccessCard(final MainActivity2 activity, ViewGroup view, ThemeManager theme) {

        final ImageView successBtn = ((ImageView)view.findViewById(R.id.succ));
        final ImageView newDot = ((ImageView)view.findViewById(R.id.newdot));

        // When due, the card shows the dot and clean icon and a click asks the activity to clear
        // app caches. Otherwise an empty listener replaces any earlier click action.
        if (isRecentlyScanned(activity)){
            newDot.setVisibility(View.VISIBLE);
            successBtn.setImageResource(R.drawable.cleanfor11);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pV) {

                    activity.requestClearAppCache();
                }
            });

        }else {
            newDot.setVisibility(View.INVISIBLE);
            successBtn.setImageResource(R.drawable.succfor11);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View pV) {

                }
            });
        }

        // Theme targets are registered only when a theme is given. The success icon's colour
        // repeats the isRecentlyScanned check, using dark grey when a clean is due and green when
        // not.
        if (theme != null) {

            theme.addChildrenById(view, R.id.name);

            

            theme.addChildTargets(view, 0xFF282828, -1, R.id.num);

            theme.addChildrenById(view, R.id.clickablearea, R.id.screenshotpiccard);

            if (isRecentlyScanned(activity)){
                theme.addChildTargets(view, 0xFF282828, -1, R.id.succ);

            }else {
                theme.addChildTargets(view, 0xFF689F38, -1, R.id.succ);
            }

            theme.addChildTargets(view, 0xFF689F38, -1, R.id.cache_succ);

            theme.addChildTargets(view, 0xFFF4671E, -1, R.id.progress,R.id.infiniteprogress);

            

            

        }


    }

    public static void bindCleanedCard(final MainActivity2 activity, ViewGroup view, ThemeManager theme) {

        final ImageView successBtn = ((ImageView)view.findViewById(R.id.succ));
        final ImageView newDot = ((ImageView)view.findViewById(R.id.newdot));

        newDot.setVisibility(View.INVISIBLE);

        // The theme is used without a null check, so callers must pass one.
        theme.addChildTargets(view, 0xFF689F38, -1, R.id.succ);

        animateImageChange(activity, successBtn, R.drawable.succfor11);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
            }
        });


    }



    // true when the stored time is more than 30 minutes ago or lies in the future
    public static boolean isRecentlyScanned(MainActivity2 activity){

        // A missing key reads as 0, which is far more than 30 minutes back and so returns true.
        SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(MainActivity2.lastCleanKey, 0);
        long intervalMills = 1000 * 60 * 30;
        // 30 minutes is 1,800,000 ms. Example: a stored time 10 minutes old gives 600,000, not
        // over the limit and not in the future, so the result is false.
        if (Math.abs(System.currentTimeMillis() - lastTime) > intervalMills) {
            return true;
        } else if (System.currentTimeMillis() < lastTime) {
            return true;
        }
        return false;
    }
}
