/*
 * Runs a paged picture search and shows the hits in a two-column staggered grid. The search button
 * starts at page 1, and scrolling near the end asks SearchPresenter for the next page. The reply
 * arrives in showResults, which appends the pictures and records each picture id's adapter index.
 * Favourite and like events from EventBus use that map to update the matching rows, and
 * HomeItemListener callbacks are passed on to HomeActionRepository.
 */
package com.miromex.civet.home.search

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.inputmethod.InputMethodManager

import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.common.PicFavorEvent
import com.miromex.civet.common.PicLikeEvent
import com.miromex.civet.home.HomeActionRepository
import com.miromex.civet.home.HomeAdapter
import com.miromex.civet.home.HomeItemListener

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity: BaseAcvitity(), HomeItemListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        EventBus.getDefault().register(this)
        // Two spans, so findLastVisibleItemPositions below returns one last position per column,
        // and max picks the furthest.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_search.layoutManager = layoutManager
        rv_search.adapter = adapter
        rv_search.setItemViewCacheSize(2)
        rv_search.isNestedScrollingEnabled = false
        rv_search.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the last row is visible, the next page is asked for while the last page
                // was not empty.
                val lastIndex = layoutManager.findLastVisibleItemPositions(null).max()
                // With 20 items and a furthest visible position of 19, 19 > 18, so page+1 is
                // requested; searchPage drops the call while a request is still out.
                if (adapter.itemCount > 0 && lastIndex > adapter.itemCount - 2 && !isEnd) {
                    searchPage(page + 1)
                }
            }
        })
        tv_search.setOnClickListener {
            searchPage(1)
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        }
    }

    private val searchPresenter = SearchPresenter(this)
    private val actionRepository = HomeActionRepository(this)
    private val adapter = HomeAdapter(this, this)
    /**
     * page is the last page asked for, isLoading blocks overlapping requests until showResults
     * runs, and isEnd stops scroll paging after an empty page.
     */
    private var page = 1
    private var isLoading = false
    private var isEnd = false
    private fun searchPage(page: Int) {
        if (isLoading) {
            return
        }
        // The page is stored before the reply so showResults can tell a fresh search (page 1) from
        // an appended page.
        this.page = page
        this.isLoading = true
        val query = et_search.text.toString()
        searchPresenter.loadResults(query, page)
        if (page == 1) {
            tv_search_cnt.text = "努力搜索中..."
        }
    }

    fun showResults(searchBean: SearchBean){
        val list = searchBean.pictures
        isLoading = false
        // A page-1 reply replaces the rows, the id map and the end flag, and the header shows the
        // bean's total.
        if (page == 1) {
            adapter.clear()
            positionById.clear()
            isEnd = false
            tv_search_cnt.text = "共搜到" + searchBean.total.toString() + "条相关数据"
        }
        // An empty or missing page ends scroll paging until a new search starts at page 1.
        if (list == null || list.isEmpty()) {
            isEnd = true
            return
        }
        //提交数据到HomeAdapter，并记录每张图片在列表中的位置
        val lastPosition = adapter.itemCount
        val newSize = list.size
        // With 20 rows shown and 10 new pictures, indices 20 to 29 are recorded, each for the row
        // addItem just appended.
        for (index in lastPosition until (lastPosition + newSize)) {
            val homeBean = list[index - lastPosition]
            adapter.addItem(homeBean)
            positionById[homeBean.id] = index
        }
    }

    /**
     * Only ids already in positionById are acted on; type 0 marks the row and any other type
     * unmarks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PicFavorEvent) {
        val position = positionById[event.targetId]
        if (position != null) {
            if (event.type == 0) {
                favouriteAt(position)
            } else {
                unfavouriteAt(position)
            }
        }
    }

    /**
     * Like events drive the adapter's collected marks in the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PicLikeEvent) {
        val position = positionById[event.targetId]
        if (position != null) {
            if (event.type == 0) {
                collectAt(position)
            } else {
                uncollectAt(position)
            }
        }
    }

    /**
     * Picture id to adapter index; a repeated id keeps the index of its latest row.
     */
    private val positionById = HashMap<Int, Int>()
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * These callbacks only pass the action to the repository; row marks change only in the event
     * handlers above.
     */
    override fun onFavourite(picId: Int) {
        actionRepository.favourite(picId)
    }

    override fun onUnfavourite(picId: Int) {
        actionRepository.unfavourite(picId)
    }

    override fun onReport(picId: Int) {
        actionRepository.report(picId)
    }

    override fun onCollect(picId: Int) {
        actionRepository.collect(picId)
    }

    override fun onUncollect(picId: Int) {
        actionRepository.uncollect(picId)
    }

    private fun favouriteAt(position: Int) {
        adapter.markFavourited(position)
    }

    private fun unfavouriteAt(position: Int) {
        adapter.unmarkFavourited(position)
    }

    private fun collectAt(position: Int) {
        adapter.markCollected(position)
    }

    private fun uncollectAt(position: Int) {
        adapter.unmarkCollected(position)
    }

}
