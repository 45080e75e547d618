package com.syrira.syriraSDK.core.remote.network;

import com.syrira.syriraSDK.api.EventListener;
import com.syrira.syriraSDK.api.IAdListener;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.api.StringListener;
import com.syrira.syriraSDK.core.storage.ApplicationData;
import com.syrira.syriraSDK.core.storage.UserData;
import com.syrira.syriraSDK.loyalty.model.iad.IAdModel;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.utils.Endpoints;
import com.syrira.syriraSDK.utils.json.JsonObjectMapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * {@link NetworkManager} over HttpURLConnection: every call POSTs JSON to {@code baseUrl + route}
 * on a background thread, with the app token in the {@code X-Api-Key} header.
 */
public class NetworkManagerImpl implements NetworkManager {

    private final String baseUrl;
    private final UserData userData;
    private final ApplicationData applicationData;
    private final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "syrira-network");
        thread.setDaemon(true);
        return thread;
    });

    public NetworkManagerImpl(String baseUrl, UserData userData, ApplicationData applicationData) {
        this.baseUrl = baseUrl;
        this.userData = userData;
        this.applicationData = applicationData;
    }

    /** Joins a base url and a route (or returns the route when it is already absolute). */
    public static String url(String base, String route) {
        if (route.startsWith("http://") || route.startsWith("https://")) {
            return route;
        }
        return base.replaceAll("/+$", "") + "/" + route.replaceAll("^/+", "");
    }

    /** Reads a whole stream (closing it). */
    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Override
    public void post(String route, JSONObject body, ResponseCallback callback) {
        post(route, body, JSONObject.class, callback);
    }

    @Override
    public <T> void post(String route, JSONObject body, Class<T> type, ResponseCallback callback) {
        executor.execute(() -> {
            ApiResult result = call(route, body);
            if (result.getCode() / 100 != 2) {
                callback.onError(result);
                return;
            }
            Object answer;
            try {
                if (type == String.class) {
                    answer = result.getMessage();
                } else {
                    JSONObject json = new JSONObject(result.getMessage());
                    answer = type == JSONObject.class ? json : JsonObjectMapper.fromJson(type, json);
                }
            } catch (Exception e) {
                callback.onError(new ApiResult(result.getCode(), e.toString()));
                return;
            }
            callback.onSuccess(answer, result);
        });
    }

    @Override
    public void request(HashMap<String, String> args, EventListener<?> listener) {
        deliver(Endpoints.LOYALTY, new JSONObject(args), listener, null);
    }

    @Override
    public void request(JSONObject adRequest, EventListener<?> listener, IAdListener adListener) {
        deliver(Endpoints.ADS, adRequest, listener, adListener);
    }

    @Override
    public void request(JSONObject adRequest, ResponseCallback callback) {
        post(Endpoints.ADS, adRequest, IAdModel.class, callback);
    }

    /** Posts {@code {"events": [event]}}, the batch format of the flush, to the events route. */
    @Override
    public void sendEvent(JSONObject event) {
        JSONObject body = new JSONObject(Collections.singletonMap("events", new JSONArray().put(event)));
        executor.execute(() -> call(Endpoints.EVENTS, body));
    }

    /** POSTs the body and hands the answer to the listener by its type. */
    private void deliver(String route, JSONObject body, EventListener<?> listener, IAdListener adListener) {
        Class<?> type = listener instanceof StringListener ? String.class : JSONObject.class;
        post(route, body, type, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                if (adListener != null) {
                    adListener.onLoaded();
                }
                if (listener instanceof JSONEventListener) {
                    ((JSONEventListener) listener).onSuccess((JSONObject) result);
                } else if (listener instanceof StringListener) {
                    ((StringListener) listener).onSuccess((String) result);
                }
            }

            @Override
            public void onError(ApiResult apiResult) {
                if (adListener != null) {
                    adListener.onFailed(apiResult.getMessage());
                }
                if (listener instanceof JSONEventListener) {
                    ((JSONEventListener) listener).onError();
                }
            }
        });
    }

    /** The blocking POST: the status code and the body (or the failure's message). */
    private ApiResult call(String route, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url(baseUrl, route)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Api-Key", applicationData.appToken);
            connection.setRequestProperty("User-Agent", applicationData.userAgent);
            connection.setRequestProperty("X-Device-Id", userData.deviceId);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = in == null ? "" : new String(read(in), StandardCharsets.UTF_8);
            return new ApiResult(code, answer);
        } catch (IOException e) {
            return new ApiResult(0, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
