package com.mix.ad.view;

import android.graphics.drawable.ColorDrawable;

/**
 * Stand-in (ad mediation library): the look of a native ad template.
 */
public class TemplateStyle {
    ColorDrawable backgroundColor;

    public static class Builder {
        private final TemplateStyle style = new TemplateStyle();

        public Builder withBackgroundColor(ColorDrawable color) {
            style.backgroundColor = color;
            return this;
        }

        public TemplateStyle build() {
            return style;
        }
    }
}
