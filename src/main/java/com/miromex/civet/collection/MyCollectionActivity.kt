/*
 * Lists the pictures a user has liked in a three-column grid with paging. The user id and an
 * initial count come from the launching intent. Each onStart resets paging and asks
 * CollectionPresenter for the count and the first page, whose results arrive in setHeaderCount and
 * showPics. Scrolling the enclosing ObservableScrollView near the end requests the next page, and
 * the loading flag holds back further requests until showPics runs.
 */
package com.miromex.civet.collection

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.common.SmallPicAdapter
import com.miromex.civet.common.SmallPicBean
import com.miromex.civet.view.ObservableScrollView
import com.miromex.civet.view.OnScrollListener

class MyCollectionActivity : BaseAcvitity() {
    /**
     * Number of pages already shown; showPics raises it only for non-empty results.
     */
    private var page = 0
    /**
     * Set when a scroll-triggered request is sent and cleared in showPics, so continued scrolling
     * does not request the same page again.
     */
    private var loading = false

    private var userId = -1

    private val adapter = SmallPicAdapter(this)

    private val presenter = CollectionPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)

        findViewById<ConstraintLayout>(R.id.cl_back).setOnClickListener { finish() }

        // The starting header count is read under the key getExtraKey returns, defaulting to 0
        // until setHeaderCount replaces it.
        val count = intent.getIntExtra(extraKey, 0)
        findViewById<TextView>(R.id.tv_collection_header).text = "共${count}条相关数据"

        userId = intent.getIntExtra("user_id", -1)

        findViewById<RecyclerView>(R.id.rv_my_collection).run {
            layoutManager = GridLayoutManager(this@MyCollectionActivity, 3)
            adapter = this@MyCollectionActivity.adapter

        }
        findViewById<ObservableScrollView>(R.id.scroll_my_collection).setOnScrollListener(object : OnScrollListener {
            override fun onScrolled() {
                // Example: with 15 items the next page is requested once position 13 or later is
                // visible (13 > 12). A list of fewer than 15 items never triggers a request.
                if ((findViewById<RecyclerView>(R.id.rv_my_collection).layoutManager as GridLayoutManager).findLastVisibleItemPosition() > adapter.itemCount - 3
                        && adapter.itemCount >= 15
                        && !loading) {
                    loading = true
                    presenter.loadLikedPics(userId, page + 1)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        page = 0
        presenter.loadLikedPicsCount(userId)
        presenter.loadLikedPics(userId, 1)
    }

    fun showPics(smallPicBeans: List<SmallPicBean>) {
        loading = false

        findViewById<TextView>(R.id.loading_text).visibility = View.GONE
        // An empty result leaves page unchanged, so the next scroll asks for the same page again.
        if (smallPicBeans.isEmpty()) return

        page++
        if (page == 1) {
            adapter.clear()
            adapter.addItems(smallPicBeans)
        } else {
            adapter.addItems(smallPicBeans)
        }
    }

    fun setHeaderCount(count: Int) {
        findViewById<TextView>(R.id.tv_collection_header).text = "共${count}条相关数据"
    }

    companion object {
        private val extraKey = "my collection"
        fun getExtraKey(): String = extraKey
    }
}
