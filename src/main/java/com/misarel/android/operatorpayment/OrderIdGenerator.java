package com.misarel.android.operatorpayment;

/**
 * Order ids for the payment channels: 16 digits, the time in milliseconds and a sequence number,
 * so that ids made one after another in this process never repeat.
 */
public class OrderIdGenerator {
    private static long lastMillis;
    private static int sequence;

    public static synchronized String genOrderId() {
        long now = System.currentTimeMillis();
        if (now > lastMillis) {
            lastMillis = now;
            sequence = 0;
        } else if (++sequence > 999) {
            lastMillis++;
            sequence = 0;
        }
        return String.format("%013d%03d", lastMillis, sequence);
    }
}
