/*
 * Static helpers that keep wallet and messaging values in one private SharedPreferences file. Most
 * keys are formatted with the current client user id, so each account gets its own values; the
 * referral code and ads info use keys not tied to a user. Numbers are stored as strings and parsed
 * on each read, with a fallback when missing or unparsable, while maps, sets and the ads object
 * are stored as Gson JSON. Writes use apply, which updates the in-memory values at once and saves
 * to disk in the background.
 */
package com.obdevel.ui.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevel.android.ApplicationLoader;
import com.obdevel.android.UserConfig;

import java.util.HashMap;
import java.util.HashSet;

public class SharedPreferancesManager {

    private static final String KEY_MESSAGES = "key_messages_%s";
    private static final String KEY_PAGE = "key_page_%s";
    private static final String KEY_NUM_OF_PAGES = "key_num_of_pages_%s";
    private static final String KEY_SENT_IDS = "key_sentIds_%s";
    private static final String KEY_SHARE_URL = "key_share_url_%s";
    private static final String KEY_REF_CODE = "key_ref_code";
    private static final String KEY_WALLET = "key_wallet_%s";
    private static final String KEY_ADS = "key_ads_%s";
    private static final String KEY_BALANCE = "key_balance_%s";
    private static final String KEY_EARN_TODAY = "key_earn_today_%s";
    private static final String KEY_SENT_DAY_LIMIT = "key_day_limit_%s";
    private static final String KEY_ADS_TIME_LEFT = "key_ads_time_left_%s";

    /**
     * Name of the single preferences file, opened in private mode by every method here.
     */
    private static final String SHARED_PREF = "shared_prefs";

