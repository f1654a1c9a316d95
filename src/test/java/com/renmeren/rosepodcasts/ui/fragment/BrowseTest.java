/*
 * Drives MainActivity's Home, Featured and Settings screens against the server Host.install
 * prepares, and reads every list through shared helpers. list() idles the main looper and waits
 * until rv_list has adapter rows and laid-out children. names() scrolls to each position so every
 * row is bound before tv_pod_nm is read. cells() collects the visible subject cells of one grid
 * row. Country choices go through SharedPrefManager and take effect when a reset or the dialog's
 * OK reloads the screens. Two tests instead put a standalone RecyclerView over the content view
 * with shownList, to exercise SearchHistoryAdapter and CustomSmoothScrollGridManager directly.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.CustomSmoothScrollGridManager;
import com.renmeren.rosepodcasts.common.SharedPrefManager;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.network.data.SubjectData;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.activity.MainActivity;
import com.renmeren.rosepodcasts.ui.adapter.SearchHistoryAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home (J1), Featured (J2) and Settings (J8) against the podcast server stand-in, and the lists'
 * search history rows and grid scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Rebuilt by start() before every test, so no screen state carries over from one test to the
     * next.
     */
    private MainActivity activity;

    @Before
    public void start() {
        Host.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeListsTheSavedCountrysChartsAndATapOpensThatChannel() {
        RecyclerView charts = list(activity);
        assertEquals(Arrays.asList("Slow Korean Stories", "Daily Headlines", "Tech Talk Today",
                "Comedy Hour Seoul", "Night Walks", "Late Night Jazz"), names(charts));

        // Adapter position 2 is the third chart in the list above, so the channel that opens must
        // be Tech Talk Today.
        charts.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("Tech Talk Today", openedChannel().getCollectionName());
    }

    @Test
    public void featuredSubjectOpensItsFeedWhoseChannelsOpenAndBackReturns() {
        activity.findViewById(R.id.ll_advice).performClick();
        RecyclerView subjects = list(activity);
        // Six subjects: a row of five, then a row holding the sixth alone.
        assertEquals(Arrays.asList("Arts", "Comedy", "Education", "Music", "News"), cells(subjects, 0));
        assertEquals(Arrays.asList("Technology"), cells(subjects, 1));

        // The first cell of row 0 is Arts, the first subject, so Arts' feed opens.
        subjects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_subject_01).performClick();
        RecyclerView feed = list(activity);
        assertEquals("Arts", ((TextView) activity.findViewById(R.id.tv_sub_header)).getText().toString());
        assertEquals(Arrays.asList("Slow Korean Stories", "Night Walks"), names(feed));
        // Night Walks has no collection view address: a tap on it opens nothing.
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity hands out and consumes the next started intent, so null here
        // means the tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1001", openedChannel().getCollectionId());
        // A subject chosen from the open feed shows its own channels.
        ((FeaturedChildFragment) shown()).closeListener.onSubjectItem(subject("kr-tech", "Technology"));
        assertEquals(Arrays.asList("Tech Talk Today"), names(list(activity)));
        assertEquals("Technology", ((TextView) activity.findViewById(R.id.tv_sub_header)).getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        // Back replaces the feed with the subject grid, so the test waits until FeaturedFragment
        // fills the container again.
        Host.waitFor(() -> shown() instanceof FeaturedFragment);
    }

    @Test
    public void subjectsPastTheFirstRowAndSubjectsWithoutChannels() {
        activity.findViewById(R.id.ll_advice).performClick();
        RecyclerView subjects = list(activity);

        // Row 1 holds only Technology, in its first cell, so this opens Technology's feed.
        subjects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_subject_01).performClick();
        assertEquals(Arrays.asList("Tech Talk Today"), names(list(activity)));

        // After the header tap the grid is read again. Its third cell in row 0 is Education, which
        // has no channels, so the featured_empty text must appear.
        activity.findViewById(R.id.rl_header).performClick();
        subjects = list(activity);
        subjects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_subject_03).performClick();
        // The empty text shows only after the empty answer is handled, so the looper is idled and
        // the test then waits for tv_empty to be shown.
        shadowOf(activity.getMainLooper()).idle();
        TextView empty = activity.findViewById(R.id.tv_empty);
        Host.waitFor(empty::isShown);
        assertEquals(activity.getString(R.string.featured_empty), empty.getText().toString());
    }

    @Test
    public void homeShowsTheSearchHistoryWhenTheTopMenuAsks() {
        // Two saved terms, so the history list opened below must hold exactly two rows.
        SharedPrefManager.setSearchHistory(activity, new ArrayList<>(Arrays.asList("jazz", "korea")));
        HomeFragment home = (HomeFragment) shown();
        View history = activity.findViewById(R.id.rv_history);

        // The top menu listener is called directly: true must show rv_history over Home and false
        // must hide it. The 2 is passed unchanged in both calls.
        home.topMenuListener.onShow(true, 2);
        assertTrue(history.isShown());
        assertEquals(2, ((RecyclerView) history).getAdapter().getItemCount());
        home.topMenuListener.onShow(false, 2);
        assertFalse(history.isShown());
    }

    @Test
    public void aResetAfterAFailedLoadShowsTheListAgain() {
        // The same fail-then-recover cycle runs first on Home and then on Featured. Each screen is
        // checked through its own rv_list and tv_empty.
        for (int tab : new int[]{R.id.ll_home, R.id.ll_advice}) {
            activity.findViewById(tab).performClick();
            RecyclerView shown = list(activity);
            TextView error = activity.findViewById(R.id.tv_empty);
            // A country the server doesn't know is answered with an error.
            SharedPrefManager.setCountry(activity, "9");
            activity.findViewById(R.id.iv_reset).performClick();
            Host.waitFor(error::isShown);
            assertFalse(shown.isShown());

            // Setting a known country and resetting again must bring the list back and hide the
            // error text.
            SharedPrefManager.setCountry(activity, "2");
            activity.findViewById(R.id.iv_reset).performClick();
            Host.waitFor(shown::isShown);
            assertFalse(error.isShown());
        }
    }

    @Test
    public void countryChoiceIsSavedAndReloadsHomeAndFeatured() {
        activity.findViewById(R.id.ll_setting).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("KOREA", ((TextView) activity.findViewById(R.id.tv_sub_country)).getText().toString());

        activity.findViewById(R.id.rl_country).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView countries = list(dialog.getWindow().getDecorView());
        // At first row 1 is marked, which matches the KOREA label. Picking row 0 and pressing OK
        // saves "1", which the screen then shows as USA.
        assertTrue(countries.getChildAt(1).findViewById(R.id.rb_playlist).isSelected());
        countries.getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();

        assertEquals("1", SharedPrefManager.getCountry(activity));
        assertEquals("USA", ((TextView) activity.findViewById(R.id.tv_sub_country)).getText().toString());
        activity.findViewById(R.id.ll_home).performClick();
        RecyclerView charts = list(activity);
        // The reload finishes later, so the test waits for USA's two charts before reading their
        // names.
        Host.waitFor(() -> charts.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Startup Stories", "History Hour"), names(charts));
        activity.findViewById(R.id.ll_advice).performClick();
        RecyclerView subjects = list(activity);
        // Featured reloads as well; its first grid row must shrink to USA's two subjects.
        Host.waitFor(() -> cells(subjects, 0).size() == 2);
        assertEquals(Arrays.asList("Technology", "History"), cells(subjects, 0));
    }

    @Test
    public void aCountryWithoutSubjectsReloadsTheHiddenFeaturedScreenToItsEmptyText() {
        activity.findViewById(R.id.ll_advice).performClick();
        // Opening Featured once creates its fragment, so the fragment exists and can take the
        // reload while Setting is in front.
        list(activity);
        TextView empty = activity.findViewById(R.id.tv_empty);
        activity.findViewById(R.id.ll_setting).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // JAPAN has no subjects; its answer reaches Featured while Setting is shown.
        activity.findViewById(R.id.rl_country).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 2 of the country list, which the check below shows is saved as "3".
        list(dialog.getWindow().getDecorView()).getChildAt(2).performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        // getVisibility is checked here rather than isShown, because the Featured screen is hidden
        // behind Setting when the answer arrives.
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals("3", SharedPrefManager.getCountry(activity));
        activity.findViewById(R.id.ll_advice).performClick();
        // Once Featured is in front again, the same empty text is actually on screen.
        Host.waitFor(empty::isShown);
        assertEquals(activity.getString(R.string.featured_empty), empty.getText().toString());
    }

    @Test
    public void deletingTheSearchHistoryTellsThePlayer() {
        activity.findViewById(R.id.ll_setting).performClick();
        shadowOf(activity.getMainLooper()).idle();
        activity.findViewById(R.id.rl_search).performClick();
        // tv_button_first confirms the dialog that rl_search opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_first).performClick();

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The delete action is the second-newest broadcast, so exactly one more broadcast is sent
        // after it.
        assertEquals("com.renmeren.common.ROSE_SEARCH_HISTORY_DELETE", sent.get(sent.size() - 2).getAction());
        assertEquals(activity.getString(R.string.delete_search_history), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHistoryRowTappedWhileTheHistoryReloadsIsIgnored() {
        // A standalone adapter whose listener records every term it is given, so taps are counted
        // with no screen behind them.
        SearchHistoryAdapter history = new SearchHistoryAdapter(activity);
        List<String> tapped = new ArrayList<>();
        history.setListener(tapped::add);
        RecyclerView list = shownList(new LinearLayoutManager(activity), history);
        history.setData(new ArrayList<>(Arrays.asList("jazz", "korea")));
        shadowOf(activity.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_search_content);
        // The recorded term is korea, so row 0 shows the last term of the list given to setData.
        row.performClick();
        // Until the next layout the reloaded rows have no position.
        history.setData(new ArrayList<>(Arrays.asList("jazz", "korea", "news")));
        // The same view is tapped after setData but before any layout. The assertion shows that
        // this tap adds nothing to the recorded list.
        row.performClick();
        assertEquals(Arrays.asList("korea"), tapped);
    }

    @Test
    public void theGridScrollsDownToARowNotYetLaidOut() {
        SearchHistoryAdapter rows = new SearchHistoryAdapter(activity);
        ArrayList<String> words = new ArrayList<>();
        // Sixty rows in two columns make thirty grid rows. The assertNull below confirms that
        // position 50 is not bound after the first layout.
        for (int i = 0; i < 60; i++) words.add("word " + i);
        rows.setData(words);
        CustomSmoothScrollGridManager grid = new CustomSmoothScrollGridManager(activity, 2);
        // The scroll direction is set to down because the target position lies below the rows
        // already laid out.
        grid.setScrollDirection(CustomSmoothScrollGridManager.SCROLL_DIRECTION_DOWN);
        RecyclerView list = shownList(grid, rows);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(list.findViewHolderForAdapterPosition(50));

        list.smoothScrollToPosition(50);
        // Two seconds of looper time let the smooth scroll run to its end before position 50 is
        // looked up.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(list.findViewHolderForAdapterPosition(50));
    }

    /** A list of the given rows over the screen. */
    private RecyclerView shownList(RecyclerView.LayoutManager layout, RecyclerView.Adapter<?> rows) {
        // Adding the list under android.R.id.content attaches it to the activity's window, so it
        // is measured and laid out there.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layout);
        list.setAdapter(rows);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
        return list;
    }

    private Object shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Builds a SubjectData through its Parcelable CREATOR. The id and then the name are written in
     * the order CREATOR reads them. setDataPosition(0) rewinds the parcel so the read starts at
     * the first string.
     */
    private static SubjectData subject(String id, String name) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.setDataPosition(0);
        return SubjectData.CREATOR.createFromParcel(parcel);
    }

    private Results openedChannel() {
        // Consumes the next started intent, checks that it targets ChannelActivity, and returns
        // the Results passed under CHANNEL_QUERY_RESULT.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra(ChannelActivity.CHANNEL_QUERY_RESULT);
    }

    private RecyclerView list(MainActivity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** The list on the screen once it has rows. */
    private static RecyclerView list(View screen) {
        // Pending fragment work runs first. The wait then needs both adapter rows and laid-out
        // children, so callers can use findViewHolderForAdapterPosition at once.
        shadowOf(screen.getContext().getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only laid-out rows have view holders, so each position is scrolled to and laid out
            // before its name is read.
            list.scrollToPosition(i);
            shadowOf(list.getContext().getMainLooper()).idle();
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_pod_nm)).getText().toString());
        }
        return names;
    }

    private static List<String> cells(RecyclerView subjects, int row) {
        List<String> cells = new ArrayList<>();
        // Each subject row is one item view with five cells. Cells past the row's subjects are not
        // visible and are skipped, so the row holding only Technology gives a one-element list.
        ViewGroup cellsOfRow = (ViewGroup) subjects.findViewHolderForAdapterPosition(row).itemView;
        for (int id : new int[]{R.id.tv_subject_01, R.id.tv_subject_02, R.id.tv_subject_03, R.id.tv_subject_04, R.id.tv_subject_05}) {
            TextView cell = cellsOfRow.findViewById(id);
            if (cell.getVisibility() == View.VISIBLE) cells.add(cell.getText().toString());
        }
        return cells;
    }
}
