/*
 * Final setup step: the user picks or types the home network SSID and password, which are sent to
 * the robot over a TCP socket while the phone is on the "MelviTroRobot" hotspot. initData prefills
 * the SSID from "current_ssid" and turns the "scan_ssid_list" intent extra into map (SSID to
 * security type), then into mList, which backs the dropdown popup. mWifiStyle holds the security
 * type of the selected network, set from the prefilled SSID or from onItemClick, and decides
 * whether the password is checked. On next, the data is saved to SharedPreferences and sent on a
 * background thread, and a close animation leads to MainActivity.
 */
package com.melvitro.ybbdw.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.adapter.PopAdapter;
import com.melvitro.ybbdw.others.ListBean;
import com.melvitro.ybbdw.others.WifiBean;
import com.melvitro.ybbdw.utils.Constant;
import com.melvitro.ybbdw.utils.LogUtil;
import com.melvitro.ybbdw.utils.SPUtil;
import com.melvitro.ybbdw.utils.ThreadUtil;
import com.melvitro.ybbdw.utils.ToastUtil;
import com.melvitro.ybbdw.utils.WIFIControl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ConfNetThreeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private static final String TAG = "ConfNetThreeActivity";
    /**
     * Security codes 0 to 3, produced by getWifiStyle; mWifiStyle starts at SECURITY_NONE.
     */
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = SECURITY_NONE + 1;
    private static final int SECURITY_PSK = SECURITY_WEP + 1;
    private static final int SECURITY_EAP = SECURITY_PSK + 1;
    /**
     * Maps SSID to security type for scanned networks other than the robot hotspot; when an SSID
     * appears more than once, the last scanned type is kept.
     */
    private HashMap<String,Integer> map = new HashMap<>();
    private PopupWindow mPop;
    private ArrayList<WifiBean> mScanList;
    /**
     * Backing list of the popup adapter; onItemClick reads from it by position.
     */
    private ArrayList<ListBean> mList=new ArrayList<>();
    private LinearLayout mRl;
    private EditText mEtSSID;
    private ImageView mIvPop;
    private EditText mEtPw;
    private Button mBtPageNext;
    /**
     * Stays 0 (SECURITY_NONE) when the prefilled SSID was not in the scan and nothing is picked;
     * in that case any password, even an empty one, is accepted.
     */
    private int mWifiStyle;
    private ImageView mIvBackThree;
    private  LottieAnimationView mLottClose;
    private Button mBtMaskThree;
    private FrameLayout mFlMaskThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_net_three);
        int color= getResources().getColor(R.color.text_bg);
        ViewGroup contentView= this.findViewById(android.R.id.content);

        //5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上直接设置statusbar的颜色属性
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            //4.4到5.0 使状态栏透明，设置一个和状态栏一样大的view去达到沉浸式状态栏的效果
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView, lp);

        }

        //初始化view
        initView();
        //初始化数据
        initData();
        //初始化监听
        initListener();
    }

    //获得状态栏高度
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 初始化view
     */
    private void initView(){
        mRl = findViewById(R.id.rl);
        mEtSSID = findViewById(R.id.et_ssid);
        mIvPop = findViewById(R.id.iv_pop);
        mEtPw = findViewById(R.id.et_pw);
        mBtPageNext = findViewById(R.id.bt_page_next);
        mIvBackThree = findViewById(R.id.iv_back_three);
        mLottClose = findViewById(R.id.lott_anim);
        mBtMaskThree = findViewById(R.id.bt_mask_three);
        mFlMaskThree = findViewById(R.id.fl_mask_three);
    }

    /**
     *  首先获得第二页扫描到的wifi列表集合,将ssid和wifistyle放入map集合
     *  然后将map转为list集合存入适配器需要的list集合
     *  给ssid赋值
     */
    private void initData() {
        //初始化联网wifi的SSID
        String homeSSID = SPUtil.getString(this, "current_ssid");
        // The robot hotspot name is not prefilled as the home network, which matches its exclusion
        // from map.
        if (!TextUtils.isEmpty(homeSSID) && !"MelviTroRobot".equals(homeSSID)){
            mEtSSID.setText(homeSSID);
        }

        //获得扫描到的list集合
        mScanList = getIntent().getParcelableArrayListExtra("scan_ssid_list");

        //生成的map只包含所有可供选择的网络信息
        synchronized (this){
            // Order matters: getIntWifiStyle looks up map, so list2map must fill it first, and
            // map2list then copies the filled map.
            list2map(mScanList);
            //取出当前wifi的安全类型
           getIntWifiStyle(homeSSID);
            map2list(map);
        }
    }

    /**
     * 将扫描到的map集合，转化为adapter需要的list集合
     * @param ssidStyles ssid与加密类型的map
     */
    private void map2list(HashMap<String, Integer> ssidStyles) {
        // Iteration follows HashMap order, so the popup order is not the scan order.
        Set<Map.Entry<String, Integer>> set = ssidStyles.entrySet();
        Iterator<Map.Entry<String, Integer>> it = set.iterator();
        while (it.hasNext()){
            Map.Entry<String, Integer> next = it.next();
            String ssid = next.getKey();
            int style = next.getValue();
            ListBean listBean =new ListBean(ssid,style);
            mList.add(listBean);
        }
    }

    /**
     * wifistyle的转换。由wifibean中转入hashmap
     * @param scanList 扫描到的wifi列表
     * @return ssid与加密类型的map
     */
    private HashMap<String, Integer> list2map(ArrayList<WifiBean> scanList) {
        for (int i=0;i<scanList.size();i++){
            String ssid = scanList.get(i).getSSID();
            int style = getWifiStyle(scanList.get(i).getCapabilities());
            // Example: scan entries Home [WPA2-PSK], Home [WEP] and MelviTroRobot give map
            // {Home=1}; the later entry overwrites the earlier one and the hotspot is dropped.
            if (!"MelviTroRobot".equals(ssid)){
                map.put(ssid,style);
            }
        }
        return map;
    }

    /**
     * 初始化监听事件
     */
    private void initListener(){
        mIvPop.setOnClickListener(this);
        mBtPageNext.setOnClickListener(this);
        mEtSSID.setOnClickListener(this);
        mIvBackThree.setOnClickListener(this);
        mBtMaskThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_three:
                // Reopens step two without finishing inside the helper, then finishes this
                // activity explicitly.
                startNewActivity(ConfNetTwoActivity.class,false,SLIDE_IN_LEFT);
                finish();
                break;
            case R.id.iv_pop:
                showPop();
                break;
            case R.id.bt_page_next:

                //再次判断是否连上
                WIFIControl control=new WIFIControl(this);
                String name = control.getSSID();
                // Strips the first and last characters (the quotes, as in step one) before
                // comparing; if the phone is not on the robot hotspot, nothing is saved or sent.
                if (!"MelviTroRobot".equals(name.substring(1,name.length()-1))){
                    Toast.makeText(this, "您未连上机器人的热点,请回退到上一步", Toast.LENGTH_LONG).show();
                    return;
                }

                String ssid = mEtSSID.getText().toString().trim();
                String password = mEtPw.getText().toString().trim();

                //判断wifi是否加密
                if (mWifiStyle != SECURITY_NONE){
                    if (TextUtils.isEmpty(password)){
                        ToastUtil.toast(this,"Wifi密码不能为空");
                        return;
                    }else if (password.length()<8){
                        ToastUtil.toast(this,"密码至少应包含8个字符");
                        return;
                    }
                }

                //存入SP
                SPUtil.putString(this,"network_wifi_ssid",ssid);
                // Saved before sending, so the values stay stored even if the send later fails.
                SPUtil.putString(this,"network_wifi_password",password);

                //发送数据给机器人
                String msg = "CONFIG_WIFI:" +ssid+"_"+password;
                // Example payload: SSID Home with password abcdefgh gives
                // CONFIG_WIFI:Home_abcdefgh. The call returns at once and the send runs on another
                // thread, so the flow continues whether or not the robot receives it.
                cSendMsg(Constant.SERVER_IPADDRESS,msg);
                // The log and the toast show only the SSID and replace the password with ***.
                LogUtil.d(TAG,"发送的数据为:"+"CONFIG_WIFI:" +ssid+"_***");
                toast("CONFIG_WIFI:" +ssid+"_***");
                //保存一个标志位说明已经设置过wifi
                SPUtil.putBoolean(this,"setting_wifi",true);
                //播放动画，结束后跳到主页
                mLottClose.setAnimation("close.json");
                // Plays once; when it ends, MainActivity opens with a fade and this activity
                // finishes.
                mLottClose.loop(false);
                mLottClose.playAnimation();
                mLottClose.addAnimatorListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startNewActivity(MainActivity.class, true, TRANSPARENT_OUT);
                    }
                });
                break;
            case R.id.bt_mask_three:
                mFlMaskThree.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 取出指定ssid的安全类型
     * @param ssid 要查找的ssid
     */
    private void getIntWifiStyle(String ssid) {
        // A null map or an empty SSID leaves mWifiStyle unchanged, and so does an SSID that is not
        // in map.
        if (map == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        //map中不含MelviTroRobot
        if (map.containsKey(ssid)) {
            mWifiStyle = map.get(ssid);
        }
    }


    /**
     * 初始化pop
     */
    private void showPop(){

        //ListView加载PopupWindow布局
        ListView listView = new ListView(this);
        //去除滑块
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        //设置适配器
        listView.setOnItemClickListener(this);
        PopAdapter adapter = new PopAdapter(this,mList);
        listView.setAdapter(adapter);

        // The popup width matches the mRl anchor row and its height is fixed at 500 px, and it is
        // shown directly below that row; a new ListView and adapter are built each time it opens.
        mPop = new PopupWindow(listView,mRl.getWidth(),500);
        //设置pop背景(圆角)
        mPop.setFocusable(true);
        // Focusable, so the popup receives key input and the back key closes it.
        mPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_three));
        /**
         * 设置pop不点击外围消失
         */
        mPop.setOutsideTouchable(false);
        mPop.showAsDropDown(mRl, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList, the same list passed to PopAdapter; the chosen network's type
        // replaces mWifiStyle, so the password check follows that network.
        ListBean listBean = mList.get(position);
        String checkSSID = listBean.getSsid();
        mWifiStyle = listBean.getWifistyle();
        mEtSSID.setText(checkSSID);
        mPop.dismiss();
    }


    //向机器人发送数据
    public void cSendMsg(final String host, final String message){

        // Runs off the main thread because socket I/O there would throw
        // NetworkOnMainThreadException; try-with-resources closes the socket on every path.
        ThreadUtil.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                //实例化Socket
                try (Socket socket = new Socket()) {
                    // 连接超时2秒
                    socket.connect(new InetSocketAddress(host, Constant.SERVER_PORT), 2000);
                    //获取输出流
                    OutputStream os = socket.getOutputStream();
                    // Sends the whole message as UTF-8 bytes, and shutdownOutput then signals end
                    // of stream to the robot; nothing is read back.
                    os.write(message.getBytes("UTF-8"));
                    os.flush();
                    socket.shutdownOutput();
                    os.close();
                    socket.close();
                } catch (SocketTimeoutException e) {
                    // SocketTimeoutException is a subclass of IOException and must be caught
                    // first; a connect that takes more than 2000 ms ends up here.
                    LogUtil.d(TAG,"cSendMsg异常: 连接超时");
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG,"cSendMsg异常: "+e);
                }
            }
        });

    }

    /**
     * 返回wifi加密类型
     * @param capabilities wifi的capabilities字符串
     * @return 加密类型
     */
    public int getWifiStyle(String capabilities){
        int security;
        // Checks run in order and the first match wins: [WPA2-PSK-CCMP] gives 2, [WPA2-EAP-CCMP]
        // gives 3, and [ESS] alone gives 0.
        if (capabilities.contains("WEP")){
            security = SECURITY_WEP;
        }else if (capabilities.contains("PSK")){
            security = SECURITY_PSK;
        }else if (capabilities.contains("EAP")){
            security = SECURITY_EAP;
        }else {
            security = SECURITY_NONE;
        }
        return security;
    }

    /**
     * 将ssid、密码和加密类型转为json字符串
     * @param ssid wifi名称
     * @param pw wifi密码
     * @param wifistyle 加密类型
     * @return json字符串
     */
    public String map2json(String ssid,String pw,String wifistyle){
        Map<String, String> map = new HashMap<>();
        map.put("wifissid",ssid);
        map.put("wifipw",pw);
        map.put("wifistyle",wifistyle);
        JSONObject object = new JSONObject(map);
        return object.toString();
    }
}
