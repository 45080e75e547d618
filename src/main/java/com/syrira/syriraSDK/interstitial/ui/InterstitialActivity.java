/*
 * Full-screen interstitial screen that renders an ad response and reports user actions through
 * local broadcasts. createIntent packs orientation, language and the serialized response into
 * extras that onCreate reads back. onCreate then locks the orientation, styles the container,
 * walks the response's children to set up the close button, action button, main image and main
 * label, and announces INT_OPENED. Remote images load asynchronously through the SDK image loader
 * and are applied when they arrive; failed loads leave the view as laid out. A click on either
 * button broadcasts with the response id and finishes the activity.
 */
package com.syrira.syriraSDK.interstitial.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPImageView;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.iad.IAdAction;
import com.syrira.syriraSDK.loyalty.model.iad.IAdChild;
import com.syrira.syriraSDK.loyalty.model.iad.IAdResponse;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.List;

public class InterstitialActivity extends AppCompatActivity {

    private WPTextResizedButton actionButton;
    private ImageView containerImage;
    private WPImageView closeButton;
    private WPImageView backgroundView;
    /**
     * Copied from the extras in onCreate; language selects the localized URLs and texts.
     */
    private String orientation;
    private String language;
    private IAdResponse response;
    /**
     * Holds the action of the last actionBtn child that carries one; if none does, it stays null
     * and a click broadcasts a null clickedAction.
     */
    private IAdAction action;

    /**
     * The extra keys must match those read in onCreate. FLAG_ACTIVITY_NEW_TASK allows starting
     * from a non-activity context, and SINGLE_TOP reuses an instance already on top instead of
     * stacking another.
     */
    public static Intent createIntent(Context packageContext, String language, String
            orientation, IAdResponse response) {
        final Intent returningIntent = new Intent(packageContext, InterstitialActivity.class);
        returningIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Bundle bundle = new Bundle();
        bundle.putString("ORIENTATION", orientation);
        bundle.putString("LANGUAGE", language);
        bundle.putSerializable("IAD_RESPONSE", response);
        returningIntent.putExtras(bundle);
        return returningIntent;
    }

    /**
     * Method to handle onClick action button event. It will send associated broadcast with the
     * action.
     * @param view clicked.
     */
    private void onActionClicked(View view) {
        // The action travels as JSON text next to the response id, and the activity closes right
        // after the broadcast.
        sendBroadcastAction("BTN_CLICKED", new Pair<>("clickedAction", action == null ? null : action.toJson().toString()),
                new Pair<>("id", response.getId()));
        finish();
    }

    /**
     * Method to handle onClick close button event.It will send associated broadcast with id.
     * @param view clicked.
     */
    private void onCloseClicked(View view) {
        sendBroadcastAction("BTN_CLOSE", new Pair<>("id", response.getId()));
        finish();
    }

