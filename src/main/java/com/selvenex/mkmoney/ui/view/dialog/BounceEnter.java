/*
 * Enter animation over 700 ms: the view fades in from transparent while scaling from half size,
 * overshooting to 1.05, then settling back through 0.95 to full size.
 */
package com.selvenex.mkmoney.ui.view.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceEnter extends BaseAnimatorSet {

    public BounceEnter() {
        duration = 700;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.05f, 0.95f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.05f, 0.95f, 1));
    }
}
