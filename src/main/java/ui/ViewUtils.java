/*
 * Toggles a title-bar divider by whether the scroll view can still scroll up. The state is set
 * once at attach time and again on every scroll change in the view tree.
 */
package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The divider under a title bar is shown only while the content below is scrolled away from its
 * top.
 */
public class ViewUtils {

    public static void attachTitleDivider(Activity activity, int headerId, int scrollViewId, int dividerId) {
        attachTitleDivider(activity, headerId, activity.findViewById(scrollViewId), dividerId);
    }

    public static void attachTitleDivider(Activity activity, int headerId, final View scrollView, int dividerId) {
        // The divider is looked up inside the header view, so dividerId must belong to a
        // descendant of headerId.
        final View divider = activity.findViewById(headerId).findViewById(dividerId);
        // canScrollVertically(-1) is true when content lies above the visible top, meaning the
        // view has been scrolled down.
        divider.setVisibility(scrollView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                divider.setVisibility(scrollView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
}
