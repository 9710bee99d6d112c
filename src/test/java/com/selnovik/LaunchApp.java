/*
 * main runs launch through JUnitCore, and launch starts the activity that the launch intent names.
 * It then pumps the main looper and prints the visible view tree. The app.runMillis system
 * property sets how long the app runs. With no value set, the looper is idled once before the
 * dump.
 */
package com.selnovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Backend;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: starts the backend stand-in, resolves the manifest's launcher activity and runs it
 * under Robolectric, then prints what the screen shows. Run by the README's start command (main -> JUnitCore); surefire's default
 * includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("LaunchApp finished: " + (r.wasSuccessful() ? "OK" : "FAILED"));
        // Robolectric's main thread is not a daemon: exit explicitly.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Backend.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives create, start and resume, so the first screen exists before the looper is
        // pumped.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        long until = System.currentTimeMillis() + Long.getLong("app.runMillis", 0L);
        // The do-while idles at least once even when until is already past, so posted work runs
        // before the dump. Each pass sleeps 10 ms, which gives answers from other threads time to
        // arrive.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < until);
        dump(activity.getWindow().getDecorView(), "");
    }

    static void dump(View v, String indent) {
        // A view that is gone or invisible is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // TextView and its subclasses, buttons included, show their text in quotes after the class
        // name. Each level of depth indents two more spaces.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
