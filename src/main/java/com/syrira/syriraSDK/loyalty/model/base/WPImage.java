/*
 * Image asset whose url field maps each language key to a list of URLs. The two getUrl methods
 * read that map either across all languages or for one language, and both build new containers
 * instead of exposing the stored map.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import androidx.annotation.NonNull;

import com.syrira.syriraSDK.loyalty.model.localization.Localized;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WPImage extends WPAsset implements Serializable {
    private String kind;
    private Localized<List<?>> url;

    public String getKind() {
        return kind;
    }

    /**
     * Walks every language entry and puts each URL under that language key in list order, so a
     * language with several URLs is put several times. A null url field yields an empty Localized.
     */
    public Localized<String> getUrl() {
        Localized<String> urls = new Localized<>();
        if (url != null) {
            for (Map.Entry<String, List<?>> entry : url.entrySet()) {
                for (String value : (List<String>) entry.getValue()) {
                    urls.put(entry.getKey(), value);
                }
            }
        }
        return urls;
    }

    /**
     * Each element for the requested language is converted with toString, so the result is always
     * a list of strings. A null url field gives an empty list.
     */
    public List<String> getUrl(String language) {
        List<String> urls = new ArrayList<>();
        if (url != null) {
            for (Object value : url.get(language)) {
                urls.add(value.toString());
            }
        }
        return urls;
    }


    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setUrl(Localized<List<?>> url) {
        this.url = url;
    }

    @NonNull
    @Override
    public String toString() {
        return "WPImage{" +
                "kind='" + kind + '\'' +
                ", url=" + url +
                '}';
    }

}
