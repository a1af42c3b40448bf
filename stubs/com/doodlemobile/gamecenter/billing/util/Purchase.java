/*
 * Stand-in for the in-app billing library's purchase.
 */
package com.doodlemobile.gamecenter.billing.util;

public class Purchase {
    private final String sku;
    private final String packageName;
    private final String token;
    private final String developerPayload;

    public Purchase(String sku, String packageName, String token, String developerPayload) {
        this.sku = sku;
        this.packageName = packageName;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
