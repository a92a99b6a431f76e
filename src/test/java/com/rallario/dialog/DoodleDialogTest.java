/*
 * Shows a DoodleDialog with its default layout and records each listener callback in order. A
 * click on the positive button, and then on the negative button after a second show, must each
 * call its own callback and dismiss the dialog, and the title set after show must appear in the
 * title view.
 */
package com.rallario.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoodleDialogTest {

    @Test
    public void defaultLayoutShowsTitleAndButtonsCallBackThenDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        DoodleDialog dialog = new DoodleDialog(activity);
        dialog.setDialogListener(new DoodleDialog.DialogListener() {
            public void onPositiveButtonClick(DoodleDialog d, View positiveBtn) {
                calls.add("positive");
            }

            public void onNegativeButtonClick(DoodleDialog d, View negativeBtn) {
                calls.add("negative");
            }

            public void onDialogShow(DoodleDialog d) {
                calls.add("show");
            }

            public void onDialogDismiss(DoodleDialog d) {
                calls.add("dismiss");
            }
        });

        dialog.show();
        // The title is set after show, so the title view must already exist and take the new text.
        dialog.setTitle("Hello");
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The positive click must close the dialog by itself; the listener does not dismiss it.
        dialog.findViewById(R.id.positive_btn).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.negative_btn).performClick();
        assertFalse(dialog.isShowing());
        // Each show and dismiss reports once, and each button's callback comes between them.
        assertEquals("[show, positive, dismiss, show, negative, dismiss]", calls.toString());
    }
}
