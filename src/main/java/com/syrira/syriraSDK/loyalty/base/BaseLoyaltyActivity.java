package com.syrira.syriraSDK.loyalty.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.base.callback.RefreshCallback;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.start.LoyTheme;
import com.syrira.syriraSDK.loyalty.ui.redeem.RedeemFragment;
import com.syrira.syriraSDK.network.http.response.ApiResult;
import com.syrira.syriraSDK.utils.EventTracker;

import java.text.NumberFormat;

/**
 * The base of every loyalty screen: the loyalty theme and the language of the session, the
 * translator of the local strings, and the views that the activity_base layouts share.
 */
public abstract class BaseLoyaltyActivity extends AppCompatActivity {

    /** The loyalty theme of the start answer. */
    protected LoyTheme appConfig;
    /** The language key of the localized texts and urls. */
    protected String localeIndex;
    protected Translator translator;
    protected boolean rightToLeft;
    protected String currencyCode;
    protected EventTracker eventTracker;
    /** The screens opened during this visit of the loyalty menu. */
    protected Analytics analytics;
    /** The glow background of the activity_base2 layouts (null elsewhere). */
    protected WPImageView glowView;
    /** The hint view of the layout, if it has one. */
    protected View hintView;

    public abstract int getLayoutId();

    public abstract String getScreenName();

    /** What loads the screen's data once it is created; null if the screen loads it itself. */
    public abstract RefreshCallback getRefreshCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoyaltyManager manager = LoyaltyManager.getInstance();
        appConfig = manager.loyTheme;
        localeIndex = manager.getLanguage();
        translator = new Translator(this);
        rightToLeft = Syrira.getInstance().isRtl();
        currencyCode = NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode();
        eventTracker = EventTracker.getInstance();
        if (Analytics.current == null) {
            Analytics.current = new Analytics();
        }
        analytics = Analytics.current;
        if (manager.sessionHandler != null) {
            setRequestedOrientation(manager.sessionHandler.preferences.getInt("orientation",
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        }
        setContentView(getLayoutId());
        glowView = findViewById(R.id.glow_view);
        hintView = findViewById(R.id.hint_view);
        final View closeButton = findViewById(R.id.toolbar_close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> finish());
        }
        if (savedInstanceState == null) {
            analytics.logEvent(getScreenName());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final RefreshCallback refreshCallback = getRefreshCallback();
        if (refreshCallback != null) {
            refreshCallback.refresh();
        }
    }

    /** Shows the text in the toolbar title. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        final WPTextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(String.valueOf(title));
        }
    }

    /** Shows the localized, styled text in the toolbar title. */
    public void setTitle(WPText title) {
        setTitle(title.getText().get(localeIndex));
        final WPTextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.applyStyle(title.getStyle());
        }
    }

    /** Shows the dialog of a request's result (its buttons reach the screen with which = 2). */
    public void showError(ApiResult result) {
        getSupportFragmentManager().beginTransaction()
                .add(RedeemFragment.newInstance(result, 2), "ErrorDialog")
                .commitAllowingStateLoss();
    }
}
