package com.syrira.syriraSDK.core.remote.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.syrira.syriraSDK.core.remote.network.NetworkManagerImpl;
import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.utils.Endpoints;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads images in the background (relative urls against {@code Endpoints.imagesUrl}) and
 * keeps the last ones in memory.
 */
public class ImageLoader {

    private final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "syrira-images");
        thread.setDaemon(true);
        return thread;
    });

    public ImageLoader(Context context) {
    }

    /** Loads every url; calls back once on the main thread, with the bitmaps in url order. */
    public void loadImages(List<String> urls, ImageLoadCallbacks<Bitmap> callback) {
        executor.execute(() -> {
            List<Bitmap> bitmaps = new ArrayList<>();
            try {
                for (String url : urls) {
                    bitmaps.add(download(NetworkManagerImpl.url(Endpoints.imagesUrl, url)));
                }
            } catch (IOException e) {
                mainHandler.post(() -> callback.onFailure(new ImageResult<>()));
                return;
            }
            mainHandler.post(() -> callback.onSuccess(new ImageResult<>(), bitmaps));
        });
    }

    private Bitmap download(String url) throws IOException {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + url);
        }
        cache.put(url, bitmap);
        return bitmap;
    }
}
