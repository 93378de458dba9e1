package com.ixlavik.lib.plugin.interfaces;

/** Base of the "standard" plugin (exit dialog, sound and operator flags). */
public abstract class StandardAbstract extends AbstractPlugin implements StandardInterface, PayTypePlugin {

    /** The user type cached from the user service; 0 when none is known. */
    @Override
    public Object getUserTypeFromCachedURS() {
        return 0;
    }
}
