/*
 * A FrameLayout that clips its drawing to a rectangle with selected corners rounded. Corners are
 * chosen by a bit mask of the CORNER_ flags, and the radius is one shared value or, when any
 * per-corner XML attribute is set, four separate values. Each onDraw rebuilds the path from the
 * current size and clips the canvas before drawing; the setters rebuild and invalidate only when a
 * value changes.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obdevel.android.R;

public class CroppedFrameLayout extends FrameLayout {

    public static final int CORNER_NONE = 0;
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 4;
    public static final int CORNER_BOTTOM_LEFT = 8;
    public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
    /**
     * Same order as the radii that Path.addRoundRect expects: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private static final int[] CORNERS = new int[]{CORNER_TOP_LEFT, CORNER_TOP_RIGHT, CORNER_BOTTOM_RIGHT, CORNER_BOTTOM_LEFT};

    private final Path path = new Path();

    private int viewPagerCornerRadius;
    /**
     * Per-corner radii in pixels, indexed in the same order as CORNERS.
     */
    private int[] cornersRadius = new int[4];
    private int viewPagerRoundedCorners;
    private boolean useIndividualRadius;

    public CroppedFrameLayout(@NonNull Context context) {
        this(context, null);
        init();
    }

    public CroppedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CroppedFrameLayout);
        viewPagerCornerRadius = typedArray.getDimensionPixelSize(R.styleable.CroppedFrameLayout_cornerRadius, 0);
        viewPagerRoundedCorners = typedArray.getInt(R.styleable.CroppedFrameLayout_roundedCorners, CORNER_NONE);
        // Setting any one of the four per-corner attributes switches every corner to individual
        // radii, with unset ones read as 0.
        if (typedArray.hasValue(R.styleable.CroppedFrameLayout_topLeftCornerRadius) ||
                typedArray.hasValue(R.styleable.CroppedFrameLayout_topRightCornerRadius) ||
                typedArray.hasValue(R.styleable.CroppedFrameLayout_bottomRightCornerRadius) ||
                typedArray.hasValue(R.styleable.CroppedFrameLayout_bottomLeftCornerRadius)) {
            useIndividualRadius = true;
            cornersRadius[0] = typedArray.getDimensionPixelSize(R.styleable.CroppedFrameLayout_topLeftCornerRadius, 0);
            cornersRadius[1] = typedArray.getDimensionPixelSize(R.styleable.CroppedFrameLayout_topRightCornerRadius, 0);
            cornersRadius[2] = typedArray.getDimensionPixelSize(R.styleable.CroppedFrameLayout_bottomRightCornerRadius, 0);
            cornersRadius[3] = typedArray.getDimensionPixelSize(R.styleable.CroppedFrameLayout_bottomLeftCornerRadius, 0);
        }
        typedArray.recycle();
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 clipPath is not supported on hardware-accelerated canvases, so the view
            // draws in software there.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // ViewGroups skip onDraw by default; without this the clip would never be applied.
        setWillNotDraw(false);
    }

    public void setViewPagerCornerRadius(int cornerRadius) {
        if (viewPagerCornerRadius != cornerRadius) {
            viewPagerCornerRadius = cornerRadius;
            setPath();
            invalidate();
        }
    }

    public int getViewPagerCornerRadius() {
        return viewPagerCornerRadius;
    }

    public void setViewPagerRoundedCorners(int corners) {
        if (viewPagerRoundedCorners != corners) {
            viewPagerRoundedCorners = corners;
            setPath();
            invalidate();
        }
    }

    public boolean isViewPagerCornerRounded(int corner) {
        // True only when every bit of corner is set, so passing CORNER_ALL checks all four corners
        // at once.
        return (viewPagerRoundedCorners & corner) == corner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw because width and height are 0 before layout and change on resize.
        resetPath();
        if (!path.isEmpty()) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    private void resetPath() {
        path.reset();
        setPath();
    }

    private void setPath() {
        // With no corner flags, or a shared radius under 1 and no per-corner radii, the path stays
        // empty and onDraw skips clipping.
        if ((viewPagerCornerRadius >= 1f || useIndividualRadius) && viewPagerRoundedCorners != CORNER_NONE) {
            float[] radii = new float[8];
            for (int i = 0; i < CORNERS.length; i++) {
                if (isViewPagerCornerRounded(CORNERS[i])) {
                    // Each corner takes an x and a y radius at 2i and 2i+1; flags 3 (top-left and
                    // top-right) with radius 16 give [16,16,16,16,0,0,0,0].
                    radii[i * 2] = getRadius(i);
                    radii[i * 2 + 1] = getRadius(i);
                }
            }
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
            path.close();
        }
    }

    private int getRadius(int cornerIndex) {
        return !useIndividualRadius ? viewPagerCornerRadius : cornersRadius[cornerIndex];
    }
}