    /**
     * Method to send a broadcast with an Intent specified by it's Action.
     * @param intentAction of broadcast
     * @param extras Key-values to send as extras in the Intent
     */
    @SafeVarargs
    private final void sendBroadcastAction(String intentAction, @Nullable Pair<String, String>... extras) {
        // Each pair becomes a string extra keyed by its first value. LocalBroadcastManager keeps
        // the broadcast inside the app, so only receivers registered with it see it.
        Intent intent = new Intent();
        intent.setAction(intentAction);
        for (Pair<String, String> e: extras){
            intent.putExtra(e.first, e.second);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        backgroundView = findViewById(R.id.container_background);
        closeButton = findViewById(R.id.close_button);
        WPTextView label = findViewById(R.id.label);
        actionButton = findViewById(R.id.action_button);
        actionButton.needsFit = true;
        containerImage = findViewById(R.id.container_image);
        // Layout direction follows the SDK's RTL setting before any content is applied.
        SyriraUtils.changeDirection(this, Syrira.getInstance().isRtl());
        Bundle bundle = getIntent().getExtras();
        int screenRotation;
        if (bundle != null) {
            orientation = bundle.getString("ORIENTATION");
            language = bundle.getString("LANGUAGE");
            response = (IAdResponse) bundle.getSerializable("IAD_RESPONSE");
        }
        // Any orientation other than LANDSCAPE falls back to portrait. The USER_ orientation
        // constants exist only from API 18 (JELLY_BEAN_MR2), so older devices get the SENSOR_
        // variants.
        if (orientation.equals("LANDSCAPE")){
            screenRotation = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                    ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        }
        else{
            screenRotation = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                    ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        }
        setRequestedOrientation(screenRotation);
        closeButton.setOnClickListener(this::onCloseClicked);
        actionButton.setOnClickListener(this::onActionClicked);
        // Container shape and background come from the response content. A color background is
        // applied at once; an image background appears only after its localized URLs finish
        // loading.
        backgroundView.setRoundCorners(response.getContent().getStyle().getShape());
        WPAsset background = response.getContent().getAssets().getBackground();
        if (background instanceof WPColor){
            backgroundView.setColorStyle(background.getStyle().getColor());
        }
        else if (background instanceof WPImage){
            List<String> urls = ((WPImage) background).getUrl(language);
            Syrira.getInstance().getImageLoader().loadImages(urls, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                @Override
                public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> bitmaps) {
                    backgroundView.setBackgroundImage(bitmaps);
                }

                @Override
                public void onFailure(ImageResult<Bitmap> result) {

                }
            });
        }
        // Children are matched by type and then tag; unknown types or tags are ignored, so the
        // views they would fill keep their defaults.
        for (IAdChild child: response.getContent().getChildren()){
            switch (child.getType()){
                case "BUTTON": {
                    if (child.getTag().equals("closeBtn")){
                        // The close button keeps its default corners when no shape is given.
                        if (child.getStyle().getShape() != null){
                            closeButton.setRoundCorners(child.getStyle().getShape());
                        }
                        // The close button background follows the same color-or-image rule as the
                        // container.
                        WPAsset asset = child.getAssets().getBackground();
                        if (asset instanceof WPColor){
                            closeButton.setColorStyle(asset.getStyle().getColor());
                        }
                        else if (asset instanceof WPImage){
                            List<String> urls = ((WPImage) asset).getUrl(language);
                            Syrira.getInstance().getImageLoader().loadImages(urls, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                                @Override
                                public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> bitmaps) {
                                    closeButton.setBackgroundImage(bitmaps);
                                }

                                @Override
                                public void onFailure(ImageResult<Bitmap> result) {

                                }
                            });
                        }
                    }
                    else if (child.getTag().equals("actionBtn")){
                        // Only an image background is applied to the action button; a color
                        // background on it is not used here.
                        WPAsset actionBackground = child.getAssets().getBackground();
                        if (actionBackground instanceof WPImage){
                            List<String> urls = ((WPImage) actionBackground).getUrl(language);
                            Syrira.getInstance().getImageLoader().loadImages(urls, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                                @Override
                                public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> bitmaps) {
                                    actionButton.setBackgroundImages(bitmaps);
                                }

                                @Override
                                public void onFailure(ImageResult<Bitmap> result) {

                                }
                            });
                        }
                        WPText text = child.getAssets().getText();
                        // Text is applied only when both style and the localized map exist, using
                        // the entry for the current language.
                        if (text != null && text.getStyle() != null && text.getText() != null){
                            actionButton.applyStyle(text.getStyle()).setText(text.getText().get(language));
                        }
                        // A later actionBtn with an action overwrites one set earlier.
                        if (child.getAction() != null){
                            action = child.getAction();
                        }
                    }
                    break;
                }
                case "IMAGE": {
                    if (child.getTag().equals("mainImg")){
                        // Only a mainImg IMAGE child with an image background fills the center
                        // image view.
                        WPAsset imageBackground = child.getAssets().getBackground();
                        if (imageBackground instanceof WPImage){
                            List<String> urls = ((WPImage) imageBackground).getUrl(language);
                            Syrira.getInstance().getImageLoader().loadImages(urls, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
                                @Override
                                public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> bitmaps) {
                                    // Only the first loaded bitmap is shown, and the view becomes
                                    // visible only on success.
                                    containerImage.setImageBitmap(bitmaps.get(0));
                                    containerImage.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFailure(ImageResult<Bitmap> result) {

                                }
                            });
                        }
                    }
                    break;
                }
                case "LABEL": {
                    if (child.getTag().equals("mainLbl")){
                        WPText text = child.getAssets().getText();
                        // The label becomes visible only for a mainLbl child that has text.
                        if (text != null){
                            label.applyStyle(text.getStyle());
                            label.setText(text.getText().get(language));
                            label.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
            }
        }
        // Sent once every child has been set up, though images may still be loading.
        sendBroadcastAction("INT_OPENED", new Pair<>("id", response.getId()));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen flags are reapplied each time focus returns, since the system can bring the
        // bars back. IMMERSIVE_STICKY exists only from API 19 (KITKAT), so older devices get the
        // plain hide flags.
        if (hasFocus) {
            int systemUiVisibilityFlags;
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ){
                systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
