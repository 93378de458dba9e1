package com.ixlavik.android;

/** What the game tells the payment SDK at start; a field left null keeps the value of assets/ixlavik_config.txt. */
public class IxlavikSettings {
    public String gameId;
    public String channelId;
}
