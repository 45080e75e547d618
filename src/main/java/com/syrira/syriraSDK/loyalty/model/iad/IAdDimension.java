package com.syrira.syriraSDK.loyalty.model.iad;

import java.io.Serializable;

/** Margin or padding of an ad element. No screen reads its values. */
public class IAdDimension implements Serializable {
}
