/*
 * Shows the paged list of users that one user follows, with a title and a total count taken from
 * the launching intent. loadData marks a load as pending, stores the page and asks the view model.
 * The observed followings list comes back through showList, which clears the adapter on page 1,
 * marks the end on a null or empty page and appends. Scrolling asks for the next page only when no
 * load is pending and more data may exist. Follow events from EventBus update the adapter's marks,
 * and on the signed-in user's own list they also adjust the count and reload from page 1.
 */
package com.miromex.civet.otherfollow

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.common.FollowEvent
import com.miromex.civet.common.SimpleUserAdapter
import com.miromex.civet.login.LoginGuard
import com.miromex.civet.user.UserInfoBean
import com.miromex.civet.view.OnScrollListener
import kotlinx.android.synthetic.main.activity_other_follow.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OtherFollowActivity : BaseAcvitity() {

    /**
     * Stays -1 when the intent carries no "other_follow_user_id" extra.
     */
    private var userId: Int = -1
    private var userName: String = ""
    /**
     * Starts from the "follow_cnt" extra, or -1 if it is absent, and after that changes only
     * through follow events, never from the loaded list.
     */
    private var followCount = 0
    private var isNoMoreData = false
    private var isLoading = false
    private val viewModel = OtherFollowViewModel(this)
    private val adapter = SimpleUserAdapter(this)
    /**
     * Holds the last page requested; showList reads it to decide whether to clear, so it must be
     * set before the result arrives.
     */
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_follow)
        cl_back.setOnClickListener { finish() }
        userId = intent.getIntExtra("other_follow_user_id", -1)
        userName = intent.getStringExtra("other_follow_user_name")
        followCount = intent.getIntExtra("follow_cnt", -1)

        when {
            // A six-character name keeps its first four characters followed by "...".
            userName.length > 4 -> tv_other_follow_title.text = userName.substring(0, 4) + "...的关注"
            else -> tv_other_follow_title.text = userName + "的关注"
        }
        tv_other_follow_header.text = "共${followCount}条相关数据"

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        rv_other_follow.adapter = adapter
        rv_other_follow.layoutManager = LinearLayoutManager(this)
        scroll_other_follow.setOnScrollListener(object : OnScrollListener {
            override fun onScrolled() {
                if (!isNoMoreData && !isLoading) {
                    // The page is advanced before loadData so that the request uses the new
                    // number.
                    page++
                    loadData(page)
                }
            }
        })
        // The observer is attached before the first load so that the first result reaches
        // showList.
        viewModel.followings.observe(this, Observer { showList(it) })
        loadData(page)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followEvent: FollowEvent) {
        // Type 0 is handled as a follow and any other value as an unfollow. The count and the
        // reload change only when userId equals LoginGuard.myUserId.
        if (followEvent.type == 0) {
            adapter.markFollowed(followEvent.userId)
            if (userId == LoginGuard.myUserId) {
                followCount++
                loadData(1)
            }
        } else {
            adapter.markUnfollowed(followEvent.userId)
            if (userId == LoginGuard.myUserId) {
                followCount--
                loadData(1)
            }
        }
        tv_other_follow_header.text = "共${followCount}条相关数据"
    }


    private fun loadData(page: Int) {
        isLoading = true
        // Stored so that showList knows whether the incoming list starts over.
        this.page = page
        if (page == 1) {
            // A reload from page 1 turns scroll paging back on after an earlier empty page ended
            // it.
            isNoMoreData = false
        }
        viewModel.loadFollowings(userId, page)
    }

    private fun showList(userList: List<UserInfoBean>?) {
        // Cleared on every result, null included, so that scrolling can request again.
        isLoading = false
        loading_text.visibility= View.GONE
        if (page == 1) {
            adapter.clear()
        }
        if (userList == null || userList.isEmpty()) {
            isNoMoreData = true
        }
        adapter.addItems(userList)
    }
}
