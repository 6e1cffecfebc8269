package com.zenvidor.hongyan.android.function.recommend.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps around the cards of a two-column grid (left, middle and right gap the same, and one
 * above each card), painted in the given colour. Rows before firstPosition and full-width rows
 * get no gaps.
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    private final int firstPosition;
    private final int gap;
    private final Paint paint = new Paint();

    public RecommendItemDecoration(int firstPosition, int gap, int color) {
        this.firstPosition = firstPosition;
        this.gap = gap;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (parent.getChildAdapterPosition(view) < firstPosition || params.getSpanSize() != 1) {
            outRect.set(0, 0, 0, 0);
        } else if (params.getSpanIndex() == 0) {
            outRect.set(gap, gap, gap / 2, 0);
        } else {
            outRect.set(gap - gap / 2, gap, gap, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getDecoratedBoundsWithMargins(parent.getChildAt(i), bounds);
            canvas.drawRect(bounds, paint);
        }
    }
}
