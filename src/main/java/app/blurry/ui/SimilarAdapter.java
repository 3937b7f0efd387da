package app.blurry.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import com.telnetra.cacheclean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per group of similar photos: its date and size over an ImageGridAdapter grid of the
 * photos. Check state lives on each BitmapBO.
 */
public class SimilarAdapter extends RecyclerView.Adapter<SimilarAdapter.GroupHolder> {
    public Context context;
    public List<ImageGroup> groups;
    public CompoundButton.OnCheckedChangeListener onCheckedListener;

    public SimilarAdapter(Context context, List<ImageGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.onCheckedListener = listener;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_simpic_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        ImageGroup group = groups.get(position);
        holder.dateText.setText(group.getDate());
        SizeUtils.setSizeText(context, holder.sizeText, group.getSize());
        ImageGridAdapter gridAdapter = new ImageGridAdapter(context, group.getBitmaps());
        gridAdapter.setItemCheckListener(onCheckedListener);
        holder.grid.setAdapter(gridAdapter);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Auto-select: checks every photo but the sharpest of each group (bestPic), or unchecks all.
     */
    public void setAllChecked(boolean checked) {
        for (ImageGroup group : groups) {
            BitmapBO best = checked ? findBest(group.getBitmaps()) : null;
            for (BitmapBO image : group.getBitmaps()) {
                image.bestPic = image == best;
                image.setChecked(checked && image != best);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The photo with the highest blur score (BitmapBO.definition, measured here when unset).
     */
    public BitmapBO findBest(List<BitmapBO> images) {
        BitmapBO best = null;
        for (BitmapBO image : images) {
            if (image.definition == 0) {
                image.definition = new BlurDetector(context).measure(image.getPicPath());
            }
            if (best == null || image.definition > best.definition) {
                best = image;
            }
        }
        return best;
    }

    public List<BitmapBO> getCheckedItems() {
        List<BitmapBO> checked = new ArrayList<>();
        for (ImageGroup group : groups) {
            for (BitmapBO image : group.getBitmaps()) {
                if (image.isChecked()) {
                    checked.add(image);
                }
            }
        }
        return checked;
    }

    /**
     * Drops the photos from their groups, recomputes each group's size and drops emptied groups.
     * The groups list is the one ScreenshotCard holds, so the card sees the change. Called on
     * the main thread, which draws from these groups; the refresh is posted to it.
     */
    public void removeItems(List<BitmapBO> removed) {
        List<ImageGroup> emptied = new ArrayList<>();
        for (ImageGroup group : groups) {
            group.getBitmaps().removeAll(removed);
            long size = 0;
            for (BitmapBO image : group.getBitmaps()) {
                size += image.getPicSize();
            }
            group.setTotalSize(size);
            if (group.getCount() == 0) {
                emptied.add(group);
            }
        }
        groups.removeAll(emptied);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * True once no group is left to choose from.
     */
    public boolean isFinishedState() {
        return groups == null || groups.isEmpty();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView sizeText;
        public RecyclerView grid;

        public GroupHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            sizeText = itemView.findViewById(R.id.size);
            grid = itemView.findViewById(R.id.recyclerView);
            grid.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            grid.setNestedScrollingEnabled(false);
        }
    }
}
