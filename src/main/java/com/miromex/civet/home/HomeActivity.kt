/*
 * Hosts a four-tab ViewPager with a bottom bar whose icons and text colours follow the selected
 * page, and starts camera or gallery picking for new posts. The page listener compares each new
 * position with currentPage to grey the old tab and highlight the new one, then applies the status
 * bar style and login checks. Both kinds of image result return through onActivityResult as a file
 * path for AddActivity. photoFile is shared by launchCamera, onActivityResult and the saved-state
 * code, so a capture still resolves after a recreation.
 */
package com.miromex.civet.home

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import com.miromex.civet.R
import com.miromex.civet.util.ActivityBinder
import com.miromex.civet.util.StatusBarStyler
import com.miromex.civet.add.AddActivity
import com.miromex.civet.add.AddDialog
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.commend.CommendFragment
import com.miromex.civet.login.LoginGuard
import com.miromex.civet.message.MessageFragment
import com.miromex.civet.user.UserFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.activity_home.*
import java.io.File

class HomeActivity : BaseAcvitity() {

    /**
     * Index of the highlighted tab. It starts at 0 to match the pager's first page and must be set
     * last in onPageSelected, because both when blocks read the old value.
     */
    private var currentPage = 0
    private val pagerAdapter = HomePagerAdapter(supportFragmentManager)

    /**
     * Target file of the latest camera launch. It stays null until launchCamera runs or a saved
     * path is restored.
     */
    private var photoFile: File? = null

    private lateinit var userFragment: UserFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_home)
        ActivityBinder.bind(this)
        // Kept across a recreation while the camera app is open, for onActivityResult.
        photoFile = savedInstanceState?.getString("photoFile")?.let { File(it) }

        userFragment = UserFragment.newInstance()

        pagerAdapter.addFragment(HomeFragment())
            .addFragment(CommendFragment())
            .addFragment(MessageFragment())
            .addFragment(userFragment)

        vp_home.adapter = pagerAdapter
        // A limit of 4 with four pages keeps every fragment alive, so switching tabs does not
        // rebuild them.
        vp_home.offscreenPageLimit = 4
        vp_home.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Selecting the page that is already current changes nothing.
                if (currentPage == position) return
                when (currentPage) {
                    0 -> {
                        iv_home_bottom.setImageResource(R.mipmap.ic_home_grey)
                        tv_home_bottom.setTextColor(Color.parseColor("#B7B7B7"))
                    }
                    1 -> {
                        iv_tuijian_bottom.setImageResource(R.mipmap.ic_tuijian_grey)
                        tv_tuijian_bottom.setTextColor(Color.parseColor("#B7B7B7"))
                    }
                    2 -> {
                        iv_msg_bottom.setImageResource(R.mipmap.ic_msg_grey)
                        tv_msg_bottom.setTextColor(Color.parseColor("#B7B7B7"))
                    }
                    3 -> {
                        iv_user_bottom.setImageResource(R.mipmap.ic_user_grey)
                        tv_user_bottom.setTextColor(Color.parseColor("#B7B7B7"))
                    }
                }
                when (position) {
                    0 -> {
                        iv_home_bottom.setImageResource(R.mipmap.ic_home_red)
                        tv_home_bottom.setTextColor(Color.parseColor("#FC687A"))
                    }
                    1 -> {
                        iv_tuijian_bottom.setImageResource(R.mipmap.ic_tuijian_red)
                        tv_tuijian_bottom.setTextColor(Color.parseColor("#FC687A"))
                    }
                    2 -> {
                        iv_msg_bottom.setImageResource(R.mipmap.ic_msg_red)
                        tv_msg_bottom.setTextColor(Color.parseColor("#FC687A"))
                    }
                    3 -> {
                        iv_user_bottom.setImageResource(R.mipmap.ic_user_red)
                        tv_user_bottom.setTextColor(Color.parseColor("#FC687A"))
                    }
                }
                // For example, going from tab 1 to tab 3 greys the tuijian tab, turns the user tab
                // red, applies the page-3 status bar style, runs the login check and calls
                // userFragment.onStart.
                if (position == 3) {
                    StatusBarStyler.setStyle(this@HomeActivity, false, true)
                } else {
                    StatusBarStyler.setStyle(this@HomeActivity, true)
                }
                if (position == 2 || position == 3) {
                    LoginGuard.checkLogin(this@HomeActivity)
                }
                // Page 0 is never given this manual onStart call, while every other page gets it
                // on each selection.
                if (position != 0) {
                    pagerAdapter.getItem(position).onStart()
                }
                currentPage = position
            }

        })

        cl_home_home_bottom.setOnClickListener {
            vp_home.setCurrentItem(0)
        }
        cl_msg_bottom.setOnClickListener {
            vp_home.setCurrentItem(2)
        }
        cl_user_bottom.setOnClickListener {
            vp_home.setCurrentItem(3)
        }
        cl_tuijian_bottom.setOnClickListener {
            vp_home.setCurrentItem(1)
        }

        btn_add_home.setOnClickListener {
            showAddDialog()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored and photoFile is left unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // request code 2: camera capture, 1: gallery picker
            var uri: String? = null
            // Depends on photoFile being set by launchCamera or restored in onCreate. The gallery
            // branch takes the first path only, in line with maxSelectable(1).
            if (requestCode == 2) uri = photoFile!!.absolutePath
            else if (requestCode == 1) uri =
                Matisse.obtainPathResult(data)[0]

            // Any other request code leaves uri null and nothing is started. The extra carries a
            // file path string.
            uri?.let {
                startActivity(
                    Intent(this, AddActivity::class.java).apply {
                        putExtra("uri", it)
                    }
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null photoFile stores a null string, which the safe call in onCreate turns back into
        // null.
        outState.putString("photoFile", photoFile?.absolutePath)
    }

    fun launchCamera() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val sdCard = Environment.getExternalStorageDirectory()
        // Named by the current time in milliseconds so that successive captures do not overwrite
        // each other.
        photoFile = File("${sdCard.absolutePath}/civet/${System.currentTimeMillis()}.jpg")
        if (photoFile!!.parentFile.exists().not()) {
            photoFile!!.parentFile.mkdirs()
        }
        // The camera app receives a FileProvider content URI for this file, while photoFile keeps
        // the plain path that is read back for request code 2.
        cameraIntent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(this, "com.miromex.civet.add.AddFileProvider", photoFile!!)
        )
        startActivityForResult(cameraIntent, 2)
    }


    fun openGalleryPicker() {
        Matisse.from(this).choose(MimeType.ofImage())
            .maxSelectable(1)
            .countable(false)
            .forResult(1)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing page extra yields -1, which is ignored, so only non-negative indices switch
        // the pager.
        intent?.getIntExtra("page", -1)?.let {
            if (it >= 0) vp_home.setCurrentItem(it)
        }
    }

    fun getPagerAdapter(): HomePagerAdapter = pagerAdapter

    private fun showAddDialog() {
        // The dialog opens only when checkLogin returns true.
        if (LoginGuard.checkLogin(this)) {
            AddDialog(this).show()
        }
    }
}
