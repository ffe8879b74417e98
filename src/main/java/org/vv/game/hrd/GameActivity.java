/*
 * Runs one puzzle game screen. The incoming Game extra either holds a fresh layout or, with id
 * "-1", asks for the board saved in save.xml, and that choice is made in a callback posted 500 ms
 * after onCreate. The hint button reads the current pieces from the GameView and has PathTools
 * compute a move list, then hands a new Game with those pieces and moves to GamePathActivity. On
 * destroy, a board not yet won is written to save.xml, the same file a later "-1" game resumes
 * from.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.Arrays;

import org.vv.core.Block;
import org.vv.core.PathTools;
import org.vv.vo.Game;
import org.vv.vo.Piece;

public class GameActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_DIY = 100;
    GameView gameView;
    ImageView ivZhi;
    FrameLayout llGame;
    PathTools pathTools;
    /**
     * The Game extra this screen was opened with; its name and id are copied into the Game sent to
     * the path screen.
     */
    Game step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView iv = findViewById(R.id.iv_back);
        iv.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });
        pathTools = new PathTools();
        llGame = findViewById(R.id.ll_game);
        ivZhi = findViewById(R.id.iv_zhi);

        ivZhi.setOnClickListener(v -> {
            // The array is sorted in place, and that same sorted array is sent on, so the piece
            // indexes inside steps match the order the path screen receives.
            Piece[] pieces = gameView.getBlockPieces();
            Arrays.sort(pieces);
            Block[] blocks = pathTools.convert(pieces);
            int[] steps = pathTools.steps(blocks);
            // A null move list leaves the screen as it is and opens nothing.
            if (steps == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int step : steps) {
                sb.append(step).append(",");
            }
            Log.i("", sb.toString());
            Game game = new Game();
            game.setPieces(pieces);
            game.setSteps(steps);
            game.setName(step.getName());
            game.setId(step.getId());
            // steps holds two ints per move, a piece index and a direction, so 40 entries give a
            // step count of 20.
            game.setStepCount(steps.length / 2);
            Intent intent = new Intent(this, GamePathActivity.class);
            intent.putExtra("step", game);
            startActivity(intent);
            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
        });
        gameView = findViewById(R.id.v_game);
        step = (Game) getIntent().getSerializableExtra("step");
        TextView tvTitle = findViewById(R.id.tv_app_title);
        tvTitle.setText(step.getName());
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The intro shows only while the "first" flag is missing or true; it is set to false right
        // after, so later launches skip it.
        if (settings.getBoolean("first", true)) {
            showIntroAlert();
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("first", false);
            editor.apply();
        }
        gameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (step.getId().equals("-1")) {
                    resumeGame();
                } else {
                    newGame();
                }
            }
        }, 500);
    }

    private void showIntroAlert() {
        AlertDialog dialog = new AlertDialog.Builder(GameActivity.this,
                R.style.dialog).create();
        dialog.show();
        // The layout is put on the window after show(), once the dialog's window exists.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.solve_dialog_start); // 设置窗口布局
        TextView btnOk = window.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tvIntro = window.findViewById(R.id.tv);
        tvIntro.setText(Html.fromHtml(getString(R.string.intro)));
    }

    private void resumeGame() {
        File file = new File(getFilesDir(), "save.xml");
        gameView.resumeGame(file);
        // On a resumed board, the win callback also detaches the touch listener and disables the
        // hint button before the win dialog appears; a new game only shows the dialog.
        gameView.init(() -> {
                    gameView.setOnTouchListener(null);
                    ivZhi.setEnabled(false);
                    showSuccessFulDialog();
                }
        );
    }

    private void newGame() {
        Piece[] pieces = step.getPieces();
        gameView.newGame(pieces);
        gameView.init(this::showSuccessFulDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
        // Back or Home finish with the slide-out animation, and the key is still passed to the
        // superclass.
        return super.onKeyDown(keyCode, event);
    }

    protected void showSuccessFulDialog() {
        EndDialog dialog = new EndDialog(GameActivity.this,
                R.style.MyDialog, getString(R.string.msg_game_win), true, new EndDialog.ClickListener() {
            @Override
            public void refreshClick() {
            }

            @Override
            public void homeClick() {
                finish();
            }
        });
        // The win dialog ignores back and outside touches; refresh does nothing, so home, which
        // finishes the screen, is the way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Only an unfinished board is saved; a won game leaves the earlier save.xml as it was.
        if (!gameView.isWin) {
            File file = new File(getFilesDir(), "save.xml");
            gameView.saveGame(file);
        }
        super.onDestroy();
    }
}
