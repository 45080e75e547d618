package com.syrira.syriraSDK.api;

/**
 * Only a count is passed; which notifications changed is not reported.
 */
public interface NotificationListener{
    /**
     * Notifies that the notifications have changed
     * @param count count of notifications
     */
    void onNotificationsChanged(int count);
}
