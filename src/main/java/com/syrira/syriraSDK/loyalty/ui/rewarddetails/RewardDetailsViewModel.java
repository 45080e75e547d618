/*
 * Drives the reward group screen with three chains of requests over one NetworkManager.
 * loadRewardGroup turns the group answer into a key-to-value map for the header and list, and
 * loadReward fetches a single reward to confirm. redeem runs start and then complete in sequence,
 * recording a LoyTransaction between the two. The screen sets currentPoints; it is read when the
 * group header is built and replaced by the balance the completion returns. Load failures go
 * through Callback and appear as a "failed" redeem state, the same as a failed redemption.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.model.RedemptionCompleteResultListener;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.loyalty.DetailView;
import com.syrira.syriraSDK.loyalty.model.loyalty.RewardGroup;
import com.syrira.syriraSDK.loyalty.model.redeem.Redemption;
import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;
import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * Reward group screen: the group's rewards ({@link #getRewardDetails()} keys "title", "points", "background",
 * "rewards"), the reward to confirm ({@link #getRedeemResult()}) and its redemption, started and then completed with
 * the service ({@link #getRedeemState()}: "stated", "completed_reward", "completed_points", "failed") and handed to
 * the host through {@link Syrira#setRewardInProgress}.
 */
public class RewardDetailsViewModel extends ViewModel {

    static final String ROUTE_REWARD_GROUP = "loyalty/reward-group";
    static final String ROUTE_REWARD = "loyalty/reward";
    static final String ROUTE_REDEMPTION_START = "loyalty/redemption/start";
    static final String ROUTE_REDEMPTION_COMPLETE = "loyalty/redemption/complete";

    public String rewardId = "";
    private final NetworkManager networkManager;
    private final MutableLiveData<HashMap<String, Object>> rewardDetails = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> redeemResult = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, ApiResult>> redeemState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> rewardGroupShowProgress = new MutableLiveData<>();
    /**
     * Declared volatile because the completion callback writes it while the screen reads it
     * through getCurrentPoints, possibly from another thread.
     */
    private volatile long currentPoints;

    public RewardDetailsViewModel(SavedStateHandle handle, NetworkManager networkManager, SessionHandler sessionHandler) {
        this.networkManager = networkManager;
    }

    public LiveData<HashMap<String, Object>> getRewardDetails() {
        return rewardDetails;
    }

    public LiveData<JSONObject> getRedeemResult() {
        return redeemResult;
    }

    public LiveData<Pair<String, ApiResult>> getRedeemState() {
        return redeemState;
    }

    public LiveData<Boolean> getRewardGroupShowProgress() {
        return rewardGroupShowProgress;
    }

    public long getCurrentPoints() {
        return currentPoints;
    }

    public void setCurrentPoints(long currentPoints) {
        this.currentPoints = currentPoints;
    }

    public void loadRewardGroupIfNeeded(String rewardGroupId) {
        // Only the first call loads. Once a map has been delivered, later calls, such as those
        // after the screen is recreated, reuse it.
        if (rewardDetails.getValue() == null) {
            loadRewardGroup(rewardGroupId);
        }
    }

