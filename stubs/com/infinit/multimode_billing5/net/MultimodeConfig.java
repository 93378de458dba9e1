/* Stand-in for the China Unicom SMS SDK's message settings, not project code (SmsPayManager calls it). */
package com.infinit.multimode_billing5.net;

public class MultimodeConfig {
    public static void initMessage() {
    }
}
