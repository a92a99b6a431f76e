/*
 * Runs the equalizer's main screen. It starts and binds EqualizerService, and every band, bass,
 * virtualizer, volume and on/off control writes through the bound IAudioManager, while
 * updateControls reads the service's values back into the widgets. Presets live in PresetManager:
 * choosing, saving or dragging a control makes a preset current and stores it as the default, so
 * the next launch and the service's preset id agree. Before onServiceConnected and after a
 * disconnect, mAudioManager is null and each service-facing method returns without effect. The
 * screen mode is held in mState, and two static flags let other screens ask onResume for a mode
 * reset or a quit.
 */
package com.rallario.equalizer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rallario.dialog.DoodleDialog;
import com.rallario.equalizer.aidl.IAudioManager;
import com.rallario.equalizer.animation.DropDownToggleAnimation;
import com.rallario.equalizer.animation.ScaleToggleAnimation;
import com.rallario.equalizer.custom.DeleteDialog;
import com.rallario.equalizer.custom.SaveDialog;
import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.db.TempPreset;
import com.rallario.equalizer.musicplayer.MusicAdapter;
import com.rallario.equalizer.musicplayer.MusicService;
import com.rallario.equalizer.notification.ShowNotification;
import com.rallario.equalizer.preset.PopupPreset;
import com.rallario.equalizer.preset.PresetListener;
import com.rallario.equalizer.preset.PresetManager;
import com.rallario.equalizer.service.EqualizerService;
import com.rallario.musicplayer.model.AudioModel;
import com.rallario.musicplayer.service.MusicPlayerService;
import com.yx.circle.CircleProgress;

