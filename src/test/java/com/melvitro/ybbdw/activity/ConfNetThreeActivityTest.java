/*
 * Checks step three of setup, where the user picks the home network and its password is sent to
 * the robot. Each test starts with the home SSID stored from step one, the phone joined to the
 * robot's hotspot and a three-network scan passed in the Intent. The tests cover the network
 * picker, which leaves out the robot's own hotspot, and the password rules. They also cover the
 * message written to port 3001 on the loopback address, the stored settings, the main screen
 * opened after the closing animation, and refusal when the phone is on another network.
 */
package com.melvitro.ybbdw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvitro.ybbdw.Phone;
import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.others.ListBean;
import com.melvitro.ybbdw.others.WifiBean;
import com.melvitro.ybbdw.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConfNetThreeActivityTest {
    private ConfNetThreeActivity activity;

    @Before
    public void setUp() {
        // Step three fills its SSID field from this value, as the first test's opening assertion
        // shows.
        SPUtil.putString(RuntimeEnvironment.getApplication(), "current_ssid", "Home");
        Phone.join("MelviTroRobot");
        ArrayList<WifiBean> scan = new ArrayList<>();
        scan.add(new WifiBean("MelviTroRobot", "[WPA2-PSK-CCMP][ESS]", -40));
        scan.add(new WifiBean("Home", "[WPA2-PSK-CCMP][ESS]", -50));
        scan.add(new WifiBean("Cafe", "[ESS]", -70));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfNetThreeActivity.class)
                .putParcelableArrayListExtra("scan_ssid_list", scan);
        activity = Robolectric.buildActivity(ConfNetThreeActivity.class, intent).setup().get();
    }

    private void pick(String ssid) {
        activity.findViewById(R.id.iv_pop).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount()); // the robot's own hotspot is not offered
        for (int i = 0; i < adapter.getCount(); i++) {
            if (ssid.equals(((ListBean) adapter.getItem(i)).getSsid())) {
                // The row's view, position and id are passed the way a tap on row i would deliver
                // them to the list's item listener.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertEquals(ssid, text(R.id.et_ssid));
        assertFalse(pop.isShowing());
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private String next(String password) {
        ((EditText) activity.findViewById(R.id.et_pw)).setText(password);
        activity.findViewById(R.id.bt_page_next).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses bt_page_next with the password and returns what reaches a listener in the robot's place. */
    private String sendToRobot(String password) throws Exception {
        // The listener must exist before Next is pressed so the activity's connection finds it.
        // accept waits at most 5 seconds, then throws SocketTimeoutException and fails the test.
        try (ServerSocket robot = new ServerSocket(3001, 1, InetAddress.getByName("127.0.0.1"))) {
            robot.setSoTimeout(5000);
            next(password);
            try (Socket socket = robot.accept(); InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                // Reads until the sender closes the connection, so the message is everything
                // written before close, decoded as UTF-8.
                for (int b; (b = in.read()) != -1; ) {
                    message.write(b);
                }
                return new String(message.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }

    @Test
    public void sendsTheHomeNetworkToTheRobotThenOpensTheMainScreen() throws Exception {
        assertEquals("Home", text(R.id.et_ssid));
        activity.findViewById(R.id.bt_mask_three).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_mask_three).getVisibility());
        pick("Cafe");
        pick("Home");

        // The message is CONFIG_WIFI: followed by the SSID, an underscore and the password.
        assertEquals("CONFIG_WIFI:Home_homepass1", sendToRobot("homepass1"));
        assertTrue(SPUtil.getBoolean(activity, "setting_wifi"));
        assertEquals("homepass1", SPUtil.getString(activity, "network_wifi_password"));

        // close.json loads on Lottie's own thread, then plays; the main screen opens when it ends
        Phone.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(activity));
    }

    @Test
    public void securedNetworksNeedAPasswordOfEightCharacters() throws Exception {
        // An empty password is refused first, then one of seven characters; neither attempt marks
        // Wi-Fi as set.
        assertEquals("Wifi密码不能为空", next(""));
        assertEquals("密码至少应包含8个字符", next("1234567"));
        assertFalse(SPUtil.getBoolean(activity, "setting_wifi"));

        pick("Cafe"); // an open network needs none
        // For the open network the empty password passes, and the message ends right after the
        // underscore.
        assertEquals("CONFIG_WIFI:Cafe_", sendToRobot(""));
        assertTrue(SPUtil.getBoolean(activity, "setting_wifi"));
    }

    @Test
    public void offTheRobotHotspotItSendsNothingAndBackGoesToStepTwo() {
        // Rejoining the home network after setUp takes the phone off the robot's hotspot, so Next
        // only shows this toast and marks nothing.
        Phone.join("Home");
        assertEquals("您未连上机器人的热点,请回退到上一步", next("homepass1"));
        assertFalse(SPUtil.getBoolean(activity, "setting_wifi"));

        activity.findViewById(R.id.iv_back_three).performClick();
        assertEquals(ConfNetTwoActivity.class.getName(), Phone.nextScreen(activity));
        assertTrue(activity.isFinishing());
    }
}
