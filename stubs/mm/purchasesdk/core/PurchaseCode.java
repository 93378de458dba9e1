/* Stand-in for the China Mobile MM 3.x billing SDK's answer codes, not project code. */
package mm.purchasesdk.core;

public class PurchaseCode {
    public static final int ORDER_OK = 102;
    public static final String INIT_OK = "100";
    public static final String BILL_ORDER_OK = "102";
    public static final String BILL_CANCEL_FAIL = "401";
}
