/*
 * Static helpers for the wallet screens. They convert between the server's "yyyy-MM-dd HH:mm:ss"
 * and "yyyy-MM-dd" date strings, epoch milliseconds and display text, compare two instants by
 * calendar day, and turn dp and sp into pixels. Parsing and formatting use the locale from
 * getLocale, except the transaction date, which uses English. All of them use the device's default
 * time zone, so an instant parsed here and formatted here shows the same wall-clock text. The day
 * checks feed createWhenTitle, which picks the today, yesterday or full-date label used for group
 * headers.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.util.TypedValue;

import com.obdevel.android.ApplicationLoader;
import com.obdevel.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Builds a new Locale on every call from the app's LanguageCode string resource, so month
     * names follow that resource.
     */
    public static Locale getLocale(){
        return new Locale(ApplicationLoader.applicationContext.getString(R.string.LanguageCode));
    }

    /**
     * Reads the text as local wall-clock time in the default zone. Null, empty and unparseable
     * input all return 0.
     */
    public static long convertDateToUNIX(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getLocale());
        long unix = 0;
        if (dateStr != null && !dateStr.isEmpty()) try {
            unix = sdf.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return unix;
        }
        else return unix;
        return unix;
    }

    /**
     * Returns the input unchanged when it is null or empty. Otherwise it tries the same-day check
     * first, then yesterday, then a full "dd MMMM yyyy" date with the month name in the app
     * locale.
     */
    public static String createWhenTitle(Context context, String date) {
        if (Utils.isNullOrEmpty(date)) return date;
        long dateToUNIX = Utils.convertDateToUNIX(date);
        long todayMillis = System.currentTimeMillis();
        if (Utils.checkIfSameDay(dateToUNIX, todayMillis))
            return context.getResources().getString(R.string.today);
        // The argument order matters: today goes first and the row's time second. Swapped, the
        // check would test whether the row is tomorrow.
        if (Utils.checkIfPrevDay(todayMillis,
                dateToUNIX)) return context.getResources().getString(R.string.yesterday);
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", getLocale());

        return format.format(new Date(dateToUNIX));
    }

    public static String convertDateFromUnixToMonthYear(String stringDate) {
        return convertDateFromUnixToMonthYear(Utils.convertDateToUNIX(stringDate));
    }

    public static String convertDateFromUnixToMonthYear(long unixTime) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", getLocale());
        Date date = new Date();
        date.setTime(unixTime);

        return format.format(date);
    }

    /**
     * Parses a "yyyy-MM-dd" string to local midnight. Any exception leaves the current time as the
     * result, so a bad value makes a date picker open on today.
     */
    public static long createDateForWalletResponseToUnix(String date) {
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd", getLocale());
        long unix = System.currentTimeMillis();
        try {
            unix = dt1.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unix;

    }

    public static String createDateForWalletResponse(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", getLocale());
        return sdf.format(new Date(date));
    }

    /**
     * Reformats "yyyy-MM-dd" as "dd MMM yyyy" for the filter dialog. On any failure it returns the
     * original string as it was.
     */
    public static String createDateForWalletResponseDialog(String date) {
        SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd", getLocale());
        try {
            Date myDate = dt1.parse(date);

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", getLocale());
            return sdf.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Both instants are read in the default zone. The year is compared as well because an equal
     * DAY_OF_YEAR alone, such as day 40, recurs every year.
     */
    public static boolean checkIfSameDay(long timestamp1, long timestamp2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timestamp2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean checkIfPrevDay(long todayTimeStam, long comparedDateStam) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(todayTimeStam);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(comparedDateStam);
        // add carries across the year end. For example, day 365 of a common year plus one becomes
        // day 1 of the next year, which then matches today's YEAR and DAY_OF_YEAR.
        calendar2.add(Calendar.DAY_OF_YEAR, 1);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.equals("");
    }


    /**
     * Produces two lines: the English month abbreviation, day and year, then the time.
     * Locale.ENGLISH keeps the month in English whatever the app language is.
     */
    public static String convertDateToTransactionDate(String dateStr) {
        long unix = convertDateToUNIX(dateStr);
        // The input is parsed and printed in the same zone, so the time shows as the server wrote
        // it (in UTC, as the row says), on a 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy \nHH:mm:ss", Locale.ENGLISH);

        return sdf.format(new Date(unix));
    }

    public static float convertDpToPixels(Context context, int dp){
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));

    }

    /**
     * The cast truncates, so 10.8 px becomes 10. convertDpToPixels keeps the fraction as a float.
     */
    public static int convertSpToPixels(Context context, int sp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());

    }
}
