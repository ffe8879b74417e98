/*
 * Checks the solver and the console programs against the board rules instead of fixed outputs:
 * each move list is replayed on plain {x, y, w, h} boxes, which fails on any move off the 4x5
 * board or onto another box. A run passes only if the 2x2 box ends at (1, 3). The console output
 * is caught by swapping System.out, and the file-walk program runs in a child JVM, so its working
 * directory can be a temporary folder.
 */
package org.vv.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.vv.business.MapLoader;
import org.vv.vo.Game;
import org.vv.vo.Piece;

/** The solver and the console programs: J15, J16, and the built-in levels' recorded steps. */
public class SolverTest {

    /**
     * Moves boxes {x, y, w, h} on the 4x5 board one cell per (box, direction) pair, failing on a
     * move off the board or onto another box; dx and dy give each direction code's step.
     */
    static void replay(int[][] boxes, int[] moves, int[] dx, int[] dy) {
        // Each move takes two entries, so i / 2 is the move's number in the messages; moves {0, 0,
        // 5, 3} step box 0 by direction 0, then box 5 by direction 3.
        for (int i = 0; i < moves.length; i += 2) {
            int[] b = boxes[moves[i]];
            b[0] += dx[moves[i + 1]];
            b[1] += dy[moves[i + 1]];
            // A box fits when x + w <= 4 and y + h <= 5, so a 2-wide box at x = 3 fails.
            assertTrue("off the board at move " + i / 2, b[0] >= 0 && b[1] >= 0 && b[0] + b[2] <= 4 && b[1] + b[3] <= 5);
            for (int[] o : boxes) {
                // The strict comparisons treat boxes that only share an edge as apart, and o != b
                // skips the moved box itself.
                boolean overlap = o != b && b[0] < o[0] + o[2] && o[0] < b[0] + b[2] && b[1] < o[1] + o[3] && o[1] < b[1] + b[3];
                assertTrue("overlap at move " + i / 2, !overlap);
            }
        }
    }

    @Test
    public void builtInLevelStepsBringTheBigPieceOut() {
        List<Game> levels = MapLoader.read();
        assertEquals(6, levels.size());
        for (Game level : levels) {
            Piece[] pieces = level.getPieces();
            int[][] boxes = new int[pieces.length][];
            for (int i = 0; i < pieces.length; i++) {
                boxes[i] = new int[] {pieces[i].areaX, pieces[i].areaY, pieces[i].areaW, pieces[i].areaH};
            }
            // GamePathView.move: 0 down, 1 up, 2 right, 3 left
            replay(boxes, level.getSteps(), new int[] {0, 0, 1, -1}, new int[] {1, -1, 0, 0});
            // The stored count must agree with the number of (piece, direction) pairs.
            assertEquals(level.getSteps().length / 2, level.getStepCount());
            // The level name is the failure message, so a failing assertion names the broken
            // level.
            assertArrayEquals(level.getName(), new int[] {1, 3, 2, 2}, boxes[0]);
        }
    }

    @Test
    public void coreMainPrintsASolution() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush keeps every printed line in the buffer, and the finally block restores the
        // real stream even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Core.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().trim().split("\\R");
        // Each printed line is a comma-separated run of numbers; flattened together they form the
        // same (box, direction) pairs that replay takes.
        int[] moves = Arrays.stream(lines).flatMap(l -> Arrays.stream(l.split(", "))).mapToInt(Integer::parseInt).toArray();
        // Core.main's layout as {x, y, w, h}
        int[][] boxes = {{1, 0, 2, 2}, {0, 0, 1, 2}, {3, 0, 1, 2}, {0, 2, 1, 2}, {3, 2, 1, 2}, {1, 2, 2, 1},
                {1, 3, 1, 1}, {2, 3, 1, 1}, {0, 4, 1, 1}, {3, 4, 1, 1}};
        // Core's directions: 0 down, 1 right, 2 up, 3 left
        replay(boxes, moves, new int[] {0, 1, 0, -1}, new int[] {1, 0, -1, 0});
        assertArrayEquals(new int[] {1, 3, 2, 2}, boxes[0]);
    }

    @Test
    public void noStepsForOverlapOrNoWayOut() {
        PathTools tools = new PathTools();
        // Null comes back both for this pair and for the locked board below.
        assertNull(tools.steps(new Block[] {new Block(4, new int[] {0, 1}), new Block(1, new int[] {1, 2})}));
        // 关关将将 / 兵.兵兵 / 曹曹将将 / 曹曹将将 / 兵.将将
        Block[] locked = {new Block(4, new int[] {2, 0}), new Block(3, new int[] {0, 0}), new Block(3, new int[] {0, 2}),
                new Block(3, new int[] {2, 2}), new Block(3, new int[] {3, 2}), new Block(3, new int[] {4, 2}),
                new Block(1, new int[] {1, 0}), new Block(1, new int[] {1, 2}), new Block(1, new int[] {1, 3}),
                new Block(1, new int[] {4, 0})};
        assertNull(tools.steps(locked));
        // Changing only this one block's place opens a way, and steps then returns a non-empty
        // array.
        locked[6] = new Block(1, new int[] {4, 1});
        assertTrue(tools.steps(locked).length > 0);
    }

    @Test
    public void fileWalkListsDepthThenBreadthFirst() throws Exception {
        Path dir = Files.createTempDirectory("walk");
        // Creates test/a.txt and test/sub/b.txt at the relative path that the child program
        // resolves against its working directory.
        Files.createDirectories(dir.resolve("G:/test/sub"));
        Files.write(dir.resolve("G:/test/a.txt"), new byte[0]);
        Files.write(dir.resolve("G:/test/sub/b.txt"), new byte[0]);
        StringBuilder classPath = new StringBuilder();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            // The child starts in another directory, so each class-path entry is made absolute
            // first.
            classPath.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
        }
        Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath.toString(),
                "org.vv.core.Test")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String[] lines = new String(java.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\\R");
        // A non-zero exit fails the test, with the whole output as its message.
        assertEquals(String.join("\n", lines), 0, java.waitFor());
        List<String> all = Arrays.asList(lines);
        // A dashed line separates the two listings.
        int split = all.indexOf("--------------");
        List<String> depth = all.subList(0, split);
        List<String> breadth = all.subList(split + 1, all.size());
        // depth-first: a folder's files follow it at once; breadth-first: the deeper file comes last
        assertEquals(4, depth.size());
        assertEquals("test", depth.get(0));
        // Depth-first puts b.txt straight after its folder sub.
        assertEquals(depth.indexOf("sub") + 1, depth.indexOf("b.txt"));
        assertEquals(4, breadth.size());
        // Breadth-first lines carry a number and a tab before each name; both test and b.txt show
        // 0.
        assertEquals("0\ttest", breadth.get(0));
        assertEquals("0\tb.txt", breadth.get(3));
    }
}
