/*
 * Draws a rounded outline over its full bounds, then a filled rectangle from the left edge whose
 * width is progress times the view width. setProgress stores the value and invalidates, so the bar
 * redraws on the next frame. Both shapes use the same paint and color.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.obdevel.android.R;

public class BalanceView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF back;
    private Resources resources;
    private int backColor;
    private float radius;
    private float progress;
    private Rect progressRect;
    private Path path = new Path();
    public BalanceView(@NonNull Context context) {
        super(context);
        init();
    }

    public BalanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BalanceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BalanceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        resources = getResources();
        backColor = resources.getColor(R.color.primaryColorDark);
        back = new RectF();
        progressRect = new Rect();
        paint.setDither(true);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backColor);
        // The stroke width is a raw 5 pixels, not scaled by density.
        paint.setStrokeWidth(5.0f);
        // The corner radius is read from the dimension resource on every draw.
        radius = resources.getDimension(R.dimen.r_5);
        back.set(0, 0, width, height);
        canvas.drawRoundRect(back, radius, radius, paint);

        // The color is not changed here, so the fill matches the outline color.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // progress is expected in 0..1, as BalanceTextView passes it: 0.3 on a 200 px wide view
        // gives a 60 px fill.
        int progressWidth = (int) (width * progress);
        progressRect.set(0, 0, progressWidth, height);

        canvas.drawRect(progressRect, paint);
    }

}
