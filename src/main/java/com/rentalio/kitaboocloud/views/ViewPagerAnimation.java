package com.rentalio.kitaboocloud.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the sign-in pager: the page leaving fades out and shrinks a little while the
 * page coming in fades in.
 */
public class ViewPagerAnimation implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            return;
        }
        float offset = Math.abs(position);
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - offset);
        page.setAlpha(1 - offset);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
