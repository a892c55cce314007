/*
 * Binds transactions to wallet_item rows in a RecyclerView and, when a grouping code is set, shows
 * a date header on the first row of each day, week or month. The list comes from the constructor
 * and is read on every bind rather than copied. bind compares each row's parsed dateCreated with
 * the row above, so a group gets a single header only if its rows are adjacent, as they are in a
 * list sorted by date. Day headers come from createWhenTitle (today, yesterday or a full date),
 * week headers add the "from" string in front, and month headers give the month and year.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevel.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WalletItemsAdapter extends RecyclerView.Adapter<WalletItemsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Transaction> transactions;
    private int groupBy = Constants.NO_GROUP;


    public WalletItemsAdapter(Context context, ArrayList<Transaction> transactions) {

        this.context = context;
        this.transactions = transactions;
    }

    /**
     * Only stores the code. Rows already on screen keep their headers until they are bound again.
     */
    public void setGroupBy(int groupBy) {
        this.groupBy = groupBy;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.wallet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return transactions == null ? 0 : transactions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView hash, balance, subBalance, date, when;
        ImageView source;

        public ViewHolder(View view) {
            super(view);
            hash = view.findViewById(R.id.hash);
            balance = view.findViewById(R.id.balance);
            subBalance = view.findViewById(R.id.sub_balance);
            date = view.findViewById(com.google.android.gms.R.id.date);
            source = view.findViewById(R.id.source);
            when = view.findViewById(R.id.when);
        }

        /**
         * Fills every view on each call because RecyclerView reuses holders, and a reused holder
         * may still show a previous row's text or header.
         */
        public void bind(int position) {
            Transaction transaction = transactions.get(position);
            balance.setText(context.getResources().getString(R.string.mzt_balance,
                    transaction.getBalanceDifSpan()));

            date.setText(context.getResources().getString(R.string.time_utc,
                    Utils.convertDateToTransactionDate(transaction.getDateCreated())));
            hash.setText(transaction.getHash());
            source.setImageResource(transaction.getTypeOfImage());
            subBalance.setText(context.getResources().getString(R.string.mzt_balance, transaction.getBalance()));
            // With no grouping the header is hidden and emptied, so a recycled header can't
            // linger.
            if (groupBy == Constants.NO_GROUP) {
                when.setVisibility(View.GONE);
                when.setText("");
            } else {
                String dateCreated = transaction.getDateCreated(), dateToDisplay = null;
                Calendar currentCal = Calendar.getInstance();
                currentCal.setTimeInMillis(Utils.convertDateToUNIX(dateCreated));

                Calendar prevCal = Calendar.getInstance();
                // At position 0, prevCal keeps the current time, but the position == 0 tests below
                // run first, so the first row always gets a header.
                if (position > 0) {
                    prevCal.setTimeInMillis(Utils.convertDateToUNIX(transactions.get(position - 1).getDateCreated()));
                }

                switch (groupBy) {
                    case Constants.GROUP_BY_DAY:
                        // Same day means the same DAY_OF_YEAR and the same YEAR. When either
                        // differs from the row above, this row starts a new day.
                        if (position == 0 || !(currentCal.get(Calendar.DAY_OF_YEAR) == prevCal.get(Calendar.DAY_OF_YEAR) &&
                                currentCal.get(Calendar.YEAR) == prevCal.get(Calendar.YEAR)))
                            dateToDisplay = Utils.createWhenTitle(context, dateCreated);
                        break;
                    // For example, rows a year apart can both fall in week 10. Their gap of about
                    // 365 days fails the under-7-day test, so the lower row still gets a header.
                    case Constants.GROUP_BY_WEEK:
                        // A week that spans the new year has one number in both years, so the days
                        // are compared instead of the years.
                        if (position == 0 || !(currentCal.get(Calendar.WEEK_OF_YEAR) == prevCal.get(Calendar.WEEK_OF_YEAR) &&
                                Math.abs(currentCal.getTimeInMillis() - prevCal.getTimeInMillis()) < 7 * DateUtils.DAY_IN_MILLIS))
                            dateToDisplay = String.format(Locale.getDefault(), "%s %s", context.getResources().getString(R.string.from),
                                    Utils.createWhenTitle(context, dateCreated));
                        break;
                    case Constants.GROUP_BY_MONTH:
                        // Month headers show the full month name and year in the app locale, as
                        // built by convertDateFromUnixToMonthYear.
                        if (position == 0 || !(currentCal.get(Calendar.MONTH) == prevCal.get(Calendar.MONTH) &&
                                currentCal.get(Calendar.YEAR) == prevCal.get(Calendar.YEAR)))
                            dateToDisplay = Utils.convertDateFromUnixToMonthYear(dateCreated);
                        break;
                }

                // A row that doesn't start a group hides its header, so only the first row of each
                // group shows one.
                if (dateToDisplay != null) {
                    when.setVisibility(View.VISIBLE);
                    when.setText(dateToDisplay);
                } else {
                    when.setVisibility(View.GONE);
                    when.setText("");
                }
            }

        }
    }


}
