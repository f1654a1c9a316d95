/*
 * Checks how MainActivity starts and how it switches tabs under Robolectric. Each test first calls
 * Host.install. It then builds the activity through its whole lifecycle with setup() and reads the
 * tab views and the fragment in fragment_container, which it finds through shownIn. The first test
 * clears the static MainActivity.mService before launching, so a non-null value afterwards can
 * only come from this launch. It also scans the playlists BookMarkDb returns for the favorite one.
 */
package com.renmeren.rosepodcasts.ui.activity;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.database.BookMarkDb;
import com.renmeren.rosepodcasts.database.relam.BookMarkModel;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.ui.fragment.BookMarkFragment;
import com.renmeren.rosepodcasts.ui.fragment.FeaturedFragment;
import com.renmeren.rosepodcasts.ui.fragment.HomeFragment;
import com.renmeren.rosepodcasts.ui.fragment.SettingFragment;
import com.renmeren.rosepodcasts.ui.fragment.SubscribeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithTheServiceBoundAndTheFavoritePlaylist() {
        Host.install();
        // Static fields outlive a single activity in the same process. Nulling this one here makes
        // the assertNotNull below prove that the new activity set it.
        MainActivity.mService = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        for (int tab : new int[]{R.id.ll_home, R.id.ll_advice, R.id.ll_subscribe, R.id.ll_bookmark, R.id.ll_setting}) {
            assertEquals(View.VISIBLE, activity.findViewById(tab).getVisibility());
        }
        assertTrue(activity.findViewById(R.id.ll_home).isSelected());
        assertTrue(shownIn(activity) instanceof HomeFragment);
        assertNotNull(MainActivity.mService);
        // The result is OR-ed over every playlist, so their order doesn't matter and one match
        // anywhere is enough.
        boolean favorite = false;
        for (BookMarkModel playList : BookMarkDb.getInstance().getPlayListDb(true)) {
            favorite |= BookMarkDb.BOOKMARK_FAVORITE.equals(playList.getBookmarkNm());
        }
        assertTrue(favorite);
    }

    @Test
    public void eachTabShowsItsScreenAndOnlyItIsSelected() {
        Host.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Home comes last, so the loop ends away from Setting. The final check then shows that
        // picking a tab clears the one picked before it.
        Object[][] tabs = {
                {R.id.ll_advice, FeaturedFragment.class},
                {R.id.ll_subscribe, SubscribeFragment.class},
                {R.id.ll_bookmark, BookMarkFragment.class},
                {R.id.ll_setting, SettingFragment.class},
                {R.id.ll_home, HomeFragment.class},
        };
        for (Object[] tab : tabs) {
            View button = activity.findViewById((int) tab[0]);
            button.performClick();
            // Fragment transactions run on the main looper, so idling it lets the switch finish
            // before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab[1], shownIn(activity).getClass());
            assertTrue(button.isSelected());
        }
        assertTrue(!activity.findViewById(R.id.ll_setting).isSelected());
    }

    /**
     * Returns the fragment now held in fragment_container, or null when the container holds none.
     */
    private static Fragment shownIn(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
