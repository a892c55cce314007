/*
 * Shows one tab of a wallet's transaction list in a RecyclerView. The page index picks the rows:
 * every transaction, or only incoming or only outgoing ones, judged by the sign prefix of each
 * balance difference. After the shared source list changes, callers run
 * notifyArrayDataBeenChanged, or filter and resetFilter, which set the adapter's grouping and then
 * rebuild the rows and the empty-state text.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obdevel.android.R;

import java.util.ArrayList;

public class BaseWalletPage extends FrameLayout {

    /**
     * Tab index: 0 shows all transactions, 1 incoming, 2 outgoing; any other value leaves the page
     * empty.
     */
    private int page;
    private ArrayList<Transaction> transactions;
    private RecyclerView recyclerView;
    private WalletItemsAdapter adapter;
    private View noItems;
    private LoadingMoreInterface loadingMoreInterface;
    private int groupBy;
    /**
     * The list the adapter is built on; it is refilled in place and never replaced, so the adapter
     * keeps the same object.
     */
    private ArrayList<Transaction> localTransactions = new ArrayList<>();

    public BaseWalletPage(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores the page data and calls init.
     */
    public BaseWalletPage(Context context, int page, ArrayList<Transaction> transactions, LoadingMoreInterface loadingMoreInterface) {
        super(context);
        this.page = page;
        this.transactions = transactions;
        this.loadingMoreInterface = loadingMoreInterface;
        init();
    }

    public BaseWalletPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWalletPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.page_wallet, this, false));
        recyclerView = findViewById(R.id.recycler_view);
        noItems = findViewById(R.id.no_items_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WalletItemsAdapter(getContext(), localTransactions);
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row but the first gets a top gap; position 0 and -1 (no adapter position)
                // get none.
                int pos = parent.getChildAdapterPosition(view);
                if (pos > 0) outRect.top  = (int) getResources().getDimension(R.dimen.margin_4);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

    }
    /**
     * Clears and refills the rows from the source list for this page, then refreshes the adapter.
     */
    public void notifyArrayDataBeenChanged(){
        if (localTransactions == null) return;
        localTransactions.clear();
        switch (page){
            case 0: {
                localTransactions.addAll(transactions);
                break;
            }
            case 1: { // incom
                localTransactions.addAll(sort(transactions, true));
                break;
            }
            case 2: { // outcom
                localTransactions.addAll(sort(transactions, false));
                break;
            }
        }
        adapter.notifyDataSetChanged();
        updateNoItemsText();
    }

    /**
     * A leading "-" after trimming means outgoing: " -0.5" is outgoing, while "0.5" and a null
     * difference, read as "0", are incoming. Input order is kept.
     */
    public ArrayList<Transaction> sort(@NonNull ArrayList<Transaction> transactions, boolean incom){
        ArrayList<Transaction> newTransactions = new ArrayList<>();
        for (Transaction transaction : transactions){
            if (incom && !transaction.getBalanceDif().trim().startsWith("-")){
                newTransactions.add(transaction);
            }else if(!incom && transaction.getBalanceDif().trim().startsWith("-")){
                newTransactions.add(transaction);
            }
        }
        return newTransactions;
    }


    private void updateNoItemsText() {
        // The empty-state text shows only when no rows passed the page filter.
        if (noItems != null) noItems.setVisibility(localTransactions.size() > 0 ? GONE : VISIBLE);
    }

    public void backTop(){

    }

    public void filter(int groupBy) {
        this.groupBy = groupBy;
        // The grouping is set on the adapter before the rows are rebuilt and redrawn.
        adapter.setGroupBy(this.groupBy);
        notifyArrayDataBeenChanged();
    }

    public void resetFilter() {
        // NO_GROUP turns grouping off before the same rebuild.
        this.groupBy = Constants.NO_GROUP;
        adapter.setGroupBy(this.groupBy);
        notifyArrayDataBeenChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
