/*
 * Shows one image loaded from a URL given at creation. newInstance stores the URL in the
 * arguments, which survive recreation. onCreateView builds a WPImageView in code and asks the
 * SDK's image loader to fill it.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;

import java.util.Collections;

/** The main menu's completed quest: its completed view's background image. */
public class CompletedQuestFragment extends Fragment {

    /**
     * A null URL is stored as it is and later handed to the loader inside a one-element list.
     */
    public static CompletedQuestFragment newInstance(String backgroundUrl) {
        final Bundle args = new Bundle();
        args.putString("backgroundUrl", backgroundUrl);
        final CompletedQuestFragment fragment = new CompletedQuestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout file is used; the image view is the fragment's whole view.
        final WPImageView image = new WPImageView(requireContext());
        Syrira.getInstance().getImageLoader().loadImages(
                Collections.singletonList(requireArguments().getString("backgroundUrl")), image);
        return image;
    }
}
