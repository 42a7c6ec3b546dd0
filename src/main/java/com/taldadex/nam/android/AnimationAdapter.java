package com.taldadex.nam.android;

import android.view.animation.Animation;

/**
 * An {@link android.view.animation.Animation.AnimationListener} that does nothing, so a listener
 * overrides only the callbacks it needs.
 */
public class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
