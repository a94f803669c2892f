/*
 * Checks another user's profile screen: its header, its counts and two tabs, and the follow button
 * toggling both its label and the fans count on the server. It also checks paging in both tab
 * lists. Each list first shows 15 items. Dragging the scroll view past the end asks for the next
 * page. An empty page ends paging without showing the empty view, which appears only for a user
 * with nothing to list.
 */
package com.miromex.civet.otheruser;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.view.ObservableScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class OtherUserActivityTest extends ServerTest {

    @Test
    public void showsUserWithTabsAndTogglesFollow() {
        login(1);
        ActivityController<OtherUserActivity> controller = Robolectric.buildActivity(OtherUserActivity.class,
                new android.content.Intent().putExtra("user_id", 2)).setup();
        OtherUserActivity activity = controller.get();
        TextView fans = activity.findViewById(R.id.tv_other_user_fans_cnt);
        TextView button = activity.findViewById(R.id.btn_other_user_follow);
        RecyclerView posts = activity.findViewById(R.id.rv_other_post);
        RecyclerView liked = activity.findViewById(R.id.rv_other_like);
        waitFor(() -> "已关注".contentEquals(button.getText()) && posts.getAdapter().getItemCount() == 2
                && liked.getAdapter().getItemCount() == 3);
        assertEquals("陈墨", ((TextView) activity.findViewById(R.id.tv_other_user_name)).getText());
        assertEquals("水墨与咖啡", ((TextView) activity.findViewById(R.id.tv_other_user_sign)).getText());
        assertEquals("2", fans.getText());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_other_user_follow_cnt)).getText());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_other_user_post_cnt)).getText());
        TabLayout tabs = activity.findViewById(R.id.tab_other_user);
        assertEquals("TA的发布", tabs.getTabAt(0).getText());
        assertEquals("TA的喜欢", tabs.getTabAt(1).getText());

        button.performClick();
        waitFor(() -> "关注".contentEquals(button.getText()));
        assertEquals("1", fans.getText());
        assertFalse(server.user(1).follows.contains(2));
        button.performClick();
        waitFor(() -> "已关注".contentEquals(button.getText()));
        assertEquals("2", fans.getText());
        assertTrue(server.user(1).follows.contains(2));
        controller.destroy();
    }

    /**
     * Builds and sets up the profile for the given user id; callers wait for its data themselves.
     */
    private static OtherUserActivity open(int userId) {
        return Robolectric.buildActivity(OtherUserActivity.class,
                new android.content.Intent().putExtra("user_id", userId)).setup().get();
    }

    /** The fragment of the type that the pager lays out (AutoViewPager may add a second, unshown one). */
    private static <F extends Fragment> F fragment(OtherUserActivity activity, Class<F> type) {
        // Idling the main looper first lets the pager attach and lay out its fragments, so the
        // width check below sees measured views.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A width above zero picks the fragment the pager actually laid out. If no fragment of
            // the type qualifies, the test fails.
            if (type.isInstance(fragment) && fragment.getView().getWidth() > 0) return type.cast(fragment);
        }
        throw new AssertionError(type);
    }

    /**
     * Drags the list past its end three times: the first asks for page 2 once, however many scroll
     * events it makes, the second reaches the empty page 3, the third asks for none.
     */
    private static void pageToTheEnd(Fragment fragment, int listId, int total, IntSupplier page) {
        RecyclerView list = fragment.getView().findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // The first drag must load page 2 exactly once, however many scroll events it makes. A
        // second request would reach page 3 early and break the page check after it.
        drag((ObservableScrollView) fragment.getView());
        waitFor(() -> list.getAdapter().getItemCount() == total);
        settle(300);
        assertEquals(2, page.getAsInt());
        // The second drag fetches page 3, which is empty, so the item count stays at the total.
        drag((ObservableScrollView) fragment.getView());
        settle(300);
        assertEquals(3, page.getAsInt());
        // After an empty page no further request goes out. The page number holds at 3, and the
        // empty view stays hidden because the list has items.
        drag((ObservableScrollView) fragment.getView());
        settle(300);
        assertEquals(3, page.getAsInt());
        assertEquals(total, list.getAdapter().getItemCount());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.cl_no_msg).getVisibility());
    }

    @Test
    public void listsEndAtAnEmptyPageAndShowEmptyOnlyWhenEmpty() {
        // 阿木 (user 4) has posted nothing
        OtherUserPostFragment empty = fragment(open(4), OtherUserPostFragment.class);
        waitFor(() -> empty.getView().findViewById(R.id.cl_no_msg).getVisibility() == View.VISIBLE);

        // Seventeen added pictures give user 4 seventeen posts, 15 on the first page and 2 on page
        // 2. With every picture on the server favoured by user 4, the liked list reaches 23, so
        // its page 2 holds 8.
        addPictures(17, "速写");
        server.pictures().forEach(pic -> pic.favoredBy.add(4));
        OtherUserActivity activity = open(4);
        OtherUserPostFragment posts = fragment(activity, OtherUserPostFragment.class);
        OtherUserLikeFragment liked = fragment(activity, OtherUserLikeFragment.class);
        pageToTheEnd(posts, R.id.rv_other_post, 17, posts::getPage);
        pageToTheEnd(liked, R.id.rv_other_like, 23, liked::getPage);
    }
}
