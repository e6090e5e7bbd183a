package com.lormevik.miaocai.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth transform for the vertical home pager: the page moving up slides away normally, while the
 * page coming from below stays in place behind it, fading and growing in.
 */
public class MiaoPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationY(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            page.setAlpha(1 - position);
            // cancel the pager's own vertical slide
            page.setTranslationY(page.getHeight() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(0);
        }
    }
}
