/*
 * Screen listing the rewards a user can earn points with, for the reward group IDs passed in its
 * launch intent. onCreate reads the IDs, builds an EarnPointsViewModel and a RewardsAdapter, then
 * observes the view model's data map and loading flag. The refresh callback given to the base
 * activity runs loadRewards, which asks the view model's repository for the first reward group and
 * for the rewards list. Results come back through dataLiveData into bindData, which sets the
 * title, an optional glow background and the adapter's list.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.viewmodel.LoyaltyViewModelFactory;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class EarnPointsActivity extends BaseLoyaltyActivity {

    private RewardsAdapter adapter;
    private EarnPointsViewModel viewModel;
    private ArrayList<String> rewardGroupIds;

    /**
     * The IDs go inside a nested Bundle under the "bundle" extra; onCreate reads them back with
     * the same two keys.
     */
    public static Intent newIntent(Context context, @NonNull ArrayList<String> rewardGroupIds) {

        // construct bundle with the reward group IDs.
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("earn_rewardGroup_ids", rewardGroupIds);

        // construct intent
        final Intent intent = new Intent(context, EarnPointsActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already on the back stack is brought forward
        // and the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Called only through the refresh callback; each request is skipped when its LiveData already
     * holds a value, so repeated refreshes do not refetch data already shown.
     */
    private void loadRewards() {

        if(rewardGroupIds.size() > 0) {
            if (rewardGroupIds != null && !rewardGroupIds.isEmpty()) {
                // request the first reward group unless it is already known
                if (viewModel.rewardGroupLiveData.getValue() == null && viewModel.rewardGroupStateLiveData.getValue() == null) {
                    viewModel.repository.fetchItem(rewardGroupIds.get(0), "REWARD_GROUP", new RewardGroupCallback(viewModel));
                }
                // request the rewards list unless it is already loaded
                if (viewModel.rewardsLiveData.getValue() == null) {
                    // The loading flag is posted before the fetch so the progress bar shows while
                    // the rewards list is requested; the fetch receives the whole ID list, not
                    // only the first ID.
                    viewModel.loadingState.postValue(Boolean.TRUE);
                    viewModel.repository.fetchItems(rewardGroupIds, "REWARD_GROUP", "2", "1", new HowToWinCallback(viewModel));
                }
            }
        }
    }

    private void setProgressVisible(Boolean visible) {
        findViewById(R.id.progress_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects a map with the keys "title" (WPText), "background" (WPStyle) and "howToWin" (Item);
     * title and background are optional, but a missing "howToWin" makes requireNonNull throw
     * NullPointerException.
     */
    private void bindData(HashMap data) {

        if(data.get("title") == null) {
            // With no title in the data, the translated "learn_how_to_win_points" text is used
            // instead.
            setTitle(translator.translate("learn_how_to_win_points"));
        } else {
            setTitle((WPText)Objects.requireNonNull(data.get("title")));
        }

        WPStyle style = null;
        if(data.get("background") != null) {
            style = (WPStyle) data.get("background");
        }

        // Only layout 2 has a glow view; the style may still be null here when the data has no
        // background.
        if(appConfig.getLoyalty().getLayout() == 2){
            glowView.setGlowBackground(style);
        }

        Item howToWin = (Item) Objects.requireNonNull(data.get("howToWin"));
        adapter.submitList(howToWin.getRewards());

    }

    /**
     * Layout 2 selects activity_base2; any other value, or a missing config or loyalty section,
     * falls back to activity_base.
     */
    @Override
    public final int getLayoutId() {
        if (appConfig == null || appConfig.getLoyalty() == null) {
            return R.layout.activity_base;
        }

        if(appConfig.getLoyalty().getLayout() == 2){
            return R.layout.activity_base2;
        }
        return R.layout.activity_base;
    }

    @Override
    public final RefreshCallback getRefreshCallback() {
        return () -> loadRewards();
    }

    @Override
    public final String getScreenName() {
        return "Earn";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // get parameters
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            rewardGroupIds = bundle.getStringArrayList("earn_rewardGroup_ids");
        }

        // create base.activity
        super.onCreate(savedInstanceState);

        // create view-model
        final LoyaltyViewModelFactory factory = new LoyaltyViewModelFactory(this, savedInstanceState,
                Syrira.getInstance().networkManager, Syrira.getInstance().sSessionHandler);
        viewModel = new ViewModelProvider(this, factory).get(EarnPointsViewModel.class);

        final RecyclerView view = findViewById(R.id.recycler_view);
        // The adapter takes the list and layout settings from appConfig's loyalty section, so that
        // section must be present here.
        adapter = new RewardsAdapter( localeIndex,appConfig.getLoyalty().getList(), appConfig.getLoyalty().getLayout());
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);

        // observe view-model
        viewModel.dataLiveData.observe(this, this::bindData);
        // The progress bar follows loadingState, which loadRewards sets to true before each
        // rewards request.
        viewModel.loadingState.observe(this, this::setProgressVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces every visible row to rebind on return to the screen, even when the list itself
        // has not changed.
        adapter.notifyDataSetChanged();
    }
}
