/*
 * Runs a timed quiz round. Each round resets the right and wrong counts, shows a randomly picked
 * question from the loaded study list as a group of radio buttons, and counts down the shared
 * TimerTool from totalTime seconds. Picking an option pauses the timer, scores the answer and
 * shows a feedback dialog. A background thread then waits two seconds and posts MSG_NEXT_SUBJECT,
 * which loads another question and restarts the timer. The timer reports from its own thread
 * through the handler, the pause label's text doubles as the paused flag, and isEnd tells the
 * pause and lifecycle code whether a round is running.
 */
package org.vv.game.hrd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import java.text.MessageFormat;
import java.util.List;
import java.util.Random;

import org.vv.business.StudyDataLoader;
import org.vv.vo.Study;

public class StudyActivity extends AppCompatActivity {
    /**
     * Message codes understood by handler; each one is sent with no payload.
     */
    private static final int MSG_NEXT_SUBJECT = 0x1000;
    private static final int MSG_START_GAME = 0x1001;
    private static final int TIME_OUT = 0x1002;
    TextView tvScore, tvPause, tvTitle;
    ImageView ivBack;
    RadioGroup rdgOption;
    ProgressBar pbTime;
    float density;
    int rightCount, wrongCount;
    int currentIndex = 0;
    List<Study> list;
    /**
     * Seconds per round. TimerTool counts its own copy down to zero, so each new round must set it
     * again from this value.
     */
    int totalTime = 60;
    /**
     * Starts true so that onPause, onResume and the pause button leave the timer alone until the
     * first MSG_START_GAME is handled; it becomes true again when time runs out.
     */
    boolean isEnd = true;

    /**
     * Created while the activity is constructed, so it is tied to the main thread's looper. The
     * timer thread and the feedback thread only post messages to it, and all view work happens
     * here.
     */
    Handler handler = new Handler() {
        @SuppressLint("StringFormatInvalid")
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case TIME_OUT:
                    isEnd = true;
                    // Reached when TimerTool's thread reports that the count has hit zero. That
                    // thread stops itself right after, so no timer runs while the end dialog waits
                    // for a choice.
                    showEndDialog(MessageFormat.format(getString(R.string.study_end_msg), rightCount, wrongCount));
                    break;
                // Sent from onCreate and again by the end dialog's continue button. It resets the
                // scores and the countdown to totalTime, for example 60 as both the bar's max and
                // its progress, before starting the timer.
                case MSG_START_GAME:
                    isEnd = false;
                    rightCount = 0;
                    wrongCount = 0;
                    tvScore.setText(MessageFormat.format(getString(R.string.study_end_msg), rightCount, wrongCount));
                    next();
                    TimerTool.getInstance().setTotalTime(totalTime);
                    pbTime.setMax(totalTime);
                    pbTime.setProgress(totalTime);

                    // Registered on every start, replacing the previous listener on the shared
                    // singleton. The callbacks run on the timer's thread, so timeout only posts
                    // TIME_OUT instead of building the dialog there.
                    TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {
                        @Override
                        public void timeout() {
                            handler.sendEmptyMessage(TIME_OUT);
                        }

                        @Override
                        public void timePerSecond(int surplusTime) {
                            System.out.println(surplusTime);
                            pbTime.setProgress(surplusTime);
                        }
                    });
                    TimerTool.getInstance().startTime();

                    break;
                case MSG_NEXT_SUBJECT:
                    // The player went back during the feedback delay; the screen is gone.
                    if (isFinishing()) {
                        break;
                    }
                    // The feedback dialog from the last answer is closed before the next question
                    // replaces the options.
                    if (verifyDialog != null && verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }

