package com.misarel.AndroidAnimal;

public class R {

    public static class style {
        public static final int dk_dialog_style = 2131230784;

        public static final int dksdk_theme_dialog = 2131230783;

        public static final int AppBaseTheme = 2131230720;

    }

    public static class string {
        public static final int DcUniqueKey = 2131099845;

        public static final int DcUrl = 2131099844;

        public static final int CIServiceUrl = 2131099843;

        public static final int app_name_jj = 2131099673;

        public static final int app_name_cuccwo = 2131099672;

        public static final int app_name_mobilemm = 2131099671;

        public static final int app_name_mini = 2131099670;

        public static final int app_name_mitalk = 2131099669;

        public static final int app_name_distinct = 2131099668;

        public static final int app_name_fluency = 2131099667;

        public static final int app_name = 2131099666;
    }

    public static class drawable {
    	public static final int launch_yingyongbao = 0x7f0200ad;
    	public static final int launch_wandoujia  = 0x7f0200ac;
    	public static final int launch_jj = 0x7f0200ab;
    	public static final int launch_360 = 0x7f0200a8;
    	public static final int launch_huawei = 0x7f0200a9;
    	public static final int launch_image = 0x7f0200aa;

    	public static final int duoku_splash = 0x7f02001a;

    	public static final int clear_button = 0x7f020011;
    	public static final int clear_button_1 = 0x7f020012;

    	public static final int icon_anzhi = 0x7f020097;
    	public static final int icon_duoku = 0x7f020098;
    	public static final int icon_mi = 0x7f020099;
    	public static final int icon_new = 0x7f02009a;
    	public static final int icon_pp = 0x7f02009b;
    	public static final int icon_wdj = 0x7f02009e;
    }

    public static class bool {
        public static final int LuaDebuggerEnabled = 2131427331;

        public static final int CIServiceEnabled = 2131427330;

        public static final int LogEnabled = 2131427329;

        public static final int BreakpadEnabled = 2131427328;

        public static final int ExternalLibLoaderEnabled = 2131427332;
    }

}
