/*
 * Drives SearchActivity under Robolectric: start() checks that opening it launches an outside
 * search screen with type ROSE_PODCAST, and each test then plays that screen's reply by sending
 * the ROSE_SEARCH_RESULT broadcast through answer(). Results are read from the rv_list
 * RecyclerView, the tv_empty label and the JSON bodies recorded in Host.server.searches.
 * Host.waitFor is used wherever the list or a post can land after the main looper has been idled.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (J9): the player's search screen answers with the ROSE_SEARCH_RESULT broadcast, as the
 * test does here; the query goes to the directory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Built fresh for each test by start(); answer() sends its broadcasts through this activity.
     */
    private SearchActivity activity;

    @Before
    public void start() {
        Host.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        activity = Robolectric.buildActivity(SearchActivity.class,
                intent.putExtra(SearchActivity.SEARCH_QUERY_RESULT, "")).setup().get();
        // The search screen's launch is the next started activity after setup(); reading it here
        // consumes it, so a later getNextStartedActivity in a test returns only what a click
        // starts.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renmeren.view.RoseSearchActivity", search.getComponent().getClassName());
        assertEquals("ROSE_PODCAST", search.getStringExtra("type"));
    }

    @Test
    public void aQueryListsTheChannelsFoundAndPostsThemToTheServer() {
        // Counting the posts already recorded makes index posted point at this query's post,
        // whatever was posted before.
        int posted = Host.server.searches.size();
        answer("ROSE_PODCAST", "korea", false);

        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Both the list and the server post can arrive after the broadcast has been handled, so
        // both are awaited before anything is read.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0 && Host.server.searches.size() > posted);
        assertEquals("korea", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Found by the channel's name, then by its artist's.
        List<String> posts = new ArrayList<>();
        // Each post's data array holds one object per channel found, in list order.
        for (JsonElement result : Host.server.searches.get(posted).getAsJsonArray("data")) {
            posts.add(result.getAsJsonObject().get("collectionName").getAsString());
        }
        assertEquals(Arrays.asList("Slow Korean Stories", "Daily Headlines"), posts);

        // Row 0 is Slow Korean Stories; its click starts ChannelActivity with that channel's
        // Results, collection id 1001.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals("1001", ((Results) channel.getParcelableExtra(ChannelActivity.CHANNEL_QUERY_RESULT)).getCollectionId());
    }

    @Test
    public void nothingFoundShowsSearchEmptyAndBackFinishes() {
        answer("ROSE_PODCAST", "no such show", false);
        TextView empty = activity.findViewById(R.id.tv_empty);
        Host.waitFor(empty::isShown);
        assertEquals(activity.getString(R.string.search_empty), empty.getText().toString());

        // A back answer of another type leaves the activity open; only a ROSE_PODCAST answer with
        // isBack true finishes it.
        answer("ROSE_MUSIC", null, true);
        assertFalse(activity.isFinishing());
        answer("ROSE_PODCAST", null, true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQueryWithResultsListsThemAfterOneThatFoundNothing() {
        answer("ROSE_PODCAST", "no such show", false);
        Host.waitFor(activity.findViewById(R.id.tv_empty)::isShown);

        answer("ROSE_PODCAST", "korea", false);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The same two channels as in the first test, so exactly two rows are expected.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(list.isShown());
        // A query with results must undo the empty state left by the previous one: list shown,
        // empty label hidden.
        assertFalse(activity.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void aQueryThatFindsNothingPostsNoEarlierResults() {
        int found = Host.server.searches.size();
        answer("ROSE_PODCAST", "korea", false);
        Host.waitFor(() -> Host.server.searches.size() > found);
        // Taken after the first query's post has arrived, so the second query's post is the one at
        // this index.
        int posted = Host.server.searches.size();

        answer("ROSE_PODCAST", "no such show", false);
        Host.waitFor(() -> Host.server.searches.size() > posted);
        // The post for a query with no results carries an empty data array, not the two channels
        // found before.
        assertEquals(0, Host.server.searches.get(posted).getAsJsonArray("data").size());
    }

    /**
     * Sends the reply with the given type, query and isBack extras, then idles the main looper so
     * the receiver has run before returning.
     */
    private void answer(String type, String query, boolean isBack) {
        activity.sendBroadcast(new Intent("com.renmeren.common.ROSE_SEARCH_RESULT")
                .putExtra("type", type).putExtra("query", query).putExtra("isBack", isBack));
        shadowOf(activity.getMainLooper()).idle();
    }
}
