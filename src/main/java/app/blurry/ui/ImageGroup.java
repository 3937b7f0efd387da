/*
 * Holds one group of similar photos: the photo list, a byte total and a date string. All three are
 * set from outside, and nothing here recomputes the total when the list changes.
 */
package app.blurry.ui;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of similar photos from ImageGrouper, with their total size and the first photo's date.
 */
public class ImageGroup {
    public List<BitmapBO> images = new ArrayList<>();
    public long totalSize;
    public String date;

    /**
     * Keeps the given list itself, so later edits made through getBitmaps change this group's
     * photos.
     */
    public void setImages(List<BitmapBO> images) {
        this.images = images;
    }

    public List<BitmapBO> getBitmaps() {
        return images;
    }

    public int getCount() {
        return images.size();
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSize() {
        return totalSize;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
