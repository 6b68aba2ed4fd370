package com.melvitro.ybbdw.factory;

import android.animation.Animator;

/**
 * 功能：动画监听，回调默认不做事，按需重写
 */
public class DecorationFactory implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
