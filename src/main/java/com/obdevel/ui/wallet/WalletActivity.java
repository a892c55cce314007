/*
 * Shows the user's balance history in a three-tab pager and lets them filter it by date range and
 * group it by day, week or month. createView sets the default range and builds the screen, and
 * initializeView wires the tabs and pull-to-refresh and starts the first load. update sends one
 * balance-history request from startDate to endDate and refills the transactions list that was
 * handed to the pager adapter. isUpdating, updateAgain and call together keep a single request in
 * flight and queue a reload when the filter changes mid-request. The filter dialog edits
 * startDate, endDate and groupBy, which the next update and the adapter read.
 */
package com.obdevel.ui.wallet;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.obdevel.android.LocaleController;
import com.obdevel.android.R;
import com.obdevel.api.MCallback;
import com.obdevel.api.MIGApi;
import com.obdevel.api.models.BalanceHistoryResponse;
import com.obdevel.api.requestModels.GetBalanceHistoryRequest;
import com.obdevel.ui.ActionBar.ActionBar;
import com.obdevel.ui.ActionBar.AlertDialog;
import com.obdevel.ui.ActionBar.BaseFragment;
import com.obdevel.ui.ActionBar.Theme;
import com.obdevel.ui.Components.LayoutHelper;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;

public class WalletActivity extends BaseFragment implements LoadingMoreInterface{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private WalletViewPagerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from the moment a request is sent until its ffinally callback runs. While it is set,
     * update refuses to start another request.
     */
    private boolean isUpdating;
    /**
     * Set when the filter changes while a load runs; that load's end starts one for the new range.
     */
    private boolean updateAgain;
    /**
     * The request in flight, kept so that onFragmentDestroy can cancel it. ffinally also reads it
     * to decide whether to chain a reload.
     */
    private Call<BalanceHistoryResponse> call;
    /**
     * The range sent with each request, both held as "yyyy-MM-dd" strings. The filter dialog
     * writes to them directly.
     */
    private String endDate, startDate;
    /**
     * The menu item id of the filter button. onItemClick compares the clicked id against this
     * value.
     */
    int filterId = 1;
    /**
     * The same list object is given to the pager adapter and is refilled in place, never replaced.
     */
    private ArrayList<Transaction> transactions = new ArrayList<>();
    /**
     * Grouping code shared with the item adapter, one of the Constants NO_GROUP and GROUP_BY_*.
     */
    private int groupBy = Constants.NO_GROUP;

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Clearing call here is what ffinally checks before it chains another load.
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public View createView(Context context) {
        // The default range has to be set before initializeView triggers the first load, because
        // that load reads startDate and endDate.
        setStartDate();
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setTitle(LocaleController.getString("Transactions", R.string.Transactions));
        actionBar.setCastShadows(false);
        // filterId is both the id given to the menu item and the value matched in onItemClick. The
        // id -1 is the back button.
        actionBar.createMenu().addItem(filterId, R.drawable.ic_filter);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) finishFragment();
                else if (id == filterId) showSortDialog(getParentActivity());
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        fragmentView = frameLayout;
        View view = LayoutInflater.from(context).inflate(R.layout.wallet_activity, frameLayout, false);
        // Consuming every touch on the root view keeps taps from passing through to views beneath
        // this screen.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        frameLayout.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        initializeView(context);

