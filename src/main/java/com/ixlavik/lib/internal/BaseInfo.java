package com.ixlavik.lib.internal;

/** Base of the information beans parsed from server answers. */
public class BaseInfo {
}
