/* Stand-in for the China Telecom "acy" SMS billing SDK's init callback, not project code. */
package com.acying.dsms;

public interface InitCallBack {
    void initRe(int code);
}
