/*
 * Covers the browse screen over saved sign folders and the draw board it opens. writeImage puts
 * small PNGs into the local sign folder with chosen modified times so the list order is known, and
 * returns the bytes for comparing with what the board receives. tapItem clicks a grid cell and
 * then an entry of the menu dialog that opens. The draw board tests stroke its static drawView
 * with synthetic touch events and read pixels back by drawing the view into a bitmap. The board's
 * own views are looked up by plain numbers rather than R ids.
 */
package com.zenvito.artsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zenvito.artsign.inhere.browse.BrowseActivity;
import com.zenvito.artsign.inhere.draw.DrawBoardActivity;
import com.zenvito.artsign.make.artlocal.ArtLocalActivity;
import com.zenvito.artsign.make.autodraw.AutoDrawActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Browsing saved images and the draw board.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseDrawTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private final File localDir = new File(Environment.getExternalStorageDirectory(), "DCIM/sampleworks/artsignlocal");

    @Before
    public void setUp() {
        driver.grantStorage();
    }

    /**
     * The images differ only in colour and modified time, and the time decides their order in the
     * list.
     */
    private byte[] writeImage(String name, int color, long modified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        localDir.mkdirs();
        File file = new File(localDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        file.setLastModified(modified);
        return bytes.toByteArray();
    }

    private BrowseActivity browseLocal() {
        Activity local = driver.openFromMain(R.id.mekeTextSignLocal, ArtLocalActivity.class);
        local.findViewById(R.id.menu2).performClick();
        return driver.waitForActivity(BrowseActivity.class);
    }

    private void tapItem(BrowseActivity browse, int position, int menuItem) {
        GridView grid = browse.findViewById(R.id.gridview_test);
        grid.performItemClick(null, position, position);
        // Clicking the cell opens a dialog of actions; as these tests use them, entry 0 opens the
        // board and entry 1 deletes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        driver.idle(50);
    }

    @Test
    public void browseListsNewestFirstAndOpensItInTheDrawBoard() throws Exception {
        // The newer time puts newer.png at position 0 and older.png at position 1.
        writeImage("older.png", Color.RED, 1000000000000L);
        byte[] newer = writeImage("newer.png", Color.BLUE, 1100000000000L);
        BrowseActivity browse = browseLocal();
        assertEquals(2, ((GridView) browse.findViewById(R.id.gridview_test)).getAdapter().getCount());

        tapItem(browse, 0, 0);
        DrawBoardActivity board = driver.waitForActivity(DrawBoardActivity.class);
        // The board gets the file's bytes in the Image extra, so they must match what writeImage
        // wrote.
        assertArrayEquals(newer, (byte[]) board.getIntent().getSerializableExtra("Image"));
        ImageView reference = board.findViewById(7);
        assertNotNull(reference.getDrawable());
        // View 6 toggles the reference image, view 7, between gone and visible.
        board.findViewById(6).performClick();
        assertEquals(View.GONE, reference.getVisibility());
        board.findViewById(6).performClick();
        assertEquals(View.VISIBLE, reference.getVisibility());

        // A picture removed by another app since the list was made opens an empty board, and its
        // name stays free for a new file.
        new File(localDir, "older.png").delete();
        // Position 1 still names the deleted older.png, so the board opens with no Image extra.
        tapItem(browse, 1, 0);
        assertNull(driver.waitForActivity(DrawBoardActivity.class).getIntent().getSerializableExtra("Image"));
        // Writing the same name again must succeed after the board has opened on the missing file.
        writeImage("older.png", Color.RED, 1000000000000L);
    }

    @Test
    public void deleteAsksThenRemovesTheFile() throws Exception {
        writeImage("older.png", Color.RED, 1000000000000L);
        writeImage("newer.png", Color.BLUE, 1100000000000L);
        BrowseActivity browse = browseLocal();
        // Position 1 is older.png, and menu entry 1 asks to delete it.
        tapItem(browse, 1, 1);
        assertEquals(driver.text(R.string.browse_delete_image), driver.dialogText());
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Robolectric's BitmapFactory.decodeFile, which the delete calls afterwards, leaves an
        // empty file behind where a device leaves none.
        assertEquals(0, new File(localDir, "older.png").length());
        assertTrue(new File(localDir, "newer.png").exists());
        // The grid drops the deleted entry after the confirm.
        assertEquals(1, ((GridView) browse.findViewById(R.id.gridview_test)).getAdapter().getCount());
    }

    @Test
    public void emptyFolderSaysSoAndOkClosesTheScreen() {
        // Nothing was written to the auto draw folder, so its browse screen has nothing to show.
        Activity auto = driver.openFromMain(R.id.makeAutoDraw, AutoDrawActivity.class);
        auto.findViewById(R.id.menu2).performClick();
        BrowseActivity browse = driver.waitForActivity(BrowseActivity.class);
        assertEquals(driver.text(R.string.browse_not_sign), driver.dialogText());
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(browse.isFinishing());
    }

    private DrawBoardActivity openBoard() {
        Activity local = driver.openFromMain(R.id.mekeTextSignLocal, ArtLocalActivity.class);
        local.findViewById(R.id.menu1).performClick();
        return driver.waitForActivity(DrawBoardActivity.class);
    }

    private void stroke(View view) {
        long time = SystemClock.uptimeMillis();
        // Draws a horizontal line at y 60 from x 50 to x 150, with every event at the same time.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 60, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 60, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 150, 60, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 150, 60, 0));
    }

    private int pixel(View view, int x, int y) {
        // Draws the whole view into a fresh bitmap on each call, so the pixel reflects the view's
        // current state.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }

    @Test
    public void strokeStaysOnTheCanvasUntilClearAndBackgroundCycles() {
        DrawBoardActivity board = openBoard();
        stroke(DrawBoardActivity.drawView);
        // With no colour chosen, the stroke is drawn in #FF429FFF, read here at the middle of the
        // line.
        assertEquals(Color.parseColor("#FF429FFF"), pixel(DrawBoardActivity.drawView, 100, 60));

        // View 2 clears the canvas, leaving the stroke's pixel fully transparent.
        board.findViewById(2).performClick();
        pixel(DrawBoardActivity.drawView, 100, 60);
        assertEquals(Color.TRANSPARENT, pixel(DrawBoardActivity.drawView, 100, 60));

        View container = board.findViewById(16);
        Drawable before = container.getBackground();
        // View 3 switches the background of container 16; the check only needs a different
        // Drawable object, not a given colour.
        board.findViewById(3).performClick();
        assertNotSame(before, container.getBackground());
    }

    @Test
    public void pickedColourAndSizeAreUsedAndKept() {
        DrawBoardActivity board = openBoard();
        board.findViewById(5).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The four seek bars come in alpha, red, green, blue order, giving an opaque rgb(200, 30,
        // 40).
        List<SeekBar> bars = driver.views(picker.getWindow().getDecorView(), SeekBar.class);
        assertEquals("the alpha option shows", View.VISIBLE, bars.get(0).getVisibility());
        bars.get(0).setProgress(255);
        bars.get(1).setProgress(200);
        bars.get(2).setProgress(30);
        bars.get(3).setProgress(40);
        driver.pressDialog(DialogInterface.BUTTON_POSITIVE);
        board.findViewById(4).performClick();
        // View 4 opens the size list. y 68 is 8 pixels below the stroke at y 60, so it is coloured
        // only if entry 3 gives a pen about 16 pixels wide or more.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        stroke(DrawBoardActivity.drawView);
        assertEquals(Color.rgb(200, 30, 40), pixel(DrawBoardActivity.drawView, 100, 68));
        board.finish();

        // A fresh board with no extras must draw in the same colour and width, so the choice
        // outlives the first board.
        ActivityController<DrawBoardActivity> again = org.robolectric.Robolectric.buildActivity(DrawBoardActivity.class).setup();
        stroke(DrawBoardActivity.drawView);
        assertEquals(Color.rgb(200, 30, 40), pixel(DrawBoardActivity.drawView, 100, 68));
        again.get().finish();
        // Running the lifecycle through destroy lets the test check that the static drawView is
        // cleared.
        again.pause().stop().destroy();
        assertNull("the closed board lets its view go", DrawBoardActivity.drawView);
    }
}
