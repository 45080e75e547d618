/*
 * Loads and holds the data of the achievements screen, and claims rewards. load fetches the offer
 * item's detail view into labels and starts loadRewardGroups, which sorts every reward of the
 * fetched groups into available or history by its status. rewardGroupsLoaded stops later load
 * calls once the groups have arrived. claim posts the reward id and reports its progress through
 * resultCode, which also carries every load failure. Callback results are published with
 * postValue, which is usable from any thread.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.model.loyalty.DetailView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Item;
import com.syrira.syriraSDK.loyalty.model.loyalty.ItemsQueryModel;
import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;
import com.syrira.syriraSDK.loyalty.model.start.LoyList;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.ItemsRepository;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Achievements screen data: the header labels of the achievement offer, its achievements (the rewards
 * of its reward groups) split into available and claimed ones, and the outcome of a claim.
 */
public class AchievementViewModel extends ViewModel {

    /**
     * Service route of the claim request, whose body is {"rewardId": id}.
     */
    static final String CLAIM_ROUTE = "loyalty/achievement/claim";

    /** Keys "title", "subTitle", "description", "background". */
    public final MutableLiveData<HashMap<String, Object>> labels = new MutableLiveData<>();
    /** "stated", "completed_points", "completed_reward" or "failed", with the service's answer. */
    public final MutableLiveData<Pair<String, ApiResult>> resultCode = new MutableLiveData<>();
    /**
     * True while the reward groups are loading; it is set back to false on both success and error.
     */
    public final MutableLiveData<Boolean> progressBarState = new MutableLiveData<>();
    /** Whether the reward groups are loaded. */
    public final MutableLiveData<Boolean> rewardGroupsLoaded = new MutableLiveData<>(false);
    /**
     * Rewards whose status is anything but "claimed", kept in the order of the answer.
     */
    public final MutableLiveData<List<Reward>> available = new MutableLiveData<>();
    /**
     * Rewards whose status is "claimed".
     */
    public final MutableLiveData<List<Reward>> history = new MutableLiveData<>();
    /**
     * List style and item layout, set by setAll and read when a tab creates its view. setAll must
     * therefore run first for the tabs' adapters to get them.
     */
    public LoyList list;
    public int layout;
    private final NetworkManager networkManager;
    private final ItemsRepository repository;

    /**
     * The saved-state handle and session handler are not kept. The repository shares the network
     * manager that claims also use.
     */
    public AchievementViewModel(SavedStateHandle handle, NetworkManager networkManager, SessionHandler sessionHandler) {
        this.networkManager = networkManager;
        repository = new ItemsRepository(networkManager);
    }

    public void setAll(LoyList list, int layout) {
        this.list = list;
        this.layout = layout;
    }

    /** Loads the achievement offer's labels and its reward groups, unless they are loaded. */
    public void load(String achievementId, ArrayList<String> rewardGroupIds) {
        // getValue cannot be null here because the live data starts at false. The flag turns true
        // only when a group answer is posted, so a second call made before that still fetches
        // everything again.
        if (rewardGroupsLoaded.getValue()) {
            return;
        }
        // Fetches the achievement itself as an "OFFER" item; its detail view supplies the header
        // labels.
        repository.fetchItem(achievementId, "OFFER", new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                final DetailView view = ((Item) result).getAssets().getDetailView();
                final HashMap<String, Object> map = new HashMap<>();
                map.put("title", view.getTitle());
                map.put("subTitle", view.getSubTitle());
                map.put("description", view.getDescription());
                // A missing background still puts the "background" key in the map, with a null
                // value.
                map.put("background", view.getBackground() == null ? null : view.getBackground().getGradient().getStyle());
                labels.postValue(map);
            }

            @Override
            public void onError(ApiResult apiResult) {
                // A failed label fetch reports "failed" but does not stop the reward-group fetch
                // started below.
                resultCode.postValue(new Pair<>("failed", apiResult));
            }
        });
        // Started on the same call whatever the outcome of the offer fetch.
        loadRewardGroups(rewardGroupIds);
    }

    /** (Re)loads the reward groups; claimed achievements go to the history. */
    public void loadRewardGroups(ArrayList<String> rewardGroupIds) {
        progressBarState.postValue(true);
        // Fetches the groups by id as "REWARD_GROUP" items; the "2" and "1" arguments pass to the
        // repository unchanged.
        repository.fetchItems(rewardGroupIds, "REWARD_GROUP", "2", "1", new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                final List<Reward> open = new ArrayList<>();
                final List<Reward> claimed = new ArrayList<>();
                // Flattens all groups in one pass. For example, groups holding [claimed,
                // completed] and [pending] give open [completed, pending] and claimed [claimed].
                for (Item item : ((ItemsQueryModel) result).getItems()) {
                    for (Reward reward : item.getRewards()) {
                        ("claimed".equals(reward.getStatus()) ? claimed : open).add(reward);
                    }
                }
                available.postValue(open);
                history.postValue(claimed);
                // Marked loaded only on success, so after an error a later load fetches again.
                rewardGroupsLoaded.postValue(true);
                progressBarState.postValue(false);
            }

            @Override
            public void onError(ApiResult apiResult) {
                // An error leaves available and history at their last values.
                progressBarState.postValue(false);
                resultCode.postValue(new Pair<>("failed", apiResult));
            }
        });
    }

    /** Claims a completed achievement's reward (points, or a redeemable reward). */
    public void claim(Reward reward) {
        // Uses setValue so observers see "stated" at once. LiveData's setValue must be called on
        // the main thread.
        resultCode.setValue(new Pair<>("stated", null));
        networkManager.post(CLAIM_ROUTE, new JSONObject(Collections.singletonMap("rewardId", reward.getId())), new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                // A reward without a redeemable reports "completed_points"; one with a redeemable
                // reports "completed_reward". The lists are not reloaded here.
                resultCode.postValue(new Pair<>(reward.getRedeemable() == null ? "completed_points" : "completed_reward", apiResult));
            }

            @Override
            public void onError(ApiResult apiResult) {
                resultCode.postValue(new Pair<>("failed", apiResult));
            }
        });
    }
}
