/*
 * Base class for dialog animations built on NineOldAndroids. playOn resets the view's transforms
 * and creates a fresh AnimatorSet. It lets the subclass fill that set in setAnimation, then
 * applies the duration and listener and starts it.
 */
package com.selvenex.mkmoney.ui.view.dialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 对话框的显示/消失动画。子类在构造时设 duration，在 setAnimation 里往 animatorSet 加动画。
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setAnimation(View view);

    /**
     * 先把 view 复原，再播放动画；listener 可为 null
     */
    public void playOn(View view, Animator.AnimatorListener listener) {
        // Resets the view so one left faded or moved by an earlier run starts from its normal
        // state.
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        // 每次用新的 AnimatorSet，同一实例可用于多个对话框
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
