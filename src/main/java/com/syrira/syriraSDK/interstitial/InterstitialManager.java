package com.syrira.syriraSDK.interstitial;

import com.syrira.syriraSDK.api.IAppOptions;
import com.syrira.syriraSDK.services.events.EventBuilder;
import com.syrira.syriraSDK.utils.InterstitialHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the interstitial ad request from the host's {@link IAppOptions} and the ad's events.
 */
public class InterstitialManager {

    /**
     * Options of the ad being requested.
     */
    public IAppOptions iAppOptions;

    public InterstitialManager(EventBuilder eventBuilder, InterstitialHelper helper) {
    }

    /**
     * @return the body of the ad request: {"adType", "tag", "html", "image"}.
     */
    public JSONObject buildAdRequest() {
        // If a put fails, the stack trace is printed and the request is returned with only the
        // keys put before the failure.
        JSONObject request = new JSONObject();
        try {
            request.put("adType", iAppOptions.getAdType())
                    .put("tag", iAppOptions.getTag())
                    .put("html", iAppOptions.isHtml())
                    .put("image", iAppOptions.isImage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * @param type OPENED, CLICKED, CLOSED or FAILED
     * @param adId id of the ad
     * @param action the clicked action (JSON), or null
     * @return the ad event: {"type": "IAD_EVENT", "event", "adId", "action"}
     */
    public static JSONObject createEvent(String type, String adId, String action) {
        JSONObject event = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null adId or action leaves
            // that key out of the event.
            event.put("type", "IAD_EVENT").put("event", type).put("adId", adId).put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }
}
