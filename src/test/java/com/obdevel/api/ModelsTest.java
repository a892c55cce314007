/*
 * Checks how Gson fills the API response models from small JSON strings, and how MCallback sorts a
 * Retrofit response into one of its outcomes. The model tests build JSON through parse and then
 * read the models' getters. The callback test passes each response through Recorder. Recorder's
 * overrides all append to one string, so both the outcome and the closing ffinally call show up in
 * a single assertion.
 */
package com.obdevel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.obdevel.api.models.AdBalanceResponse;
import com.obdevel.api.models.BalanceHistoryResponse;
import com.obdevel.api.models.BalanceResponse;
import com.obdevel.api.models.MessageAdResponse;
import com.obdevel.api.models.MobzoidContactsIds;
import com.obdevel.api.models.SimpleResponse;
import com.obdevel.api.models.TimeLeftResponse;
import com.obdevel.api.models.UserContacts;
import com.obdevel.api.models.WalletResponse;
import com.obdevel.ui.wallet.Contact;
import com.obdevel.ui.wallet.Transaction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The response models as Gson fills them, and MCallback's checks.
 */
public class ModelsTest {
    /**
     * One shared instance for every test; parse only reads through it.
     */
    private static final Gson gson = new Gson();

    private static <T> T parse(String json, Class<T> type) {
        // Every single quote becomes a double quote before Gson reads the text, so no value in a
        // test's JSON can hold a literal apostrophe.
        return gson.fromJson(json.replace('\'', '"'), type);
    }

    @Test
    public void statusAndErrorText() {
        // Only the exact lower-case status counts as success; a capitalised one, or a missing
        // status, does not.
        assertTrue(parse("{'status':'success'}", SimpleResponse.class).isSuccess());
        assertFalse(parse("{'status':'Success'}", SimpleResponse.class).isSuccess());
        assertFalse(parse("{}", SimpleResponse.class).isSuccess());
        // getErrorData returns data.msg when data is an object, null when that object has no msg,
        // data itself when it is a string, and null when it is an array.
        assertEquals("bad key", parse("{'status':'error','data':{'msg':'bad key'}}", WalletResponse.class).getErrorData());
        assertNull(parse("{'status':'error','data':{}}", WalletResponse.class).getErrorData());
        assertEquals("down", parse("{'status':'error','data':'down'}", SimpleResponse.class).getErrorData());
        assertNull(parse("{'status':'error','data':[1]}", SimpleResponse.class).getErrorData());
    }

    @Test
    public void numbersAndMissingKeys() {
        // The whole number 2 reads back as 2.0 through the double getter.
        AdBalanceResponse ad = parse("{'data':{'current_balance':1.5,'day_balance':2}}", AdBalanceResponse.class);
        assertEquals(1.5, ad.getData().getCurrentBalance(), 0);
        assertEquals(2.0, ad.getData().getDayBalance(), 0);
        // A missing value stops the parse: the fields after it stay 0.
        assertEquals(0.0, parse("{'data':{'day_balance':2}}", AdBalanceResponse.class).getData().getDayBalance(), 0);
        // A large whole-number time_left comes back unchanged as 90500.0.
        assertEquals(90500.0, parse("{'data':{'time_left':90500}}", TimeLeftResponse.class).getData().getTimeLeft(), 0);

        // Strings that are present pass through as written. The absent chat balance falls back to
        // "0", and the numeric day_limit 200 comes back as the string "200.0".
        BalanceResponse.Data balance = parse("{'data':{'balance':'3.5','earn_today':'2','day_limit':200}}", BalanceResponse.class).getData();
        assertEquals("3.5", balance.getBalance());
        assertEquals("0", balance.getChatBalance());
        assertEquals("2", balance.getEarn_today());
        assertEquals("200.0", balance.getDay_limit());
        // With day_limit absent the getter gives an empty string, unlike the "0" fallback of the
        // chat balance.
        assertEquals("", parse("{'data':{'balance':'1'}}", BalanceResponse.class).getData().getDay_limit());
        // A number where a string is read stops the parse.
        BalanceResponse.Data numeric = parse("{'data':{'balance':1,'earn_today':'2'}}", BalanceResponse.class).getData();
        // balance is null and earn_today shows "0" even though the JSON holds it, because reading
        // stopped before reaching it.
        assertNull(numeric.getBalance());
        assertEquals("0", numeric.getEarn_today());

        // A missing link reads as an empty string, while a missing stellar_wallet reads as null.
        MessageAdResponse.Data message = parse("{'data':{'message':'hi'}}", MessageAdResponse.class).getData();
        assertEquals("hi", message.getMessage());
        assertEquals("", message.getLink());
        assertNull(parse("{'data':{}}", WalletResponse.class).getData().getStellarWallet());
        assertEquals("GK", parse("{'data':{'stellar_wallet':'GK'}}", WalletResponse.class).getData().getStellarWallet());
    }

