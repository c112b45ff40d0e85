/*
 * Entry screen for the quiz, where the back button just closes it. The start button runs the same
 * auth check as the result screen. On success, or on a failure code of 200, it opens
 * TestingActivity and finishes itself.
 */
package com.obsadex.play.ui.testing

import android.content.Intent
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTestingStartBinding
import com.cssq.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.hnhmc.music.R
import unnamed.AuthCheckHelper
import unnamed.viewClickWithScale

class TestingStartActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTestingStartBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_testing_start
    }

    override fun initDataObserver() {

    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        mDataBinding.apply {
            mustBackAny.viewClickWithScale {
                finish()
            }

            mustStartAny.viewClickWithScale {
                // Success and a failure code of 200 both lead to the same launch, and any other
                // code does nothing.
                AuthCheckHelper.startActivityWithAuthCheck(
                    this@TestingStartActivity,
                    onAuthSuccess = {
                        Intent(this@TestingStartActivity, TestingActivity::class.java).apply {
                            startActivity(this)
                            // Finishing here means a confirmed back from the quiz does not land on
                            // this start screen.
                            finish()
                        }
                    },
                    onAuthFail = { code ->
                        // A result code of 200 still opens the test
                        if(code == 200){
                            Intent(this@TestingStartActivity, TestingActivity::class.java).apply {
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
