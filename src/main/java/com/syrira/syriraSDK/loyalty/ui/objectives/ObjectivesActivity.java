/*
 * Screen showing the objectives of one offer, whose ID arrives in the launch intent. onCreate
 * reads the ID, creates an ObjectivesViewModel, sends its failures to showError, and binds its
 * objectives list to an ObjectivesAdapter. It then requests the offer's objectives from the
 * repository, and ObjectivesCallback delivers the results back into the view model.
 */
package com.syrira.syriraSDK.loyalty.ui.objectives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.viewmodel.LoyaltyViewModelFactory;

import java.util.ArrayList;

public class ObjectivesActivity extends BaseLoyaltyActivity {

    /**
     * The same key is written by newIntent and read in onCreate, inside the nested "bundle" extra.
     */
    private static String OFFER_ID_KEY = "offer_id";

    private ObjectivesViewModel viewModel;
    private String offerId;

    public static Intent newIntent(Context context, String offerId) {

        // construct bundle with the offer ID.
        final Bundle bundle = new Bundle();
        bundle.putString(OFFER_ID_KEY, offerId);

        // construct intent
        final Intent intent = new Intent(context, ObjectivesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", bundle);
        return intent;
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
        // No refresh callback is given to the base activity, so the only request is the one sent
        // from onCreate.
        return null;
    }

    @Override
    public final String getScreenName() {
        return "Objectives";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // get parameters
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // Without the "bundle" extra, offerId stays null and the request below is sent with a
            // single null ID.
            offerId = bundle.getString(OFFER_ID_KEY);
        }

        // create base.activity
        super.onCreate(savedInstanceState);

        // create view-model
        final LoyaltyViewModelFactory factory = new LoyaltyViewModelFactory(this, savedInstanceState,
                Syrira.getInstance().networkManager, null);
        viewModel = new ViewModelProvider(this, factory).get(ObjectivesViewModel.class);
        viewModel.failure.observe(this, this::showError);

        if(appConfig.getLoyalty() != null) {
            final RecyclerView view = findViewById(R.id.recycler_view);
            view.setLayoutManager(new LinearLayoutManager(this));
            view.setAdapter(new ObjectivesAdapter(localeIndex));
            // submitList is bound to this adapter instance, so each new objectives list replaces
            // the rows through it.
            viewModel.objectives.observe(this, ((ObjectivesAdapter) view.getAdapter())::submitList);
        }

        // request the offer's objectives
        final ArrayList<String> offerIds = new ArrayList<>();
        offerIds.add(offerId);
        // The request is sent on every onCreate, including recreation, without checking whether
        // objectives already hold a value.
        viewModel.repository.fetchItems(offerIds, "OFFER", "2", "1", new ObjectivesCallback(viewModel));
    }
}
