package co.torrolia.android.d1.seekbar;

import android.view.animation.Animation;

/**
 * Animation start and repeat are no-ops, so subclasses only implement onAnimationEnd.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
