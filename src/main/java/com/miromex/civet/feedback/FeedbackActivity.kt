/*
 * Collects feedback text and a contact string, shows a live character count, and passes both to
 * FeedbackPresenter on submit. The presenter is given this activity, and openSuccessPage is the
 * public method that opens the success screen.
 */
package com.miromex.civet.feedback

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity

class FeedbackActivity : BaseAcvitity() {

    /**
     * Built during field initialisation, before onCreate runs, so the presenter holds the activity
     * before any view exists.
     */
    val presenter = FeedbackPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        findViewById<ConstraintLayout>(R.id.cl_back).setOnClickListener { finish() }

        findViewById<EditText>(R.id.et_feedback_content).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    s?.run {
                        // Runs after every edit, so with 37 characters entered the counter reads
                        // 37/200.
                        findViewById<TextView>(R.id.tv_word_cnt).text = "$length/200"
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
        )

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Both fields are read as strings at click time, and empty fields are passed as empty
            // strings.
            presenter.submit(
                findViewById<EditText>(R.id.et_feedback_content).text.toString(),
                findViewById<EditText>(R.id.et_user_contact).text.toString()
            )
        }
    }

    fun openSuccessPage() {
        startActivity(Intent(this, FeedbackSuccessActivity::class.java))
    }
}
