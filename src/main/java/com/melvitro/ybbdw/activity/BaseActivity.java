/*
 * Base activity for the setup screens. It opens the next screen with a chosen slide or fade
 * transition and shows toasts from any thread by switching to the main looper. It also clears the
 * shared mHandler queue when the activity is destroyed.
 */
package com.melvitro.ybbdw.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.melvitro.ybbdw.R;
import com.melvitro.ybbdw.utils.ToastUtil;

/**
 * 功能：基类
 */

public class BaseActivity extends AppCompatActivity{
    /**
     * Created along with the activity, so it is bound to the looper of the thread that constructs
     * it; onDestroy drops everything posted to it.
     */
    protected Handler mHandler = new Handler();
    public static final int SLIDE_IN_RIGHT = 0;
    public static final int SLIDE_IN_LEFT = 1;
    public static final int TRANSPARENT_OUT = 3;


    /**
     * 打开新的Activity
     * @param clazz 新activity的class
     * @param isFinish 是否结束当前activity
     * @param style 新页面切换的动画
     */
    protected void startNewActivity(Class clazz,boolean isFinish,int style){
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        if (isFinish){
            finish();
        }
        // The transition override has to follow startActivity and finish to take effect; a style
        // other than the three constants keeps the default animation.
        switch (style) {

            case SLIDE_IN_RIGHT:
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case SLIDE_IN_LEFT:
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case TRANSPARENT_OUT:
                overridePendingTransition(R.anim.trans_out, R.anim.trans_out);
                break;
        }
    }

    /**
     * 销毁activity时移除handler中的消息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除handler
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 统一处理Toast
     * @param msg 要显示的内容
     */
    protected void toast(final String msg){

        // Off the main thread the toast is posted to a main-looper Handler, so it appears later
        // rather than at once.
        if (Looper.getMainLooper()==Looper.myLooper()){
            ToastUtil.toast(this,msg);
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toast(BaseActivity.this,msg);
                }
            });
        }
    }
}
