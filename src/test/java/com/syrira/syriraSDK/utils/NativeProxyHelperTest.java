/*
 * Checks proxies that NativeProxyHelper.BuildProxy makes from an interface name and a number.
 * NativeHost loads the native library and returns the calls that reached it as lines of interface,
 * number, method and argument count.
 */
package com.syrira.syriraSDK.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrira.stubs.NativeHost;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.SyriraTestSupport;
import com.syrira.syriraSDK.api.StartListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

/** A native host's listener, handed in through a proxy, gets the SDK's calls. */
@RunWith(RobolectricTestRunner.class)
public class NativeProxyHelperTest extends SyriraTestSupport {

    @Test
    public void theProxyOfAStartListenerForwardsOnSessionStartedToTheNativeHost() {
        // The library is loaded before any proxy call can reach native code.
        NativeHost.load();
        service.answer(Endpoints.START, startAnswer());
        // The number 42 comes back in each recorded line.
        Object proxy = NativeProxyHelper.BuildProxy("com.syrira.syriraSDK.api.StartListener", 42);

        Syrira.getInstance().setStartListener((StartListener) proxy);
        Syrira.getInstance().startSession(context, "app-token-1234", Locale.US, "player-1");

        // The expected line is onSessionStarted with 0 arguments, and it arrives once the session
        // start has been answered.
        waitFor(() -> NativeHost.recordedCalls()
                .contains("com.syrira.syriraSDK.api.StartListener 42 onSessionStarted 0"));
    }

    @Test
    public void theProxyCanBeKeptInAHashSetWithoutCallingTheNativeHost() {
        NativeHost.load();
        Object proxy = NativeProxyHelper.BuildProxy("com.syrira.syriraSDK.api.StartListener", 7);

        // HashSet calls hashCode and equals on the proxy; no hashCode line must reach the native
        // host.
        assertTrue(new HashSet<>(Collections.singleton(proxy)).contains(proxy));
        assertFalse(NativeHost.recordedCalls().contains("hashCode"));
    }

    @Test
    public void anUnknownInterfaceGivesNull() {
        // An interface name that does not load gives null, not an exception.
        assertNull(NativeProxyHelper.BuildProxy("com.syrira.syriraSDK.api.NoSuchListener", 42));
    }
}
