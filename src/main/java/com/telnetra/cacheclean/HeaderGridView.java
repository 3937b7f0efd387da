package com.telnetra.cacheclean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of layout main2. No header is ever added, so getAdapter() returns the adapter that was
 * set (main casts it to SimpleAdapter).
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
