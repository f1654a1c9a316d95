/*
 * Top bar with home, reset and search icons. Home broadcasts a service action whose BR_KEY extra
 * names a home command. Reset is forwarded to the registered listener. Search opens SearchActivity
 * with an empty query. onInVisibleReset hides the reset icon, for screens where reset does not
 * apply.
 */
package com.renmeren.rosepodcasts.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.ui.activity.SearchActivity;

import java.util.ArrayList;

public class TopMenuView extends RelativeLayout implements View.OnClickListener {
    private String TAG = TopMenuView.class.getSimpleName();
    private Context mContext;
    private ArrayList<String> mSearchHistoryList = null;
    private boolean currentSearchView;

    public interface onTopMenuListener {
        void onReset();

        void onShow(boolean isShow, int total);
    }

    public void setListener(onTopMenuListener listener) {
        this.listener = listener;
    }

    /**
     * May be null; reset clicks do nothing until a listener is set.
     */
    onTopMenuListener listener;

    public TopMenuView(Context context) {
        super(context);
        init(context);
    }

    public TopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cus_top_menu, this, true);
        findViewById(R.id.iv_reset).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
    }

    /**
     * Hides only the reset icon; home and search stay active.
     */
    public void onInVisibleReset() {
        currentSearchView = true;
        findViewById(R.id.iv_reset).setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                mContext.sendBroadcast(intent);
                break;
            case R.id.iv_reset:
                if (listener != null) {
                    listener.onReset();
                }
                break;
            case R.id.iv_search:

                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                // An empty "Search_Query_Result" extra opens search with no query.
                searchIntent.putExtra("Search_Query_Result", "");
                // NEW_TASK lets this start from a non-Activity context; CLEAR_TOP removes
                // activities above an existing SearchActivity in the task.
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(searchIntent);

                break;
        }
    }
}
