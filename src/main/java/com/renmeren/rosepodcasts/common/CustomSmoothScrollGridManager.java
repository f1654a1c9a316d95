/*
 * Grid layout manager whose smooth scrolls use its own LinearSmoothScroller with a vertical
 * direction and a slower fixed speed. The caller sets the direction with setScrollDirection before
 * scrolling. setNomalSmoothScroll(true) makes the next smoothScrollToPosition run only the stock
 * scroll, after which the flag resets to false.
 */
package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomSmoothScrollGridManager extends GridLayoutManager {
    private static final float SPEED_INCH = 200f;
    public static int SCROLL_DIRECTION_UP = 1;
    public static int SCROLL_DIRECTION_DOWN = 2;
    public int scroll_direction;
    private boolean isNomalSmoothScroll;
    private Context mContext;

    public CustomSmoothScrollGridManager(Context context, int spanCount) {
        super(context, spanCount);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The stock scroll starts first; when the custom scroller is used, startSmoothScroll stops
        // that running scroller and runs the new one in its place.
        super.smoothScrollToPosition(recyclerView, state, position);
        if(!isNomalSmoothScroll) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(mContext) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The vector ignores targetPosition and follows only scroll_direction, so any
                    // value other than SCROLL_DIRECTION_UP scrolls downward.
                    if (scroll_direction == SCROLL_DIRECTION_UP) {
                        // Up maps to a negative y vector, so the scroller moves along the
                        // vertical axis of this vertical grid.
                        return new PointF(0, -1f);
                    } else {
                        return new PointF(0, 1f);
                    }
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: at 320 dpi, 200/320 = 0.625 ms, so 1000 px take
                    // about 625 ms; a larger SPEED_INCH means a slower scroll.
                    return SPEED_INCH / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        } else {
            isNomalSmoothScroll = false;
        }
    }

    public void setScrollDirection(int scroll_direction) {
        this.scroll_direction = scroll_direction;
    }

    public void setNomalSmoothScroll(boolean isNomalSmoothScroll) {
        this.isNomalSmoothScroll = isNomalSmoothScroll;
    }
}