    /** Loads the group; its detail view's sub-title is the points text ("$$CURRENT_POINTS$$"). */
    public void loadRewardGroup(String rewardGroupId) {
        rewardGroupShowProgress.postValue(true);
        networkManager.post(ROUTE_REWARD_GROUP, body("rewardGroupId", rewardGroupId), RewardGroup.class, new Callback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                RewardGroup group = (RewardGroup) result;
                DetailView view = group.getAssets().getDetailView();
                HashMap<String, Object> state = new HashMap<>();
                state.put("title", view.getTitle());
                if (view.getSubTitle() != null) {
                    // The pair captures the balance when the answer arrives, so setCurrentPoints
                    // must run before the group loads for the header to show it. A null sub-title
                    // leaves the "points" key out entirely.
                    state.put("points", new Pair<>(currentPoints, view.getSubTitle()));
                }
                // Null when the detail view has no background; otherwise the gradient's style.
                state.put("background", view.getBackground() == null ? null : view.getBackground().getGradient().getStyle());
                state.put("rewards", group.getRewards());
                rewardDetails.postValue(state);
                rewardGroupShowProgress.postValue(false);
            }
        });
    }

    /** Fetches the reward to confirm; the answer opens the redeem dialog. */
    public void loadReward(String rewardId) {
        networkManager.post(ROUTE_REWARD, body("rewardId", rewardId), new Callback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                // The answer is passed on as raw JSON. A failure here is reported on redeemState
                // as "failed".
                redeemResult.postValue((JSONObject) result);
            }
        });
    }

    public void redeem(String rewardId) {
        // "stated" is posted before anything is sent. Each path after it ends in exactly one of
        // "completed_points", "completed_reward" or "failed".
        redeemState.postValue(new Pair<>("stated", null));
        startRedemption(rewardId, new RedemptionStartResultListener<RedeemableModel>() {
            @Override
            public void success(RedeemableModel redeemable) {
                final Redemption redemption = redeemable.getRedemption();
                // The price is stored as the decimal text of the reward's point price; for
                // example, 500 becomes "500".
                final LoyTransaction transaction = new LoyTransaction().setType("REDEEM")
                        .setPrice(String.valueOf(redeemable.getReward().getPrice().getPoints())).setRedeem(redeemable);
                // The transaction is handed over before completion is requested, so the host holds
                // it while the redemption is still open. Both completion outcomes then commit this
                // same object.
                Syrira.getInstance().setRewardInProgress(transaction);
                completeRedemption(redemption, new RedemptionCompleteResultListener() {
                    @Override
                    public void success(JSONObject answer) {
                        transaction.setComplete(true).commit();
                        // The answer's "balance" replaces the stored points when present. With
                        // currentPoints at 1200, {"balance":700} leaves 700, and an answer without
                        // "balance" keeps 1200.
                        currentPoints = answer.optLong("balance", currentPoints);
                        // The outcome label comes from the redemption's type in the start answer,
                        // not from the completion answer.
                        redeemState.postValue(new Pair<>("points".equals(redemption.getType()) ? "completed_points" : "completed_reward", null));
                    }

                    @Override
                    public void failure(ApiResult apiResult) {
                        transaction.setComplete(false).setError(apiResult.getMessage()).commit();
                        redeemState.postValue(new Pair<>("failed", apiResult));
                    }
                });
            }

            @Override
            public void failure(ApiResult apiResult) {
                // A failed start builds no transaction, so nothing is handed to the host or
                // committed.
                redeemState.postValue(new Pair<>("failed", apiResult));
            }
        });
    }

    /** The service's answer: the reward and its redemption. */
    private void startRedemption(String rewardId, RedemptionStartResultListener<RedeemableModel> listener) {
        networkManager.post(ROUTE_REDEMPTION_START, body("rewardId", rewardId), RedeemableModel.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                listener.success((RedeemableModel) result);
            }

            @Override
            public void onError(ApiResult apiResult) {
                listener.failure(apiResult);
            }
        });
    }

    private void completeRedemption(Redemption redemption, RedemptionCompleteResultListener listener) {
        // The redemption is identified only by the id from the start answer, and the result is
        // handed on as raw JSON.
        networkManager.post(ROUTE_REDEMPTION_COMPLETE, body("redemptionId", redemption.getId()), new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                listener.success((JSONObject) result);
            }

            @Override
            public void onError(ApiResult apiResult) {
                listener.failure(apiResult);
            }
        });
    }

    private static JSONObject body(String key, String value) {
        // Builds a one-key JSON body, such as {"rewardId": id}; all four routes of this class use
        // it.
        return new JSONObject(Collections.singletonMap(key, value));
    }

    /** A load whose failure is shown as a failed state. */
    private abstract class Callback implements ResponseCallback {
        @Override
        public void onError(ApiResult apiResult) {
            rewardGroupShowProgress.postValue(false);
            redeemState.postValue(new Pair<>("failed", apiResult));
        }
    }
}
