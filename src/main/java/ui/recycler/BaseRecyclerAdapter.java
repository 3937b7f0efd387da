package ui.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Holds the data list; subclasses give the view type, the layout per type and the binding.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> dataList;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.dataList = data;
    }

    public int getItemType(int position) {
        return 0;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void bindData(int position, VH holder, T item);

    @SuppressWarnings("unchecked")
    public VH createHolder(View itemView) {
        return (VH) new BaseViewHolder(itemView);
    }
}
