/*
 * LinearLayout that slides itself vertically with TranslateAnimation, in and out from below or
 * from above. The distance moved, in pixels, is the second entry of the array from
 * PlatformUtils.getDisplayMetrics. The show methods make the view visible before starting the
 * slide, so it is drawn while animating. The hide methods start the slide and then set the view
 * GONE.
 */
package com.aldelix.fellow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.utils.PlatformUtils;

/**
 * <p> 动画线性布局View，提供显示和隐藏View方法 </p>
 *
 */
public class AnimationLinearLayout extends LinearLayout {
    public AnimationLinearLayout(Context context) {
        super(context);
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showView() {
        setVisibility(VISIBLE);
        TranslateAnimation animation = getShowAnimation();
        startAnimation(animation);
    }

    public void hideView() {
        TranslateAnimation animation = getHideAnimation();
        startAnimation(animation);
        setVisibility(GONE);
    }

    public void showFromTopSlideView() {
        setVisibility(VISIBLE);
        TranslateAnimation animation = getShowFromTopSlideAnimation();
        startAnimation(animation);
    }

    public void hideFromTopSlideView() {
        TranslateAnimation animation = getHideFromTopSlideAnimation();
        startAnimation(animation);
        setVisibility(GONE);
    }

    /**
     * Starts that distance above its place and moves down into it in 300 ms at constant speed; the
     * hide counterpart reverses this over 500 ms.
     */
    private TranslateAnimation getShowFromTopSlideAnimation() {
        int[] metrics = PlatformUtils.getDisplayMetrics(FellowApp.getAppInstance());
        TranslateAnimation animation = new TranslateAnimation(0, 0, -metrics[1], 0);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    private TranslateAnimation getHideFromTopSlideAnimation() {
        int[] metrics = PlatformUtils.getDisplayMetrics(FellowApp.getAppInstance());
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -metrics[1]);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Mirror of the top slide: starts that distance below and rises into place. getHideAnimation
     * moves it back down, and both take 300 ms.
     */
    private TranslateAnimation getShowAnimation() {
        int[] screenSize = PlatformUtils.getDisplayMetrics(FellowApp.getAppInstance());
        TranslateAnimation animation = new TranslateAnimation(0, 0, screenSize[1], 0);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    private TranslateAnimation getHideAnimation() {
        int[] screenSize = PlatformUtils.getDisplayMetrics(FellowApp.getAppInstance());
        // The int arguments are deltas relative to the view's own position, so the X deltas of 0
        // keep the slide purely vertical.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, screenSize[1]);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
