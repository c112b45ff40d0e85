/*
 * Shows the quiz outcome that start packs into intent extras, picking a result image by level and
 * showing the description text. The back button closes the screen. The restart button goes through
 * AuthCheckHelper.startActivityWithAuthCheck and, on success or on a failure code of 200, opens a
 * fresh TestingActivity and closes this screen.
 */
package com.obsadex.play.ui.testing

import android.content.Context
import android.content.Intent
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTestingResultBinding
import com.cssq.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.hnhmc.music.R
import unnamed.AuthCheckHelper
import unnamed.viewClickWithScale

class TestingResultActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTestingResultBinding>() {

    companion object {
        /**
         * The extra keys written here must match the ones initView reads. TestingActivity calls
         * this with the values from calculateScore.
         */
        fun start(context: Context, score: Int, level: Int, levelDesc: String) {
            val intent = Intent(context, TestingResultActivity::class.java).apply {
                putExtra("score", score)
                putExtra("level", level)
                putExtra("levelDesc", levelDesc)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_testing_result
    }

    override fun initDataObserver() {

    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        intent?.also {
            // A missing score reads as 0, a missing level as 1 (so the level 1 image shows), and a
            // missing description as empty text.
            val score = it.getIntExtra("score", 0)
            val level = it.getIntExtra("level", 1)
            val levelDesc = it.getStringExtra("levelDesc") ?: ""

            mDataBinding.resultImage.setImageResource(
                when (level) {
                    2 -> {
                        R.drawable.img_testing_result_2_bg
                    }

                    3 -> {
                        R.drawable.img_testing_result_3_bg
                    }

                    4 -> {
                        R.drawable.img_testing_result_4_bg
                    }

                    else -> {
                        R.drawable.img_testing_result_1_bg
                    }
                }
            )
            mDataBinding.resultText.text = levelDesc
        }

        mDataBinding.apply {
            mustBackAny.viewClickWithScale {
                finish()
            }

            mustRestartAny.viewClickWithScale {
                // Any failure code other than 200 leaves the user on this screen with nothing
                // launched.
                AuthCheckHelper.startActivityWithAuthCheck(
                    this@TestingResultActivity,
                    onAuthSuccess = {
                        Intent(this@TestingResultActivity, TestingActivity::class.java).apply {
                            // Finishing after the launch keeps the old result screen off the back
                            // stack, so back from the new quiz does not return to it.
                            startActivity(this)
                            finish()
                        }
                    },
                    onAuthFail = { code ->
                        // A result code of 200 still opens the test
                        if(code == 200){
                            Intent(this@TestingResultActivity, TestingActivity::class.java).apply {
                                startActivity(this)
                                finish()
                            }
                        }
                    }
                )
            }
        }
    }
}
