package com.syrira.syriraSDK.core.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrira.syriraSDK.api.IAdListener;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.interstitial.InterstitialManager;

/**
 * Hands the broadcasts of {@code InterstitialActivity} to the host's {@link IAdListener} and the
 * matching events to the service.
 */
public class AdBroadcastReceiver extends BroadcastReceiver {

    private final NetworkManager networkManager;

    /**
     * Listener of the ad being shown, set by {@code getAd}/{@code showAd}.
     */
    public IAdListener adListener;

    public AdBroadcastReceiver(NetworkManager networkManager, InterstitialManager interstitial) {
        this.networkManager = networkManager;
    }

    /**
     * Each known action first tells the host's listener, then sends the matching event to the
     * service. INT_OPENED becomes OPENED, BTN_CLICKED becomes CLICKED and BTN_CLOSE becomes
     * CLOSED. Any other action is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        switch (intent.getAction()) {
            case "INT_OPENED":
                adListener.onOpened();
                networkManager.sendEvent(InterstitialManager.createEvent("OPENED", id, null));
                break;
            case "BTN_CLICKED":
                // The clicked action goes unchanged both to the listener and to the event's
                // "action" field.
                String action = intent.getStringExtra("clickedAction");
                adListener.onClick(action);
                networkManager.sendEvent(InterstitialManager.createEvent("CLICKED", id, action));
                break;
            case "BTN_CLOSE":
                adListener.onClosed();
                networkManager.sendEvent(InterstitialManager.createEvent("CLOSED", id, null));
                break;
        }
    }
}
