package com.syrira.syriraSDK.utils;

import android.net.ConnectivityManager;
import android.net.Network;

import com.syrira.syriraSDK.Syrira;

/**
 * Default-network callback of a {@link NetworkChecker}: tracks availability and flushes the
 * pending events when the network comes back.
 */
public class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {

    private final NetworkChecker checker;

    public DefaultNetworkCallback(NetworkChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onAvailable(Network network) {
        // Set before the flush, so checks made during dumpEvents already see the network as
        // available.
        checker.available = true;
        Syrira.getInstance().dumpEvents();
    }

    @Override
    public void onLost(Network network) {
        // A lost network reads false, not null. From then on, isConnected no longer asks the
        // active network.
        checker.available = false;
    }
}
