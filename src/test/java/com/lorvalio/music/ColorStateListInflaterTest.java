/*
 * Checks that ColorStateListInflater turns selector XML into the same colours as appcompat and the
 * platform: a themed appcompat selector state by state, an untheme'd platform colour to within
 * rounding, and a layout file rejected with a parser error naming its root tag.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.appcompat.content.res.AppCompatResources;

import app.res.ColorStateListInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListInflaterTest {
    @Test
    public void selectorsInflateLikeTheLibraryAndThePlatform() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        Resources resources = activity.getResources();
        // appcompat's selector: theme colours, one of them a state list itself, and an alpha item.
        int checkable = androidx.appcompat.R.color.abc_tint_btn_checkable;
        ColorStateList ours = ColorStateListInflater.createFromXml(resources, resources.getXml(checkable), activity.getTheme());
        ColorStateList library = AppCompatResources.getColorStateList(activity, checkable);
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled}};
        for (int[] state : states) {
            // The two sides fall back to different defaults (0 and 1), so each state must match a
            // real item in both lists for the values to agree.
            assertEquals(library.getColorForState(state, 0), ours.getColorForState(state, 1));
        }
        int disabled = ours.getColorForState(states[0], 0);
        int enabled = ours.getColorForState(states[2], 0);
        // Same RGB, lower alpha: the disabled item reuses the enabled colour and only scales its
        // alpha.
        assertEquals(enabled & 0xFFFFFF, disabled & 0xFFFFFF);
        assertTrue(Color.alpha(disabled) < Color.alpha(enabled));

        // The platform's surface_light moves a colour to L* 98 at its hue.
        int surface = Resources.getSystem().getIdentifier("surface_light", "color", "android");
        // A null theme is passed here, so the colour must resolve without one to match the
        // activity's own lookup.
        int lifted = ColorStateListInflater.createFromXml(resources, resources.getXml(surface), null).getDefaultColor();
        int platform = activity.getColorStateList(surface).getDefaultColor();
        assertEquals(Color.alpha(platform), Color.alpha(lifted));
        // A tolerance of 2 per channel allows for rounding in the colour conversion.
        assertEquals(Color.red(platform), Color.red(lifted), 2);
        assertEquals(Color.green(platform), Color.green(lifted), 2);
        assertEquals(Color.blue(platform), Color.blue(lifted), 2);

        try {
            // item_theme's root tag is CheckedTextView, which is not a selector tag, so the parse
            // has to fail.
            ColorStateListInflater.createFromXml(resources, resources.getXml(R.layout.item_theme), null);
            // An AssertionError is not an XmlPullParserException, so it is not caught below and
            // fails the test.
            throw new AssertionError("a layout inflated as a selector");
        } catch (XmlPullParserException e) {
            assertTrue(e.getMessage().endsWith(": invalid color state list tag CheckedTextView"));
        }
    }
}
