package com.ali.member.third.ext;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f08000b;
    }

    public static final class string {
        public static final int app_name = 0x7f060060;
    }
}
