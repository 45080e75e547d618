/*
 * Declares the status strings used for quest events as constants on an annotation type.
 */
package com.syrira.syriraSDK.loyalty.model.quest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation from class files, while the String fields, which are
 * implicitly public static final constants, are inlined wherever they are used.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventStatus {
    String ALREADY_CLAIMED = "claimed";
    String COMPLETED = "completed";
    String CURRENT = "current";
    String LOCKED = "locked";
    String UNLOCKED = "unlocked";
}
