/*
 * Holds one inflated card row and caches its child views by id in a SparseArray, so repeat lookups
 * skip findViewById; loadImage fetches an ImageView through that cache and returns the holder for
 * chaining.
 */
package app.blurry.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class CardViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> views;
    public View rootView;

    public CardViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
        this.rootView = view;
    }

    public <T extends View> T findView(int id) {
        T cached = (T) this.views.get(id);
        // A null lookup result is stored but still counts as a miss, so an absent id is searched
        // again on every call.
        if (cached == null) {
            T found = (T) this.rootView.findViewById(id);
            this.views.put(id, found);
            return found;
        }
        return cached;
    }

    public CardViewHolder loadImage(Context context, int viewId, String imagePath, int defaultImageRid) {
        ImageLoader.loadIcon(context, (ImageView) findView(viewId), imagePath, defaultImageRid);
        return this;
    }
}
