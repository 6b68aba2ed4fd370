/*
 * Launches the app the way the launcher would, inside Robolectric. It builds the launch activity,
 * lets main-looper time pass until that activity starts another screen, then builds that screen
 * from the captured intent. It prints the screen's views depth first, listing those that have an
 * app resource id or show text.
 */
package com.melvitro.ybbdw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric: the manifest's launcher activity runs until it opens
 * its next screen, which is opened and printed. Not part of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        Intent next = null;
        // Up to 100 steps of 100 ms, ten seconds of looper time, stopping at the first started
        // intent. If none comes, next stays null and open(next) throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Phone.idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = open(next);
        Phone.idle(100);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // >>> binds tighter than ==, so this tests the id's top byte, where app resources carry
        // package 0x7f. For example, 0x7f0a0012 >>> 24 is 0x7f, while framework ids like
        // 0x01020002 and View.NO_ID (-1) stay unnamed.
        boolean named = view.getId() > 0 && view.getId() >>> 24 == 0x7f;
        if (named || view instanceof TextView) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String id = named ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  " + id + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
