package com.syrira.syriraSDK.api;

/**
 * An Event Listener
 * @param <T> payload
 */
public interface EventListener<T> {
}
