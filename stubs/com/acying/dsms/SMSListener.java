/* Stand-in for the China Telecom "acy" SMS billing SDK's payment callback, not project code. */
package com.acying.dsms;

public interface SMSListener {
    void smsOK();

    void smsFail(int code);

    void smsClose(int code);
}
