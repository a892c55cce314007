/*
 * Wraps a Retrofit callback so subclasses get onSuccess only for an HTTP 200 response whose body
 * is a successful BaseResponseAbastract. Every other outcome goes to fail with one of the negative
 * Constants codes. ffinally runs after either path, once per call.
 */
package com.obdevel.api;

import android.support.annotation.NonNull;

import com.obdevel.api.models.BaseResponseAbastract;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        handleResult(response);
        ffinally();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail(Constants.FAIL_ERROR);
        ffinally();
    }

    /**
     * Checks run in the order status, null body, type, success flag, and the first one that fails
     * stops the rest.
     */
    private void handleResult(@NonNull Response<T> response){
        if (response.code() != Constants.STATUS_OK) {
            fail(Constants.NOT_OK_ERROR);
            return;
        }
        T body = response.body();
        if (body == null) {
            fail(Constants.NULL_BODY_ERROR);
            return;
        }
        if (!(body instanceof BaseResponseAbastract)) {
            fail(Constants.WRONG_CLASS_ERROR);
            return;
        }
        BaseResponseAbastract baseResponse = (BaseResponseAbastract) body;
        // Only this case also passes the body to fail.
        if (!baseResponse.isSuccess())
            fail(Constants.NO_SUCCESS_ERROR, body);
        else onSuccess(body);
    }

    public abstract void onSuccess(T body);

    public void fail(int error){

    }

    public void fail(int error, T body){

    }

    public void ffinally(){

    }
}
