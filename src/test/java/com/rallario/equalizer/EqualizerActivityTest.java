/*
 * Robolectric checks of the equalizer screen, driven through EqualizerHost, which starts the
 * activity and whose audio field answers the same queries the activity sends to the service. The
 * helpers click views, open the preset popup, press a preset by title and read the five band
 * levels. After each action the main looper runs for two seconds so posted work and animations
 * finish. The tests cover choosing, saving and deleting presets, dragging bands, settings-driven
 * quit and mode changes, the background notification, and a disconnected service.
 */
package com.rallario.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallario.equalizer.animation.ScaleToggleAnimation;
import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.preset.PresetManager;
import com.rallario.equalizer.service.EqualizerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    private Application mApp;
    private EqualizerHost mHost;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The animation setting is turned off before the host starts; the last two tests turn it
        // back on.
        setPref(R.string.settings_key_show_animation, false);
        mHost = EqualizerHost.start();
    }

    private void setPref(int keyResId, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean(mApp.getString(keyResId), value).commit();
    }

    private void idle() {
        // Two seconds of main-looper time let pending animations and posted callbacks finish
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        mHost.activity().findViewById(id).performClick();
        idle();
    }

    private String title() {
        return ((TextView) mHost.activity().findViewById(R.id.equalizer_preset_title)).getText().toString();
    }

    private ListView openPopup() {
        click(R.id.equalizer_preset_title);
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.preset_list);
    }

    private List<String> popupTitles() {
        ListView list = openPopup();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Preset) list.getAdapter().getItem(i)).getTitle());
        }
        shadowOf(mApp).getLatestPopupWindow().dismiss();
        return titles;
    }

    /**
     * The list is searched by title. A long press calls the item long-click listener directly with
     * a null view, and if no title matches, nothing is pressed.
     */
    private void pressPreset(String title, boolean longPress) {
        ListView list = openPopup();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Preset) list.getAdapter().getItem(i)).getTitle())) {
                if (longPress) {
                    list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
                } else {
                    list.performItemClick(null, i, 0);
                }
            }
        }
        idle();
    }

    private int[] levels() throws Exception {
        int[] levels = new int[5];
        for (int i = 0; i < 5; i++) {
            levels[i] = mHost.audio.getBandLevel(i);
        }
        return levels;
    }

    @Test
    public void startShowsDefaultPresetAndChosenPresetReachesEqualizer() throws Exception {
        // With no stored choice, the default preset is Flat and the default-screen setting is off,
        // so the screen opens in volume mode.
        assertEquals("Flat", title());
        assertEquals(EqualizerActivity.State.VOLUME_MODE, mHost.activity().mState);

        pressPreset("Rock", false);

        assertEquals("Rock", title());
        assertEquals("[1000, 600, -200, 600, 1000]", java.util.Arrays.toString(levels()));
        Preset stored = new PresetManager(mApp).getDefaultPreset();
        assertEquals("Rock", stored.getTitle());
        // The preset stored as the default and the preset id held by the service must be the same
        // preset.
        assertEquals(stored.getId(), mHost.audio.getPresetId());
    }

    @Test
    public void savedPresetAppearsInPopupAndEmptyNameIsRefused() {
        click(R.id.equalizer_btn_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name keeps the dialog open and shows the alert toast.
        dialog.findViewById(R.id.save_positive_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.dialog_save_alert), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.save_name)).setText("Mine");
        dialog.findViewById(R.id.save_positive_btn).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("Mine", title());
        assertTrue(popupTitles().contains("Mine"));
        // Saving also selects the new preset, so it becomes the stored default.
        assertEquals("Mine", new PresetManager(mApp).getDefaultPreset().getTitle());
    }

    @Test
    public void deletedPresetIsGoneAndScreenShowsCustom() {
        pressPreset("Pop", false);
        // Long-pressing the current preset opens the delete dialog; because it is current, the
        // screen falls back to the custom title.
        pressPreset("Pop", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete preset: Pop",
                ((TextView) dialog.findViewById(R.id.delete_name)).getText().toString());
        dialog.findViewById(R.id.delete_positive_btn).performClick();
        idle();

        assertFalse(popupTitles().contains("Pop"));
        assertEquals("Custom", title());
        for (Preset preset : new PresetManager(mApp).getPresets()) {
            assertFalse("Pop".equals(preset.getTitle()));
        }
    }

    @Test
    public void deletingAnotherPresetKeepsTheCurrentOne() {
        pressPreset("Rock", false);
        // Deleting a preset that is not current leaves Rock both on screen and as the stored
        // default.
        pressPreset("Latin", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_positive_btn).performClick();
        idle();

        assertEquals("Rock", title());
        assertEquals("Rock", new PresetManager(mApp).getDefaultPreset().getTitle());
    }

    @Test
    public void movingBandShowsCustomAndLevelsSurviveRestart() throws Exception {
        SeekBar band = (SeekBar) mHost.activity().findViewById(R.id.equalizer_band_2);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(band).getOnSeekBarChangeListener();
        // The listener is called directly with fromUser true; releasing the bar saves the custom
        // preset.
        listener.onProgressChanged(band, 700, true);
        listener.onStopTrackingTouch(band);
        idle();

        assertEquals("Custom", title());
        assertEquals(700, mHost.audio.getBandLevel(2));

        // A full teardown and a fresh start show that the custom levels come back from storage:
        // only band 2 is at 700.
        mHost.controller.pause().stop().destroy();
        mHost = EqualizerHost.start();
        assertEquals("Custom", title());
        assertEquals("[0, 0, 700, 0, 0]", java.util.Arrays.toString(levels()));
    }

    @Test
    public void settingsExitQuitsAndStopsTheService() {
        // The menu key opens settings; the settings exit finishes that screen, and resuming this
        // one must then quit and stop EqualizerService.
        mHost.activity().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent settings = shadowOf(mHost.activity()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        settingsActivity.findPreference(mApp.getString(R.string.settings_key_exit))
                .performClick(settingsActivity.getPreferenceScreen());
        assertTrue(settingsActivity.isFinishing());

        mHost.controller.pause().resume();
        assertTrue(mHost.activity().isFinishing());
        assertEquals(EqualizerService.class.getName(),
                shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void defaultScreenSettingTogglesTheMode() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking the default-screen setting turns it on; on resume the screen switches to
        // equalizer mode, with the equalizer panel visible and the volume panel gone.
        settings.findPreference(mApp.getString(R.string.settings_key_set_equalizer_default_screen))
                .performClick(settings.getPreferenceScreen());

        mHost.controller.pause().resume();
        assertEquals(EqualizerActivity.State.EQUALIZER_MODE, mHost.activity().mState);
        assertEquals(View.VISIBLE, mHost.activity().findViewById(R.id.equalizer_panel).getVisibility());
        assertEquals(View.GONE, mHost.activity().findViewById(R.id.volume_panel).getVisibility());

        click(R.id.equalizer_btn_volume);
        assertEquals(EqualizerActivity.State.VOLUME_MODE, mHost.activity().mState);
        // The button's event name must appear in the log under the analytics tag.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").toString().contains(DoodleHelper.eq_btn_volume_click));
    }

    @Test
    public void quitLeavesEffectsOnAndNotifiesInTheBackground() throws Exception {
        // A short press on quit finishes the screen without stopping the service.
        click(R.id.btn_quit);
        assertTrue(mHost.activity().isFinishing());
        assertNull(shadowOf(mApp).getNextStoppedService());

        mHost.controller.pause().stop();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // In the background, the notification is posted under the app name's id, and the effects
        // are still on.
        assertNotNull(shadowOf(nm).getNotification(R.string.app_name));
        assertTrue(mHost.audio.isEqualizerEnabled());
    }

    @Test
    public void backgroundShowsTheNotificationWhenSetAndReturnClearsIt() {
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        mHost.controller.pause().stop();
        Notification notification = shadowOf(nm).getNotification(R.string.app_name);
        assertEquals(R.drawable.icon_128, notification.icon);
        assertEquals(mApp.getString(R.string.notification_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Returning to the screen clears the notification; with the setting off, leaving it posts
        // nothing.
        mHost.controller.restart().resume();
        assertEquals(0, shadowOf(nm).size());

        setPref(R.string.settings_key_show_notification, false);
        mHost.controller.pause().stop();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void controlsWaitWhileTheServiceIsDisconnected() {
        // After a disconnect, the toggle, choosing a preset, releasing a band and saving must not
        // throw. The title still follows the chosen preset, and the save leaves it at Rock.
        ServiceConnection connection = shadowOf(mApp).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(mApp, EqualizerService.class));
        click(R.id.equalizer_toggle);
        pressPreset("Rock", false);
        SeekBar band = (SeekBar) mHost.activity().findViewById(R.id.equalizer_band_2);
        shadowOf(band).getOnSeekBarChangeListener().onStopTrackingTouch(band);
        click(R.id.equalizer_btn_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.save_name)).setText("Mine");
        dialog.findViewById(R.id.save_positive_btn).performClick();
        idle();
        assertEquals("Rock", title());
    }

    @Test
    public void exitAnimationWithoutASecondViewFinishes() {
        setPref(R.string.settings_key_show_animation, true);
        // A null second view must still end in the activity finishing.
        new ScaleToggleAnimation().playExitAnimation(mHost.activity().findViewById(R.id.volume_panel),
                null, mHost.activity());
        idle();
        assertTrue(mHost.activity().isFinishing());
    }

    @Test
    public void modesAnimateWhenAnimationIsOn() {
        setPref(R.string.settings_key_show_animation, true);
        // With animation on, once the looper has run, the equalizer panel is visible and the
        // volume panel is gone.
        click(R.id.volume_btn_equalizer);

        assertEquals(EqualizerActivity.State.EQUALIZER_MODE, mHost.activity().mState);
        assertEquals(View.VISIBLE, mHost.activity().findViewById(R.id.equalizer_panel).getVisibility());
        assertEquals(View.GONE, mHost.activity().findViewById(R.id.volume_panel).getVisibility());
    }
}
