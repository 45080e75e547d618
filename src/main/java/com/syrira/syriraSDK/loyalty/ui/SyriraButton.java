/*
 * A custom View drawn as a colored circle holding the loyalty icon, with an optional notification
 * badge; tapping it, or calling showLoy, opens MainMenuActivity. It reads shared state from the
 * LoyaltyManager singleton: the enabled flag, theme color, notification total and loyaltySync. It
 * reports icon visibility, position and source changes to loyaltySync. Its position is set either
 * by absolute coordinates or by Position edges relative to the parent, and is recorded as a short
 * text code. Methods that may run off the UI thread post their view changes through the Activity
 * cast from context, so the view must be created with an Activity context.
 */
package com.syrira.syriraSDK.loyalty.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.services.loyalty.LoyaltySync;
import com.syrira.syriraSDK.loyalty.Position;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.ui.mainmenu.MainMenuActivity;
import com.syrira.syriraSDK.utils.logging.Logger;

public class SyriraButton extends View implements View.OnClickListener {

    /**
     * Gates badge drawing in onDraw; set on by showLoyIcon and cleared whenever the menu is
     * opened.
     */
    private boolean showNotification;

    /**
     * Position code: "custom", "default", a mix of the letters T/B/L/R, an empty string, or the
     * XML attribute value (null when unset).
     */
    private String mIconPosition;
    /**
     * Left null unless set from XML or setmBackgroundColor, so onDraw reads the theme color on
     * every draw.
     */
    private Integer mBackgroundColor; // null: the loyalty theme's color
    private Drawable iconDrawable;
    /**
     * Overwritten by getBadgeNumber whenever notifications are enabled.
     */
    private int mBadgeNumber = 0;
    private Paint strokePaint;
    private Paint circlePaint;
    private TextPaint textPaint;
    private DisplayMetrics metrics;
    private Rect bounds;
    /**
     * Kept so that the UI-thread posts can cast it to Activity.
     */
    private Context context;

    public SyriraButton(final Context context, @Nullable final AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initializeParameters(context, attrs);
    }

    public SyriraButton(final Context context) {
        super(context);
        this.context = context;
        initializeParameters(context, null);
    }

