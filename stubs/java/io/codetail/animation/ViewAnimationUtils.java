package io.codetail.animation;

import android.view.View;

/**
 * Plain stand-in for CircularReveal's ViewAnimationUtils: hands out a SupportAnimator for a
 * circular reveal; the view, centre and radii are not used.
 */
public class ViewAnimationUtils {

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator();
    }
}
