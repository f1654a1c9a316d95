/*
 * Attaches to a horizontal RecyclerView and, each time scrolling settles, fades left and right
 * arrow images in and out to show that more items lie that way. A scroll listener picks the case
 * from canScrollHorizontally and posts a delayed message. The handler then starts the matching
 * fade animation, whose listener shows the arrow when it starts and sets it GONE when it ends. At
 * the start of the list, the right arrow shows only if the last item is not fully visible.
 */
package com.renmeren.rosepodcasts.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.utils.LogUtil;

public class RecyclerHorizontalArrow {
    private String TAG = RecyclerHorizontalArrow.class.getSimpleName();
    private final int DURATION = 1000;
    private final int LEFT_ANIMATION = 1;
    private final int RIGHT_ANIMATION = 2;
    private final int MIDDLE_ANIMATION = 3;
    private final int DELAYE_TIME = 700;
    private RecyclerView mRv;
    private ImageView mIvLeftArrow;
    private ImageView mIvRightArrow;
    private AnimationSet leftAmation, rightAmation;

    public RecyclerHorizontalArrow(RecyclerView rv, View leftArrow, View rightArrow) {
        this.mRv = rv;
        // Both arrow views must be ImageViews, or the cast throws.
        mIvLeftArrow = (ImageView) leftArrow;
        mIvRightArrow = (ImageView) rightArrow;
        init();
    }

    /**
     * 초기화 함수
     */
    private void init() {
        leftAmation = createFadeAnimation(mIvLeftArrow);
        rightAmation = createFadeAnimation(mIvRightArrow);
        // listener and mEventHandler are field initializers, which run before this constructor
        // body, so both already exist when the listener is registered here.
        mRv.addOnScrollListener(listener);
    }

    /**
     * fade in fade out animation
     */
    private AnimationSet createFadeAnimation(ImageView imageView) {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(DURATION);

        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(DURATION);
        fadeOut.setDuration(DURATION);

        // false keeps each child's own interpolator; the fade-out's start offset of DURATION makes
        // it begin as the fade-in ends, for 2000 ms in all.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setAnimationListener(new AnimationListener(imageView));

        return animation;
    }

    public class AnimationListener implements Animation.AnimationListener {
        ImageView arrow;

        public AnimationListener(ImageView arrow) {
            this.arrow = arrow;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            arrow.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            arrow.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollHorizontally(-1) being false means the list sits at its leftmost edge,
                // and (1) being false means its rightmost; a list that cannot scroll either way
                // takes this first branch.
                if (!mRv.canScrollHorizontally(-1)) {
                    setRightArrowAnimation();
                } else if (!mRv.canScrollHorizontally(1)){
                    mEventHandler.sendEmptyMessageDelayed(LEFT_ANIMATION, DELAYE_TIME);
                }else {
                    mEventHandler.sendEmptyMessageDelayed(MIDDLE_ANIMATION, DELAYE_TIME);
                }
            }
        }
    };

    /**
     * Handler() binds to the looper of the thread that creates this object, so it must be built on
     * a thread that has one, such as the main thread.
     */
    Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops other queued messages with the same what, so several idle events within the
            // 700 ms delay start the animation once instead of restarting it again and again.
            mEventHandler.removeMessages(msg.what);
            switch (msg.what) {
                case LEFT_ANIMATION:
                    LogUtil.logD(TAG, "scroll end");
                    mIvLeftArrow.startAnimation(leftAmation);
                    break;
                case RIGHT_ANIMATION:
                    LogUtil.logD(TAG, "scroll Top");
                    mIvRightArrow.startAnimation(rightAmation);
                    break;
                case MIDDLE_ANIMATION:
                    LogUtil.logD(TAG, "scroll idle");
                    mIvLeftArrow.startAnimation(leftAmation);
                    mIvRightArrow.startAnimation(rightAmation);
                    break;
            }
        }
    };

    /**
     * RecyclerView Linear Style에서 마지막 아이템의 표시 여부 판단
     */
    public boolean isLastItemHidden() {
        // Requires a LinearLayoutManager or a subclass of it; the cast throws for any other
        // manager.
        LinearLayoutManager manager = (LinearLayoutManager) mRv.getLayoutManager();
        int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
        int itemTotalCount = mRv.getAdapter().getItemCount() - 1;

        // With 10 items and item 5 the last fully visible, 9 > 5 gives true; with none fully
        // visible the position is -1 (NO_POSITION), so any non-empty list gives true, while an
        // empty adapter gives -1 > -1, which is false.
        if (itemTotalCount > lastVisibleItem) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * RecyclerView Scroll이 Top일경우 Animation 표출
     */
    public void setRightArrowAnimation() {
        if (isLastItemHidden()) {
            mEventHandler.sendEmptyMessageDelayed(RIGHT_ANIMATION, DELAYE_TIME);
        }
    }
}
