/*
 * A RecyclerView holder that looks up each child view by id once and reuses it, with chainable
 * setters for text and images.
 */
package ui.recycler;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches the row's views by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // An id that is not found is looked up again on every call, because the cached null entry
        // reads back as absent.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // result is assigned, for example setText on an ImageView id.
        return (V) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setTextRes(int id, int textRes) {
        TextView view = getView(id);
        view.setText(textRes);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int drawableRes) {
        ImageView view = getView(id);
        view.setImageResource(drawableRes);
        return this;
    }
}
