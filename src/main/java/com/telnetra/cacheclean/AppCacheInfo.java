package com.telnetra.cacheclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

public class AppCacheInfo {
	public String cacheDir;
	public String appName;
	public long cacheSize;
	public String sizeText;
	public Drawable icon;
	public String packageName;


	public ApplicationInfo appInfo;

	public AppCacheInfo(Context context, String appName, long cacheSize, Drawable icon, String packageName, ApplicationInfo appInfo) {
		this.appName = appName;
		this.cacheSize = cacheSize;
		// Zero and negative sizes show as "0", with no unit.
		if (cacheSize > 0) {
			sizeText = Formatter.formatFileSize(context, cacheSize);
		} else {

			sizeText = "0";
		}

		this.icon = icon;


		this.packageName = packageName;

		this.appInfo = appInfo;
	}

	public String getAppName() {
		return appName;
	}

	public String getSizeText() {
		return sizeText;
	}

	public String getCacheDir() {
		return cacheDir;
	}
	public long getCacheSize() {
		return cacheSize;
	}
	public Drawable getIcon() {
		return icon;
	}

	/**
	 * cacheDir is not set by the constructor and stays null until set here.
	 */
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

}
