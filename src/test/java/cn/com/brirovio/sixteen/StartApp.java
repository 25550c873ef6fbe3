/*
 * Walks the app from its launcher screen, one activity at a time, until a screen starts nothing
 * more.
 */
package cn.com.brirovio.sixteen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: brings up the stand-in server and runs the app in Robolectric as
 * Android does (NimApplication from the manifest, then the launcher activity through the launcher
 * intent), follows the screens it opens and reports the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Starts the server and clears the saved login state, so the walk begins as a fresh
        // install would.
        TestSupport.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            // Each followed intent must name its component explicitly; the class is loaded by that
            // name and checked to be an Activity.
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(next, intent).setup().get();
            System.out.println("screen: " + next.getSimpleName());
            // Four seconds of main-looper time let delayed tasks, such as a launch screen's timer,
            // run before the next started screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // The loop ends when a screen has started nothing within that time; reading the intent
            // consumes it, so each one is followed once.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("reached: " + screen.getClass().getSimpleName());
    }
}
