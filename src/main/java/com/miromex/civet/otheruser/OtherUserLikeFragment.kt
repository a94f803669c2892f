/*
 * Shows a three-column grid of the pictures a user has favored, loaded page by page through
 * OtherUserViewModel. loadPage sends a request only when none is pending and records the page
 * number. bindPicList, fed by the favorPics observer, clears the grid on page 1, sets isLastPage
 * on a null or empty page, appends the items and shows or hides the empty view. Scrolling of the
 * root ObservableScrollView asks for the next page near the end of the grid. A PicFavorEvent
 * reloads from page 1 when the fragment shows the signed-in user. Create the fragment through
 * newInstance so that userId is set before onCreateView runs.
 */
package com.miromex.civet.otheruser

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.miromex.civet.R
import com.miromex.civet.common.PicFavorEvent
import com.miromex.civet.common.SmallPicAdapter
import com.miromex.civet.common.SmallPicBean
import com.miromex.civet.login.LoginGuard
import com.miromex.civet.view.ObservableScrollView
import com.miromex.civet.view.OnScrollListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OtherUserLikeFragment : Fragment() {
    /**
     * Set by newInstance; stays -1 otherwise.
     */
    var userId = -1
    var page = 1
    /**
     * Can be read from outside but is changed only by bindPicList.
     */
    var isLastPage = false
        private set

    private lateinit var otherUserViewModel: OtherUserViewModel
    private lateinit var adapter: SmallPicAdapter
    private lateinit var clNoMsg: ConstraintLayout
    /**
     * Set by loadPage and cleared by bindPicList, so that only one request is pending at a time.
     */
    private var isLoading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_other_like, container, false)

        clNoMsg = view.findViewById(R.id.cl_no_msg)

        adapter = SmallPicAdapter(context)
        view.findViewById<RecyclerView>(R.id.rv_other_like).apply {
            adapter = this@OtherUserLikeFragment.adapter
            val gridLayoutManager = GridLayoutManager(this@OtherUserLikeFragment.context, 3)
            layoutManager = gridLayoutManager
            // Nested scrolling is off so that the outer ObservableScrollView does the scrolling,
            // and that view is where the paging listener is attached.
            isNestedScrollingEnabled = false
            (view as ObservableScrollView).setOnScrollListener(object : OnScrollListener {
                override fun onScrolled() {
                    // Loads the next page once the last visible index is within the last two
                    // positions. With 30 items, that is index 28 or 29. loadPage asks once while a
                    // page is on its way.
                    if (gridLayoutManager.findLastVisibleItemPosition() > this@OtherUserLikeFragment.adapter.itemCount - 3 && !isLastPage) {
                        loadPage(page + 1)
                    }
                }
            })
        }

        // The view model is built here, so a new view gets a new one and a new observer.
        otherUserViewModel = OtherUserViewModel(context)
        otherUserViewModel.favorPics.observe(this, Observer { bindPicList(it) })
        // The first load starts after the observer is attached, so page 1 reaches bindPicList.
        loadPage(1)
        // Paired with the unregister in onDestroyView, so events arrive only while a view exists.
        EventBus.getDefault().register(this)

        return view
    }

    private fun loadPage(pageNum: Int) {
        if (!isLoading) {
            // page changes only when a request is actually sent, so an ignored call leaves it
            // unchanged.
            page = pageNum
            otherUserViewModel.loadFavorPics(userId, page)
            isLoading = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(likeEvent: PicFavorEvent) {
        if (userId == LoginGuard.myUserId) {
            // Only the signed-in user's own favorites reload; if a load is still pending, loadPage
            // ignores this call.
            loadPage(1)
        }
    }

    private fun bindPicList(picsRes: List<SmallPicBean>?) {
        // Cleared on every result, null included, so that the next scroll or event can load again.
        isLoading = false
        if (page == 1) {
            // A fresh page 1 turns paging back on after an earlier empty page ended it.
            isLastPage = false
            adapter.clear()
        }
        // A null or empty page ends paging. The empty view shows only while the list holds
        // nothing.
        if(picsRes==null|| picsRes.isEmpty()){
            isLastPage = true
        }
        adapter.addItems(picsRes)
        clNoMsg.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(userId: Int): OtherUserLikeFragment {
            val fragment = OtherUserLikeFragment()
            // Set as a property right after construction, before the fragment creates its view and
            // loads.
            fragment.userId = userId
            return fragment
        }
    }
}
