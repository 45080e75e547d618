/*
 * Lists achievements in a RecyclerView fed by the AchievementViewModel scoped to the host
 * activity, so the activity and both tabs share one instance. onCreateView builds the adapter from
 * the language argument and the view-model's list style and layout. It then calls bind, which
 * subclasses override to choose which list to observe and what a tap does.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementViewModel;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.RewardsAdapter;

/**
 * The "Available" tab: the achievements still to win; tapping a completed one claims its reward.
 */
public class AvailableAchievementsTab extends Fragment {

    /**
     * The language travels in the arguments, which the framework restores when the fragment is
     * recreated.
     */
    public static AvailableAchievementsTab newInstance(String language) {
        return withLanguage(new AvailableAchievementsTab(), language);
    }

    /**
     * Shared by both tabs; it replaces any arguments the fragment already had.
     */
    static <T extends Fragment> T withLanguage(T fragment, String language) {
        final Bundle args = new Bundle();
        args.putString("language", language);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, or this cast fails.
        final RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_achievement_tab, container, false);
        // Scoped to requireActivity(), so it is the same instance the activity filled through
        // setAll.
        final AchievementViewModel viewModel = new ViewModelProvider(requireActivity()).get(AchievementViewModel.class);
        final RewardsAdapter adapter = new RewardsAdapter(requireArguments().getString("language"), viewModel.list, viewModel.layout);
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.setAdapter(adapter);
        bind(adapter, viewModel);
        return view;
    }

    void bind(RewardsAdapter adapter, AchievementViewModel viewModel) {
        // Only rewards whose status is "completed" are claimed; taps on any other reward do
        // nothing.
        adapter.clickListener = reward -> {
            if ("completed".equals(reward.getStatus())) {
                viewModel.claim(reward);
            }
        };
        // Observing with the view's lifecycle stops updates once the view is destroyed, and avoids
        // stacked observers when the view is recreated.
        viewModel.available.observe(getViewLifecycleOwner(), adapter::submitList);
    }
}
