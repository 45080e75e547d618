package com.syrira.syriraSDK.net.http.request.image;

/**
 * The outcome of one image load (no caller reads more than its success or failure).
 * @param <T> image type
 */
public class ImageResult<T> {
}
