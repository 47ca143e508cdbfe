package app.lifecycle2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import de.priverex.upb.detail.CircularSeekBar;
import de.priverex.upb.detail.blinds.BlindView;

/**
 * While a detail view animates to a value, its drag moves are ignored: kind 2 is a
 * CircularSeekBar (ignoreMoves), kind 4 a BlindView (suppressDrag).
 */
public final class BlindAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final View view;

    public BlindAnimatorListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setAnimating(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        setAnimating(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        setAnimating(false);
    }

    private void setAnimating(boolean animating) {
        if (kind == 2) {
            ((CircularSeekBar) view).ignoreMoves = animating;
        } else {
            ((BlindView) view).suppressDrag = animating;
        }
    }
}
