/*
 * Shows a scratch card behind an animated selection card, then lets the user claim a prize or
 * dismiss the result. onCreate wires the view model's live data to this screen. When the scratch
 * details arrive, onDataLoaded sets the texts and images and builds the reveal animator, then
 * setupScratchCard loads the grid icons and the overlay into the scratch view. Scratch callbacks
 * (win or lose) show the claim button. A claim goes through the view model from the button or the
 * back key, and its processing and finish signals come back through observers. The flags
 * animationFinished, isDoneWithScratching and isClaimPressed survive recreation through the saved
 * state, so a rebuilt screen skips steps already done.
 */
package com.syrira.syriraSDK.loyalty.ui.scratch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.loyalty.viewmodel.LoyaltyViewModelFactory;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchAnimationListener;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchImageCard;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchListener;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPBlinkLoader;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.detailviewmodel.DetailView;
import com.syrira.syriraSDK.loyalty.model.scratch.GridIcon;
import com.syrira.syriraSDK.loyalty.model.scratch.Scratch;
import com.syrira.syriraSDK.loyalty.model.start.SideView;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;
import com.syrira.syriraSDK.utils.EventTracker;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* Scratch main activity
 Displays scratch card.
 Allows claiming rewards won in scratch card.
*/
public class ScratchActivity extends BaseLoyaltyActivity implements ScratchListener, ScratchAnimationListener, RedeemFragment.DialogResultListener {
    private ScratchViewModel viewModel;

    private WPTextResizedButton claimButton;
    private WPTextView descriptionText;
    private ScratchView scratchView;
    private WPBlinkLoader loadingIndicator;
    ScratchImageCard scratchImageCard;

    private ValueAnimator revealAnimator;
    /**
     * Set only by onWin and onLose; while true, the back key claims instead of closing the screen.
     */
    private boolean isWon;
    private int orientation;
    /**
     * Index of the grid icon flagged as winning, or -1 when none is; setupScratchCard uses it to
     * pick the win bitmap out of the downloaded list.
     */
    private int winIndex;
    /**
     * True once the reveal has started or was started before recreation; it guards against a
     * second reveal and picks which view shows when the images arrive.
     */
    private boolean animationFinished;
    private boolean isDoneWithScratching;
    private String scratchId;
    /**
     * Restored from saved state so that a rebuilt screen shows the loader rather than the claim
     * button while a claim is in progress.
     */
    private boolean isClaimPressed;
    private DetailView detailView;
    /**
     * Scratcher background downloaded in onDataLoaded; setupScratchCard reuses it when already
     * present instead of loading it again.
     */
    Bitmap overlayBitmap;
    WPColorStyle overlayStyle;
    WPImageView sideImageView;

