/*
 * Generic RecyclerView adapter that inflates one layout for every row, wraps it in a
 * CardViewHolder and leaves filling it to the subclass's convert method. Items come from a list
 * held by the adapter, and setData swaps that list and redraws every row. A click listener, if
 * set, reports the clicked row's adapter position.
 */
package app.blurry.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardAdapter<T, K extends CardViewHolder> extends RecyclerView.Adapter<K> {
    public Context context;
    public List<T> data;
    public int layoutResId;
    public OnItemClickListener listener;
    public Resources resources;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Called on each bind with the item at that position; subclasses fill the holder's views here.
     */
    public abstract void convert(CardViewHolder holder, T item);

    public BaseCardAdapter(int layoutResId) {
        this(layoutResId, new ArrayList<>());
    }

    public BaseCardAdapter(int layoutResId, List<T> data) {
        // A null list becomes an empty one, so a new adapter starts with a count of zero.
        this.data = data == null ? new ArrayList<>() : data;
        // A zero id leaves the field at its default.
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
    }

    @Override
    public int getItemCount() {
        List<T> list = this.data;
        // Only setData can leave data null, since the constructor replaces null; the count is then
        // zero.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, this.data.get(position));
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Context and resources are taken again from the parent each time a holder is created.
        this.context = context;
        this.resources = context.getResources();
        final K holder = (K) new CardViewHolder(LayoutInflater.from(this.context).inflate(this.layoutResId, parent, false));
        // The listener is checked when each holder is created, so it must be set before rows are
        // first built to reach them.
        if (this.listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseCardAdapter.this.listener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
