/*
 * Finds groups of similar photos. It first splits the incoming list into runs of consecutive
 * images taken close together in time. Within each run it then chains images whose gray histograms
 * GrayHasher judges similar. A histogram comes from the BitmapBO itself, else from a snapshot of
 * the img_gray preferences, else from decoding the file, and new ones are stored back on the
 * BitmapBO and in the preferences. Progress, scanned paths and each new group go to a single
 * callback, which is dropped after onFinished, so setCallback must be called again before every
 * run.
 */
package app.blurry.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.storage.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageGrouper {

  public   Context context;
    /**
     * Replaced on each groupBySimilarity call. The callback receives this same list object, which
     * keeps growing as later groups are added.
     */
    public List<ImageGroup> resultGroups;
    public HashMap<String, ImageGroup> groupByPath;

    public boolean finished = false;

    public List<GroupCallback> listeners = new ArrayList<>();

    public Thread worker = null;
    public GrayHasher hasher = new GrayHasher();
    public GroupCallback callback;
    public LinkedHashMap<BitmapBO, List<BitmapBO>> groups;
    /**
     * A snapshot of the img_gray preferences taken at the start of each grouping; histograms
     * computed during the run are not added to it.
     */
    public HashMap grayCache = null;
    public ImageGrouper(Context context) {
       this.context = context;
        groupByPath = new HashMap<>();
        resultGroups = new ArrayList<>();
        finished = false;
    }

    public void setCallback(GroupCallback callback) {
        this.callback = callback;
    }
    /**
     * Runs in the caller's thread and returns only after grouping is done. onFinished fires even
     * for a null or empty list, and the callback is then cleared.
     */
    public void startGrouping(List<BitmapBO> allImages) {
        finished = false;
        if (allImages != null && allImages.size() > 0)
        groupBySimilarity(allImages);

        if (callback != null) {
            callback.onFinished();
            clearCallback();
        }
    }

    public final void groupBySimilarity(List<BitmapBO> allImages) {


        if (resultGroups!=null){

            resultGroups.clear();
        }
        resultGroups = new ArrayList<>();


        SharedPreferences aSP =  context.getSharedPreferences("img_gray", Context.MODE_PRIVATE);

        grayCache   = (HashMap) aSP.getAll();
        groups = new LinkedHashMap<>();
        long lastTime=0;
        // Requires at least one image; startGrouping checks this before calling.
        BitmapBO runStart = allImages.get(0);
        lastTime = runStart.getPicTime();
        // Walks the list in order and starts a new run whenever the gap to the previous image
        // exceeds 90000. Picture times are also passed to new Date, so they are milliseconds and
        // the limit is 90 seconds. Times 0, 30000, 200000 and 210000 give runs A: [A, B] and C:
        // [C, D]. A run of one image never gets an entry.
        for (int i = 1; i < allImages.size(); i++) {

            BitmapBO img = allImages.get(i);
            long picTime = img.getPicTime();
            long gap= lastTime -picTime;
            // The absolute value makes lists sorted newest first behave the same as lists sorted
            // oldest first.
            if (Math.abs(gap) > 90000 ){
                runStart = img;
                lastTime= picTime;
                continue;
            }
            lastTime = picTime;
            if (groups.containsKey(runStart)) {

                groups.get(runStart).add(img);
            } else {

                List<BitmapBO> list = new ArrayList<>();
                list.add(runStart); // 避免重复加
                list.add(img);
                groups.put(runStart, list);
            }
        }
        // total counts every image in every run. cur advances once per image of a run: the first
        // at i == 0, the rest in the i == 0 inner loop. Progress therefore ends at 100; runs of 2
        // and 3 images report 20, 40, 60, 80, 100.
        int cur = 0;
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      int total = 0;
      Iterator it = groups.entrySet().iterator();
      while (it.hasNext()) {
          Map.Entry me = (Map.Entry) it.next();


          List<BitmapBO> thisGroup = groups.get(me.getKey());
          if (thisGroup == null) continue;
          total+=thisGroup.size();
      }
      Iterator it3 = groups.entrySet().iterator();
        while (it3.hasNext()) {
            Map.Entry me = (Map.Entry) it3.next();


            List<BitmapBO> thisGroup = groups.get(me.getKey());
            if (thisGroup == null) continue;

            // Marks images already taken into an earlier group of this run, so they start no new
            // group and are not compared again.
            boolean[] scanned = new boolean[thisGroup.size()];
            for (int i = 0; i < thisGroup.size(); i++) {
                BitmapBO image = thisGroup.get(i);
                String spath = image.getPicPath();
                // Reported for every image before the scanned check, so images that are already
                // grouped are reported too.
                if (callback!=null){
                    callback.onPathScanned(spath);
                }


                if (i==0) {

                    cur++;
                    if (callback != null && total != 0) {
                        AppLogger.log("cur" + cur + " total=" + total);
                        callback.onProgress(cur * 100 / total);
                    }
                }
                if (scanned[i]) continue;

                BitmapBO last = thisGroup.get(i);

                int[] lastHist=getGrayHistogram(last);
                ImageGroup group = new ImageGroup();

                List<BitmapBO> members = new ArrayList();
                long totalSize= 0;
                totalSize += last.getPicSize();
                members.add(last);

                for (int j = i + 1; j < thisGroup.size(); j++) {
                    if (i==0) {

                        cur++;
                        if (callback != null && total != 0) {
                            AppLogger.log("cur" + cur + " total=" + total);
                            callback.onProgress(cur * 100 / total);
                        }
                    }
                    if (scanned[j]) continue;
                    // 判断是否相似
                    BitmapBO candidate= thisGroup.get(j);
                    int[] candidateHist=getGrayHistogram(candidate);
                    // After a match, last and lastHist move to the matched image. Later candidates
                    // are compared with the latest member, not the first. The time difference can
                    // be negative.
                    boolean similar = hasher.isSimilar(lastHist, candidateHist, last.getPicTime() - candidate.getPicTime());
                    if (similar) {
                        scanned[j] = true;
                        totalSize+=candidate.getPicSize();
                        members.add(candidate);
                        lastHist=candidateHist;
                        last=candidate;
                    }
                }
                // A lone image is not a group. Members stay in the order they were found, and the
                // group date comes from the first member.
                if (members.size() >= 2 ) {
                    group.setTotalSize(totalSize);
                    group.setImages(members);
                    group.setDate(sdf.format(new Date(members.get(0).getPicTime())));
                    // The callback runs while the lock on resultGroups is held, so readers that
                    // synchronize on the same list never see it halfway through an addition.
                    synchronized (resultGroups) {
                        resultGroups.add(group);
                        if (callback != null) {
                            callback.onGroupsUpdated(resultGroups);
                        }
                    }


                }

            }

        }finished=true;
    }
    /**
     * Returns the bins from the first source that has them. An empty path or a file that will not
     * decode yields 64 zeros, which are not stored anywhere.
     */
    public final int[] getGrayHistogram(BitmapBO bo) {
        int arry[]=bo.getPicGrayArray();
        if (arry!=null&&arry.length>0){
            return arry;
        }
        int[] hist = new int[64];
        String path = bo.getPicPath();
        if (TextUtils.isEmpty(path) || path.equals("")) return hist;
        if (grayCache!=null&&grayCache.containsKey(path) ){
            AppLogger.log("get from sp "+path);
            // The stored string holds the 64 bins separated by commas.
            String[] bins=((String) grayCache.get(path)).split(",");
            // split drops trailing empty strings, so the final comma does not add a 65th entry.
            for (int i=0;i<bins.length;i++){
                hist[i] =Integer.parseInt(bins[i]);
            }
            bo.setPicGrayArray(hist);
            return hist;
        }


        Bitmap bitmap = hasher.loadBitmap(path);
        if (bitmap ==null) {
            return hist;
        }
        bitmap = hasher.toGray(bitmap);
        int[] hist2 = hasher.computeHistogram(bitmap);
        // Only the histogram is kept; the gray bitmap is recycled as soon as it has been read.
        bitmap.recycle();

        bo.setPicGrayArray(hist2);

        StringBuffer binsText=new StringBuffer();

       SharedPreferences aSP =  context.getSharedPreferences("img_gray", Context.MODE_PRIVATE);
        SharedPreferences.Editor aEditor= aSP.edit();
        // Bins are written with a comma after each, under the path as key. apply() writes in the
        // background.
        for (int i=0;i<hist2.length;i++){
            binsText.append( hist2[i]).append(',');

        }
        String data = binsText.toString();
        aEditor.putString(path,data);
        aEditor.apply();
        AppLogger.log("not found in sp , computer gray "+path);
        return hist2;
    }

    public void clearCallback() {
        callback =null;
    }


    /**
     * Every callback fires on the thread that called startGrouping: onPathScanned and onProgress
     * per image, onGroupsUpdated per new group, and onFinished once at the end.
     */
    public interface GroupCallback {
        void onProgress(int progress);
        void onFinished();
        void onPathScanned(String pathScanned);
        void onGroupsUpdated(List<ImageGroup> groups);
    }
}
