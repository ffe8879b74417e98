/*
 * Round-trips custom levels and saved boards through files in a per-test temporary folder. The
 * checks cover what reading returns before anything is written, what survives a write and a read
 * back, and what a removal leaves.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.vv.game.hrd.SaveGame;
import org.vv.vo.Game;
import org.vv.vo.Piece;
import org.vv.vo.Rectangle;

/** The XML files behind custom levels and saved games. */
public class LoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Gives the piece the pixel box that an 80-pixel cell yields: for x=1, y=2, w=2, h=1 that is
     * (80, 160, 160, 80).
     */
    private static Piece piece(String img, int x, int y, int w, int h, int type, int who) {
        Piece p = new Piece("將", img, who);
        p.areaX = x;
        p.areaY = y;
        p.areaW = w;
        p.areaH = h;
        p.type = type;
        p.offsetX = 1;
        p.offsetY = 1;
        p.rectangle = new Rectangle(x * 80, y * 80, w * 80, h * 80);
        return p;
    }

    @Test
    public void customLevelsSaveReadAndRemove() throws Exception {
        File file = new File(folder.getRoot(), "custom_game.xml");
        // A file that does not exist yet reads as an empty list, not an error.
        assertTrue(MapLoader.readCustom(file).isEmpty());
        Piece[] pieces = {piece("cc", 1, 0, 2, 2, 0, 0), piece("zf_v", 0, 0, 1, 2, 2, 4), piece("gy", 1, 2, 2, 1, 1, 5)};
        assertTrue(MapLoader.save(new Game("1", "甲", pieces, "1.png", 9, new int[] {0, 0, 0, 0}, true), file));
        assertTrue(MapLoader.save(new Game("2", "乙", pieces, "2.png", 0, new int[] {2, 0, 1, 0, 0, 0}, true), file));
        // The XML holds img="zf" for the piece built as zf_v, yet reading back gives zf_v (checked
        // below), so the stored name and the in-memory name differ.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("img=\"zf\""));

        List<Game> games = MapLoader.readCustom(file);
        assertEquals(2, games.size());
        Game first = games.get(0);
        assertTrue(first.isCustom());
        assertEquals("甲", first.getName());
        // The saved steps {0, 0, 0, 0} are two (piece, direction) pairs, so the count read back is
        // 2, not the 9 passed in; the six numbers of the second level give 3.
        assertEquals(2, first.getStepCount());
        assertEquals("zf_v", first.getPieces()[1].img);
        assertEquals("gy", first.getPieces()[2].img);
        assertEquals(5, first.getPieces()[2].who);
        assertEquals(3, games.get(1).getStepCount());

        MapLoader.removeCustomGame(file, "1");
        games = MapLoader.readCustom(file);
        assertEquals(1, games.size());
        assertEquals("2", games.get(0).getId());
    }

    @Test
    public void savedGameRoundTrip() throws Exception {
        File file = new File(folder.getRoot(), "save.xml");
        // A missing file and a file that is not XML both count as no saved game.
        assertFalse(SaveGame.hasSaveGame(file));
        Files.write(file.toPath(), "not xml".getBytes("UTF-8"));
        assertFalse(SaveGame.hasSaveGame(file));

        Piece moved = piece("zf_v", 0, 1, 1, 2, 2, 4);
        moved.isTopCrash = true;
        SaveGame.save(new Piece[] {piece("cc", 1, 3, 2, 2, 0, 0), moved}, file);
        assertTrue(SaveGame.hasSaveGame(file));
        Piece[] read = SaveGame.read(file);
        assertEquals(2, read.length);
        assertEquals(3, read[0].areaY);
        assertEquals("zf_v", read[1].img);
        assertEquals(2, read[1].areaH);
        assertTrue(read[1].isTopCrash);
        assertFalse(read[1].isBottomCrash);
        // Row 1 at 80 pixels per cell gives a rectangle y of 80.
        assertEquals(80, read[1].rectangle.y);
    }
}
