/*
 * Replays a computed solution on a GamePathView, one move at a time. The Game extra supplies the
 * starting pieces and a steps array of pairs, piece index then direction, and currentStep counts
 * how many pairs have been applied. Buttons step forward or back, jump to either end, or start a
 * background thread that queues a MSG_START message each second, and the handler applies that move
 * on the main thread. The board is built only after the first layout, and the step and jump
 * buttons clear playback by setting isStop when they act.
 */
package org.vv.game.hrd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.MessageFormat;

import org.vv.business.AudioUtils;
import org.vv.game.hrd.databinding.ActivityGamePathBinding;
import org.vv.vo.Game;
import org.vv.vo.Piece;

// 游戏，显示从前至后，从后至前可视化过程。
public class GamePathActivity extends AppCompatActivity {
    /**
     * Message codes for the handler: apply one move, and re-enable the play button once playback
     * reaches the end.
     */
    private static final int MSG_START = 4096;
    private static final int MSG_IVPLAY_ENABLE = 4097 + 4;

    AudioUtils audioUtils;
    GamePathView gameView;
    Game step;
    int[] steps;
    /**
     * Number of moves applied so far, from 0 to getStepCount(). Entry currentStep*2 of steps is
     * the piece index and currentStep*2+1 is the direction.
     */
    volatile int currentStep = 0;
    volatile boolean isStop = true;
    /** The playback thread started last; an older one stops at its next check. */
    volatile Thread playThread;
    /**
     * Created during construction on the main thread, so its messages are handled there.
     */
    Handler handler = new Handler(new MyHandlerCallback());
    ActivityGamePathBinding binding;
    boolean isShowInterstitialAD = false; // 是否显示插屏广告

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGamePathBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView iv = findViewById(R.id.iv_back);
        iv.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });
        audioUtils = new AudioUtils(this);
        gameView = findViewById(R.id.v_game);
        step = (Game) getIntent().getSerializableExtra("step");
        steps = step.getSteps();
        // Two ints per move, so the total shown is half the array length.
        binding.tvStepCount.setText(MessageFormat.format(getString(R.string.step_count), steps.length / 2));
        binding.tvStepCurrent.setText(MessageFormat.format(getString(R.string.current_step_tip), currentStep));
        binding.ivPause.setOnClickListener(v -> {
            binding.ivPlay.setEnabled(true);
            isStop = true;
        });
        binding.ivPlay.setOnClickListener(v -> {
            // At the end nothing starts; play is disabled while running, so a second tap cannot
            // start a parallel loop.
            if (currentStep >= step.getStepCount()) {
                return;
            }
            isStop = false;
            binding.ivPlay.setEnabled(false);
            playThread = new Thread(() -> {
                // The loop only posts messages and reads currentStep; the move and the increment
                // happen in the handler. Once the end is seen, it marks the stop, posts
                // MSG_IVPLAY_ENABLE and then exits.
                while (!isStop && playThread == Thread.currentThread()) {
                    if (currentStep < step.getStepCount()) {
                        handler.sendEmptyMessage(MSG_START);
                        try {
                            // One queued move per second; if the handler lags, extra messages past
                            // the end are dropped there.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        currentStep = step.getStepCount();
                        isStop = true;
                        handler.sendEmptyMessage(MSG_IVPLAY_ENABLE);
                    }
                }
            });
            playThread.start();
        });
        binding.ivLastStep.setOnClickListener(v -> {
            if (currentStep >= step.getStepCount()) {
                return;
            }
            isStop = true;
            binding.ivPlay.setEnabled(true);
            // Applies every remaining pair in order and redraws only once at the end.
            while (currentStep < step.getStepCount()) {
                int pieceIndex = step.getSteps()[currentStep * 2];
                int position = step.getSteps()[currentStep * 2 + 1];
                gameView.move(pieceIndex, position);
                currentStep++;
            }
            binding.tvStepCurrent.setText(MessageFormat.format(getString(R.string.game_path_step), currentStep));
            gameView.drawPieces();
        });
        binding.ivFirstStep.setOnClickListener(v -> {
            isStop = true;
            binding.ivPlay.setEnabled(true);
            // Undoes moves newest first with moveFront: from currentStep 3 it reverses pairs 2, 1,
            // 0. The loop leaves currentStep at -1, hence the reset to 0.
            while ((--currentStep) >= 0) {
                int pieceIndex = step.getSteps()[currentStep * 2];
                int position = step.getSteps()[currentStep * 2 + 1];
                gameView.moveFront(pieceIndex, position);
            }
            if (currentStep < 0) {
                currentStep = 0;
            }
            binding.tvStepCurrent.setText(MessageFormat.format(getString(R.string.game_path_step), currentStep));
            gameView.drawPieces();
        });

        binding.ivNextStep.setOnClickListener(v -> {
            if (currentStep >= step.getStepCount()) {
                return;
            }
            isStop = true;
            binding.ivPlay.setEnabled(true);
            // True while at least one unapplied pair remains, for example currentStep 9 with 20
            // entries.
            if (currentStep <= (step.getSteps().length / 2 - 1)) {
                int pieceIndex = step.getSteps()[currentStep * 2];
                int position = step.getSteps()[currentStep * 2 + 1];
                gameView.move(pieceIndex, position);
                currentStep++;
            }
            gameView.drawPieces();
            binding.tvStepCurrent.setText(MessageFormat.format(getString(R.string.game_path_step), currentStep));
        });
        binding.ivPreviousStep.setOnClickListener(v -> {
            isStop = true;
            binding.ivPlay.setEnabled(true);
            // At 0 the decrement gives -1, nothing moves and the counter goes back to 0.
            if ((--currentStep) >= 0) {
                int pieceIndex = step.getSteps()[currentStep * 2];
                int position = step.getSteps()[currentStep * 2 + 1];
                gameView.moveFront(pieceIndex, position);
                gameView.drawPieces();
            } else {
                currentStep = 0;
            }
            binding.tvStepCurrent.setText(MessageFormat.format(getString(R.string.game_path_step), currentStep));
        });
        gameView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed first so that later layouts do not rebuild the board; init sizes cells
                // from the view width, which is known only after layout.
                gameView.removeOnLayoutChangeListener(this);
                Piece[] pieces = step.getPieces();
                gameView.newGame(pieces);
                gameView.init();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here and routed to AudioUtils instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioUtils.lowerAudio();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioUtils.raiseAudio();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showSuccessFulDialog() {
        // Refresh does nothing; home finishes the screen.
        EndDialog dialog = new EndDialog(GamePathActivity.this,
                R.style.MyDialog, "曹操成功走出华容道。", true, new EndDialog.ClickListener() {
            @Override
            public void refreshClick() {
            }

            @Override
            public void homeClick() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Lets the playback thread exit at its next loop check, after at most one sleep.
        isStop = true;
        super.onDestroy();
    }

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs one move on the main thread; currentStep is advanced only here during playback.
            // A move queued after the last step was reached, by a click or another thread, is
            // dropped.
            if (msg.what == MSG_START && currentStep < step.getStepCount()) {
                int pieceIndex = step.getSteps()[currentStep * 2];
                int position = step.getSteps()[currentStep * 2 + 1];
                gameView.move(pieceIndex, position);
                gameView.drawPieces();
                currentStep++;
                binding.tvStepCurrent.setText(MessageFormat.format(getString(R.string.current_step_tip), currentStep));
            }
            if (msg.what == MSG_IVPLAY_ENABLE) {
                binding.ivPlay.setEnabled(true);
            }
            return true;
        }

    }
}
