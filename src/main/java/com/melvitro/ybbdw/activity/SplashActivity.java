/*
 * Fades the splash layout in, then sends the user on based on the saved setting_wifi flag: to the
 * main screen if a hotspot was already configured, otherwise to the first network setup step.
 */
package com.melvitro.ybbdw.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.utils.SPUtil;

/**
 * 启动界面,呈现开机动画
 */
public class SplashActivity extends BaseActivity {

    private RelativeLayout mRelativeLayout;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        mRelativeLayout = findViewById(R.id.rl_sp);
    }

    private void initData() {
        // Alpha rises from 0 to 0.7 over 2.5 s, so the layout never becomes fully opaque.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRelativeLayout, "alpha", 0.0f, 0.7f).setDuration(2500);
        animator.start();
        // The listener is attached after start, which still works because onAnimationEnd only
        // fires once the 2.5 s run finishes.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //判断是否已配置过热点
                boolean setting_wifi = SPUtil.getBoolean(mContext, "setting_wifi");
                SPUtil.getString(mContext, "login_token");
                if (setting_wifi) {  //已配置热点
                    startNewActivity( MainActivity.class, true,SLIDE_IN_RIGHT);
                } else {  //未配置热点
                    startNewActivity( ConfNetOneActivity.class, true,SLIDE_IN_RIGHT);
                }
            }
        });
    }
}
