package com.rallario.initializehelper;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131099655;
        public static final int AppTheme = 2131099656;
    }

    public static final class string {
        public static final int app_name = 2131165227;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837604;
    }
}
