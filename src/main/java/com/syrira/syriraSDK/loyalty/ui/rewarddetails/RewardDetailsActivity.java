/*
 * Shows the rewards of one reward group and runs the redeem flow for them. onCreate reads the
 * group id and starting points from the launch intent, builds RewardDetailsViewModel and observes
 * its rendered state, redeem result, redeem state and progress flag. A list click stores the
 * reward id on the view model and loads that reward. The result opens a RedeemFragment under
 * "redeem_tag" with reason 3, and confirming it starts the redemption. On completion the dialog is
 * dismissed and a success dialog with reason 5 is shown, and confirming that one reloads the
 * group.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.loyalty.viewmodel.LoyaltyViewModelFactory;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;
import com.syrira.syriraSDK.loyalty.model.loyalty.RewardGroup;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;
import com.syrira.syriraSDK.loyalty.ui.adapter.ClickListener;
import com.syrira.syriraSDK.utils.EventTracker;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public class RewardDetailsActivity extends BaseLoyaltyActivity implements RedeemFragment.DialogResultListener, ClickListener<Reward> {


    private RewardDetailsViewModel viewModel;
    private WPTextView pointsTextView;
    private RewardListAdapter rewardAdapter;
    /**
     * Set only in onCreate from the launch bundle, so it stays null when the intent carries no
     * bundle, and it is passed unchanged to every group load.
     */
    private String rewardGroupId;


    // Creating new intent
    public static Intent newIntent(Context context, String rewardGroupId, long currentPoints) {
        // The values go into a nested Bundle under the "bundle" extra, and onCreate reads back the
        // same three keys.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, RewardDetailsActivity.class);
        // If an instance of this activity is already in the task, the activities above it are
        // cleared and that instance is reused rather than a new one created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putString("rewardGroupId", rewardGroupId);
        bundle.putLong("currentPoints", currentPoints);
        intent.putExtra("bundle", bundle);
        return intent;
    }


    @Override
    public final String getScreenName() {
        return "RewardGroup";
    }


    @Override
    public final int getLayoutId() {
        // A layout value of 2 selects the alternate base layout, and renderState also uses that
        // value to decide whether to apply the glow background. A missing config falls back to the
        // default layout.
        if (appConfig != null && appConfig.getLoyalty() != null && appConfig.getLoyalty().getLayout() == 2)
            return R.layout.activity_base2;
        else
            return R.layout.activity_base;
    }

    @Override
    public final RefreshCallback getRefreshCallback() {
        // Pull to refresh goes through loadRewardGroupIfNeeded, so the view model decides whether
        // a request is actually made.
        return this::loadRewardGroup;
    }

    @Override
    public final void onDialogNegative(int reason) {

    }

    //Take action on the Dialog button events
    @Override
    public final void onDialogPositive(int reason) {
        if (viewModel == null) {
            return;
        }

        // An empty rewardId means no reward was picked from the list, so the positive answer only
        // closes the open dialog.
        if (viewModel.rewardId.isEmpty()) {
            refreshView();
            return;
        }
        Logger.debug("User Accepts the Reward with ID : " + viewModel.rewardId);

        // After we receive the trigger , we follow on the redemption of the rewards
        if (reason == 3) {
            // Reason 3 comes from the confirmation dialog opened in showRedeemResult. Reason 5
            // comes from the success dialog, and reloading the group refreshes the points and the
            // list.
            viewModel.redeem(viewModel.rewardId);
        } else if (reason == 5) {
            viewModel.loadRewardGroup(rewardGroupId);
        }
    }


    /**
     * The branches match the literal state strings posted by the view model. Any other value falls
     * through every check and changes nothing.
     */
    private void handleRewardState(Pair<String, ApiResult> pair) {
        String redeemState = pair.first;
        if (redeemState.equals("stated")) {
            try {
                // The confirmation dialog is found by its tag so it can be switched to its
                // in-progress look rather than being replaced.
                RedeemFragment redeemDialog = (RedeemFragment) getSupportFragmentManager().findFragmentByTag("redeem_tag");
                if (redeemDialog != null && redeemDialog.isAdded()) {
                    redeemDialog.redeemStarted();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (redeemState.equals("completed_reward") || redeemState.equals("completed_points")) {
            // The confirmation dialog is dismissed first so the success dialog, which uses the
            // same tag, is not stacked on top of it.
            refreshView();

            // Redeem Success
            try {
                RedeemFragment redeemDialog = RedeemFragment.newInstance(200, 5);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(redeemDialog, "redeem_tag");
                // commitAllowingStateLoss keeps a result that arrives after the state has been
                // saved from throwing, but the dialog may then not survive a restore.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

        if (redeemState.equals("failed")) {
            refreshView();
            // The dialog is always dismissed on failure, but an error is shown only when an
            // ApiResult came with the state.
            if (pair.second != null) {
                showError(pair.second);
            }
        }
    }


    /**
     *  Shows the progress bar and hides the reward list, or the other way around.
     */
    private void showProgress(Boolean showProgress) {
        // The progress bar and the list are always shown in opposite states.
        findViewById(R.id.progress_bar).setVisibility(showProgress ? View.VISIBLE : View.GONE);
        findViewById(R.id.recycler_view).setVisibility(showProgress ? View.GONE : View.VISIBLE);
    }

    /**
     *  Renders the title, the current points, the background and the reward list.
     */
    private void renderState(HashMap<String, Object> state) {
     // With no title in the state, the translated "spend_points" text is used.
     if (state.get("title") == null)
            setTitle(translator.translate("spend_points"));
        else {
            setTitle((WPText) Objects.requireNonNull(state.get("title")));
        }

        Pair<Long, WPText> pointsPair = (Pair<Long, WPText>) state.get("points");
        if (pointsPair != null) {
            long currentPoints = pointsPair.first;
            WPText wpText = pointsPair.second;
            // localeIndex picks the text for the current language. A null entry skips the whole
            // points block, and then the adapter's points are not updated either.
            String pointsText = wpText.getText().get(localeIndex);
            if (pointsText != null) {
                // The number is grouped with US separators whatever the device locale, so 12345
                // points fill the placeholder as "12,345".
                pointsText = pointsText.replace("$$CURRENT_POINTS$$", NumberFormat.getIntegerInstance(Locale.US).format(currentPoints));
                pointsTextView.setText(pointsText)
                        .applyStyle(wpText.getStyle());
                pointsTextView.setVisibility(View.VISIBLE);
                if (rewardAdapter != null) {
                    // The adapter receives the same points value that the header shows.
                    rewardAdapter.setCurrentPoints(currentPoints);
                }
            }
        }


        WPStyle pageStyle = (WPStyle) state.get("background");
        if (appConfig.getLoyalty() != null && appConfig.getLoyalty().getLayout() == 2)
            glowView.setGlowBackground(pageStyle);


        // The list is handed over exactly as it sits in the state map, including when that entry
        // is absent.
        List<Reward> rewards = (List<Reward>) state.get("rewards");
        if (rewardAdapter != null) {
            rewardAdapter.submitList(rewards);
        }
    }

    private void loadRewardGroup() {
        viewModel.loadRewardGroupIfNeeded(rewardGroupId);
    }


    public void showRedeemResult(JSONObject redeemResult) {
        try {
            // The JSON is wrapped in an ApiResult with status 200 so the dialog gets the same type
            // as a network response. Reason 3 makes its positive button start the redemption.
            ApiResult apiResult = new ApiResult(200, redeemResult.toString());
            RedeemFragment redeemDialog = RedeemFragment.newInstance(apiResult, 3);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(redeemDialog, "redeem_tag");
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses the redeem dialog if one is attached. The data is not reloaded here.
     */
    private void refreshView() {
        try {
            RedeemFragment redeemDialog = (RedeemFragment) getSupportFragmentManager().findFragmentByTag("redeem_tag");
            if (redeemDialog != null && redeemDialog.isAdded()) {
                redeemDialog.dismissAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int position, Reward reward) {
        // Clicks are ignored when the price is above the current points. With 300 points, a 500
        // point reward does nothing, while a 300 point reward proceeds.
        if (viewModel != null && reward.getPrice().getPoints() <= viewModel.getCurrentPoints()) {
            // The id is stored before loading so that onDialogPositive knows which reward to
            // redeem once the user confirms.
            viewModel.rewardId = reward.getId();
            EventTracker.getInstance().track(this, "claimButtonClicked");
            viewModel.loadReward(reward.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long currentPoints = 0;
        // The extras are read before super.onCreate, so rewardGroupId is already set during the
        // base class setup.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            bundle.setClassLoader(RewardGroup.class.getClassLoader());
            rewardGroupId = bundle.getString("rewardGroupId");
            currentPoints = bundle.getLong("currentPoints");
        }
        super.onCreate(savedInstanceState);
        LoyaltyViewModelFactory loyaltyViewModelFactory = new LoyaltyViewModelFactory(this, savedInstanceState, Syrira.getInstance().networkManager, Syrira.getInstance().sSessionHandler);
        viewModel = new ViewModelProvider(this, loyaltyViewModelFactory).get(RewardDetailsViewModel.class);
        // The launch points are written again on every create. After a configuration change the
        // provider returns the same view model, and its points are reset to the intent value.
        viewModel.setCurrentPoints(currentPoints);
        viewModel.getRewardDetails().observe(this, this::renderState);
        viewModel.getRedeemResult().observe(this, this::showRedeemResult);

        viewModel.getRedeemState().observe(this, this::handleRewardState);
        viewModel.getRewardGroupShowProgress().observe(this, this::showProgress);
        pointsTextView = findViewById(R.id.points_textView);
        // Without a loyalty config no adapter is created, which is why renderState checks
        // rewardAdapter for null.
        if (appConfig.getLoyalty() != null) {

            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            rewardAdapter = new RewardListAdapter(localeIndex, translator, appConfig.getLoyalty().getList(), appConfig.getLoyalty().getLayout());
            rewardAdapter.setClickListener(this);
            WPAsset enabledButtonAsset = appConfig.getLoyalty().getButtons().getEnabledButton().getBackground();
            WPAsset disabledButtonAsset = appConfig.getLoyalty().getButtons().getDisabledButton().getBackground();
            rewardAdapter.setButtonAssets(enabledButtonAsset, disabledButtonAsset);
            recyclerView.setAdapter(rewardAdapter);
        }
    }


    // Dismisses a visible redeem dialog when the activity comes back to the foreground.
    @Override
    public void onRestart() {
        super.onRestart();
        refreshView();
    }
}
