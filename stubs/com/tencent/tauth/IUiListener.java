/*
 * Stand-in for the QQ SDK (com.tencent.tauth), not project code; written from the callers.
 * Receives the answer of a QQ sign-in, share or user-info call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
