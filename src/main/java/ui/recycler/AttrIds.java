package ui.recycler;

import com.telnetra.cacheclean.R;

/**
 * Theme attributes that may override the footer layouts of ui.adapter.BaseAutoAdapter.
 */
public final class AttrIds {
    public static final int auto_adapter_loading_layout = R.attr.auto_adapter_loading_layout;
    public static final int auto_adapter_manual_layout = R.attr.auto_adapter_manual_layout;
    public static final int auto_adapter_end_layout = R.attr.auto_adapter_end_layout;
    public static final int auto_adapter_error_layout = R.attr.auto_adapter_error_layout;
}
