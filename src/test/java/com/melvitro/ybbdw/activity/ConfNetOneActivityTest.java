/*
 * Checks step one of network setup through Robolectric's shadows. With location granted and Wi-Fi
 * on, the hint overlay closes, and Next saves the joined SSID and moves to step two. A refused
 * location request leaves the screen open with a toast. With Wi-Fi off, Next switches it on after
 * a delay and waits for the enabled broadcast before moving on.
 */
package com.melvitro.ybbdw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.melvitro.ybbdw.Phone;
import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConfNetOneActivityTest {

    private ConfNetOneActivity open() {
        return Robolectric.buildActivity(ConfNetOneActivity.class).setup().get();
    }

    /**
     * Granting the permission up front lets the activity see it as already held, so no request is
     * recorded.
     */
    private void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void withWifiOnStoresTheHomeNetworkAndOpensStepTwo() {
        grantLocation();
        Phone.wifi(true, "Home");
        ConfNetOneActivity activity = open();

        activity.findViewById(R.id.tv_getper).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_hint_permission).getVisibility());

        activity.findViewById(R.id.bt_pageone_next).performClick();
        // The saved value is the SSID set through Phone.wifi, under current_ssid, the key step
        // three reads to fill its SSID field.
        assertEquals("Home", SPUtil.getString(activity, "current_ssid"));
        assertEquals(ConfNetTwoActivity.class.getName(), Phone.nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedLocationAsksToAllowIt() {
        // No permission is granted here, so pressing Next has to ask for it. The test then answers
        // the recorded request itself as refused.
        ConfNetOneActivity activity = open();
        activity.findViewById(R.id.bt_pageone_next).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("机器人配置网络需要这个权限,请点击\"下一步\"并点击\"允许\"", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withWifiOffTurnsItOnAndOpensStepTwoOnceEnabled() {
        grantLocation();
        Phone.wifi(false, null);
        ConfNetOneActivity activity = open();
        ShadowChoreographer.setPaused(true); // the SpotsDialog animates for ever

        activity.findViewById(R.id.bt_pageone_next).performClick();
        // Wi-Fi must still be off at 1.9 s and on by 2.1 s, which pins the delayed switch-on to
        // about two seconds after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(Phone.wifi().isWifiEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Phone.wifi().isWifiEnabled());
        // Wi-Fi being on is not enough to open step two; the screen waits for the broadcast sent
        // next.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Phone.announceWifiEnabled();
        assertEquals(ConfNetTwoActivity.class.getName(), Phone.nextScreen(activity));
    }
}
