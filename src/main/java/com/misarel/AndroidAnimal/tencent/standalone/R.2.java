package com.misarel.AndroidAnimal.tencent.standalone;

public class R {

    public static class style {
        public static final int AppBaseTheme = 2131230720;

        public static final int AppTheme = 2131230721;
    }

    public static class drawable {
        public static final int ic_launcher = 2130837652;
    }
}
