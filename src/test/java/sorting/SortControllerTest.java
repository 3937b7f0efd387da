/*
 * Sets up a SortController on a plain view and picks a label from its popup list. It checks that
 * the choice reaches the listener and is read back under the same preference key only.
 */
package sorting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telnetra.cacheclean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortControllerTest {

    /**
     * Depth-first search that returns the first ListView in the view tree, or null.
     */
    static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (list(((ViewGroup) view).getChildAt(i)) != null) return list(((ViewGroup) view).getChildAt(i));
        return null;
    }

    @Test
    public void theChosenLabelIsHandedOnSavedAndReadBack() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        View anchor = new View(activity);
        anchor.setId(R.id.sort);
        activity.setContentView(anchor);
        final int[] chosen = {-1};
        SortController sort = new SortController();
        sort.setup(activity, R.id.sort, "apps_sort", 2, new SortListener() {
            @Override
            public void onSortChanged(int sortType) {
                chosen[0] = sortType;
            }
        }, R.string.sortbysizedown2, R.string.sortbysizeup2, R.string.sortbydatedown2);
        // Before any choice, the stored type is the default passed to setup, 2.
        assertEquals(2, sort.getSortType(activity));

        anchor.performClick();
        ListView labels = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals(3, labels.getCount());
        // Clicking the second of the three labels hands 1 to the listener.
        labels.performItemClick(null, 1, 1);
        assertEquals(1, chosen[0]);

        SortController reopened = new SortController();
        reopened.setup(activity, R.id.sort, "apps_sort", 2, null);
        // A new controller on "apps_sort" reads the saved 1 rather than its default, while
        // "bigfile_sort" has nothing saved and gives its default 0.
        assertEquals(1, reopened.getSortType(activity));
        reopened.setup(activity, R.id.sort, "bigfile_sort", 0, null);
        assertEquals(0, reopened.getSortType(activity));
    }
}
