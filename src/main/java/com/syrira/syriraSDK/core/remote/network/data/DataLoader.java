package com.syrira.syriraSDK.core.remote.network.data;

import android.content.Context;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.core.remote.network.NetworkManagerImpl;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads the raw bytes of a url in the background.
 */
public class DataLoader {

    private final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "syrira-data");
        thread.setDaemon(true);
        return thread;
    });

    public DataLoader(Context context) {
    }

    /** GETs the url; the callback gets its bytes (a byte[]) or the failure, on a background thread. */
    public void load(String url, ResponseCallback callback) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    callback.onError(new ApiResult(code, connection.getResponseMessage()));
                    return;
                }
                callback.onSuccess(NetworkManagerImpl.read(connection.getInputStream()), new ApiResult(code, null));
            } catch (IOException e) {
                callback.onError(new ApiResult(0, e.toString()));
            }
        });
    }
}