    /**
     * Returns null when no balance is stored or it does not parse as a double. A parsed value is
     * re-rendered by String.valueOf, so a stored "5" comes back as "5.0" and "1e-3" as "0.001".
     */
    public static String getBalance(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        String json = prefs.getString(String.format(KEY_BALANCE, UserConfig.getClientUserId()), null);
        if (json == null) return null;
        double value;
        try {
            value = Double.parseDouble(json);
        }catch (Exception e){
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Stores the text as given; it is not checked here, and getBalance parses it on read.
     */
    public static void setBalance(String newBalance){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(String.format(KEY_BALANCE, UserConfig.getClientUserId()), newBalance).apply();
    }

    /**
     * Missing or unparsable text reads as 0, unlike getBalance, which returns null.
     */
    public static double getEarnToday(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        String json = prefs.getString(String.format(KEY_EARN_TODAY, UserConfig.getClientUserId()), null);
        if (json == null) return 0;
        try {
            return Double.parseDouble(json);
        }catch (Exception e){
            return 0;
        }
    }

    public static void setEarnToday(String newBalance){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(String.format(KEY_EARN_TODAY, UserConfig.getClientUserId()), newBalance).apply();
    }

    /**
     * Same fallback as getEarnToday: missing or unparsable text gives 0.
     */
    public static double getDayLimit(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        String json = prefs.getString(String.format(KEY_SENT_DAY_LIMIT, UserConfig.getClientUserId()), null);
        if (json == null) return 0;
        try {
            return Double.parseDouble(json);
        }catch (Exception e){
            return 0;
        }
    }

    public static void setDayLimit(String dayLimit){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(String.format(KEY_SENT_DAY_LIMIT, UserConfig.getClientUserId()), dayLimit).apply();
    }


    public static String getWalletKey(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return prefs.getString(String.format(KEY_WALLET, UserConfig.getClientUserId()), "");
    }
    public static void setKeyWallet(String key){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(String.format(KEY_WALLET, UserConfig.getClientUserId()), key).apply();
    }


    /**
     * Adds count to the stored total for this dialog and message type, so a negative count lowers
     * it, and the result never goes below 0. A stored 3 plus -5 is saved as 0; a new type starts
     * from count itself, clamped the same way. The class lock held by these static synchronized
     * methods keeps two updates from interleaving, and the nested getMessages call reenters it.
     */
    public static synchronized void saveMessage(@NonNull String dialogId, @NonNull String messageType, int count) {
        HashMap<String /* dialogId*/, HashMap<String, Integer/*message count*/>> map = getMessages();
        HashMap<String, Integer> submap;
        if (map.containsKey(dialogId)){
            // An existing inner map is changed in place, so it only needs adding to the outer map
            // when the dialog was new.
            submap = map.get(dialogId);
        }else {
            submap = new HashMap<>();
        }

        if (submap.containsKey(messageType)){
            int curCount = submap.get(messageType);
            count +=  curCount;
        }
        submap.put(messageType, Math.max(0, count));
        if (!map.containsKey(dialogId)){
            map.put(dialogId, submap);
        }


        // The whole map is written back as one JSON string under the user's messages key.
        Gson gson = new Gson();
        String json = gson.toJson(map);
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(String.format(KEY_MESSAGES, UserConfig.getClientUserId()), json).apply();
    }

    public static synchronized HashMap<String /* dialogId*/, HashMap<String, Integer/*message count*/>> getMessages(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        String json = prefs.getString(String.format(KEY_MESSAGES, UserConfig.getClientUserId()), null);
        HashMap<String /* dialogId*/, HashMap<String, Integer/*message count*/>> map = null;
        // No stored JSON gives a new empty map; a parse failure is logged and also yields an empty
        // map, as does JSON that decodes to null.
        if (json == null) return new HashMap<>();
        try {
            Gson gson = new Gson();
            map = gson.fromJson(json, new TypeToken<HashMap<String, HashMap<String, Integer>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map == null) map = new HashMap<>();
        return map;
    }

    /**
     * Merges the new ids into the stored set, so saved ids are kept and duplicates collapse, then
     * writes the set back as JSON.
     */
    public static synchronized void saveSentUsersId(HashSet<Integer> newIds){
        HashSet<Integer> ids = getSentUsersIds();
        ids.addAll(newIds);
        Gson gson = new Gson();
        String json = gson.toJson(ids);
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(String.format(KEY_SENT_IDS, UserConfig.getClientUserId()), json).apply();
    }

    public static synchronized HashSet<Integer> getSentUsersIds(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        String json = prefs.getString(String.format(KEY_SENT_IDS, UserConfig.getClientUserId()), null);
        // If parsing throws, this empty set is what gets returned.
        HashSet<Integer> ids = new HashSet<>();
        if (json == null) return ids;
        try {
            Gson gson = new Gson();
            ids = gson.fromJson(json, new TypeToken<HashSet<Integer>>() {}.getType());
        } catch (Exception e) {
        }
        return ids;
    }

    public static void setPage(String page){
        // Text that does not parse as an int is stored as 1, the same default getPage returns when
        // nothing is saved.
        int pageInt = 1;
        try {
            pageInt = Integer.parseInt(page);
        }catch (Exception e){ }
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putInt(String.format(KEY_PAGE, UserConfig.getClientUserId()), pageInt).apply();
    }

    public static int getPage(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return prefs.getInt(String.format(KEY_PAGE, UserConfig.getClientUserId()), 1);
    }

    public static void saveShareUrl(String url){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(String.format(KEY_SHARE_URL, UserConfig.getClientUserId()), url).apply();
    }

    public static String getShareUrl(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return prefs.getString(String.format(KEY_SHARE_URL, UserConfig.getClientUserId()), "");
    }

    public static void saveRefCode(String code){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // This key is not formatted with the user id, so the value is shared across accounts.
        prefs.edit().putString(KEY_REF_CODE, code).apply();
    }

    public static String getRefCode() {
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return prefs.getString(KEY_REF_CODE, null);
    }

    public static void putAdsInfo(@Nullable AdvertisementObj adsInfo){
        // Passing null writes a null string, which SharedPreferences treats as removing the key.
        String json = adsInfo == null ? null : new Gson().toJson(adsInfo);
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_ADS, json).apply();
    }

    @NonNull
    public static AdvertisementObj getAdsInfo(){
        SharedPreferences prefs = ApplicationLoader.applicationContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_ADS, null);
        AdvertisementObj obj = null;
        try{
            obj = new Gson().fromJson(json, AdvertisementObj.class);
        }catch (Exception e){}
        // Never returns null: a missing key, a failed parse or a null result gives a fresh
        // AdvertisementObj.
        return obj == null ? new AdvertisementObj() : obj;
    }

}
