package app.blurry.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Draws solid dividers between grid cells, plus a top line above the first row.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    public int dividerSize;
    public Paint dividerPaint;

    public GridDividerDecoration(Context context, int i, int i2) {
        this.dividerSize = dpToPx(context, i);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        this.dividerPaint = paint;
        paint.setColor(i2);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    public static int dpToPx(Context context, float f) {
        // Adding 0.5 rounds to the nearest pixel. For 3 dp at density 1.5: 4.5 + 0.5 = 5 px.
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        int viewLayoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(recyclerView);
        isLastRow(recyclerView, viewLayoutPosition, spanCount, recyclerView.getAdapter().getItemCount());
        boolean firstRow = isFirstRow(recyclerView, viewLayoutPosition);
        // Spread the divider width evenly over the columns
        int i = ((spanCount - 1) * this.dividerSize) / spanCount;
        int i2 = viewLayoutPosition % spanCount;
        int i3 = this.dividerSize;
        // With 3 columns and a 12 px divider, each cell gets 8 px in total. Columns get left/right
        // 0/8, 4/4 and 8/0, so every cell keeps the same width.
        int i4 = i2 * (i3 - i);
        // Only the first row gets a top offset. Every row gets a bottom offset of one divider.
        rect.set(i4, firstRow ? i3 : 0, i - i4, i3);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        drawDividers(canvas, recyclerView);
    }

    public final void drawDividers(Canvas canvas, RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            int left = childAt.getLeft();
            int right = childAt.getRight();
            int bottom = childAt.getBottom() + layoutParams.bottomMargin;
            // The bottom strip starts below the child's bottom margin.
            int i2 = this.dividerSize + bottom;
            Paint paint = this.dividerPaint;
            if (paint != null) {
                canvas.drawRect(left, bottom, right, i2, paint);
            }
            if (isFirstRow(recyclerView, layoutParams.getViewLayoutPosition())) {
                int i3 = this.dividerSize;
                Paint paint2 = this.dividerPaint;
                if (paint2 != null) {
                    // The top strip reaches one divider past the right edge to cover the corner.
                    canvas.drawRect(left, 0, right + i3, i3, paint2);
                }
            }
            int top = childAt.getTop();
            // The right strip runs one divider below the child to meet the bottom strip.
            int bottom2 = this.dividerSize + childAt.getBottom();
            int right2 = childAt.getRight() + layoutParams.rightMargin;
            int i4 = right2 + this.dividerSize;
            Paint paint3 = this.dividerPaint;
            if (paint3 != null) {
                canvas.drawRect(right2, top, i4, bottom2, paint3);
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
        // -1 is returned for other layout managers. isFirstRow is then false for every
        // non-negative position.
        return -1;
    }

    public final boolean isFirstRow(RecyclerView recyclerView, int i) {
        // Positions 0 to spanCount - 1 form the first row.
        return i <= getSpanCount(recyclerView) - 1;
    }

    public final boolean isLastRow(RecyclerView recyclerView, int i, int i2, int i3) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        boolean z = true;
        if (layoutManager instanceof GridLayoutManager) {
            // The row count is rounded up. 7 items in 3 columns give 3 rows, so position 6 (6 / 3
            // + 1 = 3) is in the last row.
            int i4 = i3 % i2;
            int i5 = i3 / i2;
            if (i4 != 0) {
                i5++;
            }
            if (i5 != (i / i2) + 1) {
                z = false;
            }
            return z;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
                // Orientation 1 is vertical. Positions from count - count % span onward are
                // treated as last; for 7 items in 3 spans that is position 6.
                if (i < i3 - (i3 % i2)) {
                    z = false;
                }
                return z;
            }
            // In horizontal orientation, a position is last when it ends a group of span items.
            return (i + 1) % i2 == 0;
        }
        return false;
    }
}
