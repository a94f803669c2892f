package com.miromex.civet.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.login.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the newest and follow feeds of the Home tab, and their paging. */
public class HomeFeedTest extends ServerTest {

    /** The feed of the type, in the home tab that the activity shows. */
    public static NewestFragment feed(HomeActivity activity, int type) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
                    if (((NewestFragment) fragment).fragmentType == type) {
                        return (NewestFragment) fragment;
                    }
                }
            }
        }
        return null;
    }

    /** The view of the card at position, scrolled into sight. */
    public static View card(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String likes(RecyclerView list, int position) {
        return ((TextView) card(list, position).findViewById(R.id.tv_home_item_like_num)).getText().toString();
    }

    /** Pulls the list down (refresh) or up (load more), as a finger would, and waits till it settles. */
    static void pull(SmartRefreshLayout refresh, boolean up) {
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertTrue(up ? refresh.autoLoadMore() : refresh.autoRefresh());
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void newestFeedLoadsPagesUntilAnEmptyOne() {
        addPictures(10, "素描");
        login(1);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View view = feed(activity, NewestFragment.TYPE_NEWEST).getView();
        RecyclerView list = view.findViewById(R.id.rv_newest);
        SmartRefreshLayout refresh = view.findViewById(R.id.srl_newest);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("2", likes(list, 0)); // picture 6, the newest
        pull(refresh, true);
        assertEquals(16, list.getAdapter().getItemCount());
        // page 2's pictures are mapped to the rows after page 1's
        card(list, 15).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> likes(list, 15).equals("1"));
        pull(refresh, true);
        // page 3 was empty: paging has ended, pictures added since are not asked for
        addPictures(30, "素描");
        pull(refresh, true);
        assertEquals(16, list.getAdapter().getItemCount());
        // a pull down loads page 1 again, which replaces the list
        card(list, 0);
        pull(refresh, false);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void followFeedAsksForLoginThenLoadsFollowedPainters() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_home_home)).getTabAt(1).select();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settle(500);
        RecyclerView list = feed(activity, NewestFragment.TYPE_FOLLOW).getView().findViewById(R.id.rv_newest);
        assertEquals(0, list.getAdapter().getItemCount());

        login(1);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_home_home)).getTabAt(1).select();
        assertNull(shadowOf(activity).getNextStartedActivity());
        RecyclerView follows = feed(activity, NewestFragment.TYPE_FOLLOW).getView().findViewById(R.id.rv_newest);
        // 林小画 follows 陈墨 and 苏苏, whose pictures are 6, 5, 4 and 2
        waitFor(() -> follows.getAdapter().getItemCount() == 4);
        assertEquals("1", likes(follows, 3));
    }
}
