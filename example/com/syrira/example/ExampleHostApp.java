package com.syrira.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syrira.stubs.StandInService;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.StartListener;
import com.syrira.syriraSDK.utils.Endpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A short host app, run under Robolectric: starts a session against the stand-in service, tracks an
 * action, opens the loyalty view, and prints what the service received and what the SDK handed back.
 * Run: mvn -B -q test -Dtest=ExampleHostApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {

    @Test
    public void run() throws Exception {
        try (StandInService service = new StandInService()) {
            service.answer(Endpoints.START, "{\"syriraId\":\"w-42\",\"sound\":true,"
                    + "\"loyalty\":{\"enabled\":true,\"theme\":{\"avatarBackgroundColor\":\"#223344\","
                    + "\"cardBackgroundColor\":\"#FFFFFF\",\"loyaltyTitleFontColor\":\"#000000\","
                    + "\"notificationColor\":\"#FF0000\"}},\"notifications\":{\"enabled\":true,\"total\":2}}");
            service.answer(Endpoints.EVENTS, "{\"offerTags\":[\"spring_sale\"]}");
            Endpoints.baseUrl = service.url();
            Endpoints.imagesUrl = service.url();

            Application app = RuntimeEnvironment.getApplication();
            Syrira syrira = Syrira.getInstance();
            CountDownLatch started = new CountDownLatch(1);
            syrira.setStartListener(new StartListener() {
                @Override
                public void onSessionStarted() {
                    System.out.println("SDK: session started");
                    started.countDown();
                }

                @Override
                public void onStartSessionError() {
                    System.out.println("SDK: session start failed");
                    started.countDown();
                }
            });
            syrira.startSession(app, "example-app-token", Locale.US, "player-1");
            started.await(10, TimeUnit.SECONDS);
            syrira.setNotificationListener(count -> System.out.println("SDK: notifications " + count));
            syrira.setOfferTagListener((com.syrira.syriraSDK.api.OfferTagListener) tags ->
                    System.out.println("SDK: offer tags " + tags));

            HashMap<String, String> payload = new HashMap<>();
            payload.put("level", "2");
            syrira.trackAction("level_up", payload);
            for (int i = 0; i < 100 && service.requests(Endpoints.EVENTS).isEmpty(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(300);

            syrira.showLoyaltyView("icon");
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            System.out.println("SDK: opened " + (opened == null ? "nothing" : opened.getComponent().getShortClassName()));

            System.out.println("Service received:");
            for (StandInService.Request request : service.requests()) {
                System.out.println("  " + request);
            }
        }
    }
}
