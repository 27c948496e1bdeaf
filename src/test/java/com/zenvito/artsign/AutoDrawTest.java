/*
 * Runs the auto draw screen from a picked picture to the Save screen, with HostSurfaceView in
 * place of Robolectric's SurfaceView shadow so that drawing on the surface has a canvas.
 * pickPicture writes a white 200 by 200 PNG with a dark square and feeds it back as the result of
 * the pick intent. drawAndSave chooses a draw type in the spinner and presses the action button,
 * and the file saved in saveDir is decoded to find where the lines fell. Other tests draw a mask
 * straight through the static showOutlinePoints, stop a draw part way, and check the version
 * notice.
 */
package com.zenvito.artsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.zenvito.artsign.inhere.save.SaveActivity;
import com.zenvito.artsign.make.autodraw.AutoDrawActivity;
import com.zenvito.core.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Auto draw, from a picked picture to the Save screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class AutoDrawTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private final File saveDir = new File(Environment.getExternalStorageDirectory(), "DCIM/sampleworks/autodraw");

    @Before
    public void setUp() {
        driver.grantStorage();
    }

    private AutoDrawActivity openAutoDraw() {
        return driver.openFromMain(R.id.makeAutoDraw, AutoDrawActivity.class);
    }

    /**
     * Picks a white picture with a dark square in its middle fifth to three fifths, as the
     * gallery would hand it back.
     */
    private void pickPicture(AutoDrawActivity auto) throws Exception {
        // The square runs from 60 to 140 of 200, which is 0.3 to 0.7 of each side, the fractions
        // the outline test maps onto the screen.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint dark = new Paint();
        dark.setColor(Color.rgb(20, 20, 20));
        new Canvas(picture).drawRect(60, 60, 140, 140, dark);
        File file = new File(auto.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        auto.findViewById(R.id.menu1).performClick();
        // The pick request is taken from the shadow and answered with a file URI, as a gallery
        // would return it.
        Intent pick = shadowOf(auto).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(auto).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private SaveActivity drawAndSave(AutoDrawActivity auto, int type) {
        ((Spinner) auto.findViewById(R.id.selectType)).setSelection(type);
        Button action = auto.findViewById(R.id.menu3);
        // The label is checked before the click so that the press starts a draw; the same button
        // carries another label while drawing.
        assertEquals("作画", action.getText().toString());
        action.performClick();
        return driver.waitForActivity(SaveActivity.class.getName(), 60000);
    }

    private static boolean drawn(Bitmap image, int x, int y) {
        // A red channel below 0xC0, which is 192 of 255, counts as a drawn pixel.
        return Color.red(image.getPixel(x, y)) < 0xC0;
    }

    @Test
    public void eachTypeDrawsTheSquaresOutlineAndSavesIt() throws Exception {
        AutoDrawActivity auto = openAutoDraw();
        for (int type = 0; type < 3; type++) {
            pickPicture(auto);
            ImageView shown = auto.findViewById(R.id.imageView);
            float[] square = { 0.3f * shown.getDrawable().getIntrinsicWidth(), 0.3f * shown.getDrawable().getIntrinsicHeight(),
                    0.7f * shown.getDrawable().getIntrinsicWidth(), 0.7f * shown.getDrawable().getIntrinsicHeight() };
            // The square's corners are in picture pixels; the image view's matrix maps them to
            // view coordinates, which is where the saved image is checked.
            new Matrix(shown.getImageMatrix()).mapPoints(square);
            SaveActivity save = drawAndSave(auto, type);

            File[] saved = saveDir.listFiles();
            // Each round adds one file, so round 0 expects 1 and round 2 expects 3.
            assertEquals(type + 1, saved.length);
            File newest = saved[0];
            for (File file : saved) {
                newest = file.lastModified() > newest.lastModified() ? file : newest;
            }
            assertTrue(newest.getName().matches("ad\\d+\\.png"));
            Bitmap image = BitmapFactory.decodeFile(newest.getPath());
            int left = Math.round(square[0]);
            int top = Math.round(square[1]);
            int right = Math.round(square[2]);
            int bottom = Math.round(square[3]);
            int onEdge = 0;
            // Rows start and end 4 pixels in from the corners, and 7 columns around each side are
            // sampled. For a square 100 pixels tall that is 92 rows times 14 samples, of which
            // more than 100 must be drawn.
            for (int y = top + 4; y < bottom - 4; y++) {
                for (int dx = -3; dx <= 3; dx++) {
                    onEdge += drawn(image, left + dx, y) ? 1 : 0;
                    onEdge += drawn(image, right + dx, y) ? 1 : 0;
                }
            }
            assertTrue("type " + type + " draws the square's sides: " + onEdge, onEdge > bottom - top);
            int cx = (left + right) / 2;
            int cy = (top + bottom) / 2;
            // 17 pixels across and 17 down through the centre must stay blank, so a filled square
            // fails.
            for (int d = -8; d <= 8; d++) {
                assertTrue("type " + type + " leaves the inside blank", !drawn(image, cx + d, cy) && !drawn(image, cx, cy + d));
            }
            // Sends back to the Save screen before the next round picks again.
            save.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    @Test
    public void aTallNarrowMaskIsDrawnWholeAndSavedThoughTheSurfaceIsGone() {
        AutoDrawActivity auto = openAutoDraw();
        View outline = auto.findViewById(R.id.image_direction);
        outline.setVisibility(View.VISIBLE);
        driver.idle(100);
        int height = outline.getHeight();
        // The mask is indexed [x][y], 40 wide and as tall as the outline view, with one point 10
        // pixels above its bottom.
        boolean[][] mask = new boolean[40][height];
        mask[20][height - 10] = true;
        ((View) outline.getParent()).setVisibility(View.GONE);
        // Hiding the parent just before this leaves the surface view not shown, so
        // HostSurfaceView's lockCanvas returns null throughout the draw.
        AutoDrawActivity.offsetY = 0;
        AutoDrawActivity.showOutlinePoints(auto, mask, false);
        driver.waitForActivity(SaveActivity.class.getName(), 20000);
        Bitmap image = BitmapFactory.decodeFile(saveDir.listFiles()[0].getPath());
        assertTrue("the point far below the start is drawn",
                Color.red(image.getPixel(20, height - 10)) < Color.red(image.getPixel(0, 0)));
    }

    @Test
    public void stopPartWayStillReachesTheSaveScreen() throws Exception {
        AutoDrawActivity auto = openAutoDraw();
        pickPicture(auto);
        ((Spinner) auto.findViewById(R.id.selectType)).setSelection(0);
        Button action = auto.findViewById(R.id.menu3);
        action.performClick();
        // Waits for the button to show the label it carries while drawing, so the second click
        // stops a running draw.
        driver.waitUntil(() -> action.getVisibility() == View.VISIBLE && action.getText().toString().equals("停止"), 60000);
        action.performClick();
        driver.waitForActivity(SaveActivity.class.getName(), 60000);
        assertEquals(1, saveDir.listFiles().length);
    }

    @Test
    public void versionBelowServerMinimumShowsTheStopNotice() {
        AutoDrawActivity auto = openAutoDraw();
        AppConfig.store.put(AppConfig.minVerKey, "5");
        // No picture is picked, so the notice comes before any drawing.
        auto.findViewById(R.id.menu3).performClick();
        assertEquals(driver.text(R.string.make_Disable), driver.dialogText());
    }
}
