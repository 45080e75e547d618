package com.syrira.syriraSDK.utils;

/**
 * Addresses of the Syrira service. The defaults are production's; a host (or a test) may point
 * them elsewhere before {@code startSession}.
 */
public final class Endpoints {

    public static String baseUrl = "https://api.syrira.com/";
    public static String imagesUrl = "https://images.syrira.com/";

    /** Start of a session: the service answers with the session's configuration. */
    public static final String START = "sdk/start";
    /** Batch of tracked events: the service answers with what the listeners must be told. */
    public static final String EVENTS = "sdk/events";
    /** Loyalty data ({@code getLoyalty}). */
    public static final String LOYALTY = "loyalty";
    /** Interstitial ads. */
    public static final String ADS = "ads";

    private Endpoints() {
    }
}
