package com.ixletor.qupei.utils.animation;

import android.view.animation.Interpolator;

/**
 * Springy scale-in: overshoots and settles at 1. A smaller factor gives a quicker, tighter spring.
 */
public class SpringScaleInterpolator implements Interpolator {

    private float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
