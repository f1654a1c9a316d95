/*
 * Base layout whose every constructor calls onBaseInit, which keeps the context and calls the
 * subclass's init. Because that happens inside this constructor, init runs before the subclass's
 * own field initializers, which then overwrite anything init set on fields that have them.
 */
package com.renmeren.rosepodcasts.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseView extends RelativeLayout {
    private Context mContext;

    public BaseView(Context context) {
        super(context);
        onBaseInit(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onBaseInit(context);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onBaseInit(context);
    }

    private void onBaseInit(Context context) {
        mContext = context;
        init();
    }

    protected abstract void init();
}
