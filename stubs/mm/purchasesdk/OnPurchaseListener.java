/* Stand-in for the China Mobile MM 3.x billing SDK's callback, not project code. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onInitFinish(String code);

    void onBillingFinish(String code, HashMap<String, Object> info);

    void onQueryFinish(String code, HashMap<String, Object> info);

    void onUnsubscribeFinish(String code);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();
}
