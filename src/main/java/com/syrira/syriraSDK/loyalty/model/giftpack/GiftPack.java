package com.syrira.syriraSDK.loyalty.model.giftpack;

/**
 * Has no fields or methods, so an instance carries no data of its own.
 */
public class GiftPack {
}
