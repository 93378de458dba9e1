/*
 * Stand-in for the China Mobile MM SMS billing SDK (mm.sms.purchasesdk.SMSPurchase), not project code. Written from
 * its caller (SmsMmPlugin): init answers INIT_OK; an order answers ORDER_CANCEL (unpaid) unless a test sets nextPaid,
 * which holds for one order and answers ORDER_OK with the pay code and trade id.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {

    /** Set by a test: the next order is paid; then back to unpaid. */
    public static boolean nextPaid;

    private static final SMSPurchase instance = new SMSPurchase();

    public static SMSPurchase getInstance() {
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void setAppInfo(String appId, String appKey, int skin) {
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        listener.onInitFinish(OnSMSPurchaseListener.INIT_OK);
    }

    public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener, String tradeId) {
        boolean paid = nextPaid;
        nextPaid = false;
        if (!paid) {
            listener.onBillingFinish(OnSMSPurchaseListener.ORDER_CANCEL, null);
            return;
        }
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("paycode", payCode);
        info.put("tradeid", tradeId);
        listener.onBillingFinish(OnSMSPurchaseListener.ORDER_OK, info);
    }
}
