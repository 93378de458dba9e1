/*
 * Stand-in for the China Mobile MM 3.x billing SDK (mm.purchasesdk.Purchase), not project code. Written from its
 * caller (SmsMmPlugin, which uses it when the MM SMS SDK is missing): init answers done; an order answers
 * BILL_CANCEL_FAIL (unpaid).
 */
package mm.purchasesdk;

import android.content.Context;

import mm.purchasesdk.core.PurchaseCode;

public class Purchase {

    private static final Purchase instance = new Purchase();

    public static Purchase getInstance() {
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(PurchaseCode.INIT_OK);
    }

    public void order(Context context, String payCode, int count, String tradeId, boolean multi,
            OnPurchaseListener listener) {
        listener.onBillingFinish(PurchaseCode.BILL_CANCEL_FAIL, null);
    }
}
