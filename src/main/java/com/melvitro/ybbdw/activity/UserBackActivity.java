/*
 * Feedback screen: it adjusts the status bar, checks a phone number, a QQ number and free text in
 * that order, and posts them to a fixed server endpoint. onClick reads the three fields, validates
 * them with checkMobileNumber and checkQQNumber, then hands them to uploadUserBack. uploadUserBack
 * wraps them as one JSON string from map2json and sends it asynchronously. The outcome comes back
 * through one of the three OnUpdateResultListener callbacks, each of which shows a toast.
 */
package com.melvitro.ybbdw.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UserBackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SERVER";
    private ImageView mIvBackMain;
    private EditText mEtPhoneNumber;
    private EditText mEtQQNumber;
    private EditText mEtUserBack;
    private Button mBtUpload;
    private static final String URL = "http://server.example:3389/users/userfeedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_back);
        int color = getResources().getColor(R.color.text_bg);
        ViewGroup  viewGroup = findViewById(android.R.id.content);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //5.0改变状态栏颜色
            View decorView = getWindow().getDecorView();
            // Lets the layout draw under the status bar with stable insets, so the transparent bar
            // set next shows the screen's own top content.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //4.4改变状态栏颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(this);
            // KitKat has no setStatusBarColor, so a view as wide as the screen and as tall as the
            // system status bar is painted with text_bg and added to the content root after
            // setContentView.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getStatusBarHeight(this));
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(color);
            viewGroup.addView(statusBarView);
        }
        // Order matters: initListener uses the views that initView looks up.
        initView();
        initListener();
    }
    /**
     * 获取状态栏高度
     * @return 状态栏高度的像素值
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name and converts it to whole
        // pixels for the current density.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    private void initView() {
        mIvBackMain = findViewById(R.id.iv_back_main);
        mEtPhoneNumber = findViewById(R.id.et_phone_number);
        mEtQQNumber = findViewById(R.id.et_qq_number);
        mEtUserBack = findViewById(R.id.et_user_back);
        mBtUpload = findViewById(R.id.bt_upload);
    }

    private void initListener() {
        mIvBackMain.setOnClickListener(this);
        mBtUpload.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_main:
                startNewActivity(MainActivity.class, true, SLIDE_IN_LEFT);
                break;
            case R.id.bt_upload:
                //设置按钮，点击事件以后，获取数据
                String phone_num = mEtPhoneNumber.getText().toString();
                String qq_num = mEtQQNumber.getText().toString();
                final String userback = mEtUserBack.getText().toString();
                // Checks stop at the first failure, so only one toast appears; for example, a
                // valid phone number with an empty QQ field shows the QQ message and nothing is
                // sent.
                if (TextUtils.isEmpty(phone_num)) {
                    toast("手机号码不能为空");
                }else if (!checkMobileNumber(phone_num)){
                    toast("您输入的不是正确的手机号码");
                }else if (TextUtils.isEmpty(qq_num)) {
                    toast("QQ号码不能为空");
                }else if (!checkQQNumber(qq_num)){
                    toast("您输入的不是正确的QQ号码");
                }else if (TextUtils.isEmpty(userback)) {
                    toast("反馈内容不能为空");
                }else {
                    //开始上传
                    uploadUserBack(phone_num, qq_num, userback, new OnUpdateResultListener() {
                        @Override
                        public void onServerError(IOException e) {
                            toast("服务器异常");
                        }

                        @Override
                        public void onUpdateSuccess(String serverback) {
                            LogUtil.d(TAG, "收到的数据为：" + serverback);
                            toast("数据上传成功，谢谢反馈");
                        }

                        @Override
                        public void onServerNull() {
                            toast("服务器异常");
                        }
                    });
                }
                break;
        }
    }

    /**
     * 验证手机号码合法性
     */
    public static boolean checkMobileNumber(String mobileNumber){
        boolean flag = false;
        try{
            // matches() needs the whole string to fit one of three forms: an 11-digit mobile
            // number starting with 13x, with 15x other than 154, or with 18 followed by a
            // character in [0,5-9] (e.g. 13812345678); 0, 2 digits, a hyphen and 8 digits
            // (010-12345678); or 0, 3 digits, a hyphen and 7 digits (0755-1234567).
            Pattern regex = Pattern.compile("^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");
            Matcher matcher = regex.matcher(mobileNumber);
            flag = matcher.matches();
        }catch(Exception e){
            flag = false;
        }
        return flag;
    }

    /**
     * 验证QQ号码合法性
     */
    public static boolean checkQQNumber(String qqNumber){
        // A non-zero first digit followed by 4 to 14 digits, so 5 to 15 digits in all: 12345
        // passes, while 01234 and 1234 fail.
        Pattern regex = Pattern.compile("[1-9][0-9]{4,14}");
        Matcher matcher = regex.matcher(qqNumber);
        return matcher.matches();
    }

    /**
     * Map 转为 json
     * @return 返回json数据的包装类
     */
    public static String map2json(String phone_num, String qq_num, String userback) {
        // HashMap keeps no key order, so the JSON text may list phone, qq and content in any
        // order.
        Map<String , String > map = new HashMap<>();
        map.put("phone", phone_num);
        map.put("qq", qq_num);
        map.put("content", userback);
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    /**
     * 上传反馈数据
     */
    public void uploadUserBack(String phone_num, String qq_num, String userback, final OnUpdateResultListener listener) {
        // Builds a new client for each upload and sends the JSON as the value of a single
        // URL-encoded form field named userinfo, not as a JSON body. The call is queued, so this
        // method returns before the server answers.
        OkHttpClient client = new OkHttpClient();
        //通过post 方法提交 字符串
        FormBody requestBody = new FormBody.Builder()
                .add("userinfo", map2json(phone_num, qq_num, userback))
                .build();

        //数据提交需要通过只类Request来传递
        Request request = new Request.Builder().url(URL)
                .post(requestBody)
                .build();
        //处理异步响应
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onServerError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into a string before the status is checked.
                String serverBack = response.body().string();
                // Success needs both a 2xx status and a non-empty body; an error status, or a 200
                // with an empty body, goes to onServerNull instead.
                if (response.isSuccessful() && !TextUtils.isEmpty(serverBack)) {
                    listener.onUpdateSuccess(serverBack);
                }else {
                    listener.onServerNull();
                }
            }
        });
    }

    //定义返回结果的监听
    public interface OnUpdateResultListener {
        void onUpdateSuccess(String serverBack);

        void onServerError(IOException e);

        void onServerNull();
    }

    //定义向服务器上传数据的类型为json
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
}
