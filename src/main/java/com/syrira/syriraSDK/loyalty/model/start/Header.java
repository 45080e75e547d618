package com.syrira.syriraSDK.loyalty.model.start;

/** The popup's header (no screen reads its members). */
public class Header {
}