                    next();
                    // Restarts the timer after onCheckedChanged paused it for the two-second
                    // feedback delay, unless the player paused the round or left the screen;
                    // the pause button or onResume starts it then.
                    if (tvPause.getText().toString().equals(getString(R.string.pause))
                            && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        TimerTool.getInstance().startTime();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        density = getResources().getDisplayMetrics().density;
        tvPause = findViewById(R.id.tv_pause);
        tvPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label reads pause while the clock runs, so tapping it pauses. When no round
                // is running, only the label changes.
                if (tvPause.getText().toString().equals(getString(R.string.pause))) {
                    if (!isEnd) {
                        TimerTool.getInstance().pauseTime();
                    }
                    tvPause.setText(R.string.go);
                } else {
                    if (!isEnd) {
                        TimerTool.getInstance().startTime();
                    }
                    tvPause.setText(R.string.pause);
                }
            }
        });
        pbTime = findViewById(R.id.pb_time);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            }
        });

        tvScore = findViewById(R.id.tv_score);
        tvTitle = findViewById(R.id.tv_title);
        rdgOption = findViewById(R.id.rdg_option);

        tvScore.setText(MessageFormat.format(getString(R.string.study_end_msg), rightCount, wrongCount));

        // Installed before the first question is built, so answers on every later set of radio
        // buttons reach rdgExamOptionEvent.
        rdgOption.setOnCheckedChangeListener(rdgExamOptionEvent);

        // The list must hold at least one question, because next() draws an index with
        // Random.nextInt(list.size()), which throws on zero.
        list = StudyDataLoader.read();

        // Posted rather than run inline, so the first round starts after onCreate returns.
        handler.sendEmptyMessage(MSG_START_GAME);
    }

    /**
     * Picks a question uniformly at random, so the same one can come up twice in a row, and
     * rebuilds the radio group from its options. Each button's id is its option index, which lets
     * onCheckedChanged look up the picked text with sub.getOptions()[checkedId].
     */
    private void next() {
        currentIndex = new Random().nextInt(list.size());

        tvTitle.setText(list.get(currentIndex).getTitle());

        String[] options = list.get(currentIndex).getOptions();

        rdgOption.removeAllViews();

        for (int i = 0; i < options.length; i++) {
            String str = options[i];
            RadioButton rdb = new RadioButton(this);
            rdb.setTextColor(ContextCompat.getColor(this, R.color.black));
            rdb.setText(str);
            // Padding is in pixels, so the 16 dp is first scaled by the screen density.
            rdb.setPadding(dip2px(16), dip2px(16), 0, dip2px(16));
            rdb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            rdb.setButtonDrawable(R.drawable.checkbox_style);
            rdb.setId(i);
            rdgOption.addView(rdb);
        }
    }

    /**
     * Rounds to the nearest pixel: with density 2.75, 16 dp gives 16 × 2.75 + 0.5 = 44.5, which
     * the cast turns into 44.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * Inverse of dip2px with the same rounding: 44 px at density 2.75 gives 16 + 0.5, which the
     * cast turns into 16.
     */
    public int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5F);
    }

    /**
     * Shows the round's result in a dialog that back presses and outside taps cannot close. It
     * closes only through continue, which starts a new round, or through back, which leaves the
     * screen.
     */
    private void showEndDialog(String result) {
        AlertDialog endGameDialog = new AlertDialog.Builder(this, R.style.dialog).create();
        endGameDialog.show();
        endGameDialog.setCancelable(false);
        endGameDialog.setCanceledOnTouchOutside(false);
        Window window = endGameDialog.getWindow();
        window.setContentView(R.layout.exam_end_dialog);

        TextView tvContinue = window.findViewById(R.id.btn_continue);
        tvContinue.setOnClickListener(v -> {
            endGameDialog.cancel();
            handler.sendEmptyMessage(MSG_START_GAME);
        });

        TextView tvResult = window.findViewById(R.id.tv_result);
        tvResult.setText(result);

        TextView tvBack = window.findViewById(R.id.btn_back);
        tvBack.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // During the feedback delay the timer is already paused, and pauseTime does nothing when
        // no timer thread is running.
        if (!isEnd) {
            TimerTool.getInstance().pauseTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Neither the player's pause nor the answer's feedback delay is ended by coming back.
        if (!isEnd && tvPause.getText().toString().equals(getString(R.string.pause))
                && (verifyDialog == null || !verifyDialog.isShowing())) {
            TimerTool.getInstance().startTime();
        }
    }

    /**
     * Most recent answer-feedback dialog, null until the first answer. The handler and onResume
     * read it to tell whether the two-second feedback delay is still under way.
     */
    AlertDialog verifyDialog;

    @SuppressLint("StringFormatInvalid")
    private RadioGroup.OnCheckedChangeListener rdgExamOptionEvent = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            boolean isRight = false;

            // The countdown stops while the feedback is shown, so the two-second delay costs the
            // player no time. MSG_NEXT_SUBJECT starts it again.
            TimerTool.getInstance().pauseTime();
            Study sub = list.get(currentIndex);
            // checkedId equals the option index because next() gave each button its index as its
            // id.
            String resultOption = sub.getOptions()[checkedId];
            // Scoring compares the option text with the answer text, so the answer must match one
            // option string exactly.
            if (resultOption.equals(sub.getAnswer())) {
                rightCount++;
                isRight = true;
                System.out.println(resultOption);
            } else {
                wrongCount++;
                System.out.println(MessageFormat.format(getString(R.string.study_correct_answer), sub.getAnswer()));
            }

            tvScore.setText(MessageFormat.format(getString(R.string.study_end_msg), rightCount, wrongCount));

            verifyDialog = new AlertDialog.Builder(StudyActivity.this, R.style.dialog).create();
            verifyDialog.show();
            verifyDialog.setCancelable(false);
            verifyDialog.setCanceledOnTouchOutside(false);
            Window window = verifyDialog.getWindow();
            window.setContentView(R.layout.study_verify_dialog);
            ImageView imageView = window.findViewById(R.id.verifyGameBackground);
            TextView tvTip = window.findViewById(R.id.tv_tip);

            if (isRight) {
                imageView.setImageResource(R.drawable.good_or_tick);
            } else {
                imageView.setImageResource(R.drawable.error);
                tvTip.setText(MessageFormat.format(getString(R.string.study_correct_answer), sub.getAnswer()));
            }

            // Waits off the main thread so the feedback stays up for two seconds without blocking
            // the UI, then hands control back through the handler. An interrupt only cuts the wait
            // short; the message is still sent.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(MSG_NEXT_SUBJECT);
                }
            };
            new Thread(r).start();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home both close the screen with the slide-out animation, and the key is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
        return super.onKeyDown(keyCode, event);
    }
}
