package com.ixlavik.lib.plugin;

/** One plugin of the registry (assets/ixlavik_plugins_config.xml) or one registered at run time. */
public class PluginInfo {
    public String name;
    public String type;
    public String className;
    public String version;
    public String description;
}
