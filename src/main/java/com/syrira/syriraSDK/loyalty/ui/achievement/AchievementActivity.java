/*
 * A screen that shows achievements in two tabs, available and history, each a fragment swapped
 * into R.id.framelayout. The achievement id and reward group ids arrive in a nested bundle written
 * by newIntent and read in onCreate. A view model built by AchievementViewModelFactory loads the
 * data, and its LiveData drive the header, error display and loading indicator. Tabs, colors and
 * font come from appConfig's loyalty config; without it no tabs are built and loadContent returns
 * early. Redeem dialog results reload the reward groups.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.ui.achievement.tabs.AvailableAchievementsTab;
import com.syrira.syriraSDK.loyalty.ui.achievement.tabs.AchievementHistoryTab;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;
import com.syrira.syriraSDK.loyalty.viewmodel.AchievementViewModelFactory;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.utils.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class AchievementActivity extends BaseLoyaltyActivity implements TabLayout.OnTabSelectedListener, RedeemFragment.DialogResultListener {
    private TabLayout tabLayout;
    private AchievementViewModel viewModel;
    private String achievementId;
    private ArrayList<String> rewardGroupIds;

    public static Intent newIntent(Context context, String achievementId, ArrayList<String> rewardGroupIds){
        Bundle bundle = new Bundle();
        bundle.putString("ach_id", achievementId);
        bundle.putStringArrayList("rewardGroup_ids", rewardGroupIds);

        Intent intent = new Intent(context, AchievementActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance on the back stack to the
        // front and removes the activities above it, instead of stacking a duplicate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("bundle", bundle);
        return intent;
    }

    private void loadContent(){
        if (appConfig.getLoyalty() == null) { // no tabs to load into (see onCreate)
            return;
        }
        // Runs as the refresh callback. It hands the configured list and layout to the view model
        // before loading the given achievement and reward groups.
        viewModel.setAll(appConfig.getLoyalty().getList(), appConfig.getLoyalty().getLayout());

        viewModel.load(achievementId, rewardGroupIds);

        // If tab 0 is already selected, select() reaches only onTabReselected, which does nothing.
        // So the fragment is shown directly first.
        showTabFragment(0);
        Objects.requireNonNull(tabLayout.getTabAt(0)).select();
    }

    /**
     * Method responsible to create a new fragment instance for the selected tab
     *
     * @param position specifies the selected tab
     */
    private void showTabFragment(int position) {
        // Positions other than 0 and 1 show nothing.
        if(position == 0)
            showFragment(AvailableAchievementsTab.newInstance(localeIndex));
        else if(position==1)
            showFragment(AchievementHistoryTab.newInstance(localeIndex));
    }

    private void applyHeader(HashMap<String, Object> header) {
        // Applied only when the header map has exactly four entries. A null title falls back to
        // the translated "achievement_title", and the background is used only by the glow view of
        // layout 2.
        if(header.size() == 4) {
            if(header.get("title") == null)
                setTitle(translator.translate("achievement_title"));
            else
                setTitle(Objects.requireNonNull((WPText) header.get("title")));

            WPStyle style = (WPStyle) header.get("background");

            if(appConfig.getLoyalty().getLayout() == 2)
                glowView.setGlowBackground(style);
        }
    }

    /**
     * Method create and or show specified fragment
     *
     * @param fragment specifies fragment to be created and or show
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.framelayout, fragment);
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Allowing state loss lets a refresh swap fragments even after the activity's state is
        // saved, without throwing; that swap may then be lost on restore.
        t.commitAllowingStateLoss();
    }

    private void setLoadingVisible(Boolean visible) {
        // The progress bar and the content container are shown alternately, never both at once.
        findViewById(R.id.progress_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.linearLayout).setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void handleResultPair(Pair<String, ApiResult> resultPair) {
        String result = resultPair.first;
        ApiResult data;
        // "stated" does nothing, "completed_points" reports a synthetic result with code 200, and
        // "completed_reward" passes the payload through. "failed" reports only a non-null payload,
        // and any other value is ignored.
        switch (result) {
            case "stated":
                break;

            case "completed_points":
                data = new ApiResult();
                data.resultCode = 200;
                showError(data);
                break;

            case "completed_reward":
                showError(resultPair.second);
                break;

            case "failed":
                if (resultPair.second != null) showError(resultPair.second);
                break;
        }
    }

    @Override
    public final String getScreenName() {
        return "Achievement";
    }

    @Override
    public final int getLayoutId() {
        // Layout 2 selects activity_achievement2; a missing config or loyalty section falls back
        // to the default layout.
        return (appConfig != null && appConfig.getLoyalty() != null) ? (appConfig.getLoyalty().getLayout() == 2) ? R.layout.activity_achievement2 : R.layout.activity_achievement : R.layout.activity_achievement;
    }

    @Override
    public final RefreshCallback getRefreshCallback() {
        return this::loadContent;
    }

    @Override
    public final void onDialogPositive(int which) {
        // Whatever the redeem dialog outcome, the loaded flag is reset and the reward groups are
        // fetched again so the screen reflects any change.
        viewModel.rewardGroupsLoaded.setValue(false);
        viewModel.loadRewardGroups(rewardGroupIds);
    }

    @Override
    public final void onDialogNegative(int which) {
        viewModel.rewardGroupsLoaded.setValue(false);
        viewModel.loadRewardGroups(rewardGroupIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if(bundle != null) {
            // Both values stay null when the intent carries no bundle.
            achievementId = bundle.getString("ach_id");
            rewardGroupIds = bundle.getStringArrayList("rewardGroup_ids");
        }

        super.onCreate(savedInstanceState);
        AchievementViewModelFactory factory
                = new AchievementViewModelFactory(this, savedInstanceState
                , Syrira.getInstance().networkManager, Syrira.getInstance().sSessionHandler);

        // A provider scoped to this activity returns the same view model across configuration
        // changes, so the observers below attach to the kept data.
        viewModel = new ViewModelProvider(this, factory).get(AchievementViewModel.class);
        viewModel.labels.observe(this, this::applyHeader);
        viewModel.resultCode.observe(this, this::handleResultPair);
        viewModel.progressBarState.observe(this, this::setLoadingVisible);

        if(appConfig.getLoyalty() != null) {
            // One typeface, taken from the selected-tab font, is applied to both tabs.
            Typeface typeface = Syrira.getInstance().getTypeface(appConfig.getLoyalty().getTabs().getSelectedTabText().getStyle().getFont().getFontName());
            tabLayout = findViewById(R.id.tablayout);
            tabLayout.addTab(tabLayout.newTab().setText(translator.translate("available")));
            tabLayout.addTab(tabLayout.newTab().setText(translator.translate("history")));
            // Unselected and selected colors each use the first entry of their color list, parsed
            // by Color.parseColor.
            tabLayout.setTabTextColors(Color.parseColor(appConfig.getLoyalty().getTabs().getUnselectedTabText().getStyle().getColor().getColors().get(0)), Color.parseColor(appConfig.getLoyalty().getTabs().getSelectedTabText().getStyle().getColor().getColors().get(0)));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(appConfig.getLoyalty().getTabs().getSelectedTabText().getStyle().getColor().getColors().get(0)));
            tabLayout.addOnTabSelectedListener(this);
            applyTabTypeface(typeface);
        }

    }

    private void applyTabTypeface(Typeface typeface) {
        // Walks TabLayout's child views, whose first child holds one view per tab. Each
        // AppCompatTextView inside a tab gets the typeface and a text size of 18 sp.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                    ((TextView) tabViewChild).setTextSize(18);
                }
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Swaps in the tab's fragment and records a button click event for each selection.
        showTabFragment(tab.getPosition());
        EventTracker.getInstance().track(getApplicationContext(), "buttonClicked");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
