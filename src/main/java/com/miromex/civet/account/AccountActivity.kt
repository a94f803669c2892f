/*
 * Displays and edits the signed-in user's account. On creation the screen wires its back, avatar
 * and quit controls, then asks AccountPresenter to load the user's info. Loaded data comes in
 * through showUserInfo, which sets the avatar and rebuilds the rows of AccountItemAdapter. Picking
 * an avatar goes through the Matisse picker and returns in onActivityResult, which passes the
 * chosen file to the presenter for upload. Quitting deletes the stored token and clears
 * LoginGuard's flag before closing.
 */
package com.miromex.civet.account

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.orhanobut.hawk.Hawk
import com.squareup.picasso.Picasso
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.login.LoginGuard
import com.miromex.civet.user.UserInfoBean
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

class AccountActivity : BaseAcvitity() {
    companion object {
        /**
         * Request code given to Matisse and matched in onActivityResult to recognise the avatar
         * picker's result.
         */
        val chooseAvatarRequest = 0
    }

    private val presenter = AccountPresenter(this)
    /**
     * The adapter is built with the same presenter instance the activity uses, so rows and screen
     * share one presenter.
     */
    private val adapter = AccountItemAdapter(this, presenter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accout)

        findViewById<ConstraintLayout>(R.id.cl_back).setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.rv_accout).run {
            layoutManager = LinearLayoutManager(this@AccountActivity)
        }
        findViewById<RecyclerView>(R.id.rv_accout).adapter = adapter
        findViewById<ConstraintLayout>(R.id.cl_change_avatar).setOnClickListener {
            // Opens an image-only picker limited to one selection; its result comes back under
            // chooseAvatarRequest.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(false)
                    .maxSelectable(1)
                    .forResult(chooseAvatarRequest)
        }
        // Quit resets LoginGuard.loggedIn before closing, so the next guarded action sees a
        // logged-out state.
        findViewById<Button>(R.id.btn_quit).setOnClickListener {
            Hawk.delete("token")
            LoginGuard.loggedIn = false
            finish()
        }
        presenter.loadUserInfo()
    }

    fun showUserInfo(userInfoBean: UserInfoBean) {
        Picasso.get()
                .load(userInfoBean.avatar)
                .into(findViewById<CircleImageView>(R.id.img_account_avatar))
        // Clearing first makes a repeated call replace the rows instead of appending a second set.
        adapter.clear()
        adapter.addItem(AccountItem("账户昵称", userInfoBean.nickname, AccountItem.EDITABLE))
        adapter.addItem(AccountItem("用户签名", userInfoBean.sign, AccountItem.EDITABLE))
        adapter.addItem(AccountItem("手机号码", userInfoBean.telephone, AccountItem.EDITABLE))
        // A null gender is shown as null; otherwise 0 maps to one label and any other value to the
        // other. Nickname, sign and phone rows are editable, while gender and age are read-only.
        if (userInfoBean.gender != null) {
            adapter.addItem(AccountItem("您的性别", if (userInfoBean.gender?.toInt() == 0) "女" else "男", AccountItem.READ_ONLY))
        } else {
            adapter.addItem(AccountItem("您的性别", userInfoBean.gender, AccountItem.READ_ONLY))
        }
        adapter.addItem(AccountItem("您的年龄", userInfoBean.age, AccountItem.READ_ONLY))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == chooseAvatarRequest && resultCode == RESULT_OK) {
            // Only the first path is taken; maxSelectable(1) means the picker returns at most one.
            val path = Matisse.obtainPathResult(data)!![0]
            val file = File(path)
            presenter.uploadAvatar(file)
        }
    }
}
