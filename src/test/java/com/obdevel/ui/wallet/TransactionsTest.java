/*
 * Exercises the wallet history screen: its three tabs, pull to refresh, and the filter dialog that
 * groups rows and sets a date range. setUp stores two sends to dialog 42 on the rule's server,
 * then launches LaunchActivity and opens the wallet. The tests read the pager's pages and their
 * RecyclerViews, and open the filter through the view with id 1.
 */
package com.obdevel.ui.wallet;

import static com.obdevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevel.TestApp;
import com.obdevel.android.LaunchActivity;
import com.obdevel.android.R;
import com.obdevel.api.Constants;
import com.obdevel.api.MIGApi;
import com.obdevel.api.requestModels.SendMessageRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    @Rule
    public final TestApp.Server server = new TestApp.Server();
    private LaunchActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Two sends, of 2 and 1 messages, make the two rows every test starts from; both appear in
        // the All and incoming tabs.
        send(2);
        send(1);
        activity = TestApp.launch();
        activity.findViewById(Constants.BALANCE_ID).performClick();
        pager = activity.findViewById(R.id.wallet_viewpager);
    }

    private void send(int count) throws Exception {
        // Books the send on the server through the API before the screen loads it.
        MIGApi.getInstance().sendMessage(new SendMessageRequest("0", "42", "0", "text", count)).execute();
    }

    /** The pages are added in their order: all, incoming, outgoing. */
    private BaseWalletPage page(int index) {
        return (BaseWalletPage) pager.getChildAt(index);
    }

    private int rows(int index) {
        // Counts the adapter's items, which include rows not laid out on screen, unlike the
        // RecyclerView's getChildCount.
        return page(index).getRecyclerView().getAdapter().getItemCount();
    }

    /** The group header of the first row shown in the All tab. */
    private TextView firstHeader() {
        return page(0).getRecyclerView().getChildAt(0).findViewById(R.id.when);
    }

    private Dialog openFilter() {
        // The dialog that this click shows is the latest one ShadowDialog has seen.
        activity.findViewById(1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void historyInTabsAndPullToRefresh() throws Exception {
        waitFor(() -> rows(0) == 2);
        assertEquals(2, rows(1));
        assertEquals(0, rows(2));
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.no_items_text).getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.no_items_text).getVisibility());

        // A third send, of 4 messages, should appear after the refresh.
        send(4);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection and
        // called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> rows(0) == 3 && !refresh.isRefreshing());
        TextView balance = page(0).getRecyclerView().getChildAt(0).findViewById(R.id.balance);
        // The top row's balance field shows eight decimal places and the MZT unit.
        assertEquals("1.00000000 MZT", balance.getText().toString());
    }

    @Test
    public void rangeConfirmedDuringTheFirstLoadIsLoadedAfterIt() throws Exception {
        // The first load's answer waits on the main looper until the test idles it.
        Dialog dialog = openFilter();
        // The range is set while the first load is still pending. The test expects the confirmed
        // range to be loaded after that load, and since the range ends on an earlier day, it
        // matches neither row.
        dialog.findViewById(R.id.to_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 2);
        // Here the positive click goes straight to the picker's own onClick; the later test clicks
        // the real button instead.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        dialog.findViewById(R.id.confirm).performClick();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, rows(0));
    }

    @Test
    public void filterGroupsCancelsClearsAndSetsRange() throws Exception {
        // Without grouping, no header shows above the first row.
        waitFor(() -> page(0).getRecyclerView().getChildCount() == 2);
        assertEquals(View.GONE, firstHeader().getVisibility());

        // Grouping by day gives the first row a "Today" header, and confirming closes the dialog.
        Dialog dialog = openFilter();
        ((RadioGroup) dialog.findViewById(R.id.radio_group)).check(R.id.day);
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> firstHeader().getVisibility() == View.VISIBLE);
        assertEquals("Today", firstHeader().getText().toString());
        assertFalse(dialog.isShowing());

        dialog = openFilter();
        // The dialog reopens with the last confirmed choice. A change followed by cancel is
        // dropped, so the header still reads Today.
        assertEquals(R.id.day, ((RadioGroup) dialog.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        ((RadioGroup) dialog.findViewById(R.id.radio_group)).check(R.id.month);
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals("Today", firstHeader().getText().toString());

        dialog = openFilter();
        dialog.findViewById(R.id.to_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 2);
        // Idling lets the picked date reach the dialog's field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("02 Jan 2020", ((TextView) dialog.findViewById(R.id.to_input)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        // Confirming that range empties the All tab and shows its no-items text.
        waitFor(() -> rows(0) == 0);
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.no_items_text).getVisibility());

        dialog = openFilter();
        // Clear drops both the grouping and the range: the two rows come back without a header,
        // and the reopened dialog has no radio checked, which reads as -1.
        dialog.findViewById(R.id.clear).performClick();
        waitFor(() -> page(0).getRecyclerView().getChildCount() == 2);
        assertEquals(View.GONE, firstHeader().getVisibility());
        assertTrue(((RadioGroup) openFilter().findViewById(R.id.radio_group)).getCheckedRadioButtonId() == -1);
    }
}
