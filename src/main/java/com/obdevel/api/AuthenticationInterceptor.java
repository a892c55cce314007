/*
 * An OkHttp interceptor that adds a fixed basic-auth Authorization header to each outgoing request
 * before passing it on down the chain.
 */
package com.obdevel.api;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request with basic-auth credentials made of the user's phone and messenger id.
 */
public class AuthenticationInterceptor implements Interceptor {
    private final String credentials;

    public AuthenticationInterceptor(String username, String telegramId) {
        // Encoded once here as "Basic " plus the base64 of username:telegramId, then reused for
        // every request.
        credentials = Credentials.basic(username, telegramId);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header the request already carried.
        Request request = chain.request().newBuilder()
                .header("Authorization", credentials)
                .build();
        return chain.proceed(request);
    }
}
