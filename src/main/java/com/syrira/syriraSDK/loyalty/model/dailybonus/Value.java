/*
 * Declares an empty public class; nothing is stored or computed here.
 */
package com.syrira.syriraSDK.loyalty.model.dailybonus;

public class Value {
}
