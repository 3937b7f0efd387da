// Stand-in for the legacy Google AdMob SDK view (not served here): an empty view that never shows an ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
    }
}
