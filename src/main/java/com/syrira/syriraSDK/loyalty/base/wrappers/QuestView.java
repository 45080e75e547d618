/*
 * Draws a quest progress track as a custom Android view: a dashed outer curve whose completed part
 * is stroked with a gradient, a smaller dashed second curve, an optional center image, and one
 * icon marker per item with a label and optional check badge. onSizeChanged derives the bounds and
 * paddings from the view size and clears the cached curves, gradient paint and hit rectangles.
 * onDraw rebuilds them lazily on its next pass, measuring the outer curve's length so that markers
 * and the progress split can be placed by distance along it. Past the optional bounds rectangle,
 * nothing is drawn until clockwise is set. The marker rectangles recorded while drawing are what
 * onTouchEvent tests on finger lift to report the tapped item to the QuestCallback.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrira.syriraSDK.loyalty.model.Point;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestView extends View {

    /**
     * Points of the secondary curve, taken once per size in onDraw and stroked by drawPolyline.
     */
    ArrayList<Point> mainPoints = new ArrayList<>();
    ArrayList<Point> extraPoints = new ArrayList<>();
    public boolean enabled;
    public List<Bitmap> iconBitmaps;
    /**
     * Per-item state: a null entry means no badge and, in NO_BACKFILL or STEPS, a grayscale icon;
     * TRUE draws checkedBitmap and FALSE draws uncheckedBitmap.
     */
    public List<Boolean> completedFlags;
    public Bitmap checkedBitmap;
    public Bitmap uncheckedBitmap;
    /**
     * "GROUPS" or "STEPS" choose how icons are colored; any other value draws no icons, and a null
     * value fails in onDraw.
     */
    public String displayMode;
    public List<String> labels;
    /**
     * Index of the current item; it splits the outer curve into gradient and dashed parts and,
     * outside NO_BACKFILL, picks the glowing marker.
     */
    public int progress;
    public int itemCount;
    private Typeface typeface = Typeface.DEFAULT_BOLD;
    public TextPaint labelPaint;
    private TextPaint subtitlePaint;
    
    public String questId;
    public int maxProgress;
    public int strokeWidth;
    public int highlightColor;
    public String title;
    /**
     * "NO_BACKFILL" makes glow and icon color follow completedFlags; any other value, including
     * the empty default, follows progress.
     */
    public String backfillMode ="";
    public Paint dashedPaint;
    Paint glowPaint;
    Paint fillPaint,
            boundsPaint,
            accentPaint,
            outlinePaint,
            markerPaint,
            highlightPaint,
            alertPaint;
    public int[] gradientColors;
    /**
     * With positions given, LinearGradient needs gradientColors to hold exactly two colors to
     * match these two stops.
     */
    float[] gradientStops = {0.1f,0.9f};
    Paint gradientPaint;

  
    private QuestCallback callback;
    public boolean showBounds;
    /**
     * Null means the view is not configured yet and onDraw stops after the bounds; the value also
     * flips the gradient direction and the badge corner.
     */
    public Boolean clockwise;
    public int spacing;
    public int blockCount;
    Bitmap centerImage;
    private ArcCurve primaryCurve;
    private ArcCurve secondaryCurve;
    private float totalLength;
    float stepDistance;
    private float stepLength;
    float progressOffset;
    private Path progressPath;
    private Path fillPath;
    float startOffset ;
    float endOffset	;
    float topInset ;
    float sidePadding ;
    float secondaryInset ;
    Path mainPath;
    Path auxPath;
    float viewWidth, viewHeight;
    private RectF bounds;
    RectF markerRect;
    RectF centerRect;
    Paint lightFillPaint;
    Paint darkFillPaint;
    float verticalPadding;
    private RectF badgeRect;
    private Paint grayscalePaint;
    /**
     * One rectangle per item, in item order, so a list index is the item index passed to the
     * callback.
     */
    private List<RectF> hitRects;



    public QuestView(Context context) {
        this(context, null);
    }

    public QuestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        boundsPaint = new Paint();
        boundsPaint.setAntiAlias(true);
        boundsPaint.setColor(Color.BLUE);

        dashedPaint= new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        // strokeWidth is still 0 during construction, so onDraw sets it again on each pass.
        dashedPaint.setStrokeWidth(strokeWidth);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));


        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(Color.parseColor("#2C5990"));

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setStyle(Paint.Style.FILL);
        // highlightColor is still 0 here; onDraw applies the current value before drawing markers.
        markerPaint.setColor(this.highlightColor);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.YELLOW);

        subtitlePaint = new TextPaint();
        subtitlePaint.setColor(getContext().getResources().getColor(android.R.color.darker_gray));
        subtitlePaint.setTextSize(SyriraUtils.convertDpToPixel(14,getContext()));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);

        alertPaint = new Paint();
        alertPaint.setAntiAlias(true);
        alertPaint.setStyle(Paint.Style.FILL);
        alertPaint.setColor(getContext().getResources().getColor(android.R.color.holo_red_dark));

        labelPaint = new TextPaint();
        // Draws a white glow of radius 15 behind each label.
        labelPaint.setShadowLayer(15, 0, 0, Color.WHITE);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(SyriraUtils.convertDpToPixel(11,getContext()));
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(typeface);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setColor(Color.parseColor("#f4e8d2"));
        outlinePaint.setStrokeWidth(strokeWidth);

        lightFillPaint = new Paint();
        lightFillPaint.setAntiAlias(true);
        lightFillPaint.setStrokeWidth(3);
        lightFillPaint.setStyle(Paint.Style.FILL);
        lightFillPaint.setColor(Color.parseColor("#66c2bab2"));

        darkFillPaint = new Paint();
        darkFillPaint.setAntiAlias(true);
        darkFillPaint.setStrokeWidth(3);
        darkFillPaint.setStyle(Paint.Style.FILL);
        darkFillPaint.setColor(Color.parseColor("#c2bab2"));




        mainPath = new Path();
        auxPath = new Path();

        bounds = new RectF();
        markerRect = new RectF();
        centerRect = new RectF();
        badgeRect = new RectF();

        // Grayscale Paint
        grayscalePaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // Zero saturation turns any bitmap drawn with this paint gray; it is used for icons of
        // items not yet reached or completed.
        matrix.setSaturation(0); // Convierte a escala de grises
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(matrix));

        hitRects = new ArrayList<>();
    }


    /**
     * Joins the points in list order with straight lines; an empty list yields an empty path, and
     * a single point only a move.
     */
    private static void drawPolyline(Canvas canvas, ArrayList<Point> points, Path path, Paint paint) {
        boolean isFirst = true;
        // The path object is reused across frames, so it is cleared first to avoid appending to
        // the last frame's lines.
        path.reset();
        for (Point p : points) {
            if (isFirst) {
                isFirst = false;
                path.moveTo(p.getX(), p.getY());
            } else {
                path.lineTo(p.getX(), p.getY());
            }
        }
        canvas.drawPath(path, paint);
    }



    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn before the clockwise check, so the blue bounds show even when nothing else is
        // configured.
        if(showBounds){
            canvas.drawRect(bounds, boundsPaint);
        }

        if(clockwise == null){
            return;
        }
        dashedPaint.setStrokeWidth(strokeWidth);
        markerPaint.setColor(highlightColor);

        // Built once per size; progress and itemCount are read here only while the curve is null,
        // so later changes to them reach these paths only after a size change. Example: bounds
        // 800x540 with paddings 100 and 108 give a 600x324 curve centered in the bounds.
        if(primaryCurve == null){
            primaryCurve = new ArcCurve(bounds.width()-sidePadding*2, bounds.height()-verticalPadding*2, new Point(bounds.centerX(), bounds.centerY()), clockwise);

            // Estimate the curve length by subdividing it into nearly straight sections.
            float loThreshold = 0;

            float hiThreshold = ArcCurve.SWEEP;
            float interpolate = 0.5f;
            float pathLength = 0.0f;
            // Measures the curve by chords between parameter values from 0 to SWEEP. Each section
            // is halved while the detour through its midpoint exceeds the direct chord by more
            // than 0.4; e.g. if 0..SWEEP errs by 5 but 0..SWEEP/2 by 0.3, the chord of 0..SWEEP/2
            // is banked and the next try is SWEEP/2..SWEEP.
            while( loThreshold < hiThreshold ) {
                // The test point is halfway between the section ends.
                Point start   = primaryCurve.pointAt( loThreshold );
                Point test    = primaryCurve.pointAt( (hiThreshold + loThreshold) * interpolate );
                Point end     = primaryCurve.pointAt( hiThreshold );

                // We estimate the error for this section.
                float startToTest = ArcCurve.distance( test, start );
                float testToEnd = ArcCurve.distance( end, test );
                float startToEnd = ArcCurve.distance( end, start );
                float error = (startToTest + testToEnd) - startToEnd;

                // Halve the section until the error is below the threshold.
                if(( error > 0.4f ) && ( (hiThreshold + loThreshold) * interpolate > loThreshold )) {
                    hiThreshold = (hiThreshold + loThreshold) * interpolate;
                } else {
                    // Good enough - bank the distance.
                    pathLength += startToEnd;
                    loThreshold = hiThreshold;
                    // After banking, the upper end jumps back to SWEEP, so each remaining stretch
                    // is tried whole before being halved again.
                    hiThreshold = ArcCurve.SWEEP;
                }
            }
			totalLength = pathLength;

            endOffset = primaryCurve.offsetAt(totalLength );
            startOffset = primaryCurve.offsetAt( 0 );
            stepDistance = (totalLength) / 3.0f;
            stepLength = totalLength / itemCount;
            // Example: length 900 and 5 items give a step of 180; progress 2 puts the split 360
            // along the curve.
            progressOffset = primaryCurve.offsetAt((stepLength*progress));


            progressPath = new Path();
            // The remainder after the split is the dashed part, and the stretch before it is the
            // part stroked with the gradient below.
            progressPath = primaryCurve.segment(progressOffset,endOffset);

            fillPath = new Path();
            fillPath = primaryCurve.segment(startOffset,progressOffset);
        }


        if(secondaryCurve == null){
            float secondaryHeight = bounds.height()/2 - verticalPadding;
            // The center lies 0.75 padding above the bounds center, since -2p + p/2*2.5 = -0.75p;
            // with padding 108 that is 81 pixels up, and the height is half the bounds minus one
            // padding.
            secondaryCurve = new ArcCurve(bounds.width()-secondaryInset*2, secondaryHeight, new Point(bounds.centerX(), bounds.centerY() - verticalPadding*2 + (verticalPadding)/2f*2.5f  ), clockwise);
            mainPoints = secondaryCurve.points();
        }



        if(gradientColors!= null){

            if(gradientPaint == null){
                gradientPaint = new Paint();
                gradientPaint.setAntiAlias(true);
                gradientPaint.setStyle(Paint.Style.STROKE);
                gradientPaint.setStrokeWidth(10);

                // Clockwise tracks run the gradient from the right edge to the left, others from
                // left to right, so the first color sits where the track starts; CLAMP holds the
                // end colors outside the 10%..90% stops.
                if(clockwise){

                    Shader shader = new LinearGradient(viewWidth,0, 0, 0, gradientColors, gradientStops, Shader.TileMode.CLAMP);
                    gradientPaint.setShader(shader);

                }else{
                    Shader shader = new LinearGradient(0,0, viewWidth, 0, gradientColors, gradientStops, Shader.TileMode.CLAMP);
                    gradientPaint.setShader(shader);
                }
            }


        }


        // Draw order sets layering: dashed remainder, secondary curve, gradient part, center
        // image, then markers, badges and labels on top.
        if(dashedPaint != null){
            canvas.drawPath(progressPath,dashedPaint);
        }

        drawPolyline(canvas, mainPoints, mainPath, dashedPaint);

        if( fillPath != null && gradientPaint != null ) {
            canvas.drawPath( fillPath, gradientPaint);
        }




        if(centerImage!=null && centerRect != null){
            canvas.drawBitmap(centerImage, null, centerRect, null);
        }


        for (int i = 0; i<itemCount;i++ ) {

            // Item i sits stepLength*i along the curve; with 5 items on a 900-long curve, markers
            // fall at 0, 180, 360, 540 and 720.
            Point element = primaryCurve.positionAt(stepLength*i);

            // The icon square built below is one markerRadius wide, so with 23dp the icon spans
            // 23dp and the glow circle 92dp.
            float markerRadius = SyriraUtils.convertDpToPixel(23.f,getContext());
            float scale = 1.5f;


            // In NO_BACKFILL, every item with a non-null flag glows and the rest get no circle at
            // all.
            if(backfillMode!=null && backfillMode.equals("NO_BACKFILL")) {
                if (completedFlags != null && (completedFlags.size()>0) && completedFlags.get(i) != null) {

                    // The gradient reaches 0.75 of markerRadius and fades to a fully transparent
                    // color, which CLAMP keeps out to the larger circle's edge, so only the soft
                    // glow shows.
                    RadialGradient gradient = new RadialGradient(element.getX(), element.getY(), (markerRadius / 2) * scale,
                            Color.parseColor("#B3FFE875"), Color.parseColor("#00302C16"), Shader.TileMode.CLAMP);
                    glowPaint.setShader(gradient);
                    canvas.drawCircle(element.getX(), element.getY(), markerRadius * 2, glowPaint);
                }
            }else{
                if ((progress == i)) {

                    RadialGradient gradient = new RadialGradient(element.getX(), element.getY(), (markerRadius / 2) * scale,
                            Color.parseColor("#B3FFE875"), Color.parseColor("#00302C16"), Shader.TileMode.CLAMP);
                    glowPaint.setShader(gradient);


                    canvas.drawCircle(element.getX(), element.getY(), markerRadius*2, glowPaint);
                } else {
                    // Radius 0.6 of markerRadius is slightly more than the icon's half-width of
                    // 0.5, leaving a colored ring around the icon.
                    canvas.drawCircle(element.getX(), element.getY(), (float)(markerRadius/2+markerRadius*0.1), markerPaint);
                }
            }




            markerRect.set(element.getX() - markerRadius/2, element.getY() - markerRadius/2
                    , element.getX() + markerRadius/2, element.getY() + markerRadius/2);

            //Add RectTo hitRectList
            if (hitRects.size() != itemCount) {
                hitRects.add(new RectF(markerRect));
            }

            if (displayMode.equals("GROUPS")) {
                if(backfillMode!=null && backfillMode.equals("NO_BACKFILL")) {

                    if (completedFlags != null && (completedFlags.size()>0) && completedFlags.get(i) != null) {

                        canvas.drawBitmap(iconBitmaps.get(i), null, markerRect, null);
                    }else {
                        canvas.drawBitmap(iconBitmaps.get(i), null, markerRect, grayscalePaint);
                    }
                }else{
                    // Items up to and including the current one are in color, later ones gray.
                    if (progress >= i) {
                        canvas.drawBitmap(iconBitmaps.get(i), null, markerRect, null);
                    }else{
                        canvas.drawBitmap(iconBitmaps.get(i), null, markerRect, grayscalePaint);
                    }
                }
            }else if (displayMode.equals("STEPS")) {

                if (completedFlags.get(i) != null) {

                    canvas.drawBitmap(iconBitmaps.get(i), null, markerRect, null);
                }else {
                    canvas.drawBitmap(iconBitmaps.get(i), null, markerRect, grayscalePaint);
                }
            }

            // The badge covers a third of the icon's width and height.
            if (completedFlags != null && (completedFlags.size()>0) && completedFlags.get(i) != null) {
                // Clockwise tracks put the badge at the icon's top-left corner, others at its
                // top-right.
                if (clockwise) {
                    badgeRect.set(
                            markerRect.left,
                            markerRect.top,
                            markerRect.left + (markerRect.right - markerRect.left) * 0.33f,
                            markerRect.top + (markerRect.bottom - markerRect.top) * 0.33f
                    );
                } else {
                    badgeRect.set(
                            markerRect.left + (markerRect.right - markerRect.left) * 0.67f,
                            markerRect.top,
                            markerRect.right,
                            markerRect.top + (markerRect.bottom - markerRect.top) * 0.33f
                    );
                }

                if (completedFlags.get(i) == Boolean.TRUE && checkedBitmap != null) {
                    canvas.drawBitmap(checkedBitmap, null, badgeRect, null);
                } else if (completedFlags.get(i) == Boolean.FALSE && uncheckedBitmap != null) {
                    canvas.drawBitmap(uncheckedBitmap, null, badgeRect, null);
                }
            }


            // The baseline lies 0.85 markerRadius below the point, 0.35 below the icon's bottom
            // edge.
            canvas.drawText(labels.get(i),element.getX(),(element.getY()+markerRadius/2*1.7f),labelPaint);
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth is kept for the gradient's horizontal span in onDraw.
        viewWidth = w;
        viewHeight = h;
        // The track uses only the top 90% of the height.
        bounds.set(0, 0, getWidth(), viewHeight*0.9f);

        // Example: 800x600 gives bounds 800x540, vertical padding 108, side padding 100 and
        // secondary inset 160.
        verticalPadding =  (bounds.height()/5);
        sidePadding = (bounds.width()/8);
        secondaryInset =  (bounds.width()/5);
        topInset = (bounds.height()/4 );

        float iconSize = (bounds.width()*0.65f) / 2f;
        // The center image is a square 65% of the width, shrunk to 90% of the height if that would
        // not fit; 800x540 gives side 520, while 1000x360 bounds give 650, reduced to 324.
        if (iconSize * 2 > bounds.height()) iconSize = (bounds.height()*0.9f) / 2f;
        centerRect.set(bounds.centerX() - iconSize, bounds.centerY() - iconSize, bounds.centerX() + iconSize, bounds.centerY() + iconSize);       
        // the curves, the gradient and the markers' hit areas are made again for the new size
        primaryCurve = null;
        secondaryCurve = null;
        gradientPaint = null;
        hitRects.clear();
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a callback the event is left to the parent view.
        if (callback == null)
            return false;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // ACTION_DOWN must be consumed (true below) for the view to receive the matching
            // ACTION_UP.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                // Comprueba si se hizo clic en alguno de los rectángulos
                for (int i = 0; i < hitRects.size(); i++) {
                    if (hitRects.get(i).contains(x, y)) {
                        callback.onQuestItemClick(i,questId,progress,displayMode);
                    }
                }
                break;



        }

        return true; // Consumimos el evento
    }


    public void setQuestCallback(QuestCallback callback) {
        this.callback = callback;
    }

    public void setQuestCenterImage (Bitmap image){
        this.centerImage = image;
        // invalidate schedules onDraw, which stretches the whole bitmap into centerRect.
        invalidate(); // fuerza el redibujo
    }


}
