/*
 * Confirms that feedback was sent and offers a way back. The back bar only closes this screen,
 * while each of the two buttons opens HomeActivity with a page index extra and then closes this
 * screen.
 */
package com.miromex.civet.feedback

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.widget.Button
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity
import com.miromex.civet.home.HomeActivity

class FeedbackSuccessActivity : BaseAcvitity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_success)

        findViewById<ConstraintLayout>(R.id.cl_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_back_user).setOnClickListener {
            startActivity(
                Intent(this, HomeActivity::class.java).apply {
                    // In HomeActivity's pager order, page 3 is the user tab and page 0 the home
                    // tab. HomeActivity reads this extra in onNewIntent.
                    putExtra("page", 3)
                }
            )
            finish()
        }

        findViewById<Button>(R.id.btn_back_home).setOnClickListener {
            startActivity(
                Intent(this, HomeActivity::class.java).apply {
                    putExtra("page", 0)
                }
            )
            finish()
        }
    }
}
