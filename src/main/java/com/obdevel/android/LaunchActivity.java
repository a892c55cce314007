/*
 * Builds a menu of screen entries inside a FrameLayout and stacks each chosen screen above it as a
 * new layer. The fragment and its layer share an index in two parallel lists, and removing a
 * fragment drops both at that index. A mainUserInfoChanged notification switches the menu between
 * the add-wallet entry and the wallet entry, depending on whether a wallet key is stored. onCreate
 * also starts DataBaseService and asks NewMessagesRegistrator to send all messages. Back presses
 * close the top screen first and leave the activity only when just the menu remains.
 */
package com.obdevel.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevel.api.Constants;
import com.obdevel.api.NewMessagesRegistrator;
import com.obdevel.database.DataBaseService;
import com.obdevel.ui.ActionBar.BaseFragment;
import com.obdevel.ui.wallet.AddWalletFragment;
import com.obdevel.ui.wallet.AdvertisementFragment;
import com.obdevel.ui.wallet.SharedPreferancesManager;
import com.obdevel.ui.wallet.Utils;
import com.obdevel.ui.wallet.WalletActivity;
import com.obdevel.ui.wallet.WalletDetailFragment;

import java.util.ArrayList;

/**
 * The wallet menu, one entry for each screen id in api.Constants. The screens are presented over
 * it, each below its own action bar, and the top one gets the activity's pause and resume.
 */
public class LaunchActivity extends Activity implements NotificationCenter.NotificationCenterDelegate {
    /**
     * The menu is child 0 and each presented layer is added after it, so the last child is drawn
     * on top.
     */
    private FrameLayout container;
    /**
     * The index of a fragment here is also the index of its layer in layers, and removeFragment
     * depends on that.
     */
    private final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();
    private final ArrayList<View> layers = new ArrayList<>();
    /**
     * Kept so that updateWalletEntry can show exactly one of these two entries.
     */
    private TextView addWalletEntry;
    private TextView walletEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        // The view id of each entry is its screen id, and the click listener reads that id back to
        // choose the fragment.
        addEntry(menu, Constants.BALANCE_ID, R.string.Transactions);
        addWalletEntry = addEntry(menu, Constants.ADD_WALLET_ID, R.string.add_wallet);
        walletEntry = addEntry(menu, Constants.WALLET_DETAIL_ID, R.string.Wallet);
        addEntry(menu, Constants.BALANCE_AD_ID, R.string.watch_ads);
        container.addView(menu);
        setContentView(container);
        // Must come after both entries exist, because it sets their visibility directly.
        updateWalletEntry();
        // NotificationCenter calls back on the poster's thread, and onDestroy removes this
        // observer again.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mainUserInfoChanged);
        startService(new Intent(this, DataBaseService.class));
        NewMessagesRegistrator.getInstance().sendAllMessages();
    }

    /**
     * Every click builds a new fragment, so two taps on an entry stack two separate screens.
     */
    private TextView addEntry(LinearLayout menu, int id, int title) {
        TextView entry = new TextView(this);
        entry.setId(id);
        entry.setText(title);
        entry.setTextColor(getResources().getColor(R.color.textColor));
        entry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        entry.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        entry.setOnClickListener(v -> presentFragment(createFragment(v.getId())));
        menu.addView(entry);
        return entry;
    }

    /**
     * Any id other than the first three, BALANCE_AD_ID among them, gives an AdvertisementFragment.
     */
    private BaseFragment createFragment(int id) {
        switch (id) {
            case Constants.BALANCE_ID:
                return new WalletActivity();
            case Constants.ADD_WALLET_ID:
                return new AddWalletFragment();
            case Constants.WALLET_DETAIL_ID:
                return new WalletDetailFragment();
            default:
                return new AdvertisementFragment();
        }
    }

    /**
     * Add wallet while no key is stored, the wallet itself once one is.
     */
    private void updateWalletEntry() {
        // LaunchActivityTest stores an empty key and expects the add-wallet entry, so an empty key
        // counts as no wallet.
        boolean hasWallet = !Utils.isNullOrEmpty(SharedPreferancesManager.getWalletKey());
        addWalletEntry.setVisibility(hasWallet ? View.GONE : View.VISIBLE);
        walletEntry.setVisibility(hasWallet ? View.VISIBLE : View.GONE);
    }

    /**
     * Only mainUserInfoChanged is registered, so the id and args are not checked.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        updateWalletEntry();
    }

    /**
     * setParentActivity has to come first, because it creates the ActionBar that getActionBar
     * returns below. The action bar takes its own height, and the view fills the rest through
     * weight 1. onResume runs only after the layer is on screen and recorded in both lists.
     */
    public void presentFragment(BaseFragment fragment) {
        fragment.setParentActivity(this);
        View view = fragment.createView(this);
        LinearLayout layer = new LinearLayout(this);
        layer.setOrientation(LinearLayout.VERTICAL);
        layer.setBackgroundColor(getResources().getColor(R.color.whiteColor));
        // Taps on the layer do not reach the menu below it.
        layer.setClickable(true);
        layer.addView(fragment.getActionBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        container.addView(layer);
        fragmentsStack.add(fragment);
        layers.add(layer);
        fragment.onResume();
    }

    /**
     * A fragment that is not in the stack is ignored, so a second call for the same fragment does
     * nothing. The fragment is paused before its layer is removed and destroyed after.
     */
    public void removeFragment(BaseFragment fragment) {
        int index = fragmentsStack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        fragment.onPause();
        container.removeView(layers.remove(index));
        fragmentsStack.remove(index);
        fragment.onFragmentDestroy();
    }

    /**
     * Null while only the menu is shown.
     */
    private BaseFragment getTopFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    @Override
    public void onBackPressed() {
        // finishFragment ends in removeFragment, which takes the top layer away. With no screens
        // left, the default behaviour finishes the activity.
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.finishFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the top fragment is resumed. The fragments below it get no lifecycle calls.
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Without this removal, the NotificationCenter singleton would keep calling a destroyed
        // activity.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mainUserInfoChanged);
        super.onDestroy();
    }
}
