/*
 * Shows one feed, either the newest pictures or those from followed users, as a two-column
 * staggered grid with pull-to-refresh and load-more. Both gestures call loadPage, which records
 * the page and asks HomeListRepository for it. The answer returns through showPage, which clears
 * the list on page 1, appends the items and records each picture's position. Card taps go through
 * HomeActionRepository, and the resulting EventBus events return to onEvent, which finds the
 * position by id and has the adapter update the card.
 */
package com.miromex.civet.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.miromex.civet.R;
import com.miromex.civet.common.PicFavorEvent;
import com.miromex.civet.common.PicLikeEvent;
import com.miromex.civet.home.search.SearchActivity;
import com.miromex.civet.login.LoginGuard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewestFragment extends Fragment implements HomeItemListener {

    /**
     * Feed kinds passed to newInstance; loadPage sends TYPE_NEWEST to the newest request and any
     * other value to the follow request.
     */
    public static int TYPE_NEWEST = 0;
    public static int TYPE_FOLLOW = 1;

    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View searchView;

    public HomeActionRepository actionRepository;
    public HomeListRepository listRepository;

    /**
     * Last page requested; load-more increments it before the request, and showPage reads it to
     * tell a first page from a later one.
     */
    private int page;
    // picture id -> adapter position
    private Map<Integer, Integer> positionById = new HashMap<>();

    /**
     * It is set only through newInstance, which keeps it in the arguments too, so a fragment that
     * the system recreates reads it back in onCreateView.
     */
    public int fragmentType = TYPE_NEWEST;

    public static NewestFragment newInstance(int type) {
        NewestFragment fragment = new NewestFragment();
        fragment.fragmentType = type;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Set when a page comes back null or empty; load-more then stops at once, and only a refresh
     * clears it.
     */
    private boolean endReached = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newest, container, false);
        // The fragment must come from newInstance, since getArguments is null otherwise and this
        // line would throw.
        fragmentType = getArguments().getInt("type");
        adapter = new HomeAdapter(getContext(), this);
        actionRepository = new HomeActionRepository(getContext());
        listRepository = new HomeListRepository(this);

        recyclerView = view.findViewById(R.id.rv_newest);
        refreshLayout = view.findViewById(R.id.srl_newest);
        searchView = view.findViewById(R.id.sv_newest);

        searchView.setOnClickListener((v) -> {
            startActivity(new Intent(getContext(), SearchActivity.class));
        });

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(2);
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Refresh clears the end flag and starts over at page 1, which showPage treats as a full
        // replace.
        refreshLayout.setOnRefreshListener((layout) -> {
            endReached = false;
            loadPage(1);
        });
        // Example: after page 3 has loaded, load-more sets page to 4 and requests it; if that
        // answer is empty, endReached is set and the next load-more only finishes the spinner.
        refreshLayout.setOnLoadMoreListener((layout) -> {
            if (!endReached) {
                loadPage(++page);
            } else {
                refreshLayout.finishLoadMore();
            }
        });

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        // The follow feed loads by itself only when LoginGuard reports a logged-in user; the
        // newest feed always does.
        if (fragmentType == TYPE_NEWEST || LoginGuard.loggedIn) {
            refreshLayout.autoRefresh();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 0 marks the card favourited and any other type unmarks it. Ids not in this list are
     * ignored, so an event for a picture shown only in the other tab changes nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PicFavorEvent event) {
        if (!positionById.containsKey(event.targetId)) { return; }
        int position = positionById.get(event.targetId);
        if (event.type == 0) {
            favouriteAt(position);
        } else {
            unfavouriteAt(position);
        }
    }

    /**
     * Same lookup for collect events: type 0 marks the card collected, any other type unmarks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PicLikeEvent event) {
        if (!positionById.containsKey(event.targetId)) { return; }
        int position = positionById.get(event.targetId);
        if (event.type == 0) {
            collectAt(position);
        } else {
            uncollectAt(position);
        }
    }

    /**
     * The page is stored before the request so that showPage, called later, can tell whether to
     * clear the list.
     */
    void loadPage(int pageNumber) {
        page = pageNumber;
        if (fragmentType == TYPE_NEWEST) {
            listRepository.loadNewestPage(pageNumber);
        } else {
            listRepository.loadFollowPage(pageNumber);
        }
    }

    /**
     * Ends both the refresh and any load-more animation before looking at the data, so an empty
     * page still stops the spinners.
     */
    void showPage(List<HomeBean> items) {
        refreshLayout.finishRefresh();
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(true);
        }

        // Page 1 replaces the list, so stale positions are dropped along with it.
        if (page == 1) {
            adapter.clear();
            positionById.clear();
        }
        if (items == null || items.size() == 0) {
            endReached = true;
            return;
        }

        // New items start after the current count. For example, with 20 items shown and a page of
        // 10, they get positions 20 to 29; a repeated id maps to its latest position.
        int start = adapter.getItemCount();
        for (int i = start; i < start + items.size(); i++) {
            HomeBean item = items.get(i - start);
            adapter.addItem(item);
            positionById.put(item.id, i);
        }
    }

    /**
     * These listener methods only start the server call; the card changes when the matching event
     * comes back.
     */
    @Override
    public void onFavourite(int picId) {
        actionRepository.favourite(picId);
    }

    @Override
    public void onUnfavourite(int picId) {
        actionRepository.unfavourite(picId);
    }

    @Override
    public void onReport(int picId) {
        actionRepository.report(picId);
    }

    @Override
    public void onCollect(int picId) {
        actionRepository.collect(picId);
    }

    @Override
    public void onUncollect(int picId) {
        actionRepository.uncollect(picId);
    }

    /**
     * Thin wrappers the event handlers use to apply a change at an adapter position already looked
     * up by id.
     */
    void favouriteAt(int position) {
        adapter.markFavourited(position);
    }

    void unfavouriteAt(int position) {
        adapter.unmarkFavourited(position);
    }

    void collectAt(int position) {
        adapter.markCollected(position);
    }

    void uncollectAt(int position) {
        adapter.unmarkCollected(position);
    }

}
