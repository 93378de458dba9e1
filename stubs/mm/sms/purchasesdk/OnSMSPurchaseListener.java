/* Stand-in for the China Mobile MM SMS billing SDK's callback and its answer codes, not project code. */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
    int INIT_OK = 100;
    int ORDER_OK = 1001;
    int ORDER_CANCEL = 1201;

    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap info);
}
