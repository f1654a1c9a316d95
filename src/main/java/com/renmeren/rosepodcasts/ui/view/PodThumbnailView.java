/*
 * Thumbnail card for a podcast channel: artwork loaded with Glide, the channel name, and a
 * subscribe toggle icon. The podThumb XML attribute picks the layout: NORMAL uses
 * cus_pod_thumbnail, while CHANNEL and PLAY share cus_channel_pod_thumbnail. updateView binds a
 * Results to the views. The subscribe icon opens a SubScribeDialog; confirming it adds or removes
 * the channel in SubScribeDb, posts a SUBSCRIBE UpdateEvent and rebinds the card.
 */
package com.renmeren.rosepodcasts.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.rosepodcasts.Event.BusProvider;
import com.renmeren.rosepodcasts.Event.UpdateEvent;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.database.SubScribeDb;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.ui.dialog.SubScribeDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PodThumbnailView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvFeed, mIvSubScribe;
    private TextView mTvPodNm;
    private Results mChannel;
    private int mThumbTypeView;

    /**
     * Source-only int constants used as podThumb attribute values: 0 NORMAL, 1 CHANNEL, 2 PLAY.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PodThumbnailType {
        int NORMAL = 0;
        int CHANNEL = 1;
        int PLAY = 2;
    }

    /**
     * Skips initAttrs, so mThumbTypeView stays 0 and the NORMAL layout is always used.
     */
    public PodThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public PodThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before init, because init chooses the layout from mThumbTypeView.
        initAttrs(context, attrs);
        init(context);
    }

    public PodThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PodThumbStyle, 0, 0);
        // The thumbnail type defaults to NORMAL when not set.
        mThumbTypeView = typedArray.getInteger(R.styleable.PodThumbStyle_podThumb, PodThumbnailType.NORMAL);
        typedArray.recycle();
    }

    private void init(Context context) {
        mContext = context;
        if (mThumbTypeView == PodThumbnailType.NORMAL) {
            LayoutInflater.from(context).inflate(R.layout.cus_pod_thumbnail, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.cus_channel_pod_thumbnail, this, true);
        }
        // Both layouts must define these ids. Otherwise findViewById returns null and
        // setOnClickListener below throws.
        mIvFeed = findViewById(R.id.iv_feed_thumb);
        mIvSubScribe = findViewById(R.id.iv_subscribe);
        mTvPodNm = findViewById(R.id.tv_pod_nm);
        mIvSubScribe.setOnClickListener(this);
    }

    public void updateView(Results channel) {
        // Assumes the context is an Activity. Returning early for a destroyed one avoids
        // Glide.with, which rejects destroyed activities.
        if (((Activity) mContext).isDestroyed()) return;
        if (channel == null) return;
        this.mChannel = channel;
        // init() is called on every bind, before isSubScribe is read.
        mChannel.init();

        if (mChannel.isSubScribe()) {
            mIvSubScribe.setSelected(true);
        } else {
            mIvSubScribe.setSelected(false);
        }

        // Prefers the 600px artwork if it is non-blank, then the 100px artwork, and otherwise
        // passes an empty string to Glide. For example, an artworkUrl600 of "  " with a set
        // artworkUrl100 loads the 100px image.
        String artworkUrl = "";
        if (mChannel.getArtworkUrl600() != null && mChannel.getArtworkUrl600().trim().length() > 0) {
            artworkUrl = mChannel.getArtworkUrl600();
        } else if (mChannel.getArtworkUrl100() != null && mChannel.getArtworkUrl100().trim().length() > 0) {
            artworkUrl = mChannel.getArtworkUrl100();
        }
        // A null name leaves whatever text the view already shows.
        if (mChannel.getCollectionName() != null) {
            mTvPodNm.setText(mChannel.getCollectionName());
        }
        // Caches the transformed resource on disk, loads a 0.7-size thumbnail first, and
        // cross-fades to the full image.
        Glide.with(mContext).load(artworkUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(new DrawableTransitionOptions().crossFade())
                .thumbnail(0.7f)
                .into(mIvFeed);
    }

    /**
     * Rebinds the stored channel so the icon reflects a subscription change.
     */
    private void updateView() {
        updateView(mChannel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subscribe:
                if (mChannel == null) return;
                SubScribeDialog subScribeDialog = new SubScribeDialog(mContext, mChannel.isSubScribe());
                subScribeDialog.setListener(new SubScribeDialog.onConfirmListener() {
                    @Override
                    public void onSubScribe() {
                        // isSubScribe is read at confirm time, so the same button adds when the
                        // channel is unsubscribed and removes when it is subscribed.
                        if (!mChannel.isSubScribe()) {
                            SubScribeDb.getInstance().addItem(mChannel);
                        } else {
                            SubScribeDb.getInstance().remove(mChannel.getCollectionId());
                        }
                        BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.STATE.SUBSCRIBE));
                        updateView();
                    }
                });
                subScribeDialog.show();
                break;
        }
    }
}
