/*
 * Runs an equalizer, virtualizer and bass boost on audio session 0, the global output mix, and
 * exposes them to bound clients through an IAudioManager binder. Binder calls create each effect
 * lazily when its field is null and can switch it on as a side effect. Start commands that are not
 * marked as coming from the activity either apply a stored preset's five band levels and two
 * strengths, or release all three effects. The effect fields, mCurrentPreset and mIsRunning are
 * shared by the binder methods, onStartCommand and onDestroy.
 */
package com.rallario.equalizer.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.rallario.equalizer.R;
import com.rallario.equalizer.aidl.IAudioManager;
import com.rallario.equalizer.db.Preset;
import com.rallario.equalizer.preset.PresetManager;
import com.rallario.equalizer.widget.PresetWidgetProvider;

public class EqualizerService extends Service
{
	public static final String EXTRA_PRESET_START = "com.rallario.equalizer.service.action.EXTRA_PRESET_START";
	public static final String EXTRA_PRESET_WIDGET_ID = "com.rallario.equalizer.service.action.EXTRA_PRESET_WIDGET_ID";

	public static final String EXTRA_PRESET_START_FROM_ACTIVITY = "com.rallario.equalizer.service.action.EXTRA_PRESET_START_ACTIVITY";
	public static final String EXTRA_PRESET_ID = "com.rallario.equalizer.service.action.EXTRA_PRESET_ID";
	public static final String EXTRA_PRESET_TITLE = "com.rallario.equalizer.service.action.EXTRA_PRESET_TITLE";
	/**
	 * Sentinel for no preset: getPresetId returns it when mCurrentPreset is null, setPresetId
	 * clears the preset on it, and onStartCommand uses it when the intent has no id.
	 */
	public static final long INVALID = -1000;
	/**
	 * Session and priority passed to every effect constructor in setEQ, setVR and setBass.
	 */
	private static final int AUDIO_SESSION = 0;
	private static final int PRIORITY = 0;

	/**
	 * Set only after init reads the band range without throwing, and cleared in onDestroy.
	 */
	private boolean mIsRunning;

	private AudioManager mAudioManager;
	private Equalizer mEqualizer;
	private Virtualizer mVirtualizer;
	private BassBoost mBassBoost;

	private PresetManager mPresetManager;

	// EQ
	private int minLevel;
	/**
	 * With minLevel, this holds the equalizer band level range read in init; both stay 0 if init
	 * failed before reading it.
	 */
	private int maxLevel;
	/**
	 * Null means no preset; written by setPresetId and onStartCommand.
	 */
	private Preset mCurrentPreset;

