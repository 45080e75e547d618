package com.syrira.syriraSDK.loyalty.model.loyalty;

/** A component of a loyalty card's section (no screen reads its members). */
public class SectionComponent {
}
