package com.ixlavik.lib.internal;

/** An error answer of the payment server, or a failed request (err_code -1). */
public class ServerError {
    public int err_code;
    public String err_detail;

    public ServerError() {
    }

    public ServerError(int code, String detail) {
        this.err_code = code;
        this.err_detail = detail;
    }

    @Override
    public String toString() {
        return "ServerError[" + err_code + ", " + err_detail + "]";
    }
}
