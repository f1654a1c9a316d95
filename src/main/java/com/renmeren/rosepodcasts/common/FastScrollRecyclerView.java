package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The channel's episode list. It keeps the fling handling of CustomMainRecyclerView; the channel
 * screen turns the thumbnail snapping off with setFlingScrollMove(false).
 */
public class FastScrollRecyclerView extends CustomMainRecyclerView {
    /**
     * All three constructors only forward to CustomMainRecyclerView; inflation from a layout uses
     * the two-argument one.
     */
    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
