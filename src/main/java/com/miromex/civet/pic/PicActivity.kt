/*
 * Shows one picture with its author, description, date, like and collect counts, follow state and
 * a paged comment list, and lets the user post a comment. onCreate reads the picture id from the
 * intent, registers with EventBus, wires the comment box and scroll paging, and asks PicViewModel
 * for the picture; bindPic then fills the views and requests the first comment page, and
 * addComments appends each page that arrives. Like, collect and follow clicks only call a helper;
 * the flags and button looks change when a matching EventBus event reaches an onEvent handler. The
 * hasFavorited, hasLiked and hasFollowed flags choose whether the next click adds or removes.
 */
package com.miromex.civet.pic

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.miromex.civet.R
import com.miromex.civet.util.DateFormatter
import com.miromex.civet.util.ResizeTransformation
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.common.FollowEvent
import com.miromex.civet.common.FollowHelper
import com.miromex.civet.common.PicFavorEvent
import com.miromex.civet.common.PicFavorHelper
import com.miromex.civet.common.PicLikeEvent
import com.miromex.civet.common.PicLikeHelper
import com.miromex.civet.login.LoginGuard
import com.miromex.civet.otheruser.OtherUserActivity
import com.miromex.civet.view.ObservableScrollView
import com.miromex.civet.view.OnScrollListener

