package com.syrira.syriraSDK.api;

/**
 * Callbacks for one ad's lifecycle; failures arrive only as a text description, never as an
 * exception.
 */
public interface IAdListener {

    /**
     * Called when the ad has been successfully loaded.
     */
    void onLoaded();

    /**
     * Called if the request fails. Fails when any type of error happened in the process of loading the ad.
     * @param error String representation of the error produced
     */
    void onFailed(String error);

    /**
     * Called when the ad is opened on screen.
     */
    void onOpened();

    /**
     * Called when the ad is closed from the screen.
     */
    void onClosed();

    /**
     * Called when the ad is clicked.
     * @param action String representation of the action defined.
     */
    void onClick(String action);
}