	/**
	 * Every effect and volume method catches exceptions, prints them and returns its default, so a
	 * client gets values such as 5 bands or level 0 rather than a RemoteException.
	 */
	private final IAudioManager.Stub mBinder = new IAudioManager.Stub()
	{

		@Override
		public void setPresetId(final long id) throws RemoteException
		{
			// run() is called directly, so the lookup happens on the calling binder thread before
			// setPresetId returns.
			Runnable start = new Runnable()
			{
				@Override
				public void run()
				{

					if (INVALID == id)
					{
						mCurrentPreset = null;
					} else
					{
						// The preset manager is created lazily here in case init failed before
						// creating it.
						if (mPresetManager == null)
							mPresetManager = new PresetManager(EqualizerService.this);

						mCurrentPreset = mPresetManager.getPreset(id);
					}
				}
			};

			start.run();
		}

		@Override
		public long getPresetId() throws RemoteException
		{

			return (mCurrentPreset == null) ? INVALID : mCurrentPreset.getId();
		}

		@Override
		public int getMaxVolume() throws RemoteException
		{

			// Returned as 1 if the audio manager cannot be obtained.
			int max = 1;
			try
			{

				if (mAudioManager == null)
					setAudioManager();
				max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return max;
		}

		@Override
		public int getVolume() throws RemoteException
		{

			int currentVolume = 0;
			try
			{

				if (mAudioManager == null)
					setAudioManager();
				currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return currentVolume;
		}

		@Override
		public void setVolume(int volume) throws RemoteException
		{

			try
			{

				if (mAudioManager == null)
					setAudioManager();
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public int getBandLevelLow() throws RemoteException
		{

			return minLevel;
		}

		@Override
		public int getBandLevelHigh() throws RemoteException
		{

			return maxLevel;
		}

		@Override
		public int getNumberOfBands() throws RemoteException
		{

			// The fallback of 5 matches the five bands that onStartCommand writes.
			short result = 5;

			try
			{

				if (mEqualizer == null)
					setEQ(true);
				// Reading band data also forces the equalizer on.
				if (!mEqualizer.getEnabled())
					mEqualizer.setEnabled(true);
				result = mEqualizer.getNumberOfBands();

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public int getCenterFreq(int band) throws RemoteException
		{

			int result = 0;

			try
			{
				if (mEqualizer == null)
					setEQ(true);
				if (!mEqualizer.getEnabled())
					mEqualizer.setEnabled(true);

				// The band index is narrowed to short, so values outside the short range wrap.
				result = mEqualizer.getCenterFreq((short) band);

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public int getBandLevel(int band) throws RemoteException
		{

			short result = 0;

			try
			{
				if (mEqualizer == null)
					setEQ(true);
				if (!mEqualizer.getEnabled())
					mEqualizer.setEnabled(true);

				result = mEqualizer.getBandLevel((short) band);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void setBandLevel(int band, int level) throws RemoteException
		{

			try
			{
				if (mEqualizer == null)
					setEQ(true);
				if (!mEqualizer.getEnabled())
					mEqualizer.setEnabled(true);

				// The level is cast to short; the range the device accepts is what getBandLevelLow
				// and getBandLevelHigh report.
				mEqualizer.setBandLevel((short) band, (short) level);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public boolean isRunning() throws RemoteException
		{

			return mIsRunning;
		}

		@Override
		public boolean isBassBoostEnabled() throws RemoteException
		{

			boolean isEnabled = false;

			try
			{

				if (mBassBoost == null)
					setBass(true);
				// setBass(true) enables a newly created effect, so the first query after the
				// effect was released reports true.
				isEnabled = mBassBoost.getEnabled();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return isEnabled;
		}

		@Override
		public void setBassBoostEnabled(boolean isEnabled) throws RemoteException
		{

			try
			{

				if (mBassBoost == null)
					setBass(true);
				mBassBoost.setEnabled(isEnabled);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public int getBassBoostStrength() throws RemoteException
		{

			short result = 0;

			try
			{

				if (mBassBoost == null)
					setBass(true);

				// Reading the strength also switches bass boost on.
				if (!mBassBoost.getEnabled())
					mBassBoost.setEnabled(true);
				result = mBassBoost.getRoundedStrength();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void setBassBoostStrength(int strength) throws RemoteException
		{

			try
			{

				if (mBassBoost == null)
					setBass(true);
				if (!mBassBoost.getEnabled())
					mBassBoost.setEnabled(true);
				// Android bass boost strength runs from 0 to 1000; the int is narrowed to short.
				mBassBoost.setStrength((short) strength);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public boolean isVirtualizerEnabled() throws RemoteException
		{

			boolean isEnabled = false;
			try
			{
				if (mVirtualizer == null)
					setVR(true);
				// As with bass boost, a freshly created virtualizer is already enabled when
				// queried.
				isEnabled = mVirtualizer.getEnabled();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return isEnabled;
		}

		@Override
		public void setVirtualizerEnabled(boolean isEnabled) throws RemoteException
		{

			try
			{
				if (mVirtualizer == null)
					setVR(true);
				mVirtualizer.setEnabled(isEnabled);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public int getVirtualizerStrength() throws RemoteException
		{

			short result = 0;
			try
			{
				if (mVirtualizer == null)
					setVR(true);
				if (!mVirtualizer.getEnabled())
					mVirtualizer.setEnabled(true);
				// Reading the strength also switches the virtualizer on.
				result = mVirtualizer.getRoundedStrength();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void setVirtualizerStrength(int strength) throws RemoteException
		{

			try
			{
				if (mVirtualizer == null)
					setVR(true);
				if (!mVirtualizer.getEnabled())
					mVirtualizer.setEnabled(true);
				mVirtualizer.setStrength((short) strength);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public boolean isEqualizerEnabled() throws RemoteException
		{

			boolean isEnabled = false;
			try
			{

				if (mEqualizer == null)
					setEQ(true);
				// Creating the equalizer here enables it, so this returns true right after a
				// release.
				isEnabled = mEqualizer.getEnabled();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return isEnabled;
		}

		@Override
		public void setEqualizerEnabled(boolean isEnabled) throws RemoteException
		{

			try
			{
				if (mEqualizer == null)
					setEQ(true);
				mEqualizer.setEnabled(isEnabled);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public boolean isMusicActive() throws RemoteException
		{

			boolean isActive = false;

			try
			{

				if (mAudioManager == null)
					setAudioManager();

				// Reports whether any music is playing on the device, not only audio passing
				// through these effects.
				isActive = mAudioManager.isMusicActive();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return isActive;
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		// The same binder instance is returned for every bind.
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Effects are created and enabled as soon as the service exists, before any command
		// arrives.
		init();

	}

	/**
	 * Calling this again reuses existing effects, because each setter constructs only when its
	 * field is null and otherwise just re-enables.
	 */
	private void init()
	{
		setAudioManager();
		setEQ(true);
		setBass(true);
		setVR(true);
		try
		{
			// getBandLevelRange returns {min, max}. If the equalizer could not be created,
			// mEqualizer is null and the exception lands in the catch, leaving mIsRunning false.
			maxLevel = mEqualizer.getBandLevelRange()[1];
			minLevel = mEqualizer.getBandLevelRange()[0];
			mIsRunning = true;
			if (mPresetManager == null)
				mPresetManager = new PresetManager(this);

		} catch (Exception e)
		{
			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		try
		{

			// The default is true, so an intent without this flag returns at once without touching
			// the effects. A null intent throws here, is caught, and falls through to the final
			// return.
			boolean fromActivity = intent.getBooleanExtra(EXTRA_PRESET_START_FROM_ACTIVITY, true);

			if (fromActivity)
				return super.onStartCommand(intent, flags, startId);
			init();

			// true applies the preset with EXTRA_PRESET_ID; false releases all effects.
			boolean start = intent.getBooleanExtra(EXTRA_PRESET_START, false);

			if (start)
			{
				long id = intent.getLongExtra(EXTRA_PRESET_ID, INVALID);

				// Presets are reloaded so that ones saved since the manager was built are found.
				mPresetManager.loadPresets();

				// Cleared first, so an id that matches no preset leaves no current preset.
				mCurrentPreset = null;

				for (Preset preset : mPresetManager.getPresets())
				{

					if (preset.getId() == id)
					{


						// Recreates effects in case an earlier stop command released them.
						setEQ(true);
						setBass(true);
						setVR(true);

						// set levels
						try
						{
							// Band indexes 0 to 4 map to the preset's five fields. If a device
							// rejects an index by throwing, the bands before it stay applied and
							// the rest are skipped, but the strengths below are still set.
							mEqualizer.setBandLevel((short) 0, (short) preset.getF60());
							mEqualizer.setBandLevel((short) 1, (short) preset.getF230());
							mEqualizer.setBandLevel((short) 2, (short) preset.getF910());
							mEqualizer.setBandLevel((short) 3, (short) preset.getF3k());
							mEqualizer.setBandLevel((short) 4, (short) preset.getF14k());
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// Outside the inner try, so a failure here jumps to the outer catch and
						// skips setting mCurrentPreset and notifying the widget.
						mVirtualizer.setStrength((short) preset.getVr());
						mBassBoost.setStrength((short) preset.getBass());

						mCurrentPreset = preset;

						// Tells the widget which preset id is now active.
						PresetWidgetProvider.sendStartIntent(EqualizerService.this, id);
					}
				}

			} else
			{
				// Disables, releases and nulls every effect; the next binder call or start command
				// recreates them.
				setEQ(false);
				setBass(false);
				setVR(false);
				PresetWidgetProvider.sendStopIntent(EqualizerService.this);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Reached on both the apply and release paths, and after any caught exception.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		// Releases the effects before the preset manager is closed and the widget is told playback
		// stopped.
		setEQ(false);
		setBass(false);
		setVR(false);
		mIsRunning = false;
		if (mPresetManager != null)
			mPresetManager.close();
		
		PresetWidgetProvider.sendStopIntent(EqualizerService.this);
	}

	/**
	 * Fetched once and cached; a failure only shows a toast, leaving the field null for callers to
	 * hit.
	 */
	private void setAudioManager()
	{
		try
		{
			if (mAudioManager == null)
				mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		} catch (Exception e)
		{
			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * true creates the equalizer if absent and enables it; false disables, releases and nulls it,
	 * so a later enable builds a fresh instance. Construction failures show a toast and leave the
	 * field null.
	 */
	private void setEQ(boolean isEnable)
	{

		try
		{

			if (isEnable)
			{
				if (mEqualizer == null)
					mEqualizer = new Equalizer(PRIORITY, AUDIO_SESSION);
				mEqualizer.setEnabled(true);
			} else if (mEqualizer != null)
			{

				mEqualizer.setEnabled(false);
				mEqualizer.release();
				mEqualizer = null;
			}

		} catch (Exception e)
		{

			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
	}

	/**
	 * Same create, enable and release contract as setEQ, for the virtualizer.
	 */
	private void setVR(boolean isEnable)
	{
		try
		{
			if (isEnable)
			{
				if (mVirtualizer == null)
					mVirtualizer = new Virtualizer(PRIORITY, AUDIO_SESSION);

				mVirtualizer.setEnabled(true);
			} else if (mVirtualizer != null)
			{
				mVirtualizer.setEnabled(false);
				mVirtualizer.release();
				mVirtualizer = null;
			}

		} catch (Exception e)
		{

			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
	}

	/**
	 * Same create, enable and release contract as setEQ, for bass boost.
	 */
	private void setBass(boolean isEnable)
	{

		try
		{

			if (isEnable)
			{
				if (mBassBoost == null)
					mBassBoost = new BassBoost(PRIORITY, AUDIO_SESSION);

				mBassBoost.setEnabled(true);
			} else if (mBassBoost != null)
			{

				mBassBoost.setEnabled(false);
				mBassBoost.release();
				mBassBoost = null;
			}

		} catch (Exception e)
		{

			Toast.makeText(this, R.string.not_support, Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
	}
}
