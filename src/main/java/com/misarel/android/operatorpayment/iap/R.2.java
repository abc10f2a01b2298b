package com.misarel.android.operatorpayment.iap;

public class R {

    public static class string {
        public static final int animal_tip_pay_fail_try_other_ways = 2131099648;
        public static final int animal_tip_pay_in_process = 2131099649;
   }
}
