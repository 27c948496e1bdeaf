/*
 * Opens the main menu and each make screen through the shared AppDriver rule, then walks every
 * view in the window. Each control that is shown and can be touched or typed into must lie inside
 * the decor view, be at least the height it asks for, and show readable text. Text must sit on one
 * line, and a textless button's picture must be more than one solid colour. The colour labels must
 * also have enough contrast against their fill. Storage is granted before each test because the
 * menu buttons do not open their screens without it.
 */
package com.zenvito.artsign;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvito.artsign.inhere.draw.DrawBoardActivity;
import com.zenvito.artsign.make.artlocal.ArtLocalActivity;
import com.zenvito.artsign.make.artweb.ArtWebActivity;
import com.zenvito.artsign.make.autodraw.AutoDrawActivity;
import com.zenvito.artsign.make.bellepen.BellePenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On Robolectric's default screen every control of the menu and make screens shows whole, inside
 * the screen, with a word that reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenFitTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // Without storage the menu buttons only show the permission dialog, so no make screen
        // would open.
        driver.grantStorage();
    }

    @Test
    public void mainArtLocalAndDrawBoardFit() {
        Activity main = driver.startApp();
        assertFits(main);
        // The click opens ArtLocalActivity, and waitForActivity hands back the started screen so
        // it can be measured.
        main.findViewById(R.id.mekeTextSignLocal).performClick();
        Activity local = driver.waitForActivity(ArtLocalActivity.class);
        assertFits(local);
        assertReads((TextView) local.findViewById(R.id.signBackgroundColor));
        // The draw board is reached only from inside ArtLocalActivity, through this menu item.
        local.findViewById(R.id.menu1).performClick();
        assertFits(driver.waitForActivity(DrawBoardActivity.class));
    }

    @Test
    public void artWebFits() {
        Activity web = driver.openFromMain(R.id.mekeTextSignWEB, ArtWebActivity.class);
        assertFits(web);
        assertReads((TextView) web.findViewById(R.id.signBackgroundColor));
    }

    @Test
    public void bellePenAndAutoDrawFit() {
        assertFits(driver.openFromMain(R.id.makeBellePen, BellePenActivity.class));
        assertFits(driver.openFromMain(R.id.makeAutoDraw, AutoDrawActivity.class));
    }

    private void assertFits(Activity screen) {
        // Idles first so the sizes and positions below are read after the screen has had time to
        // lay out.
        driver.idle(100);
        View decor = screen.getWindow().getDecorView();
        for (View view : driver.views(decor, View.class)) {
            // EditText and Spinner are checked even when not clickable, because they still take
            // input.
            if (!view.isShown() || !(view.isClickable() || view instanceof EditText || view instanceof Spinner)) {
                continue;
            }
            // The activity class and the hex id make a failure message name the screen and the
            // control.
            String name = view.getContext().getClass().getSimpleName() + " #" + Integer.toHexString(view.getId());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The view's window position plus its size must fall within the decor view on all four
            // sides.
            assertTrue(name + " inside the screen", at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= decor.getWidth() && at[1] + view.getHeight() <= decor.getHeight());
            // Heights of MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so such views
            // are held to their minimum height instead.
            int asked = view.getLayoutParams().height > 0 ? view.getLayoutParams().height : view.getMinimumHeight();
            assertTrue(name + " whole", view.getWidth() > 0 && view.getHeight() >= asked);
            // Button extends TextView, so a Button with text takes this branch; only empty Buttons
            // reach the background check below.
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                assertTrue(name + " on one line", ((TextView) view).getLineCount() == 1);
            } else if (view instanceof ImageButton) {
                assertTrue(name + " has a word", hasWord(((ImageButton) view).getDrawable()));
            } else if (view instanceof Button) {
                assertTrue(name + " has a word", hasWord(view.getBackground()));
            }
        }
    }

    /**
     * A placeholder holds its word when it is more than its solid fill.
     */
    private boolean hasWord(Drawable picture) {
        // The cast requires a BitmapDrawable; any other kind of drawable throws ClassCastException
        // and fails the test.
        Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Every pixel is compared with the top-left one, and any difference counts as a
                // drawn word.
                if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void assertReads(TextView label) {
        // The label's background must be a ColorDrawable; the cast throws otherwise.
        int background = ((ColorDrawable) label.getBackground()).getColor();
        // 4.5:1 is the WCAG AA contrast level for normal-size text.
        assertTrue("the word of #" + Integer.toHexString(label.getId()) + " reads",
                ColorUtils.calculateContrast(label.getCurrentTextColor(), background) >= 4.5);
    }
}
