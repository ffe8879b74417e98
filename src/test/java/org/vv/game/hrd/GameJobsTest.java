/*
 * Plays built-in levels end to end through Robolectric: a level is opened from the list, its
 * pieces are moved with finger drags, and the checks read piece cells straight from the view.
 * Leaving a game part-way writes save.xml, and the list then shows a continue entry at the top
 * that resumes that board and is removed with a long press. A won game leaves no save file. The
 * replay screen is stepped forward, back, to either end and through timed play, and its volume
 * keys change the media volume.
 */
package org.vv.game.hrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.vv.game.hrd.Jobs.dialog;
import static org.vv.game.hrd.Jobs.drag;
import static org.vv.game.hrd.Jobs.follow;
import static org.vv.game.hrd.Jobs.idle;
import static org.vv.game.hrd.Jobs.item;
import static org.vv.game.hrd.Jobs.start;
import static org.vv.game.hrd.Jobs.tap;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.vv.vo.Game;
import org.vv.vo.Piece;

/** Playing a level, saving and continuing it, solving the board and replaying steps: J4-J7. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    // Level 1 (小試牛刀) as map0.xml orders its pieces.
    private static final int CAO = 0;
    /**
     * These indexes follow getBlockPieces' order, so they match only this level's layout;
     * reordering map0.xml breaks them.
     */
    private static final int GUAN_YU = 5;
    private static final int SOLDIER_A = 6;
    private static final int SOLDIER_D = 9;

    private MainActivity list() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a level in the list and chooses to play it; the board is set up 500 ms later. */
    private ActivityController<GameActivity> play(MainActivity list, int position, boolean choose) throws Exception {
        // A level row opens a choice dialog; choose is false for the continue entry, whose click
        // starts the game with no dialog pick.
        item(list, position).itemView.performClick();
        if (choose) {
            tap(R.id.btn_game);
        }
        // start builds the activity the list asked for last; idle(600) then passes the 500 ms
        // before the board is set up.
        ActivityController<GameActivity> game = start(list);
        idle(600);
        return game;
    }

    /** Slides one piece by one cell with the finger: 0 down, 1 up, 2 right, 3 left. */
    private static void slide(GameView view, int index, int direction) {
        int cell = view.getWidth() / 4;
        Piece p = view.getBlockPieces()[index];
        // The finger starts at the piece's pixel centre: a 2x1 piece at (1, 4) with 80-pixel cells
        // gives (160, 360).
        float x = p.areaX * cell + p.areaW * cell / 2f;
        float y = p.areaY * cell + p.areaH * cell / 2f;
        int[][] moves = {{0, cell}, {0, -cell}, {cell, 0}, {-cell, 0}};
        drag(view, x, y, moves[direction][0], moves[direction][1]);
    }

    private static void assertAt(Piece piece, int x, int y) {
        assertEquals(x, piece.areaX);
        assertEquals(y, piece.areaY);
    }

    @Test
    public void dragPiecesUntilTheWin() throws Exception {
        MainActivity list = list();
        Game level = list.adapter.games.get(0);
        ActivityController<GameActivity> controller = play(list, 0, true);
        GameActivity game = controller.get();
        assertTrue(((TextView) dialog().getWindow().findViewById(R.id.tv)).getText().toString().startsWith("玩法"));
        tap(R.id.btn_ok);
        assertEquals("小試牛刀", ((TextView) game.findViewById(R.id.tv_app_title)).getText().toString());

        GameView board = game.gameView;
        slide(board, SOLDIER_A, 0);
        assertAt(board.getBlockPieces()[SOLDIER_A], 0, 2);
        slide(board, SOLDIER_D, 2);
        assertAt(board.getBlockPieces()[SOLDIER_D], 3, 3);
        slide(board, GUAN_YU, 3);
        assertAt(board.getBlockPieces()[GUAN_YU], 0, 4);
        slide(board, GUAN_YU, 2);
        assertAt(board.getBlockPieces()[GUAN_YU], 1, 4);
        slide(board, GUAN_YU, 3);
        int cell = board.getWidth() / 4;
        // Pressing at cell (2, 4), which is empty while Guan Yu covers (0, 4) and (1, 4), moves
        // nothing.
        drag(board, 2.5f * cell, 4.5f * cell, cell, 0);
        assertAt(board.getBlockPieces()[GUAN_YU], 0, 4);

        // The recorded solution is replayed slide by slide from this board; the 2x2 reaching (1,
        // 3) brings up the win dialog.
        int[] steps = level.getSteps();
        for (int i = 0; i < steps.length; i += 2) {
            slide(board, steps[i], steps[i + 1]);
        }
        assertAt(board.getBlockPieces()[CAO], 1, 3);
        assertEquals(game.getString(R.string.msg_game_win),
                ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        dialog().findViewById(R.id.iv_back).performClick();
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        // Finishing the game after a win leaves no save.xml, unlike leaving mid-game in the next
        // test.
        assertFalse(new File(game.getFilesDir(), "save.xml").exists());
    }

    @Test
    public void leftGameIsSavedAndContinued() throws Exception {
        MainActivity list = list();
        ActivityController<GameActivity> controller = play(list, 1, true);
        tap(R.id.btn_ok);
        slide(controller.get().gameView, GUAN_YU, 0);
        // Tearing the game down mid-play is what writes save.xml.
        controller.pause().stop().destroy();
        File save = new File(list.getFilesDir(), "save.xml");
        assertTrue(SaveGame.hasSaveGame(save));

        list = list();
        // Seven rows: the continue entry, with id "-1", first, then the six levels.
        assertEquals(7, list.adapter.getItemCount());
        assertEquals("-1", list.adapter.games.get(0).getId());
        GameActivity resumed = play(list, 0, false).get();
        // The resumed board shows the moved piece where it was left, at (1, 4).
        assertAt(resumed.gameView.getBlockPieces()[GUAN_YU], 1, 4);

        // A long press on the continue entry deletes the save and its row, back to six.
        item(list, 0).itemView.performLongClick();
        idle(0);
        assertFalse(save.exists());
        assertEquals(6, list.adapter.getItemCount());
    }

    @Test
    public void solveButtonSolvesTheCurrentBoard() throws Exception {
        MainActivity list = list();
        GameActivity game = play(list, 0, true).get();
        tap(R.id.btn_ok);
        slide(game.gameView, GUAN_YU, 2);
        // The solve button starts from the current board, not the level's start, so the path's
        // pieces show Guan Yu where the slide put it.
        game.findViewById(R.id.iv_zhi).performClick();
        GamePathActivity path = follow(game);
        Game solved = path.step;
        assertEquals(solved.getSteps().length / 2, solved.getStepCount());
        assertAt(solved.getPieces()[GUAN_YU], 1, 4);
        idle(0);
        path.binding.ivLastStep.performClick();
        assertAt(solved.getPieces()[CAO], 1, 3);
    }

    @Test
    public void replayStepsForwardAndBack() throws Exception {
        MainActivity list = list();
        item(list, 0).itemView.performClick();
        tap(R.id.btn_auto);
        GamePathActivity path = follow(list);
        idle(0);
        Piece[] pieces = path.step.getPieces();
        int[] steps = path.step.getSteps();
        // Level 1 has 21 recorded steps, and the counter starts at 0.
        assertEquals("共 21 步", path.binding.tvStepCount.getText().toString());
        assertEquals("当前第 0 步", path.binding.tvStepCurrent.getText().toString());

        Piece moved = pieces[steps[0]];
        int x = moved.areaX;
        int y = moved.areaY;
        path.binding.ivNextStep.performClick();
        assertEquals("第 1 步", path.binding.tvStepCurrent.getText().toString());
        assertFalse(moved.areaX == x && moved.areaY == y);
        path.binding.ivPreviousStep.performClick();
        // Two presses back from step 1 stop at 0 instead of going below it, and the moved piece is
        // back at its old cell.
        path.binding.ivPreviousStep.performClick();
        assertEquals("第 0 步", path.binding.tvStepCurrent.getText().toString());
        assertAt(moved, x, y);

        path.binding.ivLastStep.performClick();
        assertAt(pieces[CAO], 1, 3);
        path.binding.ivFirstStep.performClick();
        // The first-step button restores the start: the 2x2 at (1, 2) and the first moved piece at
        // its old cell.
        assertAt(pieces[CAO], 1, 2);
        assertAt(moved, x, y);

        // Play, pause and play again at once: one move now, one more a second later, not two each.
        path.binding.ivPlay.performClick();
        // Play stays disabled while playing and is enabled again after pause.
        assertFalse(path.binding.ivPlay.isEnabled());
        Thread.sleep(100);
        path.binding.ivPause.performClick();
        path.binding.ivPlay.performClick();
        Thread.sleep(1500);
        idle(0);
        path.binding.ivPause.performClick();
        assertTrue(path.binding.ivPlay.isEnabled());
        // Traced: the first play moves to 1, the second play moves to 2 at once, and one tick a
        // second later gives 3; leftover timers from the first play would push past 3.
        assertEquals(3, path.currentStep);
        assertEquals("当前第 3 步", path.binding.tvStepCurrent.getText().toString());

        // The same one move before the end stops at the last step.
        path.binding.ivLastStep.performClick();
        path.binding.ivPreviousStep.performClick();
        path.binding.ivPlay.performClick();
        Thread.sleep(100);
        path.binding.ivPause.performClick();
        path.binding.ivPlay.performClick();
        Thread.sleep(200);
        idle(0);
        // From step 20, the first play reaches 21; the second play finds nothing left and stays at
        // 21.
        assertEquals("当前第 21 步", path.binding.tvStepCurrent.getText().toString());

        AudioManager audio = (AudioManager) path.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The screen consumes the volume keys, and each press moves STREAM_MUSIC one step: 5 to 6
        // and back to 5.
        assertTrue(path.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(path.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
