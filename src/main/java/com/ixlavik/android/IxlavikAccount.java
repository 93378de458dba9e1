package com.ixlavik.android;

/** The logged-in player, handed to {@link Ixlavik#setAccountInfo}. */
public class IxlavikAccount {
    public String accessToken;
    public String accessTokenSecret;
    public String userId;
    public String gameId;
}
