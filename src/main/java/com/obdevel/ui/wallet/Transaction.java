/*
 * Models one wallet transaction with its fields kept as strings. Most getters swap a null for a
 * default, "" for hash, status and date and "0" for balance and difference, and a few turn raw
 * values into display forms: a coloured status, an amount with eight decimals that turns red when
 * negative, and an icon resource chosen by type.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.obdevel.android.R;

import java.util.Locale;

public class Transaction {
    private String hash;
    private String status;
    private String date_created;
    private String type;
    private String balance;
    private String dialog_id;
    private String balanceDif;

    /**
     * Type strings matched in getTypeOfImage.
     */
    private static final String TEXT = "message_text";
    private static final String VIDEO = "message_video";
    private static final String AUDIO = "message_audio";
    private static final String IMAGE = "message_image";
    private static final String FILE = "message_file";
    private static final String GEO = "message_geo";
    private static final String CALL = "message_call";
    private static final String REF = "message_ref";
    private static final String PROCESSING = "processing";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";


    public String getHash() {
        return hash == null ? "" : hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * A null status gives an empty span; only "success" is coloured, and only when a context is
     * given; any other status comes back as plain text.
     */
    public SpannableString getStatus(Context context) {
        SpannableString spannableString = new SpannableString(status == null ? "" : status);
        if (status == null) return spannableString;
        if (status.equals(SUCCESS)){
            if (context != null) spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.success_color))
                    , 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateCreated() {
        return date_created == null ? "" : date_created;
    }

    /**
     * Unlike the other getters, type and dialog id are returned as stored, null included.
     */
    public String getType() {
        return type;
    }

    public String getDialogId() {
        return dialog_id;
    }

    public String getBalanceDif() {
        return balanceDif == null ? "0" : balanceDif;
    }

    public String getBalance() {
        return balance == null ? "0" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDateCreated(String date_created) {
        this.date_created = date_created;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDialogId(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public void setBalanceDif(String balanceDif) {
        this.balanceDif = balanceDif;
    }

    public SpannableString getBalanceDifSpan(){
        double res;
        try {
            // A null difference is read as "0"; text that is not a number logs the error and
            // yields an empty span.
            res = Double.parseDouble(getBalanceDif());
        }catch (Exception e){
            e.printStackTrace();
            return new SpannableString("");
        }
        // Locale.ENGLISH keeps a dot as the decimal separator on any device; "-0.5" becomes
        // "-0.50000000" in red, and null becomes "0.00000000".
        SpannableString spannableString = new SpannableString(String.format(Locale.ENGLISH, "%.8f",res));
        if (res < 0) spannableString.setSpan(new ForegroundColorSpan(Color.RED)
                , 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public int getTypeOfImage(){
        // A null type gets R.drawable.balance_progress; any type not listed below falls back to
        // the text icon.
        if (type == null) return R.drawable.balance_progress;
        Log.d(Transaction.class.getSimpleName(), "type = " + type);
        switch (type){
            case TEXT : return R.drawable.ic_text;
            case VIDEO: return R.drawable.icon_video;
            case AUDIO: return R.drawable.ic_audio;
            case IMAGE: return R.drawable.ic_img;
            case FILE: return R.drawable.ic_file;
            case CALL: return R.drawable.ic_call;
            case GEO: return R.drawable.ic_location;
            case REF: return R.drawable.ic_referral;
            default: return R.drawable.ic_text;
        }
    }
}
