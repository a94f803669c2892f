/*
 * Shows a paged two-column list of recommended users with follow controls. CommendPresenter
 * delivers pages to showUsers, which appends them to SpiritPainterAdapter and records each user
 * id's adapter position in positionMap. Follow and unfollow requests go through FollowHelper, and
 * FollowEvents received over EventBus update only the matching row through positionMap. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy. Scrolling near the end
 * requests further pages until an empty page sets noMore.
 */
package com.miromex.civet.commend.spiritpainter

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.commend.CommendPicBean
import com.miromex.civet.commend.CommendPresenter
import com.miromex.civet.commend.CommendUserBean
import com.miromex.civet.commend.CommendView
import com.miromex.civet.common.FollowEvent
import com.miromex.civet.common.FollowHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpiritPainterActivity : BaseAcvitity(), CommendView {

    var page = 1
    var noMore = false
        private set
    private var loading = false

    /**
     * Maps user id to adapter position; if an id appears twice, the later position overwrites the
     * earlier one.
     */
    private val positionMap = HashMap<Int, Int>()

    val adapter = SpiritPainterAdapter(this)
    val loader = CommendPresenter(this)

    private val followHelper = FollowHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spirit_painter)

        findViewById<ConstraintLayout>(R.id.cl_back).setOnClickListener { onBackPressed() }

        EventBus.getDefault().register(this)


        findViewById<RecyclerView>(R.id.rv_spirit_painter).adapter = adapter
        val manager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_spirit_painter).layoutManager = manager

        findViewById<RecyclerView>(R.id.rv_spirit_painter).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires when the last item becomes visible, once while a page is on its way. page
                // is advanced before the request, so page always names the last page asked for.
                if (manager.findLastVisibleItemPosition() > adapter.itemCount - 2
                        && !noMore && !loading) {
                    loading = true
                    page++
                    loader.loadUsers(page)
                }
            }
        })
        loader.loadUsers(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread so the adapter can be changed directly; type 0 means followed
     * and any other type means unfollowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followEvent: FollowEvent) {
        if (followEvent.type == 0) {
            onFollowed(followEvent.userId)
        } else {
            onUnfollowed(followEvent.userId)
        }
    }

    fun follow(userId: Int) {
        followHelper.followUser(userId)
    }

    fun unfollow(userId: Int) {
        followHelper.unfollowUser(userId)
    }

    override fun showUsers(beanData: CommendUserBean?) {
        loading = false
        // On the first page the list, the position map and noMore are all reset, so a fresh load
        // starts from an empty state.
        if (page == 1) {
            adapter.clear()
            positionMap.clear()
            noMore = false
        }
        // A null bean, null info or an empty list ends paging, and onScrolled then stops asking
        // for pages.
        if (beanData == null || beanData.info == null || beanData.info!!.isEmpty()) {
            noMore = true
            return
        }
        // Example: with 10 items shown and 6 arriving, ids are mapped to positions 10 through 15
        // in arrival order.
        val start = adapter.itemCount
        val end = start + beanData.info!!.size
        for (position in start until end) {
            positionMap[beanData.info!![position - start].id] = position
            adapter.addItem(beanData.info!![position - start])
        }
    }

    fun onFollowed(userId: Int) {
        // Ids that are not in the current list are ignored.
        val position = positionMap[userId]
        if (position != null) {
            adapter.markFollowed(position)
        }
    }

    fun onUnfollowed(userId: Int) {
        val position = positionMap[userId]
        if (position != null) {
            adapter.markUnfollowed(position)
        }
    }

    /**
     * This screen shows no pictures, so the picture results from CommendView are ignored.
     */
    override fun showPics(beanData: CommendPicBean?) {
    }
}
