/*
 * Shows recommendations as a horizontal strip of users above a three-column picture grid, all
 * inside one scroll view. CommendPresenter fetches both and answers through CommendView: showUsers
 * refills the strip, and showPics appends pages to the grid. Paging relies on the scroll listener
 * together with the page and loading fields. onStart restarts from page 1.
 */
package com.miromex.civet.commend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miromex.civet.R;
import com.miromex.civet.commend.spiritpainter.SpiritPainterActivity;
import com.miromex.civet.common.SmallPicAdapter;
import com.miromex.civet.view.ObservableScrollView;

public class CommendFragment extends Fragment implements CommendView{

    private CommendPresenter presenter;
    private RecyclerView painterList;
    private CommendUserAdapter userAdapter;
    private SmallPicAdapter picAdapter;
    private RecyclerView picList;
    /**
     * Last page requested; showPics reads it to decide whether to clear the grid, so loadPage sets
     * it before the request goes out.
     */
    private int page = 1;
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commend, container, false);
        presenter = new CommendPresenter(this);
        painterList = view.findViewById(R.id.rv_best_painter);
        userAdapter = new CommendUserAdapter(getContext());
        painterList.setAdapter(userAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        painterList.setLayoutManager(layoutManager);
        picList = view.findViewById(R.id.rv_commend_pic);
        picAdapter = new SmallPicAdapter(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        picList.setLayoutManager(gridLayoutManager);
        picList.setAdapter(picAdapter);
        // With nested scrolling off, the grid moves with the outer ObservableScrollView, so paging
        // listens to that view and not to the RecyclerView.
        picList.setNestedScrollingEnabled(false);
        ObservableScrollView scrollView = view.findViewById(R.id.scroll_commend);
        scrollView.setOnScrollListener(() -> {
            // Asks for the next page once the last visible cell is among the final two. For
            // example, with 30 items this happens when position 28 or 29 shows. loading blocks
            // further requests while a page is on its way, and after an empty page.
            if ((gridLayoutManager.findLastVisibleItemPosition() > picAdapter.getItemCount() - 3) && !loading) {
                loading = true;
                // The pre-increment stores the next number before loadPage runs, e.g. after page 3
                // the request is for page 4.
                loadPage(++page);
            }
        });
        view.findViewById(R.id.cl_view_all).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), SpiritPainterActivity.class));
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads page 1, so returning to the fragment resets the grid to its first
        // page.
        loadPage(1);
    }

    private void loadPage(int page) {
        this.page = page;
        // Users are always fetched at page 1, so each picture page also refetches and redraws the
        // user strip.
        presenter.loadUsers(1);
        presenter.loadPics(page);
    }

    @Override
    public void showUsers(CommendUserBean bean) {
        // Clearing first keeps repeated loads from stacking duplicate users in the strip.
        userAdapter.clear();
        // The total counts all recommended users, and the four shown cells are subtracted, e.g. a
        // total of 12 shows "+8".
        userAdapter.setExtraCount(bean.total - 4);
        userAdapter.addItems(bean.info);
    }

    @Override
    public void showPics(CommendPicBean bean) {
        // Each page re-enables paging, also after an earlier empty page. Page 1 resets the grid.
        loading = false;
        if (page == 1){
            picAdapter.clear();
        }
        // an empty page stops further paging
        if (bean.info == null || bean.info.size() == 0){
            loading = true;
            return;
        }
        picAdapter.addItems(bean.info);
    }

}
