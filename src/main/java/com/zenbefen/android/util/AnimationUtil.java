/*
 * Builds integer ValueAnimators that rewrite a view's layout height or width on every frame.
 * Neither method starts the animator. The caller sets the duration and any listeners, then calls
 * start().
 */
package com.zenbefen.android.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animators that change a view's laid-out size.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    public static ValueAnimator createHeightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // Each frame reads the current LayoutParams, so the view must already have them. Passing
        // them back through setLayoutParams requests a new layout; changing params.height alone
        // would not relayout the view.
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // ofInt yields boxed Integers, so the cast unboxes. Going from 0 to 200, the heights
            // climb from 0 to 200 over the animator's duration.
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }

    public static ValueAnimator createWidthAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // Same per-frame rewrite as the height animator, applied to width.
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        return animator;
    }
}
