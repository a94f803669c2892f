package com.miromex.civet.home.search;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.home.HomeActivity;
import com.miromex.civet.home.NewestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.miromex.civet.home.HomeCardTest.popupButton;
import static com.miromex.civet.home.HomeFeedTest.card;
import static com.miromex.civet.home.HomeFeedTest.feed;
import static com.miromex.civet.home.HomeFeedTest.likes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: search, opened from the feed's search box; its paging and its id-to-row map. */
public class SearchActivityTest extends ServerTest {

    private SearchActivity search;

    private void search(String key) {
        ((EditText) search.findViewById(R.id.et_search)).setText(key);
        search.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void searchShowsCountPagesAndActsOnCards() {
        addPictures(16, "素描");
        login(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = feed(home, NewestFragment.TYPE_NEWEST).getView().findViewById(R.id.rv_newest);
        waitFor(() -> feed.getAdapter().getItemCount() == 15);
        home.findViewById(R.id.sv_newest).performClick();
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_search);
        TextView count = search.findViewById(R.id.tv_search_cnt);

        search("素描");
        waitFor(() -> count.getText().toString().equals("共搜到16条相关数据"));
        assertEquals(15, list.getAdapter().getItemCount());
        // scrolling to the end loads page 2, then page 3, which is empty and ends paging
        card(list, 14);
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        // page 2's picture is mapped to the row after page 1's
        card(list, 15).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> likes(list, 15).equals("1"));
        settle(1000);
        addPictures(30, "素描");
        card(list, 0);
        card(list, 15);
        settle(1000);
        assertEquals(16, list.getAdapter().getItemCount());

        // a new search replaces the rows: 苏苏's pictures 6 and 4
        search("苏苏");
        waitFor(() -> count.getText().toString().equals("共搜到2条相关数据"));
        assertEquals(2, list.getAdapter().getItemCount());
        Button collect = popupButton(list, 0, R.id.btn_home_collect);
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("取消收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // favours from the feed reach the row of their picture, and only a picture shown here
        card(feed, 6).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> likes(feed, 6).equals("1"));
        card(feed, 0).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> likes(list, 0).equals("1"));
        assertEquals("1", likes(list, 1));
    }
}
