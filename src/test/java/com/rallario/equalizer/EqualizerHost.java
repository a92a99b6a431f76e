/*
 * Lets tests run EqualizerActivity against a real EqualizerService inside Robolectric. bindService
 * creates the service, registers its binder with the shadow application for later bindService
 * calls, and keeps an IAudioManager proxy in audio so tests can read values directly. start binds
 * first, so that registration is in place before the activity is set up.
 */
package com.rallario.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.rallario.equalizer.aidl.IAudioManager;
import com.rallario.equalizer.service.EqualizerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Does the phone's part: creates EqualizerService and hands its binder to bindService. */
public final class EqualizerHost {
    public IAudioManager audio;
    public ActivityController<EqualizerActivity> controller;

    public void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        EqualizerService service = Robolectric.buildService(EqualizerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, EqualizerService.class), service.onBind(null));
        // The proxy and the registered binder are both backed by this one service instance, so
        // changes made from the screen show up here.
        audio = IAudioManager.Stub.asInterface(service.onBind(null));
    }

    public static EqualizerHost start() {
        EqualizerHost host = new EqualizerHost();
        host.bindService();
        host.controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // Runs work queued on the main looper during setup, such as the service connection that
        // Robolectric delivers there.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    public EqualizerActivity activity() {
        return controller.get();
    }
}
