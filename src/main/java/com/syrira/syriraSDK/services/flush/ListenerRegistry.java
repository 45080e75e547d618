package com.syrira.syriraSDK.services.flush;

import com.syrira.syriraSDK.api.EventListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners waiting for the service's answer to an event, by the event header's clientId.
 */
public class ListenerRegistry {

    private final Map<String, Set<EventListener<?>>> listeners = new ConcurrentHashMap<>();

    public Set<EventListener<?>> get(String clientId) {
        return listeners.get(clientId);
    }

    public void put(String clientId, Set<EventListener<?>> set) {
        listeners.put(clientId, set);
    }

    public void unregister(String clientId) {
        listeners.remove(clientId);
    }
}
