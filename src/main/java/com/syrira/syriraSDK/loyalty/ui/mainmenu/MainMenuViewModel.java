/*
 * Fetches the user's loyalty answer on each loadData call and splits it into separate LiveData
 * streams for the main menu. loadData posts the session's syrira id to the offers route. On
 * success, publish reads the point balances and sorts every offer into the earn, spend, tile and
 * featured lists. loadingState brackets the request on both outcomes. OfferTracker works apart
 * from the load and reports an opened offer to the loyalty sync layer.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.loyalty.LoyaltyModel;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offer;
import com.syrira.syriraSDK.loyalty.model.loyalty.Points;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The main menu's data: the points and the offers (tactics) of the service's loyalty answer, split
 * into the tiles, the spend-points reward groups, the earn-points offer and the featured ones.
 */
public class MainMenuViewModel extends ViewModel {

    /** Answers a {@link LoyaltyModel}: {"balances": {"POINTS": {current, latest, total}}, "tactics": [offers]}. */
    static final String ROUTE_OFFERS = "loyalty/offers";

    private final NetworkManager networkManager;
    private final SessionHandler sessionHandler;

    /**
     * True from the start of loadData until either callback answers. An error only clears it, so
     * earlier lists and balances stay as they were.
     */
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /** The EARN_POINTS offers (how to win). */
    public final MutableLiveData<List<Offer>> offersData = new MutableLiveData<>();
    public final MutableLiveData<List<Offer>> tacticTiles = new MutableLiveData<>();
    /** The SPEND_POINTS offers, whose reward groups are the chips. */
    public final MutableLiveData<List<Offer>> rewardGroupsData = new MutableLiveData<>();
    public final MutableLiveData<List<Offer>> featuredData = new MutableLiveData<>();
    public final MutableLiveData<Long> currentPointsData = new MutableLiveData<>();
    public final MutableLiveData<Long> latestPointsData = new MutableLiveData<>();
    public final MutableLiveData<Long> lifetimePointsData = new MutableLiveData<>();
    /** The offers the tiles show; the AutoScroller re-emits them every second for the countdowns. */
    public final MutableLiveData<List<Offer>> offers = new MutableLiveData<>();
    public final OfferTracker offerTracker = new OfferTracker();
    public boolean cardOpenTracked;

    /**
     * LoyaltyViewModelFactory looks up this exact public signature by reflection. The handle is
     * not kept.
     */
    public MainMenuViewModel(SavedStateHandle handle, NetworkManager networkManager, SessionHandler sessionHandler) {
        this.networkManager = networkManager;
        this.sessionHandler = sessionHandler;
    }

    public void loadData() {
        // This uses setValue rather than postValue, so loadData must be called on the main thread.
        // The callbacks use postValue because they may answer on another thread.
        loadingState.setValue(true);
        // StartConfigCallback stores this id under "syrira_id" when a session starts. Before that,
        // the request carries an empty id.
        final JSONObject body = new JSONObject(Collections.singletonMap("syriraId", sessionHandler.getString("syrira_id", "")));
        networkManager.post(ROUTE_OFFERS, body, LoyaltyModel.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                publish((LoyaltyModel) result);
                loadingState.postValue(false);
            }

            @Override
            public void onError(ApiResult apiResult) {
                loadingState.postValue(false);
            }
        });
    }

    private void publish(LoyaltyModel loyalty) {
        // If the balances block or its points entry is missing, the three balance updates are
        // skipped and those LiveData keep whatever they already held.
        final Points points = loyalty.getBalances() == null ? null : loyalty.getBalances().getPoints();
        if (points != null) {
            currentPointsData.postValue(points.getCurrent());
            latestPointsData.postValue(points.getLatest());
            lifetimePointsData.postValue(points.getTotal());
        }
        final List<Offer> earn = new ArrayList<>();
        final List<Offer> spend = new ArrayList<>();
        final List<Offer> tiles = new ArrayList<>();
        final List<Offer> featured = new ArrayList<>();
        // A featured offer goes into featured and also into its type's list. For example, a
        // featured EARN_POINTS offer, a plain QUEST offer and an offer of any other type give earn
        // 1, featured 1 and tiles 1, while the QUEST offer reaches no list. A featured QUEST goes
        // only to featured.
        for (Offer offer : loyalty.getTactics()) {
            if (offer.isFeatured()) {
                featured.add(offer);
            }
            if ("EARN_POINTS".equals(offer.getType())) {
                earn.add(offer);
            } else if ("SPEND_POINTS".equals(offer.getType())) {
                spend.add(offer);
            } else if (!"QUEST".equals(offer.getType())) {
                tiles.add(offer);
            }
        }
        // New lists are posted on every success, even empty ones, so offers dropped since the last
        // load disappear.
        offersData.postValue(earn);
        rewardGroupsData.postValue(spend);
        tacticTiles.postValue(tiles);
        featuredData.postValue(featured);
    }

    /** Tells the service which offer the user opened. */
    public static class OfferTracker {
        /**
         * Sends type as the transaction type, with a params map that holds only "source" and "id".
         */
        public void track(String type, String source, String id) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("source", source);
            params.put("id", id);
            LoyaltyManager.getInstance().loyaltySync.sendTransaction(type, params);
        }
    }
}