        return fragmentView;
    }

    private void initializeView(Context context) {
        tabLayout = fragmentView.findViewById(R.id.wallet_tabs);
        viewPager = fragmentView.findViewById(R.id.wallet_viewpager);
        swipeRefreshLayout = fragmentView.findViewById(R.id.swipe_refresh);

        adapter = new WalletViewPagerAdapter(context, transactions, this);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps pages up to three away from the current one alive, which covers all
        // three tabs, so switching tabs doesn't rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        String[] titles = {context.getResources().getString(R.string.all), context.getResources().getString(R.string.incoming),
                context.getResources().getString(R.string.outgoing)};
        // Tab i takes titles[i], so the adapter must not expose more than these three pages, in
        // the order all, incoming, outgoing.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });
        // The first load runs as soon as the view is built, with the default range.
        update();

    }

    private void update() {

        // Only one request runs at a time. A refresh during a request just stops the spinner; a
        // filter change is loaded when the request ends.
        if (isUpdating) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The flag is set before the request is enqueued, so a second update, from the pull
        // gesture or the dialog, is turned away until ffinally clears it.
        isUpdating = true;
        swipeRefreshLayout.setRefreshing(true);
        // The request reads startDate and endDate at this moment. Later edits apply only to the
        // next update.
        call = MIGApi.getInstance()
                .getBalanceHistory(new GetBalanceHistoryRequest(startDate, endDate));
        call.enqueue(new MCallback<BalanceHistoryResponse>() {
            @Override
            public void onSuccess(BalanceHistoryResponse body) {
                updateDataOnScreen(body.getData().getHistory());
            }

            @Override
            public void ffinally() {
                isUpdating = false;
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                // call is null once the fragment is destroyed.
                if (updateAgain && call != null) {
                    updateAgain = false;
                    update();
                }
            }
        });

    }

    /**
     * Clears the list first, then copies the new history into the same object. A null history
     * leaves the list empty.
     */
    private void updateDataOnScreen(ArrayList<Transaction> history) {
        transactions.clear();
        if (history == null) return;
        transactions.addAll(history);
        // The pager adapter is then told that the data behind its pages has changed.
        adapter.notifyPagesDataBeenChanged();

    }


    @Override
    public void loadMore() {
    }

    /**
     * Sets endDate to today and startDate to the last day of the previous month. For example, on
     * the 15th, the range starts on the last day of the month before and ends today.
     */
    private void setStartDate() {
        Calendar c = Calendar.getInstance();
        endDate = Utils.createDateForWalletResponse(c.getTimeInMillis());
        // With a lenient Calendar, DATE 0 means the day before the 1st of the current month.
        c.set(Calendar.DATE, 0);

        startDate = Utils.createDateForWalletResponse(c.getTimeInMillis());
    }

    /**
     * Builds the filter dialog from the current state. Its buttons write startDate, endDate and
     * groupBy back to the fragment and start reloads.
     */
    private void showSortDialog(Context context) {
        if (context == null) return;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view).create();
        dialog.setCancelable(true);
        final RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        final EditText from = view.findViewById(R.id.from_input),
                to = view.findViewById(R.id.to_input);
        // The fields show dates as "dd MMM yyyy", while the stored values stay "yyyy-MM-dd".
        from.setText(Utils.createDateForWalletResponseDialog(startDate));
        to.setText(Utils.createDateForWalletResponseDialog(endDate));
        // With NO_GROUP, childId stays -1, and check(-1) clears the radio selection.
        int childId = -1;
        switch (groupBy) {
            case Constants.GROUP_BY_DAY:
                childId = R.id.day;
                break;
            case Constants.GROUP_BY_WEEK:
                childId = R.id.week;
                break;
            case Constants.GROUP_BY_MONTH:
                childId = R.id.month;
                break;
        }
        radioGroup.check(childId);
        // Both date pickers share one Calendar. Each case reloads it from the stored date before
        // showing its picker, so one picker's choice doesn't leak into the other.
        final Calendar calendar = Calendar.getInstance();
        // This snapshot is taken when the dialog opens, because the pickers write startDate and
        // endDate directly.
        final String oldStartDate = startDate, oldEndDate = endDate;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        // No checked button maps to NO_GROUP.
                        int groupByValueLoc = Constants.NO_GROUP;
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.day:
                                groupByValueLoc = Constants.GROUP_BY_DAY;
                                break;
                            case R.id.month:
                                groupByValueLoc = Constants.GROUP_BY_MONTH;
                                break;
                            case R.id.week:
                                groupByValueLoc = Constants.GROUP_BY_WEEK;
                                break;

                        }
                        // groupBy is stored so the dialog can preselect it next time, and it is
                        // passed to the pager adapter so rows get headers.
                        groupBy = groupByValueLoc;
                        adapter.filterPages(groupBy);
                        // If a load is running, update returns early, and the end of that load
                        // starts a new one with the new range. Otherwise updateAgain stays false
                        // and update loads right away.
                        updateAgain = isUpdating;
                        update();
                        dismissCurrentDialig();
                        break;
                    case R.id.clear:
                        groupBy = Constants.NO_GROUP;
                        // Restores the default range, from the last day of the previous month to
                        // today.
                        setStartDate();
                        adapter.resetFilter();
                        updateAgain = isUpdating;
                        update();
                        dismissCurrentDialig();
                        break;
                    case R.id.cancel:
                        // Only this button restores the snapshot. Because the dialog is
                        // cancelable, closing it any other way keeps the dates picked in it for
                        // the next load.
                        startDate = oldStartDate;
                        endDate = oldEndDate;
                        dismissCurrentDialig();
                        break;
                    case R.id.from_input:
                        // The picker opens on the stored start date. Calendar.MONTH is 0-based,
                        // which matches DatePickerDialog's month argument.
                        calendar.setTimeInMillis(Utils.createDateForWalletResponseToUnix(startDate));
                        final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // The picked date is stored at once. Cancel restores the dates
                                // the dialog opened with.
                                startDate = Utils.createDateForWalletResponse(calendar.getTimeInMillis());

                                from.setText(Utils.createDateForWalletResponseDialog(startDate));

                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                        fromDatePickerDialog.show();

                        break;
                    case R.id.to_input:
                        // The end picker is set up the same way as the start picker, but from
                        // endDate.
                        calendar.setTimeInMillis(Utils.createDateForWalletResponseToUnix(endDate));
                        final DatePickerDialog toDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                endDate = Utils.createDateForWalletResponse(calendar.getTimeInMillis());
                                to.setText(Utils.createDateForWalletResponseDialog(endDate));

                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                        toDatePickerDialog.show();
                        break;
                }

            }
        };
        // All five views share one listener, which dispatches on the clicked view's id.
        from.setOnClickListener(onClickListener);
        to.setOnClickListener(onClickListener);
        view.findViewById(R.id.clear).setOnClickListener(onClickListener);
        view.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.confirm).setOnClickListener(onClickListener);

        showDialog(dialog);

    }
}
