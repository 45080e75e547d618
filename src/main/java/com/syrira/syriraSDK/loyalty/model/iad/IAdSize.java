package com.syrira.syriraSDK.loyalty.model.iad;

import java.io.Serializable;

/** Size of an ad element, as fractions of its container. No screen reads its values. */
public class IAdSize implements Serializable {
}
