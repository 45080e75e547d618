/*
 * Checks an interstitial ad response before it is shown. A network request hands its result to
 * this callback. onError passes the server message to the listener and resets the SDK's
 * isAdCanceled flag. onSuccess runs the payload through a fixed chain of checks and keeps the
 * first failure message. A valid payload triggers onLoaded and, when user data exists, an image
 * download in the user's language; an invalid one triggers onFailed and, when a payload exists, a
 * FAILED event for the payload id.
 */
package com.syrira.syriraSDK;

import com.syrira.syriraSDK.api.IAdListener;
import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.interstitial.InterstitialManager;
import com.syrira.syriraSDK.loyalty.model.iad.IAdAsset;
import com.syrira.syriraSDK.loyalty.model.iad.IAdChild;
import com.syrira.syriraSDK.loyalty.model.iad.IAdContent;
import com.syrira.syriraSDK.loyalty.model.iad.IAdModel;
import com.syrira.syriraSDK.loyalty.model.iad.IAdResponse;

import java.util.List;

final class ShowAdCallback implements ResponseCallback {
    /**
     * Reference to the Syrira SDK instance.
     */
    final Syrira syrira;

    /**
     * Listener For the IAD request Status.
     */
    final IAdListener listener;

    /**
     * Constructor for Syrira Instance.
     * @param syrira Syrira SDK
     * @param listener listener notified about the IAD request status
     */
    ShowAdCallback(Syrira syrira, IAdListener listener) {
        this.syrira = syrira;
        this.listener = listener;
    }

    /**
     * On failure, only the API result's message reaches the listener, then the shared isAdCanceled
     * flag on the SDK instance is reset.
     */
    @Override
    public final void onError(ApiResult apiResult) {
        listener.onFailed(apiResult.getMessage());
        syrira.isAdCanceled = false;
    }

    @Override
    public final void onSuccess(Object result, ApiResult apiResult) {
        // The cast expects an IAdModel result; a missing payload leaves content null, so the first
        // check fails.
        IAdModel model = (IAdModel) result;
        InterstitialManager interstitial = syrira.interstitial;
        IAdResponse payload = model.getPayload();
        IAdContent content = payload == null ? null : payload.getContent();
        // Validates the loaded interstitial; error stays null when it can be shown
        String error = null;
        if (content == null) {
            error = "Interstitial Content is null";
        } else {
            IAdAsset assets = content.getAssets();
            if (assets == null || assets.getBackground() == null) {
                error = "Interstitial Background image is null";
            } else {
                List<IAdChild> children = content.getChildren();
                if (children == null || children.isEmpty()) {
                    error = "Interstitial Children List is null or empty";
                } else {
                    boolean hasCloseButton = false;
                    boolean hasActionButton = false;
                    for (IAdChild child : children) {
                        // Only BUTTON children are inspected. A button tagged neither closeBtn nor
                        // actionBtn still needs style, action and assets. If any of the three is
                        // missing, the style message is set and the loop stops, so later buttons
                        // are not checked.
                        if (child.getType().equals("BUTTON")) {
                            if (child.getTag().equals("closeBtn")) {
                                hasCloseButton = true;
                            } else if (child.getTag().equals("actionBtn")) {
                                hasActionButton = true;
                            }
                            if (child.getStyle() == null || child.getAction() == null
                                    || child.getAssets() == null) {
                                error = "Interstitial Button property style is null";
                                break;
                            }
                        }
                    }
                    // These checks run in order and keep the first hit. For example, with both
                    // buttons present, iAppOptions set, isImage true and an empty payload image,
                    // the result is the center-image message even if the HTML is also empty.
                    if (error == null) {
                        if (!hasCloseButton || !hasActionButton) {
                            error = "Interstitial Button is missing";
                        } else if (interstitial.iAppOptions == null) {
                            error = "Interstitial iAppOptions is null";
                        } else if (interstitial.iAppOptions.isImage()
                                && (payload.getImage() == null || payload.getImage().equals(""))) {
                            error = "Interstitial Center image is null or empty";
                        } else if (interstitial.iAppOptions.isHtml()
                                && (payload.getHtml() == null || payload.getHtml().equals(""))) {
                            error = "Interstitial Html is null";
                        }
                    }
                }
            }
        }
        if (error == null) {
            // Success is reported before any image download starts; without userData no download
            // is started here.
            listener.onLoaded();
            if(syrira.userData != null){
                syrira.downloadAdImages(model.getPayload(), listener, syrira.userData.language);
            }
            return;
        }
        // The FAILED event needs the payload id, so it is sent only when a payload exists; a
        // payload with null content still sends it.
        listener.onFailed(error);
        if (model.getPayload() != null) {
            syrira.networkManager.sendEvent(InterstitialManager.createEvent("FAILED", model.getPayload().getId(), null));
        }
    }
}
