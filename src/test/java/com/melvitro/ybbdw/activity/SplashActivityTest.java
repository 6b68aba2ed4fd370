/*
 * Checks where the splash screen sends the user, based on a stored preference. Each call to the
 * helper builds a fresh SplashActivity, runs its delayed work on the main looper and reads the
 * screen it started. The first run has no flag stored, so it goes to step one of network setup.
 * After "setting_wifi" is set, a second run goes to MainActivity.
 */
package com.melvitro.ybbdw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melvitro.ybbdw.Phone;
import com.melvitro.ybbdw.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the paused main looper 2600 ms forward runs any task the splash delayed by up to
        // that much, so the next screen has been started before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        return Phone.nextScreen(splash);
    }

    @Test
    public void opensSetupOnFirstUseAndMainScreenOnceWifiIsSet() {
        assertEquals(ConfNetOneActivity.class.getName(), screenAfterSplash());
        // This writes to the same application preferences the splash reads, so only the second
        // splash, built after this line, sees the flag.
        SPUtil.putBoolean(RuntimeEnvironment.getApplication(), "setting_wifi", true);
        assertEquals(MainActivity.class.getName(), screenAfterSplash());
    }
}
