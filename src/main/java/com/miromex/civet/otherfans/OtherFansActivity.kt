/*
 * Lists another user's fans in pages loaded through OtherFansViewModel; the user comes from intent
 * extras. loadData asks the view model for a page, and the followers LiveData delivers the result
 * to showUsers. The custom scroll view's callback pulls the next page while not loading and not at
 * the end. Follow events from EventBus update rows, and when they concern the shown user they also
 * adjust the fan count and reload from page 1.
 */
package com.miromex.civet.otherfans

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.common.FollowEvent
import com.miromex.civet.common.SimpleUserAdapter
import com.miromex.civet.user.UserInfoBean
import com.miromex.civet.view.OnScrollListener

import kotlinx.android.synthetic.main.activity_other_fans.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OtherFansActivity: BaseAcvitity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_fans)
        cl_back.setOnClickListener {
            onBackPressed()
        }
        // Missing id or count extras fall back to -1.
        userId = intent.getIntExtra("other_fans_user_id", -1)
        userName = intent.getStringExtra("other_fans_user_name")
        fansCount = intent.getIntExtra("fans_cnt", -1)
        // Names over four characters are cut to four; a seven-letter name shows its first four
        // followed by the ellipsis suffix.
        if (userName.length > 4) {
            tv_other_fans_title.text = userName.substring(0, 4) + "...的粉丝"
        }else{
            tv_other_fans_title.text = userName + "的粉丝"
        }
        tv_other_fans_header.text = "共" + fansCount.toString() + "条相关数据"
        EventBus.getDefault().register(this)
        rv_other_fans.adapter = adapter
        rv_other_fans.layoutManager = LinearLayoutManager(this)
        scroll_other_fans.setOnScrollListener(object : OnScrollListener {
            override fun onScrolled() {
                // page is bumped here and loadData stores the same value, which showUsers later
                // reads.
                if (!isEnd && !isLoading) {
                    page++
                    loadData(page)
                }
            }
        })
        // LiveData delivers to this observer only while the activity is at least started.
        viewModel.followers.observe(this, object : Observer<List<UserInfoBean>> {
            override fun onChanged(t: List<UserInfoBean>?) {
                showUsers(t)
            }
        })
        loadData(1)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followEvent: FollowEvent) {
        // Type 0 marks the user followed and any other type marks them unfollowed; the header is
        // rewritten after either.
        if (followEvent.type == 0) {
            adapter.markFollowed(followEvent.userId)
            if (userId == followEvent.userId) {
                fansCount++
                loadData(1)
            }
        } else {
            adapter.markUnfollowed(followEvent.userId)
            if (userId == followEvent.userId) {
                fansCount--
                loadData(1)
            }
        }
        tv_other_fans_header.text = "共" + fansCount.toString() + "条相关数据"
    }

    private var fansCount = 0
    private var userId = -1
    private var userName = ""
    private val viewModel = OtherFansViewModel(this)
    private val adapter = SimpleUserAdapter(this)
    var page = 1
    private fun loadData(page: Int) {
        isLoading = true
        this.page = page
        // A page-1 load reopens paging after an end was reached.
        if (page == 1) {
            isEnd = false
        }
        viewModel.loadFollowers(userId, page)
    }
    private var isLoading = false
    private var isEnd = false
    private fun showUsers(list: List<UserInfoBean>?) {
        isLoading = false
        loading_text.visibility = View.GONE
        // A page-1 reply empties the list first; a null or empty page sets isEnd but is still
        // handed to addItems.
        if (page == 1) {
            adapter.clear()
        }
        if (list == null || list.isEmpty()) {
            isEnd = true
        }
        adapter.addItems(list)
    }
}
