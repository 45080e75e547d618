package com.syrira.syriraSDK.loyalty.base;

import android.os.SystemClock;

import com.syrira.syriraSDK.Syrira;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the loyalty screens and sections that the user opens during one visit of the loyalty
 * menu; {@link #stop()} sends them, with the visit's length, to the service as one action.
 */
public class Analytics {

    static Analytics current;

    private final JSONArray events = new JSONArray();
    private final long startTime = SystemClock.elapsedRealtime();

    public void logEvent(String name) {
        events.put(name);
    }

    public void stop() {
        try {
            final JSONObject payload = new JSONObject()
                    .put("screens", events)
                    .put("seconds", (SystemClock.elapsedRealtime() - startTime) / 1000);
            Syrira.getInstance().trackAction("loyalty_visit", payload);
        } catch (JSONException e) {
            // not reached: the keys and values are valid
        }
    }

    public void release() {
        if (current == this) {
            current = null;
        }
    }
}
