/*
 * Builds a RecyclerView adapter that appends one footer row after the data rows when hasFooter is
 * set. The footer's look comes from flags checked in a fixed order: error, then end, then manual
 * load when not loading, else loading. The same order drives getItemViewType, createStatusView and
 * onBindViewHolder, which keeps the three in step. Binding the loading footer calls
 * loadMoreListener, so scrolling to the end fetches the next page. Subclasses supply the data
 * count, the data view types and the data binding.
 */
package ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import ui.recycler.AttrIds;
import ui.recycler.BaseRecyclerAdapter;
import ui.recycler.BaseViewHolder;
import ui.recycler.LayoutIds;

import java.util.List;

/**
 * Feature:自动加载更多基类
 * 通过它拓展出更多实现 RecyclerView.Adapter
 *
 */
public abstract class BaseAutoAdapter<T, VH extends BaseViewHolder>
        extends BaseRecyclerAdapter<T, VH> {

    //布局类型
    private static final int ITEM_TYPE_LOADING = -3001;
    /**
     * Status view types are negative; getDataItemViewType must not return any of these four
     * values, or that data row is built as a status view.
     */
    private static final int ITEM_TYPE_MANUAL = -3002;
    private static final int ITEM_TYPE_ERROR = -3003;
    private static final int ITEM_TYPE_END = -3004;

    //有页脚
    public boolean hasFooter;
    //手动加载更多
    public boolean isManualLoad;
    //加载更多错误
    public boolean isError;
    //已到最后一页
    public boolean isEnd;
    //正在加载更多或初始加载
    public boolean isLoadingMore;

    /**
     * Zero means unset; initLayoutResources then fills it from the theme attribute or from the
     * default layout.
     */
    @LayoutRes
    public int loadingLayoutRes;
    @LayoutRes
    public int manualLayoutRes;
    @LayoutRes
    public int endLayoutRes;
    @LayoutRes
    public int errorLayoutRes;

    public LoadMoreListener loadMoreListener;

    /**
     * Created lazily from the first parent passed to inflateLayout and reused afterwards.
     */
    public LayoutInflater inflater;
    public View.OnClickListener retryClickListener;
    /**
     * Does nothing on click; assigning it replaces any listener left on a reused footer view.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public BaseAutoAdapter(Context context, List<T> data) {
        super(context, data);
    }

    public abstract int getDataCount();

    public abstract int getDataItemViewType(int viewPosition);

    public boolean isStatusViewType(int viewType) {
        return viewType == ITEM_TYPE_LOADING
                || viewType == ITEM_TYPE_MANUAL
                || viewType == ITEM_TYPE_ERROR
                || viewType == ITEM_TYPE_END;
    }

    public View inflateLayout(@LayoutRes int layoutResId, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return inflater.inflate(layoutResId, parent, false);
    }

    /**
     * Runs on each createStatusView call but only fills fields that are still zero, so layouts a
     * subclass set beforehand are kept.
     */
    public final void initLayoutResources(Context context) {
        //获取资源
        if (loadingLayoutRes == 0) {
            loadingLayoutRes = resolveLayoutResId(context
                    , AttrIds.auto_adapter_loading_layout
                    , LayoutIds.default_loading_layout);
        }
        if (manualLayoutRes == 0) {
            manualLayoutRes = resolveLayoutResId(context
                    , AttrIds.auto_adapter_manual_layout
                    , LayoutIds.default_manual_layout);
        }
        if (endLayoutRes == 0) {
            endLayoutRes = resolveLayoutResId(context
                    , AttrIds.auto_adapter_end_layout
                    , LayoutIds.default_end_layout);
        }
        if (errorLayoutRes == 0) {
            errorLayoutRes = resolveLayoutResId(context
                    , AttrIds.auto_adapter_error_layout
                    , LayoutIds.default_error_layout);
        }
    }

    public final int resolveLayoutResId(Context context, @AttrRes int attrRes, @LayoutRes int defaultRes) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(new int[]{attrRes});
        try {
            // Falls back to defaultRes when the theme does not set the attribute; the recycle in
            // finally returns the TypedArray even if the lookup throws.
            return typeArray.getResourceId(0, defaultRes);
        } finally {
            typeArray.recycle();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 data rows plus a footer give 11 items, with the footer at position 10.
        return getDataCount() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()) {
            return getDataItemViewType(position);
        }
        if (hasFooter) {
            // Example: 10 data rows, a footer, isManualLoad true, isLoadingMore false and no error
            // or end; position 10 gives 10 + 1 == 11, so the result is MANUAL.
            if (position + 1 == getItemCount()) {
                if (isError) {
                    return ITEM_TYPE_ERROR;
                }
                if (isEnd) {
                    return ITEM_TYPE_END;
                }
                if (isManualLoad && !isLoadingMore) {
                    return ITEM_TYPE_MANUAL;
                }
                return ITEM_TYPE_LOADING;
            }
        }
        return position - getDataCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getDataCount()) {
            bindDataViewHolder(holder, position);
        } else if (hasFooter && position + 1 == getItemCount()) {
            if (isError) {
                holder.itemView.setOnClickListener(retryClickListener);
            } else if (isEnd) {
                holder.itemView.setOnClickListener(emptyClickListener);
            } else if (isManualLoad && !isLoadingMore) {
                holder.itemView.setOnClickListener(retryClickListener);
            } else {
                //加载下一页
                if (!isLoadingMore && loadMoreListener != null) {
                    // This adapter never sets isLoadingMore itself, so unless the listener or the
                    // caller sets it, each new bind of the loading footer calls onLoadMore again.
                    loadMoreListener.onLoadMore();
                }
                holder.itemView.setOnClickListener(emptyClickListener);
            }
        }
    }

    public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int dataPosition);

    /**
     * Picks the layout and click listener from the flags as they stand when the view is created,
     * in the same order as getItemViewType.
     */
    public View createStatusView(ViewGroup parent) {
        initLayoutResources(parent.getContext());
        //状态 View
        View statusItemView;
        if (isError) {
            statusItemView = inflateLayout(errorLayoutRes, parent);
            statusItemView.setOnClickListener(retryClickListener);
        } else if (isEnd) {
            statusItemView = inflateLayout(endLayoutRes, parent);
            statusItemView.setOnClickListener(emptyClickListener);
        } else if (isManualLoad && !isLoadingMore) {
            statusItemView = inflateLayout(manualLayoutRes, parent);
            statusItemView.setOnClickListener(retryClickListener);
        } else {
            statusItemView = inflateLayout(loadingLayoutRes, parent);
            statusItemView.setOnClickListener(emptyClickListener);
        }
        return statusItemView;
    }
}
