/*
 * Shows the pictures returned by the pic/my request in a three-column grid, paged through
 * PostLoader, which calls showPosts with each page. Each time the screen becomes visible, onStart
 * resets paging and reloads page 1. Scrolling near the end asks for page + 1. Overlapping requests
 * are blocked inside PostLoader, not here.
 */
package com.miromex.civet.mypost;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.base.BaseAcvitity;
import com.miromex.civet.common.SmallPicAdapter;
import com.miromex.civet.common.SmallPicBean;
import com.miromex.civet.view.ObservableScrollView;

import java.util.List;

public class MyPostActivity extends BaseAcvitity {

    private PostLoader loader;
    private SmallPicAdapter adapter;
    /**
     * Counts the pages received so far. showPosts raises it before using it, so a value of 1 marks
     * the first page of a reload.
     */
    private int page = 0;
    private TextView emptyView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        loader = new PostLoader(this);
        emptyView = findViewById(R.id.tv_empty);

        findViewById(R.id.btn_csvact_back).setOnClickListener(v -> finish());


        Intent intent = getIntent();
        int postCount = intent.getIntExtra("post", 0);

        TextView headerText = findViewById(R.id.tv_post_header);
        headerText.setText("共" + postCount + "条相关数据");

        adapter = new SmallPicAdapter(this);
        RecyclerView mRecyclerView = findViewById(R.id.rv_my_post);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        ObservableScrollView scrollView = findViewById(R.id.scroll_my_post);
        scrollView.setOnScrollListener(() -> {
            // With 15 items, the next page is requested once the last visible position exceeds 12.
            // A grid with fewer than 15 items never pages.
            if (layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() - 3
                    && adapter.getItemCount() >= 15) {
                loader.loadPics(page + 1);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        page = 0;
        loader.loadPics(page + 1);
    }

    public void showPosts(List<SmallPicBean> beanList) {
        // The empty view shows only while the grid holds nothing and nothing arrives.
        emptyView.setVisibility(beanList.size() == 0 && adapter.getItemCount() == 0 ? View.VISIBLE : View.INVISIBLE);

        if (beanList.size() == 0) {
            return;
        }
        // Raised before the check below, so after a reset the first nonempty page sees 1 and
        // replaces the grid, while later pages append to it.
        page++;
        if (page == 1) {
            adapter.clear();
            adapter.addItems(beanList);
        } else {
            adapter.addItems(beanList);
        }
    }
}
