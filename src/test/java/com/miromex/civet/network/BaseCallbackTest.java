/*
 * Drives the shared response callback through the newest feed's favour button and pull-to-refresh,
 * changing only the server's answer between steps. No answer here counts as a success, so the
 * first card's favour count must stay at 0 each time. The two fields hold the status and body the
 * substitute server sends next. The counter shows that a silent answer really arrived before the
 * test checks that no toast appeared.
 */
package com.miromex.civet.network;

import android.support.v7.widget.RecyclerView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.home.HomeActivity;
import com.miromex.civet.home.NewestFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static com.miromex.civet.home.HomeFeedTest.card;
import static com.miromex.civet.home.HomeFeedTest.feed;
import static com.miromex.civet.home.HomeFeedTest.likes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * BaseCallback through the feed's own calls: 200 fills the feed, 400 is swallowed, other codes and
 * unreachable servers toast, and a fault while handling a 200 toasts too.
 */
public class BaseCallbackTest extends ServerTest {

    private int status;
    private String body;
    private final AtomicInteger answered = new AtomicInteger();

    @Test
    public void answersOtherThan200ToastExcept400() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = feed(activity, NewestFragment.TYPE_NEWEST).getView().findViewById(R.id.rv_newest);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // logged out, a favour is answered 401
        card(list, 1).findViewById(R.id.cl_home_item_like).performClick();
        waitFor(() -> "网络错误：401".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", likes(list, 1));

        // The handler reads the fields on every request, so reassigning them between clicks
        // changes the next answer without restarting the server. The counter goes up only after
        // the answer has been written.
        answering(exchange -> {
            answer(status, body).handle(exchange);
            answered.incrementAndGet();
        }, other -> {
            status = 400;
            body = "{\"code\":400,\"error\":1}";
            int toasts = ShadowToast.shownToastCount();
            card(list, 1).findViewById(R.id.cl_home_item_like).performClick();
            // A 400 shows nothing, so the test waits on the counter, then settles briefly before
            // checking that the toast count has not moved.
            waitFor(() -> answered.get() > 0);
            settle(300);
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertEquals("0", likes(list, 1));

            status = 500;
            card(list, 1).findViewById(R.id.cl_home_item_like).performClick();
            waitFor(() -> "网络错误：500".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("0", likes(list, 1));

            // a 200 without a body fails in the feed's own handling
            status = 200;
            body = "null";
            SmartRefreshLayout refresh = feed(activity, NewestFragment.TYPE_NEWEST).getView().findViewById(R.id.srl_newest);
            assertTrue(refresh.autoRefresh());
            // This path's toast uses a plain colon rather than the full-width one seen for status
            // codes, and the feed keeps its six items.
            waitFor(() -> "网络错误:null".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(6, list.getAdapter().getItemCount());

            // Stopping the substitute server makes the next request fail to connect, which covers
            // the unreachable-server path.
            other.stop(0);
            card(list, 1).findViewById(R.id.cl_home_item_like).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("网络错误:Failed to connect"));
            assertEquals("0", likes(list, 1));
        });
    }
}
