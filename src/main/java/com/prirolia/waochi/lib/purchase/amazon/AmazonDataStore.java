/*
 * Mutable state shared by the manager and its observer: the manager writes the listener and exit
 * target, and the observer writes the user ID.
 */
package com.prirolia.waochi.lib.purchase.amazon;

import com.prirolia.waochi.lib.devicebridge.PurchaseListener;
import com.prirolia.waochi.lib.purchase.PurchaseManagerInterface;

import java.util.HashSet;

class AmazonDataStore {
    public PurchaseManagerInterface exitact;
    public HashSet<String> kanriYesSkulist;
    public PurchaseListener purchaseListener;
    public String currentUserID;
}
