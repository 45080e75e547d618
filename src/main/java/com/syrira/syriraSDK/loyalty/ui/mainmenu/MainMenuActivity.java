/*
 * Drives the loyalty home screen. onCreate binds the views, gets a MainMenuViewModel from
 * LoyaltyViewModelFactory, sets up the offers RecyclerView and subscribes to the view model's
 * LiveData streams. onResume calls refreshData, which empties the adapter and asks the view model
 * to load; each observer then fills its part of the screen (loading state, tactic tiles, info
 * icon, reward chips, points, featured content) using styles from appConfig. Taps on offers,
 * reward chips and toolbar buttons check connectivity first, then show an error dialog fragment,
 * start another activity or open a redeem dialog. The AutoScroller's runnable is posted in
 * onResume and removed in onPause.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.loyalty.viewmodel.LoyaltyViewModelFactory;
import com.syrira.syriraSDK.loyalty.base.BaseLoyaltyActivity;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.base.wrappers.BubbleView;
import com.syrira.syriraSDK.loyalty.base.wrappers.ShadowView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPChip;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.base.wrappers.progress.WPProgress;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPButton;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.FeaturedView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offer;
import com.syrira.syriraSDK.loyalty.model.loyalty.RewardGroup;
import com.syrira.syriraSDK.loyalty.model.start.Bubble;
import com.syrira.syriraSDK.loyalty.model.start.Card;
import com.syrira.syriraSDK.loyalty.model.start.SpendPointsStart;
import com.syrira.syriraSDK.loyalty.model.start.TacticTiles;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;
import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementActivity;
import com.syrira.syriraSDK.loyalty.ui.adapter.ClickListener;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.EarnPointsActivity;
import com.syrira.syriraSDK.loyalty.ui.objectives.ObjectivesActivity;
import com.syrira.syriraSDK.loyalty.ui.rewarddetails.RewardDetailsActivity;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchActivity;
import com.syrira.syriraSDK.utils.AutoScroller;
import com.syrira.syriraSDK.utils.EventTracker;
import com.syrira.syriraSDK.utils.NetworkChecker;
import com.syrira.syriraSDK.utils.SyriraUtils;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This activity is the main loyalty screen
 * containing the loyalty card, the bubble and the tactic tiles
 */
