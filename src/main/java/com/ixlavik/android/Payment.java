package com.ixlavik.android;

/** The product a payment question is about; no identifier means the first product. */
public class Payment {

    private String activityIdentifier;

    public void setActivityIdentifier(String identifier) {
        this.activityIdentifier = identifier;
    }

    public String getActivityIdentifier() {
        return activityIdentifier;
    }
}
