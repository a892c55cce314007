/*
 * Declares the POST endpoints that Retrofit turns into calls. Each path is relative to the base
 * URL chosen in MIGApi, and request bodies are serialized to JSON by the Gson converter added
 * there.
 */
package com.obdevel.api;

import com.obdevel.api.models.AdBalanceResponse;
import com.obdevel.api.models.AddWalletRequest;
import com.obdevel.api.models.BalanceHistoryResponse;
import com.obdevel.api.models.BalanceResponse;
import com.obdevel.api.models.ContactsSaveResponse;
import com.obdevel.api.models.MessageAdResponse;
import com.obdevel.api.models.MobzoidContactsIds;
import com.obdevel.api.models.SimpleResponse;
import com.obdevel.api.models.TimeLeftResponse;
import com.obdevel.api.models.WalletResponse;
import com.obdevel.api.requestModels.BaseRequest;
import com.obdevel.api.requestModels.ContactsWithUsersIds;
import com.obdevel.api.requestModels.GetBalanceHistoryRequest;
import com.obdevel.api.requestModels.GetUserContactsRequest;
import com.obdevel.api.requestModels.SendMessageRequest;
import com.obdevel.api.requestModels.UpdateAdTimeRequest;
import com.obdevel.api.requestModels.WalletRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MIGApiInterface {

    /**
     * Each method returns a Call to enqueue or execute; when it is handled through MCallback, a
     * response type that is not a BaseResponseAbastract is reported as WRONG_CLASS_ERROR.
     */
    @POST("get-balance")
    Call<BalanceResponse> getBalance(@Body BaseRequest request);

    @POST("advert-get-balance")
    Call<AdBalanceResponse> getAdBalance(@Body WalletRequest request);

    @POST("get-balance-history")
    Call<BalanceHistoryResponse> getBalanceHistory(@Body GetBalanceHistoryRequest request);

    /**
     * Setting the wallet and reading it share the WalletResponse type.
     */
    @POST("set-stellar-wallet")
    Call<WalletResponse> addWallet(@Body AddWalletRequest request);

    /**
     * getMessageAd and getWallet take no parameters and send POST requests without a body.
     */
    @POST("advert-get-message")
    Call<MessageAdResponse> getMessageAd();

    @POST("advert-time-left")
    Call<TimeLeftResponse> getTimeLeft(@Body WalletRequest request);

    @POST("advert-update-time")
    Call<SimpleResponse> updateAdTime(@Body UpdateAdTimeRequest request);

    @POST("get-stellar-wallet")
    Call<WalletResponse> getWallet();

    /**
     * NewMessagesRegistrator.sendAllMessages calls this once per dialog and message type whose
     * stored count is nonzero.
     */
    @POST("send-message")
    Call<SimpleResponse> sendMessage(@Body SendMessageRequest request);

    @POST("get-user-contacts")
    Call<MobzoidContactsIds> getUserContacts(@Body GetUserContactsRequest request);

    @POST("contact-save")
    Call<ContactsSaveResponse> contactsSave(@Body ContactsWithUsersIds contactsSave);

}
