/*
 * Exposes the four default footer layout resources as plain int constants.
 */
package ui.recycler;

import com.telnetra.cacheclean.R;

/**
 * Default footer layouts of ui.adapter.BaseAutoAdapter.
 */
public final class LayoutIds {
    public static final int default_loading_layout = R.layout.default_loading_layout;
    public static final int default_manual_layout = R.layout.default_manual_layout;
    public static final int default_end_layout = R.layout.default_end_layout;
    public static final int default_error_layout = R.layout.default_error_layout;
}
