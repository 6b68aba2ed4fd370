/*
 * A FrameLayout with just the two constructors needed to build it in code or inflate it from XML,
 * adding no behaviour.
 */
package com.melvitro.ybbdw.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 功能：配置网络第一步中提示定位权限的浮层
 */
public class NetFrameLayout extends FrameLayout {
    public NetFrameLayout(Context context) {
        super(context);
    }

    public NetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
