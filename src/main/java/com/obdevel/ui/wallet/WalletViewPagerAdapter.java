/*
 * Builds all three pages once in the constructor and keeps them for the life of the adapter. Each
 * page is handed its own index, the shared transaction list and the load-more callback. Paging
 * only attaches and detaches these same page views, so their state survives swipes. Data changes
 * and filter changes are forwarded to all three pages at once, because they all read the same
 * list.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The three pages of the transactions screen over one shared list: 0 all, 1 incoming, 2 outgoing.
 */
public class WalletViewPagerAdapter extends PagerAdapter {
    /**
     * Index i is both the pager position and the index passed to that page.
     */
    private final BaseWalletPage[] pages = new BaseWalletPage[3];

    public WalletViewPagerAdapter(Context context, ArrayList<Transaction> transactions, LoadingMoreInterface loadingMoreInterface) {
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new BaseWalletPage(context, i, transactions, loadingMoreInterface);
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is both the view and the key that instantiateItem returns, so identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt page rather than creating one, so a page that comes back keeps its
        // scroll and filter state.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Call this after changing the shared list, because every page shows part of it.
     */
    public void notifyPagesDataBeenChanged() {
        for (BaseWalletPage page : pages) {
            page.notifyArrayDataBeenChanged();
        }
    }

    public void filterPages(int groupBy) {
        for (BaseWalletPage page : pages) {
            page.filter(groupBy);
        }
    }

    public void resetFilter() {
        for (BaseWalletPage page : pages) {
            page.resetFilter();
        }
    }
}
