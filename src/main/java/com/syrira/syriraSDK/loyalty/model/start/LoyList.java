package com.syrira.syriraSDK.loyalty.model.start;

/** The style of the loyalty screens' lists, handed to their adapters. */
public class LoyList {
}
