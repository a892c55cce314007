/*
 * Draws BalanceTextView, CircleProgressView and CroppedFrameLayout into bitmaps and reads single
 * pixels to check what they paint. Each view is first measured and laid out at an exact size, so
 * every pixel position stands for a known fraction of the view. At 400 px wide, for example, pixel
 * 90 lies inside a quarter fill and pixel 110 lies beyond it.
 */
package com.obdevel.ui.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdevel.android.ApplicationLoader;
import com.obdevel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The balance bar and the drawing controls, drawn into bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final Context context = ApplicationLoader.applicationContext;

    /**
     * Measuring with EXACTLY specs and laying out at the origin both have to come before draw, or
     * the view keeps a zero size.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void balanceBarShowsEarningsAgainstTheDayLimit() {
        BalanceTextView balance = new BalanceTextView(context);
        TextView text = balance.findViewById(R.id.progress_text);
        // The text stays hidden until a balance is set.
        assertEquals(View.GONE, text.getVisibility());
        // 3 earned against a limit of 12 fills a quarter, 100 of 400 px, so pixel 90 shows the
        // fill colour and pixel 110 is transparent.
        balance.setBalance("5", 3.0, 12.0);
        assertEquals("3.0 MZT", text.getText().toString());
        int fill = context.getResources().getColor(R.color.primaryColorDark);
        Bitmap bar = draw(balance.findViewById(R.id.progress), 400, 40);
        assertEquals(fill, bar.getPixel(90, 20));
        assertEquals(Color.TRANSPARENT, bar.getPixel(110, 20));

        // In ad mode the unit reads MIGA. 15 against a limit of 12 fills the whole bar, so even
        // pixel 390 shows the fill.
        balance.setIsAd(true);
        balance.setBalance(null, 15.0, 12.0);
        assertEquals("15.0 MIGA", text.getText().toString());
        assertEquals(fill, draw(balance.findViewById(R.id.progress), 400, 40).getPixel(390, 20));
        // A limit of 0 draws no fill, even at pixel 50.
        balance.setBalance(null, 3.0, 0.0);
        assertEquals(Color.TRANSPARENT, draw(balance.findViewById(R.id.progress), 400, 40).getPixel(50, 20));
    }

    @Test
    public void circleFillsClockwiseFromTwelve() {
        CircleProgressView circle = new CircleProgressView(context);
        // A quarter starting at twelve o'clock covers the top-right square of the 100 px view. So
        // (75, 25) is white, while the top-left and bottom-right points keep the dark colour.
        circle.setProgress(0.25f);
        Bitmap bitmap = draw(circle, 100, 100);
        assertEquals(Color.WHITE, bitmap.getPixel(75, 25));
        assertEquals(context.getResources().getColor(R.color.primaryDarkColor), bitmap.getPixel(25, 25));
        assertEquals(context.getResources().getColor(R.color.primaryDarkColor), bitmap.getPixel(75, 75));
    }

    /**
     * Wraps a red child in a layout built from the given attributes, so any transparent corner
     * pixel is one the layout cut away.
     */
    private static Bitmap cropped(Robolectric.AttributeSetBuilder attributes) {
        CroppedFrameLayout layout = new CroppedFrameLayout(ApplicationLoader.applicationContext, attributes.build());
        View child = new View(ApplicationLoader.applicationContext);
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        return draw(layout, 100, 100);
    }

    @Test
    public void croppedLayoutRoundsTheCornersItsAttributesName() {
        // Only the named corners, top-left and bottom-right, are cut by the 30 px radius; the
        // other two corners stay red.
        Bitmap one = cropped(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cornerRadius, "30px")
                .addAttribute(R.attr.roundedCorners, "top_left|bottom_right"));
        assertEquals(Color.TRANSPARENT, one.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, one.getPixel(98, 98));
        assertEquals(Color.RED, one.getPixel(98, 1));
        assertEquals(Color.RED, one.getPixel(1, 98));

        // Corner radii of their own replace the common one; a corner without one stays square.
        Bitmap each = cropped(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cornerRadius, "30px")
                .addAttribute(R.attr.topRightCornerRadius, "30px")
                .addAttribute(R.attr.bottomLeftCornerRadius, "30px")
                .addAttribute(R.attr.roundedCorners, "all"));
        assertEquals(Color.RED, each.getPixel(1, 1));
        assertEquals(Color.TRANSPARENT, each.getPixel(98, 1));
        assertEquals(Color.TRANSPARENT, each.getPixel(1, 98));
        assertEquals(Color.RED, each.getPixel(98, 98));

        // Without roundedCorners no corner is cut, even with a radius set.
        Bitmap none = cropped(Robolectric.buildAttributeSet().addAttribute(R.attr.cornerRadius, "30px"));
        assertEquals(Color.RED, none.getPixel(1, 1));
    }
}
