/*
 * Draws a pie-style progress circle: a full oval in the primaryDarkColor resource, then a wedge in
 * whiteColor sized by the progress value.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obdevel.android.R;

public class CircleProgressView extends View {

    private Paint paint = new Paint();
    RectF oval = new RectF();
    private int fillColor;
    private int backColor;

    /**
     * Fraction of a full turn to fill; 0.25 draws a quarter wedge.
     */
    private float progress;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Colours are read once here, so later resource changes do not reach an existing view.
        backColor = getContext().getResources().getColor(R.color.primaryDarkColor);
        fillColor = getContext().getResources().getColor(R.color.whiteColor);
    }

    public void setProgress(float progress){
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval fills the whole canvas, so a non-square view draws an ellipse.
        oval.set(0, 0, canvas.getWidth(), canvas.getHeight());
        paint.setColor(backColor);
        canvas.drawOval(oval, paint);

        paint.setColor(fillColor);
        // The wedge starts at 270 degrees, the top, and sweeps clockwise by progress times 360
        // degrees, joined to the centre.
        canvas.drawArc(oval, 270, progress * 360, true, paint);
    }
}
