/*
 * Shows a list of BitmapBO photos as a grid of rows, each with a thumbnail, a size label and a
 * checkbox whose state is stored back on the photo. Tapping a row's click area flips its checkbox.
 * The checkbox listener then records the new state on the BitmapBO and passes it on to the
 * optional outer listener. Tapping a thumbnail turns every item into an ImageInfo and hands that
 * list, plus the tapped item, to ImagePreviewActivity through its static fields before starting
 * it.
 */
package app.blurry.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import com.telnetra.cacheclean.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    /**
     * Held by reference as passed in, so any change to the list needs a matching notify call on
     * the adapter before RecyclerView sees it.
     */
    public List<BitmapBO> items;
    public int columnWidth; // 屏幕宽度的三分之一
    public LayoutInflater inflater;
    /**
     * Set through setItemCheckListener and called with a null button, so only the isChecked
     * argument carries information.
     */
    public CompoundButton.OnCheckedChangeListener itemCheckListener;
 public Context context;
    public ImageGridAdapter(Context context, List<BitmapBO> items) {
        super();
       this.context=context;
        // Integer division, so a 1080-pixel screen gives 360, and so does a 1081-pixel one.
        columnWidth = SizeUtils.getScreenWidth(context) / 3;
        inflater = LayoutInflater.from(context);
        this.items=items;
    }

    public static List<BitmapBO> getItems(ImageGridAdapter adapter) {
        return adapter.items;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_simpic_girdview, null);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( final ImageViewHolder holder, int position) {

        final  BitmapBO photo = items.get(position);
        holder.item = photo;
        // The size label and thumbnail are set on every bind, because a recycled holder may still
        // show another photo.
        SizeUtils.setSizeText( context, ImageViewHolder.getSizeText(holder),holder.item.getPicSize());
        ImageLoader.loadIcon(context,ImageViewHolder.getThumbView(holder), photo.getPicPath() , 0);
        // The checkbox ignores direct taps and changes only through the click area below or
        // through setChecked during binding.
        ImageViewHolder.getCheckBox(holder).setClickable(false);
        // The recycled holder's listener still points at its previous photo, so it goes first.
        ImageViewHolder.getCheckBox(holder).setOnCheckedChangeListener(null);
        ImageViewHolder.getCheckBox(holder).setChecked(photo.isChecked());
           ImageViewHolder.getCheckBox(holder).setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writing the state back to the BitmapBO lets the setChecked call above
                    // restore it when this photo is bound again.
                    photo.setChecked(isChecked);
                    if (itemCheckListener!=null) {
                        itemCheckListener.onCheckedChanged(null ,isChecked);
                    }

                }
            });
         ImageViewHolder.getClickArea(holder).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // Flipping the checkbox fires the listener above, which updates the photo and the
                 // outer listener, so this handler needs nothing else.
                 ImageViewHolder.getCheckBox(holder).setChecked(!ImageViewHolder.getCheckBox(holder).isChecked());
             }
         });
        ImageViewHolder.getThumbView(holder).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                  List<ImageInfo> showList=new ArrayList<>();
                  Iterator<BitmapBO> it= getItems(ImageGridAdapter.this).iterator();
                  while(it.hasNext()){
                      BitmapBO current = it.next();
                      ImageInfo pi = new ImageInfo(current);

                      showList.add(pi);
                      // Compared by identity, so the preview opens on this exact object even if
                      // another item has equal fields.
                      if (current==photo){
                          ImagePreviewActivity.initialItem=pi;

                      }

                 }
                  // The intent carries no extras, so these static fields are the only handoff and
                  // must be set before startActivity.
                  ImagePreviewActivity.launched=false;
                  ImagePreviewActivity.photoList=showList;
                 Intent intent= new  Intent();
                 intent.setClass(v.getContext() , ImagePreviewActivity.class);
                 v.getContext().startActivity(intent);

             }
         });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called against it.
        return items == null ? 0 : items.size();
    }



    public void setItemCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        this.itemCheckListener = listener;
    }

    // ViewHolder
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public BitmapBO item;
        public ImageView thumbView;
        public CheckBox checkBox;
        public TextView sizeText;
        public ViewGroup clickArea;

        /**
         * Looks up the views once per holder, so the row layout must contain the image, cb,
         * imgsize and clickarea ids.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image);
            checkBox  = itemView.findViewById(R.id.cb);
            sizeText  = itemView.findViewById(R.id.imgsize);
            clickArea = itemView.findViewById(R.id.clickarea);
         }

         public static TextView getSizeText(ImageViewHolder h){
            return h.sizeText ;
         }
        public static ImageView getThumbView(ImageViewHolder h){
            return h.thumbView ;
        }
        public static CheckBox getCheckBox(ImageViewHolder h){
            return h.checkBox ;
        }
        public static ViewGroup getClickArea(ImageViewHolder h){
            return h.clickArea ;
        }

    }
}