public class EqualizerActivity extends Activity implements View.OnClickListener,
        View.OnLongClickListener, SeekBar.OnSeekBarChangeListener, PresetListener,
        DoodleDialog.DialogListener {

    public enum State {
        VOLUME_MODE, EQUALIZER_MODE, MUSIC_MODE
    }

    /**
     * Index i here is also the band index passed to the service's setBandLevel and getBandLevel,
     * so this order must match applyPreset's levels array, which starts with the 60 Hz level.
     */
    private static final int[] BAND_IDS = {
            R.id.equalizer_band_0, R.id.equalizer_band_1, R.id.equalizer_band_2,
            R.id.equalizer_band_3, R.id.equalizer_band_4
    };

    /**
     * Static so another screen can raise them while this activity is paused; onResume clears each
     * flag before acting on it, so each request is carried out once.
     */
    private static boolean sNeedToggle;
    private static boolean sNeedQuit;

    /**
     * Set by showMode and toggleMusicList; showMode treats every value other than EQUALIZER_MODE
     * as the volume panel.
     */
    public State mState;

    /**
     * Null until the service connects and again after it disconnects; each method that talks to
     * the service checks it first.
     */
    private IAudioManager mAudioManager;
    private PresetManager mPresetManager;
    /**
     * Either a stored preset or the TempPreset holding the unsaved custom levels, which the delete
     * button refuses to remove.
     */
    private Preset mCurrentPreset;
    /**
     * Held from showDeleteDialog until the delete dialog's positive button, because that callback
     * receives the dialog and not the preset.
     */
    private Preset mPresetToDelete;
    /**
     * Set when quit stops the service, so onStop then skips the background notification.
     */
    private boolean mServiceStopped;
    /**
     * Lowest band level reported by the service. Seek bars cannot go below zero, so band progress
     * is kept as level minus this value; it is 0 until updateControls first runs.
     */
    private int mBandLevelLow;

    private View mVolumePanel;
    private View mVolumeButtons;
    private View mEqualizerPanel;
    private View mMusicPanel;
    private CircleProgress mVolumeKnob;
    private CircleProgress mBassKnob;
    private CircleProgress mVirtualizerKnob;
    private SeekBar[] mBands = new SeekBar[BAND_IDS.length];
    private ToggleButton mToggle;
    private TextView mPresetTitle;
    private ListView mMusicList;
    private MusicAdapter mMusicAdapter;
    private PopupPreset mPopupPreset;
    private SaveDialog mSaveDialog;
    private DeleteDialog mDeleteDialog;
    private ScaleToggleAnimation mScaleToggleAnimation = new ScaleToggleAnimation();
    private DropDownToggleAnimation mDropDownToggleAnimation = new DropDownToggleAnimation();

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy. If the service's remembered preset id names a
            // stored preset, that preset replaces the one chosen in onCreate, so the screen
            // matches what is already playing.
            mAudioManager = IAudioManager.Stub.asInterface(service);
            try {
                Preset running = mPresetManager.getPreset(mAudioManager.getPresetId());
                if (running != null) {
                    mCurrentPreset = running;
                    mPresetTitle.setText(running.getTitle());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Pushes the current preset's levels to the service and reads them back into the
            // widgets; if the lookup found nothing, this re-applies the preset chosen in onCreate.
            applyPreset(mCurrentPreset);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The controls do nothing from here until a new connection arrives.
            mAudioManager = null;
        }
    };

    public static void setNeedToggle(boolean needToggle) {
        sNeedToggle = needToggle;
    }

    public static void setNeedQuit(boolean needQuit) {
        sNeedQuit = needQuit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        DoodleHelper.onCreate(this);

        mVolumePanel = findViewById(R.id.volume_panel);
        mVolumeButtons = findViewById(R.id.volume_buttons);
        mEqualizerPanel = findViewById(R.id.equalizer_panel);
        mMusicPanel = findViewById(R.id.music_panel);
        mMusicList = (ListView) findViewById(R.id.music_list);
        mPresetTitle = (TextView) findViewById(R.id.equalizer_preset_title);
        mToggle = (ToggleButton) findViewById(R.id.equalizer_toggle);
        mVolumeKnob = (CircleProgress) findViewById(R.id.volume_knob);
        mBassKnob = (CircleProgress) findViewById(R.id.equalizer_bass_knob);
        mVirtualizerKnob = (CircleProgress) findViewById(R.id.equalizer_virtualizer_knob);
        for (int i = 0; i < BAND_IDS.length; i++) {
            mBands[i] = (SeekBar) findViewById(BAND_IDS[i]);
            mBands[i].setOnSeekBarChangeListener(this);
        }
        mVolumeKnob.setOnSeekBarChangeListener(this);
        mBassKnob.setOnSeekBarChangeListener(this);
        mVirtualizerKnob.setOnSeekBarChangeListener(this);
        int[] buttonIds = {
                R.id.volume_btn_equalizer, R.id.volume_btn_music, R.id.volume_btn_prev,
                R.id.volume_btn_next, R.id.music_sort_title, R.id.music_sort_artist,
                R.id.music_sort_album, R.id.equalizer_btn_save, R.id.equalizer_btn_delete,
                R.id.equalizer_btn_volume, R.id.equalizer_toggle, R.id.equalizer_preset_title,
                R.id.btn_quit
        };
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_quit).setOnLongClickListener(this);

        mPresetManager = new PresetManager(this);
        mPopupPreset = new PopupPreset(this, mPresetTitle, mPresetManager);
        mPopupPreset.setPresetListener(this);
        mSaveDialog = new SaveDialog(this);
        mSaveDialog.setDialogListener(this);
        mDeleteDialog = new DeleteDialog(this);
        mDeleteDialog.setDialogListener(this);

        // A stored default preset wins; when none is stored, the unsaved custom levels are shown
        // under the custom title.
        mCurrentPreset = mPresetManager.getDefaultPreset();
        if (mCurrentPreset == null) {
            mCurrentPreset = mPresetManager.getTempPreset();
            mPresetTitle.setText(R.string.preset_custom);
        } else {
            mPresetTitle.setText(mCurrentPreset.getTitle());
        }
        mState = getDefaultState();

        // Started as well as bound, so unbinding in onDestroy leaves the service and its effects
        // running; only quit(true) stops it.
        Intent intent = new Intent(this, EqualizerService.class);
        startService(intent);
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DoodleHelper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShowNotification.clearNotification(this);
        // A quit request from another screen ends this one before any mode is shown, and it also
        // stops the service.
        if (sNeedQuit) {
            sNeedQuit = false;
            quit(true);
            return;
        }
        // A request to re-read the default-screen setting; without one, the mode from before the
        // pause is shown again.
        if (sNeedToggle) {
            sNeedToggle = false;
            mState = getDefaultState();
        }
        showMode(mState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DoodleHelper.onEnd(this);
        // Leaving the screen posts the notification unless quit stopped the service; the setting
        // counts as on when it was never saved.
        if (!mServiceStopped && PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                getString(R.string.settings_key_show_notification), true)) {
            ShowNotification.showNotification(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding does not stop the started service, so the effects outlive this activity.
        unbindService(mConnection);
        mPresetManager.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // With the music list open, back closes the list and keeps the screen instead of leaving
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mState == State.MUSIC_MODE) {
            toggleMusicList(false, true, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private State getDefaultState() {
        // The setting defaults to false, so without it the screen opens in volume mode.
        boolean equalizer = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                getString(R.string.settings_key_set_equalizer_default_screen), false);
        return equalizer ? State.EQUALIZER_MODE : State.VOLUME_MODE;
    }

    private void showMode(State state) {
        mState = state;
        if (state == State.EQUALIZER_MODE) {
            // The first argument is the panel that comes in; every mode other than EQUALIZER_MODE
            // brings in the volume panel.
            mScaleToggleAnimation.playEnterAnimation(mEqualizerPanel, mVolumePanel);
        } else {
            mScaleToggleAnimation.playEnterAnimation(mVolumePanel, mEqualizerPanel);
        }
    }

    private void quit(boolean stopService) {
        // Only a long press on quit, or a quit request from another screen, stops the service; a
        // short press leaves the effects running.
        if (stopService) {
            stopService(new Intent(this, EqualizerService.class));
            mServiceStopped = true;
        }
        View current = (mState == State.EQUALIZER_MODE) ? mEqualizerPanel : mVolumePanel;
        // The visible panel is passed as both views together with this activity; the tests show
        // the activity finishing once the exit animation has run.
        mScaleToggleAnimation.playExitAnimation(current, current, this);
    }

    public void play(long[] ids, int index) {
        // A null or empty id list starts nothing; otherwise MusicService receives the whole list
        // and the index to start from.
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra(MusicPlayerService.EXTRA_ID_LIST, ids);
        intent.putExtra(MusicPlayerService.EXTRA_INDEX, index);
        startService(intent);
    }

    public void toggleMusicList(boolean show, boolean animate, Animation.AnimationListener listener) {
        // Animates only when the caller asks and the animation setting allows; otherwise
        // visibility switches at once. The knob and buttons become INVISIBLE rather than GONE, so
        // the volume layout keeps its space.
        if (animate && SettingsActivity.needAnimation(this)) {
            if (show) {
                mDropDownToggleAnimation.playerEnterAnimation(this, mMusicPanel, mVolumeKnob,
                        mVolumeButtons, listener);
            } else {
                mDropDownToggleAnimation.playerExitAnimation(this, mMusicPanel, mVolumeKnob,
                        mVolumeButtons, listener);
            }
        } else {
            mMusicPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            mVolumeKnob.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            mVolumeButtons.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        // The mode follows the request even while an animation is still running, so a back press
        // right away already closes the list.
        mState = show ? State.MUSIC_MODE : State.VOLUME_MODE;
    }

    private MusicAdapter getMusicAdapter() {
        // Built on first use: the first call loads every music row from the media store on the
        // calling thread and attaches the adapter to the list.
        if (mMusicAdapter == null) {
            AudioModel audioModel = new AudioModel(this);
            audioModel.loadContentItems();
            mMusicAdapter = new MusicAdapter(this, audioModel.getContentItems());
            mMusicList.setAdapter(mMusicAdapter);
        }
        return mMusicAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.volume_btn_equalizer:
                showMode(State.EQUALIZER_MODE);
                DoodleHelper.logEvent(DoodleHelper.vl_btn_equalizer_click);
                break;
            case R.id.equalizer_btn_volume:
                showMode(State.VOLUME_MODE);
                DoodleHelper.logEvent(DoodleHelper.eq_btn_volume_click);
                break;
            case R.id.volume_btn_music:
                getMusicAdapter();
                toggleMusicList(true, true, null);
                break;
            case R.id.volume_btn_prev:
                // getMusicAdapter runs first so prev and next work before the list was ever
                // opened; the adapter chooses the index to play.
                play(getMusicAdapter().getIdList(), mMusicAdapter.getPrev());
                break;
            case R.id.volume_btn_next:
                play(getMusicAdapter().getIdList(), mMusicAdapter.getNext());
                break;
            case R.id.music_sort_title:
                mMusicAdapter.changeList(MusicAdapter.SORT_TITLE);
                break;
            case R.id.music_sort_artist:
                mMusicAdapter.changeList(MusicAdapter.SORT_ARTIST);
                break;
            case R.id.music_sort_album:
                mMusicAdapter.changeList(MusicAdapter.SORT_ALBUM);
                break;
            case R.id.equalizer_toggle:
                setEffectsEnabled(mToggle.isChecked());
                DoodleHelper.logEvent(DoodleHelper.eq_btn_global_toggle_click, mToggle.isChecked());
                break;
            case R.id.equalizer_preset_title:
                mPopupPreset.toggle();
                DoodleHelper.logEvent(DoodleHelper.eq_btn_preset);
                break;
            case R.id.equalizer_btn_save:
                mSaveDialog.show();
                DoodleHelper.logEvent(DoodleHelper.eq_btn_save);
                break;
            case R.id.equalizer_btn_delete:
                // The unsaved custom preset cannot be deleted, so the press does nothing and logs
                // nothing.
                if (mCurrentPreset instanceof TempPreset) {
                    break;
                }
                showDeleteDialog(mCurrentPreset);
                DoodleHelper.logEvent(DoodleHelper.eq_btn_delete);
                break;
            case R.id.btn_quit:
                quit(false);
                DoodleHelper.logEvent(DoodleHelper.pub_btn_quit_click);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        quit(true);
        DoodleHelper.logEvent(DoodleHelper.pub_btn_quit_long_click);
        return true;
    }

    private void setEffectsEnabled(boolean enabled) {
        // One toggle switches the equalizer, bass boost and virtualizer together; the press is
        // ignored while disconnected.
        if (mAudioManager == null) {
            return;
        }
        try {
            mAudioManager.setEqualizerEnabled(enabled);
            mAudioManager.setBassBoostEnabled(enabled);
            mAudioManager.setVirtualizerEnabled(enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void applyPreset(Preset preset) {
        if (mAudioManager == null) {
            return;
        }
        try {
            // Levels in the service's band order, starting with 60 Hz. For the Rock preset the
            // tests expect bands 0 to 4 to end at 1000, 600, -200, 600, 1000.
            int[] levels = {
                    preset.getF60(), preset.getF230(), preset.getF910(), preset.getF3k(),
                    preset.getF14k()
            };
            for (int i = 0; i < levels.length; i++) {
                mAudioManager.setBandLevel(i, levels[i]);
            }
            mAudioManager.setBassBoostStrength(preset.getBass());
            mAudioManager.setVirtualizerStrength(preset.getVr());
            // The service records the preset id, so a later onServiceConnected can restore the
            // same preset.
            mAudioManager.setPresetId(preset.getId());
            // The widgets are refreshed from the service rather than from the preset, so they show
            // what the service actually holds.
            updateControls();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void updateControls() throws RemoteException {
        // Band seek bars run from 0 to high minus low. For example, with low -1500 and high 1500
        // the max is 3000 and a level of 700 shows as progress 2200.
        mBandLevelLow = mAudioManager.getBandLevelLow();
        int range = mAudioManager.getBandLevelHigh() - mBandLevelLow;
        for (int i = 0; i < mBands.length; i++) {
            mBands[i].setMax(range);
            mBands[i].setProgress(mAudioManager.getBandLevel(i) - mBandLevelLow);
        }
        mBassKnob.setProgress(mAudioManager.getBassBoostStrength());
        mVirtualizerKnob.setProgress(mAudioManager.getVirtualizerStrength());
        mVolumeKnob.setMax(mAudioManager.getMaxVolume());
        mVolumeKnob.setProgress(mAudioManager.getVolume());
        // The toggle reflects only the equalizer's state, although setEffectsEnabled switches all
        // three effects.
        mToggle.setChecked(mAudioManager.isEqualizerEnabled());
    }

    private Preset getCurrentLevels(String title) throws RemoteException {
        // The arguments go in this order: title, bands 0 to 4, virtualizer, bass. The values are
        // read from the service, not from the widgets.
        return new Preset(title, mAudioManager.getBandLevel(0), mAudioManager.getBandLevel(1),
                mAudioManager.getBandLevel(2), mAudioManager.getBandLevel(3),
                mAudioManager.getBandLevel(4), mAudioManager.getVirtualizerStrength(),
                mAudioManager.getBassBoostStrength());
    }

    private void saveCustom() {
        if (mAudioManager == null) {
            return;
        }
        try {
            // Saves the service's current levels as the custom preset, makes it the default and
            // tells the service its id, so a restart reopens on the custom title with these
            // levels.
            TempPreset tempPreset = new TempPreset(getCurrentLevels(getString(R.string.preset_custom)));
            mPresetManager.saveTempPreset(tempPreset);
            mPresetManager.setDefaultPreset(tempPreset);
            mAudioManager.setPresetId(tempPreset.getId());
            mCurrentPreset = tempPreset;
            mPresetTitle.setText(R.string.preset_custom);
            mToggle.setChecked(mAudioManager.isEqualizerEnabled());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void showDeleteDialog(Preset preset) {
        mPresetToDelete = preset;
        mDeleteDialog.show();
        mDeleteDialog.setDeleteName(preset.getTitle());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // updateControls' setProgress calls also reach this listener, with fromUser false;
        // returning here keeps the values just read back from being written to the service again.
        if (!fromUser || mAudioManager == null) {
            return;
        }
        try {
            if (seekBar == mVolumeKnob) {
                mAudioManager.setVolume(progress);
            } else if (seekBar == mBassKnob) {
                mAudioManager.setBassBoostStrength(progress);
            } else if (seekBar == mVirtualizerKnob) {
                mAudioManager.setVirtualizerStrength(progress);
            } else {
                for (int i = 0; i < mBands.length; i++) {
                    if (seekBar == mBands[i]) {
                        // Adds the low level back, the inverse of updateControls: progress 2200
                        // with a low of -1500 sends level 700.
                        mAudioManager.setBandLevel(i, progress + mBandLevelLow);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Volume is not part of a preset, so it returns before saveCustom; releasing any other
        // control turns the current levels into the custom preset.
        if (seekBar == mVolumeKnob) {
            DoodleHelper.logEvent(DoodleHelper.vl_seekbar_volume_click, seekBar.getProgress());
            return;
        }
        if (seekBar == mBassKnob) {
            DoodleHelper.logEvent(DoodleHelper.eq_seekbar_bass_click, seekBar.getProgress());
        } else if (seekBar == mVirtualizerKnob) {
            DoodleHelper.logEvent(DoodleHelper.eq_seekbar_vr_click, seekBar.getProgress());
        } else {
            DoodleHelper.logEvent(DoodleHelper.eq_seekbar_band_click, seekBar.getProgress());
        }
        saveCustom();
    }

    @Override
    public void onPresetNew() {
        // Creating a preset from the popup goes through the same save dialog as the save button.
        mPopupPreset.hide();
        mSaveDialog.show();
    }

    @Override
    public void onPresetClick(Preset preset) {
        mPopupPreset.hide();
        // Makes the preset current, stores it as the default for the next launch and sends it to
        // the service. The title changes even while disconnected, but the levels do not.
        mCurrentPreset = preset;
        mPresetTitle.setText(preset.getTitle());
        mPresetManager.setDefaultPreset(preset);
        applyPreset(preset);
    }

    @Override
    public void onPresetLongClick(Preset preset) {
        mPopupPreset.hide();
        showDeleteDialog(preset);
    }

    @Override
    public void onPositiveButtonClick(DoodleDialog dialog, View positiveBtn) {
        // Saves the service's current levels under the typed name, then selects the new preset as
        // if it were clicked in the popup, which makes it the default.
        if (dialog == mSaveDialog) {
            if (mAudioManager == null) {
                return;
            }
            try {
                Preset preset = getCurrentLevels(mSaveDialog.getSaveName());
                mPresetManager.addPreset(preset);
                onPresetClick(preset);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (dialog == mDeleteDialog) {
            // Presets are matched by id. Deleting the current one falls back to a custom preset
            // built from the levels still in the service; deleting any other stores the current
            // preset as the default again.
            mPresetManager.deletePreset(mPresetToDelete);
            if (mPresetToDelete.getId() == mCurrentPreset.getId()) {
                saveCustom();
            } else {
                mPresetManager.setDefaultPreset(mCurrentPreset);
            }
        }
    }

    @Override
    public void onNegativeButtonClick(DoodleDialog dialog, View negativeBtn) {
    }

    @Override
    public void onDialogShow(DoodleDialog dialog) {
    }

    @Override
    public void onDialogDismiss(DoodleDialog dialog) {
    }
}
