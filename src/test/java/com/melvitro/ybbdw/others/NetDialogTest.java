/*
 * Tests the network dialog's continue button from step one of setup under the two Wi-Fi states.
 * The helper opens the dialog over a fresh ConfNetOneActivity and clicks the continue button. With
 * Wi-Fi on, the SSID is stored and step two opens right away. With Wi-Fi off, the click only
 * enables Wi-Fi, and step two opens once the enabled broadcast arrives.
 */
package com.melvitro.ybbdw.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvitro.ybbdw.Phone;
import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.activity.ConfNetOneActivity;
import com.melvitro.ybbdw.activity.ConfNetTwoActivity;
import com.melvitro.ybbdw.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetDialogTest {

    private Activity showDialogAndContinue() {
        Activity owner = Robolectric.buildActivity(ConfNetOneActivity.class).setup().get();
        NetDialog dialog = new NetDialog(owner);
        // The owner is set explicitly as well as passed to the constructor, so code in the dialog
        // that asks for its owner activity gets this one.
        dialog.setOwnerActivity(owner);
        dialog.show();
        dialog.findViewById(R.id.tv_getper).performClick();
        return owner;
    }

    @Test
    public void withWifiOnStoresTheHomeNetworkAndOpensStepTwo() {
        Phone.wifi(true, "Home");
        Activity owner = showDialogAndContinue();
        assertEquals("Home", SPUtil.getString(owner, "current_ssid"));
        assertEquals(ConfNetTwoActivity.class.getName(), Phone.nextScreen(owner));
    }

    @Test
    public void withWifiOffTurnsItOnThenOpensStepTwoAndFinishesTheOwner() {
        Phone.wifi(false, null);
        Activity owner = showDialogAndContinue();
        assertTrue(Phone.wifi().isWifiEnabled());
        // The owner is not finishing yet, which shows the dialog is still waiting for Wi-Fi to
        // report enabled.
        assertFalse(owner.isFinishing());

        // Once Wi-Fi is announced as enabled, the dialog opens step two and finishes the owner.
        Phone.announceWifiEnabled();
        assertEquals(ConfNetTwoActivity.class.getName(), Phone.nextScreen(owner));
        assertTrue(owner.isFinishing());
    }
}
