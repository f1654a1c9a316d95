/*
 * Linear layout manager whose smooth scrolls use its own LinearSmoothScroller, driven by a
 * horizontal direction from setScrollDirection, at a slower fixed speed. CustomMainRecyclerView
 * sets that direction before each snap. A true setNomalSmoothScroll makes the next
 * smoothScrollToPosition run only the stock scroll and then resets to false.
 */
package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomSmoothScrollLinearManager extends LinearLayoutManager {
    private static final float SPEED_INCH = 150f;
    public static int SCROLL_DIRECTION_LEFT = 1;
    public static int SCROLL_DIRECTION_RIGHT = 2;
    public int scroll_direction;
    private boolean isNomalSmoothScroll;
    private Context mContext;

    public CustomSmoothScrollLinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
        if(!isNomalSmoothScroll) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(mContext) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Left maps to a negative x vector, any other value to positive x;
                    // targetPosition is not consulted.
                    if (scroll_direction == SCROLL_DIRECTION_LEFT) {
                        return new PointF(-1f, 0);
                    } else {
                        return new PointF(1f, 0);
                    }
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // At 320 dpi this gives 150/320, about 0.47 ms per pixel, so 1000 px take
                    // about 470 ms, quicker than the grid manager's 200.
                    return SPEED_INCH / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        } else {
            // One-shot flag: resetting it here means only this single call skipped the custom
            // scroller.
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
