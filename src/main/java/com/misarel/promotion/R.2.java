package com.misarel.promotion;

public class R {
    public static class drawable {
        public static final int promotion_back=0x7f020101;
        public static final int promotion_background_gray=0x7f020102;
        public static final int promotion_download_btn=0x7f020103;
        public static final int promotion_download_icon=0x7f020104;
        public static final int promotion_icon=0x7f020105;
        public static final int promotion_progress_bg=0x7f020106;
        public static final int promotion_progress_fr=0x7f020107;
        public static final int promotion_progress_horizontal=0x7f020108;
        public static final int promotion_pull=0x7f020109;
        public static final int promotion_push=0x7f02010a;
        public static final int promotion_radiobutton=0x7f02010b;
        public static final int promotion_ratingbar=0x7f02010c;
        public static final int promotion_ratingbar_empty=0x7f02010d;
        public static final int promotion_ratingbar_full=0x7f02010e;
        public static final int promotion_select_1=0x7f02010f;
        public static final int promotion_select_2=0x7f020110;
        public static final int promotion_title=0x7f020111;
        public static final int promotion_transparent=0x7f020112;
    }
    public static class layout {
        public static final int activity_main=0x7f030002;
        public static final int promotion_activity_view=0x7f030030;
    }
    public static class id {
        public static final int appIcon=0x7f0a0134;
        public static final int gallery_flow=0x7f0a0142;
        public static final int apkName=0x7f0a0132;
        public static final int apkBrief=0x7f0a0135;
        public static final int apkDownLoadNum=0x7f0a0137;
        public static final int apkDesc=0x7f0a013f;
        public static final int btnBack=0x7f0a0131;
        public static final int apkDownloadBtn=0x7f0a013c;
        public static final int ratingbar=0x7f0a0136;
        public static final int radio0=0x7f0a0144;
        public static final int button_first=0x7f0a0013;
        public static final int linearLayoutInfo=0x7f0a0138;
        public static final int linearLayoutDownload=0x7f0a013b;
        public static final int linearLayoutLine2=0x7f0a0141;
        public static final int linearLayoutApk=0x7f0a0133;
        public static final int progress_download=0x7f0a0139;
        public static final int linearLayoutDesc=0x7f0a013e;
        public static final int linearLayoutBack=0x7f0a0130;
        public static final int apkDownloadDesc=0x7f0a013a;
        public static final int radioGroup1=0x7f0a0143;
        public static final int apkExtend=0x7f0a0140;
        public static final int linearLayoutLine1=0x7f0a013d;
    }
    public static class style {
        public static final int foodRatingBar=0x7f08002a;
    }
    public static class string {
        public static final int app_name=0x7f060012;
        public static final int promotion_app_download=0x7f060074;
        public static final int promotion_app_downloading=0x7f060075;
        public static final int promotion_app_download_finish=0x7f060076;
        public static final int promotion_app_download_fail=0x7f060077;
        public static final int promotion_app_open=0x7f060078;
        public static final int promotion_app_install=0x7f060079;
        public static final int promotion_app_installed=0x7f06007a;
        public static final int promotion_app_no_install=0x7f06007b;
        public static final int promotion_app_pull=0x7f06007c;
        public static final int promotion_app_push=0x7f06007d;
    }
}
