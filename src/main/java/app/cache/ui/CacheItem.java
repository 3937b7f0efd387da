/*
 * Holds one running app's entry: its label, its icon, its package data, its summed memory size
 * with display text, and the set of pids of its processes. CacheCard creates one per package, then
 * grows size and ids as more processes of that package appear; createView turns the icon into a
 * view for the card.
 */
package app.cache.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telnetra.cacheclean.R;

import java.util.HashSet;

public class CacheItem {

  public String label;
  public long size;
  public String sizeText;
  public Drawable icon;
  public String packageName;
  public PackageInfo packageInfo;
  public ApplicationInfo appInfo;
  /**
   * Being a set, it keeps one copy when the same pid is added twice.
   */
  public HashSet<Integer> ids = new HashSet<Integer>();

  public CacheItem(String label, long size, String sizeText, String packageName, int pid, ApplicationInfo appInfo, PackageInfo packageInfo, Drawable icon) {
    this.label = label;
    this.size = size;
    this.sizeText = sizeText;
    this.icon = icon;
    this.packageName = packageName;
    ids.add(pid);
    this.packageInfo = packageInfo;
    this.appInfo = appInfo;

  }

  public View createView(Context c) {
    // Inflated with no parent, so the root layout parameters from the XML are not applied.
    View view = LayoutInflater.from(c).inflate(R.layout.cache_icon_item, null);
    ImageView icon = (ImageView) view.findViewById(R.id.icon);
    icon.setImageDrawable(this.icon);
    return view;
  }

  public ApplicationInfo getAppInfo() {
    return appInfo;
  }

  public String getLabel() {
    return label;
  }

  public String getPackageName() {
    return packageName;
  }

  public HashSet<Integer> getIds() {
    return ids;
  }

  public long getSize() {
    return size;
  }

  public String getSizeText() {
    return sizeText;
  }

  public void setSize(long size) {
    this.size = size;
  }

  /**
   * Callers keep this text in step with size; setSize does not update it.
   */
  public void setSizeText(String sizeText) {
    this.sizeText = sizeText;
  }

}
