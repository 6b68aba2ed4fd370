/*
 * Drives the feedback form through its three fields and upload button against a local HTTP server
 * that records each request body. The setup code starts the server before the activity is built,
 * and the tear-down code stops it. The upload helper fills the fields, clicks the button and
 * returns the next toast. The tests check the JSON that was sent, the validation toasts, and the
 * toast shown when the server cannot be reached.
 */
package com.melvitro.ybbdw.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.melvitro.ybbdw.Phone;
import com.melvitro.ybbdw.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The feedback server here is the test's own, on this machine (src/test/hosts maps server.example to it). */
@RunWith(RobolectricTestRunner.class)
public class UserBackActivityTest {
    /**
     * Holds the URL-decoded request bodies in arrival order, one per request that reaches the
     * handler, which runs on the server's own thread.
     */
    private final List<String> received = new ArrayList<>();
    private HttpServer server;
    private UserBackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3389), 0);
        server.createContext("/users/userfeedback", exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                // The whole body is decoded at once, so an entry reads "userinfo=" followed by the
                // JSON text; the first test removes that prefix before parsing.
                received.add(URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
                byte[] answer = "stored".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                out.write(answer);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(UserBackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A zero delay closes the listener at once, which frees port 3389 for the next test's
        // setUp.
        server.stop(0);
    }

    private String upload(String phone, String qq, String content) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_phone_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_qq_number)).setText(qq);
        ((EditText) activity.findViewById(R.id.et_user_back)).setText(content);
        // Clearing old toasts makes the wait below end only on a toast from this click, which
        // matters when one test calls upload several times.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_upload).performClick();
        // the answer comes on OkHttp's thread and is posted to the main thread
        Phone.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsTheFeedbackAndThanksTheUser() throws Exception {
        assertEquals("数据上传成功，谢谢反馈", upload("13812345678", "123456", "好用"));
        assertEquals(1, received.size());
        JSONObject userinfo = new JSONObject(received.get(0).substring("userinfo=".length()));
        assertEquals("13812345678", userinfo.getString("phone"));
        assertEquals("123456", userinfo.getString("qq"));
        assertEquals("好用", userinfo.getString("content"));

        activity.findViewById(R.id.iv_back_main).performClick();
        assertEquals(MainActivity.class.getName(), Phone.nextScreen(activity));
    }

    @Test
    public void eachFaultyFieldHasItsToastAndSendsNothing() throws Exception {
        assertEquals("手机号码不能为空", upload("", "123456", "好用"));
        // Eleven digits are not enough: a number beginning "12" still gets the wrong-format toast.
        assertEquals("您输入的不是正确的手机号码", upload("12812345678", "123456", "好用"));
        assertEquals("QQ号码不能为空", upload("13812345678", "", "好用"));
        // A QQ number with a leading zero, as in "0123456", is rejected.
        assertEquals("您输入的不是正确的QQ号码", upload("13812345678", "0123456", "好用"));
        assertEquals("反馈内容不能为空", upload("13812345678", "123456", ""));
        // No request reached the server, so each validation failure stops the upload before
        // anything is sent.
        assertEquals(0, received.size());
    }

    @Test
    public void withNoServerItSaysTheServerFailed() throws Exception {
        // Stopping the server first makes the connection fail, and that failure produces the
        // server-error toast.
        server.stop(0);
        assertEquals("服务器异常", upload("13812345678", "123456", "好用"));
    }
}