public class MainMenuActivity extends BaseLoyaltyActivity
    implements View.OnClickListener, RedeemFragment.DialogResultListener {

  /**
   * Root of the spend-points section. bindRewardChips hides it when there are no reward offers and
   * shows it when the spend-points config exists.
   */
  private ConstraintLayout spendPointsLayout;
  /**
   * Set to INVISIBLE rather than GONE while loading, so the content keeps its space while the
   * progress bar shows.
   */
  private Group containerGroup;
  private BubbleView bubbleView;
  private WPTextResizedButton latestPointsButton;
  private WPTextResizedButton lifeTimePointsButton;
  private WPProgress progressBar;
  private WPImageView howToWinButton;
  private WPTextView tacticTitle;
  private WPTextView spendPointsTitle;
  private WPImageView spendPointsBackground;
  private WPTextView toolbarTitle;

  /**
   * Created in onCreate only when the loyalty config exists, so it can be null; onPause and
   * onResume check for that before touching its handler.
   */
  private AutoScroller autoScroller;
  private MainMenuViewModel viewModel;
  /**
   * Null when onCreate found no loyalty config; refreshData checks for that before clearing it.
   */
  private OffersAdapter offersAdapter;

  /**
   * Adapter callback that passes the tapped position and offer to onOfferClicked.
   */
  ClickListener<Offer> offerClickListener = (position, item) -> onOfferClicked(position, item);

  @Override public final int getLayoutId() {
    return R.layout.activity_main_menu;
  }

  @Override public final String getScreenName() {
    return "Home";
  }

  /**
   * Returns no callback. Reloading is instead started by refreshData, from onResume and from the
   * RedeemFragment result callbacks.
   */
  @Override public final RefreshCallback getRefreshCallback() {
    return null;
  }

  /**
   * Positive and negative results are handled the same way: which == 1 closes the screen, and any
   * other value reloads the data.
   */
  @Override public final void onDialogPositive(int which) {
    if (which == 1) {
      finish();
    } else {
      refreshData();
    }
  }

  @Override public final void onDialogNegative(int which) {
    if (which == 1) {
      finish();
    } else {
      refreshData();
    }
  }

  @Override public void onClick(View v) {
    final int id = v.getId();
    // open how to win screen
    if (id == R.id.toolbar_how_to_win_button) {
      eventTracker.track(this, "buttonClicked");
      // if the network is down, display error message
      if (isNetworkUnavailable()) {
        showErrorDialog();
        return;
      }
      // The reward IDs come only from the first offer in the list. Nothing happens if offers have
      // not loaded yet or the list is empty.
      final List<Offer> offersData = viewModel.offersData.getValue();
      if (offersData == null || offersData.size() == 0) {
        return;
      }
      final ArrayList<String> rewardIds = new ArrayList<>();
      // For example, a first offer with groups "a" and "b" gives rewardIds ["a", "b"], which
      // EarnPointsActivity receives.
      final List<RewardGroup> groups = offersData.get(0).getRewardGroups();
      for (RewardGroup group : groups) {
        rewardIds.add(group.getId());
      }

      analytics.logEvent("Earn");
      startActivity(EarnPointsActivity.newIntent(this, rewardIds));
      return;
    }
    // spend points "view more"
    if (id == R.id.spend_points_view_more) {
      if (isNetworkUnavailable()) {
        showErrorDialog();
        return;
      }
      analytics.logEvent("Spend");
      return;
    }
    // Close goes through the base back handling instead of calling finish directly.
    if (id == R.id.toolbar_close_button) {
      super.onBackPressed();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The factory receives this activity, the saved state and the SDK singleton's network manager
    // and session handler.
    final LoyaltyViewModelFactory viewModelFactory =
        new LoyaltyViewModelFactory(this, savedInstanceState, Syrira.getInstance().networkManager,
            Syrira.getInstance().sSessionHandler);
    // ViewModelProvider scopes the view model to this activity, so it survives configuration
    // changes. Its cardOpenTracked flag and LiveData values therefore persist across rotation.
    viewModel = new ViewModelProvider(this, viewModelFactory).get(MainMenuViewModel.class);
    // The orientation picks the offers layout manager and decides whether the edge shadows are set
    // up.
    final int orientation = getResources().getConfiguration().orientation;
    final RecyclerView view = findViewById(R.id.recycler_view);
    containerGroup = findViewById(R.id.containerGroup);
    spendPointsLayout = findViewById(R.id.spendPoints_constraint);
    latestPointsButton = findViewById(R.id.latest_points);
    lifeTimePointsButton = findViewById(R.id.life_time_points);
    progressBar = findViewById(R.id.progress_main_menu_bar);
    howToWinButton = findViewById(R.id.toolbar_how_to_win_button);
    tacticTitle = findViewById(R.id.tactic_title);
    spendPointsTitle = findViewById(R.id.spend_points_title);
    WPTextView spendPointsViewMore = findViewById(R.id.spend_points_view_more);
    spendPointsBackground = findViewById(R.id.spend_points_bg);
    toolbarTitle = findViewById(R.id.toolbar_title);
    WPImageView closeButton = findViewById(R.id.toolbar_close_button);
    bubbleView = findViewById(R.id.bubble_view);
    // style the activity
    closeButton.setOnClickListener(this);
    spendPointsViewMore.setOnClickListener(this);
    spendPointsViewMore.setSoundEffectsEnabled(false);
    howToWinButton.setOnClickListener(this);
    // The adapter, auto scroller and shadows are built only inside this block. Without a loyalty
    // config they stay unset, and onResume finishes the activity.
    if (appConfig.getLoyalty() != null) {
      if (appConfig.getLoyalty().getIcons() != null) {
        final WPImage closeButtonImage = appConfig.getLoyalty().getIcons().getCloseIcon();
        if (closeButtonImage != null) {
          Syrira.getInstance()
              .getImageLoader()
              .loadImages(closeButtonImage.getUrl(localeIndex), closeButton);
        }
      }
      // configure the recycler view
      view.setLayoutManager(orientation == Configuration.ORIENTATION_LANDSCAPE ? new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
          : new GridLayoutManager(this, 3)
      );
      // The auto scroller and the adapter both take the view model's offers list.
      autoScroller = new AutoScroller(viewModel.offers);
      offersAdapter = new OffersAdapter(localeIndex, currencyCode, viewModel.offers);
      offersAdapter.cornerRadius = appConfig.getCornerRadius();
      offersAdapter.clickListener = offerClickListener;
      view.setAdapter(offersAdapter);
      view.setHasFixedSize(true);
      // style the shadows
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        final WPAsset navigationBarColor = appConfig.getLoyalty().getCard() == null ? null
            : appConfig.getLoyalty().getCard().getNavigationBarColorL();
        if (navigationBarColor instanceof WPColor) {
          final String shadowColor = navigationBarColor.getStyle().getColor().getColors().get(0);
          final ShadowView leftShadow = findViewById(R.id.left_shadow);
          final ShadowView rightShadow = findViewById(R.id.right_shadow);
          // One shadow is rotated 180 degrees so the pair mirror each other. The left one is
          // flipped in right-to-left layouts and the right one otherwise.
          if (rightToLeft) {
            leftShadow.setRotation(180);
          } else {
            rightShadow.setRotation(180);
          }
          leftShadow.setBackgroundColor(shadowColor);
          rightShadow.setBackgroundColor(shadowColor);
          view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Any scroll movement shows both edge shadows; onScrollStateChanged then hides the one
            // at an edge that cannot scroll further.
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
              SyriraUtils.showAnimation(leftShadow);
              SyriraUtils.showAnimation(rightShadow);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
              try {
                if (recyclerView.canScrollHorizontally(1)
                    && !recyclerView.canScrollHorizontally(-1)) {
                  SyriraUtils.hideAnimation(leftShadow);
                  SyriraUtils.showAnimation(rightShadow); // right
                } else if (!recyclerView.canScrollHorizontally(1)
                    && recyclerView.canScrollHorizontally(-1)) {
                  SyriraUtils.hideAnimation(rightShadow);
                  SyriraUtils.showAnimation(leftShadow); // left
                } else if (recyclerView.canScrollHorizontally(1)
                    && recyclerView.canScrollHorizontally(-1)) {
                  SyriraUtils.showAnimation(leftShadow); // left
                  SyriraUtils.showAnimation(rightShadow); // right
                }
              } catch (Exception ex) {
                Logger.logError("scrolling error: " + ex);
              }
            }
          });
        }
      }
    }
    // observe the live data
    viewModel.loadingState.observe(this, b -> updateLoadingState(b));
    viewModel.tacticTiles.observe(this, l -> updateTactic(l));
    viewModel.offersData.observe(this, l -> updateInfoIcon(l));
    viewModel.rewardGroupsData.observe(this, l -> bindRewardChips(l));
    viewModel.currentPointsData.observe(this, l -> updateCurrentPoints(l));
    viewModel.latestPointsData.observe(this, l -> updateLatestPoints(l));
    viewModel.lifetimePointsData.observe(this, l -> updateLifetimePoints(l));
    viewModel.featuredData.observe(this, l -> showFeaturedContent(l));
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // release the analytics object
    if (!isChangingConfigurations() && analytics != null) {
      analytics.stop();
      analytics.release();
    }
    // This flag is reset on every destroy, including one caused by rotation.
    Syrira.getInstance().sLoyaltyShown = false;
    // When finishing, the tracker's player is released and the static EventTracker instance is
    // cleared.
    if (isFinishing()) {
      eventTracker.player.release();
      EventTracker.instance = null;
    }
  }

  @Override public void onPause() {
    // The pending scroll runnable is removed so auto-scrolling does not go on while the screen is
    // paused.
    if (autoScroller != null) {
      autoScroller.handler.removeCallbacks(autoScroller.scrollRunnable);
    }
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    // bail if something went wrong during config
    if (appConfig.getLoyalty() == null) {
      finish();
    }
    if (appConfig.getLoyalty() == null) {
      finish();
    }
    refreshData();
    if (autoScroller != null) {
      // Auto-scrolling starts one second (1000 ms) after each resume.
      autoScroller.handler.postDelayed(autoScroller.scrollRunnable, 1000L);
    }

    // allow drawing into the display cutout
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getWindow().getAttributes().layoutInDisplayCutoutMode =
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
  }


  // <editor-fold desc="events">
  private void onOfferClicked(int position, Offer o) {
    // if the network is down, display error message
    if (isNetworkUnavailable()) {
      showErrorDialog();
      return;
    }
    // The "tilePressed" sound or event is tracked only for active or pending offers. The offer
    // tracker below records every tap that gets past the network check.
    if (o.getStatus().equals("active") || o.getStatus().equals("pending")) {
      EventTracker.getInstance().track(this, "tilePressed");
    }
    viewModel.offerTracker.track("OFFER", "OFFER", o.getId());
    final Intent intent;
    // ACHIEVEMENTS always opens, with its group IDs. OBJECTIVES opens only when active or pending.
    // SCRATCH opens for any status except inactive. HAPPY_HOUR and HAPPY_DAY open a redeem dialog
    // only when active. Every other type does nothing.
    switch (o.getType()) { // {OBJECTIVES, ACHIEVEMENTS, SCRATCH, HAPPY_HOUR, HAPPY_DAY, MASTERGIFTPACK}
      case "ACHIEVEMENTS":
        analytics.logEvent("Achievement");
        final ArrayList<String> groupIds = new ArrayList<>();
        for (RewardGroup rg : o.getRewardGroups()) {
          groupIds.add(rg.getId());
        }
        intent = AchievementActivity.newIntent(this, o.getId(), groupIds);
        startActivity(intent);
        break;
      case "OBJECTIVES":
        if (!o.getStatus().equals("active") && !o.getStatus().equals("pending")) {
          return;
        }
        intent = ObjectivesActivity.newIntent(this, o.getId());
        startActivity(intent);
        break;
      case "SCRATCH":
        if (o.getStatus().equals("inactive")) {
          return;
        }
        intent = ScratchActivity.createIntent(this, o.getId());
        startActivity(intent);
        break;
      case "HAPPY_HOUR":
      case "HAPPY_DAY":
        if (o.getStatus().equals("active")) {
          redeemOfferIfAvailable(o);
        }
      case "MASTERGIFTPACK":
      default:
        break;
    }
  }

  /**
   * Tracks the tap before the network check. Finds the group whose ID matches the tapped chip, and
   * opens its details only when the current points value is known. An unmatched ID does nothing.
   */
  private void onRewardGroupClicked(List<RewardGroup> rewards, int position, String id) {
    eventTracker.track(this, "buttonClicked");
    if (isNetworkUnavailable()) {
      showErrorDialog();
      return;
    }
    for (RewardGroup rewardGroup : rewards) {
      if (id.equals(rewardGroup.getId())) {
        final Long currentPoints = viewModel.currentPointsData.getValue();
        if (currentPoints != null) {
          startActivity(RewardDetailsActivity.newIntent(this, id, currentPoints));
        }
        return;
      }
    }
  }
  // </editor-fold>

  // <editor-fold desc="helpers">
  private boolean isNetworkUnavailable() {
    // Asks the NetworkChecker singleton, built with the application context, whether the device is
    // connected.
    return !NetworkChecker.getInstance(getApplicationContext()).isConnected();
  }

  /**
   * The adapter is emptied before loading so old tiles do not stay on screen; updateTactic fills
   * it again when new tiles arrive.
   */
  private void refreshData() {
    // bail if something went wrong during config
    if (appConfig.getLoyalty() == null) {
      return;
    }
    if (offersAdapter != null) {
      offersAdapter.setItems(null);
    }
    viewModel.loadData();
  }

  /**
   * Adds the redeem dialog for this offer with no tag. commitAllowingStateLoss lets the commit run
   * even after the activity has saved its state, where a plain commit would throw.
   */
  private void redeemOfferIfAvailable(Offer o) {
    final RedeemFragment rf = RedeemFragment.newInstance(o.getId());
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(rf, null);
    transaction.commitAllowingStateLoss();
  }

  /**
   * The error dialog is added under the tag "ErrorDialog", also with commitAllowingStateLoss, so
   * it can be shown from click handlers at any point in the lifecycle.
   */
  private void showErrorDialog() {
    final RedeemFragment rf = RedeemFragment.newInstance(105, 1);
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(rf, "ErrorDialog");
    transaction.commitAllowingStateLoss();
  }
  // </editor-fold>

  // <editor-fold desc="observers">
  private void updateLatestPoints(Long l) {
    // If the card config is missing, the button keeps whatever state it had before.
    final Card card = appConfig.getLoyalty().getCard();
    if (card == null) {
      return;
    }
    final WPButton latestPoints = card.getLatestPoints();
    // The button shows only for a positive value; zero or a negative value hides it.
    if (l > 0) {
      latestPointsButton.needsFit = true;
      // Formatting uses US integer grouping. For example, 12345 becomes "12,345" and replaces
      // $$LATEST_POINTS$$ in the title text for the current locale index.
      final String f = NumberFormat.getIntegerInstance(Locale.US).format(l);
      latestPointsButton.setText(
          ((WPText) latestPoints.getTitle()).getText().get(localeIndex).replace("$$LATEST_POINTS$$",
              f)).applyStyle(latestPoints.getTitle().getStyle());
      latestPointsButton.setVisibility(View.VISIBLE);
      // A colour background sets the corner shape and colour directly. An image background is
      // loaded asynchronously by loadButtonImages.
      WPAsset asset = latestPoints.getBackground();
      if (asset instanceof WPColor) {
        latestPointsButton.setRoundCorners(asset.getStyle().getShape());
        latestPointsButton.setColor(asset.getStyle().getColor());
      } else if (asset instanceof WPImage) {
        loadButtonImages(latestPointsButton, ((WPImage) asset).getUrl(localeIndex));
      }
    } else {
      latestPointsButton.setVisibility(View.GONE);
    }
  }

  private void updateLifetimePoints(Long l) {
    final Card card = appConfig.getLoyalty().getCard();
    if (card == null) {
      return;
    }
    // Null hides the lifetime button. Unlike latest points, zero is still shown, because the check
    // below is >= 0.
    if (l == null) {
      lifeTimePointsButton.setVisibility(View.GONE);
      return;
    }
    final WPButton lifetimePoints = card.getTotalPoints();
    if (l >= 0) {
      lifeTimePointsButton.needsFit = true;
      lifeTimePointsButton.setVisibility(View.VISIBLE);
      // For example, 1500 becomes "1,500" and replaces $$TOTAL_POINTS$$ in the localized title.
      final String f = NumberFormat.getIntegerInstance(Locale.US).format(l);
      lifeTimePointsButton.applyStyle(lifetimePoints.getTitle().getStyle())
          .setText(((WPText) lifetimePoints.getTitle()).getText().get(localeIndex).replace(
              "$$TOTAL_POINTS$$", f));
      WPAsset asset = lifetimePoints.getBackground();
      if (asset instanceof WPColor) {
        lifeTimePointsButton.setRoundCorners(asset.getStyle().getShape());
        lifeTimePointsButton.setColor(asset.getStyle().getColor());
      } else if (asset instanceof WPImage) {
        loadButtonImages(lifeTimePointsButton, ((WPImage) asset).getUrl(localeIndex));
      }
    } else {
      lifeTimePointsButton.setVisibility(View.GONE);
    }
  }

  /**
   * Loads every URL and sets the resulting bitmaps as the button's backgrounds on success; a
   * failure leaves the button unchanged.
   */
  private void loadButtonImages(WPTextResizedButton button, List<String> urls) {
    Syrira.getInstance()
        .getImageLoader()
        .loadImages(urls, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
          @Override public void onSuccess(ImageResult<Bitmap> imageResult, List<Bitmap> images) {
            button.setBackgroundImages(images);
          }

          @Override public void onFailure(ImageResult<Bitmap> imageResult) {
          }
        });
  }

  /**
   * Writes the point total into the toolbar title. For example, 2500 replaces $$CURRENT_POINTS$$
   * with "2,500".
   */
  private void updateCurrentPoints(Long l) {
    final Card card = appConfig.getLoyalty().getCard();
    if (card == null) {
      return;
    }
    WPText text = card.getTitle();
    final String f = NumberFormat.getIntegerInstance(Locale.US).format(l);
    final String currentPoints = text.getText().get(localeIndex).replace("$$CURRENT_POINTS$$", f);
    toolbarTitle.setText(currentPoints).applyStyle(text.getStyle());
  }

  /**
   * An empty offers list hides the whole spend-points section. Otherwise the header is styled when
   * the spend-points config exists, and one chip is built for each reward group of the first
   * offer.
   */
  private void bindRewardChips(List<Offer> offers) {
    if (offers.size() == 0) {
      spendPointsLayout.setVisibility(View.GONE);
      return;
    }
    final SpendPointsStart spt = appConfig.getLoyalty().getSpendPoints();
    if (spt != null) {
      spendPointsLayout.setVisibility(View.VISIBLE);
      spendPointsTitle.setVisibility(View.VISIBLE);
      WPText spendTitle = spt.getTitle();
      spendPointsTitle.setText(spendTitle.getText()
          .get(localeIndex))
          .applyStyle(spt.getTitle().getStyle()); // apply title style
      WPAsset spendPointsBg = spt.getBackground();// apply background
      if (spendPointsBg instanceof WPColor) {
        spendPointsBackground.setColorStyle(spendPointsBg.getStyle().getColor());
      } else if (spendPointsBg instanceof WPImage) {
        final List<String> urls = ((WPImage) spendPointsBg).getUrl(localeIndex);
        Syrira.getInstance().getImageLoader().loadImages(urls, spendPointsBackground);
      }
    }
    final Offer currentOffer = offers.get(0);
    final List<RewardGroup> rewards = currentOffer.getRewardGroups();
    // based on the orientation layout the rewards
    final float chipMargin = SyriraUtils.convertDpToPixel(5, getApplicationContext());
    final FrameLayout frameLayout = findViewById(R.id.chips_view);
    if (!frameLayout.isLaidOut()) { // no width yet (it starts out gone): bind again once it has one
      // The listener fires once, before the next draw, and runs this whole method again with the
      // same offers, header styling included.
      OneShotPreDrawListener.add(frameLayout, () -> bindRewardChips(offers));
      return;
    }
    // The chip row is 56 dp in pixels; for example, at density 2.0 it is 112 px.
    final int height = (int) (56 * getResources().getDisplayMetrics().density);
    // Old chips are removed first, so rebinding (including the deferred call above) never adds
    // duplicates.
    frameLayout.removeAllViews();
    final ViewGroup layout;
    final int chipWidth;
    LinearLayout.LayoutParams lp;
    // Layout 2 uses a centred RelativeLayout with chips half the frame width minus two margins.
    // For example, width 1000 and margin 10 give (1000 - 20) / 2 = 490 px.
    if (appConfig.getLoyalty().getLayout() == 2) {
      layout = new RelativeLayout(this);
      layout.setLayoutParams(
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
      ((RelativeLayout) layout).setGravity(Gravity.CENTER_HORIZONTAL);
      frameLayout.addView(layout);
      chipWidth = (int) (frameLayout.getWidth() - (2 * chipMargin)) / 2;
    } else {
      layout = new LinearLayout(this);
      layout.setLayoutParams(
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
      ((LinearLayout) layout).setOrientation(LinearLayout.HORIZONTAL);
      frameLayout.addView(layout);
      chipWidth = (int) (frameLayout.getWidth() - ((rewards.size() * 2) * chipMargin))
          / Math.max(rewards.size(), 1);
    }
    // One LayoutParams instance is shared by every chip in this pass.
    lp = new LinearLayout.LayoutParams(chipWidth, height);
    lp.setMargins((int) chipMargin, 0, (int) chipMargin, 0);
    for (RewardGroup rewardGroup : rewards) {
      final WPChip chip = new WPChip(this);
      // In right-to-left layouts the icon goes on the right and both text paints align right.
      if (rightToLeft) {
        chip.iconOnRight = rightToLeft;
        chip.strokeTextPaint.setTextAlign(Paint.Align.RIGHT);
        chip.textFillPaint.setTextAlign(Paint.Align.RIGHT);
      }
      chip.setButtonId(rewardGroup.getId());
      // Only layout 2 lets chips size their own text.
      if (appConfig.getLoyalty().getLayout() == 2) {
        chip.autoSize = true;
      }
      // The chip reports its ID, which onRewardGroupClicked matches against this rewards list.
      chip.setOnClickListener(
          (ClickListener<String>) (position, id) -> onRewardGroupClicked(rewards, position, id));
      chip.setLayoutParams(lp);
      // bind label - title
      final WPText label = rewardGroup.getAssets().getInfoView().getTitle();
      chip.badge.textSize = chip.textSize;
      chip.badge.applyStyle(label.getStyle());
      chip.textFillPaint.setTypeface(chip.badge.typeface);
      chip.strokeTextPaint.setTypeface(chip.badge.typeface);
      chip.strokeTextPaint.setTextSize(chip.badge.textSize);
      chip.textFillPaint.setTextSize(chip.badge.textSize);
      if (chip.badge.hasShadow && !chip.badge.effectsDisabled) {
        chip.textFillPaint.setShadowLayer(chip.badge.shadowRadius, chip.badge.shadowOffsets[0],
            chip.badge.shadowOffsets[1], chip.badge.shadowColor);
      }
      if (chip.badge.underlined && !chip.badge.effectsDisabled) {
        chip.textFillPaint.setUnderlineText(true);
      }
      if (chip.badge.hasShadow && !chip.badge.effectsDisabled) {
        chip.strokeTextPaint.setShadowLayer(chip.badge.shadowRadius,
            chip.badge.shadowOffsets[0], chip.badge.shadowOffsets[1],
            chip.badge.shadowColor);
      }
      if (chip.badge.underlined && !chip.badge.effectsDisabled) {
        chip.strokeTextPaint.setUnderlineText(true);
      }
      chip.strokeTextPaint.setStrokeWidth(chip.badge.strokeWidth);
      chip.label = label.getText().get(localeIndex);
      // measure the label with the styled paint
      chip.textBounds = SyriraUtils.textViewSizeCalculator(chip.label, chip.textFillPaint);
      chip.requestLayout();
      chip.postInvalidate();
      // bind icon
      final WPImage icon = rewardGroup.getAssets().getInfoView().getIcon();
      final WPAsset textBackground = rewardGroup.getAssets().getInfoView().getBackground();
      // The icon loads asynchronously and is applied to the chip by ChipIconCallback.
      Syrira.getInstance()
          .getImageLoader()
          .loadImages(icon.getUrl(localeIndex), new ChipIconCallback(this, chip));
      // bind background asset
      if (textBackground instanceof WPColor) {
        final WPColorStyle colorStyle = textBackground.getStyle().getColor();
        chip.colorStyle = colorStyle;
        chip.colors = colorStyle.getColorTable();
        chip.positions = colorStyle.getPointsTable();
      } else if (textBackground instanceof WPImage) {
        final List<String> urls = ((WPImage) textBackground).getUrl(localeIndex);
        Syrira.getInstance().getImageLoader().loadImages(urls, new ChipBackgroundCallback(this, chip));
      }
      // On every path below, the chip is added to the row exactly once. The notification icon is
      // loaded only when the group has notifications and a non-empty icon URL is configured.
      if (rewardGroup.getNotifications() <= 0) {
        layout.addView(chip);
        continue;
      }
      // if the reward has notification
      if (appConfig.getLoyalty().getIcons() == null
          || appConfig.getLoyalty().getIcons().getNotificationIcon() == null) {
        layout.addView(chip);
        continue;
      }
      // Only the first URL for the current locale index is used as the notification icon.
      final String url = appConfig.getLoyalty()
          .getIcons()
          .getNotificationIcon()
          .getUrl(localeIndex)
          .get(0);
      if (url == null || TextUtils.isEmpty(url)) {
        layout.addView(chip);
        continue;
      }
      // load the notification url into the chip's notification view
      Syrira.getInstance().getImageLoader().loadImages(java.util.Collections.singletonList(url), new ChipNotificationIconCallback(this, chip));
      layout.addView(chip);
    }
  }

  /**
   * The info button appears only when offers exist and icons are configured. It is tagged with the
   * first offer's ID, and its image loads only if an information icon is set.
   */
  private void updateInfoIcon(List<Offer> offers) {
    if (offers.isEmpty()) {
      return;
    }
    if (appConfig.getLoyalty() == null) {
      return;
    }
    if (appConfig.getLoyalty().getIcons() == null) {
      return;
    }
    howToWinButton.setVisibility(View.VISIBLE);
    howToWinButton.setTag(offers.get(0).getId());
    final WPImage information = appConfig.getLoyalty().getIcons().getInformationIcon();
    if (information != null) {
      Syrira.getInstance()
          .getImageLoader()
          .loadImages(information.getUrl(localeIndex), howToWinButton);
    }
  }

  /**
   * Sets the tactic section title when it is configured, then hands the offer list to the adapter,
   * which refreshData had emptied.
   */
  private void updateTactic(List<Offer> offers) {
    final TacticTiles tacticTiles = appConfig.getLoyalty().getTacticTiles();
    if (tacticTiles != null) {
      final WPText title = tacticTiles.getTitle();
      tacticTitle.setText(title.getText().get(localeIndex)).applyStyle(title.getStyle());
    }
    offersAdapter.setItems(offers);
  }

  /**
   * The progress bar and content switch visibility together. "loyCardOpen" is tracked on the first
   * finished load only, because the flag lives in the view model.
   */
  private void updateLoadingState(Boolean loading) {
    progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    containerGroup.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    if (!loading && !viewModel.cardOpenTracked) {
      eventTracker.track(this, "loyCardOpen");
      viewModel.cardOpenTracked = true;
    }
  }

  /**
   * QUEST offers put a completed-quest or quest-detail fragment into the container; HAPPY_HOUR,
   * HAPPY_DAY, SCRATCH and ACHIEVEMENTS put in a FeaturedFragment. Each one also rewrites the
   * bubble, so a later matching offer in the list replaces what an earlier one showed.
   */
  private void showFeaturedContent(List<Offer> offers) {
    FragmentTransaction transaction;
    for (Offer offer : offers) {
      switch (offer.getType()) {
        case "SPEND_POINTS":
          break;
        case "EARN_POINTS":
          break;
        case "OBJECTIVES":
          break;
        case "QUEST":
          transaction = getSupportFragmentManager().beginTransaction();
          if (offer == null) {
            bubbleView.setVisibility(View.INVISIBLE);
            break;
          }
          // what must be displayed when the quest is completed?
          if (offer.isCompleted()) {
            if (offer.getAssets() == null) continue;
            if (offer.getAssets().getInfoView() == null) continue;
            if (offer.getAssets().getInfoView().getCompleted() == null) continue;
            showBubble(offer.getAssets().getInfoView().getCompleted().getTitle(),
                offer.getAssets().getInfoView().getCompleted().getSubTitle());
            final WPImage background = offer.getAssets().getInfoView().getCompleted().getBackground();
            if (background == null) continue;
            if (background.getUrl(localeIndex) == null) continue;
            // Only the first background URL for the current locale index is passed to the
            // completed-quest fragment.
            final String backgroundUrl =
                offer.getAssets().getInfoView().getCompleted().getBackground().getUrl(localeIndex).get(0);
            if (backgroundUrl == null) continue;
            transaction.replace(R.id.fragmentContainerView,
                CompletedQuestFragment.newInstance(backgroundUrl));
          } else {
            // show bubble
            showBubble(offer.getAssets().getDetailView().getTitle(),
                offer.getAssets().getDetailView().getSubTitle());
            transaction.replace(R.id.fragmentContainerView,
                QuestDetailFragment.newInstance(localeIndex, rightToLeft));
          }
          // This uses a plain commit, unlike the dialogs, which use commitAllowingStateLoss.
          transaction.commit();
          break;
        case "HAPPY_HOUR":
        case "HAPPY_DAY":
        case "SCRATCH":
        case "ACHIEVEMENTS":
          if (offer == null) continue;
          if (offer.getAssets() == null) continue;
          if (offer.getAssets().getFeaturedView() == null) continue;
          FeaturedView featuredView = offer.getAssets().getFeaturedView();
          if (featuredView == null) continue;
          // show bubble
          showBubble(featuredView.getTitle(), featuredView.getSubTitle());
          transaction = getSupportFragmentManager().beginTransaction();
          transaction.replace(R.id.fragmentContainerView,
              FeaturedFragment.newInstance(localeIndex, rightToLeft));
          transaction.commit();
          break;
        case "MASTERGIFTPACK":
          break;
      }
    }
  }

  /**
   * Returns without changes when the title, subtitle, featured-view config, bubble config or
   * bubble view is missing. Otherwise it styles both halves of the bubble and makes it visible.
   */
  private void showBubble(WPText title, WPText subTitle) {
    if (title == null || subTitle == null) return;
    if (appConfig.getLoyalty().getFeaturedView() == null) return;
    final Bubble bubble = appConfig.getLoyalty().getFeaturedView().getBubble();
    if (bubble == null) {
      return;
    }
    if (bubbleView == null) {
      return;
    }
    // Only the first four radius values are non-zero for the title and only the last four for the
    // subtitle, so the two halves are rounded on opposite sides.
    float r1 = bubble.getTitleBackground().getStyle().getShape().getCornerRadius();
    float r2 = bubble.getSubTitleBackground().getStyle().getShape().getCornerRadius();
    bubbleView.titleCornerRadii = new float[] {r1, r1, r1, r1,// 4 top corners
        0, 0, 0, 0}; // 4 bottom corners
    bubbleView.subTitleCornerRadii = new float[] {0, 0, 0, 0,// 4 top corners
        r2, r2, r2, r2}; // 4 bottom corners
    String titleBackgroundColor =
        bubble.getTitleBackground().getStyle().getColor().getColors().get(0);
    String subTitleBackgroundColor =
        bubble.getSubTitleBackground().getStyle().getColor().getColors().get(0);
    // Only the first colour string of each background is used. A null or empty value leaves the
    // paint as it was, and a malformed string makes Color.parseColor throw
    // IllegalArgumentException.
    if (titleBackgroundColor != null && !titleBackgroundColor.isEmpty()) {
      bubbleView.titleBackgroundPaint.setColor(Color.parseColor(titleBackgroundColor));
    }
    if (subTitleBackgroundColor != null && !subTitleBackgroundColor.isEmpty()) {
      bubbleView.subTitleBackgroundPaint.setColor(Color.parseColor(subTitleBackgroundColor));
    }
    bubbleView.invalidate();
    // apply title text and style
    final String titleText = title.getText().get(localeIndex);
    bubbleView.titleStyle.applyStyle(title.getStyle());
    // The style is applied before the default size of 17 (12 for the subtitle), and the paints
    // read the text size only afterwards.
    bubbleView.titleStyle.applyDefaultTextSize(17f);
    bubbleView.titleText = titleText;
    bubbleView.titlePaint.setTypeface(bubbleView.titleStyle.typeface);
    bubbleView.titleStrokePaint.setTypeface(bubbleView.titleStyle.typeface);
    bubbleView.titlePaint.setTextSize(bubbleView.titleStyle.textSize);
    bubbleView.titleStrokePaint.setTextSize(bubbleView.titleStyle.textSize);
    // The style's stroke width goes through SyriraUtils.convertDpToPixel with the bubble's context
    // before it is set on the stroke paint.
    bubbleView.titleStrokePaint.setStrokeWidth(
        SyriraUtils.convertDpToPixel(bubbleView.titleStyle.strokeWidth, bubbleView.getContext()));
    if (bubbleView.titleStyle.hasShadow && !bubbleView.titleStyle.effectsDisabled) {
      bubbleView.titlePaint.setShadowLayer(bubbleView.titleStyle.shadowRadius,
          bubbleView.titleStyle.shadowOffsets[0], bubbleView.titleStyle.shadowOffsets[1],
          bubbleView.titleStyle.shadowColor);
    }
    if (bubbleView.titleStyle.underlined && !bubbleView.titleStyle.effectsDisabled) {
      bubbleView.titlePaint.setUnderlineText(true);
    }
    if (bubbleView.titleStyle.hasShadow && !bubbleView.titleStyle.effectsDisabled) {
      bubbleView.titleStrokePaint.setShadowLayer(bubbleView.titleStyle.shadowRadius,
          bubbleView.titleStyle.shadowOffsets[0], bubbleView.titleStyle.shadowOffsets[1],
          bubbleView.titleStyle.shadowColor);
    }
    if (bubbleView.titleStyle.underlined && !bubbleView.titleStyle.effectsDisabled) {
      bubbleView.titleStrokePaint.setUnderlineText(true);
    }
    // apply subtitle text and style
    final String subTitleText = subTitle.getText().get(localeIndex);
    // The subtitle is styled like the title: its fill and stroke paints get the size, typeface,
    // stroke width, and shadow and underline unless effects are disabled.
    bubbleView.subTitleStyle.applyStyle(subTitle.getStyle());
    bubbleView.subTitleStyle.applyDefaultTextSize(12f);
    bubbleView.subTitleText = subTitleText;
    bubbleView.subTitleStrokePaint.setStrokeWidth(
        SyriraUtils.convertDpToPixel(bubbleView.subTitleStyle.strokeWidth,
            bubbleView.getContext()));
    bubbleView.subTitlePaint.setTextSize(bubbleView.subTitleStyle.textSize);
    bubbleView.subTitleStrokePaint.setTextSize(bubbleView.subTitleStyle.textSize);
    bubbleView.subTitlePaint.setTypeface(bubbleView.subTitleStyle.typeface);
    bubbleView.subTitleStrokePaint.setTypeface(bubbleView.subTitleStyle.typeface);
    if (bubbleView.subTitleStyle.hasShadow && !bubbleView.subTitleStyle.effectsDisabled) {
      bubbleView.subTitlePaint.setShadowLayer(bubbleView.subTitleStyle.shadowRadius,
          bubbleView.subTitleStyle.shadowOffsets[0], bubbleView.subTitleStyle.shadowOffsets[1],
          bubbleView.subTitleStyle.shadowColor);
    }
    if (bubbleView.subTitleStyle.underlined && !bubbleView.subTitleStyle.effectsDisabled) {
      bubbleView.subTitlePaint.setUnderlineText(true);
    }
    if (bubbleView.subTitleStyle.hasShadow && !bubbleView.subTitleStyle.effectsDisabled) {
      bubbleView.subTitleStrokePaint.setShadowLayer(bubbleView.subTitleStyle.shadowRadius,
          bubbleView.subTitleStyle.shadowOffsets[0], bubbleView.subTitleStyle.shadowOffsets[1],
          bubbleView.subTitleStyle.shadowColor);
    }
    if (bubbleView.subTitleStyle.underlined && !bubbleView.subTitleStyle.effectsDisabled) {
      bubbleView.subTitleStrokePaint.setUnderlineText(true);
    }
    // The bubble is made visible only after every paint and text has been set.
    bubbleView.setVisibility(View.VISIBLE);
  }
  // </editor-fold>
}
