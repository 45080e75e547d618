package com.syrira.syriraSDK.utils;

/**
 * Interstitial helper handed to the {@code InterstitialManager} by {@code Syrira.initialize}.
 */
public class InterstitialHelper {
}
