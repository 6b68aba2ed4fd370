/*
 * Plays an intro video on a SurfaceView for 12 s, then shows the main layout with a carousel and,
 * until it is dismissed once, an overlay guide. playAnim registers a surface callback that creates
 * the MediaPlayer when the surface exists and releases it when the surface goes away. On release
 * it saves the playback position under "video"/"position", so a recreated surface resumes where it
 * stopped. initData zeroes that position before registering the callback, and its delayed task
 * releases any remaining player and swaps the intro frame for the main frame. Taps open network
 * reconfiguration or UserBackActivity, or dismiss the overlay for good.
 */
package com.melvitro.ybbdw.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.adapter.HorizontalPagerAdapter;
import com.melvitro.ybbdw.utils.LogUtil;
import com.melvitro.ybbdw.utils.SPUtil;

import java.io.IOException;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "MainActivity";
    //加载动画view
    private SurfaceView mSfv;
    private FrameLayout mFlInto;
    private HorizontalInfiniteCycleViewPager mHcv;
    private MediaPlayer mediaPlayer;
    private TextView mTvUserBack;
    private FrameLayout mFlMove;
    private TextView mTvReconfigNet;
    private FrameLayout mFlMain;
    private Button mBtMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int color = getResources().getColor(R.color.text_bg);
        ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
        // The status bar is handled as on the setup screens: transparent on Lollipop and later,
        // translucent plus a text_bg-colored filler view on KitKat.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(color);
            contentView.addView(statusBarView);
        }

        // initView must run first, because initListener and initData both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }
    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(id);
    }
    private void initListener() {
        mTvReconfigNet.setOnClickListener(this);
        mBtMask.setOnClickListener(this);
        mTvUserBack.setOnClickListener(this);
    }

    private void initView() {
        mFlMove = findViewById(R.id.fl_move);
        mTvReconfigNet = findViewById(R.id.tv_reconfig_net);
        mBtMask = findViewById(R.id.bt_mask);
        mSfv = findViewById(R.id.sfv);
        mFlInto = findViewById(R.id.fl_into);
        mHcv = findViewById(R.id.hcv);
        mFlMain = findViewById(R.id.fl_main);
        mTvUserBack = findViewById(R.id.tv_user_back);
        //控制horizontalinfinitecycleviewpager高度
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        final int width = display.getWidth();
        // The posted task runs after layout, so the logged width and height are the measured ones;
        // it only logs and changes nothing.
        mHcv.post(new Runnable() {
            @Override
            public void run() {
                int cvwidth = mHcv.getWidth();
                int cvheight = mHcv.getHeight();
                LogUtil.d(TAG, "手机屏幕的宽度为：" + width + ",控件的宽度为：" + cvwidth + ",控件的高度为：" + cvheight);
            }
        });
        ViewGroup.LayoutParams layoutParams = mHcv.getLayoutParams();
        // The height is about 11/7 of the screen width, dividing first: for width 1080, 1080 / 7 =
        // 154, and 154 * 11 = 1694 px.
        layoutParams.height = (width / 7) * 11;
        mHcv.setLayoutParams(layoutParams);
    }

    private void initData() {
        //设置轮播适配器
        mHcv.setAdapter(new HorizontalPagerAdapter(this,false));

        //重置动画进度
        getSharedPreferences("video", Context.MODE_PRIVATE)
                .edit().putInt("position", 0).commit();
        //初始化SurfaceView的变量
        playAnim(mSfv);
        Handler handler = new Handler();
        // The intro ends after a fixed 12 s whatever the video's length; the null check is needed
        // because surfaceDestroyed may already have released and cleared the player.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mFlInto.setVisibility(View.GONE);
                Boolean isSettingMask = SPUtil.getBoolean(MainActivity.this, "add_mask");
                // The overlay shows only while the add_mask flag is unset; tapping bt_mask sets
                // it, so later launches skip the overlay.
                if (!isSettingMask){  //还没设置,显示mask
                    mFlMove.setVisibility(View.VISIBLE);
                }
                mFlMain.setVisibility(View.VISIBLE);
            }
        }, 12 * 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reconfig_net:
                startNewActivity(ConfNetOneActivity.class,true,SLIDE_IN_LEFT);
                break;
            case R.id.tv_user_back:
                startNewActivity(UserBackActivity.class,false,SLIDE_IN_RIGHT);
                break;
            case R.id.bt_mask:
                SPUtil.putBoolean(this,"add_mask",true);
                mFlMove.setVisibility(View.GONE);
                break;
        }
    }

    private void playAnim(SurfaceView sfv) {
        SurfaceHolder surfaceHolder = sfv.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // A new player is built on each surface creation, and the saved position is
                    // applied before start so playback resumes instead of restarting.
                    mediaPlayer = new MediaPlayer();
                    AssetFileDescriptor assetFileDescriptor = getAssets().openFd("cominto.mp4");
                    mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    assetFileDescriptor.close();
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int position = getSharedPreferences("video", Context.MODE_PRIVATE).getInt("position", 0);
                mediaPlayer.seekTo(position);
                mediaPlayer.setDisplay(holder);
                mediaPlayer.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // A position is saved only while the video is playing; a finished or paused player
                // stores 0, so the next surface starts the video from the beginning.
                int position = 0;
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        position = mediaPlayer.getCurrentPosition();
                    }
                    getSharedPreferences("video", Context.MODE_PRIVATE)
                            .edit().putInt("position", position).commit();
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback from initData stays registered, so a recreated surface restarts playback on
        // its own; this adds another callback only while a player still exists.
        if (mediaPlayer != null) {
            playAnim(mSfv);
        }
    }
}
