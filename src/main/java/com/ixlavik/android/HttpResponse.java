package com.ixlavik.android;

/** A payment server answer: the HTTP status (-1 when the request failed) and the body. */
public class HttpResponse {
    public int code;
    public String responseText;
}