    public SyriraButton(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeParameters(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SyriraButton(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initializeParameters(context, attrs);
    }

    /**
     * Shared by all four constructors. It registers the view as its own click listener, reads the
     * XML attributes, and creates the paints and default icon used by onDraw.
     */
    private void initializeParameters(final Context context, final AttributeSet attrs) {

        setOnClickListener(this);

        bounds = new Rect();

        /* Retrieve attributes from xml layout */
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SyriraButtonView);
            try {
                // The color is stored only when the attribute is present. The theme color passed
                // as the default is therefore never kept as an override.
                if (a.hasValue(R.styleable.SyriraButtonView_circle_bg_color))
                    mBackgroundColor = a.getColor(R.styleable.SyriraButtonView_circle_bg_color, getmBackgroundColor());
                mIconPosition = a.getString(R.styleable.SyriraButtonView_circle_position);
            } finally {
                a.recycle();
            }
        }

        /* Prepare paints for drawing */
        metrics = getResources().getDisplayMetrics();

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Badge text of 8 scaled by screen density, for example 16 px at density 2.
        textPaint.setTextSize(8 * getResources().getDisplayMetrics().density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.notification_badge));
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        /* Initialize drawables and paint */
        iconDrawable = getResources().getDrawable(R.drawable.ic_loyalty_icon); //setting default icon
        strokePaint = new Paint();
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    private boolean isLoyaltyEnabled(){
        return LoyaltyManager.getInstance().enabled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Returns the notification total when notifications are enabled and 0 otherwise. A
     * NullPointerException from an uninitialized manager part is logged, and the method then
     * returns 0.
     */
    public int getBadgeNumber(){
        try {
            if (LoyaltyManager.getInstance().notifications.getEnabled()) {
                mBadgeNumber = LoyaltyManager.getInstance().notifications.getTotal();
                return mBadgeNumber;
            }
        }catch (NullPointerException e){
            Logger.error("GetBadgeNumber Error : " + e.getMessage());
        }
        return 0;
    }

    public String getIconPosition(){
        return mIconPosition;
    }

    public int getmBackgroundColor() {
        return LoyaltyManager.getInstance().backgroundColor;
    }

    public void hideLoyIcon() {
        // Acts only on a visible button. It tells loyaltySync the icon is hidden unless the static
        // LoyaltySync flag already says so, then hides the view on the UI thread.
        if(getVisibility() == View.VISIBLE) {
            final LoyaltySync loyaltySync = LoyaltyManager.getInstance().loyaltySync;
            if(!LoyaltySync.isIconHidden())
                loyaltySync.setIconVisible(false);

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while loyalty is disabled. Otherwise it updates loyaltySync, clears the
        // badge, hides the button and opens the menu.
        if(isLoyaltyEnabled()){
            final LoyaltySync loyaltySync = LoyaltyManager.getInstance().loyaltySync;
            getIconPosition();
            loyaltySync.setIconVisible(true);
            setShowNotification(false);
            setVisibility(INVISIBLE);

            startMainMenu();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The override color wins over the theme color, which is read afresh on each draw.
        strokePaint.setColor(mBackgroundColor != null ? mBackgroundColor : getmBackgroundColor());
        iconDrawable.setBounds(0, 0, getWidth(), getHeight());

        //setting proportionately the floating position of the notification
        float textCoordinateX = getWidth() / 3 + getWidth() / 2;
        float textCoordinateY = getHeight() / 6;

        // The background circle has a radius of half the width, centered in the view; the icon is
        // then stretched over the full view bounds.
        canvas.drawCircle(getWidth()/2, getHeight()/2, (getWidth() / 2), strokePaint);
        iconDrawable.draw(canvas);
        final int NUMBER = getBadgeNumber();
        if(isShowNotification()){
            if(NUMBER > 0) {
                canvas.drawCircle(textCoordinateX, textCoordinateY, getWidth() / 6, circlePaint);
                // Counts of one or two digits are drawn as numbers; 100 or more shows "..." so the
                // text fits the small circle.
                if (String.valueOf(NUMBER).length() <= 2) {
                    textPaint.getTextBounds(String.valueOf(NUMBER), 0, String.valueOf(NUMBER).length(), bounds);
                    // Text bounds sit above the baseline, so exactCenterY is negative. Subtracting
                    // it moves the baseline down so the text is centered vertically on the badge.
                    canvas.drawText(String.valueOf(NUMBER), textCoordinateX, textCoordinateY - bounds.exactCenterY(), textPaint);
                } else {
                    textPaint.getTextBounds("...", 0, 3, bounds);
                    canvas.drawText("...", textCoordinateX, textCoordinateY - bounds.exactCenterY(), textPaint);
                }
            }
        }
    }

    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
        // Absolute placement is tagged "custom" so loyaltySync can tell it apart from edge codes.
        mIconPosition = "custom";
    }

    public final void setPosition(int dp2px, @NonNull Position... positions) {
        // The code is rebuilt from scratch for each call. One or two positions are applied in
        // order, for example BOTTOM then RIGHT gives "BR". More than two leave the code empty and
        // the view unmoved.
        mIconPosition = "";
        if(positions.length == 0) {
            Logger.error("Button position is null or 0 length");
            return;
        }

        // BOTTOM and RIGHT use the parent's size, so both the parent and this view must already be
        // laid out, or the offsets are computed from zero sizes.
        View parent = (View)(getParent());

        if(positions.length > 0 && positions.length <= 2)
            for (final Position position : positions) {
                switch (position) {
                    case TOP:
                        setY(0);
                        mIconPosition += "T";
                        break;
                    case BOTTOM:
                        setY(parent.getHeight() - getHeight());
                        mIconPosition += "B";
                        break;
                    case LEFT:
                        setX(0);
                        mIconPosition += "L";
                        break;
                    case RIGHT:
                        setX(parent.getWidth() - getWidth());
                        mIconPosition += "R";
                        break;
                }
            }
    }

    public final void setPosition(@NonNull Position... positions) {
        if(positions.length == 0) {
            Logger.error("Button position is null or 0 length");
            return;
        }

        // A single DEFAULT places the button at the bottom-right corner and tags it "default". Any
        // other input goes to the edge-based overload.
        if(positions.length == 1)
            for (final Position position : positions) {
                if(position.name().equals(Position.DEFAULT.name())) {
                    View parent = (View) (getParent());
                    setY(parent.getHeight() - getHeight());
                    setX(parent.getWidth() - getWidth());
                    mIconPosition = "default";
                    return;
                }
            }
        setPosition(0, positions);
    }

    public void setShowNotification(boolean showNotification) {
        // The invalidate is posted to the UI thread, so this can be called from a background
        // thread and still redraw the badge state.
        this.showNotification = showNotification;

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SyriraButton.this.invalidate();
            }
        });
    }

    public void setmBackgroundColor(int mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setmBadgeNumber(int number){
        mBadgeNumber = number;
    }

    /**
     * Records the open source with loyaltySync, then hides the button and badge before opening the
     * menu, as onClick does.
     */
    public void showLoy(final String source) {
        if(!isLoyaltyEnabled()){
            Logger.warn("Loyalty for this device is not Enabled");
            return;
        }

        LoyaltyManager.getInstance().loyaltySync.openWithSource(source);

        setShowNotification(false);
        setVisibility(INVISIBLE);

        startMainMenu();
    }

    public void showLoyIcon(final String source) {
        if(!isLoyaltyEnabled()){
            Logger.warn("Loyalty for this device is not Enabled");
            return;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs only when the button is not already visible. It reports the current
                // position code and source, shows the view, and turns the badge on only for a
                // positive count.
                if (getVisibility() != View.VISIBLE) {
                    LoyaltyManager.getInstance().loyaltySync.showIcon(getIconPosition(), source);
                    setVisibility(View.VISIBLE);

                    requestLayout();
                    if (getBadgeNumber() > 0) {
                        setShowNotification(true);
                    }
                }
            }
        });

    }

    public void showLoyProgrammatically(final String source){
        if(!isLoyaltyEnabled()){
            Logger.warn("Loyalty for this device is not Enabled");
            return;
        }
        // Unlike showLoy, this leaves the button's state untouched. FLAG_ACTIVITY_NEW_TASK lets
        // the start work from a non-Activity context, and SINGLE_TOP reuses the menu when it is
        // already on top.
        LoyaltyManager.getInstance().loyaltySync.openWithSource(source);
        Intent intent = new Intent(getContext(), MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(intent);
    }

    public void startMainMenu() {
        Intent intent = new Intent(getContext(), MainMenuActivity.class);
        getContext().startActivity(intent);
    }
}
