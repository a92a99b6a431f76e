/*
 * Puts a preset widget through its life using ShadowAppWidgetManager. configureWidget runs
 * PresetConfigActivity for a new widget id and picks a preset by title. tap presses the widget
 * button and feeds the service intent it starts into a real EqualizerService, and title reads the
 * text view from the widget's last update. The first test follows one widget from idle to playing
 * its preset, opens the screen on the same service, and returns the widget to idle; the second
 * test sends the deleted broadcast straight to the provider.
 */
package com.rallario.equalizer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.rallario.equalizer.EqualizerActivity;
import com.rallario.equalizer.PresetConfigActivity;
import com.rallario.equalizer.R;
import com.rallario.equalizer.aidl.IAudioManager;
import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.service.EqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class PresetWidgetProviderTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));

    private int configureWidget(String presetTitle) {
        int widgetId = mWidgets.createWidget(PresetWidgetProvider.class, R.layout.widget_layout_preset);
        Intent configure = new Intent(mApp, PresetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PresetConfigActivity config = Robolectric.buildActivity(PresetConfigActivity.class, configure).setup().get();
        ListView list = (ListView) config.findViewById(R.id.config_preset_list);
        // Clicks every row whose title matches, passing no view and id 0; if none matches, the
        // activity does not finish and the isFinishing check fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (presetTitle.equals(((Preset) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, 0);
            }
        }
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The result must echo the widget id, with 0 as the fallback when the extra is missing.
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return widgetId;
    }

    private TextView title(int widgetId) {
        return (TextView) mWidgets.getViewFor(widgetId).findViewById(R.id.widget_1x1_preset_title);
    }

    private ServiceController<EqualizerService> tap(int widgetId) {
        mWidgets.getViewFor(widgetId).findViewById(R.id.widget_1x1_preset_btn).performClick();
        Intent start = shadowOf(mApp).getNextStartedService();
        // Flags 0 and start id 1 deliver the widget's intent to a freshly created service.
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class, start)
                .create().startCommand(0, 1);
        // Lets updates that the service posts, such as the title's new colour, reach the views
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void widgetButtonStartsItsPresetThroughTheServiceAndStopsItWhenTappedAgain() throws Exception {
        int widgetId = configureWidget("Classical");
        assertEquals("Classical", title(widgetId).getText().toString());
        // 0xFF7D7C7C is the title colour before any tap and again after the second tap; white
        // marks the preset as running.
        assertEquals(0xFF7D7C7C, title(widgetId).getCurrentTextColor());

        ServiceController<EqualizerService> service = tap(widgetId);
        IAudioManager audio = IAudioManager.Stub.asInterface(service.get().onBind(null));
        // These are Classical's levels for bands 0, 2 and 4; band 2 matches the -400 F910 value
        // that PresetManagerTest reads for Classical.
        assertEquals(1000, audio.getBandLevel(0));
        assertEquals(-400, audio.getBandLevel(2));
        assertEquals(800, audio.getBandLevel(4));
        assertEquals(Color.WHITE, title(widgetId).getCurrentTextColor());

        // Registers the running service's binder, so the activity binds to that same instance and
        // shows the widget's preset; the unchanged levels show that opening the screen does not
        // overwrite them.
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, EqualizerService.class), service.get().onBind(null));
        EqualizerActivity screen = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Classical", ((TextView) screen.findViewById(R.id.equalizer_preset_title)).getText().toString());
        assertEquals(1000, audio.getBandLevel(0));
        assertEquals(-400, audio.getBandLevel(2));
        // Clears the starts recorded so far, so the next tap reads its own service intent rather
        // than one left over from earlier.
        shadowOf(mApp).clearStartedServices();

        tap(widgetId);
        assertEquals(0xFF7D7C7C, title(widgetId).getCurrentTextColor());
    }

    @Test
    public void deletingAWidgetDropsItsPrefs() {
        int widgetId = configureWidget("Rock");
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        new PresetWidgetProvider().onReceive(mApp, deleted);

        // "Preset" and -1 are what the loaders return once the widget's entries are gone.
        assertEquals("Preset", PresetConfigActivity.loadTitlePref(mApp, widgetId));
        assertEquals(-1L, PresetConfigActivity.loadIdPref(mApp, widgetId));
    }
}
