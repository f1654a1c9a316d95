package com.renmeren.rosepodcasts.ui.activity;

import android.os.Bundle;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.BaseActivity;
import com.renmeren.rosepodcasts.ui.fragment.SearchFragment;

/**
 * Hosts SearchFragment, started from the top menu's search button; the query extra is passed on
 * to the fragment as its argument.
 */
public class SearchActivity extends BaseActivity {
    public final static String SEARCH_QUERY_RESULT = "Search_Query_Result";

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        SearchFragment searchFg = new SearchFragment();
        Bundle bundle = new Bundle();
        // A missing extra gives null, which is stored as the argument, so the fragment has to cope
        // with no query.
        bundle.putString(SEARCH_QUERY_RESULT, getIntent().getStringExtra(SEARCH_QUERY_RESULT));
        searchFg.setArguments(bundle);

        // commit is asynchronous, so the fragment is attached only after onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, searchFg).commit();
    }
}
