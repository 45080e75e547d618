package com.syrira.syriraSDK.loyalty.model.iad;

import java.io.Serializable;

/** Position of an ad element, as fractions of its container. No screen reads its values. */
public class IAdPosition implements Serializable {
}