    @Test
    public void lists() {
        // The history holds a full transaction, then one with only a string balance_diff, then a
        // bare number, then an object after it. The object after the number is never read.
        ArrayList<Transaction> history = parse("{'data':{'history':[{'date_created':'2024-03-05 10:00:00','balance_diff':-1,"
                + "'balance':'4','hash':'h','type':'message_text'},{'balance_diff':'2'},3,{'hash':'late'}]}}", BalanceHistoryResponse.class).getData().getHistory();
        // The element that is no object ends the list.
        assertEquals(2, history.size());
        // The numeric balance_diff -1 reads back as the string "-1.0", while the string "2" in the
        // next row stays "2".
        assertEquals("-1.0", history.get(0).getBalanceDif());
        assertEquals("message_text", history.get(0).getType());
        assertEquals("2", history.get(1).getBalanceDif());
        // A data object without history gives an empty list rather than null.
        assertTrue(parse("{'data':{}}", BalanceHistoryResponse.class).getData().getHistory().isEmpty());

        // current_page 2.0 reads back as "2" and a missing page count as "-1". A contact without
        // an id adds -1 to the set, and the two 5s collapse into one entry.
        MobzoidContactsIds ids = parse("{'data':{'current_page':2.0,'contacts':[{'telegram_id':5},{'telegram_id':5},{},{'telegram_id':5000000000}]}}", MobzoidContactsIds.class);
        assertEquals("2", ids.getData().getCurrentPage());
        assertEquals("-1", ids.getData().getNumOfPages());
        assertEquals(new HashSet<>(Arrays.asList(5L, -1L, 5000000000L)), ids.getData().getUserIds());
        // isMobzoidId takes a long, so it matches 5000000000, which does not fit an int;
        // Integer.MAX_VALUE is not in the set.
        assertTrue(ids.isMobzoidId(5));
        assertTrue(ids.isMobzoidId(5000000000L));
        assertFalse(ids.isMobzoidId(Integer.MAX_VALUE));

        // The id 12345.0 reads back as "12345", and is_mobzoid given as the string "1" counts as
        // true.
        List<Contact> contacts = parse("{'data':[{'telegram_id':12345.0,'is_mobzoid':'1','phone':'+1'},{'is_mobzoid':true}]}", UserContacts.class).getData().getContacts();
        assertEquals("12345", contacts.get(0).getUserId());
        assertTrue(contacts.get(0).getIsMobzoid());
        assertTrue(contacts.get(0).isSameId(12345));
        // A contact without telegram_id gives an empty id string.
        assertEquals("", contacts.get(1).getUserId());
        assertFalse(contacts.get(1).getIsMobzoid());
        // data given as an empty object still yields an empty contact list.
        assertTrue(parse("{'data':{}}", UserContacts.class).getData().getContacts().isEmpty());
    }

    /** Records which of MCallback's outcomes a response gets. */
    private static class Recorder<T> extends MCallback<T> {
        /**
         * Each callback appends here in call order, so a failure with code -2 followed by ffinally
         * reads "-2;".
         */
        String outcome = "";

        @Override
        public void onSuccess(T body) {
            outcome += "success";
        }

        @Override
        public void fail(int error) {
            outcome += error;
        }

        @Override
        public void fail(int error, T body) {
            // The body is cast to SimpleResponse, so this overload records the code and the error
            // text joined by a colon, as in "-5:no".
            outcome += error + ":" + ((SimpleResponse) body).getErrorData();
        }

        @Override
        public void ffinally() {
            outcome += ";";
        }
    }

    /**
     * Hands one response to a fresh Recorder: null goes through onFailure as a network failure,
     * anything else through onResponse. The Call argument is null in both cases.
     */
    private static String outcome(Response<Object> response) {
        Recorder<Object> recorder = new Recorder<>();
        if (response == null) {
            recorder.onFailure(null, new Exception());
        } else {
            recorder.onResponse(null, response);
        }
        return recorder.outcome;
    }

    @Test
    public void callbackChecksInOrder() {
        SimpleResponse error = parse("{'status':'error','data':{'msg':'no'}}", SimpleResponse.class);
        // The checks run in a fixed order and the first one that matches wins. A failure gives -1,
        // a non-200 code -2, a null body -3, a body that is not a SimpleResponse -4, and a status
        // other than success -5 with the body. A 201 carrying an error body still gets -2, because
        // the code is checked before the body.
        assertEquals("-1;", outcome(null));
        assertEquals("-2;", outcome(Response.error(500, ResponseBody.create(MediaType.get("text/plain"), "x"))));
        assertEquals("-2;", outcome(Response.success(201, error)));
        assertEquals("-3;", outcome(Response.success(null)));
        assertEquals("-4;", outcome(Response.success("text")));
        assertEquals("-5:no;", outcome(Response.success(error)));
        assertEquals("success;", outcome(Response.success(parse("{'status':'success'}", SimpleResponse.class))));
    }
}
