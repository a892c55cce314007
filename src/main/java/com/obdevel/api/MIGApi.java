/*
 * Builds a Retrofit client for the POST API declared in MIGApiInterface, using either the main or
 * the advertising base URL. The OkHttp client has 30-second timeouts, body logging and, when a
 * user with a phone is logged in, an authentication interceptor. Every getInstance call builds a
 * fresh OkHttpClient and Retrofit instance, so the current user is read again each time.
 */
package com.obdevel.api;

import com.obdevel.android.UserConfig;
import com.obdevel.tgnet.TLRPC;
import com.obdevel.ui.wallet.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MIGApi {
    /**
     * Both timeouts are in seconds and are applied in getDefaultBuilder.
     */
    private static final Integer READ_TIMEOUT = 30;
    private static final Integer CONNECT_TIMEOUT = 30;
    private static final String BASE_URL = "https://api.service.example/en/api/";
    private static final String BASE_AD_URL = "https://ads.service.example/en/api/";

    public static MIGApiInterface getInstance() {
        // Uses the main base URL.
        return getInstance(getDefaultBuilder().build(), false);
    }

    /**
     * Both base URLs are settings: the system properties migapi.url and migapi.ad_url replace them.
     * withAdvertTime picks the advertising base URL instead of the main one.
     */
    public static MIGApiInterface getInstance(boolean withAdvertTime) {
        return getInstance(getDefaultBuilder().build(), withAdvertTime);
    }

    private static MIGApiInterface getInstance(OkHttpClient client, boolean withAdvertTime) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(withAdvertTime ? System.getProperty("migapi.ad_url", BASE_AD_URL) : System.getProperty("migapi.url", BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(MIGApiInterface.class);
    }

    private static OkHttpClient.Builder getDefaultBuilder() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs headers plus full request and response bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        TLRPC.User currentUser = UserConfig.getCurrentUser();
        // Without a current user, or without a phone further down, the client gets no
        // authentication interceptor.
        if (currentUser == null)
            return client;
        String username = currentUser.phone;
        String telegramId = String.valueOf(currentUser.id);
        if (Utils.isNullOrEmpty(username))
            return client;
        // Passes the phone as the username argument and the user id converted to a string.
        client.addInterceptor(new AuthenticationInterceptor(username, telegramId));
        return client;
    }
}
