/*
 * Pins the exact outputs of the settings-text parser, the frame-weight builder and the spinners'
 * starting selection. Only the spinner check builds an activity, because SpinnerHelper finds its
 * spinners by id in a live layout.
 */
package com.zenvito.artsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvito.artsign.make.SignTemplate;
import com.zenvito.artsign.make.bellepen.BellePenActivity;
import com.zenvito.util.ListParser;
import com.zenvito.util.ViewUtils;
import com.zenvito.widget.spinner.SpinnerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the make screens rest on: the settings lists, the frame weights and the spinners'
 * starting selection.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void settingsListsAreTakenApart() {
        ListParser parser = new ListParser();
        // With false the names before '=' come back, with true the values; an item with no '='
        // (here "c") keeps its slot and gets an empty value.
        assertArrayEquals(new String[] { "a", "c" }, parser.parse("a=b,c", false));
        assertArrayEquals(new String[] { "b", "" }, parser.parse("a=b,c", true));
        assertArrayEquals(new String[] { "" }, parser.parse("", true));
        assertEquals("x y+", parser.decode("x+y%2B"));
        // A broken escape such as %zz gives an empty string rather than an exception, and null
        // does the same.
        assertEquals("", parser.decode("%zz"));
        assertEquals("", parser.decode(null));
        // The last argument picks the nth match of the prefix, counting from 1; too few matches
        // give an empty string.
        assertEquals("second", parser.extractValue("src=\"first\" src=\"second\"", "src=\"", 2));
        assertEquals("", parser.extractValue("src=\"first\"", "src=\"", 2));
        // Trailing junk turns the whole number into 0, while surrounding spaces are ignored.
        assertEquals(0, ListParser.toInt("12a"));
        assertEquals(12, ListParser.toInt(" 12 "));
    }

    @Test
    public void frameWeightsFollowTheSpec() {
        SignTemplate template = new SignTemplate();
        // The empty spec below shows each frame starts at 30; each "index&factor" pair scales one
        // frame, so index 0 gives 30×2=60 and index 2 gives 30×5=150.
        assertArrayEquals(new int[] { 60, 30, 150 }, template.buildWeights(3, 3, "0&2,2&5"));
        // An index past the frames (7 of 3) makes the whole result null.
        assertNull(template.buildWeights(3, 3, "7&2"));
        assertArrayEquals(new int[] { 30, 30, 30 }, template.buildWeights(3, 3, ""));
        assertArrayEquals(new String[] { "a.gif", "b.gif" }, template.appendSuffix("a,b", "gif"));
    }

    @Test
    public void aSelectionPastTheListStartsOnTheFirstItem() {
        BellePenActivity pen = Robolectric.buildActivity(BellePenActivity.class).setup().get();
        new SpinnerHelper().setupDefaultSpinner(pen, new String[] { "only" }, new String[] { "1" },
                R.id.signQualitySpinner, 1);
        new SpinnerHelper().setupStyleSpinner(pen, new String[] { "only" }, new String[] { "3" },
                R.id.signStyleSpinner, 1);
        // Index 1 lies past a one-item list, so both spinners fall back to item 0.
        assertEquals(0, ViewUtils.getSpinnerItemId(pen, R.id.signQualitySpinner));
        assertEquals(0, ViewUtils.getSpinnerItemId(pen, R.id.signStyleSpinner));
    }
}
