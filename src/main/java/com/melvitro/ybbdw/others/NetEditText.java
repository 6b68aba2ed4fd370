/*
 * Edit text that shows a drawable at its right end and reports a finger lifted over that drawable
 * through onPopListener.showPop. The touch is always passed to the normal EditText handling as
 * well, so typing and cursor placement keep working.
 */
package com.melvitro.ybbdw.others;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitro.ybbdw.R;

public class NetEditText extends AppCompatEditText {

    private Context mContext;

    public NetEditText(Context context) {
        this(context, null);
    }

    private Drawable mImpop;
    private onPopListener mListener;

    public NetEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initConfig();
    }

    private void initConfig() {

        //获取控件右边的图片的drawable对象
        mImpop = mContext.getDrawable(R.drawable.popw);
        //设置控件右边的图片
        setCompoundDrawablesWithIntrinsicBounds(null, null, mImpop, null);


    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the ACTION_UP event is tested, so one tap triggers at most one showPop.
        if (mImpop != null && event.getAction() == MotionEvent.ACTION_UP) {
            //获取抬起时候的x坐标
            int upX = (int) event.getRawX();
            //获取抬起时候的Y坐标
            int upY = (int) event.getRawY();
            //在视图树,绘制界面执行到绘制EditText的时候,会将EditText的相关方位信息计算出来,这个矩形存放了EditText的宽度和高度字段
            //粗糙的获取EditText的绘制区域
            Rect rect = new Rect();
            //获取EditText的方位信息(宽度和高度字段)
            getGlobalVisibleRect(rect);
            //精确绘制开始位置
            rect.left = rect.right - mImpop.getIntrinsicWidth();
            //在这个范围内为弹窗图片
            if (rect.contains(upX, upY)) {
                mListener.showPop();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击右侧弹窗图片时触发的事件
     */
    public interface onPopListener {
        void showPop();
    }

    public void setOnPopListener(onPopListener listener) {
        mListener = listener;
    }
}
