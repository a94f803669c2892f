/*
 * Shows one user's posts as a three-column grid of small pictures and loads more pages as the user
 * scrolls near the end. onCreateView builds the grid, hooks the outer scroll view and the view
 * model's pics LiveData, then asks for page 1. loadPage records the page number and sets
 * isLoading. showPosts clears that flag when the list arrives, resets the grid on page 1, sets
 * lastPage on an empty result and shows the empty-state view when nothing is listed. userId should
 * be set, through newInstance, before the view is created.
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
import com.miromex.civet.common.SmallPicAdapter
import com.miromex.civet.common.SmallPicBean
import com.miromex.civet.view.ObservableScrollView
import com.miromex.civet.view.OnScrollListener

class OtherUserPostFragment : Fragment() {

    private lateinit var otherUserViewModel: OtherUserViewModel
    private lateinit var adapter: SmallPicAdapter

    var userId = -1
    var page = 1
    private var isLoading = false
    private var lastPage = false

    private lateinit var clNoMsg: ConstraintLayout

    companion object {
        fun newInstance(userId: Int): OtherUserPostFragment {
            val fragment = OtherUserPostFragment()
            fragment.userId = userId
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_other_post, container, false)
        clNoMsg = view.findViewById(R.id.cl_no_msg)
        adapter = SmallPicAdapter(context)
        view.findViewById<RecyclerView>(R.id.rv_other_post).adapter = adapter
        val layoutManager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.rv_other_post).layoutManager = layoutManager
        // The grid does not scroll by itself; the root ObservableScrollView scrolls the whole
        // page, so the layout's root must be that type or the cast below throws.
        view.findViewById<RecyclerView>(R.id.rv_other_post).isNestedScrollingEnabled = false

        (view as ObservableScrollView).setOnScrollListener(object : OnScrollListener {
            override fun onScrolled() {
                val lastIndex = layoutManager.findLastVisibleItemPosition()
                // Fires when the last visible item is among the final two, e.g. with 30 items the
                // index must pass 27, so only 28 or 29 trigger.
                if (lastIndex > adapter.itemCount - 3) {
                    if (!lastPage) {
                        // loadPage sets page before the request, so it always holds the most
                        // recently requested page number, and asks once while a page is on its way.
                        loadPage(page + 1)
                    }
                }
            }
        })
        otherUserViewModel = OtherUserViewModel(context)
        // The observer is tied to the fragment's lifecycle and is the only path into showPosts.
        otherUserViewModel.pics.observe(this, Observer { showPosts(it) })
        loadPage(1)
        return view
    }

    private fun loadPage(page: Int) {
        // A second call while a request is outstanding is dropped and leaves page unchanged.
        if (isLoading) return
        this.page = page
        otherUserViewModel.loadPics(userId, page)
        isLoading = true
    }

    private fun showPosts(pics: List<SmallPicBean>?) {
        isLoading = false
        // A first page always replaces the grid and re-enables paging.
        if (page == 1) {
            lastPage = false
            adapter.clear()
        }
        // A null or empty result ends paging, and the list is still passed to addItems. The
        // empty-state view shows only while the list holds nothing.
        if (pics == null || pics.isEmpty()) {
            lastPage = true
        }
        adapter.addItems(pics)
        clNoMsg.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
