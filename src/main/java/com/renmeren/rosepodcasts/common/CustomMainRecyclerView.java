/*
 * RecyclerView that damps fling velocity and, once a scroll settles, snaps to a whole item. On
 * SCROLL_STATE_IDLE it measures how much of the first visible child is scrolled off, has
 * setScrolled tell the custom smooth-scroll manager which direction to use, then smooth-scrolls to
 * either the last or the first visible position. setFlingScrollMove(false) turns the snapping off
 * while leaving the fling scaling in place.
 */
package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomMainRecyclerView extends RecyclerView {
    private float FLING_SCALE_DOWN_FACTOR = 0.7f;
    private float FLING_HORIZONTAL_FACTOR = 1.0f;
    private boolean isScrollMove = true;
    public CustomMainRecyclerView(Context context) {
        super(context);
    }

    public CustomMainRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMainRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // velocityX is scaled by the factor from setVerticalFlingValue (default 0.7) and velocityY
        // by the one from setHorizonTalFlingValue (default 1.0); a 1000 px/s horizontal fling
        // becomes 700.
        return super.fling((int)(velocityX * FLING_SCALE_DOWN_FACTOR), (int)(velocityY * FLING_HORIZONTAL_FACTOR));
    }

    public void setVerticalFlingValue(float factor) {
        this.FLING_SCALE_DOWN_FACTOR = factor;
    }

    public void setHorizonTalFlingValue(float factor) {
        this.FLING_HORIZONTAL_FACTOR = factor;
    }

    public void setFlingScrollMove(boolean isScrollMove) {
        this.isScrollMove = isScrollMove;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if(!isScrollMove) return;

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            int scrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPostion = linearLayoutManager.findLastVisibleItemPosition();
            View child = linearLayoutManager.findViewByPosition(scrollPosition);

            if(child != null) {
                int childWidth = child.getMeasuredWidth();
                // getLeft is zero or negative for a partly scrolled-off first child; with width
                // 300, a left of -200 gives 200 hidden, over 150, so the list moves to the last
                // visible item, while -100 gives 100 and it settles back on the first.
                int firstVisibileChildViewHiddenWidth = Math.abs(child.getLeft());

                // 지나친 Thumbnail의 절반 넘었으면 다음 Thumbnail로 이동
                if (firstVisibileChildViewHiddenWidth > (childWidth / 2)) {
                    if(!setScrolled(CustomSmoothScrollLinearManager.SCROLL_DIRECTION_LEFT)) return;
                    smoothScrollToPosition(lastPostion);
                } else {
                    if(!setScrolled(CustomSmoothScrollLinearManager.SCROLL_DIRECTION_RIGHT)) return;
                    smoothScrollToPosition(scrollPosition);
                }

            }
        }
    }

    /**
     * Returns false when the layout manager is neither custom manager, so onScrollStateChanged
     * stops without snapping.
     */
    private boolean setScrolled(int direction) {
        if(getLayoutManager() instanceof CustomSmoothScrollLinearManager) {
            ((CustomSmoothScrollLinearManager) getLayoutManager()).setScrollDirection(direction);
        } else if (getLayoutManager() instanceof CustomSmoothScrollGridManager) {
            ((CustomSmoothScrollGridManager) getLayoutManager()).setScrollDirection(CustomSmoothScrollGridManager.SCROLL_DIRECTION_DOWN);
        } else {
            return false;
        }
        return true;
    }
}
