/*
 * Play button view that inflates cus_play_btn into itself and shows a loading spinner on request.
 * When clicked, it does not drive playback itself: it broadcasts a key-code action carrying
 * KEYCODE_F4 under the "Value" extra, so whatever receives that broadcast handles play.
 */
package com.renmeren.rosepodcasts.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renmeren.rosepodcasts.R;

public class CustomPlayView extends RelativeLayout {
    private Context mContext;
    private View mView;
    private ProgressBar mPbLoading;

    public CustomPlayView(Context context) {
        super(context);
        init(context);
    }

    public CustomPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.cus_play_btn, this, true);
        mPbLoading = mView.findViewById(R.id.pb_play_loading);
        // The whole view is the click target, since the listener is set on this layout rather than
        // on a child.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction("com.renmeren.common.ACTION_ROSE_KEY_CODE");
                i.putExtra("Value", KeyEvent.KEYCODE_F4);
                mContext.sendBroadcast(i);
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the spinner takes no space while hidden.
     */
    public void showProgress(boolean isShow) {
        mPbLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
