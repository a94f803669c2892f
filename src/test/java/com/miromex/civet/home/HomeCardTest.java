/*
 * Tests the actions on a home feed card against the stub server. Favouring toggles the like count
 * and colour, and the popup opened by the more button collects, uncollects and reports. Each of
 * these changes must reach the server's picture record. The last test checks that a change made in
 * one feed also updates the row holding the same picture in the other feed, even at a different
 * position. newest signs in user 1 and builds the activity, and list waits until a feed has rows.
 */
package com.miromex.civet.home;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.miromex.civet.home.HomeFeedTest.card;
import static com.miromex.civet.home.HomeFeedTest.feed;
import static com.miromex.civet.home.HomeFeedTest.likes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: favour, collect and report from a feed card; the id-to-row map of the feeds. */
public class HomeCardTest extends ServerTest {

    private HomeActivity activity;

    private RecyclerView list(int type) {
        RecyclerView list = feed(activity, type).getView().findViewById(R.id.rv_newest);
        // Feeds load asynchronously, so the method waits until at least one row exists before
        // returning.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private RecyclerView newest() {
        login(1);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return list(NewestFragment.TYPE_NEWEST);
    }

    /**
     * The like count's text colour encodes the favour state: 0xFF999999 when the picture is not
     * favoured and 0xFFFC687A when it is.
     */
    static int likeColour(RecyclerView list, int position) {
        return ((TextView) card(list, position).findViewById(R.id.tv_home_item_like_num)).getCurrentTextColor();
    }

    /** Clicks the card's more button and then the popup's button. */
    public static Button popupButton(RecyclerView list, int position, int id) {
        card(list, position).findViewById(R.id.img_home_item_more).performClick();
        // The popup is found as the application's latest popup window, so the click must come
        // first. The returned button belongs to this newest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void favourAndUnfavourFromCard() {
        RecyclerView list = newest();
        // row 1 is picture 5, which nobody favours
        assertEquals(0xFF999999, likeColour(list, 1));
        card(list, 1).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> likes(list, 1).equals("1"));
        assertEquals(0xFFFC687A, likeColour(list, 1));
        // On the server a favour lands in favoredBy, while a collect, tested below, lands in
        // likedBy.
        assertTrue(server.picture(5).favoredBy.contains(1));
        card(list, 1).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> likes(list, 1).equals("0"));
        assertEquals(0xFF999999, likeColour(list, 1));
        assertFalse(server.picture(5).favoredBy.contains(1));
    }

    @Test
    public void collectUncollectAndReportFromCardPopup() {
        RecyclerView list = newest();
        Button collect = popupButton(list, 1, R.id.btn_home_collect);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("取消收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.picture(5).likedBy.contains(1));
        // The uncollect goes through a new popup, but the test waits on the first popup's button,
        // which must reflect the change as well.
        popupButton(list, 1, R.id.btn_home_collect).performClick();
        waitFor(() -> collect.getText().toString().equals("收藏"));
        assertFalse(server.picture(5).likedBy.contains(1));
        popupButton(list, 1, R.id.btn_home_report).performClick();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // One report click must raise the picture's report count from 0 to 1.
        assertEquals(1, server.picture(5).reports);
    }

    @Test
    public void eventsReachTheRowOfThePictureInEachFeed() {
        RecyclerView newest = newest();
        // 林小画 follows 陈墨 and 苏苏: the follow feed holds pictures 6, 5, 4, 2, the newest 6..1
        RecyclerView follow = list(NewestFragment.TYPE_FOLLOW);
        assertEquals(4, follow.getAdapter().getItemCount());
        // unfavour picture 2 (row 4 of the newest feed, row 3 of the follow feed)
        card(newest, 4).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> likes(follow, 3).equals("0"));
        assertEquals("0", likes(newest, 4));
        // Rows 3 of newest and 2 of follow hold other pictures. Their counts must stay at 3 and 1,
        // showing that only rows with the matching picture id were updated.
        assertEquals("3", likes(newest, 3));
        assertEquals("1", likes(follow, 2));
        // collect picture 5 (row 1 in both)
        popupButton(follow, 1, R.id.btn_home_collect).performClick();
        // Collecting picture 5 from the follow feed must flip the button on newest row 1. Newest
        // row 3, picture 3, has to stay uncollected.
        waitFor(() -> popupButton(newest, 1, R.id.btn_home_collect).getText().toString().equals("取消收藏"));
        assertEquals("收藏", popupButton(newest, 3, R.id.btn_home_collect).getText().toString());
    }
}
