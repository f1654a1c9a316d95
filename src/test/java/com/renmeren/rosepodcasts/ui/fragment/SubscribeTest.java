/*
 * Tests subscriptions end to end from MainActivity: start() clears SubScribeDb and builds Home,
 * then one test subscribes two chart channels, one from the header icon of a ChannelActivity built
 * from the intent Home starts and one by the option key on Home's focused row. It then opens the
 * subscription list, checks its order and the channel a row opens, and removes both until the
 * empty label shows. confirm() opens the subscribe dialog either way, checks its question and
 * presses the first button; list() and name() read rows of whichever rv_list the window holds.
 */
package com.renmeren.rosepodcasts.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.common.Define;
import com.renmeren.rosepodcasts.database.SubScribeDb;
import com.renmeren.rosepodcasts.host.Host;
import com.renmeren.rosepodcasts.network.data.Results;
import com.renmeren.rosepodcasts.ui.activity.ChannelActivity;
import com.renmeren.rosepodcasts.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscriptions (J5): subscribe from a channel's header or Home's option key, list and remove them. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    private MainActivity activity;

    @Before
    public void start() {
        Host.install();
        // The test later expects exactly two subscriptions, so any left in the database are
        // removed by collection id before Home loads its data.
        for (Results channel : SubScribeDb.getInstance().getAllSubScribe()) {
            SubScribeDb.getInstance().remove(channel.getCollectionId());
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void subscribedChannelsAreListedOpenedAndRemovedUntilTheEmptyLabelShows() {
        // Tech Talk Today from its channel's header icon.
        RecyclerView charts = list(activity.getWindow().getDecorView());
        // Row 2 of the charts is Tech Talk Today; the intent its click starts is used to build a
        // ChannelActivity here, so its header icon can be pressed.
        charts.findViewHolderForAdapterPosition(2).itemView.performClick();
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View icon = channel.findViewById(R.id.iv_subscribe);
        confirm(icon, R.string.subscribe_dialog);
        assertTrue(icon.isSelected());
        // Slow Korean Stories with the option key on Home's focused row.
        charts.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        confirm(null, R.string.subscribe_dialog);

        // Switches Home to the subscription list; list() is called again to find the rv_list now
        // shown and wait for its rows.
        activity.findViewById(R.id.ll_subscribe).performClick();
        RecyclerView subscribed = list(activity.getWindow().getDecorView());
        // Listed in the order subscribed: Tech Talk Today first, Slow Korean Stories second.
        assertEquals(2, subscribed.getAdapter().getItemCount());
        assertEquals("Tech Talk Today", name(subscribed, 0));
        assertEquals("Slow Korean Stories", name(subscribed, 1));
        subscribed.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("1001", ((Results) opened.getParcelableExtra(ChannelActivity.CHANNEL_QUERY_RESULT)).getCollectionId());

        // Its icon, then the option key: each dialog removes one, and the SUBSCRIBE event reloads the list.
        confirm(subscribed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_subscribe),
                R.string.subscribe_dialog_cancle);
        // Waiting on the child count too makes sure the remaining row is laid out before its view
        // holder is read below.
        Host.waitFor(() -> subscribed.getAdapter().getItemCount() == 1 && subscribed.getChildCount() == 1);
        assertEquals("Slow Korean Stories", name(subscribed, 0));
        // The second removal uses the option key, so the last row takes focus first.
        subscribed.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        confirm(null, R.string.subscribe_dialog_cancle);
        TextView empty = activity.findViewById(R.id.tv_empty);
        Host.waitFor(empty::isShown);
        // After the last removal the empty label replaces the list and the database holds no
        // subscriptions.
        assertEquals("No subscriptions.", empty.getText().toString());
        assertTrue(SubScribeDb.getInstance().getAllSubScribe().isEmpty());
    }

    /** Opens the subscribe dialog by the icon, or by the option key when icon is null, and confirms. */
    private void confirm(View icon, int question) {
        if (icon == null) {
            activity.sendBroadcast(new Intent(Define.ACTION_ROSE_KEY_OPTION));
            // Idling runs the option-key receiver, so the dialog exists before getLatestDialog
            // reads it.
            shadowOf(activity.getMainLooper()).idle();
        } else {
            icon.performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(question), ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_button_first).performClick();
        // Runs the work the confirm click posted, such as the SUBSCRIBE event that reloads a list.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static RecyclerView list(View screen) {
        // Lets posted loading and layout work run before the list is looked up.
        shadowOf(screen.getContext().getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // The adapter can report items before any row is laid out; both counts must be positive
        // before rows can be read by position.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static String name(RecyclerView list, int row) {
        // Reads tv_pod_nm from the row's view holder, which exists only once that row is laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_pod_nm)).getText().toString();
    }
}
