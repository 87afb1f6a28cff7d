/*
 * Holds a subscription id and a display name, both fixed in the constructor. getDisplayName
 * returns an empty string in place of a null name, and MCC and MNC always read 0 because nothing
 * here assigns them.
 */
package de.melvono.huawei_telnet2;

public class SubscriptionInfoCompat {
    private final CharSequence displayName;
    private final int subscriptionId;
    private int mcc = 0;
    private int mnc = 0;

    public SubscriptionInfoCompat(int subscriptionId, CharSequence displayName) {
        this.subscriptionId = subscriptionId;
        this.displayName = displayName;
        mcc = 0;
        mnc = 0;
    }

    public CharSequence getDisplayName(){
        return displayName != null ? displayName : "";
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public int getMnc() {
        return mnc;
    }

    public int getMcc() {
        return mcc;
    }
}
