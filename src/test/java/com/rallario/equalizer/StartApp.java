/*
 * Launches the activity that the manifest marks as the launcher, after EqualizerHost has
 * registered the service binder, and gives the main looper two seconds to run. It then reads the
 * screen's mode, the preset title and every band level through the host's IAudioManager, and draws
 * the decor view into a PNG. NATIVE graphics mode is what makes that draw produce real pixels.
 */
package com.rallario.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app under Robolectric, prints what the screen shows and writes target/equalizer.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        EqualizerHost host = new EqualizerHost();
        host.bindService();
        // The launcher class is read from the manifest's launch intent rather than fixed here,
        // while the mState read below casts the activity to EqualizerActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("screen: " + launcher.getSimpleName() + ", mode " + ((EqualizerActivity) activity).mState);
        System.out.println("preset: " + ((TextView) activity.findViewById(R.id.equalizer_preset_title)).getText());
        StringBuilder levels = new StringBuilder("band levels:");
        for (int band = 0; band < host.audio.getNumberOfBands(); band++) {
            levels.append(' ').append(host.audio.getBandLevel(band));
        }
        System.out.println(levels);

        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from layout during setup, and createBitmap rejects a zero
        // width or height with IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/equalizer.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/equalizer.png");
    }
}
