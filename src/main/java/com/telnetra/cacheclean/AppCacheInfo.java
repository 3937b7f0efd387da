package com.telnetra.cacheclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

public class AppCacheInfo {
	public String label;
	public String packageName;
	public long cacheSize;
	public String sizeText;
	public Drawable icon;
	public String className;


	public ApplicationInfo appInfo;

	public AppCacheInfo(Context context, String packageName, long cacheSize, Drawable icon, String className, ApplicationInfo appInfo) {
		this.packageName = packageName;
		this.cacheSize = cacheSize;
		// Zero and negative sizes show as "0", with no unit.
		if (cacheSize > 0) {
			sizeText = Formatter.formatFileSize(context, cacheSize);
		} else {

			sizeText = "0";
		}

		this.icon = icon;


		this.className = className;

		this.appInfo = appInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSizeText() {
		return sizeText;
	}

	public String getLabel() {
		return label;
	}
	public long getCacheSize() {
		return cacheSize;
	}
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * label is not set by the constructor and stays null until set here.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

}
