package com.telnetra.cacheclean;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

public class DrawableViewBinder implements SimpleAdapter.ViewBinder {

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {

		// Returning true stops SimpleAdapter's default binding for that view. For LinearLayout
		// with a Drawable or Integer, nothing is bound at all. false keeps the default.
		if((view instanceof ImageView)&(data instanceof Drawable)) {
			ImageView iv = (ImageView) view;
			Drawable drawable = (Drawable) data;
			iv.setImageDrawable(drawable);

			return true;
		}else if(view instanceof LinearLayout && data instanceof Drawable){
			return true;
		}else if((view instanceof LinearLayout) & (data instanceof Integer)) return true;
		else return false;

	}
}
