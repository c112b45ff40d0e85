/*
 * Robolectric tests of the quiz flow: the start screen, the question screen and the result screen.
 * They click views by id, read started intents from the shadow activity and identify images by
 * their drawable's resource id. AuthCheckHelper.authorized is shared across tests, so tests that
 * set it rely on refuseAgain to reset it.
 */
package com.obsadex.play.ui.testing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.*
import com.hnhmc.music.R
import com.obsadex.play.entity.TestingBean
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AuthCheckHelper
import unnamed.DataGenerator

@RunWith(RobolectricTestRunner::class)
class TestingFlowTest {

    @After
    fun refuseAgain() {
        AuthCheckHelper.authorized = false
    }

    private fun <A : Activity> launch(type: Class<A>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun Activity.click(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    private fun Activity.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * The id a drawable was created from, so a check names the image shown.
     */
    private fun Activity.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Takes the next started intent off the queue, so a second call won't see it again; null when
     * nothing started.
     */
    private fun Activity.opened() = shadowOf(this).nextStartedActivity

    /** Start and restart open a fresh test only past the auth check; back closes the screen. */
    private fun <A : Activity> checkOpensTest(screen: Class<A>, intent: Intent?, button: Int) {
        val activity = launch(screen, intent)
        activity.click(button)
        // While refused, the button neither starts a screen nor finishes this one.
        assertEquals(null to false, activity.opened() to activity.isFinishing)
        AuthCheckHelper.authorized = true
        activity.click(button)
        val test = launch(TestingActivity::class.java, activity.opened())
        // The new test's first question shows no answer, and the screen that opened it has
        // finished.
        assertEquals(R.drawable.ic_test_true_normal to true, test.image(R.id.trueOption) to activity.isFinishing)
        assertEquals(true, launch(screen, intent).apply { click(R.id.mustBackAny) }.isFinishing)
    }

    @Test
    fun startOpensTheTest() = checkOpensTest(TestingStartActivity::class.java, null, R.id.mustStartAny)

    @Test
    fun questionsKeepTheirAnswersWhileMovingBackAndForth() {
        val test = launch(TestingActivity::class.java)
        val buttons = intArrayOf(R.id.mustPreviousAny, R.id.mustNextAny, R.id.mustCompleteAny)
        // Answers true on question 1, then moves on to question 3, which is level 2 and
        // unanswered.
        test.click(R.id.trueOption, R.id.mustNextAny, R.id.mustNextAny)
        assertEquals(R.drawable.img_testing_level_2_bg, test.image(R.id.levelImage))
        assertEquals(R.drawable.ic_test_true_normal, test.image(R.id.trueOption))
        test.click(R.id.mustPreviousAny, R.id.mustPreviousAny)
        assertEquals(R.drawable.ic_test_true_selected, test.image(R.id.trueOption))
        // On question 1 only next is visible; five nexts reach question 6, where previous and
        // complete show instead.
        assertEquals(listOf(false, true, false), test.shown(*buttons))
        repeat(5) { test.click(R.id.mustNextAny) }
        assertEquals(listOf(true, false, true), test.shown(*buttons))
    }

    @Test
    fun completeOpensTheResultWithTheScore() {
        val test = launch(TestingActivity::class.java)
        // Answers the first five correctly and leaves the sixth blank: 5 × 100 / 6 = 83, band 3.
        DataGenerator.getQuestions { questions ->
            questions.dropLast(1).forEach { test.click(if (it.answer) R.id.trueOption else R.id.falseOption, R.id.mustNextAny) }
        }
        test.click(R.id.mustCompleteAny)
        val result = test.opened()
        assertEquals(TestingResultActivity::class.java.name, result.component?.className)
        assertEquals(listOf(83, 3), listOf(result.getIntExtra("score", 0), result.getIntExtra("level", 0)))
        assertEquals(true, test.isFinishing)
    }

    @Test
    fun scoreBands() {
        // out of 100 questions; the wrong answers alternate between unanswered and answered wrongly
        val levels = listOf(39, 40, 69, 70, 89, 90).map { right ->
            val questions = List(100) { TestingBean("", 1, true, if (it < right) true else if (it % 2 == 0) null else false) }
            var level = 0
            // level stays 0 unless the score equals right, which holds because 100 questions make
            // each one worth one point.
            DataGenerator.calculateScore(questions) { score, band, _ -> level = if (score == right) band else 0 }
            level
        }
        // Each pair straddles a band edge: 39 and 40, 69 and 70, 89 and 90.
        assertEquals(listOf(1, 2, 2, 3, 3, 4), levels)
    }

    @Test
    fun leavingTheTestAsksFirst() {
        val test = launch(TestingActivity::class.java)
        test.click(R.id.mustBackAny)
        // Cancel keeps the test open; the system back key asks too, and confirm closes it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mustCancelAny).performClick()
        assertEquals(false, test.isFinishing)
        test.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mustConfirmAny).performClick()
        assertEquals(true, test.isFinishing)
    }

    @Test
    fun resultShowsTheLevelAndRestartsAFreshTest() {
        val test = launch(TestingActivity::class.java)
        test.click(R.id.trueOption)
        // Builds the result intent directly, with score 83 and band 3.
        TestingResultActivity.start(test, 83, 3, "描述")
        val intent = test.opened()
        val result = launch(TestingResultActivity::class.java, intent)
        assertEquals(R.drawable.img_testing_result_3_bg, result.image(R.id.resultImage))
        assertEquals("描述", result.findViewById<TextView>(R.id.resultText).text)
        // Restart repeats the start screen's checks, auth gate included.
        checkOpensTest(TestingResultActivity::class.java, intent, R.id.mustRestartAny)
    }
}
