/*
 * Fills in BaseAutoAdapter's data-row hooks from the inherited dataList, getItemType, bindData,
 * getLayoutId and createHolder, so subclasses only supply item layouts and binding. Every row,
 * data or footer, is wrapped in a BaseViewHolder.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ui.recycler.BaseViewHolder;

import java.util.List;

/**
 * 简单版自动加载更多的 RecyclerViewAdapter - 无需处理数据行部分 ViewHolder
 */
public abstract class SimpleAutoAdapter<T>
        extends BaseAutoAdapter<T, BaseViewHolder> {

    public SimpleAutoAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public int getDataItemViewType(int viewPosition) {
        return getItemType(viewPosition);
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        // The cast holds because onCreateViewHolder here returns a BaseViewHolder for every view
        // type.
        bindData(dataPosition, (BaseViewHolder) holder, dataList.get(dataPosition));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Status types get the footer view chosen by the flags; other types inflate
        // getLayoutId(viewType).
        if (isStatusViewType(viewType)) {
            itemView = createStatusView(parent);
        } else {
            itemView = inflateLayout(getLayoutId(viewType), parent);
        }
        return createHolder(itemView);
    }


}
