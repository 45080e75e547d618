package com.syrira.syriraSDK.net.http.request.image.callback;

import com.syrira.syriraSDK.net.http.request.image.ImageResult;

import java.util.List;

/**
 * Called once per image load, on the main thread.
 * @param <T> image type
 */
public interface ImageLoadCallbacks<T> {

    /** Every image loaded, in the order of the urls. */
    void onSuccess(ImageResult<T> result, List<T> images);

    /** At least one image failed to load. */
    void onFailure(ImageResult<T> result);

    interface ImageCallback<T> extends ImageLoadCallbacks<T> {
    }
}
