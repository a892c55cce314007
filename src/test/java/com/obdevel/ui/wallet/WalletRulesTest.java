/*
 * Robolectric tests of the wallet's pure helpers. They cover how BaseWalletPage.sort splits
 * transactions by the sign of their balance difference, how a Transaction renders that difference
 * and picks an icon from its type, and how Utils parses, formats and compares the server's date
 * strings, including the fallbacks for bad input.
 */
package com.obdevel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdevel.android.ApplicationLoader;
import com.obdevel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    /**
     * Builds a Transaction whose only field is the balance difference, passed through as given, so
     * null and padded strings reach the code under test unchanged.
     */
    private static Transaction transaction(String diff) {
        Transaction transaction = new Transaction();
        transaction.setBalanceDif(diff);
        return transaction;
    }

    @Test
    public void pagesSplitIncomingAndOutgoing() {
        // The inputs are positive, negative with a leading space, null and negative. The expected
        // lists show that null counts as incoming, that the space does not stop " -2" from
        // counting as outgoing, and that both filters keep the original order without changing the
        // list.
        ArrayList<Transaction> all = new ArrayList<>(Arrays.asList(transaction("1.0"), transaction(" -2"), transaction(null), transaction("-0.5")));
        BaseWalletPage page = new BaseWalletPage(ApplicationLoader.applicationContext);
        ArrayList<Transaction> incoming = page.sort(all, true);
        ArrayList<Transaction> outgoing = page.sort(all, false);
        assertEquals(Arrays.asList(all.get(0), all.get(2)), incoming);
        assertEquals(Arrays.asList(all.get(1), all.get(3)), outgoing);

        // The difference is printed with eight decimals ("-2" gives "-2.00000000"), and text that
        // is not a number gives an empty span rather than an exception.
        assertEquals("-2.00000000", all.get(1).getBalanceDifSpan().toString());
        assertEquals("", transaction("x").getBalanceDifSpan().toString());
        Transaction typed = new Transaction();
        // A transaction with no type shows balance_progress, "message_geo" shows ic_location, and
        // any other type falls back to ic_text.
        assertEquals(R.drawable.balance_progress, typed.getTypeOfImage());
        typed.setType("message_geo");
        assertEquals(R.drawable.ic_location, typed.getTypeOfImage());
        typed.setType("other");
        assertEquals(R.drawable.ic_text, typed.getTypeOfImage());
    }

    @Test
    public void dates() {
        Context context = ApplicationLoader.applicationContext;
        // Unparseable or null dates give 0 here, but createDateForWalletResponseToUnix falls back
        // to the current time, which is why it is only compared against a time taken before the
        // call.
        assertEquals(0, Utils.convertDateToUNIX("bad"));
        assertEquals(0, Utils.convertDateToUNIX(null));
        long before = System.currentTimeMillis();
        assertTrue(Utils.createDateForWalletResponseToUnix("bad") >= before);
        // Bad input comes back unchanged rather than empty.
        assertEquals("05 Mar 2024", Utils.createDateForWalletResponseDialog("2024-03-05"));
        assertEquals("bad", Utils.createDateForWalletResponseDialog("bad"));
        assertEquals("March 2024", Utils.convertDateFromUnixToMonthYear("2024-03-05 10:00:00"));
        assertEquals("05 March 2024", Utils.createWhenTitle(context, "2024-03-05 10:00:00"));

        Calendar calendar = Calendar.getInstance();
        // Today and yesterday are built from the real clock, and the times 00:00:01 and 23:59:59
        // sit at the edges of the day, so the titles must depend on the calendar day alone.
        assertEquals("Today", Utils.createWhenTitle(context, Utils.createDateForWalletResponse(calendar.getTimeInMillis()) + " 00:00:01"));
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("Yesterday", Utils.createWhenTitle(context, Utils.createDateForWalletResponse(calendar.getTimeInMillis()) + " 23:59:59"));

        // Calendar.set keeps the current time of day, so only the dates differ. The first
        // checkIfPrevDay argument is the later day, and the pair must also hold across a year
        // boundary.
        calendar.set(2023, Calendar.DECEMBER, 31);
        long newYearsEve = calendar.getTimeInMillis();
        calendar.set(2024, Calendar.JANUARY, 1);
        assertTrue(Utils.checkIfPrevDay(calendar.getTimeInMillis(), newYearsEve));
        assertFalse(Utils.checkIfPrevDay(newYearsEve, calendar.getTimeInMillis()));
        calendar.set(2022, Calendar.JANUARY, 1);
        assertFalse(Utils.checkIfSameDay(calendar.getTimeInMillis(), newYearsEve));

        // The zone is moved to GMT+03:00 and restored in finally so other tests in the same JVM
        // are not shifted. The expected 14:00:00 shows the conversion prints the same clock time
        // it was given in that zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        try {
            assertEquals("Mar-05-2024 \n14:00:00", Utils.convertDateToTransactionDate("2024-03-05 14:00:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
