package com.rd.pageindicatorview;

public final class R {
    public static final class attr {
        public static final int piv_animationDuration = 2130772304;
        public static final int piv_animationType = 2130772305;
        public static final int piv_autoVisibility = 2130772300;
        public static final int piv_count = 2130772294;
        public static final int piv_dynamicCount = 2130772295;
        public static final int piv_interactiveAnimation = 2130772303;
        public static final int piv_orientation = 2130772291;
        public static final int piv_padding = 2130772297;
        public static final int piv_radius = 2130772296;
        public static final int piv_rtl_mode = 2130772306;
        public static final int piv_scaleFactor = 2130772299;
        public static final int piv_select = 2130772293;
        public static final int piv_selectedColor = 2130772302;
        public static final int piv_strokeWidth = 2130772298;
        public static final int piv_unselectedColor = 2130772301;
        public static final int piv_viewPager = 2130772292;
    }

    public static final class id {
        public static final int auto = 2131623996;
        public static final int color = 2131624035;
        public static final int drop = 2131624036;
        public static final int fill = 2131624011;
        public static final int horizontal = 2131624033;
        public static final int none = 2131623973;
        public static final int off = 2131624042;
        public static final int on = 2131624043;
        public static final int scale = 2131624037;
        public static final int slide = 2131624038;
        public static final int swap = 2131624039;
        public static final int thinWorm = 2131624040;
        public static final int vertical = 2131624034;
        public static final int worm = 2131624041;
    }

    public static final class styleable {
        public static final int[] PageIndicatorView;
        public static final int PageIndicatorView_piv_animationDuration = 13;
        public static final int PageIndicatorView_piv_animationType = 14;
        public static final int PageIndicatorView_piv_autoVisibility = 9;
        public static final int PageIndicatorView_piv_count = 3;
        public static final int PageIndicatorView_piv_dynamicCount = 4;
        public static final int PageIndicatorView_piv_interactiveAnimation = 12;
        public static final int PageIndicatorView_piv_orientation = 0;
        public static final int PageIndicatorView_piv_padding = 6;
        public static final int PageIndicatorView_piv_radius = 5;
        public static final int PageIndicatorView_piv_rtl_mode = 15;
        public static final int PageIndicatorView_piv_scaleFactor = 8;
        public static final int PageIndicatorView_piv_select = 2;
        public static final int PageIndicatorView_piv_selectedColor = 11;
        public static final int PageIndicatorView_piv_strokeWidth = 7;
        public static final int PageIndicatorView_piv_unselectedColor = 10;
        public static final int PageIndicatorView_piv_viewPager = 1;

        static {
            PageIndicatorView = new int[]{R.attr.piv_orientation, R.attr.piv_viewPager, R.attr.piv_select, R.attr.piv_count, R.attr.piv_dynamicCount, R.attr.piv_radius, R.attr.piv_padding, R.attr.piv_strokeWidth, R.attr.piv_scaleFactor, R.attr.piv_autoVisibility, R.attr.piv_unselectedColor, R.attr.piv_selectedColor, R.attr.piv_interactiveAnimation, R.attr.piv_animationDuration, R.attr.piv_animationType, R.attr.piv_rtl_mode};
        }
    }
}
