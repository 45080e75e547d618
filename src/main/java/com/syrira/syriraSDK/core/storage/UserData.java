package com.syrira.syriraSDK.core.storage;

import android.location.Location;

import java.util.Locale;

/**
 * The user and device of the current session; {@link #ready} once the service has answered the start.
 */
public class UserData {

    public String deviceId;
    public String sessionId;
    public String userName;
    public Locale locale;
    public String language;
    public String localeTag;
    public String timeZone;
    public String carrier;
    public String country;
    public Location location;
    public volatile boolean ready;
}
