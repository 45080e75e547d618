/*
 * Collects two independently loaded pieces, the reward group and the how-to-win item, and merges
 * them into one map for the screen. Each setter stores its piece, posts it on its own LiveData and
 * rebuilds the map. The map is posted only once the how-to-win item exists, so the reward group
 * alone yields no combined data. The setters are synchronized and use postValue, so loads that
 * finish on other threads can't interleave their writes with a rebuild.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.model.loyalty.DetailView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Item;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import java.util.HashMap;

/**
 * Earn points screen data: the first reward group's title and background, and the how-to-win item
 * whose rewards are listed ({@link #dataLiveData} keys "title", "background", "howToWin").
 */
public class EarnPointsViewModel extends ViewModel {

    public final ItemsRepository repository;
    public final MutableLiveData<Item> rewardGroupLiveData = new MutableLiveData<>();
    public final MutableLiveData<ApiResult> rewardGroupStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<Item> rewardsLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    public final MutableLiveData<HashMap<String, Object>> dataLiveData = new MutableLiveData<>();
    private Item rewardGroup;
    private Item howToWin;

    public EarnPointsViewModel(SavedStateHandle handle, NetworkManager networkManager, SessionHandler sessionHandler) {
        // Every fetch of this view-model goes through this repository, built on the given
        // NetworkManager.
        repository = new ItemsRepository(networkManager);
    }

    synchronized void setRewardGroup(Item group) {
        rewardGroup = group;
        rewardGroupLiveData.postValue(group);
        publish();
    }

    synchronized void setHowToWin(Item item) {
        howToWin = item;
        rewardsLiveData.postValue(item);
        // Loading ends when the how-to-win item arrives, whether or not the reward group has
        // arrived yet.
        loadingState.postValue(Boolean.FALSE);
        publish();
    }

    /**
     * Both callers are synchronized, so this reads a consistent pair of pieces.
     */
    private void publish() {
        if (howToWin == null) {
            return;
        }
        final HashMap<String, Object> data = new HashMap<>();
        data.put("howToWin", howToWin);
        // Without a group the map holds only "howToWin". When the group arrives later,
        // setRewardGroup republishes with "title" and "background" added.
        if (rewardGroup != null) {
            final DetailView view = rewardGroup.getAssets().getDetailView();
            data.put("title", view.getTitle());
            // When the detail view has no background, the "background" key is still present, with
            // a null value.
            data.put("background", view.getBackground() == null ? null : view.getBackground().getGradient().getStyle());
        }
        // A new map is built on each publish, so a map already delivered to observers is never
        // changed.
        dataLiveData.postValue(data);
    }
}
