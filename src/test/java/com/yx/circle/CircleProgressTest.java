/*
 * Checks the CircleProgress knob both inside the equalizer screen and on its own. touch sends a
 * synthetic motion event at a chosen x. The first test switches the equalizer off, then presses
 * the bass knob at three quarters of its content width. It expects the value, the audio bass
 * strength, the re-enabled toggle and the "Custom" preset title to follow, and checks that
 * setProgress clamps to 0..max. The second test builds a sector-style knob from attributes, lays
 * it out and draws it, passing when nothing throws.
 */
package com.yx.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallario.equalizer.EqualizerHost;
import com.rallario.equalizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressTest {

    private static void touch(CircleProgress knob, int action, float x) {
        // Arguments are down time 0, event time 0, the action, x, y fixed at 1 and meta state 0,
        // so only x varies between touches.
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    @Test
    public void touchingTheBassKnobSetsItsStrengthInTheServiceAndMarksCustom() throws Exception {
        EqualizerHost host = EqualizerHost.start();
        CircleProgress knob = (CircleProgress) host.activity().findViewById(R.id.equalizer_bass_knob);
        assertEquals(1000, knob.getMax());
        ToggleButton toggle = (ToggleButton) host.activity().findViewById(R.id.equalizer_toggle);
        toggle.performClick();
        assertFalse(host.audio.isEqualizerEnabled());

        // Width inside the padding: a touch at 0.75 of it should give about 750 of the max 1000,
        // and the assertion allows 5 for rounding.
        int width = knob.getWidth() - knob.getPaddingLeft() - knob.getPaddingRight();
        touch(knob, MotionEvent.ACTION_DOWN, knob.getPaddingLeft() + width * 0.75f);
        touch(knob, MotionEvent.ACTION_UP, knob.getPaddingLeft() + width * 0.75f);
        // Runs anything the touch posted to the main looper before the service state and views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Math.abs(knob.getProgress() - 750) <= 5);
        assertEquals(knob.getProgress(), host.audio.getBassBoostStrength());
        assertTrue(toggle.isChecked());
        assertEquals(toggle.isChecked(), host.audio.isEqualizerEnabled());
        assertEquals("Custom",
                ((TextView) host.activity().findViewById(R.id.equalizer_preset_title)).getText().toString());

        // 5000 is above the max 1000 and clamps to 1000; -20 clamps to 0.
        knob.setProgress(5000);
        assertEquals(1000, knob.getProgress());
        knob.setProgress(-20);
        assertEquals(0, knob.getProgress());
    }

    @Test
    public void sectorKnobWithoutBackgroundAndThumbSetLaterDraw() {
        CircleProgress knob = new CircleProgress(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.progress_style, "sector").build());
        // The knob gets a 100 by 100 layout with no background attribute, and its thumb is set
        // only after layout, before drawing onto a bitmap of the same size.
        knob.layout(0, 0, 100, 100);
        knob.setThumbDrawable(R.drawable.ic_launcher);
        knob.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}
