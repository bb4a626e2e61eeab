// Stand-in for the Play Billing library (Purchase): one owned product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Built from plain fields here; the library's Purchase parses purchase JSON.
 */
public class Purchase {
    final String productType;
    private final String productId;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productType, String productId, String purchaseToken) {
        this.productType = productType;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
