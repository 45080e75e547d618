/*
 * Shows offers as tiles, taking its list from a shared MutableLiveData that it observes only while
 * attached to a RecyclerView. A new list object replaces items, records loadedAt and rebinds
 * everything. Posting the same object again instead sends TICK to every row, which refreshes only
 * the subtitle. Full binds clear the tile first, then fill it from the offer's info view. A
 * Translator, created with the first view holder, supplies the wording of the remaining time.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.base.Translator;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.InfoView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offer;
import com.syrira.syriraSDK.loyalty.ui.adapter.ClickListener;
import com.syrira.syriraSDK.loyalty.ui.adapter.decor.CustomCardView;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu's tactic tiles: one per offer (info view's title, subtitle, icon and background).
 * The subtitle may hold $$TIME_LEFT$$ (counted down every second), $$MULTIPLIER$$ and $$CURRENCY$$.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    /**
     * Payload marker for partial rebinds. Only its presence matters, since any non-empty payload
     * list is treated as a subtitle refresh.
     */
    private static final Object TICK = new Object();

    /**
     * Key passed to getText().get and getUrl to pick the localized text and image.
     */
    private final String localeIndex;
    private final String currencyCode;
    private final MutableLiveData<List<Offer>> offers;
    private final Observer<List<Offer>> observer = this::onOffers;
    private List<Offer> items = new ArrayList<>();
    /**
     * Time the current list arrived, and the base for each offer's time left. For example,
     * loadedAt 1000 ms with timeLeft 60000 ms gives an end of 61000 ms.
     */
    private long loadedAt;
    /**
     * Created lazily because it needs a Context, which the adapter first receives in
     * onCreateViewHolder.
     */
    private Translator translator;
    /**
     * In dp; it is converted to pixels on each full bind.
     */
    public int cornerRadius;
    /**
     * Called on every tile tap without a null check, so it must be set before tiles can be tapped.
     */
    public ClickListener<Offer> clickListener;

    public OffersAdapter(String localeIndex, String currencyCode, MutableLiveData<List<Offer>> offers) {
        this.localeIndex = localeIndex;
        this.currencyCode = currencyCode;
        this.offers = offers;
    }

    /**
     * Goes through the live data so the observer performs the update, and null becomes an empty
     * list. LiveData's setValue requires the main thread.
     */
    public void setItems(List<Offer> items) {
        offers.setValue(items == null ? new ArrayList<>() : items);
    }

    private void onOffers(List<Offer> list) {
        // Identity check: the same list object posted again counts as a tick, not new data, and
        // leaves loadedAt unchanged.
        if (list == items) {
            notifyItemRangeChanged(0, items.size(), TICK);
            return;
        }
        items = list;
        loadedAt = System.currentTimeMillis();
        // Any new list object, even one with equal contents, rebinds every tile and resets the
        // time-left base.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The RecyclerView's context must be a LifecycleOwner, such as the activity, or this cast
        // fails. While the owner is active, observing delivers the current list at once.
        offers.observe((LifecycleOwner) recyclerView.getContext(), observer);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Removing the observer keeps new lists and ticks from reaching a detached adapter.
        offers.removeObserver(observer);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built once, on the first holder. bindSubTitle needs it whenever an offer has time left.
        if (translator == null) {
            translator = new Translator(parent.getContext());
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Any payload means a tick: only the subtitle is refreshed, and images and the click
        // listener stay as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindSubTitle(holder, items.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Offer offer = items.get(position);
        holder.card.setRadius(SyriraUtils.convertDpToPixel(cornerRadius, holder.itemView.getContext()));
        // Reads the holder's position at tap time, since positions can shift after binding. The
        // offer passed is the one bound here.
        holder.itemView.setOnClickListener(v -> clickListener.onClick(holder.getAdapterPosition(), offer));
        final InfoView info = offer.getAssets() == null ? null : offer.getAssets().getInfoView();
        // a recycled tile shows nothing of its last offer
        holder.title.setText("");
        holder.subTitle.setText("");
        // INVISIBLE rather than GONE keeps the space of a missing icon or background.
        holder.icon.setVisibility(info != null && info.getIcon() != null ? View.VISIBLE : View.INVISIBLE);
        holder.background.setVisibility(info != null && info.getBackground() != null ? View.VISIBLE : View.INVISIBLE);
        if (info == null) {
            return;
        }
        if (info.getTitle() != null) {
            // setText here returns the view, so the style is applied in the same chain. The text
            // for localeIndex may be null.
            holder.title.setText(info.getTitle().getText().get(localeIndex)).applyStyle(info.getTitle().getStyle());
        }
        if (info.getIcon() != null) {
            Syrira.getInstance().getImageLoader().loadImages(info.getIcon().getUrl(localeIndex), holder.icon);
        }
        final WPAsset background = info.getBackground();
        // Only colour and image backgrounds are drawn.
        if (background instanceof WPColor) {
            holder.background.setColorStyle(background.getStyle().getColor());
        } else if (background instanceof WPImage) {
            Syrira.getInstance().getImageLoader().loadImages(((WPImage) background).getUrl(localeIndex), holder.background);
        }
        // Uses the same subtitle logic as tick rebinds.
        bindSubTitle(holder, offer);
    }

    private void bindSubTitle(ViewHolder holder, Offer offer) {
        // A missing assets object, info view or subtitle leaves the subtitle empty after a full
        // bind, or unchanged after a tick.
        final WPText subTitle = offer.getAssets() == null || offer.getAssets().getInfoView() == null ? null
                : offer.getAssets().getInfoView().getSubTitle();
        if (subTitle == null) {
            return;
        }
        String text = subTitle.getText().get(localeIndex);
        if (text == null) {
            return;
        }
        // Only a positive time left replaces $$TIME_LEFT$$; at zero or below, the placeholder
        // stays in the text. For example, loadedAt 0, timeLeft 3,600,000 ms and now 600,000 ms
        // pass an end of 3,600,000 and a now of 600,000.
        if (offer.getTimeLeft() > 0) {
            text = text.replace("$$TIME_LEFT$$", SyriraUtils.calculateRemainingDays(
                    loadedAt + offer.getTimeLeft(), System.currentTimeMillis(), translator));
        }
        // The multiplier and currency replacements run on every bind, whether or not the text
        // holds their placeholders.
        text = text.replace("$$MULTIPLIER$$", String.valueOf(offer.getMultiplier()))
                .replace("$$CURRENCY$$", currencyCode);
        holder.subTitle.setText(text).applyStyle(subTitle.getStyle());
    }

    /**
     * Caches the tile's views so binds avoid repeated lookups; the root view itself is the card.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CustomCardView card;
        final WPImageView background;
        final WPImageView icon;
        final WPTextView title;
        final WPTextView subTitle;

        ViewHolder(View view) {
            super(view);
            // The root of item_offer must be a CustomCardView for this cast to succeed.
            card = (CustomCardView) view;
            background = view.findViewById(R.id.offer_background);
            icon = view.findViewById(R.id.offer_icon);
            title = view.findViewById(R.id.offer_title);
            subTitle = view.findViewById(R.id.offer_subtitle);
        }
    }
}
