/*
 * Loads one quest and claims its rewards through two routes, reporting both on LiveData. load
 * remembers the quest id that claimReward later sends, so claimReward names the right quest only
 * after load has run. Both requests share Callback, whose onError clears the loading and busy
 * flags and posts a "failed" event.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Quest details screen: loads the quest ({@link #questLiveData}) and claims a step's or group's reward
 * ({@link #eventLiveData}: "stated", "completed_reward", "completed_points", "failed").
 */
public class QuestViewModel extends ViewModel {

    static final String ROUTE_QUEST = "loyalty/quest";
    static final String ROUTE_QUEST_CLAIM = "loyalty/quest/claim";

    public final MutableLiveData<Quest> questLiveData = new MutableLiveData<>();
    public final MutableLiveData<Pair<String, ApiResult>> eventLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> busyLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>();
    private final NetworkManager networkManager;
    private String questId;

    public QuestViewModel(SavedStateHandle handle, NetworkManager networkManager, SessionHandler sessionHandler) {
        this.networkManager = networkManager;
    }

    public void load(String questId, int position) {
        // The id is stored before the request, so a claim made while the quest is still loading
        // already carries it.
        this.questId = questId;
        loadingLiveData.postValue(true);
        HashMap<String, Object> body = new HashMap<>();
        body.put("questId", questId);
        body.put("position", position);
        networkManager.post(ROUTE_QUEST, new JSONObject(body), Quest.class, new Callback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                questLiveData.postValue((Quest) result);
                loadingLiveData.postValue(false);
            }
        });
    }

    /** Claims a reward of the quest; the answer's "type" is "points" or a reward. */
    public void claimReward(String rewardId) {
        busyLiveData.postValue(true);
        // "stated" is posted before the request is sent, so observers see the start ahead of the
        // outcome event from the callback.
        eventLiveData.postValue(new Pair<>("stated", null));
        HashMap<String, Object> body = new HashMap<>();
        body.put("questId", questId);
        body.put("rewardId", rewardId);
        networkManager.post(ROUTE_QUEST_CLAIM, new JSONObject(body), new Callback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                // optString returns "" when "type" is missing, so only an exact "points" gives
                // "completed_points". An empty string, a reward type or any other value gives
                // "completed_reward". The ApiResult travels with the event.
                String type = ((JSONObject) result).optString("type");
                eventLiveData.postValue(new Pair<>("points".equals(type) ? "completed_points" : "completed_reward", apiResult));
            }
        });
    }

    /** A request whose failure is shown as a failed event. */
    private abstract class Callback implements ResponseCallback {
        @Override
        public void onError(ApiResult apiResult) {
            loadingLiveData.postValue(false);
            busyLiveData.postValue(false);
            eventLiveData.postValue(new Pair<>("failed", apiResult));
        }
    }
}
