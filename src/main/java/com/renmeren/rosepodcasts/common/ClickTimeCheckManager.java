/*
 * Time-window throttle: checkTime returns false and starts a new window for a call after the
 * current one ends, and true for a call inside it. With 150 ms, calls at 1000, 1100 and 1200 ms
 * give false, true, false.
 */
package com.renmeren.rosepodcasts.common;

public class ClickTimeCheckManager{
    private long mClickTime = 0;
    private long mFirstClickTime = 0;

    public ClickTimeCheckManager(long clickTime){
        this.mClickTime = clickTime;
    }

    public boolean checkTime(){
        long secondClickTime = System.currentTimeMillis();
        long windowEnd = mFirstClickTime + mClickTime;
        if(secondClickTime > windowEnd){
            mFirstClickTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }
}
