package com.valvario.rbcmediplaner;

public final class R {

    private R() { }

    public static final class color {

        private color() { }

        public static int purple_200 = 0x7f020007;

        public static int purple_500 = 0x7f020008;

        public static int purple_700 = 0x7f020009;

        public static int teal_200 = 0x7f02000b;

        public static int black = 0x7f020002;

        public static int teal_700 = 0x7f02000c;

        public static int white = 0x7f02000f;

        public static int rbc_launcher_background = 0x7f02000a;
    }

    public static final class drawable {

        private drawable() { }

        public static int rbc_launcher_foreground = 0x7f04001b;

        public static int rbc_launcher = 0x7f04001a;

        public static int ic_launcher_foreground = 0x7f04000b;

        public static int rbconnect_logo = 0x7f04001c;

        public static int ic_reminder_notification = 0x7f04000c;

        public static int ic_home = 0x7f040009;

        public static int ic_favorite = 0x7f040008;

        public static int ic_account_box = 0x7f040001;

        public static int ic_launcher_background = 0x7f04000a;
    }

    public static final class mipmap {

        private mipmap() { }

        public static int ic_launcher_round = 0x7f080001;

        public static int ic_launcher = 0x7f080000;
    }

    public static final class string {

        private string() { }

        public static int app_name = 0x7f090003;
    }

    public static final class style {

        private style() { }

        public static int Theme_RBCMediplaner = 0x7f0a0009;
    }

    public static final class xml {

        private xml() { }

        public static int backup_rules = 0x7f0c0000;

        public static int data_extraction_rules = 0x7f0c0001;
    }
}
