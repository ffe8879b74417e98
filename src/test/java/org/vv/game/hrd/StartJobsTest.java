/*
 * Robolectric tests that start the app from its launcher entry and walk the home menu into the
 * about, level list, study, piece gallery and reading screens. Each test launches afresh. The
 * screen a click opens is reached through Jobs.follow, and dialog buttons are pressed with
 * Jobs.tap. Some tests first write files into the app's files directory, such as a custom level,
 * its thumbnail or a save.xml, so the level list has those rows to show. Two tests call helpers
 * directly instead, checking image sharing through a content URI and which Chinese script the
 * loaders return for the default locale.
 */
package org.vv.game.hrd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.vv.game.hrd.Jobs.dialog;
import static org.vv.game.hrd.Jobs.follow;
import static org.vv.game.hrd.Jobs.item;
import static org.vv.game.hrd.Jobs.tap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.vv.business.ChineseCode;
import org.vv.business.MapLoader;
import org.vv.business.ReaderUtils;
import org.vv.business.ShareImage;
import org.vv.business.StudyDataLoader;
import org.vv.vo.Game;
import org.vv.vo.Piece;
import org.vv.vo.Rectangle;

/** The home menu and the screens it opens: J1-J3, J9, J10, J12-J14, J17, J18. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Finds the launcher activity by asking the package manager for the package's MAIN/LAUNCHER
     * entry, so no class is named here. It builds that activity through setup and hands it to
     * follow, which returns the StartActivity it opened.
     */
    private StartActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; the call throws if the manifest declares no launcher activity.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity welcome = Robolectric.buildActivity(type, main).setup().get();
        // The first screen must finish by itself during setup; the test fails if it stays open.
        assertTrue(welcome.isFinishing());
        return follow(welcome);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the row has no such view.
     */
    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensHomeMenu() throws Exception {
        StartActivity home = launch();
        LinearLayout menu = home.binding.getRoot();
        StringBuilder labels = new StringBuilder("Home menu:");
        // Only direct Button children of the root layout are collected; buttons nested in inner
        // layouts are not listed.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof Button) {
                labels.append(" [").append(((Button) menu.getChildAt(i)).getText()).append(']');
            }
        }
        System.out.println(labels);
        assertTrue(labels.toString().contains("[选择关卡]"));
        // The counter in the "settings" preferences reads 1 after one launch. A second launch in
        // the same test raises it to 2, because the preferences persist between the activities of
        // one test.
        assertEquals(1, home.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("openCount", 0));
        launch();
        assertEquals(2, home.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("openCount", 0));
    }

    @Test
    public void exitAsksFirst() throws Exception {
        StartActivity home = launch();
        // Only the ACTION_DOWN half of the back key is sent, and that alone must bring up the
        // confirm dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().isShowing());
        tap(R.id.btn_cancel);
        assertFalse(dialog().isShowing());
        assertFalse(home.isFinishing());
        // The exit button goes through the same confirm dialog; only its OK button finishes the
        // home screen.
        home.binding.btnExit.performClick();
        tap(R.id.btn_ok);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutOpensAndCloses() throws Exception {
        StartActivity home = launch();
        home.binding.btnIntro.performClick();
        AboutActivity about = follow(home);
        about.binding.ivBack.performClick();
        assertTrue(about.isFinishing());
    }

    /** A custom level as CreateActivity saves one: its entry in custom_game.xml and its thumbnail. */
    private static Game saveCustomLevel(Context app) throws Exception {
        // Borrows the pieces and step count of the first built-in level, so the custom entry is a
        // playable board.
        Game level = MapLoader.read().get(0);
        // The id and the thumbnail name share the same digits, and the thumbnail is later looked
        // up by that name.
        Game custom = new Game("1700000000000", "我的關卡", level.getPieces(), "1700000000000.png", 0, level.getSteps(), true);
        assertTrue(MapLoader.save(custom, new File(app.getFilesDir(), "custom_game.xml")));
        // A one-byte file is enough here, since the tests only check the file's path in the image
        // request and that deleting the level removes the file.
        Files.write(new File(app.getFilesDir(), custom.getThumbImgName()).toPath(), new byte[] {1});
        return custom;
    }

    private static String request(RecyclerView.ViewHolder holder) {
        // Reads the image URI from the drawee controller's toString text, so the asserts below
        // depend on that text containing "uri=...".
        return ((SimpleDraweeView) holder.itemView.findViewById(R.id.iv_game)).getController().toString();
    }

    @Test
    public void levelListShowsContinueBuiltInThenCustomLevels() throws Exception {
        StartActivity home = launch();
        saveCustomLevel(home);
        // Gives each piece of the second built-in level a fresh Rectangle and writes the board to
        // save.xml. A save file is what makes the list open with a resume row.
        Piece[] board = MapLoader.read().get(1).getPieces();
        for (Piece piece : board) {
            piece.rectangle = new Rectangle();
        }
        SaveGame.save(board, new File(home.getFilesDir(), "save.xml"));
        home.binding.btnSelect.performClick();
        MainActivity list = follow(home);
        // 8 rows: the resume row at 0, six built-in levels at 1 to 6, and the custom level at 7.
        assertEquals(8, list.adapter.getItemCount());
        RecyclerView.ViewHolder resume = item(list, 0);
        assertEquals("繼續", text(resume, R.id.tv_name));
        // The resume row takes its picture from an asset, not from the save file.
        assertTrue(request(resume).contains("uri=asset:///simple/s-1.png"));
        RecyclerView.ViewHolder first = item(list, 1);
        assertEquals("小試牛刀", text(first, R.id.tv_name));
        assertEquals("入门", text(first, R.id.tv_difficult));
        assertTrue(request(first).contains("uri=asset:///simple/1.png"));
        assertEquals("普通", text(item(list, 2), R.id.tv_difficult));
        assertEquals("困难", text(item(list, 6), R.id.tv_difficult));
        RecyclerView.ViewHolder custom = item(list, 7);
        assertEquals("我的關卡", text(custom, R.id.tv_name));
        assertTrue(request(custom).contains("uri=file:///" + new File(home.getFilesDir(), "1700000000000.png").getAbsolutePath()));
    }

    @Test
    public void longPressDeletesCustomLevel() throws Exception {
        StartActivity home = launch();
        Game custom = saveCustomLevel(home);
        home.binding.btnSelect.performClick();
        MainActivity list = follow(home);
        // With no save.xml there is no resume row, so the custom level sits at 6 and the count is
        // 7 (six built-ins plus one).
        RecyclerView.ViewHolder holder = item(list, 6);
        holder.itemView.performLongClick();
        tap(R.id.btn_cancel);
        // Cancel leaves the count unchanged; only the delete button removes the row.
        assertEquals(7, list.adapter.getItemCount());
        holder.itemView.performLongClick();
        tap(R.id.btn_delete);
        // Lets queued work run before the adapter count and the files are checked.
        Jobs.idle(0);
        assertEquals(6, list.adapter.getItemCount());
        // Deleting removes both the entry in custom_game.xml and the thumbnail file.
        assertTrue(MapLoader.readCustom(new File(home.getFilesDir(), "custom_game.xml")).isEmpty());
        assertFalse(new File(home.getFilesDir(), custom.getThumbImgName()).exists());
    }

    @Test
    public void studyIconOffersExamAndReading() throws Exception {
        // MainActivity is built directly, so this test does not go through the home menu.
        MainActivity list = Robolectric.buildActivity(MainActivity.class).setup().get();
        list.binding.ivStudy.performClick();
        tap(R.id.btn_exam);
        // getNextStartedActivity consumes the intent it returns, so the check after the second
        // click sees only the read screen's start.
        assertEquals(StudyActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.binding.ivStudy.performClick();
        tap(R.id.btn_read);
        assertEquals(ReadActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pieceGalleryListsTwelveImages() {
        DiyActivity diy = Robolectric.buildActivity(DiyActivity.class).setup().get();
        ListAdapter adapter = diy.lv.getAdapter();
        assertEquals(12, adapter.getCount());
        // Row 11 is the last of the 12 entries.
        View row = adapter.getView(11, null, diy.lv);
        String request = ((SimpleDraweeView) row.findViewById(R.id.iv_logo)).getController().toString();
        // The trailing comma stops a match on a longer resource id that begins with the same
        // digits.
        assertTrue(request.contains("uri=res:/" + R.drawable.z + ","));
    }

    @Test
    public void shareImageGoesThroughFileProvider() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Saves an 8x8 bitmap into the cache directory and gets back a content URI. The URI's
        // authority is the app's FileProvider constant, and its path segment is "cache".
        Uri uri = new ShareImage().saveImage(app, bitmap);
        assertEquals("content://" + Constants.FILE_CONTENT_FILEPROVIDER + "/cache/shareImage.png", uri.toString());
        File file = new File(app.getCacheDir(), "shareImage.png");
        assertTrue(file.length() > 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ShareImage().copyFile(file, out);
        // copyFile must stream exactly the bytes on disk.
        assertArrayEquals(Files.readAllBytes(file.toPath()), out.toByteArray());
    }

    @Test
    public void chineseScriptFollowsLocale() {
        // The default locale is process-wide; restoring it in finally keeps later tests on the
        // original locale even if an assert fails.
        Locale saved = Locale.getDefault();
        try {
            // These two conversions do not depend on the locale.
            assertEquals("关羽", ChineseCode.toSimple("關羽"));
            assertEquals("關羽", ChineseCode.toLong("关羽"));
            Locale.setDefault(Locale.TAIWAN);
            assertFalse(ChineseCode.isCN());
            // Each loader is called again after setDefault, so the text it returns follows the
            // locale current at the time of the call.
            assertEquals("橫刀立馬", MapLoader.read().get(4).getName());
            assertEquals("關羽", StudyDataLoader.read().get(0).getAnswer());
            assertTrue(ReaderUtils.readLines("taoyuan.txt").get(0).startsWith("東漢末年"));
            Locale.setDefault(Locale.CHINA);
            assertTrue(ChineseCode.isCN());
            assertEquals("横刀立马", MapLoader.read().get(4).getName());
            // The piece at index 4 of the fifth built-in level.
            assertEquals("张飞", MapLoader.read().get(4).getPieces()[4].name);
            assertEquals("关羽", StudyDataLoader.read().get(0).getAnswer());
            assertTrue(ReaderUtils.readLines("taoyuan.txt").get(0).startsWith("东汉末年"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void readingKeepsChapterAndPlace() throws Exception {
        StartActivity home = launch();
        home.binding.btnRead.performClick();
        ReadActivity read = follow(home);
        // The continue button starts disabled because no chapter has been opened yet.
        assertFalse(read.ivContinue.isEnabled());
        // head cap, four chapters from right to left, end cap
        assertEquals(6, read.llV.getChildCount());
        // Chapters run right to left after the head cap at 0, so the first chapter is child 4 and
        // the end cap is child 5.
        TextView first = (TextView) read.llV.getChildAt(4);
        // The vertical title puts each character on its own line, with a newline after every one,
        // the last included.
        assertEquals("桃\n园\n结\n义\n", first.getText().toString());
        first.performClick();
        // The chapter is built from the intent the click started, through a controller, so the
        // test can later pause, stop and destroy it.
        ActivityController<ReadContentActivity> chapter = Robolectric.buildActivity(ReadContentActivity.class,
                shadowOf(read).getNextStartedActivity()).setup();
        ReadContentActivity content = chapter.get();
        ViewGroup lines = content.findViewById(R.id.ll);
        // Under the locale the tests run with, the chapter text comes out in the script the Taiwan
        // case expects in chineseScriptFollowsLocale.
        assertTrue(((TextView) lines.getChildAt(0)).getText().toString().startsWith("東漢末年"));
        Jobs.idle(100);
        content.svContent.scrollTo(0, 120);
        assertEquals(120, content.svContent.getScrollY());
        // Tearing the chapter screen down is what records the chapter and scroll offset; a new
        // ReadActivity built afterwards finds them and enables continue.
        chapter.pause().stop().destroy();
        ReadActivity again = Robolectric.buildActivity(ReadActivity.class).setup().get();
        assertTrue(again.ivContinue.isEnabled());
        again.ivContinue.performClick();
        ReadContentActivity resumed = follow(again);
        // The sleep and idle give the reopened chapter time to restore the saved offset of 120
        // before the assert.
        Thread.sleep(100);
        Jobs.idle(300);
        assertEquals(120, resumed.svContent.getScrollY());
    }
}
