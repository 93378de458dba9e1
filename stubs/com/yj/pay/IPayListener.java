/* Stand-in for the YJ carrier billing SDK's payment callback (com.yj.pay.IPayListener), not project code. */
package com.yj.pay;

public interface IPayListener {
    void onPayResult(int code, String msg);
}
