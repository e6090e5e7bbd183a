package com.lormevik.miaocai;

import com.lormevik.miaocai.fire.R;

/**
 * Attribute arrays for the custom widgets that read their XML attributes by index (in place of
 * generated R.styleable entries). The attrs are declared in res/values/attrs.xml in this order,
 * so each array is ascending as obtainStyledAttributes needs.
 */
public class StyleableAttrs {

    public static final class Styleables {

        // 0 percent, 1 fill colour, 2 background colour, 3 flat
        public static final int[] MagicProgressBar = {
                R.attr.mpb_percent,
                R.attr.mpb_fill_color,
                R.attr.mpb_background_color,
                R.attr.mpb_flat
        };

        // 0 alpha, 1 delay click, 2 frame delay, 3 duration, 4 colour, 5 radius factor
        public static final int[] MaterialLayout = {
                R.attr.ml_alpha,
                R.attr.ml_delay_click,
                R.attr.ml_frame_rate,
                R.attr.ml_duration,
                R.attr.ml_color,
                R.attr.ml_scale
        };

        // 0 wave colour, 1 text colour
        public static final int[] DynamicWave = {
                R.attr.dw_wave_color,
                R.attr.dw_text_color
        };
    }
}
