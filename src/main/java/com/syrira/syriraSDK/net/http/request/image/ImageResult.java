package com.syrira.syriraSDK.net.http.request.image;

import java.util.List;

/**
 * The outcome of one image load: the requested urls and, on failure, its cause.
 * @param <T> image type
 */
public class ImageResult<T> {

    public final List<String> urls;
    public final Exception error;

    public ImageResult(List<String> urls, Exception error) {
        this.urls = urls;
        this.error = error;
    }
}
