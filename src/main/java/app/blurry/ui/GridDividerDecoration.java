/*
 * Adds spacing between the cells of a RecyclerView grid and paints that spacing with one fill
 * colour. getItemOffsets reserves room around each cell from its adapter position and the span
 * count. onDraw then paints strips below, to the right of and, for first-row cells, above each
 * visible child. The span count comes from a GridLayoutManager or StaggeredGridLayoutManager, and
 * any other layout manager yields -1.
 */
package app.blurry.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Divider thickness in pixels, converted once from dp in the constructor and used for both
     * offsets and drawing.
     */
    public int dividerSize;
    public Paint dividerPaint;

    public GridDividerDecoration(Context context, int dividerDp, int color) {
        // Converting here means the dp value passed in is scaled to the device density before any
        // layout pass reads it.
        this.dividerSize = dpToPx(context, dividerDp);
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(color);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values, so 1dp at
     * density 2.625 gives 3.125 and becomes 3.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, recyclerView, state);
        // Uses the layout position rather than the adapter position, so the column and row match
        // where the view is currently laid out.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(recyclerView);
        isLastRow(recyclerView, position, spanCount, recyclerView.getAdapter().getItemCount());
        boolean firstRow = isFirstRow(recyclerView, position);
        // Spread the divider width evenly over the columns
        int cellSpace = ((spanCount - 1) * this.dividerSize) / spanCount;
        // With dividerSize 10 and 3 spans, cellSpace is 20/3 = 6, so column 0 gets left 0 and
        // right 6, and column 1 gets left 4 and right 2.
        int column = position % spanCount;
        int left = column * (this.dividerSize - cellSpace);
        // Only first-row cells get a top inset, so the grid has a single divider above it, and
        // every cell gets a bottom inset of one divider.
        outRect.set(left, firstRow ? this.dividerSize : 0, cellSpace - left, this.dividerSize);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        drawDividers(canvas, recyclerView);
    }

    /**
     * Paints into the insets reserved by getItemOffsets, using each child's current bounds plus
     * its margins.
     */
    public final void drawDividers(Canvas canvas, RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft();
            int right = child.getRight();
            int bottom = child.getBottom() + layoutParams.bottomMargin;
            if (this.dividerPaint != null) {
                canvas.drawRect(left, bottom, right, this.dividerSize + bottom, this.dividerPaint);
            }
            if (isFirstRow(recyclerView, layoutParams.getViewLayoutPosition())) {
                if (this.dividerPaint != null) {
                    // The top strip is drawn at y 0 and reaches dividerSize past the child's right
                    // edge, so it also covers the gap before the next column.
                    canvas.drawRect(left, 0, right + this.dividerSize, this.dividerSize, this.dividerPaint);
                }
            }
            int top = child.getTop();
            // The right strip runs down to bottom plus dividerSize, which fills the corner where
            // it meets the strip below.
            int stripBottom = this.dividerSize + child.getBottom();
            int stripLeft = child.getRight() + layoutParams.rightMargin;
            if (this.dividerPaint != null) {
                canvas.drawRect(stripLeft, top, stripLeft + this.dividerSize, stripBottom, this.dividerPaint);
            }
        }
    }

    public final int getSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // With -1, isFirstRow never matches, because no position is at most -2.
        return -1;
    }

    public final boolean isFirstRow(RecyclerView recyclerView, int position) {
        return position <= getSpanCount(recyclerView) - 1;
    }

    /**
     * For a grid, rows are counted by rounding up, so with 7 items in 3 spans there are 3 rows:
     * position 6 gives 6/3 + 1 = 3 and is last, while position 5 gives 2 and is not.
     */
    public final boolean isLastRow(RecyclerView recyclerView, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean lastRow = true;
        if (layoutManager instanceof GridLayoutManager) {
            int remainder = itemCount % spanCount;
            int rowCount = itemCount / spanCount;
            if (remainder != 0) {
                rowCount++;
            }
            if (rowCount != (position / spanCount) + 1) {
                lastRow = false;
            }
            return lastRow;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                // Positions from count - count % span onward are treated as last; for 7 items in
                // 3 spans that is position 6.
                if (position < itemCount - (itemCount % spanCount)) {
                    lastRow = false;
                }
                return lastRow;
            }
            // In horizontal staggered grids, a position counts as last when it closes a span
            // group, so with 3 spans that is positions 2, 5 and 8.
            return (position + 1) % spanCount == 0;
        }
        // Any other layout manager is never treated as having a last row.
        return false;
    }
}
