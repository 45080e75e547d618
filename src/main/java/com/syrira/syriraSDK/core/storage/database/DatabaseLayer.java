package com.syrira.syriraSDK.core.storage.database;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * The store of the events waiting to be sent to the service.
 */
public interface DatabaseLayer {

    void save(JSONObject event);

    /** Up to {@code limit} saved events, oldest first, by their row id. */
    Map<Long, JSONObject> read(int limit);

    void delete(Collection<Long> ids);
}
