/*
 * Runs MainActivity and ChannelActivity under Robolectric to check key handling. Each key press is
 * expected to be broadcast once with its code. Back is expected to leave the main screen open but
 * to finish a channel screen. An arrow press that comes soon after the last one is expected to be
 * consumed. Host.install runs before each test, and each test gets a newly built main activity.
 */
package com.renmeren.rosepodcasts.common;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keys (J10): key codes sent on to the player, arrow repeats dropped, back on the main screen kept. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private MainActivity main;

    @Before
    public void start() {
        Host.install();
        // setup() takes the activity through create, start and resume, so key events reach a live
        // screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void keyCodesAreSentOnOnceAndBackIsSwallowedOnlyOnTheMainScreen() {
        // Each press sends both a down and an up event, yet the expected list holds one code per
        // key, so only one of the two events may broadcast.
        press(main, KeyEvent.KEYCODE_F10);
        press(main, KeyEvent.KEYCODE_BACK);
        assertEquals(List.of(KeyEvent.KEYCODE_F10, KeyEvent.KEYCODE_BACK), sentKeyCodes());
        // Back on the main screen is sent on as a key code but must not close the activity.
        assertFalse(main.isFinishing());

        // A channel screen is opened with a Results extra; only its collection id is set.
        Results channel = new Results();
        channel.setCollectionId("1003");
        ChannelActivity other = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(main, ChannelActivity.class).putExtra(ChannelActivity.CHANNEL_QUERY_RESULT, channel))
                .setup().get();
        press(other, KeyEvent.KEYCODE_BACK);
        assertTrue(other.isFinishing());
    }

    @Test
    public void arrowPressesWithin150MillisecondsOfTheLastAreDropped() throws InterruptedException {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // False means the first arrow passes on; the left arrow right after it falls inside the
        // window, so true means it was consumed.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, down));
        // 200 ms is more than the 150 ms window, so the next arrow passes again.
        Thread.sleep(200);
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, down));
    }

    private static void press(Activity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /**
     * Collects the value extras of the recorded broadcasts with the key-code action, in the order
     * they were sent; -1 would mark a broadcast that has no extra.
     */
    private static List<Integer> sentKeyCodes() {
        List<Integer> codes = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction().equals(Define.ACTION_ROSE_KEY_CODE)) codes.add(intent.getIntExtra(Define.VALUE, -1));
        }
        return codes;
    }
}
