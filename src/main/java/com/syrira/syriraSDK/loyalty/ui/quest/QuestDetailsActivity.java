/*
 * Detail screen for one quest, identified by the quest ID and position passed in its launch
 * intent. onCreate attaches five observers to a QuestViewModel and stacks a QuestAdapter above a
 * QuestDetailAdapter in one RecyclerView; the base activity's refresh callback runs loadQuest.
 * When a quest arrives, bindQuest gives it to both adapters, and the busy and selected-position
 * values are copied onto the detail adapter. Reward claims arrive through onClick or
 * onRewardClaimed and go to viewModel.claimReward. Closing the redeem dialog either way clears
 * busy and reloads the quest.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.viewmodel.LoyaltyViewModelFactory;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.DetailView;
import com.syrira.syriraSDK.loyalty.model.quest.Group;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;
import com.syrira.syriraSDK.loyalty.ui.adapter.ClickListener;
import com.syrira.syriraSDK.loyalty.ui.adapter.ItemClickListener;
import com.syrira.syriraSDK.utils.EventTracker;

public class QuestDetailsActivity extends BaseLoyaltyActivity implements RedeemFragment.DialogResultListener, ClickListener<String>, ItemClickListener {

    private String questId;
    private int position;
    private QuestViewModel viewModel;
    private QuestAdapter questAdapter;
    private QuestDetailAdapter detailAdapter;

    /**
     * Unlike the other screens, the ID and position are plain top-level extras, not a nested
     * bundle.
     */
    public static Intent newIntent(Context context, String questId, int position) {

        Intent intent = new Intent(context, QuestDetailsActivity.class);
        intent.putExtra("questId", questId);
        intent.putExtra("position", position);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;

    }

    /**
     * A null or empty questId means no load; an existing quest value also skips the load, so
     * refreshes do not refetch it.
     */
    private void loadQuest() {

        if (TextUtils.isEmpty(questId)) {
            return;
        }

        if (viewModel.questLiveData.getValue() == null) {
            viewModel.load(questId, position);
        }
    }

    private void handleQuestEvent(Pair<String, ApiResult> eventPair) {

        String event = eventPair.first;
        // "stated" events need no action.
        if (event.equals("stated")) {
            return;
        }

        // Both completion events are shown through showError with their result, even though they
        // report success.
        if (event.equals("completed_reward") || event.equals("completed_points")) {
            showError(eventPair.second);
            return;
        }

        // A "failed" event without a result is ignored, and so is any event name not matched
        // above.
        if (event.equals("failed")) {
            if (eventPair.second != null) {
                showError(eventPair.second);
            }
        }
    }

    private void bindQuest(Quest quest) {

        if(appConfig.getLoyalty() == null) return;

        // Both the background and the title depend on the quest's assets; a quest without assets
        // fails here.
        DetailView detailView = quest.getAssets().getDetailView();

        if (appConfig.getLoyalty().getLayout() == 2 && detailView != null && detailView.getBackground() != null) {
            // The gradient is cast to WPColor; the glow is applied only on layout 2 and only when
            // the cast value is not null.
            WPColor color = (WPColor) detailView.getBackground().getGradient();
            if (color != null) {
                glowView.setGlowBackground(color.getStyle());
            }
        }

        // The title comes from the first quest group only; with no groups, the current title is
        // left unchanged.
        if (quest.getQuestGroups().size() > 0) {
            Group group = quest.getQuestGroups().get(0);

            WPText title = group.getAssets().getInfoView().getTitle();
            if (title == null) {
                setTitle(translator.translate("quest_title"));
            } else {
                // localeIndex picks which translation in the title's text list is shown.
                setTitle(title.getText().get(localeIndex));
            }

        }

        // Both adapters hold the same quest object and are fully refreshed, so header and detail
        // rows always show one state.
        questAdapter.quest = quest;
        questAdapter.notifyDataSetChanged();

        detailAdapter.quest = quest;
        detailAdapter.notifyDataSetChanged();

    }

    /**
     * Only sets the field; rows see the new value the next time they are bound, for example after
     * bindQuest refreshes the adapters.
     */
    private void setBusy(Boolean busy) {
        detailAdapter.busy = busy;
    }

    private void setSelectedPosition(Integer position) {
        detailAdapter.selectedPosition = position;
    }

    /**
     * The progress bar and the list are never visible together.
     */
    private void setLoadingVisible(Boolean loading) {
        findViewById(R.id.progress_bar).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.recycler_view).setVisibility(loading ? View.GONE : View.VISIBLE);
    }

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
        return () -> loadQuest();
    }

    @Override
    public final String getScreenName() {
        return "Quest";
    }

    @Override
    public final void onDialogPositive(int which) {
        // Same steps as onDialogNegative: busy is cleared, then the quest is reloaded
        // unconditionally, unlike loadQuest, which skips the load when a value already exists.
        if (viewModel != null) {
            viewModel.busyLiveData.setValue(false);
            viewModel.load(questId, this.position);
        }
    }

    @Override
    public final void onRewardClaimed(String rewardId) {
        EventTracker.getInstance().track(this, "claimButtonClicked");

        viewModel.claimReward(rewardId);
    }

    @Override
    public final void onDialogNegative(int which) {
        if (viewModel != null) {
            viewModel.busyLiveData.setValue(false);
            viewModel.load(questId, this.position);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // get parameters
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.questId = extras.getString("questId");
            // Without a "position" extra, the position defaults to 0.
            this.position = extras.getInt("position");
        }

        // create base.activity
        super.onCreate(savedInstanceState);

        // create view-model
        final LoyaltyViewModelFactory factory = new LoyaltyViewModelFactory(this, savedInstanceState,
                Syrira.getInstance().networkManager, Syrira.getInstance().sSessionHandler);
        viewModel = new ViewModelProvider(this, factory).get(QuestViewModel.class);

        // observe view-model
        viewModel.questLiveData.observe(this, this::bindQuest);
        viewModel.eventLiveData.observe(this, this::handleQuestEvent);
        viewModel.loadingLiveData.observe(this, this::setLoadingVisible);
        viewModel.busyLiveData.observe(this, this::setBusy);
        viewModel.selectedPosition.observe(this, this::setSelectedPosition);

        // create quest adapter
        if(appConfig.getLoyalty() != null) {
            final RecyclerView view = findViewById(R.id.recycler_view);
            view.setLayoutManager(new LinearLayoutManager(this));

            questAdapter = new QuestAdapter(localeIndex, appConfig.getLoyalty().getLayout());
            detailAdapter = new QuestDetailAdapter(localeIndex, translator, appConfig.getLoyalty().getList(), appConfig.getLoyalty().getLayout());

            questAdapter.clickListener = this;
            detailAdapter.clickListener = this;

            // The quest adapter's rows come first, followed by the detail adapter's rows, in one
            // scrolling list.
            ConcatAdapter concatAdapter = new ConcatAdapter(questAdapter, detailAdapter);
            view.setAdapter(concatAdapter);
        }
    }

    @Override
    public void onClick(int position, String rewardId) {
        // The tapped position is recorded before the claim so the detail adapter can mark which
        // row is being claimed.
        viewModel.selectedPosition.setValue(position);
        EventTracker.getInstance().track(this, "claimButtonClicked");
        viewModel.claimReward(rewardId);
    }
}
