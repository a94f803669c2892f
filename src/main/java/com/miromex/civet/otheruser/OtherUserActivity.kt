/*
 * Shows another user's profile, with avatar, name, counts and signature from the view model, a
 * follow button, and tabs from OtherUserPagerAdapter built for the same user id. The counts are
 * kept only as text in their views. Follow events add or subtract one from that text, and the fans
 * and follows listeners read it back when they start the list screens, so those screens open with
 * the adjusted numbers. showFollowed and showUnfollowed change the button's look and its click
 * action together, so the action matches the label. Launch through start, which sets the "user_id"
 * extra that onCreate reads.
 */
package com.miromex.civet.otheruser

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.squareup.picasso.Picasso
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.common.FollowEvent
import com.miromex.civet.common.FollowHelper
import com.miromex.civet.login.LoginGuard
import com.miromex.civet.otherfans.OtherFansActivity
import com.miromex.civet.otherfollow.OtherFollowActivity
import com.miromex.civet.user.UserInfoBean
import com.miromex.civet.util.TabUtils
import kotlinx.android.synthetic.main.activity_other_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OtherUserActivity : BaseAcvitity() {
    /**
     * Stays -1 when the intent has no "user_id" extra.
     */
    private var userId: Int = -1
    private val viewModel = OtherUserViewModel(this)
    private val followHelper = FollowHelper(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_other_user)

        userId = intent.getIntExtra("user_id", -1)

        img_back.setOnClickListener { onBackPressed() }
        EventBus.getDefault().register(this)
        // The observer is attached before loadUser so that the result reaches bindUser.
        viewModel.user.observe(this, Observer { userInfoBean -> bindUser(userInfoBean) })
        viewModel.loadUser(userId)

        // The pager adapter gets the same user id as the profile, so the tabs show this user's
        // content.
        vp_other_user.adapter = OtherUserPagerAdapter(supportFragmentManager, userId)
        tab_other_user.setupWithViewPager(vp_other_user)
        TabUtils.adjustTabLayout(tab_other_user, 36)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followEvent: FollowEvent) {
        // Type 0 counts as a follow; any other type is handled as an unfollow.
        if (followEvent.type == 0) {
            onFollowed(followEvent.userId)
        } else {
            onUnfollowed(followEvent.userId)
        }
    }

    private fun bindUser(user: UserInfoBean?) {
        // With a null user nothing changes, and the fans and follows click listeners stay unset
        // until a user arrives.
        if (user == null) {
            return
        }
        Picasso.get().load(user.avatar).placeholder(R.drawable.placeholder_user).into(img_other_user_avatar)
        tv_other_user_name.text = user.nickname
        // followedUserCount fills the fans view and followUserCount fills the follows view.
        tv_other_user_fans_cnt.text = user.followedUserCount.toString()
        tv_other_user_follow_cnt.text = user.followUserCount.toString()
        tv_other_user_post_cnt.text = user.picCount.toString()
        tv_other_user_sign.text = user.sign
        if (user.hasFollowed) {
            showFollowed()
        } else {
            showUnfollowed()
        }
        // The listeners are rebuilt on each bind, so they carry the latest user's nickname.
        ll_other_user_fans.setOnClickListener(FansClickListener(user, this))
        ll_other_user_follows.setOnClickListener(FollowsClickListener(user, this))
    }

    fun onFollowed(targetId: Int) {
        // Only an event about this profile's own user changes its button and fans count.
        if(targetId == userId) {
            showFollowed()
            // Parses the shown number and adds one, so "12" becomes "13"; the view must hold an
            // integer, which bindUser puts there.
            val fansCnt = tv_other_user_fans_cnt.text.toString().toInt() + 1
            tv_other_user_fans_cnt.text = fansCnt.toString()
        }
        // The follow count changes for any target when userId equals LoginGuard.myUserId.
        if(userId== LoginGuard.myUserId){
            val followCnt = tv_other_user_follow_cnt.text.toString().toInt() + 1
            tv_other_user_follow_cnt.text = followCnt.toString()
        }
    }

    /**
     * Works like onFollowed but subtracts one, so a fans count of "12" becomes "11".
     */
    fun onUnfollowed(targetId: Int) {
        if(targetId == userId) {
            showUnfollowed()
            val fansCnt = tv_other_user_fans_cnt.text.toString().toInt() - 1
            tv_other_user_fans_cnt.text = fansCnt.toString()
        }
        if(userId== LoginGuard.myUserId){
            val followCnt = tv_other_user_follow_cnt.text.toString().toInt() - 1
            tv_other_user_follow_cnt.text = followCnt.toString()
        }
    }

    private fun showFollowed() {
        btn_other_user_follow.setBackgroundResource(R.drawable.shape_other_user_followed)
        btn_other_user_follow.setTextColor(Color.parseColor("#999999"))
        btn_other_user_follow.text = "已关注"
        // The click only asks followHelper to unfollow; the button and counts change later, when
        // onEvent receives the matching FollowEvent.
        btn_other_user_follow.setOnClickListener { followHelper.unfollowUser(userId) }
    }

    private fun showUnfollowed() {
        btn_other_user_follow.setBackgroundResource(R.drawable.shape_other_user_follow)
        btn_other_user_follow.setTextColor(Color.WHITE)
        btn_other_user_follow.text = "关注"
        // As with the unfollow action, the view is updated by the FollowEvent that follows, not by
        // the click itself.
        btn_other_user_follow.setOnClickListener { followHelper.followUser(userId) }
    }

    /**
     * Opens OtherFansActivity with this profile's id, the bound nickname and the fans count shown
     * at the time of the click.
     */
    private class FansClickListener(val user: UserInfoBean, val activity: OtherUserActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            val intent = Intent(activity, OtherFansActivity::class.java)
            intent.putExtra("other_fans_user_id", activity.userId)
            intent.putExtra("other_fans_user_name", user.nickname)
            // The count is read from the view at click time, so adjustments made by earlier events
            // are included.
            intent.putExtra("fans_cnt",activity.tv_other_user_fans_cnt.text.toString().toInt())
            activity.startActivity(intent)
        }
    }

    /**
     * Opens OtherFollowActivity with the three extras that its onCreate reads: user id, user name
     * and follow count.
     */
    private class FollowsClickListener(val user: UserInfoBean, val activity: OtherUserActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            val intent = Intent(activity, OtherFollowActivity::class.java)
            intent.putExtra("other_follow_user_id", activity.userId)
            intent.putExtra("other_follow_user_name", user.nickname)
            intent.putExtra("follow_cnt",activity.tv_other_user_follow_cnt.text.toString().toInt())
            activity.startActivity(intent)
        }
    }

    companion object {
        /**
         * Entry point for other screens; the id given here becomes userId in onCreate.
         */
        fun start(context: Context, userId: Int) {
            val intent = Intent(context, OtherUserActivity::class.java)
            intent.putExtra("user_id", userId)
            context.startActivity(intent)
        }
    }
}
