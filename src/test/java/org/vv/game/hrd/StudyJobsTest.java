/*
 * Robolectric tests of the timed quiz opened from the home menu. Answering updates the right/wrong
 * score line and shows a feedback dialog that closes itself after a wall-clock delay. Pausing
 * freezes the remaining time held by the TimerTool singleton, and running out of time opens a
 * result dialog with continue and back buttons. Real sleeps are paired with Jobs.idle so timer
 * callbacks get to run. The quiz field holds the activity under test and is read by answer().
 */
package org.vv.game.hrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vv.game.hrd.Jobs.dialog;
import static org.vv.game.hrd.Jobs.follow;
import static org.vv.game.hrd.Jobs.idle;
import static org.vv.game.hrd.Jobs.start;
import static org.vv.game.hrd.Jobs.tap;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.vv.vo.Study;

/** The timed quiz: J11. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    /**
     * Must be set by a test before answer() is called.
     */
    private StudyActivity quiz;

    /** Clicks the right option of the question on screen, or a wrong one. */
    private void answer(boolean right) {
        Study question = quiz.list.get(quiz.currentIndex);
        // Finds the correct option by string equality against the options array. This assumes the
        // RadioGroup's children are in the same order as the options and that the answer is one of
        // them.
        int index = Arrays.asList(question.getOptions()).indexOf(question.getAnswer());
        if (!right) {
            // A wrong answer takes the next option, wrapping around: with 4 options and the answer
            // at 3, option 0 is clicked.
            index = (index + 1) % question.getOptions().length;
        }
        quiz.rdgOption.getChildAt(index).performClick();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void answersScoreAndTimeRunsOut() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.binding.btnDt.performClick();
        quiz = follow(home);
        // Lets the first question be posted before its title and options are read.
        idle(0);
        assertEquals(quiz.list.get(quiz.currentIndex).getTitle(), text(quiz.tvTitle));
        assertEquals(4, quiz.rdgOption.getChildCount());
        assertEquals("答对 0 题，答错 0 题", text(quiz.tvScore));

        answer(true);
        assertEquals("答对 1 题，答错 0 题", text(quiz.tvScore));
        ImageView mark = dialog().findViewById(R.id.verifyGameBackground);
        assertEquals(R.drawable.good_or_tick, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // The feedback dialog closes on a real-time delay, so the test sleeps 2.6 s and then runs
        // what was queued.
        Thread.sleep(2600);
        idle(0);
        assertFalse(dialog().isShowing());

        answer(false);
        assertEquals("答对 1 题，答错 1 题", text(quiz.tvScore));
        assertEquals("正确答案：" + quiz.list.get(quiz.currentIndex).getAnswer(),
                text(dialog().findViewById(R.id.tv_tip)));
        Thread.sleep(2600);
        idle(0);

        quiz.tvPause.performClick();
        assertEquals("继续", text(quiz.tvPause));
        int left = TimerTool.getInstance().getSurplusTime();
        Thread.sleep(1200);
        // The remaining time must not change over 1.2 s of pause, longer than one tick.
        assertEquals(left, TimerTool.getInstance().getSurplusTime());
        quiz.tvPause.performClick();
        assertEquals("暂停", text(quiz.tvPause));

        // Cuts the round to 1 so it ends within the 1.8 s sleep and the result dialog shows the
        // score so far.
        TimerTool.getInstance().setTotalTime(1);
        Thread.sleep(1800);
        idle(0);
        assertEquals("答对 1 题，答错 1 题", text(dialog().findViewById(R.id.tv_result)));
        tap(R.id.btn_continue);
        idle(0);
        // Continue starts a new round: the score line is back at zero and the progress bar maximum
        // is 60.
        assertEquals("答对 0 题，答错 0 题", text(quiz.tvScore));
        assertEquals(60, quiz.pbTime.getMax());

        TimerTool.getInstance().setTotalTime(1);
        Thread.sleep(1800);
        idle(0);
        // After a second timeout, back closes the quiz instead.
        tap(R.id.btn_back);
        assertTrue(quiz.isFinishing());
    }

    /** Waits a little over a second and tells whether the quiz clock ticked meanwhile. */
    private static boolean ticks() throws InterruptedException {
        // Samples the remaining time before and after a 1.2 s sleep; any difference means the
        // clock ran.
        int left = TimerTool.getInstance().getSurplusTime();
        Thread.sleep(1200);
        return left != TimerTool.getInstance().getSurplusTime();
    }

    @Test
    public void clockStaysStoppedWhilePausedOrGone() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.binding.btnDt.performClick();
        // start returns a controller rather than the activity, so the test can drive pause and
        // resume itself.
        ActivityController<StudyActivity> controller = start(home);
        quiz = controller.get();
        idle(0);

        // Paused by the player: neither an answer nor leaving and coming back starts the clock.
        quiz.tvPause.performClick();
        answer(true);
        Thread.sleep(2600);
        idle(0);
        assertFalse(dialog().isShowing());
        assertFalse(ticks());
        // A pause and resume of the activity must not restart a clock the player paused.
        controller.pause().resume();
        assertFalse(ticks());
        quiz.tvPause.performClick();
        assertTrue(ticks());

        // Leaving and coming back during the answer's feedback keeps the clock stopped until the
        // next question.
        answer(false);
        // Leaving and returning here falls inside the answer's feedback delay.
        controller.pause().resume();
        assertFalse(ticks());
        // 1.2 s from ticks plus 1.4 s here make 2.6 s, the same wait used for feedback elsewhere,
        // so the next question is up and the clock runs again.
        Thread.sleep(1400);
        idle(0);
        assertTrue(ticks());

        // Answering and going back closes the round for good.
        answer(true);
        quiz.ivBack.performClick();
        // The activity is destroyed while the feedback delay is still pending; the clock must stay
        // stopped after that delay passes.
        controller.pause().stop().destroy();
        Thread.sleep(2600);
        idle(0);
        assertFalse(ticks());
    }
}
