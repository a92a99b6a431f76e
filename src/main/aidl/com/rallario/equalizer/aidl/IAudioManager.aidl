package com.rallario.equalizer.aidl;

interface IAudioManager {
    void setPresetId(long id);
    long getPresetId();
    int getMaxVolume();
    int getVolume();
    void setVolume(int volume);
    int getBandLevelLow();
    int getBandLevelHigh();
    int getNumberOfBands();
    int getCenterFreq(int band);
    int getBandLevel(int band);
    void setBandLevel(int band, int level);
    boolean isRunning();
    boolean isBassBoostEnabled();
    void setBassBoostEnabled(boolean isEnabled);
    int getBassBoostStrength();
    void setBassBoostStrength(int strength);
    boolean isVirtualizerEnabled();
    void setVirtualizerEnabled(boolean isEnabled);
    int getVirtualizerStrength();
    void setVirtualizerStrength(int strength);
    boolean isEqualizerEnabled();
    void setEqualizerEnabled(boolean isEnabled);
    boolean isMusicActive();
}
