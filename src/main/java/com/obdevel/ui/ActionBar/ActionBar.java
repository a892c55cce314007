/*
 * A horizontal bar, at least 56 dp high, in the primary colour. The back button is inserted at
 * index 0 on first use, the title fills the remaining width, and the menu is appended at the right
 * end when first created. Clicks on the back button and on menu items all go through the private
 * onItemClick to a single listener, which gets -1 or the item's id.
 */
package com.obdevel.ui.ActionBar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevel.android.AndroidUtilities;
import com.obdevel.android.R;

/**
 * The bar above a screen: back button, title and menu items. A tap on the back button reports id
 * -1 to the click listener, a tap on a menu item its own id.
 */
public class ActionBar extends LinearLayout {
    private final TextView titleTextView;
    /**
     * Null until setBackButtonImage is first called.
     */
    private ImageView backButtonImageView;
    /**
     * Null until createMenu is first called.
     */
    private ActionBarMenu menu;
    /**
     * Null until set. Clicks made before then are dropped.
     */
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    /**
     * A class with an empty method rather than an interface, so callers override only onItemClick.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    /**
     * A non-static inner class, so its items report through the enclosing bar's listener.
     */
    public class ActionBarMenu extends LinearLayout {
        ActionBarMenu(Context context) {
            super(context);
        }

        /**
         * The id is set on the view as well, so findViewById finds the item. Each item is a 56 dp
         * square with its icon centred.
         */
        public ImageView addItem(int id, int icon) {
            ImageView item = new ImageView(getContext());
            item.setId(id);
            item.setImageResource(icon);
            item.setScaleType(ImageView.ScaleType.CENTER);
            item.setOnClickListener(v -> onItemClick(id));
            addView(item, new LayoutParams(AndroidUtilities.dp(56), AndroidUtilities.dp(56)));
            return item;
        }
    }

    public ActionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(AndroidUtilities.dp(56));
        setBackgroundColor(context.getResources().getColor(R.color.primaryColor));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(context.getResources().getColor(R.color.whiteColor));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleTextView.setPadding(AndroidUtilities.dp(16), 0, 0, 0);
        // Zero width with weight 1 makes the title take the space left over by the back button and
        // the menu.
        addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private void onItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    /**
     * Later calls only swap the image, so the bar never holds more than one back button.
     */
    public void setBackButtonImage(int resource) {
        if (backButtonImageView == null) {
            backButtonImageView = new ImageView(getContext());
            backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
            backButtonImageView.setOnClickListener(v -> onItemClick(-1));
            // Index 0 places the button to the left of the title, even when the menu already
            // exists.
            addView(backButtonImageView, 0, new LayoutParams(AndroidUtilities.dp(56), AndroidUtilities.dp(56)));
        }
        backButtonImageView.setImageResource(resource);
    }

    /**
     * The title never lies over other content here, so there is nothing to allow.
     */
    public void setAllowOverlayTitle(boolean value) {
    }

    public void setTitle(CharSequence value) {
        titleTextView.setText(value);
    }

    public void setCastShadows(boolean value) {
        // 4 dp of elevation when shadows are on, otherwise 0.
        setElevation(value ? AndroidUtilities.dp(4) : 0);
    }

    /**
     * Returns the same menu on every call. Because it is added after the title, it sits at the
     * right end.
     */
    public ActionBarMenu createMenu() {
        if (menu == null) {
            menu = new ActionBarMenu(getContext());
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }
}
