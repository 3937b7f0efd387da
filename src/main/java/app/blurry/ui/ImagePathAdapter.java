/*
 * Binds file paths to grid cards that show a thumbnail, a size label and a checkbox, and keeps the
 * selection as a list of paths rather than on the items. Tapping the click area flips the checkbox
 * unless readOnly is set. The checkbox listener then updates selectedPaths and reports the count
 * and total selected size to countListener. Tapping the card opens ImagePreviewActivity on the
 * whole data list through its static fields. Size text and byte counts are cached per path on
 * first use and are not refreshed afterwards.
 */
package app.blurry.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.storage.AppLogger;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import com.telnetra.cacheclean.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePathAdapter extends BaseCardAdapter<String, CardViewHolder> {
    public SelectionCountListener countListener;
    public int columnCount;

    /**
     * Holds each path at most once, and getSelectedPaths hands out this same list, so changes made
     * by callers change the selection.
     */
    public List<String> selectedPaths = new ArrayList<>();
     /**
      * Formatted size per path, filled by getSizeText and never cleared, so a file that changes
      * after its first bind keeps its old text.
      */
     public HashMap<String,String> sizeTextCache=new HashMap<>();
    public HashMap<String,Long> sizeCache=new HashMap<>();
    public HashMap<String,Long> lengthCache=new HashMap<>();
    public interface SelectionListener {
        void onCountChanged(int count);
    }



      /**
       * Read at bind time to choose the click handler and checkbox visibility, and read again
       * inside the click handler.
       */
      public boolean readOnly;

    public SelectionListener selectionListener;
    public ImagePathAdapter(Context context, int columnCount) {
        super(R.layout.item_image);
        this.context =context;
        this.columnCount  = columnCount;
    }

    @Override
    public void convert(CardViewHolder holder, String imagePath) {



         // Integer division: 3 columns pass 1 and 2 columns pass 0.
         holder.loadImage(this.context, R.id.image, imagePath,columnCount/3);

              CheckBox aCheckBox= holder.findView(R.id.cb);
        // A no-op listener replaces the one left on this recycled card for its previous path, so
        // the setChecked call below does not edit that path's selection.
        aCheckBox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                }
            });


          TextView sizeTV =  holder.findView(R.id.imgsize);
          sizeTV.setText(getSizeText(imagePath));

          aCheckBox.setChecked(selectedPaths.contains(imagePath));
          // The checkbox ignores direct taps; it changes only through the click area.
          aCheckBox.setClickable(false);
           aCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   if (isChecked) {
                       if (!selectedPaths.contains(imagePath)) {
                           selectedPaths.add(imagePath);
                       }
                   } else {
                       selectedPaths.remove(imagePath);
                   }
                   AppLogger.logList("selected", selectedPaths);


                   notifySelectionChanged();
               }
           });

           ViewGroup clickArea= holder.findView(R.id.clickarea);

        if (readOnly==false) {
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!readOnly) {
                        aCheckBox.setChecked(!aCheckBox.isChecked());
                    }
                }
            });
        }else{
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        aCheckBox.setVisibility(readOnly==false?View.VISIBLE:View.INVISIBLE);

        // Reports the adapter position through selectionListener, then builds the preview list
        // from data with path-only ImageInfo items that carry no MediaStore id.
        holder.itemView.setOnClickListener(view -> {

            if (selectionListener!=null){
                selectionListener.onCountChanged(holder.getAdapterPosition());
            }
            if (data != null) {
                List<ImageInfo> showList = new ArrayList<>();
                for (String imageItem : data) {
                    ImageInfo photo = new ImageInfo(imageItem);

                    showList.add(photo);
                    // Matched with equals, so if the same path appears twice, the later entry
                    // becomes initialItem.
                    if (imagePath.equals(imageItem)) {
                        ImagePreviewActivity.initialItem = photo;
                    }
                }
                ImagePreviewActivity.launched = false;
                ImagePreviewActivity.photoList = showList;
                Intent intent = new Intent();
                intent.setClass(view.getContext(), ImagePreviewActivity.class);
                view.getContext().startActivity(intent);
            }
        });



 }



    /**
     * A null path makes new File throw; the exception is printed and an empty string is returned
     * without caching.
     */
    public String getSizeText(String imagePath) {

        String s = sizeTextCache.get(imagePath);
        if (s!=null) {
            AppLogger.log("get cache="+imagePath+"  "+s);
            return s;
        }

        try {
            File file = new File(imagePath);
            long size = file.length();

             s = SizeUtils.formatSize(context,size);
            sizeTextCache.put(imagePath , s);
            AppLogger.log("recheck="+imagePath+"  "+s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same caching as getSizeText but for raw bytes. File.length gives 0 for a missing file, and
     * that 0 is cached too.
     */
    public long getFileSize(String imagePath) {

        Long s = sizeCache.get(imagePath);
        if (s!=null) {
            AppLogger.log("get cache="+imagePath+"  "+s);
            return s;
        }

        try {
            File file = new File(imagePath);
            long size = file.length();


            sizeCache.put(imagePath ,size);
            AppLogger.log("recheck="+imagePath+"  "+size);
            return size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }
        // 获取已选择的图片路径
        public List<String> getSelectedPaths() {
            return selectedPaths;
        }
   /**
    * Goes through getFileSize, so each selected file's length is read from disk at most once.
    */
   public long getSelectedTotalSize() {
    long t = 0;
    if (selectedPaths != null) {
        for (String p : selectedPaths) {
            t += getFileSize(p);
        }
    }
    return t;
}


    public void setCountListener(SelectionCountListener listener) {
        this.countListener = listener;
    }

    /**
     * Only countListener is told here; selectionListener is not called.
     */
    public void notifySelectionChanged() {
        if (countListener != null) {
            int count = getSelectedPaths().size();

            long selectedSize=getSelectedTotalSize();

            countListener.onCountChanged(count, SizeUtils.formatSize(context , selectedSize));
        }
    }
}
