/*
 * Shows one featured offer from the featuredData list of the activity-scoped MainMenuViewModel.
 * The observer walks the offers in order and binds the first that has assets and that accepts()
 * approves. accepts, bind and show are protected, so subclasses can pick other offers or other
 * assets and still reuse show. The locale and layout direction come from arguments set by
 * newInstance or withArguments; without them requireArguments throws.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.FeaturedView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offer;

/**
 * The main menu's featured offer (happy hour, scratch, achievements): its featured view's
 * background, icon and description, from the menu's view-model.
 */
public class FeaturedFragment extends Fragment {

    protected String localeIndex;

    public static FeaturedFragment newInstance(String localeIndex, boolean rightToLeft) {
        return withArguments(new FeaturedFragment(), localeIndex, rightToLeft);
    }

    /**
     * Generic, so a subclass gets the same two arguments and keeps its own type.
     */
    static <F extends Fragment> F withArguments(F fragment, String localeIndex, boolean rightToLeft) {
        final Bundle args = new Bundle();
        args.putString("localeIndex", localeIndex);
        args.putBoolean("rightToLeft", rightToLeft);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_featured, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        localeIndex = requireArguments().getString("localeIndex");
        // The direction comes from the argument, not from the device's layout direction.
        view.setLayoutDirection(requireArguments().getBoolean("rightToLeft") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // Scoped to the activity, so this fragment sees the same view-model instance as the
        // activity's other fragments. Observing with the view's lifecycle stops updates once the
        // view is destroyed.
        new ViewModelProvider(requireActivity()).get(MainMenuViewModel.class).featuredData
                .observe(getViewLifecycleOwner(), offers -> {
                    for (Offer offer : offers) {
                        // Assets are checked before accepts, which reads them without a check. If
                        // no offer matches, the views keep what they showed before.
                        if (offer.getAssets() != null && accepts(offer)) {
                            bind(view, offer);
                            // Stops at the first match, so later offers are ignored.
                            return;
                        }
                    }
                });
    }

    protected boolean accepts(Offer offer) {
        // QUEST offers are excluded, and any other offer needs a featured view.
        return !"QUEST".equals(offer.getType()) && offer.getAssets().getFeaturedView() != null;
    }

    protected void bind(View view, Offer offer) {
        final FeaturedView featuredView = offer.getAssets().getFeaturedView();
        show(view, featuredView.getBackground(), featuredView.getIcon(), featuredView.getDescription());
    }

    protected final void show(View view, WPAsset background, WPImage icon, WPText description) {
        final WPImageView backgroundView = view.findViewById(R.id.featured_background);
        // A background that is neither a WPColor nor a WPImage, or is null, leaves the background
        // view untouched.
        if (background instanceof WPColor) {
            backgroundView.setColorStyle(background.getStyle().getColor());
        } else if (background instanceof WPImage) {
            Syrira.getInstance().getImageLoader().loadImages(((WPImage) background).getUrl(localeIndex), backgroundView);
        }
        // A null icon or description leaves that view untouched, so after an update it may still
        // show the earlier offer's content.
        if (icon != null) {
            Syrira.getInstance().getImageLoader().loadImages(icon.getUrl(localeIndex),
                    (WPImageView) view.findViewById(R.id.featured_icon));
        }
        if (description != null) {
            ((WPTextView) view.findViewById(R.id.featured_description))
                    .setText(description.getText().get(localeIndex)).applyStyle(description.getStyle());
        }
    }
}
