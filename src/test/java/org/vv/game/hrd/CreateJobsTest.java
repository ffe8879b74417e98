/*
 * Drives the level editor through Robolectric, starting from the home screen. It places pieces by
 * tapping cells and picking a shape in a dialog, checks that a locked board is reported
 * unsolvable, and edits the board by dragging and long-pressing. It then saves under a name,
 * starts the level, opens the replay of its solution and resets the board. Every action goes
 * through touch events on the window or clicks in the latest dialog, the same paths a user takes.
 */
package org.vv.game.hrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.vv.game.hrd.Jobs.dialog;
import static org.vv.game.hrd.Jobs.follow;
import static org.vv.game.hrd.Jobs.idle;
import static org.vv.game.hrd.Jobs.tap;
import static org.vv.game.hrd.Jobs.touch;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.vv.business.MapLoader;
import org.vv.vo.Game;
import org.vv.vo.Piece;

/** Building a level in the editor, solving, saving, starting and replaying it: J8. */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {

    private GameCreateView board;

    /** Taps a cell's centre. */
    private void tapCell(int col, int row) {
        // The board is four cells wide, so a cell's side is a quarter of the width; col * cell +
        // cell / 2 hits the cell's centre.
        int cell = board.getWidth() / 4;
        touch(board, MotionEvent.ACTION_DOWN, col * cell + cell / 2f, row * cell + cell / 2f);
        touch(board, MotionEvent.ACTION_UP, col * cell + cell / 2f, row * cell + cell / 2f);
    }

    /** Taps an empty cell and picks a shape: 0 the 2x2, 1 two wide, 2 two high, 3 a soldier. */
    private void put(int col, int row, int shape) {
        tapCell(col, row);
        tap(new int[] {R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3}[shape]);
    }

    private Piece at(int col, int row) {
        // Matches on the top-left cell only, so a piece is not found by any other cell it covers.
        for (Piece p : board.copyPieces()) {
            if (p.areaX == col && p.areaY == row) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void buildSolveSaveStartAndGuide() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.binding.btnCreate.performClick();
        CreateActivity create = follow(home);
        assertTrue(((TextView) dialog().findViewById(R.id.tv)).getText().toString().startsWith("自定义关卡"));
        tap(R.id.btn_ok);
        // Runs what the main looper already holds before the board is read.
        idle(0);
        board = create.gameCreateView;

        tapCell(0, 2);
        // Each shape's label carries a count; on an empty board it reads 1 for the 2x2 and 5 for
        // the two-wide piece.
        assertEquals("曹操 2×2\nX 1", ((TextView) dialog().findViewById(R.id.tv0)).getText().toString());
        assertEquals("横将 2×1\nX 5", ((TextView) dialog().findViewById(R.id.tv1)).getText().toString());
        tap(R.id.tv0);
        // 关关将将 / 兵.兵兵 / 曹曹将将 / 曹曹将将 / 兵.将将: no way out
        for (int[] cell : new int[][] {{0, 0}, {2, 0}, {2, 2}, {2, 3}, {2, 4}}) {
            put(cell[0], cell[1], 1);
        }
        for (int[] cell : new int[][] {{0, 1}, {2, 1}, {3, 1}, {0, 4}}) {
            put(cell[0], cell[1], 3);
        }
        // One 2x2, five two-wide pieces and four soldiers make 10.
        assertEquals(10, board.copyPieces().length);
        create.binding.ivZhi.performClick();
        assertEquals(create.getString(R.string.no_solve_msg), ((TextView) dialog().findViewById(R.id.tv)).getText().toString());
        tap(R.id.btn_ok);

        int cell = board.getWidth() / 4;
        // Drags the soldier at (0, 4) one cell right into the gap at (1, 4), where the type-3
        // piece is then found.
        touch(board, MotionEvent.ACTION_DOWN, cell / 2f, 4.5f * cell);
        touch(board, MotionEvent.ACTION_MOVE, 1.5f * cell, 4.5f * cell);
        touch(board, MotionEvent.ACTION_UP, 1.5f * cell, 4.5f * cell);
        assertEquals(3, at(1, 4).type);
        touch(board, MotionEvent.ACTION_DOWN, cell / 2f, 1.5f * cell);
        // Holding for a second before lifting is a long press; it deletes the soldier at (0, 1),
        // leaving 9 pieces.
        idle(1000);
        touch(board, MotionEvent.ACTION_UP, cell / 2f, 1.5f * cell);
        assertNull(at(0, 1));
        assertEquals(9, board.copyPieces().length);

        create.binding.ivZhi.performClick();
        tap(R.id.btn_save);
        File levels = new File(create.getFilesDir(), "custom_game.xml");
        // A save with an empty name keeps the dialog open and writes no file; the save goes
        // through and shows the toast only once a name is set.
        tap(R.id.btn_save);
        assertTrue(dialog().isShowing());
        assertFalse(levels.exists());
        ((EditText) dialog().findViewById(R.id.et_name)).setText("我的關卡");
        tap(R.id.btn_save);
        assertFalse(dialog().isShowing());
        assertEquals(create.getString(R.string.save), ShadowToast.getTextOfLatestToast());
        List<Game> saved = MapLoader.readCustom(levels);
        assertEquals(1, saved.size());
        assertEquals("我的關卡", saved.get(0).getName());
        // The thumbnail named in the saved level exists in the files directory and is not empty.
        assertTrue(new File(create.getFilesDir(), saved.get(0).getThumbImgName()).length() > 0);

        create.binding.ivZhi.performClick();
        tap(R.id.btn_start);
        GameActivity game = follow(create);
        idle(600);
        // idle(600) lets the game screen's delayed set-up run; the deleted soldier stays gone, so
        // there are 9 pieces.
        assertEquals(9, game.gameView.getBlockPieces().length);

        create.binding.ivZhi.performClick();
        tap(R.id.btn_guide);
        GamePathActivity guide = follow(create);
        idle(0);
        // Jumping to the guide's last step leaves the 2x2 at (1, 3).
        guide.binding.ivLastStep.performClick();
        Piece cao = guide.step.getPieces()[0];
        assertEquals(1, cao.areaX);
        assertEquals(3, cao.areaY);

        create.binding.ivReset.performClick();
        // Reset empties the board to null, not to an empty array.
        assertNull(board.copyPieces());

        // A piece moved one cell onto half of its old place holds both of its new cells.
        put(0, 3, 0);
        put(0, 0, 1);
        touch(board, MotionEvent.ACTION_DOWN, cell / 2f, cell / 2f);
        touch(board, MotionEvent.ACTION_MOVE, 1.5f * cell, cell / 2f);
        touch(board, MotionEvent.ACTION_UP, 1.5f * cell, cell / 2f);
        // The two-wide piece now covers (1, 0) and (2, 0), so tapping the freed cell (0, 0) hides
        // the two-wide choice, which would need (1, 0), but still offers a soldier.
        assertEquals(1, at(1, 0).type);
        tapCell(0, 0);
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.tv1).getVisibility());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.tv3).getVisibility());

        // A volume key leaves the unsaved board open; only back closes the page.
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(create.isFinishing());
        create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(create.isFinishing());
    }
}
