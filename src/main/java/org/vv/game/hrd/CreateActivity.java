/*
 * Lets the user arrange a custom puzzle on a GameCreateView and turns a solvable layout into a
 * playable Game. The solve icon copies and sorts the pieces, converts them to Blocks and asks
 * PathTools for a step list; null brings up the no-solution dialog, otherwise the Game is cached
 * in gameCreateView.newGame and reused on later presses until reset clears it. A CreateGameAlert
 * then opens GameActivity, opens GamePathActivity, or asks for a name and saves the game. The
 * board is initialised only after its first layout.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;

import org.vv.business.MapLoader;
import org.vv.business.SampleUtils;
import org.vv.core.Block;
import org.vv.core.PathTools;
import org.vv.game.hrd.databinding.ActivityCreateBinding;
import org.vv.vo.Game;
import org.vv.vo.Piece;

/**
 * 自定义关卡创建页面
 */
public class CreateActivity extends AppCompatActivity {

    ActivityCreateBinding binding;

    /**
     * Board editor; its newGame field is the cached result of the last successful solve.
     */
    GameCreateView gameCreateView;

    PathTools pathTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setTitle("");
        setSupportActionBar(binding.toolbar);

        pathTools = new PathTools();

        // Reset redraws a fresh board and drops the cached game, so the next solve press
        // recomputes everything.
        binding.ivReset.setOnClickListener(v -> {
            gameCreateView.init();
            gameCreateView.postInvalidate();
            gameCreateView.newGame = null;
        });


        gameCreateView = findViewById(R.id.v_game);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });

        binding.ivZhi.setOnClickListener(v -> {
            // Solves only when nothing is cached, that is on the first press or after a reset.
            if(gameCreateView.newGame == null){
                Piece[] pieces = gameCreateView.copyPieces();
                // A null copy means there is no board to solve, so the press does nothing.
                if(pieces == null){return;}
                // Sorting fixes the piece order before conversion, so block indexes in the step
                // list refer to the same pieces stored in the game.
                Arrays.sort(pieces);
                Block[] blocks = pathTools.convert(pieces);
                // Steps come back as flat pairs of block index and direction; null means the
                // solver found no path.
                int[] steps = pathTools.steps(blocks);
                if(steps == null){
                    showNoSolveAlert();
                    return;
                }
                gameCreateView.newGame = new Game();
                gameCreateView.newGame.setPieces(pieces);
                gameCreateView.newGame.setSteps(steps);
                // The current millisecond time is both id and thumbnail name, e.g. id 1234 gives
                // 1234.png.
                String id = String.valueOf(System.currentTimeMillis());
                gameCreateView.newGame.setId(id);
                gameCreateView.newGame.setThumbImgName(id + ".png");
                // Two ints per move, so 20 ints give a step count of 10.
                gameCreateView.newGame.setStepCount(steps.length / 2);

                gameCreateView.newGame.setName(getString(R.string.create));
            }

            CreateGameAlert alert = new CreateGameAlert(this, new CreateGameAlert.ISelectListener() {
                @Override
                public void startClick() {
                    // Clears each piece's bitmap and rectangle before the game goes into the
                    // Intent extra under the key step.
                    for (int i = 0; i < gameCreateView.newGame.getPieces().length; i++) {
                        gameCreateView.newGame.getPieces()[i].bitmap = null;
                        gameCreateView.newGame.getPieces()[i].rectangle = null;
                    }
                    Intent intent = new Intent(CreateActivity.this, GameActivity.class);
                    intent.putExtra("step", gameCreateView.newGame);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                }

                @Override
                public void saveClick() {
                    showCustomNameAlert();
                }

                @Override
                public void guideClick() {
                    // Same clearing as for start, then opens the solution path screen with the
                    // game.
                    for (int i = 0; i < gameCreateView.newGame.getPieces().length; i++) {
                        gameCreateView.newGame.getPieces()[i].bitmap = null;
                        gameCreateView.newGame.getPieces()[i].rectangle = null;
                    }
                    Intent intent = new Intent(CreateActivity.this, GamePathActivity.class);
                    intent.putExtra("step", gameCreateView.newGame);
                    startActivity(intent);
                    overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                }
            });
            alert.show();
        });

        // The solving tip is shown each time this screen is created.
        showSolveTipAlert();


        gameCreateView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself first makes init run once, on the first layout, when the board
                // view has its size.
                gameCreateView.removeOnLayoutChangeListener(this);
                gameCreateView.init();
            }
        });

    }

    /**
     * Saving needs a non-empty name; with an empty one the tap does nothing and the dialog stays
     * open. The thumbnail is drawn into the app files directory under the game's thumbnail name,
     * then the game is saved to custom_game.xml; a toast appears only when MapLoader.save returns
     * true, but the dialog closes either way.
     */
    private void showCustomNameAlert(){
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.dialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_custom_name);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the name field in this dialog bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText et = window.findViewById(R.id.et_name);
        TextView saveBtn = window.findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et.getText().toString();
                if(!"".equals(name)){
                    gameCreateView.newGame.setName(name);
                    File file = new File(getFilesDir(), gameCreateView.newGame.getThumbImgName());
                    SampleUtils sampleUtils = new SampleUtils();
                    sampleUtils.genSampleImages(file, gameCreateView.newGame.getPieces());

                    File gameFile = new File(getFilesDir(), "custom_game.xml");
                    if(MapLoader.save(gameCreateView.newGame, gameFile)){
                        Toast.makeText(CreateActivity.this, R.string.save, Toast.LENGTH_SHORT).show();
                    }

                    dlg.dismiss();
                }
            }
        });

        TextView cancelBtn = window.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(v -> {
            dlg.dismiss();
        });
    }

    /**
     * Shows the solving tip with the tip1 string rendered as HTML; OK dismisses it.
     */
    private void showSolveTipAlert(){
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.solve_dialog_start);
        TextView okBtn = window.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv = window.findViewById(R.id.tv);
        tv.setText(Html.fromHtml(getString(R.string.tip1)));
    }

    /**
     * Tells the user the layout has no solution; OK dismisses it.
     */
    private void showNoSolveAlert(){
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.no_solve_dialog);
        TextView okBtn = window.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv = window.findViewById(R.id.tv);
        tv.setText(R.string.no_solve_msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or home closes the screen with the slide-right animation; the event is still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        }
        return super.onKeyDown(keyCode, event);
    }
}
