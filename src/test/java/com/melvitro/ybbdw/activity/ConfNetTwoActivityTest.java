/*
 * Checks step two, which joins the robot's hotspot and collects a scan for step three. Each test
 * starts with the phone on the home network and the activity built through a kept controller, so
 * one test can run it to destroy. The tests cover joining with the hotspot's password and moving
 * on once connected, and giving up with a toast after about twelve seconds without the hotspot.
 * They also cover ending the search when the user backs out, and the back arrow.
 */
package com.melvitro.ybbdw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;

import com.melvitro.ybbdw.Phone;
import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.others.WifiBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConfNetTwoActivityTest {
    private ActivityController<ConfNetTwoActivity> controller;
    private ConfNetTwoActivity activity;

    @Before
    public void setUp() {
        Phone.join("Home");
        controller = Robolectric.buildActivity(ConfNetTwoActivity.class).setup();
        activity = controller.get();
        ShadowChoreographer.setPaused(true); // the SpotsDialog animates for ever
    }

    private void scanFinds(String... ssids) {
        ArrayList<android.net.wifi.ScanResult> results = new ArrayList<>();
        for (int i = 0; i < ssids.length; i++) {
            // Levels rise by 10 per position (-80, -70 and so on), so later SSIDs are stronger.
            // Each gets a BSSID ending in its index, and 2412 is the frequency in MHz.
            results.add(ShadowScanResult.newInstance(ssids[i], "00:00:00:00:00:0" + i, "[WPA2-PSK-CCMP][ESS]", -80 + 10 * i, 2412));
        }
        shadowOf(Phone.wifi()).setScanResults(results);
    }

    @Test
    public void joinsTheRobotHotspotAndOpensStepThreeWithTheScan() {
        scanFinds("Home", "MelviTroRobot");
        activity.findViewById(R.id.bt_pagetwo_next).performClick();
        Phone.idle(4000);

        // getLastEnabledNetwork().first is the id passed to enableNetwork, and its stored
        // configuration shows which SSID and quoted key the activity used.
        WifiConfiguration joined = shadowOf(Phone.wifi()).getWifiConfiguration(shadowOf(Phone.wifi()).getLastEnabledNetwork().first);
        assertEquals("\"MelviTroRobot\"", joined.SSID);
        assertEquals("\"12345678\"", joined.preSharedKey);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only once the phone reports the connection does step three open, carrying the scan
        // sorted strongest first.
        Phone.join("MelviTroRobot");
        Phone.idle(2000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfNetThreeActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<WifiBean> scan = next.getParcelableArrayListExtra("scan_ssid_list");
        assertEquals("MelviTroRobot", scan.get(0).getSSID()); // strongest first
        assertEquals("Home", scan.get(1).getSSID());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void givesUpAfterThreeScansWithoutTheRobot() {
        scanFinds("Home");
        activity.findViewById(R.id.bt_pagetwo_next).performClick();
        // No toast by 11.9 s but one by 12.1 s, which pins the give-up to about twelve seconds
        // after the click.
        Phone.idle(11900);
        assertNull(ShadowToast.getTextOfLatestToast());
        Phone.idle(200);
        assertEquals("未检测到热点，请触发机器人热点", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingWithBackEndsTheSearch() {
        scanFinds("Home");
        activity.findViewById(R.id.bt_pagetwo_next).performClick();
        Phone.idle(4000);
        // Cancelling the dialog, pressing back and running the lifecycle to destroy must end the
        // search, so no give-up toast appears 12 s later.
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        Phone.idle(12000);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensStepOne() {
        activity.findViewById(R.id.iv_back_two).performClick();
        assertEquals(ConfNetOneActivity.class.getName(), Phone.nextScreen(activity));
    }
}
