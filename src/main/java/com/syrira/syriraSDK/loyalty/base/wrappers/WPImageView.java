/*
 * Paints a background that is a gradient fill, one cropped image, a three-part horizontal strip or
 * a nine-slice frame with an optional header, with an optional radial glow on top. Setters store
 * the style or bitmaps and request a redraw. onMeasure computes the slice rectangles,
 * onSizeChanged stores the size and marks gradient and glow for rebuild, and onDraw builds the
 * shader lazily. onDraw paints whichever source is set, and a color style takes precedence over
 * images. Loaded images arrive through ImageLoadCallbacks and go to setBackgroundImage.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPMargin;
import com.syrira.syriraSDK.loyalty.model.base.WPShape;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.List;

public class WPImageView extends AppCompatImageView implements ImageLoadCallbacks<Bitmap> {

    private Paint paint;
    private Path clipPath;
    RectF headerRect;
    /**
     * Slices named by position in a 3x3 grid: first to third is the top row, fourth to sixth the
     * middle row, seventh to ninth the bottom row. With three images, only the first three are
     * used, from left to right.
     */
    private Bitmap firstImage;
    private Bitmap secondImage;
    private Bitmap thirdImage;
    private Bitmap fourthImage;
    private Bitmap fifthImage;
    private Bitmap sixthImage;
    private Bitmap seventhImage;
    private Bitmap eighthImage;
    private Bitmap ninthImage;
    private Bitmap headerImage;
    /**
     * Destination rectangles for the slices, filled in onMeasure. firstRect also bounds the
     * rounded-corner fill.
     */
    private RectF firstRect;
    private RectF secondRect;
    private RectF thirdRect;
    private RectF fourthRect;
    private RectF fifthRect;
    private RectF sixthRect;
    private RectF seventhRect;
    private RectF eighthRect;
    private RectF ninthRect;
    /**
     * Eight values, an x and a y radius for each of the four corners, all equal.
     */
    private float[] cornerRadii;
    private boolean hasRoundCorners;
    private boolean hasHeader = false;
    private WPColorStyle colorStyle;
    private int viewWidth;
    private int viewHeight;
    private float halfWidth;
    private float halfHeight;
    /**
     * Cached from colorStyle so onDraw can build shaders without reading the style again.
     */
    private int[] colorTable;
    private float[] pointsTable;
    private PositionListener positionListener;
    /**
     * Forces onDraw to rebuild the shader. It is set on resize and when one color style replaces
     * another.
     */
    private boolean needsShaderUpdate = false;
    private WPStyle glowStyle;
    private List<Bitmap> images;
    /**
     * Cached glow image, dropped on resize and rebuilt lazily in onDraw.
     */
    private Bitmap shadowBitmap;
    private Shader shader;
    /**
     * Reused rectangle for the rounded fill, so onDraw does not allocate one.
     */
    private RectF bounds;

    public WPImageView(@NonNull Context context) {
        super(context);
        // when using this constructor, we need to initialize the paint for the manual gradient logic
        initRects();
    }

    public WPImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // when using this constructor, we need to initialize the paint for the manual gradient logic

        initRects();
    }

    public WPImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // when using this constructor, we need to initialize the paint for the manual gradient logic
        initRects();
    }

    /**
     * Every constructor calls this, because onMeasure, onSizeChanged and onDraw use these objects
     * without null checks.
     */
    private void initRects() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        firstRect = new RectF();
        secondRect = new RectF();
        thirdRect = new RectF();
        fourthRect = new RectF();
        fifthRect = new RectF();
        sixthRect = new RectF();
        seventhRect = new RectF();
        eighthRect = new RectF();
        ninthRect = new RectF();
        headerRect = new RectF();
        bounds = new RectF();
        clipPath = new Path();
    }

    /**
     * The first style gets built because shader is still null. Marking needsShaderUpdate only when
     * replacing a style makes a later style rebuild the shader rather than reuse the old one.
     * Returns this for chaining.
     */
    public final WPImageView setColorStyle(WPColorStyle colorStyle) {
        if (this.colorStyle != null) {
            needsShaderUpdate = true;
        }
        this.colorStyle = colorStyle;
        this.colorTable = colorStyle.getColorTable();
        this.pointsTable = colorStyle.getPointsTable();

        invalidate();
        return this;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colorStyle != null) {
            // The shader is built during draw because it needs the size from onSizeChanged, and it
            // is kept until the size or the style changes.
            if (shader == null || (needsShaderUpdate)) {
                switch (colorStyle.getType()) {
                    case "radial":
                        // Centered with a radius of half the width, so on a wide view the last
                        // color stop reaches the edges only horizontally.
                        shader = new RadialGradient(halfWidth, halfHeight, halfWidth, colorTable, pointsTable, Shader.TileMode.CLAMP);
                        break;
                    case "linear":
                        // A linear style whose kind is neither vertical nor horizontal leaves
                        // shader unchanged.
                        if (colorStyle.getKind().equals("vertical")) {
                            shader = new LinearGradient(
                                0,
                                0,
                                0,
                                viewHeight,
                                colorTable,
                                pointsTable,
                                Shader.TileMode.CLAMP
                            );
                        } else if (colorStyle.getKind().equals("horizontal")) {
                            shader = new LinearGradient(
                                0,
                                0,
                                viewWidth,
                                0,
                                colorTable,
                                pointsTable,
                                Shader.TileMode.CLAMP
                            );
                        }
                        break;
                    case "solid":
                        // Solid uses the first color at both ends of a gradient, giving one flat
                        // color through the same shader path.
                        int[] newColorTable = {colorTable[0], colorTable[0]};
                        float[] newPointsTable = {0f, 1f};
                        shader = new LinearGradient(0, 0, viewWidth, viewHeight, newColorTable, newPointsTable, Shader.TileMode.CLAMP);
                        break;
                    default:
                        break;
                }
                paint.setShader(shader);
                needsShaderUpdate = false;
            }
            // Rounded corners fill only the rounded firstRect; otherwise the shader paints the
            // whole clip of the canvas.
            if (hasRoundCorners) {
                bounds.set(firstRect.left, firstRect.top, firstRect.right, firstRect.bottom);
                clipPath.reset();
                clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
                canvas.drawPath(clipPath, paint);
            } else {
                canvas.drawPaint(paint);
            }
        } else if (images != null) {
            // A single image goes to the base ImageView with CENTER_CROP, which draws it in its
            // own onDraw. This branch draws nothing by hand.
            if (images.size() == 1) {
                setImageBitmap(firstImage);
                setScaleType(ScaleType.CENTER_CROP);
            } else if (this.images.size() == 3) {
                canvas.drawBitmap(firstImage, null, firstRect, null);
                canvas.drawBitmap(secondImage, null, secondRect, null);
                canvas.drawBitmap(thirdImage, null, thirdRect, null);
            } else if (this.images.size() >= 9) {
                canvas.drawBitmap(firstImage, null, firstRect, null);
                canvas.drawBitmap(secondImage, null, secondRect, null);
                canvas.drawBitmap(thirdImage, null, thirdRect, null);
                if (hasHeader)
                    canvas.drawBitmap(headerImage, null, headerRect, null);
                canvas.drawBitmap(seventhImage, null, seventhRect, null);
                canvas.drawBitmap(eighthImage, null, eighthRect, null);
                canvas.drawBitmap(ninthImage, null, ninthRect, null);
                canvas.drawBitmap(fourthImage, null, fourthRect, null);
                canvas.drawBitmap(sixthImage, null, sixthRect, null);
                canvas.drawBitmap(fifthImage, null, fifthRect, null);
            }
        }
        // The glow is drawn over whichever background was painted above.
        if (this.glowStyle != null) {
            // we dont have shadow bitmap
            if (shadowBitmap == null) {
                // Offsets are fractions of the view size, so an offset of 0.5, 0.5 centers the
                // glow, and the radius is half the width.
                float startX = viewWidth * this.glowStyle.getShape().getOffset().getX();
                float startY = viewHeight * this.glowStyle.getShape().getOffset().getY();
                float radius = viewWidth / 2f;
                shadowBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(shadowBitmap);

                int[] colorTable = this.glowStyle.getColor().getColorTable();
                float[] pointsTable = this.glowStyle.getColor().getPointsTable();
                RadialGradient shadowShader = new RadialGradient(startX, startY, radius, colorTable, pointsTable, Shader.TileMode.CLAMP);
                Paint shadowPaint = new Paint();
                shadowPaint.setAntiAlias(true);
                shadowPaint.setDither(true);
                shadowPaint.setShader(shadowShader);
                bitmapCanvas.drawCircle(startX, startY, radius, shadowPaint);
            }
            WPMargin margin = this.glowStyle.getMargin();
            // The cached glow is stretched into the view, inset by the style's margins.
            RectF destRect = new RectF(margin.getLeft(), margin.getTop(), viewWidth - margin.getRight(), viewHeight - margin.getBottom());
            canvas.drawBitmap(shadowBitmap, null, destRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // firstRect starts as the full view and keeps that size for a single image or when there
        // are no images.
        firstRect.set(0, 0, width, height);
        if (images != null && images.size() > 0 && height != 0) {
            if (images.size() == 1) {
                firstRect.set(0, 0, width, height);
            } else if (this.images.size() == 3) {
                // Three-part mode scales each image to the full height. The side images keep their
                // scaled widths and the middle one stretches between them.
                firstImage = SyriraUtils.scaleToFitHeight(images.get(0), height);
                secondImage = SyriraUtils.scaleToFitHeight(images.get(1), height);
                thirdImage = SyriraUtils.scaleToFitHeight(images.get(2), height);
                firstRect.set(0, 0, firstImage.getWidth(), firstImage.getHeight());
                secondRect.set(firstImage.getWidth(), 0, width - thirdImage.getWidth(), height);
                thirdRect.set(width - thirdImage.getWidth(), 0, width, height);
            } else if (this.images.size() >= 9) {
                // Corner cells are squares of 7% of the smaller side. Example: 400 by 200 gives 14
                // px cells, a top row from 0 to 14, the middle row from 14 to 186 and the bottom
                // row from 186 to 200.
                float cellWidth = Math.min(width, height) * 0.07f;
                float centeredFirstRowOffset;
                float decorationOffset;
                if (hasHeader) {
                    float headerWidthFactor;
                    // Uses the size from the last onSizeChanged, not this spec: the header is 60%
                    // of the width on a landscape view and 75% otherwise.
                    if (viewWidth > viewHeight) {
                        headerWidthFactor = 0.6f;
                    } else {
                        headerWidthFactor = 0.75f;
                    }
                    headerWidthFactor = headerWidthFactor * width;
                    Bitmap scaledHeader = SyriraUtils.scaleToFitWidth(headerImage, headerWidthFactor);
                    float startDecorationOffset = (width - scaledHeader.getWidth()) / 2f;
                    // The header is moved down by 9.5% of its scaled height, and the top row
                    // starts at the header's scaled height.
                    decorationOffset = scaledHeader.getHeight() * 0.095f;
                    // setup header rect
                    headerRect.set(startDecorationOffset, decorationOffset, width - startDecorationOffset, scaledHeader.getHeight() + decorationOffset + 2);
                    firstRect.set(0, scaledHeader.getHeight(), cellWidth, scaledHeader.getHeight() + cellWidth);
                    secondRect.set(cellWidth, scaledHeader.getHeight(), width - cellWidth, scaledHeader.getHeight() + cellWidth);
                    thirdRect.set(width - cellWidth, scaledHeader.getHeight(), width, scaledHeader.getHeight() + cellWidth);
                    centeredFirstRowOffset = scaledHeader.getHeight() + cellWidth;
                } else {
                    firstRect.set(0, 0, cellWidth, cellWidth);
                    secondRect.set(cellWidth, 0, width - cellWidth, cellWidth);
                    thirdRect.set(width - cellWidth, 0, width, cellWidth);
                    centeredFirstRowOffset = cellWidth;
                }
                // The listener gets the top and right edge of the top-right slice on every
                // nine-slice measure pass.
                if (positionListener != null) {
                    positionListener.onPosition(thirdRect.top, thirdRect.right);
                }
                // Reused as the top edge of the bottom row, one cell above the bottom.
                decorationOffset = height - cellWidth;
                fourthRect.set(0, centeredFirstRowOffset, cellWidth, decorationOffset);
                fifthRect.set(cellWidth, centeredFirstRowOffset, width - cellWidth, decorationOffset);
                sixthRect.set(width - cellWidth, centeredFirstRowOffset, width, decorationOffset);
                seventhRect.set(0, decorationOffset, cellWidth, height);
                eighthRect.set(cellWidth, decorationOffset, width - cellWidth, height);
                ninthRect.set(width - cellWidth, decorationOffset, width, height);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        halfWidth = viewWidth / 2f;
        halfHeight = viewHeight / 2f;
        bounds.set(0, 0, w, h);
        // the gradient and the glow are made again for the new size
        needsShaderUpdate = true;
        shadowBitmap = null;
    }

    /**
     * Reads slices by index: one image for a single background, three for a strip, nine for a
     * frame, and a tenth as header if hasHeader is already true. A list too short for its mode
     * throws IndexOutOfBoundsException, which is logged and ends the call without storing the list
     * or relaying out, though slices read before it stay assigned.
     */
    public void setBackgroundImage(List<Bitmap> images) {
        try {
            firstImage = images.get(0);
            if (images.size() > 1) {
                thirdImage = images.get(2);
                secondImage = images.get(1);
            }
            if (images.size() > 3) {
                //setup the rest of the slices only if there is 9slices setup request
                fourthImage = images.get(3);
                fifthImage = images.get(4);
                sixthImage = images.get(5);
                seventhImage = images.get(6);
                eighthImage = images.get(7);
                ninthImage = images.get(8);
            }
            if (hasHeader) {
                headerImage = images.get(9);
            }
            this.images = images;
        } catch (IndexOutOfBoundsException e) {
            Log.e("WpImageView", "Warning Images are not initialized properly");
            return;
        }
        // A new layout pass is needed because onMeasure computes the slice rectangles from the
        // stored list.
        requestLayout();
        invalidate();
    }

    /** Shows the loaded images as the background. */
    @Override
    public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> images) {
        setBackgroundImage(images);
    }

    /**
     * A failed load leaves the current background as it is.
     */
    @Override
    public void onFailure(ImageResult<Bitmap> result) {
    }

    /**
     * A new style keeps any cached glow bitmap until the next resize.
     */
    public void setGlowBackground(WPStyle style) {
        this.glowStyle = style;
        invalidate();
    }

    /**
     * Call this before setBackgroundImage and before measuring, since both read it; it requests no
     * redraw.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public void setImageResource(int resourceId) {
        setBackgroundResource(resourceId);
    }

    /**
     * A null shape leaves the previous corner setting. The radius is given in dp and converted to
     * px, and no redraw is requested.
     */
    public void setRoundCorners(WPShape shape) {
        if (shape != null) {
            this.hasRoundCorners = true;
            int radius = (int) SyriraUtils.convertDpToPixel(shape.getCornerRadius(), getContext());
            cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }
    }

    public void setThirdSlicePositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Receives the position of the top-right slice, in this view's pixels.
     */
    public interface PositionListener {
        void onPosition(float top, float right);
    }
}
