/*
 * Supplies a fixed six-question true/false quiz and turns the answers into a score and a band from
 * 1 to 4, each passed back through a callback.
 */
package unnamed

import com.obsadex.play.entity.TestingBean

object DataGenerator {

    /** Hands over a fresh, unanswered list on each call. */
    fun getQuestions(onData: (MutableList<TestingBean>) -> Unit) {
        onData(
            mutableListOf(
                TestingBean("五线谱有五条线。", 1, true),
                TestingBean("全音符等于两个四分音符。", 1, false),
                TestingBean("C大调没有升降号。", 2, true),
                TestingBean("f 表示弱奏。", 2, false),
                TestingBean("小三和弦由根音、小三度和纯五度构成。", 3, true),
                TestingBean("升F大调有五个升号。", 3, false)
            )
        )
    }

    /** Score is right answers × 100 / questions, rounded down; an unanswered question is wrong. */
    fun calculateScore(questions: List<TestingBean>, onResult: (Int, Int, String) -> Unit) {
        // For example, 5 right of 6 gives 500 / 6 = 83; an empty list divides by zero and throws.
        val score = questions.count { it.userAnswer == it.answer } * 100 / questions.size
        // Bands: under 40 is 1, 40 to 69 is 2, 70 to 89 is 3, 90 and up is 4, so a score of 83 is
        // band 3.
        when {
            score < 40 -> onResult(score, 1, "乐理基础还需加强。")
            score < 70 -> onResult(score, 2, "掌握了一些乐理常识。")
            score < 90 -> onResult(score, 3, "乐理基础扎实。")
            else -> onResult(score, 4, "乐理高手！")
        }
    }
}
