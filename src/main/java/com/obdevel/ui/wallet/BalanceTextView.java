/*
 * Frame that inflates a balance layout holding a BalanceView bar and a label. setBalance clamps
 * earnings and limit at zero, computes the earned fraction capped at 1, passes it to the bar and
 * fills in the label. setIsAd picks which of two string resources the label uses, so it has to be
 * called before setBalance to affect the text.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdevel.android.R;

public class BalanceTextView extends FrameLayout {
    private String balance;
    private Rect back;
    private Paint paint = new Paint();
    private float radius;
    private int backColor;
    private int fillColor;

    private double dayLimit;
    private double earnToday;
    private float progress;
    private BalanceView progressView;
    private TextView progressText;
    private boolean isAd;

    public BalanceTextView(Context context) {
        super(context);
        init();
    }

    public BalanceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BalanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.balance_item_root, this, false));

        progressText = findViewById(R.id.progress_text);
        progressView = findViewById(R.id.progress);
        // The label stays hidden until the first setBalance call.
        progressText.setVisibility(GONE);
        back = new Rect();
        backColor = getContext().getResources().getColor(R.color.primaryDarkColor);
        fillColor = getContext().getResources().getColor(R.color.progressFillColor);

    }

    public void setBalance(String balance, double earnToday, double dayLimit) {
        this.balance = balance == null? "" : balance;
        this.dayLimit = Math.max(0.0, dayLimit);
        this.earnToday = Math.max(0.0, earnToday);


        // A zero limit gives 0 instead of dividing by zero. Earnings of 3 against a limit of 10
        // give 0.3, and 15 against 10 is capped at 1.0.
        if (this.dayLimit != 0.0) {
            this.progress = (float) Math.min(1.0, this.earnToday / this.dayLimit);
        } else {
            this.progress = 0.0f;
        }

        progressView.setProgress(progress);
        progressText.setVisibility(VISIBLE);
        // String.valueOf renders the double as is, so 3 shows as "3.0".
        String msg = getContext().getString(isAd? R.string.miga_balance : R.string.mzt_balance, String.valueOf(earnToday));
        progressText.setText(msg);
        this.invalidate();
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public boolean getIsAd() {
        return isAd;
    }
}
