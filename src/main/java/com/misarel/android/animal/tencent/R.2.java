package com.misarel.android.animal.tencent;

public class R {
	public static class style
	{
		public static final int AppBaseTheme = 0x7F080000;
		public static final int AppTheme = 0x7F080001;
	}

	public static class drawable
	{
		public static final int ic_launcher = 0x7F020094;
		public static final int tencent_yuanbao = 0x7F02011A;
	}
}