import de.hdodenhof.circleimageview.CircleImageView

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PicActivity : BaseAcvitity() {
    private val picViewModel = PicViewModel(this)
    private val commentAdapter = CommentAdapter(this)
    private val followHelper = FollowHelper(this)
    private val likeHelper = PicFavorHelper(this)
    private val collectHelper = PicLikeHelper(this)

    private var picId = 0
    private var authorId = 0

    private var hasFavorited = false
    private var hasLiked = false
    private var hasFollowed = false

    private var commentCount = 0
    /**
     * Counts comment pages received so far; 0 until the first page arrives.
     */
    private var commentPage = 0
    private var commentsLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_pic)
        // Falls back to 0 when the extra is missing.
        picId = intent.getIntExtra(picIdKey, 0)
        findViewById<ConstraintLayout>(R.id.cl_back).setOnClickListener { onBackPressed() }

        // Paired with the unregister in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this)

        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_pic_comments).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_pic_comments).adapter = commentAdapter
        findViewById<Button>(R.id.bt_pic_add_comment).setOnClickListener {
            // Returns without posting when LoginGuard.checkLogin reports false.
            if (!LoginGuard.checkLogin(this)) {
                return@setOnClickListener
            }
            // Text made only of spaces is not empty here and is posted.
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_pic_add_comment).text)) {
                picViewModel.postComment(picId, findViewById<EditText>(R.id.et_pic_add_comment).text.toString())
            } else {
                Toasty.info(this, "请输入评论", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ObservableScrollView>(R.id.scroll_pic).setOnScrollListener(object : OnScrollListener {
            override fun onScrolled() {
                // With 20 comments the last visible index must pass 17, so 18 or 19 can trigger a
                // load.
                if (linearLayoutManager.findLastVisibleItemPosition() > commentAdapter.itemCount - 3) {
                    // Paging starts only after 15 or more comments are shown. commentPage advances
                    // only when a page arrives, so commentsLoading keeps scroll events before that
                    // from asking for the same page again.
                    if (commentAdapter.itemCount >= 15 && !commentsLoading) {
                        commentsLoading = true
                        picViewModel.loadComments(picId, commentPage + 1)
                    }
                }
            }
        })
        picViewModel.loadPic(picId)
        findViewById<Button>(R.id.btn_menu).setOnClickListener {
            ReportDialog(this, picId).show()
        }
        // Both observers unwrap with !!, so a null value from either LiveData throws.
        picViewModel.pic.observe(this, Observer { bindPic(it!!) })
        picViewModel.comments.observe(this, Observer { addComments(it!!) })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(likeEvent: PicFavorEvent) {
        // Events for other pictures are ignored; type 0 adds, type 1 removes, other types do
        // nothing.
        if (likeEvent.targetId != picId)
            return
        when (likeEvent.type) {
            0 -> onLikeAdded()
            1 -> onLikeRemoved()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followEvent: FollowEvent) {
        // authorId stays 0 until bindPic runs, so follow events before that do not match a real
        // author.
        if (followEvent.userId != authorId)
            return
        when(followEvent.type) {
            0 -> markFollowed()
            1 -> markUnfollowed()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(collectEvent: PicLikeEvent) {
        // PicLikeEvent drives the collect button, while PicFavorEvent drives the like count.
        if (collectEvent.targetId != picId)
            return
        when(collectEvent.type) {
            0 -> markCollected()
            1 -> markUncollected()
        }
    }

    private fun bindPic(picBean: PicBean) {
        // Set first so follow events arriving after binding match this author.
        authorId = picBean.userId
        Glide.with(this).load(picBean.userAvatar).into(findViewById<CircleImageView>(R.id.iv_pic_author_avatar))
        findViewById<TextView>(R.id.tv_pic_user_name).text = picBean.userNickname
        findViewById<TextView>(R.id.tv_pic_user_sign).text = picBean.userSign
        findViewById<TextView>(R.id.tv_pic_title).text = picBean.type
        // The label is wrapped in a colored font tag and rendered through Html.fromHtml along with
        // the description.
        val content = "<font color='#FC687A'>简介 </font>" + picBean.desc
        findViewById<TextView>(R.id.tv_pic_content).text = Html.fromHtml(content)
        // The header image is a blurred, top-cropped copy loaded without Picasso's memory cache.
        Picasso.get().load(picBean.filePath).fit().centerCrop(Gravity.TOP).transform(BlurTransformation()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.ARGB_4444).into(findViewById<ImageView>(R.id.img_status_toolbar))
        // ResizeTransformation gets the image view's width as measured at this moment.
        Picasso.get().load(picBean.fileOriginPath).placeholder(R.drawable.placeholder_img).transform(ResizeTransformation(findViewById<ImageView>(R.id.iv_pic).width)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).into(findViewById<ImageView>(R.id.iv_pic))
        showPicDate(picBean.createdAt)
        findViewById<CircleImageView>(R.id.iv_pic_author_avatar).setOnClickListener { OtherUserActivity.start(this, picBean.userId) }
        findViewById<TextView>(R.id.tv_pic_user_name).setOnClickListener { OtherUserActivity.start(this, picBean.userId) }
        findViewById<ImageView>(R.id.iv_pic).setOnClickListener {
            Intent(this, BigImgActivity::class.java).apply {
                putExtra(BigImgActivity.PIC_URI_KEY, picBean.fileOriginPath)
                startActivity(this)
            }
        }
        /* 喜欢 */
        hasFavorited = picBean.hasFavorited
        // Only the favorited case sets a color here; otherwise the layout's color stays.
        if (hasFavorited)
            findViewById<TextView>(R.id.tv_like_cnt).setTextColor(resources.getColor(R.color.colorPrimary))
        // onLikeAdded and onLikeRemoved parse this text back to a number, so it must remain a
        // plain integer.
        findViewById<TextView>(R.id.tv_like_cnt).text = picBean.favours.toString()
        findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            if (!LoginGuard.checkLogin(this)) {
                return@setOnClickListener
            }
            // The handler only calls the helper; hasFavorited and the count change in onLikeAdded
            // or onLikeRemoved once the PicFavorEvent arrives.
            if (hasFavorited)
                likeHelper.unfavorPic(picBean.id)
            else
                likeHelper.favorPic(picBean.id)
        }
        /* 收藏 */
        hasLiked = picBean.hasLiked
        if (picBean.hasLiked)
            markCollected()
        findViewById<Button>(R.id.btn_collect).setOnClickListener {
            if (!LoginGuard.checkLogin(this)) {
                return@setOnClickListener
            }
            if (hasLiked)
                // Uses picId, whereas the like handler uses picBean.id.
                collectHelper.unlikePic(picId)
            else
                collectHelper.likePic(picId)
        }
        /* 关注 */
        hasFollowed = picBean.userHasFollowed
        if (picBean.userHasFollowed)
            markFollowed()
        findViewById<Button>(R.id.btn_follow).setOnClickListener {
            if (!LoginGuard.checkLogin(this)) {
                return@setOnClickListener
            }
            if (hasFollowed)
                followHelper.unfollowUser(picBean.userId)
            else
                followHelper.followUser(picBean.userId)
        }

        // Kept so onCommentPosted can raise the title count without reloading the picture.
        commentCount = picBean.commentCount
        if (picBean.commentCount == 0)
            findViewById<TextView>(R.id.tv_comment_title).text = "网友评论(暂无)"
        else
            findViewById<TextView>(R.id.tv_comment_title).text = "网友评论(" + picBean.commentCount + ")"

        // The first comment page is requested only after the picture is bound.
        picViewModel.loadFirstCommentPage(picId)
    }

    fun addComments(comments: List<CommentBean>?) {
        // Cleared even on an empty result so a later scroll can ask again.
        commentsLoading = false
        if(comments == null || comments.isEmpty()) return
        // An empty page leaves commentPage as it was, so the next scroll requests the same page
        // number again.
        commentPage++
        if (commentPage == 1)
            commentAdapter.clear()
        commentAdapter.addItems(comments)
    }

    private fun showPicDate(createdAt: Int) {
        // createdAt is in seconds; multiplying by 1000L gives milliseconds as a Long, since
        // 1,500,000,000 times 1000 would overflow an Int.
        findViewById<TextView>(R.id.tv_pic_pic_date).text = DateFormatter.format(createdAt * 1000L)
    }

    fun onLikeAdded() {
        hasFavorited = true
        val likeCntTv = findViewById<TextView>(R.id.tv_like_cnt)
        val likeCntStr = likeCntTv.text.toString()
        // Counts from the shown text, e.g. "12" becomes "13".
        likeCntTv.text = (Integer.parseInt(likeCntStr) + 1).toString()
        findViewById<TextView>(R.id.tv_like_cnt).setTextColor(resources.getColor(R.color.colorPrimary))
    }

    fun onLikeRemoved() {
        hasFavorited = false
        val likeCntTv = findViewById<TextView>(R.id.tv_like_cnt)
        val likeCntStr = likeCntTv.text.toString()
        // E.g. "12" becomes "11"; nothing stops the value going below zero.
        likeCntTv.text = (Integer.parseInt(likeCntStr) - 1).toString()
        findViewById<TextView>(R.id.tv_like_cnt).setTextColor(resources.getColor(R.color.titleTextBlack))
    }

    /**
     * Adds the new comment locally and raises commentCount, e.g. from 0 to 1, replacing the "no
     * comments" title with a count of 1.
     */
    fun onCommentPosted(commentBean: CommentBean) {
        Toasty.success(this, "评论成功", Toast.LENGTH_SHORT).show()
        commentAdapter.addComment(commentBean)
        commentCount++
        findViewById<TextView>(R.id.tv_comment_title).text = "网友评论(" + commentCount.toString() + ")"
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        // Clears the box so the same text is not posted twice by accident.
        findViewById<EditText>(R.id.et_pic_add_comment).setText("")
    }

    /**
     * hasLiked set here makes the next collect click call unlikePic.
     */
    fun markCollected() {
        hasLiked = true
        findViewById<Button>(R.id.btn_collect).setBackgroundResource(R.drawable.shape_cancel_collect)
        findViewById<Button>(R.id.btn_collect).text = "取消收藏"
    }
    /**
     * hasLiked cleared here makes the next collect click call likePic.
     */
    fun markUncollected() {
        hasLiked = false
        findViewById<Button>(R.id.btn_collect).setBackgroundResource(R.drawable.shape_button)
        findViewById<Button>(R.id.btn_collect).text = "收藏"
    }
    /**
     * hasFollowed set here makes the next follow click call unfollowUser.
     */
    fun markFollowed() {
        hasFollowed = true
        findViewById<Button>(R.id.btn_follow).setBackgroundResource(R.drawable.shape_cancel_follow)
        findViewById<Button>(R.id.btn_follow).text = "取消关注"
        findViewById<Button>(R.id.btn_follow).setTextColor(Color.WHITE)
    }
    /**
     * hasFollowed cleared here makes the next follow click call followUser.
     */
    fun markUnfollowed() {
        hasFollowed = false
        findViewById<Button>(R.id.btn_follow).setBackgroundResource(R.drawable.shape_follow)
        findViewById<Button>(R.id.btn_follow).text = "关注"
        findViewById<Button>(R.id.btn_follow).setTextColor(Color.parseColor("#1ECFD6"))
    }

    companion object {
        /**
         * Intent extra key under which onCreate reads the picture id.
         */
        val picIdKey = "pic-id-key"
    }
}
