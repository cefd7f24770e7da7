package io.codetail.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for CircularReveal's SupportAnimator: there is no animation. start() tells its
 * listeners at once that it started and ended; the caller shows or hides the view itself.
 */
public class SupportAnimator {

    private List<AnimatorListener> listeners = new ArrayList<>();
    private Interpolator interpolator;
    private int duration;

    SupportAnimator() {
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    /**
     * The animator for the other way (reveal or hide); it starts with no listeners.
     */
    public SupportAnimator reverse() {
        SupportAnimator reverse = new SupportAnimator();
        reverse.setInterpolator(interpolator);
        reverse.setDuration(duration);
        return reverse;
    }

    public void start() {
        for (AnimatorListener listener : listeners) {
            listener.onAnimationStart();
            listener.onAnimationEnd();
        }
    }

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}
