/*
 * A map keyed by locale strings whose get falls back to the en_US value, then to the first entry
 * in the map.
 */
package com.syrira.syriraSDK.loyalty.model.localization;

import java.util.HashMap;
import java.util.Map;

public class Localized<T> extends HashMap<String, T> {
    @Override
    public T get(Object key) {
        T value = super.get(key);
        if (value == null) {
            value = super.get("en_US");
        }
        // HashMap iteration order is unspecified, so this last fallback may pick any locale.
        if (value == null && size() > 0) {
            Map.Entry<String, T> first = entrySet().iterator().next();
            if (first != null) {
                value = first.getValue();
            }
        }
        return value;
    }
}
