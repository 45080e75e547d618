package com.syrira.syriraSDK;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import com.syrira.stubs.StandInService;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.Analytics;
import com.syrira.syriraSDK.services.loyalty.LoyaltySync;
import com.syrira.syriraSDK.utils.Endpoints;
import com.syrira.syriraSDK.utils.EventTracker;
import com.syrira.syriraSDK.utils.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the stand-in service and a fresh SDK for each test (the SDK's static state reset, the last
 * test's SDK queues stopped); helpers to wait for what arrives.
 */
public abstract class SyriraTestSupport {

    protected StandInService service;
    protected Application context;
    /**
     * These count every listener call of the test and are never reset within it.
     */
    protected final AtomicInteger started = new AtomicInteger();
    protected final AtomicInteger startErrors = new AtomicInteger();

    @Before
    public void startService() throws Exception {
        service = new StandInService();
        // Every route of the SDK, images included, goes to this test's service.
        Endpoints.baseUrl = service.url();
        Endpoints.imagesUrl = service.url();
        // Event flushes get an empty object as their answer, so every flush succeeds.
        service.answer(Endpoints.EVENTS, "{}");
        context = RuntimeEnvironment.getApplication();
        // static state kept by the SDK across sessions: each test starts as a new app does
        for (Class<?> type : new Class<?>[]{Syrira.class, LoyaltyManager.class, AppLifecycleTracker.class,
                EventTracker.class, NetworkChecker.class}) {
            // Each singleton's static "instance" is cleared by reflection. A renamed field makes
            // getDeclaredField throw, so every test fails in setup.
            field(type, "instance").set(null, null);
        }
        field(Analytics.class, "current").set(null, null);
        field(LocalBroadcastManager.class, "mInstance").set(null, null); // the last tests' ad receivers
        // The icon starts shown in every test.
        field(LoyaltySync.class, "iconHidden").set(null, false);
    }

    @After
    public void stopService() throws Exception {
        Object syrira = field(Syrira.class, "instance").get(null);
        if (syrira != null) { // no task of this test runs in the next one
            for (String queue : new String[]{"sPubQueue", "pool"}) {
                ThreadPoolExecutor executor = (ThreadPoolExecutor) field(Syrira.class, queue).get(syrira);
                if (executor != null) { // a late answer's follow-up is dropped quietly
                    executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
                    // shutdownNow interrupts running tasks and drops queued ones. The
                    // DiscardPolicy set first makes later submissions vanish instead of throwing
                    // RejectedExecutionException.
                    executor.shutdownNow();
                }
            }
        }
        // The service is closed only after the SDK's queues have stopped taking work.
        service.close();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The start answer of a user whose loyalty is off. */
    protected static String startAnswer() {
        // The user is in the control group but not the pricing one. There is one active pricing
        // item, coins_100 at $0.99 under dpt-7, and a notifications total of 3.
        return "{\"syriraId\":\"w-1\",\"controlGroup\":true,\"pricingControlGroup\":false,\"sound\":true,"
                + "\"pricingItems\":[{\"dptId\":\"dpt-7\",\"productId\":\"coins_100\",\"price\":\"$0.99\",\"status\":\"active\"}],"
                + "\"notifications\":{\"enabled\":true,\"total\":3}}";
    }

    /** Starts a session with this start answer and waits for onSessionStarted (or the error). */
    protected Syrira startSession(String answer) {
        return startSession(answer, null);
    }

    protected Syrira startSession(String answer, HashMap<String, String> kvp) {
        service.answer(Endpoints.START, answer);
        Syrira syrira = Syrira.getInstance();
        // The listener is replaced on each call, but the counters are not reset.
        syrira.setStartListener(new StartListener() {
            @Override
            public void onSessionStarted() {
                started.incrementAndGet();
            }

            @Override
            public void onStartSessionError() {
                startErrors.incrementAndGet();
            }
        });
        // kvp may be null.
        syrira.startSession(context, "app-token-1234", Locale.US, "player-1", kvp);
        // The counters are cumulative, so a second startSession in the same test returns at once.
        // A caller that needs the second session waits for started == 2.
        waitFor(() -> started.get() + startErrors.get() > 0);
        return syrira;
    }

    /** Waits (idling the main looper) until the condition holds; fails after 20 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (!condition.call()) {
                // The 20 s deadline is checked before each idle, so a condition that never holds
                // fails with this message.
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // A timeout is rethrown as is, so its message survives. Any other exception from the
            // condition is wrapped and fails the test.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle runs main-looper work posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every event the service received in flushes, in order. */
    protected List<JSONObject> sentEvents() {
        List<JSONObject> events = new ArrayList<>();
        for (StandInService.Request request : service.requests(Endpoints.EVENTS)) {
            try {
                // Each events request carries its batch under "events". A body that does not parse
                // fails the test.
                JSONArray batch = new JSONObject(request.body).getJSONArray("events");
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }

    /** Waits for the first sent event of this type and returns it. */
    protected JSONObject waitForEvent(String type) {
        // A one-element array lets the lambda hand back the event it found.
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (JSONObject event : sentEvents()) {
                // An event without "type" throws here, which waitFor turns into a failure.
                if (event.getString("type").equals(type)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The JSON body of the first request on this route. */
    protected JSONObject body(String route) throws Exception {
        // This does not wait. If the route has had no request yet, get(0) throws.
        return new JSONObject(service.requests(route).get(0).body);
    }

    /** A JSON fixture of src/test/resources/service/ (e.g. "offers.json"). */
    protected static String fixture(String name) {
        // A missing resource gives a null stream, and the failure is reported as "no fixture".
        try (java.io.InputStream in = SyriraTestSupport.class.getResourceAsStream("/service/" + name)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError("no fixture " + name, e);
        }
    }

    /** PNG bytes of a small image, for the stand-in's image routes. */
    protected static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This is a 4x4 ARGB image. PNG is lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
