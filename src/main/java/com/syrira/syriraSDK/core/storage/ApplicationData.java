package com.syrira.syriraSDK.core.storage;

/**
 * What the SDK knows of the host app.
 */
public class ApplicationData {

    public final String packageName;
    public final String appToken;
    public String appVersion;
    public String sdkVersion;
    public String userAgent;

    public ApplicationData(String packageName, String appToken) {
        this.packageName = packageName;
        this.appToken = appToken;
    }
}
