/*
 * Shows the user's messages in a paged vertical list, reloading from page 1 on every onStart and
 * fetching further pages through MyMsgLoader as scrolling nears the end. Each page goes to
 * showMessages, which appends it and asks the loader to mark its unread messages as read.
 */
package com.miromex.civet.message

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity

import kotlinx.android.synthetic.main.activity_my_msg.*

class MyMsgActivity: BaseAcvitity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_msg)
        cl_back.setOnClickListener {
            finish()
        }
        val linearLayoutManager = LinearLayoutManager(this)
        rv_my_msg.layoutManager = linearLayoutManager
        rv_my_msg.adapter = adapter
        rv_my_msg.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastIndex = linearLayoutManager.findLastVisibleItemPosition()
                // With 15 rows, a last visible position of 14 exceeds 13 and loads pageCount+1;
                // isLoading keeps one request out at a time.
                if (lastIndex > adapter.itemCount - 2) {
                    if (!isLoading) {
                        isLoading = true
                        presenter.loadPage(pageCount + 1)
                    }
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Each onStart restarts from page 1; old rows are cleared when that page arrives. Scroll
        // events ask for nothing until it has.
        pageCount = 0
        isLoading = true
        presenter.loadPage(pageCount + 1)
    }

    private var pageCount = 0
    private var isLoading = false
    private val presenter = MyMsgLoader(this)
    private val adapter = MyMsgAdapter(this)
    fun showMessages(list: List<MessageBean>?) {
        tv_my_msg_loading.visibility = View.GONE
        isLoading = false
        if (list != null) {
            // An empty page returns before marking anything read and leaves pageCount unchanged,
            // so the next scroll asks for the same page again.
            if (list.isEmpty()) {
                return
            }
            // pageCount counts only non-empty pages received, so it is 1 exactly when the first
            // page of a reload lands and the old rows must go.
            pageCount++
            if (pageCount == 1) {
                adapter.clear()
            }
            adapter.addItems(list)
        }
        // A null list still reaches markRead, with no ids.
        val messageIds = ArrayList<Int>()
        list?.forEach {
            if (!it.hasRead) {
                messageIds.add(it.id)
            }
        }
        presenter.markRead(messageIds)
    }
}
