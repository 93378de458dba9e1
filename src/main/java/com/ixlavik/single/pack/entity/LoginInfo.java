package com.ixlavik.single.pack.entity;

/** Which login the next Whale.login runs: 201, 202 or 204. */
public class LoginInfo {
    public int loginType;
}
