/*
 * Shows a paged list of the users followed by the user id from the launching intent, under a
 * header with the follow count. On creation the screen asks FollowLoader for page 1. Scrolling
 * near the end of the list asks for the next page, and each page comes back through
 * showFollowings, which appends rows and advances page. A FollowEvent from the event bus changes
 * the count and restarts from page 1. The loading flag is set before a scroll request and cleared
 * in showFollowings, which stops scroll events from starting a second request while one is
 * pending.
 */
package com.miromex.civet.myfollow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.base.BaseAcvitity;
import com.miromex.civet.common.FollowEvent;
import com.miromex.civet.common.SimpleUserAdapter;
import com.miromex.civet.user.UserInfoBean;
import com.miromex.civet.view.ObservableScrollView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFollowActivity extends BaseAcvitity {

    private SimpleUserAdapter adapter = new SimpleUserAdapter(this);
    private FollowLoader loader = new FollowLoader(this);
    /**
     * Counts the pages shown so far. The next scroll request asks for page + 1, and a value of 0
     * means the next result replaces the list.
     */
    private int page = 0;
    private int userId = -1;
    private int followCount = 0;
    private boolean loading = false;
    private TextView headerText;
    private TextView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);

        findViewById(R.id.btn_csvact_back).setOnClickListener(v -> finish());

        emptyView = findViewById(R.id.tv_empty);

        Intent intent = getIntent();
        followCount = intent.getIntExtra("follow", 0);
        headerText = findViewById(R.id.tv_follow_header);
        headerText.setText("共" + followCount + "条相关数据");

        userId = intent.getIntExtra("user_id", -1);
        RecyclerView mRecyclerView = findViewById(R.id.rv_my_follow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        ObservableScrollView scrollView = findViewById(R.id.scroll_my_follow);
        scrollView.setOnScrollListener(() -> {
            // Example: with 15 rows, the request starts once the last visible position passes 12.
            // A list with fewer than 15 rows never asks for more.
            if (layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 3
                    && adapter.getItemCount() >= 15
                    && !loading) {
                loading = true;
                loader.loadFollowings(userId, page + 1);
            }
        });
        loader.loadFollowings(userId, 1);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bus subscription made in onCreate, so the destroyed screen receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        page = 0;
        loader.loadFollowings(userId, 1);
        // Type 0 counts as a new follow and raises the count, and any other type lowers it.
        if (event.type == 0) {
            followCount++;
        } else {
            followCount--;
        }
        headerText.setText("共" + followCount + "条相关数据");
    }

    public void showFollowings(List<UserInfoBean> userInfoBeans) {
        loading = false;
        // The list is cleared before the empty check, so an empty first page leaves the list
        // empty and shows the empty view. Empty responses never advance page.
        emptyView.setVisibility(page == 0 && userInfoBeans.size() == 0 ? View.VISIBLE : View.GONE);
        // On page 0 the old rows are dropped, so a first page replaces the list rather than
        // extending it. This includes a page refetched after an event.
        if (page == 0) adapter.clear();
        if (userInfoBeans.size() == 0) {
            return;
        }
        // 成功提取出UserInfoBeanList后
        adapter.addItems(userInfoBeans); // 增量加载
        page++;
    }
}
