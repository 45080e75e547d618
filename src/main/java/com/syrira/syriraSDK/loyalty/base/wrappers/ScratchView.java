/*
 * Scratch-card image view with two layers. The base layer holds the source image with prize images
 * on randomly placed cells. The overlay covers it with the source image and a solid fill, and
 * touch strokes erase the overlay with a CLEAR brush. setup must run before the first size change,
 * which builds both layers, lays out the cells and replays recorded touches; touches are acted on
 * only after setViewModel. On finger-up, checkScratchProgress moves state from 2 to 1 (win) or 0
 * (lose), and a win starts an endless animator whose ticks compute shine and sparkle positions on
 * a single worker thread for onDraw.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.syrira.syriraSDK.loyalty.model.Point;
import com.syrira.syriraSDK.loyalty.ui.scratch.ScratchViewModel;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScratchView extends AppCompatImageView {

    private static double sqrtTwo = Math.sqrt(2);
    private ScratchListener listener;
    /**
     * Game state code: 2 while playing, 1 after a win, 0 after a loss; touches are refused once it
     * is 1 or 0.
     */
    private ScratchState state;
    /**
     * Runs animationTask off the UI thread; shut down and nulled on detach, recreated on attach.
     */
    private ExecutorService workerThread;
    private Bitmap baseBitmap;
    /**
     * Top layer; pixels erased by brushPaint become transparent and show baseBitmap beneath.
     */
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private Paint brushPaint;
    private float brushWidth;
    private Path scratchPath;
    private float lastX;
    private float lastY;
    private Paint fillPaint;
    private RectF bounds;
    private Bitmap loseBitmap;
    private Bitmap sourceBitmap;
    private int gradientColor;
    private Bitmap winBitmap;
    private float width;
    private float height;
    /**
     * Set to 2 and 3 by setup; layoutCells treats columns as the number of horizontal bands and
     * rows as the number of cells per band.
     */
    private int columns;
    private int rows;
    /**
     * Sum of all cell counts from setup; layoutCells lays out nothing when it exceeds columns *
     * rows.
     */
    private int totalCells = 0;
    private int revealThreshold;
    /**
     * Cells not yet uncovered; revealCellAt removes each one the first time a touch point comes
     * near it.
     */
    private List<Pair<Integer, Rect>> pendingCells = new ArrayList<>();
    /**
     * Uncovered cells per key, compared against revealThreshold.
     */
    private HashMap<Integer, Integer> scratchedCounts = new HashMap<>();
    private boolean revealAll;
    private boolean gridVisible;
    private Paint dashPaint = new Paint();
    private HashMap<Integer, Integer> cellCounts = new HashMap<>();
    private HashMap<Integer, Bitmap> cellImages = new HashMap<>();
    /**
     * Recorded start and move points, replayed in onSizeChanged to rebuild the erased overlay and
     * the counts.
     */
    private List<ScratchEvent> touchEvents = new ArrayList<>();
    private int cellHeight;
    private int cellWidth;
    /**
     * Side length of each prize rect (height / 5), also part of the reveal distance.
     */
    private float brushRadius;
    /**
     * One rect per grid cell in shuffled order; index i lines up with revealCells and cellBitmaps
     * at i.
     */
    private List<Rect> cellRects;
    private List<Pair<Integer, Rect>> revealCells;
    private List<Bitmap> cellBitmaps;
    private RectF shineRect;
    private ValueAnimator animator;
    private float shineRadius;
    private Paint shinePaint;
    private float shineX = 0;
    private float shineY = 0;
    private float orbitRadius;
    private float sideWidth;
    private float sideHeight;
    private float perimeter;
    private float stepSpacing;
    /**
     * Keys 0 to 24; written by the worker thread and read by onDraw.
     */
    private HashMap<Integer, Point> sparklePoints;
    /**
     * False while animationTask is writing shared fields; ticks invalidate only when it is true.
     */
    boolean frameReady = true;
    private long playTime = 0;
    private Path shinePath;
    private ScratchViewModel viewModel;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setSaveEnabled(true);

        if (viewModel == null) {
            Log.e("IR", "onRestoreInstanceState viewModel is null");
        }

        state = new ScratchState();
        // Starts in the playing state, so touches are accepted.
        state.value = 2;


        workerThread = Executors.newSingleThreadExecutor();

        brushWidth = SyriraUtils.convertDpToPixel(20, getContext());

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setColor(Color.TRANSPARENT);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.BEVEL);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushWidth);

        // CLEAR makes every pixel under the stroke fully transparent whatever the paint color,
        // which is how scratching exposes the base.
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        scratchPath = new Path();

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(SyriraUtils.convertDpToPixel(1, getContext()));
        // Dashes of 20 px drawn, 10 px gap.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
        dashPaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        bounds = new RectF();

        shineRect = new RectF();
        sparklePoints = new HashMap<>();
        shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        shinePaint.setStrokeWidth(10);

        shinePaint.setStyle(Paint.Style.FILL);
        shinePaint.setAntiAlias(true);

        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        shinePath = new Path();
    }

    /**
     * Keeps the aspect ratio: a 400x200 source scaled to 500 gives scale 2.5 and a 1000x500
     * bitmap.
     */
    private static Bitmap scaleToHeight(Bitmap src, float targetHeight) {
        float scale = targetHeight / src.getHeight();
        int newWidth = (int) (src.getWidth() * scale);
        return Bitmap.createScaledBitmap(src, newWidth, (int) targetHeight, true);
    }

    /**
     * Stores the inputs, fixes a 2-band by 3-cell grid and a win threshold of 3, sums counts into
     * totalCells and starts each key's scratched count at 0. Must be called before the view is
     * sized, because onSizeChanged builds no base layer without the source bitmap. Returns this
     * for chaining.
     */
    public final ScratchView setup(Bitmap base, @Nullable Bitmap winBitmap, @Nullable Bitmap loseBitmap, int gradientColor, HashMap<Integer, Integer> counts, HashMap<Integer, Bitmap> images) {
        sourceBitmap = base;
        this.gradientColor = gradientColor;
        columns = 2;
        rows = 3;
        revealThreshold = 3;
        this.cellCounts = counts;
        this.cellImages = images;
        Iterator<Integer> it = counts.values().iterator();

        while (it.hasNext()) {
            Integer cellValue = it.next();
            totalCells += cellValue;
        }

        it = counts.keySet().iterator();
        while (it.hasNext()) {
            Integer cellKey = it.next();
            scratchedCounts.put(cellKey, 0);
        }

        revealAll = false;
        gridVisible = true;

        fillPaint.setColor(gradientColor);
        this.loseBitmap = loseBitmap;
        this.winBitmap = winBitmap;

        return this;
    }

    /**
     * A key with at least revealThreshold uncovered cells wins: state 1, animation restart and
     * onWin, once for each qualifying key. With no winner, a loss is declared only when
     * pendingCells is empty; otherwise state stays 2. Example: counts {A:3, B:2, C:1} win as soon
     * as A's three cells are uncovered.
     */
    private void checkScratchProgress() {
        Iterator<Map.Entry<Integer, Integer>> it = scratchedCounts.entrySet().iterator();
        boolean reveal = false;
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> counts = it.next();
            if (counts.getValue() >= revealThreshold) {
                reveal = true;
                state.value = 1;
                startAnimation();
                if (listener != null) {
                    listener.onWin();
                }
            }
        }
        if (!reveal && pendingCells.size() == 0) {
            state.value = 0;
            if (listener != null) listener.onLose();
        }
    }

    /**
     * Extends the path to the point and erases it, then restarts the path there so each call
     * erases only the newest segment instead of the whole stroke again.
     */
    private void drawScratchLine(float toX, float toY) {
        scratchPath.lineTo(toX, toY);
        overlayCanvas.drawPath(scratchPath, brushPaint);
        scratchPath.reset();
        scratchPath.moveTo(toX, toY);
    }

    /**
     * Splits the view into columns bands of rows cells. It places one brushRadius square at a
     * random spot inside each cell, in shuffled cell order, and gives each key its count of
     * consecutive rects. Rects and assignments are built only when null, so restored ones are
     * reused, while pendingCells is always refilled from revealCells. Example: 900x500 gives
     * cellWidth 300, cellHeight 250 and brushRadius 100, so the rect for band 1, cell 2 starts at
     * x 600 to 799 and y 250 to 399.
     */
    private void layoutCells(int columns, int rows, int scratchCells) {
        // With more prize cells than grid cells, nothing is laid out and pendingCells keeps its
        // contents.
        if (columns * rows < scratchCells) {
            return;
        }

        cellHeight = (int) (height) / columns;
        cellWidth = (int) (width) / rows;
        brushRadius = (float) (height / 5);

        List<Pair<Integer, Integer>> pairs = new ArrayList<>();

        for (int row = 0; row < columns; row++) {
            for (int col = 0; col < rows; col++) {
                pairs.add(new Pair<>(row, col));
            }
        }

        Collections.shuffle(pairs);

        if (cellRects == null) {
            cellRects = new ArrayList<>();
            for (Pair<Integer, Integer> current : pairs) {
                Random r = new Random();
                // nextInt needs a positive bound, so cellWidth and cellHeight must exceed
                // brushRadius, otherwise this throws IllegalArgumentException.
                int startX = r.nextInt((int) (cellWidth - brushRadius)) + (current.second * cellWidth);
                int startY = r.nextInt((int) (cellHeight - brushRadius)) + (current.first * cellHeight);

                cellRects.add(new Rect(startX, startY, (int) brushRadius + startX, (int) brushRadius + startY));
            }
        }

        // Consumed from the front, so across all keys revealCells[i] receives cellRects[i].
        List<Rect> remainingRects = new ArrayList<>(cellRects);
        if (cellBitmaps == null && revealCells == null) {
            cellBitmaps = new ArrayList<>();
            revealCells = new ArrayList<>();
            Iterator<Map.Entry<Integer, Integer>> it = cellCounts.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<Integer, Integer> cell = it.next();

                if (cell.getValue() != 0) {

                    // Takes the first rects still left, keys in map iteration order. Example:
                    // {A:2, B:1} gives A rects 0 and 1, then B rect 2.
                    for (int k = 0; k < cell.getValue(); k++) {
                        cellBitmaps.add(cellImages.get(cell.getKey()));
                        revealCells.add(new Pair<>(cell.getKey(), remainingRects.get(k)));
                    }

                    //drop used cells
                    int k = 0;
                    do {
                        remainingRects.remove(0);
                        k++;
                    } while (k < cell.getValue());
                }
            }

        }

        pendingCells.clear();
        pendingCells.addAll(revealCells);
    }

    /**
     * Base first, then overlay, so erased overlay pixels show the prizes. After that, decorations
     * are drawn by state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || baseBitmap == null) {
            return;
        }

        canvas.drawBitmap(baseBitmap, 0, 0, null);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        if (state == null) {
            return;
        }

        if (state.value == 1) {
            shinePath.reset();

            shinePath.moveTo(shineX, shineY);

            if (sparklePoints != null) {
                // close() returns the current point to (shineX, shineY), so each pair of sparkle
                // points forms a triangle with the shine centre. With 25 points, i runs 0, 2, …,
                // 22, giving 12 triangles; point 24 is never used.
                for (int i = 0; i < sparklePoints.size() - 1; i += 2) {
                    shinePath.lineTo(Objects.requireNonNull(sparklePoints.get(i)).getX(), Objects.requireNonNull(sparklePoints.get(i)).getY());
                    shinePath.lineTo(Objects.requireNonNull(sparklePoints.get(i + 1)).getX(), Objects.requireNonNull(sparklePoints.get(i + 1)).getY());
                    shinePath.close();
                }
            }

            canvas.drawPath(shinePath, shinePaint);

            if (winBitmap != null) {
                // Win image stretched into the 2 * shineRadius square centred on the shine.
                canvas.drawBitmap(winBitmap, null, shineRect, null);
            }

        } else if (state.value == 0) {
            if (loseBitmap != null) {
                // Lose image scaled to the view height at the top-left corner; a new scaled bitmap
                // is made on each draw.
                canvas.drawBitmap(scaleToHeight(loseBitmap, bounds.height()), 0, 0, null);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (workerThread == null) {
            workerThread = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        if (workerThread != null && !workerThread.isShutdown()) {
            // Once the field is null, onAnimationTick queues nothing until the view is attached
            // again.
            workerThread.shutdownNow();
            workerThread = null;
        }
    }

    /**
     * Reloads game data from the viewModel by reference, so the view and viewModel then share the
     * same list and map objects and later touches also land in the viewModel's list. If this runs
     * before the next size change, layoutCells reuses the restored rects instead of shuffling new
     * ones.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        if (viewModel != null) {
            touchEvents = viewModel.savedTouchEvents;

            if (this.state == null) {
                this.state = new ScratchState();
                this.state.value = 2;
            }
            this.state.value = viewModel.savedState;
            scratchedCounts = viewModel.savedCellCounts;
            cellRects = viewModel.savedCellRects;
            revealCells = viewModel.savedRevealCells;
            cellBitmaps = viewModel.savedCellBitmaps;
        }


    }

    /**
     * Hands references, not copies, to the viewModel; without one, no game data survives. The
     * returned parcel holds only superclass state.
     */
    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        if (viewModel == null) {
            Log.e("IR", "onSaveInstanceState viewModel is null");
            return super.onSaveInstanceState();
        }
        viewModel.savedTouchEvents = touchEvents;

        viewModel.savedState = state.value;
        viewModel.savedCellCounts = scratchedCounts;
        viewModel.savedCellRects = cellRects;
        viewModel.savedRevealCells = revealCells;
        viewModel.savedCellBitmaps = cellBitmaps;

        return super.onSaveInstanceState();
    }

    /**
     * Rebuilds both layers for the new size. The overlay gets the source image and a full fill in
     * gradientColor, and the base gets the source image and each prize image. It also sizes the
     * shine and sparkle geometry, lays out cells, draws the grid, and replays recorded touches to
     * erase the same strokes and recount cells.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Example: width 900 gives 225, so the figure-eight reaches about 318 px either side of
        // centre.
        orbitRadius = width / 4.f;

        bounds.set(0, 0, width, height);

        // Equals height / 4, e.g. 125 for height 500.
        shineRadius = height / 8f * 2;

        // Both stops are gradientColor, so the shine is a solid fill.
        shinePaint.setShader(new LinearGradient(0, 0, 0, height,
                gradientColor, gradientColor, Shader.TileMode.CLAMP));

        // Made before the source check so onDraw always has an overlay once a base exists.
        overlayBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);

        if (sourceBitmap == null) {
            return;
        }
        baseBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas baseCanvas = new Canvas(baseBitmap);
        // Scaled to the view height, then drawn into bounds, which stretches it to the view width.
        Bitmap scaledSrc = scaleToHeight(sourceBitmap, height);

        overlayCanvas.drawBitmap(scaledSrc, null, bounds, null);
        overlayCanvas.drawRect(bounds, fillPaint);

        baseCanvas.drawBitmap(scaledSrc, null, bounds, null);

        // Sparkle track 60 px larger than the view and shifted by -25 in animationTask, so it runs
        // 25 px outside the left and top edges and 35 px outside right and bottom. Example:
        // 900x500 gives 960x560 and perimeter 3040.
        sideWidth = width + 60;
        sideHeight = height + 60;

        perimeter = 2 * (sideWidth + sideHeight);
        // 24 equal steps, about 126.7 px in that example.
        stepSpacing = perimeter / 24;

        layoutCells(columns, rows, totalCells);

        if (revealCells != null) {
            for (int i = 0; i < revealCells.size(); i++) {
                // cellBitmaps[i] pairs with cellRects[i], matching the order revealCells was built
                // in.
                baseCanvas.drawBitmap(cellBitmaps.get(i), null, cellRects.get(i), null);
            }

            if (gridVisible) {
                // With 2 bands of 3 cells this draws vertical lines at cellWidth and 2 *
                // cellWidth, and the loop below draws one horizontal line at cellHeight.
                for (int i = 1; i <= columns; i++) {
                    overlayCanvas.drawLine(i * cellWidth, 0, i * cellWidth, height, dashPaint);
                }
                for (int j = 1; j < rows - 1; j++) {
                    overlayCanvas.drawLine(0, j * cellHeight, width, j * cellHeight, dashPaint);
                }
            }

            // Paints prizes onto the overlay too, so they show without scratching.
            if (revealAll) {
                for (int i = 0; i < revealCells.size(); i++) {
                    overlayCanvas.drawBitmap(cellBitmaps.get(i), null, cellRects.get(i), null);
                }
            }
        }

        if (touchEvents != null) {
            // the touches are counted again from none
            for (Integer cellKey : scratchedCounts.keySet()) {
                scratchedCounts.put(cellKey, 0);
            }
            // Replay draws straight segments between recorded points without the quadTo curves. It
            // also tests every point, start points included, against pending cells.
            for (ScratchEvent event : touchEvents) {
                Point point = event.point;
                String type = event.type;
                if (type.equals("start")) {
                    scratchPath.reset();
                    scratchPath.moveTo(point.getX(), point.getY());
                } else if (type.equals("move")) {
                    drawScratchLine(point.getX(), point.getY());
                }
                revealCellAt(point.getX(), point.getY());
            }

            // Can call onWin or onLose again for a game already decided before this layout.
            if (!touchEvents.isEmpty()) checkScratchProgress();
        }
    }

    /**
     * Consumes touches without acting until a viewModel is set. It returns false once the game is
     * won or lost, so the rest of the gesture is not delivered.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewModel == null) {
            return true;
        }

        if (state != null && (state.value == 1 || state.value == 0)) {
            return false;
        } else if (state == null) return true;

        float currentX = event.getX();
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scratchPath.reset();
                scratchPath.moveTo(currentX, currentY);
                lastX = currentX;
                lastY = currentY;

                if (touchEvents != null) {
                    touchEvents.add(new ScratchEvent("start", new Point(lastX, lastY)));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(currentX - lastX);
                float dy = Math.abs(currentY - lastY);
                // Moves under 4 px on both axes are neither drawn nor recorded, but the reveal
                // test below still uses the current point.
                if (dx >= 4 || dy >= 4) {
                    // Curves to the midpoint with the last point as control; drawScratchLine then
                    // adds a straight segment to the new point and erases the path.
                    scratchPath.quadTo(lastX, lastY, (currentX + lastX) / 2, (currentY + lastY) / 2);
                    lastX = currentX;
                    lastY = currentY;

                    if (touchEvents != null) {
                        touchEvents.add(new ScratchEvent("move", new Point(lastX, lastY)));
                    }
                    drawScratchLine(lastX, lastY);
                }
                invalidate();
                revealCellAt(currentX, currentY);
                break;
            case MotionEvent.ACTION_UP:
                drawScratchLine(lastX, lastY);
                invalidate();
                // The outcome is decided only on finger-up, never during moves.
                checkScratchProgress();
                break;
        }
        return true;
    }

    /**
     * ofInt(0) with a Long.MAX_VALUE duration acts as an endless per-frame tick; only its play
     * time is used. Any earlier animator is cancelled so a single one drives the shine.
     */
    private void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0).setDuration(Long.MAX_VALUE);
        animator.addUpdateListener(this::onAnimationTick);
        animator.start();
    }

    /**
     * Each tick queues one animationTask on the worker and skips invalidation while a computation
     * is in progress.
     */
    private void onAnimationTick(ValueAnimator animation) {
        playTime = animation.getCurrentPlayTime();

        if (workerThread != null) {
            workerThread.execute(animationTask);

            if (frameReady) invalidate();
        }
    }

    /**
     * Moves 25 sparkle points around the outer track at 0.5 px per ms and places the shine on the
     * figure-eight. Example on a 960x560 track at playTime 0: point 0 is at (-25, -25); point 8 at
     * distance 1013.3 is past the top edge, giving (935, 28.3).
     */
    Runnable animationTask = new Runnable() {
        @Override
        public void run() {

            frameReady = false;

            for (int i = 0; i <= 24; i++) {

                // Point 24 sits at distance perimeter plus the offset, which wraps to point 0's
                // position.
                float distance = (stepSpacing * i + playTime / 2f) % perimeter;

                Point point = sparklePoints.get(i);

                // The first run creates the points; later runs update them in place.
                if (point == null) {
                    point = new Point();
                }

                if (distance < sideWidth) {
                    //top edge left to right
                    point.setX(distance - 25);
                    point.setY(-25);
                } else if (distance < sideWidth + sideHeight) {
                    //right edge
                    float offset = distance - sideWidth;
                    point.setX(sideWidth - 25);
                    point.setY(offset - 25);
                } else if (distance < sideWidth * 2 + sideHeight) {
                    //bottom edge right to left
                    float offset = distance - (sideWidth + sideHeight);
                    point.setX(sideWidth - offset - 25);
                    point.setY(sideHeight - 25);
                } else {
                    //left edge bottom to top
                    float offset = distance - (sideWidth * 2 + sideHeight);
                    point.setX(-25);
                    point.setY(sideHeight - offset - 25);
                }
                sparklePoints.put(i, point);
            }

            // figure-eight (lemniscate) path around the view centre
            double rho = (orbitRadius * sqrtTwo * Math.cos(playTime * 0.0005)) / (1 + Math.pow(Math.sin(playTime * 0.0005), 2));

            shineX = (float) (bounds.centerX() + rho);
            shineY = (float) (bounds.centerY() + (rho * Math.sin(playTime * 0.0005)));

            shineRect.set(shineX - shineRadius, shineY - shineRadius, shineX + shineRadius, shineY + shineRadius);

            frameReady = true;
        }
    };


    /**
     * Uncovers at most one pending cell per call: the first whose centre lies within brushWidth /
     * 2 + brushRadius / 2 of the point, e.g. 20 + 50 = 70 px for a 40 px brush and 100 px rects.
     * The cell's key count rises and the cell leaves pendingCells, so it is never counted twice.
     */
    private void revealCellAt(float x, float y) {
        for (int i = 0; i < pendingCells.size(); i++) {
            double xDiff = pendingCells.get(i).second.centerX() - x;

            double yDiff = pendingCells.get(i).second.centerY() - y;

            if (Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2)) <= brushWidth / 2 + brushRadius / 2) {
                scratchedCounts.put(pendingCells.get(i).first, scratchedCounts.get(pendingCells.get(i).first) + 1);
                pendingCells.remove(i);
                return;
            }
        }
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void setViewModel(ScratchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Mutable holder for the state code: 2 playing, 1 won, 0 lost.
     */
    public static final class ScratchState {
        int value;
    }
}
