package kale.bottombar;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f08003a;
    }

    public static final class id {
        public static final int tab_btn = 0x7f0f0219;
        public static final int tab_hint = 0x7f0f021b;
        public static final int tab_icon = 0x7f0f021a;
        public static final int tab_title = 0x7f0f021c;
    }

    public static final class layout {
        public static final int bottom_tab_main = 0x7f04007c;
    }

    public static final class styleable {
        public static final int[] BottomTab = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text, android.R.attr.drawableTop};
        public static final int BottomTab_android_drawableTop = 3;
        public static final int BottomTab_android_text = 2;
        public static final int BottomTab_android_textColor = 1;
        public static final int BottomTab_android_textSize = 0;
    }
}
