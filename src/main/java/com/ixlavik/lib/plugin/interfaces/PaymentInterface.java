package com.ixlavik.lib.plugin.interfaces;

public interface PaymentInterface extends PluginInterface {
    boolean isEnabled();
}
