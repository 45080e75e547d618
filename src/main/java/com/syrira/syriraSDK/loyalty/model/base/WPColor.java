/*
 * Subclass of WPAsset with no members of its own, marking a distinct asset type.
 */
package com.syrira.syriraSDK.loyalty.model.base;

public class WPColor extends WPAsset {
}
