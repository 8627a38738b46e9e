package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app from a command line: AppActivity under Robolectric (the Android host here), launched with the
 * URI given as the first argument (none: a plain launcher start), through create, start and resume. The app's
 * log, with every call that reached Lua, goes to standard output.
 */
public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("launch.uri", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a looper thread running, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            ShadowLog.stream = System.out;
            String uri = System.getProperty("launch.uri", "");
            Intent intent = uri.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Started " + activity.getLocalClassName() + ": type=" + LaunchData.getOpenType()
                    + " param=" + LaunchData.getOpenParam());
        }
    }
}
