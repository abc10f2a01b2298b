package com.misarel.android.operatorpayment.uni;

public class R
{
    public R()
    {
    }

    public static class style
    {

        public static final int Theme_billing_dialog = 0x7f08002b;

        public style()
        {
        }
    }

}
