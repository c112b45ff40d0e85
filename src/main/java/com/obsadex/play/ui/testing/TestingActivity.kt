/*
 * Runs a true/false quiz one question at a time. The questions arrive in the
 * DataGenerator.getQuestions callback and are held in questions, and currentIndex picks the one
 * renderQuestion draws. Tapping an answer stores it on the current bean and redraws. Tapping
 * previous or next moves the index and switches the previous, next and complete buttons by
 * position. Complete passes the answered list to DataGenerator.calculateScore, opens
 * TestingResultActivity with the outcome and finishes, while back is routed through a confirmation
 * dialog.
 */
package com.obsadex.play.ui.testing

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTestingBinding
import com.obsadex.play.databinding.DialogTestingBinding
import com.obsadex.play.entity.TestingBean
import com.cssq.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.hnhmc.music.R
import unnamed.DataGenerator
import unnamed.gone
import unnamed.invisible
import unnamed.viewClickWithScale
import unnamed.visible

class TestingActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTestingBinding>() {

    /**
     * The answers are written onto these same bean objects, so the list given to calculateScore
     * carries the user's choices.
     */
    private val questions = mutableListOf<TestingBean>()
    /**
     * renderQuestion reads this index directly, so every handler changes it before calling
     * renderQuestion.
     */
    private var currentIndex = 0
    /**
     * This is set only when the data arrives and is used only by onNextClicked to detect the last
     * question.
     */
    private var questionCount = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_testing
    }

    override fun initDataObserver() {

    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        // Rendering happens inside the callback because there is nothing to draw until the data
        // arrives. The list is replaced rather than appended, and currentIndex is not reset here.
        DataGenerator.getQuestions { data ->
            questions.clear()
            questions.addAll(data)
            questionCount = questions.size
            renderQuestion()
        }

        mDataBinding.apply {
            mustBackAny.viewClickWithScale {
                onBackPressed()
            }

            trueOption.setOnClickListener { onTrueClicked(it) }
            falseOption.setOnClickListener { onFalseClicked(it) }
            mustPreviousAny.setOnClickListener { onPreviousClicked(this, it) }
            mustNextAny.setOnClickListener { onNextClicked(this, it) }

            mustCompleteAny.viewClickWithScale {
                // The score, level type and description are passed on unchanged as extras.
                // Finishing here means back from the result screen does not return to the quiz.
                DataGenerator.calculateScore(questions) { score, levelType, levelDesc ->
                    TestingResultActivity.start(this@TestingActivity, score, levelType, levelDesc)
                    finish()
                }

            }
        }
    }

    /**
     * super.onBackPressed runs only if the user confirms in the dialog. Cancelling leaves the quiz
     * exactly as it was.
     */
    override fun onBackPressed() {
        showExitDialog {
            super.onBackPressed()
        }
    }

    private fun onTrueClicked(v: View) {
        answerQuestion(true)
    }

    private fun onFalseClicked(v: View) {
        answerQuestion(false)
    }

    private fun onPreviousClicked(binding: ActivityTestingBinding, v: View) {
        // For example, stepping from index 1 to 0 hides previous. Next is always shown again and
        // complete hidden, because after a step back the current question can no longer be the
        // last.
        currentIndex--
        if (currentIndex == 0)
            binding.mustPreviousAny.invisible()

        binding.mustNextAny.visible()

        binding.mustCompleteAny.gone()

        renderQuestion()
    }

    private fun onNextClicked(binding: ActivityTestingBinding, v: View) {
        // For example, with 10 questions, stepping from 8 to 9 swaps next for complete. Previous
        // is shown because the index is now at least 1.
        currentIndex++
        // On the last question the complete button takes the place of next
        if (currentIndex == questionCount - 1) {
            binding.mustNextAny.gone()
            binding.mustCompleteAny.visible()
        }
        binding.mustPreviousAny.visible()

        renderQuestion()
    }

    private fun renderQuestion() {
        val bean = questions[currentIndex]

        val levelImage = mDataBinding.levelImage
        // Levels 2 and 3 have their own background, and any other value, including 1, uses the
        // level 1 image.
        when (bean.level) {
            2 -> {
                levelImage.setImageResource(R.drawable.img_testing_level_2_bg)
            }

            3 -> {
                levelImage.setImageResource(R.drawable.img_testing_level_3_bg)
            }

            else -> {
                levelImage.setImageResource(R.drawable.img_testing_level_1_bg)
            }
        }

        mDataBinding.titleText.text = bean.title

        // A null userAnswer means the question is unanswered, so both options show their normal
        // images.
        when (bean.userAnswer) {
            true -> {
                mDataBinding.trueOption.setImageResource(R.drawable.ic_test_true_selected)
                mDataBinding.falseOption.setImageResource(R.drawable.ic_test_false_normal)
            }

            false -> {
                mDataBinding.trueOption.setImageResource(R.drawable.ic_test_true_normal)
                mDataBinding.falseOption.setImageResource(R.drawable.ic_test_false_selected)
            }

            else -> {
                mDataBinding.trueOption.setImageResource(R.drawable.ic_test_true_normal)
                mDataBinding.falseOption.setImageResource(R.drawable.ic_test_false_normal)
            }
        }
    }

    /**
     * A new answer overwrites any earlier one, so tapping the other option switches the choice.
     * The redraw refreshes both option images.
     */
    private fun answerQuestion(answer: Boolean) {
        val bean = questions[currentIndex]
        bean.userAnswer = answer
        renderQuestion()
    }

    private fun showExitDialog(onConfirmAction: () -> Unit) {
        // The dialog cannot be closed by back or by touching outside it, so only its cancel and
        // confirm buttons close it.
        val mDialog = Dialog(this, R.style.NewADDialogStyle)
        val binding = DialogTestingBinding.inflate(layoutInflater)
        binding.mustCancelAny.viewClickWithScale {
            mDialog.dismiss()
        }
        binding.mustConfirmAny.viewClickWithScale {
            // The confirm action runs before the dialog is dismissed.
            onConfirmAction.invoke()
            mDialog.dismiss()
        }
        mDialog.setContentView(binding.root)
        // The full-screen size is applied each time the dialog is shown.
        mDialog.setOnShowListener { dialog ->
            adjustDialogWindow(mDialog, dialog)
        }
        mDialog.setCanceledOnTouchOutside(false)
        mDialog.setCancelable(false)
        mDialog.show()
    }

    /**
     * Sets the dialog window to MATCH_PARENT in both directions, and does nothing if the dialog
     * has no window.
     */
    private fun adjustDialogWindow(dialog: Dialog, dialogInterface: DialogInterface) {
        dialog.window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }
}
