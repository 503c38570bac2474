package com.kevin.photo_browse;

public final class R {
    private R() {}
    public static final class drawable {
        public static int img_error = 2131231344;
        public static int img_placeholder = 2131231345;
        private drawable() {}
    }

    public static final class id {
        public static int btn_close = 2131362638;
        public static int container = 2131362813;
        public static int indicator = 2131363403;
        public static int photo_view = 2131365114;
        public static int titleTv = 2131366182;
        public static int viewPager = 2131366881;
        private id() {}
    }

    public static final class layout {
        public static int activity_image_browse = 2131558505;
        public static int adapter_image = 2131558671;
        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131951841;
        private string() {}
    }
}
