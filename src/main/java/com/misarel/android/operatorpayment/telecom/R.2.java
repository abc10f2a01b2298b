package com.misarel.android.operatorpayment.telecom;

public class R
{
    public R()
    {
    }

}