    /* static method for getting intent  for
       activity instance.
    @params context - android context of calling activity
    @params scratchId - String - id of scratch to display
    @returns - Intent - intent to start activity with startActivity(intent)
    */
    public static Intent createIntent(Context context, String scratchId) {
        // The id travels in a nested bundle under "bundle", which is where onCreate looks for it.
        // SINGLE_TOP with CLEAR_TOP removes activities stacked above an existing instance of this
        // screen.
        Bundle arg = new Bundle();
        Intent intent = new Intent(context, ScratchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        arg.putString("SCRATCH_ID", scratchId);
        intent.putExtra("bundle", arg);
        return intent;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_scratch;
    }

    @Override
    public RefreshCallback getRefreshCallback() {
        // A refresh reloads the details for the id this screen was opened with.
        return this::loadScratch;
    }

    @Override
    public String getScreenName() {
        return "Scratch";
    }

    /*
  Hide initial hint
  Mark scratch as not won in backend
   */
    @Override
    public void onLose() {
        // The loss is reported before the UI updates. The lose text is optional, so the
        // card-selection description stays if the config has none.
        viewModel.markScratchAsLost(scratchId);
        if (detailView.getLoseText() != null) {
            descriptionText
                    .setText(detailView.getLoseText().getText().get(localeIndex))
                    .applyStyle(detailView.getLoseText().getStyle());
        }
        isWon = false;
        isDoneWithScratching = true;
        showClaimButton();
    }

    @Override
    public void onDialogNegative(int reason) {
        finish();
    }

    /*
    Show win text and claim button
    Hide initial hint
    */
    @Override
    public void onWin() {
        // Unlike onLose, the win text is read without a null check, so the detail view must carry
        // a win text.
        descriptionText.setText(detailView.getWinText().getText().get(localeIndex)).applyStyle(detailView.getWinText().getStyle());
        isWon = true;
        isDoneWithScratching = true;
        showClaimButton();
    }

    @Override
    public void onDialogPositive(int reason) {
        finish();
    }

    /*
    start reveal animation - hide card
    show scratch card view
    */
    @Override
    public void onAnimationFinished() {
        Logger.debug("Animation Finished");
        // The card can report the end of its animation more than once; the flag makes the reveal
        // run only once. The animator exists only if onDataLoaded ran while the flag was false.
        if (!animationFinished) {
            revealAnimator.start();
            animationFinished = true;
        }
    }

    /*
    Handle back button pressed
    if scratch card won -> claim the reward
    else, just close activity
     */
    @Override
    public void onBackPressed() {
        if (!isWon) {
            super.onBackPressed();
            return;
        }
        // Back does not close a won screen; it starts the same claim as the claim button.
        viewModel.claim();
    }

    /*
        Activity lifecycle event.

        Gets bundle from intent and stores scratchId
        from it into Activity's field.
        Initiate ViewModel to manage data of activity.
        Observe viewModel's data sources to react to data changes by refreshing views.
    @param savedInstanceState - Bundle  - from lifecycle
    @return - void
   */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // scratchId is read from the launch intent before super.onCreate and before the view model
        // is created.
        Bundle arg = getIntent().getBundleExtra("bundle");
        if (arg != null) {
            scratchId = arg.getString("SCRATCH_ID");
        }
        super.onCreate(savedInstanceState);
        ViewModelProvider.Factory factory = new LoyaltyViewModelFactory(this, savedInstanceState,
                Syrira.getInstance().networkManager, Syrira.getInstance().sSessionHandler);
        viewModel = new ViewModelProvider(this, factory).get(ScratchViewModel.class);
        // Each observer is registered with this activity as owner, so updates arrive only while
        // the screen is active.
        viewModel.scratchData.observe(this, this::onDataLoaded);
        viewModel.statusData.observe(this, this::handleStatus);
        viewModel.loading.observe(this, this::showProgress);
        viewModel.claimProcessing.observe(this, this::onClaimProcessing);
        viewModel.finishRequested.observe(this, this::onFinishRequested);
        orientation = getResources().getConfiguration().orientation;
        // Reset to -1 so that a scratch without a winning icon yields a null win bitmap.
        winIndex = -1;
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState; on a fresh start all three flags
            // stay false.
            animationFinished = savedInstanceState.getBoolean("state");
            isDoneWithScratching = savedInstanceState.getBoolean("isDoneWithScratching");
            isClaimPressed = savedInstanceState.getBoolean("isAlreadyPressClaim");
        }
        // After a completed scratch the hint stays hidden on the rebuilt screen.
        if (isDoneWithScratching) {
            hintView.setVisibility(View.INVISIBLE);
        }
        claimButton = findViewById(R.id.WPTextResizedButton2);
        descriptionText = findViewById(R.id.description_text);
        scratchImageCard = findViewById(R.id.scratchImageCard);
        scratchView = findViewById(R.id.scratch_view);
        loadingIndicator = findViewById(R.id.dotLoading1);
        scratchView.setScratchListener(this);
        scratchImageCard.setAnimationListener(this);
        claimButton.setOnClickListener(this::onClaimClicked);
    }

    /*
     Handle restoring state after being terminated by OS.
     Read scratchId back from the saved bundle.
    @param savedInstanceState - Bundle - generated by OS
    @return - void
   */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle arg = savedInstanceState.getBundle("bundle");
        if (arg != null) {
            scratchId = arg.getString("SCRATCH_ID");
        }
    }

    /*
    Populate saveInstance bundle with objects
    @param outState - Bundle - to populate
    @return - void
  */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBundle("offer", outState.getBundle("bundle"));
        // Saves the three flags that onCreate reads back under the same keys.
        outState.putBoolean("state", animationFinished);
        outState.putBoolean("isDoneWithScratching", isDoneWithScratching);
        outState.putBoolean("isAlreadyPressClaim", isClaimPressed);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Attached again on every start; setupScratchCard also attaches it when the data loads.
        scratchView.setViewModel(viewModel);
    }

    private void handleStatus(Pair<String, ApiResult> status) {
        // Both completed statuses always go to showError. "failed" does so only when it carries a
        // result. Any other status is ignored.
        switch (status.first) {
            case "completed_reward":
            case "completed_points":
                showError(status.second);
                break;
            case "failed":
                if (status.second != null) {
                    showError(status.second);
                }
                break;
            default:
                //do nothing
        }
    }

    /*
    on claim button clicked, track the click
    and let the view model handle the claim
   */
    private void onClaimClicked(View view) {
        EventTracker.getInstance().track(this, "claimButtonClicked");
        viewModel.claim();
    }

    private void onRevealAnimationUpdate(DetailView data, ValueAnimator animation) {
        // The animator runs from 0 to 1, so the card fades out while the scratch view fades in; at
        // 0.25 the card alpha is 0.75 and the scratch view alpha is 0.25.
        float value = (float) animation.getAnimatedValue();
        scratchImageCard.setAlpha(1 - value);
        scratchView.setAlpha(value);
        // The first frame has value 0. That frame makes the scratch view visible and swaps the
        // text to the scratcher description, so both happen once, at the start of the fade.
        if (value == 0) {
            scratchView.setVisibility(View.VISIBLE);
            descriptionText
                    .setText(data.getScratcher().getDescription().getText().get(localeIndex));
        }
    }

    private void setupScratchCard(Scratch scratch, DetailView data) {
        scratchView.setViewModel(viewModel);
        // With a claim already pressed the button stays hidden behind the loader. Otherwise its
        // label and style come from the config.
        if (isClaimPressed) {
            showLoader();
        } else {
            // Label is "ok" only when the status is neither "win" nor "pending" and a lose text
            // exists. A "pending" status gives "collect", as does a loss without a lose text.
            claimButton.setText(!scratch.getStatus().equals("win") && !scratch.getStatus().equals("pending") && data.getLoseText() != null ?
                    translator.translate("ok") : translator.translate("collect")).initViews();
            claimButton.applyStyle(appConfig.getLoyalty().getButtons().getEnabledButton().getTitle().getStyle());
            WPAsset background = appConfig.getLoyalty().getButtons().getEnabledButton().getBackground();
            if (background instanceof WPImage) {
                Syrira.getInstance().getImageLoader().loadImages(((WPImage) background).getUrl(localeIndex), new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                    @Override
                    public void onFailure(ImageResult<Bitmap> result) {

                    }

                    @Override
                    public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> data) {
                        claimButton.setBackgroundImages(data);
                    }
                });
            }
        }
        // counts and images are keyed by grid position. images starts with null placeholders and
        // is filled after the download, and url keeps the icons in that same order.
        HashMap<Integer, Integer> counts = new HashMap<>();
        HashMap<Integer, Bitmap> images = new HashMap<>();
        List<String> url = new ArrayList<>();
        List<GridIcon> icons = scratch.getGridIcons();
        for (int i = 0; i < icons.size(); i++) {
            GridIcon icon = icons.get(i);
            counts.put(i, icon.getCount());
            images.put(i, null);
            url.add(icon.getUrl());
            // If several icons are flagged as winning, the last one wins the index.
            if (icon.getWin()) {
                winIndex = i;
            }
        }
        boolean hasLoseIcon = data.getLoseIcon() != null;
        if (hasLoseIcon) {
            // The lose icon URL is appended after all grid icons, so its bitmap is the last one
            // downloaded.
            url.add(((WPImage) data.getLoseIcon()).getUrl(localeIndex).get(0));
        }
        if (url.size() > 0) {
            Syrira.getInstance().getImageLoader().loadImages(url, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                @Override
                public void onFailure(ImageResult<Bitmap> result) {
                    Log.e("Error", "error downloading");
                }

                @Override
                public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> bitmaps) {
                    // Before the reveal only the selection card is shown and the scratch view
                    // appears through the animation; after it the scratch view is shown at full
                    // opacity.
                    if (!animationFinished) {
                        scratchImageCard.setVisibility(View.VISIBLE);
                    } else {
                        scratchView.setVisibility(View.VISIBLE);
                        scratchView.setAlpha(1f);
                    }
                    Bitmap loseBitmap = null;
                    int sizeOfGridIcons = bitmaps.size();
                    // With a lose icon the last bitmap is split off. For example, 3 grid icons
                    // plus a lose icon give 4 bitmaps: indices 0 to 2 fill images and index 3 is
                    // the lose bitmap.
                    if (hasLoseIcon) {
                        sizeOfGridIcons = bitmaps.size() - 1;
                        loseBitmap = bitmaps.get(sizeOfGridIcons);
                    }
                    for (int i = 0; i < sizeOfGridIcons; i++) {
                        images.put(i, bitmaps.get(i));
                    }
                    Bitmap winBitmap = winIndex != -1 ? bitmaps.get(winIndex) : null;
                    // The overlay bitmap from onDataLoaded is used when that download has already
                    // finished; otherwise the scratcher background is fetched here. The overlay
                    // colour is the first colour of the overlay style either way.
                    if (overlayBitmap != null) {
                        scratchView.setup(overlayBitmap, winBitmap, loseBitmap, Color.parseColor(overlayStyle.getColors().get(0)), counts, images);
                    } else {
                        List<String> url = ((WPImage) data.getScratcher().getBackground()).getUrl(localeIndex);
                        if (url.size() > 0) {
                            // Copied to a local variable because the nested callback can capture
                            // only effectively final locals.
                            Bitmap finalLoseBitmap = loseBitmap;
                            Syrira.getInstance().getImageLoader().loadImages(url, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                                @Override
                                public void onFailure(ImageResult<Bitmap> result) {
                                    // Failing to load the scratcher background is shown as an
                                    // error, unlike the other image loads here, whose failures are
                                    // ignored or only logged.
                                    showError(new ApiResult(0, "scratcher background not loaded"));
                                }

                                @Override
                                public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> data) {
                                    scratchView.setup(data.get(0), winBitmap, finalLoseBitmap, Color.parseColor(overlayStyle.getColors().get(0)), counts, images);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void onFinishRequested(Boolean finish) {
        // Only a true value closes the screen; false is ignored.
        if (finish) {
            finish();
        }
    }

    private void onDataLoaded(HashMap map) {
        // The map must hold exactly the detail view under "dt" and the scratch under "sv".
        // Anything else, or a missing value, stops the setup quietly.
        if (map.size() != 2) {
            return;
        }
        DetailView detailView = (DetailView) map.get("dt");
        if (detailView == null) {
            return;
        }
        // The detail view is stored before the scratch is checked, so onWin and onLose can read
        // its texts even if setup stops here.
        this.detailView = detailView;
        Scratch data = (Scratch) map.get("sv");
        if (data == null) {
            return;
        }
        setTitle(detailView.getTitle());
        // Stored before setupScratchCard, whose image callbacks read the overlay colour.
        this.overlayStyle = detailView.getScratcher().getOverlay().getStyle().getColor();
        scratchImageCard.setEnabled(true);
        descriptionText.setText(detailView.getCardSelection().getDescription().getText().get(localeIndex))
                .applyStyle(detailView.getCardSelection().getDescription().getStyle());
        // The gradient glow applies only to layout 2 and only when the detail view has a
        // background.
        if (appConfig.getLoyalty().getLayout() == 2 && detailView.getBackground() != null) {
            WPColor background = (WPColor) detailView.getBackground().getGradient();
            if (background != null)
                glowView.setGlowBackground(background.getStyle());
        }
        List<String> url = detailView.getCardSelection().getIcon().getUrl(localeIndex);
        // The scratcher background URL is appended after the card-selection icon URLs. The
        // callback then takes index 1 as the overlay, which is that background when the icon gives
        // exactly one URL.
        url.add(((WPImage) detailView.getScratcher().getBackground()).getUrl(localeIndex).get(0));
        if (url.size() > 0) {
            Syrira.getInstance().getImageLoader().loadImages(url, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                @Override
                public void onFailure(ImageResult<Bitmap> result) {

                }

                @Override
                public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> data) {
                    overlayBitmap = data.get(1);
                    scratchImageCard.setImages(data, overlayStyle);
                }
            });
        }
        // The side view is filled only in landscape, with the orientation captured in onCreate. A
        // colour background is applied directly and an image background is downloaded first.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sideImageView = findViewById(R.id.side_view);
            SideView sideImage = appConfig.getLoyalty().getPopup().getSideView();
            if (sideImage != null) {
                WPAsset sideBackground = sideImage.getBackground();
                if (sideBackground != null) {
                    if (sideBackground instanceof WPColor) {
                        sideImageView
                                .setColorStyle(sideBackground.getStyle().getColor())
                                .setRoundCorners(sideBackground.getStyle().getShape());
                    } else if (sideBackground instanceof WPImage) {
                        Syrira.getInstance().getImageLoader().loadImages(((WPImage) sideBackground).getUrl(localeIndex), new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                            @Override
                            public void onFailure(ImageResult<Bitmap> result) {

                            }

                            @Override
                            public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> data) {
                                sideImageView.setBackgroundImage(data);
                            }
                        });
                    }
                }
            }
        }
        // The reveal lasts 500 ms with an accelerate-decelerate curve and starts from
        // onAnimationFinished. If the reveal already ran before recreation, the card is hidden and
        // the scratcher description is set at once.
        if (!animationFinished) {
            revealAnimator = ValueAnimator.ofFloat(0, 1);
            revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            revealAnimator.setDuration(500);
            revealAnimator.addUpdateListener(animation -> onRevealAnimationUpdate(detailView, animation));
        } else {
            scratchImageCard.setVisibility(View.INVISIBLE);
            descriptionText.setText(detailView.getScratcher().getDescription().getText().get(localeIndex));
        }
        // Runs last, after detailView, overlayStyle and the animator are set, since it and its
        // callbacks rely on them.
        setupScratchCard(data, detailView);
    }

    private void onClaimProcessing(Boolean isProcessing) {
        // Only the start of processing is handled; the flag set here is saved so a rebuilt screen
        // keeps the loader.
        if (isProcessing) {
            showLoader();
            isClaimPressed = true;
        }
    }

    private void showProgress(Boolean show) {
        findViewById(R.id.progress_bar).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showClaimButton() {
        claimButton.setVisibility(View.VISIBLE);
        // The hint is removed from the layout once scratching ends, whether the result is a win or
        // a loss.
        hintView.setVisibility(View.GONE);
    }

    private void showLoader() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.startBlinking();

        // INVISIBLE rather than GONE, so the layout keeps the button's space while the loader
        // blinks.
        claimButton.setVisibility(View.INVISIBLE);
    }


    private void loadScratch() {
        // Delegates to the view model with the id stored in onCreate or onRestoreInstanceState;
        // results arrive through the scratchData observer.
        viewModel.loadScratchDetailsIfNotLoaded(scratchId);
    }
}
